/*
 * Binds each GxstData row into the item_shua_ti layout: a picture chosen by row position, the
 * title, the subtitle and a done/total counter with a matching progress bar.
 */
package cn.li4.ztbl.ui.tab_home.adapter

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemShuaTiBinding
import cn.li4.ztbl.data.GxstData

class GxstAdapter : BaseBindingAdapter<GxstData>() {
    override fun convert(holder: VH, data: GxstData?, position: Int) {
        (holder.databind as ItemShuaTiBinding).run {
            // Only positions 0 to 2 get their own picture; position 3 and every later row share
            // the fourth one.
            val drawableId = when (position) {
                0 -> R.mipmap.img_gxst_1
                1 -> R.mipmap.img_gxst_2
                2 -> R.mipmap.img_gxst_3
                else -> R.mipmap.img_gxst_4
            }
            ivItemPic.setImageResource(drawableId)
            tvItemTitle.text = data?.newtitle
            tvItemDesc.text = data?.subtitle
            // Null data or null counts show as 0; for example, done 3 and total 10 shows "3/10".
            tvProgress.text = "${data?.done ?: 0}/${data?.total ?: 0}"
            // max is set before progress so the new progress is clamped against the new max, not
            // the old one.
            pbItemProgress.max = data?.total ?: 0
            pbItemProgress.progress = data?.done ?: 0
        }
    }

    override fun getLayoutId(layoutType: Int): Int {
        return R.layout.item_shua_ti
    }
}
