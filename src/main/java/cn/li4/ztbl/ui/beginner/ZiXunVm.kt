/*
 * A Hilt-injected view model passes a location number to the repository's list request and hands
 * the response, which may be null, to the caller's callback.
 */
package cn.li4.ztbl.ui.beginner

import android.app.Application
import cn.li4.lib_base.network.coroutineNet.BaseCoroutineViewModel
import cn.li4.ztbl.base.ApiRepository
import cn.li4.ztbl.data.ZiXunLocationResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ZiXunVm @Inject constructor(
    application: Application,
    private val apiRepository: ApiRepository
) : BaseCoroutineViewModel(application) {


    fun getzixunlocationlist(location:Int,callback: (ZiXunLocationResponse?) -> Unit) {
        // The callback is invoked inside processMain's block, after the repository call returns.
        processMain {
            val response = apiRepository.getzixunlocationlist(location)
            callback(response)
        }
    }
}
