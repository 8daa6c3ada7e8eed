/*
 * Lazily created singleton over a private SharedPreferences file that stores the net-play flag.
 * init records the Application, getInstance builds the object on first call, and setNetPlay saves
 * the flag before pushing it to PlayerConfig.
 */
package com.vallelor.library.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.vallelor.library.common.PlayerConfig

class SettingsManager private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("baomihua_download", Context.MODE_PRIVATE)

    val isNetPlay: Boolean
        get() = prefs.getBoolean("is_net_play", false)

    fun applyPlayMode() {
        // Goes through getInstance(), which returns this same object once it exists.
        if (getInstance().isNetPlay) {
            PlayerConfig.enableNetPlay()
        } else {
            PlayerConfig.disableNetPlay()
        }
    }

    fun setNetPlay(isNetPlay: Boolean) {
        // apply() writes to disk asynchronously but updates the in-memory prefs at once, so
        // applyPlayMode already reads the new value.
        prefs.edit().putBoolean("is_net_play", isNetPlay).apply()
        applyPlayMode()
    }

    companion object {
        private var application: Application? = null
        private var instance: SettingsManager? = null

        fun init(application: Application) {
            SettingsManager.application = application
        }

        fun getInstance(): SettingsManager {
            return instance ?: SettingsManager(requireApplication()).also {
                instance = it
            }
        }

        /**
         * Throws NullPointerException if getInstance runs before init.
         */
        private fun requireApplication(): Application = application!!
    }
}
