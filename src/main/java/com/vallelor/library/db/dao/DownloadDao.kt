package com.vallelor.library.db.dao

import com.vallelor.library.db.entity.DownloadEntity

/**
 * Every method is synchronous and returns rows or lists directly, not an observable type.
 */
interface DownloadDao {
    fun insert(data: DownloadEntity)

    fun update(data: DownloadEntity)

    fun findById(id: String): DownloadEntity

    fun delete(data: DownloadEntity)


    fun getAllOrdered(): List<DownloadEntity>

    fun getAll(): List<DownloadEntity>


    fun findByStates(vararg state: Int): List<DownloadEntity>

    fun findByNameAndState(albumName: String, state: Int): List<DownloadEntity>

    fun getSelected(): List<DownloadEntity>

}
