/*
 * Decides whether an episode is locked for a non-VIP user, using '&'-separated category id lists
 * stored in AppPrefs. getLimitIndex turns limitSid and the playlist size into the first locked
 * position. getPlayIndex wraps it for a video, and isOverLimit compares a position against it only
 * when isVipActive is false. isVipActive needs both a stored email and password plus a vipTime
 * that is still in the future. isBeanDownloaded applies limitDid to a single PlayBean.
 */
package com.telbenix.mihua.util

import android.text.TextUtils
import com.vallelor.library.db.DownloadDb
import com.telbenix.mihua.bean.PlayBean
import com.telbenix.mihua.bean.VideoEntity

/**
 * 权限相关
 */
object VipUtils {

    var isInitialized = false
        private set

    private fun parseCid(scid: String): Int {
        if (TextUtils.isEmpty(scid)) {
            // Blank or non-numeric entries become -1000, so "abc" or "" only match a cid of -1000.
            return -1000
        }
        return try {
            scid.toInt()
        } catch (exception: Exception) {
            -1000
        }
    }

    private fun containsCid(limitSids: List<String>, cid: Int): Boolean {
        limitSids.forEach {
            // Each entry is parsed before it is compared, so an entry with surrounding spaces
            // fails toInt and never matches.
            if (cid == parseCid(it)) {
                return true
            }
        }
        return false
    }

    // 返回受限起始位置，-1 表示不受限
    private fun getLimitIndex(cid: Int, sourceList: ArrayList<PlayBean>): Int {
        if (sourceList.isNullOrEmpty()) return -1
        val limitSid = AppPrefs.instance.limitSid
        Logger.logDebug("VipUtils getLimitSCid=$limitSid")
        if (TextUtils.isEmpty(limitSid)) {
            return -1
        }
        val limitSids = limitSid!!.split("&")
        var index = 0
        if (limitSids.isEmpty()) return -1
        val includedInLimit = containsCid(limitSids, cid)
        if (!includedInLimit) {
            return -1
        }
        // Example: with limitSid "5&12" and cid 12, the first entry parses to 5, so 8 items give
        // index 6, 15 give 10 and 30 give 15, while 1 or 2 items leave 0. If the first entry is
        // "-1", index stays 0 and locking starts at position 0.
        if (-1 != parseCid(limitSids[0])) {
            val size = sourceList.size
            if (size > 2) {
                index = if (size <= 10) size - 2 else if (size <= 20) size - 5 else sourceList.size / 2
            }
        }
        return index
    }

    private fun isLimitedCid(bean: PlayBean): Boolean {
        val limitDid = AppPrefs.instance.limitDid
        if (TextUtils.isEmpty(limitDid)) return false
        val objects = limitDid!!.split("&")
        if (objects.isEmpty()) return false
        objects.forEach {
            val cid = parseCid(it)
            // This matches the bean's own vod_cid against limitDid; limitSid plays no part here.
            if (bean.vod_cid == cid) return true
        }
        return false
    }

    fun isLoggedIn(): Boolean {
        return AppPrefs.instance.isAdEnabled
    }

    fun getPlayIndex(videoEntity: VideoEntity?, source: ArrayList<PlayBean>): Int {
        if (videoEntity == null) return -1
        val cid = videoEntity.vod_cid
        val limitIndexS = getLimitIndex(cid, source)
        Logger.logDebug("VipUtils indexS=$limitIndexS,indexNo=-1")
        if (limitIndexS != -1) return limitIndexS
        return if (-1 == limitIndexS) -1 else (-1).coerceAtLeast(limitIndexS)
    }

    fun isVipActive(): Boolean {
        val hasUserInfo = hasLoginInfo()
        if (!hasUserInfo) return false
        val vipTime: Long = AppPrefs.instance.vipTime
        // vipTime is compared with the current time in seconds, so it must be stored as epoch
        // seconds; a value equal to now counts as expired.
        if (vipTime > System.currentTimeMillis() / 1000)
            return true
        return false
    }

    fun isOverLimit(
        videoEntity: VideoEntity?,
        source: ArrayList<PlayBean>,
        position: Int
    ): Boolean {
        val vipEnable: Boolean = isVipActive()
        if (vipEnable) return false
        val index: Int = getPlayIndex(videoEntity, source)
        if (index == -1) return false
        // With an index of 6, positions 6 and above are over the limit and 5 is not.
        return position >= index
    }

    fun hasLoginInfo(): Boolean {
        val password = AppPrefs.instance.password
        return !TextUtils.isEmpty(AppPrefs.instance.email) && !TextUtils.isEmpty(password)
    }

    fun isBeanDownloaded(playBean: PlayBean): Boolean {
        val isVipActive = isVipActive()
        if (isVipActive) return false
        if (isLimitedCid(playBean)) return true
        // For a non-VIP user whose cid is not in limitDid, this returns true whenever the download
        // table has any row, whichever bean is passed.
        return !DownloadDb.instance.downloadDao.getAll().isNullOrEmpty()
    }
}
