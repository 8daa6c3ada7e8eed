package com.telbenix.mihua.config

object ApiConfig {
    /**
     * Fixed at false: unless the property mihua.api.url is set, getBaseUrl returns the second URL.
     */
    private val DEBUG_MODE = false
    fun getBaseUrl(): String {
        System.getProperty("mihua.api.url")?.takeIf { it.isNotEmpty() }?.let { return it }
        return if (DEBUG_MODE) {
            "http://192.168.11.39:8080/Sport_war_exploded/"
        } else {
            "http://203.0.113.10:4566/fast/"
        }
    }
}
