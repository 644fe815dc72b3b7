/*
 * Retrofit interface of suspend calls to the backend, run from coroutines. Every call except
 * downloadFile POSTs a JSON body and gets back an ApiResponse wrapping typed data. The body is
 * most often AuthBody, which carries the stored session credentials. Relative paths resolve
 * against the base URL given where ApiService is built. A failed call throws, and
 * BaseRepository.request can turn any thrown exception except cancellation into null.
 */
package cn.li4.ztbl.base

import cn.li4.lib_base.network.ApiResponse
import cn.li4.ztbl.data.BannerBody
import cn.li4.ztbl.data.BannerData
import cn.li4.ztbl.data.BooksIndexBody
import cn.li4.ztbl.data.BooksIndexResponse
import cn.li4.ztbl.data.BooksPlBody
import cn.li4.ztbl.data.BooksShowBody
import cn.li4.ztbl.data.BooksShowResponse
import cn.li4.ztbl.data.ChangecslistData
import cn.li4.ztbl.data.GxstData
import cn.li4.ztbl.data.IndexUrlsData
import cn.li4.ztbl.data.LeftDayResponse
import cn.li4.ztbl.data.MilestoneData
import cn.li4.ztbl.data.MsgCountData
import cn.li4.ztbl.data.SignInCountResponse
import cn.li4.ztbl.data.UserPlanData
import cn.li4.ztbl.data.XcxData
import cn.li4.ztbl.data.ZhenTiData
import cn.li4.ztbl.data.ZhengTiDetailBody
import cn.li4.ztbl.data.ZhengTiListBody
import cn.li4.ztbl.data.ZhentiClassResponse
import cn.li4.ztbl.data.ZhentiListResponse
import cn.li4.ztbl.data.ZiXunClassData
import cn.li4.ztbl.data.ZiXunInfoResponse
import cn.li4.ztbl.data.ZiXunListBody
import cn.li4.ztbl.data.ZiXunLocationBody
import cn.li4.ztbl.data.ZiXunLocationResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @POST("Reciteword2023/getbanners")
    suspend fun getBanner(@Body body: BannerBody): ApiResponse<List<BannerData>>

    @POST("Sgin_In/index")
    suspend fun getSignInCount(@Body body: AuthBody): ApiResponse<SignInCountResponse>

    @POST("Tmlist/gxst")
    suspend fun getGxst(@Body body: AuthBody): ApiResponse<List<GxstData>>

    @POST("Reciteword2023/getchangecslist")
    suspend fun getchangecslist(@Body body: AuthBody): ApiResponse<List<ChangecslistData>>

    @POST("Zhenti/getzhenticlass")
    suspend fun getzhenticlass(@Body body: AuthBody): ApiResponse<ZhentiClassResponse>

    @POST("Zhenti/getzhentilist")
    suspend fun getzhentilist(@Body body: ZhengTiListBody): ApiResponse<ZhentiListResponse>

    @POST("Zhenti/getzhentidetail")
    suspend fun getzhentidetail(@Body body: ZhengTiDetailBody): ApiResponse<ZhenTiData>

    /** 获取用户指定日期的学习计划 */
    @POST("Userstuplan/getUserDayPlan")
    suspend fun getUserDayPlan(@Query("day") day: String, @Body body: AuthBody): ApiResponse<List<UserPlanData>>

    /** 用户消息数 */
    @POST("Innermsg/getUserMsg")
    suspend fun getUserMsg(@Body body: AuthBody): ApiResponse<MsgCountData>

    @POST("Books/index")
    suspend fun getBooksIndex(@Body body: BooksIndexBody): ApiResponse<BooksIndexResponse>

    @POST("Books/bookshow")
    suspend fun getBooksShow(@Body body: BooksShowBody): ApiResponse<BooksShowResponse>

    @POST("Books/bookpl")
    suspend fun commitBookPl(@Body body: BooksPlBody): ApiResponse<List<String>>

    @POST("Milestone/getmilestone")
    suspend fun getmilestone(@Body body: AuthBody): ApiResponse<List<MilestoneData>>

    @POST("Index/index")
    suspend fun getLeftDays(@Body body: AuthBody): ApiResponse<LeftDayResponse>

    @POST("Zixun/getzixunlocationlist")
    suspend fun getzixunlocationlist(@Body body: ZiXunLocationBody): ApiResponse<ZiXunLocationResponse>

    /**
     * location goes in the URL query string, while the credentials stay in the JSON body of the
     * same request.
     */
    @POST("Zixun/getzixunclass")
    suspend fun getzixunclass(@Query("location") location: Int, @Body body: AuthBody): ApiResponse<MutableList<ZiXunClassData>>

    @POST("Zixun/getzixunlist")
    suspend fun getzixunlist(@Body body: ZiXunListBody): ApiResponse<ZiXunInfoResponse>

    /**
     * The data comes back as a MutableList, so callers can modify the decoded list in place.
     */
    @POST("Urls/getIndexUrls")
    suspend fun getIndexUrls(@Body body: AuthBody): ApiResponse<MutableList<IndexUrlsData>>

    @POST("xcx/index")
    suspend fun getXcx(@Body body: AuthBody): ApiResponse<List<XcxData>>

    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
