/*
 * Room access to KSearchKeywords with a replacing insert and an RxJava Single row count. It also
 * gives a Flowable of distinct recent keywords and deletes for all rows, the oldest n rows, or one
 * id.
 */
package com.telbenix.mihua.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.telbenix.mihua.bean.KSearchKeywords
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface SearchKeywordsDao {
    // 插入单个关键词
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(keyword: KSearchKeywords)

    // 获取记录数量
    @Query("SELECT COUNT(*) FROM KSearchKeywords")
    fun count():Single<Long>
    fun countAll() = count()

    /**
     * Grouping lists each keyword once, ranked by its latest updateTime. For example, rows a at
     * time 1, b at 2 and a at 3 give a then b. Room's Flowable emits again whenever the table
     * changes.
     */
    @Query("SELECT keyword FROM KSearchKeywords WHERE keyword IS NOT NULL GROUP BY keyword ORDER BY MAX(updateTime) DESC LIMIT :limit")
    fun getTopKeywords(limit: Int): Flowable<List<String>>
    fun getRecent(limit: Int) = getTopKeywords(limit)

    // 清空表
    @Query("DELETE FROM KSearchKeywords")
    fun deleteAll()
    fun clearAll() = deleteAll()

    // 删除最早的 n 条
    @Query("DELETE FROM KSearchKeywords WHERE id IN (SELECT id FROM KSearchKeywords ORDER BY updateTime ASC, id ASC LIMIT :n)")
    fun deleteOldest(n: Int)

    // 根据ID删除记录
    @Query("DELETE FROM KSearchKeywords WHERE id = :id")
    fun deleteById(id: Int)
}
