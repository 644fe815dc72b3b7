/*
 * Exposes each endpoint of the injected ApiService as a suspend function that a coroutine can
 * call. Every method builds its request body, then passes a lambda that calls restApi to an
 * inherited request helper, along with a "ApiRepository#..." tag. Most methods return only the
 * `data` field of the result, so the caller gets null whenever the helper returns null.
 * commitBookPl is the exception among request-based calls and returns the whole ApiResponse
 * envelope, while downloadFile uses request2.
 */
package cn.li4.ztbl.base

import android.app.Application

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

import javax.inject.Inject

import okhttp3.ResponseBody

/**
 * The Application is not stored here but handed straight to BaseRepository. restApi is the only
 * state and is shared by every call.
 */
class ApiRepository @Inject constructor(
    private val restApi: ApiService, application: Application
) : BaseRepository(application) {
    /**
     * Goes through request2 rather than request, so the raw body reaches the caller with no data
     * unwrapping; null when the download failed.
     */
    suspend fun downloadFile(url : String): ResponseBody? {
        // The tag string passed first names the call site for the helper. The lambda defers the
        // network call so the helper can run and wrap it.
        return request2("ApiRepository#downloadFile") {
            restApi.downloadFile(url)
        }
    }

    suspend fun getBanner(location : String): List<BannerData>? {
        // The tag here reads getHomeBanner rather than getBanner, so searching by this method's
        // name will not match it.
        return request("ApiRepository#getHomeBanner") { restApi.getBanner(BannerBody(location)) }?.data
    }

    suspend fun getXcx(): List<XcxData>? {
        // A fresh AuthBody is built for each call rather than reused, and the methods below that
        // take no arguments do the same.
        return request("ApiRepository#getXcx") { restApi.getXcx(AuthBody()) }?.data
    }

    suspend fun getSignInCount(): SignInCountResponse? {
        return request("ApiRepository#getSignInCount") { restApi.getSignInCount(AuthBody()) }?.data
    }

    suspend fun getUserMsg(): MsgCountData? {
        return request("ApiRepository#getUserMsg") { restApi.getUserMsg(AuthBody()) }?.data
    }

    suspend fun getLeftDays(): LeftDayResponse? {
        return request("ApiRepository#getLeftDays") { restApi.getLeftDays(AuthBody()) }?.data
    }

    suspend fun getUserDayPlan(day: String): List<UserPlanData>? {
        return request("ApiRepository#getUserDayPlan") {
            // The day string is passed as its own argument beside the AuthBody, not packed inside
            // it.
            restApi.getUserDayPlan(
                day,
                AuthBody()
            )
        }?.data
    }

    suspend fun getGxst(): List<GxstData>? {
        return request("ApiRepository#getGxst") { restApi.getGxst(AuthBody()) }?.data
    }

    suspend fun getchangecslist(): List<ChangecslistData>? {
        return request("ApiRepository#getchangecslist") { restApi.getchangecslist(AuthBody()) }?.data
    }

    suspend fun getIndexUrls(): List<IndexUrlsData>? {
        return request("ApiRepository#getIndexUrls") { restApi.getIndexUrls(AuthBody()) }?.data
    }

    suspend fun getmilestone(): List<MilestoneData>? {
        return request("ApiRepository#getmilestone") { restApi.getmilestone(AuthBody()) }?.data
    }

    suspend fun getzixunclass(): List<ZiXunClassData>? {
        // The first argument is fixed at 0, so callers cannot choose it.
        return request("ApiRepository#getzixunclass") { restApi.getzixunclass(0, AuthBody()) }?.data
    }

    /**
     * With the defaults, calling getzixunlist(5) requests page 1 with up to 100 entries for class
     * 5.
     */
    suspend fun getzixunlist(classId : Int,page : Int = 1,limit : Int = 100): ZiXunInfoResponse? {
        return request("ApiRepository#getzixunlist") { restApi.getzixunlist(ZiXunListBody(classId,page,limit)) }?.data
    }

    /**
     * Callers that omit booktag get the "语法" tag.
     */
    suspend fun getBooksIndex(booktag : String = "语法"): BooksIndexResponse? {
        return request("ApiRepository#getBooksIndex") { restApi.getBooksIndex(BooksIndexBody(booktag)) }?.data
    }

    suspend fun getBooksShow(id : Int): BooksShowResponse? {
        return request("ApiRepository#getBooksShow") { restApi.getBooksShow(BooksShowBody(id)) }?.data
    }

    suspend fun commitBookPl(body : BooksPlBody): ApiResponse<List<String>>? {
        // No `.data` unwrapping here, so the caller can inspect the full response and not only its
        // payload.
        return request("ApiRepository#commitBookPl") { restApi.commitBookPl(body) }
    }

    suspend fun getzixunlocationlist(location : Int): ZiXunLocationResponse? {
        return request("ApiRepository#getzixunlocationlist") { restApi.getzixunlocationlist(ZiXunLocationBody(location)) }?.data
    }

    suspend fun getzhenticlass(): ZhentiClassResponse? {
        return request("ApiRepository#getzhenticlass") { restApi.getzhenticlass(AuthBody()) }?.data
    }

    suspend fun getzhentilist(
        classid: Int?,
        years: String?,
        stext: String?,
        page: Int?,
    ): ZhentiListResponse? {
        // All four filters are nullable and go into ZhengTiListBody unchanged, so a null filter
        // reaches the body as null.
        return request("ApiRepository#getzhentilist") { restApi.getzhentilist(ZhengTiListBody(classid, years, stext, page)) }?.data
    }

    suspend fun getzhentidetail(id : Int): ZhenTiData? {
        // Returns a single ZhenTiData, unlike the list-returning calls above.
        return request("ApiRepository#getzhentidetail") { restApi.getzhentidetail(ZhengTiDetailBody(id)) }?.data
    }
}
