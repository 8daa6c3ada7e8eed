package com.telbenix.mihua.util

/** AppConfig 与 AppPrefs 是同一份配置 */
typealias AppConfig = AppPrefs
