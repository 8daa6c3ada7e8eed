package com.telbenix.mihua.net

import com.telbenix.mihua.bean.HistoryLoveResponse
import com.telbenix.mihua.bean.HotSearchResponse
import com.telbenix.mihua.bean.JVideoResponse
import com.telbenix.mihua.net.repository.BaseModel
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 视频接口
 *
 * Paths are relative to ApiConfig.getBaseUrl(). Every `params` value is a DESUtils text made by
 * VideoFilter (encrypt / encryptPair / encryptJoined, parts joined with "_"); `code` is the app's
 * version code as text. Each answer is JSON {"result":1,"timestamp":<server seconds>,"data":...};
 * result 0 means the server refused the parameters.
 */
interface SearchApi {

    /**
     * 按名称搜索. params = encryptPair(keyword, page), page from 1, 21 videos a page.
     */
    @GET("video/search")
    suspend fun search(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 找回密码: asks the server to mail the account's password. Fields: "params" =
     * encryptJoined(channel, email, pwd), "code" = version code.
     */
    @FormUrlEncoded
    @POST("user/forget")
    suspend fun forgetPassword(@FieldMap params: Map<String, String>): BaseModel

    /**
     * 云端历史和收藏 of one account. params = encrypt(email).
     */
    @GET("user/history_love")
    suspend fun getHistoryLove(@Query("params") params: String, @Query("code") code: String): HistoryLoveResponse

    /**
     * 详情. params = encrypt(vod_id); data holds the one video with its play lists, or is empty.
     */
    @GET("video/detail")
    suspend fun fetchDetail(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 筛选列表. params = encryptJoined(type, cid, year, areaType, page): type the top category
     * (1 电影, 2 剧集, 3 综艺, 4 动漫, 0 any), cid a category id of CategoryList (0 any), year like
     * "2019" ("" / "0" / "全部" any), areaType the 1-based area number (0 any), page from 1.
     */
    @GET("video/list")
    suspend fun fetchListByPage(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 首页列表 with play lists. params = encryptPair(type, page), type as in fetchListByPage.
     */
    @GET("video/home")
    suspend fun fetchListWithDetail(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 推荐: the most watched videos of one category. params = encrypt(cid).
     */
    @GET("video/recommend")
    suspend fun fetchRecommend(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 热搜词, most searched first.
     */
    @GET("search/hot")
    suspend fun getHotSearch(@Query("code") code: String): HotSearchResponse

    /**
     * 排行榜 of one top category, most watched first. params = encrypt(type), type as in
     * fetchListByPage.
     */
    @GET("video/rank")
    suspend fun getRankList(@Query("params") params: String, @Query("code") code: String): JVideoResponse

    /**
     * 播放报错: reports an episode that does not play. Fields: "params" =
     * encryptPair(vod_id, episode title), "code" = version code.
     */
    @FormUrlEncoded
    @POST("video/feedback")
    suspend fun submitFeedback(@FieldMap params: Map<String, String>): BaseModel
}
