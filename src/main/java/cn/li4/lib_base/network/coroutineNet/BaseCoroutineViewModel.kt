/*
 * Adds two observable channels to BaseViewModel: an Int liveData, and errorAction, which carries
 * AppException instances to observers.
 */
package cn.li4.lib_base.network.coroutineNet

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cn.li4.lib_base.base.BaseViewModel
import cn.li4.lib_base.network.coroutineNet.error.AppException

open class BaseCoroutineViewModel(application: Application) : BaseViewModel(application) {
    val liveData: MutableLiveData<Int> = MutableLiveData()
    val errorAction = MutableLiveData<AppException>()
}
