/*
 * Binds BaseQuickAdapter rows through data binding. onCreateViewHolder inflates the layout that
 * getLayoutId picks for the view type and wraps the binding in VH. onBindViewHolder passes the
 * holder, item and position to the subclass's convert. setData replaces items and uses an empty
 * list when given null.
 */
package cn.li4.lib_base.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseBindingAdapter<T> : BaseQuickAdapter<T, BaseBindingAdapter.VH>() {

    class VH(val databind: ViewDataBinding) : RecyclerView.ViewHolder(databind.root)

    abstract fun getLayoutId(layoutType: Int): Int
    abstract fun convert(holder: VH, data: T?, position: Int)


    fun setData(data: List<T>?) {
        items = data ?: ArrayList()
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        // With attachToRoot false, the parent supplies layout params and RecyclerView attaches the
        // view itself.
        return VH(DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: T?) {
        // A null item reaches convert as is.
        convert(holder, item, position)
    }
}
