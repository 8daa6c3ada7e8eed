package com.telbenix.mihua.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * 固定应用语言为简体中文
 */
object LocaleWrapper {
    private val locale: Locale = Locale.SIMPLIFIED_CHINESE

    fun init(context: Context) {
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    fun wrap(context: Context?): Context? {
        if (context == null) return null
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
