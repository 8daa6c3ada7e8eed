/*
 * Plain holder for one source's two indices; both start at 0 until set.
 */
package com.telbenix.mihua.detail

/**
 * 播放源一项：position 是它在 sourceLists 中的位置，sourceIndex 是它来自的 url1..url9 槽号。
 */
class SourceItem {
    private var position = 0
    private var sourceIndex = 0

    fun getPosition() = position

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getSourceIndex() = sourceIndex

    fun setSourceIndex(sourceIndex: Int) {
        this.sourceIndex = sourceIndex
    }
}
