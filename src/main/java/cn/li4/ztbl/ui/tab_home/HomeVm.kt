/*
 * Loads the home tab's data by starting nine repository requests at once on the IO dispatcher,
 * then awaiting them one by one and handing each non-null result to its matching callback. The
 * caller passes one callback per data kind to refreshHomeData. A request that yields null never
 * fires its callback. Callbacks run in await order, not in the order the requests finish.
 */
package cn.li4.ztbl.ui.tab_home

import android.app.Application
import cn.li4.lib_base.network.coroutineNet.BaseCoroutineViewModel
import cn.li4.lib_base.util.DateTools
import cn.li4.ztbl.base.ApiRepository
import cn.li4.ztbl.data.BannerData
import cn.li4.ztbl.data.ChangecslistData
import cn.li4.ztbl.data.GxstData
import cn.li4.ztbl.data.IndexUrlsData
import cn.li4.ztbl.data.LeftDayResponse
import cn.li4.ztbl.data.MsgCountData
import cn.li4.ztbl.data.SignInCountResponse
import cn.li4.ztbl.data.UserPlanData
import cn.li4.ztbl.data.XcxData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Receives ApiRepository through Hilt constructor injection and passes the application on to
 * BaseCoroutineViewModel.
 */
@HiltViewModel
class HomeVm @Inject constructor(application: Application, private val apiRepository: ApiRepository) :
    BaseCoroutineViewModel(application) {

    /**
     * Callbacks fire in this order: sign count, day plan, left days, banner, gxst, changecs, index
     * urls, xcx, then msg count. A slow early request holds back the later callbacks even when
     * their data is already in.
     */
    fun refreshHomeData(
        blockSignCount: (Int) -> Unit,
        blockDayPlan: (Int, Int) -> Unit,
        blockLeftDays: (Int, Int) -> Unit,
        blockBanner: (List<BannerData>) -> Unit,
        blockGxst: (List<GxstData>) -> Unit,
        blockChangecs: (List<ChangecslistData>) -> Unit,
        blockIndexUrls: (List<IndexUrlsData>) -> Unit,
        blockMsgCount: (Int) -> Unit,
        blockXcx: (List<XcxData>) -> Unit
    ) {
        processMain {
            // All nine async blocks start before the first await, so the requests overlap and the
            // total wait is about that of the slowest one.
            val job1: Deferred<SignInCountResponse?> = async(Dispatchers.IO) {
                apiRepository.getSignInCount()
            }
            val job2: Deferred<List<UserPlanData>?> = async(Dispatchers.IO) {
                // Asks for the plan of the day that DateTools.getToday returns.
                apiRepository.getUserDayPlan(DateTools.getToday())
            }
            val job3: Deferred<LeftDayResponse?> = async(Dispatchers.IO) {
                apiRepository.getLeftDays()
            }
            val job4: Deferred<List<BannerData>?> = async(Dispatchers.IO) {
                apiRepository.getBanner("APP_SHUATI_INDEX")
            }
            val job5: Deferred<List<GxstData>?> = async(Dispatchers.IO) {
                apiRepository.getGxst()
            }
            val job6: Deferred<List<ChangecslistData>?> = async(Dispatchers.IO) {
                apiRepository.getchangecslist()
            }
            val job7: Deferred<List<IndexUrlsData>?> = async(Dispatchers.IO) {
                apiRepository.getIndexUrls()
            }
            val job8: Deferred<MsgCountData?> = async(Dispatchers.IO) {
                apiRepository.getUserMsg()
            }
            val job9: Deferred<List<XcxData>?> = async(Dispatchers.IO) {
                apiRepository.getXcx()
            }

            val signInCountResponse = job1.await()
            signInCountResponse?.let {
                blockSignCount(it.signInCount)
            }
            val dayPlanList = job2.await()
            dayPlanList?.let {
                // For example, five plans with two completed gives blockDayPlan(2, 5), and an
                // empty list gives (0, 0).
                if (it.isEmpty()) {
                    blockDayPlan(0, 0)
                } else {
                    blockDayPlan(it.count { it1 -> it1.isCompleted }, it.size)
                }
            }
            val leftDays = job3.await()
            // Passes the year first, then the day.
            leftDays?.let { blockLeftDays(it.year, it.day) }
            val bannerList = job4.await()
            bannerList?.let { blockBanner(it) }
            val gxst = job5.await()
            gxst?.let { blockGxst(it) }
            val changecslist = job6.await()
            changecslist?.let { blockChangecs(it) }
            val indexUrlsList = job7.await()
            indexUrlsList?.let { blockIndexUrls(it) }
            // job9 is awaited before job8, so the xcx callback comes before the unread message
            // count.
            val xcxList = job9.await()
            xcxList?.let { blockXcx(it) }
            val msgCount = job8.await()
            // Only total_unread is passed on.
            msgCount?.let { blockMsgCount(it.total_unread) }

        }
    }

}
