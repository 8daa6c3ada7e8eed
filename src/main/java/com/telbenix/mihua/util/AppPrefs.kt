/*
 * Keeps app settings, login data and counters in one private SharedPreferences file, reached
 * through a singleton built from App.app on first use. Private readers supply defaults that the
 * public checks combine with the clock; for example, scheduleUpdateRequest writes a due time that
 * shouldRequestUpdate compares against. Several values are packed as &-separated strings (video
 * source order, hot search, register count, pay price), and the readers split them back. Most
 * setters ignore empty input, so an empty value never replaces a stored one. Every write uses
 * apply, so the in-memory value changes at once and the disk write happens asynchronously.
 */
package com.telbenix.mihua.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.telbenix.mihua.App
import com.telbenix.mihua.bean.ForceUpdateBean
import com.telbenix.mihua.bean.LoginBean
import com.google.gson.Gson

import java.util.Calendar

class AppPrefs private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("baomihua", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_UPDATE_INTERVAL = "update_interval"
        private const val KEY_VIDEO_SOURCE_SORT = "key_video_source_sort"
        // The first entry is the flag read by isFirstSourceEnabled; the remaining six,
        // 5,2,3,4,1,6, are the list returned by getVideoSourceList.
        private const val DEFAULT_SOURCE_SORT = "1&5&2&3&4&1&6"
        private const val KEY_HISTORY_UPLOAD_INTERVAL = "history_upload_interval"
        private const val KEY_LAST_UPLOAD_HISTORY = "last_upload_history"
        private const val KEY_FIRST_OPEN_DOWNLOAD = "first_open_download"
        private const val KEY_REGISTER_DATE_TIMES = "key_register_date_times"
        private const val KEY_VIDEO_TITLE = "key_video_title_new_j"
        private const val KEY_VIP_TIME = "key_vip_time"
        private const val KEY_VIP_TIME_NEW = "key_vip_time_new"
        private const val KEY_PWD = "key_pwd"
        private const val KEY_LOGIN_ID = "key_login_id"
        private const val KEY_PP_MODEL = "key_pp_model"
        private const val KEY_AD_ENABLE = "ad_enable"
        private const val KEY_NEW_INSTALL = "new_install"
        private const val KEY_BLACK_AREA = "key_black_area"
        private const val KEY_BLACK_CLASS = "key_black_class"
        private const val KEY_BLACK_MOVIE = "key_black_movie"
        private const val KEY_EMAIL = "key_email"
        private const val KEY_FORCE_UPDATE_INFO = "key_force_net_version"
        private const val KEY_HOT_SEARCH = "hot_search"
        private const val KEY_LIMIT_DID = "key_limit_did"
        private const val KEY_LIMIT_SID = "key_limit_sid"
        private const val KEY_POST_LOGIN_DATA = "key_post_login_data"
        private const val KEY_NICK = "key_nick"
        private const val KEY_NOTICE_ID = "key_notice_id"
        private const val KEY_UPDATE_REQUEST = "key_update_request"
        private const val KEY_PAY_PRICE = "key_pay_price"
        private const val KEY_SWITCH_SOURCE = "switch_source"

        @SuppressLint("StaticFieldLeak")
        private var prefsInstance: AppPrefs? = null

        // JvmName gives this property's getter the Java name instance, so it does not compile to
        // the same getInstance() signature as the function below.
        @get:JvmName("instance")
        val instance: AppPrefs get() = getInstance()

        // Builds the instance from App.app on the first call and returns that same object
        // afterwards, so App.app must already be set by then.
        fun getInstance(): AppPrefs {
            return prefsInstance ?: AppPrefs(App.app).also { prefsInstance = it }
        }
    }

    /**
     * 内部使用
     */
    private fun getUpdateInterval(): Int = prefs.getInt(KEY_UPDATE_INTERVAL, 7200)

    /**
     * Falls back to DEFAULT_SOURCE_SORT when nothing is stored, which is why the !! holds.
     */
    private fun getVideoSourceSort(): String {
        return prefs.getString(KEY_VIDEO_SOURCE_SORT, DEFAULT_SOURCE_SORT)!!
    }

    /**
     * The interval is in seconds, defaults to 1200, and is compared with elapsed seconds in
     * isHistoryUploadDue.
     */
    private fun getHistoryUploadInterval(): Int = prefs.getInt(KEY_HISTORY_UPLOAD_INTERVAL, 1200)

    /**
     * Holds seconds since the epoch as written by updateLastUploadTime; the default 0 makes the
     * first isHistoryUploadDue check true.
     */
    private fun getLastUploadHistory(): Long = prefs.getLong(KEY_LAST_UPLOAD_HISTORY, 0L)

    /**
     * The default -1 is below any real version code, so isFirstOpenDownloadDue returns true until
     * setFirstOpenDownload records a version.
     */
    private fun getFirstOpenDownload(): Int = prefs.getInt(KEY_FIRST_OPEN_DOWNLOAD, -1)

    /**
     * Holds "date&count" as written by incrementRegisterCount, with the date formatted by
     * DeviceUtils.formatDate.
     */
    private fun getRegisterDateTimes(): String? = prefs.getString(KEY_REGISTER_DATE_TIMES, null)

    /**
     * 外部使用
     */
    /**
     * 获取视频标题
     * @return 视频标题，若未设置则返回null
     */
    fun getVideoTitle(): String? = prefs.getString(KEY_VIDEO_TITLE, null)

    /**
     * 获取会员到期时间戳
     * @return 到期时间戳，0L表示未设置或解析失败
     */
    fun getVipTime(): Long {
        // Only KEY_VIP_TIME_NEW is read here; KEY_VIP_TIME is touched only by the removal in
        // clearLoginData.
        val rawValue = prefs.getString(KEY_VIP_TIME_NEW, null)
        if (TextUtils.isEmpty(rawValue)) {
            return 0L
        }

        // The stored text was produced by StringCipher.encrypt in setVipTime; after decrypting, a
        // value without "ming" in it is treated as unset.
        val decrypted = StringCipher.decrypt(rawValue)
        if (TextUtils.isEmpty(decrypted) || !decrypted.contains("ming")) {
            return 0L
        }

        return try {
            // Drops the last four characters, the length of the "ming" marker added by setVipTime.
            // Storing 12345 writes the cipher of "12345ming", and this line recovers "12345". A
            // leftover that is not a number throws and yields 0L.
            val numericPart = decrypted.substring(0, decrypted.length - 4)
            if (numericPart.isEmpty()) 0L else numericPart.toLong()
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 获取今日注册次数
     * @return 今日注册次数，若未设置或日期非今天则返回0
     */
    fun getTodayRegisterCount(): Int {
        val rawData = getRegisterDateTimes()
        if (TextUtils.isEmpty(rawData)) {
            return 0
        }

        val parts = rawData?.split("&") ?: return 0
        // Any value that does not split into exactly a date and a count gives 0, including the
        // empty string that incrementRegisterCount writes after bad data.
        if (parts.size != 2) {
            return 0
        }

        val storedDate = parts[0]
        val today = DeviceUtils.formatDate(Calendar.getInstance().timeInMillis)
        // A count from an earlier day reads as 0 without being rewritten, and the next
        // incrementRegisterCount call replaces it. A count that is not a number also gives 0.
        return if (storedDate == today) {
            parts[1].toIntOrNull() ?: 0
        } else {
            0
        }
    }

    /**
     * 判断当前版本号是否大于记录的首次打开下载版本号
     * @return true 当前版本号更大
     */
    fun isFirstOpenDownloadDue(): Boolean {
        val firstOpenVersion = getFirstOpenDownload()
        val currentVersion = DeviceUtils.getVersionCode(App.app)
        // The comparison is strictly greater, so once the current version code is stored via
        // setFirstOpenDownload this returns false until the version code rises.
        return currentVersion > firstOpenVersion
    }

    /**
     * 清除登录数据（退出登录时使用）
     */
    fun clearLoginData() {
        // One editor is reused, and each apply commits the removals queued so far, so after the
        // last call all five keys are gone.
        val editor = prefs.edit()
        editor.remove(KEY_PWD).apply()
        editor.remove(KEY_LOGIN_ID).apply()
        editor.remove(KEY_VIP_TIME).apply()
        editor.remove(KEY_VIP_TIME_NEW).apply()
        editor.remove(KEY_PP_MODEL).apply()
    }

    /**
     * 增加注册次数
     * 逻辑：
     * 1. 比较存储的日期与当前日期
     * 2. 若日期相同：次数+1
     * 3. 若日期不同：更新为今日日期并次数=1
     * 4. 数据格式异常：重置数据
     */
    fun incrementRegisterCount() {
        val rawData = getRegisterDateTimes()
        val editor = prefs.edit()
        val today = DeviceUtils.formatDate(Calendar.getInstance().timeInMillis)
        // On the first call nothing is stored yet, so "<today>&1" is written.
        if (TextUtils.isEmpty(rawData)) {
            editor.putString(KEY_REGISTER_DATE_TIMES, "$today&1").apply()
            return
        }

        val parts = rawData!!.split("&")
        if (parts.size != 2) {
            // Malformed data is cleared to "" rather than counted, so the registration that
            // triggered this call is not recorded and the next call starts at 1.
            editor.putString(KEY_REGISTER_DATE_TIMES, "").apply()
            return
        }

        // On the same day, "<today>&3" becomes "<today>&4". If the stored count is not a number,
        // the exception is swallowed and the count restarts at 1.
        if (parts[0] == today) {
            var count = 1
            try {
                count = 1 + parts[1].toInt()
            } catch (e: Exception) {
            }
            editor.putString(KEY_REGISTER_DATE_TIMES, "$today&$count").apply()
        } else {
            // On a different day, counting restarts at 1 under today's date.
            editor.putString(KEY_REGISTER_DATE_TIMES, "$today&1").apply()
        }
    }

    /**
     * 设置广告是否启用
     * @param enabled true启用广告，false禁用
     */
    fun setAdEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_AD_ENABLE, enabled).apply()
    }

    /**
     * 清除新安装标记（标记应用已启动过）
     */
    fun clearNewInstall() {
        prefs.edit().putBoolean(KEY_NEW_INSTALL, false).apply()
    }

    /**
     * 设置黑名单区域
     * @param blackArea 黑名单区域数据，null会被处理为空字符串
     */
    fun setBlackArea(blackArea: String?) {
        // Because null is stored as "", getBlackArea returns "" rather than null after a set with
        // null; the class and movie setters below behave the same way.
        val value = blackArea ?: ""
        prefs.edit().putString(KEY_BLACK_AREA, value).apply()
    }

    /**
     * 设置黑名单分类
     * @param blackClass 黑名单分类数据，null会被处理为空字符串
     */
    fun setBlackClass(blackClass: String?) {
        val value = blackClass ?: ""
        prefs.edit().putString(KEY_BLACK_CLASS, value).apply()
    }

    /**
     * 设置黑名单影片
     * @param blackMovie 黑名单影片数据，null会被处理为空字符串
     */
    fun setBlackMovie(blackMovie: String?) {
        val value = blackMovie ?: ""
        prefs.edit().putString(KEY_BLACK_MOVIE, value).apply()
    }

    /**
     * 设置邮箱地址
     * @param email 邮箱地址
     */
    fun setEmail(email: String?) {
        // A null or empty email is ignored, so any stored address stays in place.
        if (TextUtils.isEmpty(email)) {
            return
        }
        prefs.edit().putString(KEY_EMAIL, email).apply()
    }

    /**
     * 设置强制更新版本信息
     * @param versionInfo 强制更新版本信息对象
     */
    fun setForceUpdateInfo(versionInfo: ForceUpdateBean?) {
        if (versionInfo == null) {
            return
        }
        // The object is stored as Gson JSON and read back by getForceUpdateInfo as
        // ForceUpdateBean::class.java.
        val jsonString = Gson().toJson(versionInfo)
        if (TextUtils.isEmpty(jsonString)) {
            return
        }
        prefs.edit().putString(KEY_FORCE_UPDATE_INFO, jsonString).apply()
    }

    /**
     * 设置历史记录上传间隔
     * @param interval 上传间隔（秒），必须大于0
     */
    fun setHistoryUploadInterval(interval: Int) {
        if (interval <= 0) {
            return
        }
        prefs.edit().putInt(KEY_HISTORY_UPLOAD_INTERVAL, interval).apply()
    }

    /**
     * 设置热门搜索列表
     * @param hotList 热门搜索列表，null或空列表会被忽略
     */
    fun setHotSearch(hotList: List<String>?) {
        if (hotList == null || hotList.isEmpty()) {
            return
        }
        val sb = StringBuilder()
        // Joins the items with & between them and no trailing separator, so ["a","b"] becomes
        // "a&b". getHotSearch splits on &, so an item that itself contains & reads back as more
        // than one item.
        hotList.forEachIndexed { index, item ->
            if (index == hotList.size - 1) {
                sb.append(item)
            } else {
                sb.append(item).append("&")
            }
        }
        prefs.edit().putString(KEY_HOT_SEARCH, sb.toString()).apply()
    }

    /**
     * 更新最后上传历史记录时间
     * 会将当前时间（秒级）存入偏好设置
     */
    fun updateLastUploadTime() {
        // The time is stored in seconds to match the seconds arithmetic in isHistoryUploadDue.
        val currentTime = Calendar.getInstance().timeInMillis / 1000
        prefs.edit().putLong(KEY_LAST_UPLOAD_HISTORY, currentTime).apply()
    }

    /**
     * 设置限制DID
     * @param did DID
     */
    fun setLimitDid(did: String?) {
        if (TextUtils.isEmpty(did)) {
            return
        }
        prefs.edit().putString(KEY_LIMIT_DID, did).apply()
    }

    /**
     * 设置限制SID
     * @param sid SID
     */
    fun setLimitSid(sid: String?) {
        if (TextUtils.isEmpty(sid)) {
            return
        }
        prefs.edit().putString(KEY_LIMIT_SID, sid).apply()
    }

    /**
     * 设置登录ID
     * @param loginId 登录ID
     */
    fun setLoginId(loginId: String?) {
        if (TextUtils.isEmpty(loginId)) {
            return
        }
        prefs.edit().putString(KEY_LOGIN_ID, loginId).apply()
    }

    /**
     * 设置登录Bean
     * @param loginBean 登录信息对象
     */
    fun saveLoginBean(loginBean: LoginBean, index: Int = 0) {
        val jsonString = Gson().toJson(loginBean)
        // The index is appended to the key, so index 2 writes "key_post_login_data2" and the
        // default 0 writes "key_post_login_data0"; each index keeps its own JSON copy.
        prefs.edit().putString(KEY_POST_LOGIN_DATA + index, jsonString).apply()
    }

    /**
     * 设置用户昵称
     * @param nick 昵称
     */
    fun setNick(nick: String?) {
        // Unlike the other string setters, an empty nick clears the stored value instead of being
        // ignored.
        if (TextUtils.isEmpty(nick)) {
            prefs.edit().remove(KEY_NICK).apply()
            return
        }
        prefs.edit().putString(KEY_NICK, nick).apply()
    }

    /**
     * 保存公告ID
     * @param noticeId 公告ID
     */
    fun setNoticeId(noticeId: Int) {
        prefs.edit().putInt(KEY_NOTICE_ID, noticeId).apply()
    }

    fun setFirstOpenDownload(versionCode: Int) {
        prefs.edit().putInt(KEY_FIRST_OPEN_DOWNLOAD, versionCode).apply()
    }

    /**
     * 设置PpModel
     * @param ppModel PpModel开关
     */
    fun setPpModel(ppModel: Boolean) {
        prefs.edit().putBoolean(KEY_PP_MODEL, ppModel).apply()
    }

    /**
     * 检查是否需要请求更新
     * @return 如果应该请求更新则返回true，否则返回false
     */
    fun shouldRequestUpdate(): Boolean {
        // KEY_UPDATE_REQUEST holds the next due time in milliseconds, as written by
        // scheduleUpdateRequest. When nothing is stored, the default 0 makes this true at once.
        val lastUpdateRequest = prefs.getLong(KEY_UPDATE_REQUEST, 0L)
        return lastUpdateRequest < System.currentTimeMillis()
    }

    /**
     * 设置支付价格
     * @param price 价格字符串，以"&"分隔
     */
    fun setPayPrice(price: String?) {
        if (TextUtils.isEmpty(price)) {
            return
        }
        prefs.edit().putString(KEY_PAY_PRICE, price).apply()
    }

    /**
     * 判断是否需要上传播放历史
     * @return 是否需要上传
     */
    fun isHistoryUploadDue(): Boolean {
        val currentTimeInSeconds = Calendar.getInstance().timeInMillis / 1000
        val historyInterval = getHistoryUploadInterval()
        // With the default 1200 seconds and a last upload stored at second T, this becomes true
        // once the current second passes T + 1200.
        val elapsedTime = currentTimeInSeconds - getLastUploadHistory()
        return elapsedTime > historyInterval
    }

    fun setPassword(pwd: String?) {
        if (TextUtils.isEmpty(pwd)) {
            return
        }
        prefs.edit().putString(KEY_PWD, pwd).apply()
    }

    /**
     * 获取视频源排序列表
     * @return 按优先级排序的视频源ID列表
     */
    fun getVideoSourceList(): List<Int> {
        val sortString = getVideoSourceSort()
        val parts = sortString.split("&")
        val result = mutableListOf<Int>()
        // Every part must parse as an Int; otherwise toInt throws NumberFormatException, which
        // reaches the caller.
        parts.forEach { part ->
            result.add(part.toInt())
        }
        // The first entry is the flag checked by isFirstSourceEnabled, not a source, so the
        // default "1&5&2&3&4&1&6" yields [5, 2, 3, 4, 1, 6].
        result.removeAt(0) // 移除第一项
        return result
    }

    /**
     * 设置切换播放源标记
     */
    fun enableSwitchSource() {
        prefs.edit().putBoolean(KEY_SWITCH_SOURCE, true).apply()
    }

    /**
     * 判断视频源排序的第一项是否为1
     * @return 第一项为1则返回true，否则返回false
     */
    fun isFirstSourceEnabled(): Boolean {
        val sources = getVideoSourceSort().split("&")
        val firstSource = sources[0]
        return try {
            // A first entry other than 1, or one that is not a number, gives false.
            firstSource.toInt() == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun scheduleUpdateRequest() {
        // The interval is stored in seconds, so the default 7200 becomes 7,200,000 ms, and the
        // next request falls due that long after this call.
        val interval = getUpdateInterval() * 1000L // 转换为毫秒
        val nextUpdateTime = System.currentTimeMillis() + interval
        prefs.edit().putLong(KEY_UPDATE_REQUEST, nextUpdateTime).apply()
    }

    /**
     * 判断是否需要加载广告
     * @return 如果应该加载广告则返回true，否则返回false
     */
    fun isAdEnabled(): Boolean {
        // The default is true, so ads stay on until setAdEnabled(false) has been stored.
        return prefs.getBoolean(KEY_AD_ENABLE, true)
    }

    /**
     * 设置视频标题
     * @param videoTitle 视频标题
     */
    fun setVideoTitle(videoTitle: String?) {
        if (TextUtils.isEmpty(videoTitle)) {
            return
        }
        prefs.edit().putString(KEY_VIDEO_TITLE, videoTitle).apply()
    }

    /**
     * 判断是否是新安装
     * @return 如果是新安装则返回true，否则返回false
     */
    fun isNewInstall(): Boolean {
        // Stays true until clearNewInstall stores false.
        return prefs.getBoolean(KEY_NEW_INSTALL, true)
    }

    /**
     * 设置更新请求间隔（单位：秒）
     * @param interval 更新间隔，必须大于0
     */
    fun setUpdateInterval(interval: Int) {
        if (interval <= 0) {
            return
        }
        prefs.edit().putInt(KEY_UPDATE_INTERVAL, interval).apply()
    }

    fun getBlackArea(): String? {
        return prefs.getString(KEY_BLACK_AREA, null)
    }

    /**
     * 设置视频源排序
     * @param sort 排序字符串，格式为 "1&5&2&3&4&1&6"
     */
    fun setVideoSourceSort(sort: String?) {
        // Rejects sort strings with fewer than seven &-separated parts, the length of
        // DEFAULT_SOURCE_SORT; "1&5&2" is ignored and the old order stays. Longer strings are
        // accepted.
        if (TextUtils.isEmpty(sort) || (sort?.split("&")?.size ?: 0) < 7) {
            return
        }
        prefs.edit().putString(KEY_VIDEO_SOURCE_SORT, sort).apply()
    }

    fun getBlackClass(): String? {
        return prefs.getString(KEY_BLACK_CLASS, null)
    }

    /**
     * 设置会员到期时间戳
     * @param vipTime 到期时间戳
     */
    fun setVipTime(vipTime: Long) {
        // Adds the "ming" marker before StringCipher.encrypt; getVipTime checks for that marker
        // and strips it.
        val encryptedTime = StringCipher.encrypt(vipTime.toString() + "ming")
        prefs.edit().putString(KEY_VIP_TIME_NEW, encryptedTime).apply()
    }

    fun getBlackMovie(): String? {
        return prefs.getString(KEY_BLACK_MOVIE, null)
    }

    /**
     * 获取邮箱地址
     * @return 邮箱地址，若未设置则返回null
     */
    fun getEmail(): String? {
        return prefs.getString(KEY_EMAIL, null)
    }

    /**
     * 获取强制更新版本信息
     * @return 强制更新版本信息对象，若未设置则返回null
     */
    fun getForceUpdateInfo(): ForceUpdateBean? {
        val jsonString = prefs.getString(KEY_FORCE_UPDATE_INFO, null)
        if (TextUtils.isEmpty(jsonString)) {
            return null
        }
        return Gson().fromJson(jsonString, ForceUpdateBean::class.java)
    }

    /**
     * 获取热门搜索列表
     * @return 热门搜索列表，若未设置则返回null
     */
    fun getHotSearch(): List<String>? {
        val rawData = prefs.getString(KEY_HOT_SEARCH, null)
        if (TextUtils.isEmpty(rawData)) {
            return null
        }
        return rawData?.split("&")
    }

    /**
     * 获取限制DID
     * @return 限制DID，若未设置则返回null
     */
    fun getLimitDid(): String? {
        return prefs.getString(KEY_LIMIT_DID, null)
    }

    /**
     * 获取限制SID
     * @return 限制SID，若未设置则返回null
     */
    fun getLimitSid(): String? {
        return prefs.getString(KEY_LIMIT_SID, null)
    }

    /**
     * 获取登录ID
     * @return 登录ID，若未设置则返回null
     */
    fun getLoginId(): String? {
        return prefs.getString(KEY_LOGIN_ID, null)
    }

    /**
     * 获取昵称
     * @return 昵称，若未设置则返回null
     */
    fun getNick(): String? {
        return prefs.getString(KEY_NICK, null)
    }

    /**
     * 获取公告ID
     * @return 公告ID，若未设置则返回-1
     */
    fun getNoticeId(): Int {
        return prefs.getInt(KEY_NOTICE_ID, -1)
    }

    /**
     * 获取PpModel
     * @return PpModel开关，默认为true
     */
    fun isPpModel(): Boolean {
        return prefs.getBoolean(KEY_PP_MODEL, true)
    }

    /**
     * 获取支付价格
     * @return 支付价格字符串，默认为"101&52&28&10"
     */
    fun getPayPrice(): String {
        // The default uses the same &-separated form that setPayPrice stores, and supplying it is
        // what lets the !! hold.
        return prefs.getString(KEY_PAY_PRICE, "101&52&28&10")!!
    }

    /**
     * 获取密码
     * @return 密码，若未设置则返回null
     */
    fun getPassword(): String? {
        return prefs.getString(KEY_PWD, null)
    }

    /**
     * 判断是否需要切换视频源
     * @return 是否需要切换
     */
    fun isSwitchSourceEnabled(): Boolean {
        // Within this class only enableSwitchSource writes this key, and it always writes true, so
        // once set the flag stays true.
        return prefs.getBoolean(KEY_SWITCH_SOURCE, false)
    }

    /* 属性写法：与同名 get/set/is 函数读写同一份数据 */
    fun saveHotSearch(hotList: List<String>?) = setHotSearch(hotList)
    /**
     * Always saves at index 0 through the default parameter of saveLoginBean.
     */
    fun saveLogin(loginBean: LoginBean) = saveLoginBean(loginBean)
    /**
     * Each property delegates to the matching function and keeps its rules; for example, assigning
     * an empty string to most of them is ignored. JvmName renames the property accessors, because
     * a getter for videoTitle would otherwise compile to the same getVideoTitle() signature as the
     * function.
     */
    var videoTitle: String?
        @JvmName("videoTitleProperty") get() = getVideoTitle()
        @JvmName("videoTitleProperty") set(value) = setVideoTitle(value)
    var vipTime: Long
        @JvmName("vipTimeProperty") get() = getVipTime()
        @JvmName("vipTimeProperty") set(value) = setVipTime(value)
    val videoSourceList: List<Int>
        @JvmName("videoSourceListProperty") get() = getVideoSourceList()
    val isFirstSourceEnabled: Boolean
        @JvmName("isFirstSourceEnabledProperty") get() = isFirstSourceEnabled()
    val isAdEnabled: Boolean
        @JvmName("isAdEnabledProperty") get() = isAdEnabled()
    val isNewInstall: Boolean
        @JvmName("isNewInstallProperty") get() = isNewInstall()
    var blackArea: String?
        @JvmName("blackAreaProperty") get() = getBlackArea()
        @JvmName("blackAreaProperty") set(value) = setBlackArea(value)
    var blackClass: String?
        @JvmName("blackClassProperty") get() = getBlackClass()
        @JvmName("blackClassProperty") set(value) = setBlackClass(value)
    var blackMovie: String?
        @JvmName("blackMovieProperty") get() = getBlackMovie()
        @JvmName("blackMovieProperty") set(value) = setBlackMovie(value)
    var email: String?
        @JvmName("emailProperty") get() = getEmail()
        @JvmName("emailProperty") set(value) = setEmail(value)
    var hotSearch: List<String>?
        @JvmName("hotSearchProperty") get() = getHotSearch()
        @JvmName("hotSearchProperty") set(value) = setHotSearch(value)
    var limitDid: String?
        @JvmName("limitDidProperty") get() = getLimitDid()
        @JvmName("limitDidProperty") set(value) = setLimitDid(value)
    var limitSid: String?
        @JvmName("limitSidProperty") get() = getLimitSid()
        @JvmName("limitSidProperty") set(value) = setLimitSid(value)
    var loginId: String?
        @JvmName("loginIdProperty") get() = getLoginId()
        @JvmName("loginIdProperty") set(value) = setLoginId(value)
    var nick: String?
        @JvmName("nickProperty") get() = getNick()
        @JvmName("nickProperty") set(value) = setNick(value)
    var isPpModel: Boolean
        @JvmName("isPpModelProperty") get() = isPpModel()
        @JvmName("isPpModelProperty") set(value) = setPpModel(value)
    var payPrice: String
        @JvmName("payPriceProperty") get() = getPayPrice()
        /**
         * setPayPrice ignores empty strings, so assigning "" keeps the stored price even though
         * the property type is non-null.
         */
        @JvmName("payPriceProperty") set(value) = setPayPrice(value)
    var password: String?
        @JvmName("passwordProperty") get() = getPassword()
        @JvmName("passwordProperty") set(value) = setPassword(value)
    val isSwitchSourceEnabled: Boolean
        @JvmName("isSwitchSourceEnabledProperty") get() = isSwitchSourceEnabled()
}
