/*
 * Keeps one MutableLiveData per string tag in an insertion-ordered map, creating it on first
 * lookup.
 */
package cn.li4.lib_base.livedata

import androidx.lifecycle.MutableLiveData

class LiveDataBus {

    var mBus: MutableMap<String, MutableLiveData<Any>> = LinkedHashMap()

    /**
     * 获取或创建MutableLiveData
     *
     *
     * 不在map中，则创建
     *
     * @param tag
     * @return
     */
    fun with(tag: String): MutableLiveData<Any> {
        if (!mBus.containsKey(tag)) {
            mBus[tag] = MutableLiveData()
        }
        return mBus[tag]!!
    }

    fun clear(tag: String) {
        if (!mBus.containsKey(tag)) {
            return
        }
        // A later with() for this tag builds a new LiveData, so observers of the removed one get
        // no further values.
        mBus.remove(tag)
    }
}
