/*
 * Holds process-wide settings in a private SharedPreferences file. The single instance is built
 * lazily from the App context on first getInstance(). Each property reads with a fixed default and
 * writes through apply(), which returns before the write reaches disk. vipTime is the exception:
 * it reads and writes AppPrefs instead of this file. The main screen's update check writes the
 * show-pay flag, free time and pay price here, and PayUtils reads the login fields and pay price
 * back.
 */
package com.pridelia.bigproject.util

import android.content.Context
import android.text.TextUtils
import com.telbenix.mihua.App
import com.telbenix.mihua.util.AppPrefs

class CleanPrefs private constructor(val context: Context) {

    /**
     * The file is opened only on the first property access, not in the constructor.
     */
    private val prefs by lazy { context.getSharedPreferences("baomihua", Context.MODE_PRIVATE) }

    companion object {
        private val KEY_EMAIL = "key_email"
        private val KEY_LOGIN_ID = "key_login_id"
        private val KEY_PWD = "key_pwd"
        private val KEY_CURRENT_TIME = "key_current_time"
        private val KEY_LOVE_COUNT = "love_count"
        private val KEY_REFRESH_INTERVAL = "refresh_interval"
        private val KEY_SHOW_PAY = "key_show_pay"
        private val KEY_PAY_PRICE = "key_pay_price1"
        private val KEY_VIP_TIME = "key_vip_time_new"
        private val KEY_FREE_TIME = "free_time"

        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val instanceLazy: Lazy<CleanPrefs> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, CleanPrefs.InstanceFactory())

        fun getInstance(): CleanPrefs {
            return instanceLazy.value
        }

        /**
         * Named getter so Java callers can call instance() as well as getInstance().
         */
        @get:JvmName("instance")
        val instance: CleanPrefs get() = getInstance()

        fun getInstanceLazy(): CleanPrefs = getInstance()
    }

    fun setFreeTime(freeTime: Int) {
        // Zero or negative values are ignored, so the last positive free time stays stored.
        if (freeTime <= 0) {
            return
        }
        this.prefs.edit().putInt(KEY_FREE_TIME, freeTime).apply()
    }

    var vipTime: Long
        get() {
            val time = AppPrefs.instance.vipTime
            return time
        }
        set(vip_time) {
            AppPrefs.instance.vipTime = vip_time
        }

    var payPrice: String?
        get() {
            // The default "100&15" holds two amounts joined by '&', which PayUtils.parsePayPrices
            // splits and scales down by ten.
            val value = prefs.getString(KEY_PAY_PRICE, "100&15")!!
            return value
        }
        set(value) {
            // A null or empty price is dropped, keeping the previously stored one.
            if (TextUtils.isEmpty(value)) {
                return
            }
            prefs.edit().putString(KEY_PAY_PRICE, value).apply()
        }

    var showPay: Int
        get() {
            // Defaults to 1 when no value has been stored yet.
            val f = prefs.getInt(KEY_SHOW_PAY, 1)
            return f
        }
        set(value) {
            prefs.edit().putInt(KEY_SHOW_PAY, value).apply()
        }

    var refreshInterval: Long
        get() {
            return prefs.getLong(KEY_REFRESH_INTERVAL, 500L)
        }
        set(time) {
            prefs.edit().putLong(KEY_REFRESH_INTERVAL, time).apply()
        }

    val currentTime: Long
        get() {
            val time = System.currentTimeMillis()
            return time
        }

    var countAvailable: Boolean
        get() {
            val f = prefs.getBoolean("count_available", false)
            return f
        }
        set(value) {
            prefs.edit().putBoolean("count_available", value).apply()
        }

    var loveCount: Int
        get() {
            return prefs.getInt(KEY_LOVE_COUNT, 50)
        }
        set(value) {
            prefs.edit().putInt(KEY_LOVE_COUNT, value).apply()
        }

    val pwd: String?
        get() {
            val value = prefs.getString(KEY_PWD, null)
            return value
        }


    val loginId: String?
        get() {
            val value = prefs.getString(KEY_LOGIN_ID, null)
            return value
        }

    val email: String?
        get() {

            val value = prefs.getString(KEY_EMAIL, null)
            return value
        }

    fun clearLoginData() {
        val editor = prefs.edit()
        // Each apply() commits the removals collected on this editor so far. Clearing KEY_VIP_TIME
        // affects this file only, while the vipTime property reads AppPrefs.
        editor.remove(KEY_PWD).apply()
        editor.remove(KEY_EMAIL).apply()
        editor.remove(KEY_LOGIN_ID).apply()
        editor.remove(KEY_VIP_TIME).apply()
    }

    private class InstanceFactory : () -> CleanPrefs {
        override fun invoke(): CleanPrefs {
            // Uses App.getInstance(), so the App object must exist before the first getInstance()
            // call.
            return CleanPrefs(App.getInstance())
        }
    }
}
