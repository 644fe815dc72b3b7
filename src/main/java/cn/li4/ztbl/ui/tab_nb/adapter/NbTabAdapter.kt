/*
 * Binds news items into the single item_nb_tab row, showing the list image, the title and the read
 * count. The read count falls back to 0 when the item or its readnum is null.
 */
package cn.li4.ztbl.ui.tab_nb.adapter

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemNbTabBinding
import cn.li4.ztbl.data.ZiXunInfoData

class NbTabAdapter : BaseBindingAdapter<ZiXunInfoData>() {
    override fun convert(holder: VH, data: ZiXunInfoData?, position: Int) {
        val binding = holder.databind as ItemNbTabBinding
        binding.ivItemPic.loadImageOfAny(data?.listlimg)
        binding.tvItemViewCount.text = "${data?.readnum ?: 0}"
        binding.tvItemTitle.text=data?.title
    }

    override fun getLayoutId(layoutType: Int): Int {
        return R.layout.item_nb_tab
    }
}
