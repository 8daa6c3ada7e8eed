package com.telbenix.mihua.utils

import com.telbenix.mihua.util.DeviceUtils

/**
 * 文件大小文字，即 DeviceUtils.formatFileSize
 */
object FileSizeUtils {
    fun formatSize(size: Long): String = DeviceUtils.formatFileSize(size)
}
