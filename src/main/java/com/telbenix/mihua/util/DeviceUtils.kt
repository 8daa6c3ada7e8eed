/*
 * Collects stateless helpers used across the app: text validation and cleaning, formatting of
 * durations, dates and file sizes, version and manifest metadata lookups, connectivity, screen and
 * resource access, and launching external activities. Most helpers use App.instance as their
 * Context, while a few take a Context argument. The channel name read from manifest metadata
 * drives getChannelColor. The properties near the end forward to the same-named functions, with
 * JVM names changed so the generated getters don't clash with those functions.
 */
package com.telbenix.mihua.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.telbenix.common.R
import com.telbenix.mihua.App
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

object DeviceUtils {
    fun isValidEmail(email: String): Boolean {
        if(TextUtils.isEmpty(email)) return false
        return Regex("^[a-z0-9A-Z]+[- | a-z0-9A-Z . _]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$").matches(email)
    }

    fun isNotQqEmail(email: String): Boolean {
        // The suffix check is case-sensitive, so an upper-case form of the same suffix still
        // returns true.
        return !email.endsWith("@qq.com")
    }

    fun formatDuration(duration: Long): String {
        // Hours are taken modulo one day, so 25 hours shows as 01; for example, 3,725,000 ms gives
        // 1 h, 2 min and 5 s, and returns "01 : 02 : 05".
        val hours = (duration % (24 * 60 * 60 * 1000) / (60 * 60 * 1000))
        val minutes = (duration % (60 * 60 * 1000) / (1000 * 60))
        val seconds = (duration % (60 * 1000) / 1000)
        val addZero = 10
        val hoursStr = if (hours < addZero) "0" + hours else hours.toString() + ""
        val minutesStr = if (minutes < addZero) "0" + minutes else minutes.toString() + ""
        val secondsStr = if (seconds < addZero) "0" + seconds else seconds.toString() + ""
        // Any duration under one minute, such as 45,000 ms, returns the less_then_on_min string
        // instead of a time.
        if (hours == 0L && minutes == 0L) {
            return getStringRes(R.string.less_then_on_min)
        }
        return "$hoursStr : $minutesStr : $secondsStr"
    }

    fun formatDurationOrZero(duration: Long): String {
        val hours = (duration % (24 * 60 * 60 * 1000) / (60 * 60 * 1000))
        val minutes = (duration % (60 * 60 * 1000) / (1000 * 60))
        val seconds = (duration % (60 * 1000) / 1000)
        val addZero = 10
        val hoursStr = if (hours < addZero) "0" + hours else hours.toString() + ""
        val minutesStr = if (minutes < addZero) "0" + minutes else minutes.toString() + ""
        val secondsStr = if (seconds < addZero) "0" + seconds else seconds.toString() + ""
        if (hours == 0L && minutes == 0L) {
            // Uses the same arithmetic as formatDuration, but a duration under a minute still
            // yields a time: 45,000 ms gives "00 : 00 : 45".
            return "00 : 00 : $secondsStr"
        }
        return "$hoursStr : $minutesStr : $secondsStr"
    }

    fun formatDate(date: Long): String {
        // A new formatter is built per call with the device's default locale and time zone, so the
        // same timestamp can print as a different day on different devices.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(Date(date))
    }

    fun formatFileSize(size: Long): String {
        val df = DecimalFormat("0.0")
        val scaled: Float
        val byteLimit = 1000
        val kbLimit = 999 * 1024
        // Each threshold switches units just before the value would pass 999 of the current unit;
        // for example, 5,000,000 bytes lies between kbLimit (1,022,976) and mbLimit, and prints
        // "4.8MB".
        val mbLimit = (999 * 1024 * 1024).toLong()
        return if (size < byteLimit) {
            size.toString() + "B"
        } else if (size < kbLimit) {
            // Sizes of 1000 to 1023 bytes land here and round up, so 1000 / 1024 prints "1.0KB".
            scaled = (size / 1024.0f)
            df.format(scaled.toDouble()) + "KB"
        } else if (size < mbLimit) {
            scaled = (size / 1048576.0f)
            df.format(scaled.toDouble()) + "MB"
        } else {
            scaled = (size / 1073741824.0f)
            df.format(scaled.toDouble()) + "GB"
        }
    }

    fun removeSpecialChars(input: String): String {
        // Straight double quotes are stripped first because the character class below doesn't
        // include them.
        val removed = input.replace("\"", "")
        val specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        val pattern = Pattern.compile(specialChars)
        val matcher = pattern.matcher(removed)
        // The trim drops leading and trailing characters up to and including space, so "  Hi!(1) "
        // becomes "Hi1".
        return matcher.replaceAll("").trim { it <= ' ' }
    }

    fun getStringRes(id: Int): String {
        return App.instance.resources.getString(id)
    }

    fun openUrl(uri: String?) {
        // A null or empty uri does nothing.
        if (uri.isNullOrEmpty().not()) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse(uri)
            App.instance.startActivity(intent)
        }
    }

    fun dpToPx(dp: Float): Int {
        val scale = App.instance.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 3 dp at density 2.625 is
        // 7.875, which gives 8 px.
        return (dp * scale + 0.5f).toInt()
    }

    fun getVersionName(context: Context): String {
        try {
            val pm: PackageManager = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            // Any failure is logged and falls through to return an empty string.
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getAppVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        val versionCodeResult: Int
        try {
            // Returns 0 when the package lookup fails; getVersionCode below does the same lookup.
            versionCodeResult = packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }
        return versionCodeResult
    }

    fun getVersionCode(context: Context): Int {
        val packageManager = context.packageManager
        val versionCodeResult: Int
        try {
            versionCodeResult = packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return 0
        }
        return versionCodeResult
    }

    fun getVersionCodeText(): String {
        try {
            val packageManager = App.instance.packageManager
            val packageInfo = packageManager.getPackageInfo(App.instance.packageName, 0)
            // Returns the version code as text, or an empty string on any exception; the
            // versionCodeText property reads this.
            return packageInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getChannelName(): String? {
        // Reads the CHANNEL_NAME meta-data entry from the app's own manifest.
        return getMetaData(App.instance, "CHANNEL_NAME")
    }

    fun getMetaData(context: Context?, key: String): String? {
        var value: String? = null
        // The result is null for a null context, a missing meta-data bundle, an absent key, or any
        // exception during the lookup.
        if (context == null) return null
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo =
                    packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    val metaData: Bundle? = applicationInfo.metaData
                    if (metaData != null) {
                        // An absent key gives null. Non-text values are converted to text.
                        value = metaData.get(key)?.toString()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    fun isNetworkConnected(): Boolean {
        val connManager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network, so that case reports false
        // before the connection flags are read.
        return networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED
    }

    fun getChannelColor(): Int {
        val channel = getChannelName()
        // A null or empty channel and any unlisted name all give the same default color; matching
        // is exact and case-sensitive.
        if (TextUtils.isEmpty(channel)) return Color.parseColor("#F0466E")
        return when (channel) {
            "fei" -> Color.parseColor("#F55555")
            "kele" -> Color.parseColor("#736EFE")
            else -> Color.parseColor("#F0466E")
        }
    }

    fun getStringById(resId: Int): String {
        return App.instance.getString(resId)
    }

    fun getColor(id: Int): Int {
        return App.instance.resources.getColor(id)
    }

    fun getScreenWidth(): Int {
        // Width and height come from the current display metrics, so they change when the screen
        // rotates.
        return App.instance.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return App.instance.resources.displayMetrics.heightPixels
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(context: Context, v: View): Boolean {
        // The view only supplies its window token; it has to be attached to a window for the
        // request to reach the keyboard.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm?.hideSoftInputFromWindow(v.windowToken, 0)
            ?: false
    }

    /**
     * 跳转到应用市场
     */
    fun openMarket(context: Context?, packageName: String?) {
        if (context == null) return
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        try {
            if (TextUtils.isEmpty(packageName)) {
                return
            }
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Pinning the intent to com.android.vending means a device without that package throws
            // on startActivity; the catch swallows it, so the call then does nothing.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /* 属性写法：与同名函数是同一件事 */
    val instance: DeviceUtils
        get() = this

    /**
     * JvmName stops this getter from clashing with getVersionCodeText() on the JVM, where both
     * would otherwise be named getVersionCodeText.
     */
    val versionCodeText: String
        @JvmName("versionCodeTextProperty") get() = getVersionCodeText()

    /**
     * Renamed to avoid the same JVM clash with getChannelName().
     */
    val channelName: String?
        @JvmName("channelNameProperty") get() = getChannelName()

    fun getColorById(id: Int): Int = getColor(id)
}
