package cn.li4.ztbl.ui.tab_nb

import android.app.Application
import cn.li4.lib_base.network.coroutineNet.BaseCoroutineViewModel
import cn.li4.ztbl.base.ApiRepository
import cn.li4.ztbl.data.MilestoneData
import cn.li4.ztbl.data.ZiXunClassData
import cn.li4.ztbl.data.ZiXunInfoData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel of the 上岸 tab. Like HomeVm, a section whose result is null gets no callback.
 */
@HiltViewModel
class NbVm @Inject constructor(application: Application, private val apiRepository: ApiRepository) :
    BaseCoroutineViewModel(application) {

    /** 资讯分类，tab 的标题 */
    val tabData = ArrayList<ZiXunClassData>()

    fun getLeftDays(callback: (year: Int, days: Int) -> Unit) {
        processMain {
            apiRepository.getLeftDays()?.let { callback(it.year, it.day) }
        }
    }

    /**
     * The milestones, followed by the row with id -1 that NbMilestoneAdapter shows as the end image.
     */
    fun getmilestone(callback: (milestones: List<MilestoneData>) -> Unit) {
        processMain {
            apiRepository.getmilestone()?.let { callback(it + MilestoneData(-1)) }
        }
    }

    /**
     * Fills tabData with the article classes, then gives the articles of the first class.
     */
    fun requestTabData(callback: (tabInfos: List<ZiXunInfoData>?) -> Unit) {
        processMain {
            val classes = apiRepository.getzixunclass()
            if (classes.isNullOrEmpty()) return@processMain
            tabData.apply {
                clear()
                addAll(classes)
            }
            callback(apiRepository.getzixunlist(tabData[0].id)?.data)
        }
    }

    fun getMsgCount(callback: (totalCount: Int) -> Unit) {
        processMain {
            apiRepository.getUserMsg()?.let { callback(it.total_unread) }
        }
    }

    fun getZiXunList(classId: Int, callback: (zixunList: List<ZiXunInfoData>?) -> Unit) {
        processMain {
            callback(apiRepository.getzixunlist(classId)?.data)
        }
    }
}
