package com.telbenix.mihua.bean

/**
 * 关闭播放页事件, posted when the detail page should finish.
 */
class PushFinishEvent
