package com.telbenix.mihua.utils

/** AppConfig 与 AppPrefs 是同一份配置 */
typealias AppConfig = com.telbenix.mihua.util.AppPrefs
