package com.telbenix.mihua.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史
 *
 * One row per search; SearchKeywordsDao groups rows by keyword and ranks them by updateTime.
 */
@Entity(tableName = "KSearchKeywords")
class KSearchKeywords {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    var keyword: String? = null

    /**
     * Milliseconds since the epoch of the search.
     */
    var updateTime: Long = 0

    /**
     * 搜索词, the name SearchPresenter writes; the same value as keyword. Not a column.
     */
    var keywords: String?
        get() = keyword
        set(value) {
            keyword = value
        }

    /**
     * 搜索时间, the name SearchPresenter writes; the same value as updateTime. Not a column.
     */
    var timestamp: Long
        get() = updateTime
        set(value) {
            updateTime = value
        }
}
