package com.telbenix.mihua.detail

/**
 * 选好了投屏设备：当前一集从 progress（毫秒）起在设备上播放。
 */
class ShareTvEvent(val progress: Long)
