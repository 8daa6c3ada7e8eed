package com.telbenix.mihua.bean

/**
 * 强制更新信息
 *
 * Saved as JSON by AppPrefs.setForceUpdateInfo when an update of type 2 arrives, read back on
 * later launches. Texts default to "" so a missing JSON field reads as empty.
 */
class ForceUpdateBean {
    var title: String = ""
    var message: String = ""
    var packageName: String = ""
    var jumpUrl: String = ""

    /**
     * The app version code the update brings.
     */
    var version: Int = 0
}
