/*
 * Fills each item_pingjia row from a PingLunData: circular avatar, nickname, a rating from zonghe,
 * the review text and a formatted time.
 */
package cn.li4.ztbl.ui.evaluation.adapter

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.loadCircleImageOfAny
import cn.li4.lib_base.util.DateTools
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemPingjiaBinding
import cn.li4.ztbl.data.PingLunData

class EvaluateAdapter : BaseBindingAdapter<PingLunData>() {
    override fun convert(holder: VH, data: PingLunData?, position: Int) {
        val bind = holder.databind as ItemPingjiaBinding
        bind.ivItemAvatar.loadCircleImageOfAny(data?.headimg)
        bind.tvItemName.text = data?.nickname
        bind.rbPingfen.setSelectedNumber(data?.zonghe?.toInt() ?: 0)
        bind.tvItemPingjia.text = data?.pingjia
        // addtime is treated as seconds and turned into milliseconds, so 1 becomes 1000. A null
        // addtime gives 0.
        bind.tvItemTime.text =
            DateTools.longToString((data?.addtime ?: 0L) * 1000, "yyyy-MM-dd HH:mm")
    }

    override fun getLayoutId(layoutType: Int): Int = R.layout.item_pingjia
}
