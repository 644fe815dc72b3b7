/*
 * Gives process-wide access to one shared LiveDataBus, with synchronized calls, so callers using
 * the same tag share one LiveData.
 */
package cn.li4.lib_base.livedata

import androidx.lifecycle.MutableLiveData

object GlobalBus {

    private val liveDataBus: LiveDataBus = LiveDataBus()

    /**
     * 获取LiveData
     *
     * @param tag
     * @return
     */
    @Synchronized
    fun with(tag: String): MutableLiveData<Any> {
        return liveDataBus.with(tag)
    }

    @Synchronized
    fun clear(tag: String) {
        liveDataBus.clear(tag)
    }
}
