package com.telbenix.mihua.bean

/**
 * 耳机插拔事件: isInsert is true when a wired headset was plugged in, false when audio should pause
 * (unplugged, screen off, alarm).
 */
class PlugEvent(val isInsert: Boolean)
