/*
 * Gives fragments, activities and view holders a viewBinding delegate: fragments use the
 * lifecycle-aware delegate, while activities and view holders use unsynchronized lazy values that
 * bind once and keep the binding for the owner's life.
 */
package cn.li4.lib_base.util

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> Fragment.viewBinding(viewBindingFactory: (View) -> T): FragmentViewBindingDelegate<T> {
    return FragmentViewBindingDelegate(this, viewBindingFactory)
}

fun <T : ViewBinding> AppCompatActivity.viewBinding(bindingInflater: (LayoutInflater) -> T) =
    lazy(LazyThreadSafetyMode.NONE) { bindingInflater.invoke(layoutInflater) }

fun <T : ViewBinding> RecyclerView.ViewHolder.viewBinding(viewBindingFactory: (View) -> T) =
    lazy(LazyThreadSafetyMode.NONE) { viewBindingFactory(itemView) }
