/*
 * Binds each BookData into an item_book row: cover image, title, a description and a sales line
 * built from template strings kept in the views' tags, and a price with a bold, coloured amount
 * appended. The first three positions get a rank badge image, and every later row hides it.
 */
package cn.li4.ztbl.ui.evaluation.adapter

import android.graphics.Typeface
import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.invisible
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.lib_base.ktx.visible
import cn.li4.lib_base.ktx.appendColorAndTypeSpan
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemBookBinding
import cn.li4.ztbl.data.BookData

class BookAdapter : BaseBindingAdapter<BookData>() {
    override fun convert(holder: VH, data: BookData?, position: Int) {
        val bind = holder.databind as ItemBookBinding
        bind.ivItemPic.loadImageOfAny(data?.cover)
        bind.tvItemTitle.text = data?.title
        // The tag must be a String with three format slots, or the cast throws. Null fields become
        // empty strings.
        bind.tvItemDesc.text = (bind.tvItemDesc.tag as String).format(
            data?.upyear ?: "",
            data?.zuozhe ?: "",
            data?.chubanshe ?: ""
        )
        // Resetting the text to the tag before appending stops a recycled row from keeping the
        // earlier price. A null price shows as 0元.
        bind.tvItemPrice.text = bind.tvItemPrice.tag as String
        bind.tvItemPrice.appendColorAndTypeSpan(
            "${data?.price ?: 0}元",
            R.color.base_red_ff2c,
            Typeface.BOLD
        )
        bind.tvItemSaleCount.text =
            (bind.tvItemSaleCount.tag as String).format(data?.xiaoliang ?: "")
        // The badge is made visible first because a recycled view may have been hidden by an
        // earlier row at position 3 or later.
        bind.ivItemNo.visible()
        when (position) {
            0 -> {
                bind.ivItemNo.setImageResource(R.mipmap.icon_no_1)
            }
            1 -> {
                bind.ivItemNo.setImageResource(R.mipmap.icon_no_2)
            }
            2 -> {
                bind.ivItemNo.setImageResource(R.mipmap.icon_no_3)
            }
            else -> {
                bind.ivItemNo.invisible()
            }
        }
    }

    override fun getLayoutId(layoutType: Int): Int = R.layout.item_book
}
