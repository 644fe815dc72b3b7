/*
 * Builds a fragment's ViewBinding on first read and caches it until the view lifecycle reaches
 * ON_DESTROY. On the fragment's ON_CREATE it subscribes to viewLifecycleOwnerLiveData and adds an
 * observer to each new view lifecycle. That observer clears the cached binding when the view is
 * destroyed, so the next view gets a fresh binding.
 */
package cn.li4.lib_base.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import cn.li4.lib_base.widget.MaskViewGroup
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    val fragment: Fragment,
    val viewBindingFactory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null
    private var isDestroyViewed: Boolean = false

    init {
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                    viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                        fun onCreate(owner: LifecycleOwner) {
                            isDestroyViewed = false
                        }
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy(owner: LifecycleOwner) {
                            isDestroyViewed = true
                            binding = null
                        }
                    })
                }
            }
        }
        )
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }

        // viewLifecycleOwner throws when the fragment has no view, and isAtLeast(INITIALIZED)
        // holds for every state except DESTROYED.
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Should not attempt to get bindings when Fragment views are destroyed.")
        }
        // 根布局为 MaskViewGroup 时取其第一个子 View
        val rootView = (thisRef.requireView() as? MaskViewGroup)?.getChildAt(0)
            ?: thisRef.requireView()
        // The result is cached, so later reads return the same binding until ON_DESTROY of the
        // view lifecycle clears it.
        return viewBindingFactory(rootView).also { this.binding = it }
    }
}
