/*
 * Persists four Int intervals and one Boolean flag in the private "music" SharedPreferences file
 * through a property delegate. AppSettings is a process-wide singleton, and each property gets its
 * own PrefProperty that reads or writes its key on every access, so no value is cached in the
 * object.
 */
package com.telbenix.mihua.util

import android.content.Context
import android.content.SharedPreferences
import com.telbenix.mihua.App
import kotlin.reflect.KProperty

class AppSettings {

    companion object {
        /**
         * The SYNCHRONIZED lazy builds exactly one AppSettings even if several threads call
         * getInstance first.
         */
        private val lazyInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AppSettings() }

        fun getInstance(): AppSettings = lazyInstance
    }


    /**
     * The default's type picks the getter and putter: an Int default means getInt and putInt, so
     * an unset homeInterval reads 180.
     */
    var homeInterval by PrefProperty("key_home_interval", 180)
    var searchInterval by PrefProperty("key_search_interval", 180)
    var detailInterval by PrefProperty("key_detail_interval", 180)
    var categoryInterval by PrefProperty("key_category_interval", 300)

    var searchLocal by PrefProperty("key_search_local", false)

    // SharedPreferences 属性委托，读取失败时返回默认值
    class PrefProperty<T : Any?>(private val keyName: String, private val defaultValue: T) {
        @get:JvmName("lazyPreferences")
        private val preferences by lazy {
            App.getInstance().getSharedPreferences("music", Context.MODE_PRIVATE)
        }

        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        private fun <U> read(key: String, defaultValue: U): U? {
            with(getPreferences()) {
                val res: Any? = when (defaultValue) {
                    is String -> getString(key, defaultValue)
                    is Int -> getInt(key, defaultValue)
                    is Long -> getLong(key, defaultValue)
                    is Float -> getFloat(key, defaultValue)
                    is Boolean -> getBoolean(key, defaultValue)
                    else -> null
                }
                return res as U
            }
        }

        private fun <U> write(key: String, value: U) {
            with(getPreferences().edit()) {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    else -> null
                }?.apply()
            }
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return read(keyName, defaultValue) ?: defaultValue
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            write(keyName, value)
        }

        private fun getPreferences(): SharedPreferences {
            return preferences
        }
    }
}
