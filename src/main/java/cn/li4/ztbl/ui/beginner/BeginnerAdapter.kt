/*
 * Renders article items in one of two row layouts, chosen per item by whether it has a subtitle.
 * The view type decides which layout is inflated. convert works out the same type again to choose
 * which binding class to cast the holder to, so the two must stay in step.
 */
package cn.li4.ztbl.ui.beginner

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.loadCircleImageOfAny
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemBeginnerEncourageBinding
import cn.li4.zhentibanlv.databinding.ItemBeginnerIntroductionBinding
import cn.li4.ztbl.data.ZiXunInfoData

@Suppress("SENSELESS_COMPARISON")
class BeginnerAdapter : BaseBindingAdapter<ZiXunInfoData>() {

    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
    }

    /**
     * An item with a null or empty subtitle gets TYPE_TWO, and any other item gets TYPE_ONE.
     */
    override fun getItemViewType(position: Int, list: List<ZiXunInfoData>): Int {
        val data = list[position]
        return if (data.subtitle.isNullOrEmpty()) {
            TYPE_TWO
        } else {
            TYPE_ONE
        }
    }

    /**
     * Every type other than TYPE_ONE maps to the encourage layout.
     */
    override fun getLayoutId(layoutType: Int): Int {
        return if (layoutType == TYPE_ONE) {
            R.layout.item_beginner_introduction
        } else {
            R.layout.item_beginner_encourage
        }
    }

    override fun convert(holder: VH, data: ZiXunInfoData?, position: Int) {
        if (getItemViewType(position, items) == TYPE_ONE) {
            injectTypeOne(holder, data)
        } else {
            injectTypeTwo(holder, data)
        }
    }

    private fun injectTypeOne(holder: VH, data: ZiXunInfoData?) {
        val databind = holder.databind as ItemBeginnerIntroductionBinding
        databind.ivItemCover.loadImageOfAny(data?.listlimg)
        databind.tvItemTitle.text = data?.title
        databind.tvItemSubtitle.text = data?.subtitle
        // A missing read count is shown as 0.
        databind.tvItemReadCount.text = "${data?.readnum ?: 0} 　阅读"
    }

    private fun injectTypeTwo(holder: VH, data: ZiXunInfoData?) {
        val databind = holder.databind as ItemBeginnerEncourageBinding
        // This is the same listlimg field used in the other layout, here loaded as a circular
        // image.
        databind.ivItemAvatar.loadCircleImageOfAny(data?.listlimg)
        databind.tvItemTitle.text = data?.title
    }
}
