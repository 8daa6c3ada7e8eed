package com.telbenix.mihua.util

/**
 * 下载速度文字（每秒字节数），写法同 DeviceUtils.formatFileSize
 */
object SpeedUtils {
    fun formatSpeed(bytesPerSecond: Long): String = DeviceUtils.formatFileSize(bytesPerSecond)
}
