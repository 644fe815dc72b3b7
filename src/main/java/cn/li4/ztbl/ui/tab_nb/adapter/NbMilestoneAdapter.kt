/*
 * Binds a milestone timeline list using two row layouts. Entries whose id is -1 get an image-only
 * placeholder row, and every other entry gets a dated row with a name, a month, sized connector
 * views and a walking marker. The colors of each dated row depend on one boundary: the first item
 * in the whole list whose isshow is 1. Rows before that item are lit white, rows after it stay
 * black, and the boundary row itself is split between the two.
 */
package cn.li4.ztbl.ui.tab_nb.adapter

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.getDp
import cn.li4.lib_base.ktx.gone
import cn.li4.lib_base.ktx.invisible
import cn.li4.lib_base.ktx.visible
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemMilestoneBinding
import cn.li4.zhentibanlv.databinding.ItemMilestoneLastImgBinding
import cn.li4.zhentibanlv.utils.DensityUtil
import cn.li4.ztbl.data.MilestoneData

class NbMilestoneAdapter : BaseBindingAdapter<MilestoneData>() {

    /**
     * Picks the row type from the item's id, so an id of -1 always gets the placeholder layout.
     */
    override fun getItemViewType(position: Int, list: List<MilestoneData>): Int {
        return if (list[position].id==-1) {
            TYPE_HOLDER
        } else {
            TYPE_DATE
        }
    }
    override fun convert(holder: VH, data: MilestoneData?, position: Int) {
        // Derives the type again from items so that the binding cast below matches the layout
        // getLayoutId inflated for this position.
        if (getItemViewType(position, items) != TYPE_HOLDER) {
            val binding = holder.databind as ItemMilestoneBinding
            binding.tvItemName.text = data?.content
            binding.tvItemMonth.text = data?.month
            //设置圆点
            binding.viewMiddle.apply {
                // Sizes are in dp and depend on the device class: on a tablet the widths are 100,
                // 50 and 50, otherwise 80, 40 and 40. Assigning layoutParams back makes the view
                // apply the new width.
                val viewLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                if (DensityUtil.isPad(context)){
                    viewLayoutParams.width = 100.getDp().toInt()
                }else{
                    viewLayoutParams.width = 80.getDp().toInt()
                }

                layoutParams = viewLayoutParams
            }
            binding.viewMiddle1.apply {
                val viewLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                if (DensityUtil.isPad(context)){
                    viewLayoutParams.width = 50.getDp().toInt()
                }else{
                    viewLayoutParams.width = 40.getDp().toInt()
                }
                layoutParams = viewLayoutParams
            }
            binding.viewMiddle2.apply {
                val viewLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                if (DensityUtil.isPad(context)){
                    viewLayoutParams.width = 50.getDp().toInt()
                }else{
                    viewLayoutParams.width = 40.getDp().toInt()
                }
                layoutParams = viewLayoutParams
            }

            binding.holderCycle.apply {
                setOnClickListener {

                }
            }
            // The boundary is searched over the whole list on every bind, so a change to any
            // item's isshow needs all rows rebound, not only that one.
            val index = items.indexOfFirst {
                it.isshow == 1
            }
            // No item has isshow set to 1, so every part of the row is black.
            if (index < 0) {//全黑
                binding.holderCycle.refreshSolid(Color.BLACK)
                binding.viewMiddle1.setBackgroundColor(Color.BLACK)
                binding.viewMiddle2.setBackgroundColor(Color.BLACK)
                binding.viewStart.refreshSolid(Color.BLACK)
                binding.viewEnd.refreshSolid(Color.BLACK)
            } else if (index == items.lastIndex) {//全部点亮
                binding.holderCycle.refreshSolid(Color.WHITE)
                binding.viewMiddle1.setBackgroundColor(Color.WHITE)
                binding.viewMiddle2.setBackgroundColor(Color.WHITE)
                binding.viewStart.refreshSolid(Color.WHITE)
                binding.viewEnd.refreshSolid(Color.WHITE)
            } else {//色块大于小于和内容
                if (position > index) {
                    if (position==items.lastIndex){
                        binding.viewEnd.refreshSolid(Color.BLACK)
                    }
                    binding.holderCycle.refreshSolid(Color.BLACK)
                    binding.viewMiddle1.setBackgroundColor(Color.BLACK)
                    binding.viewMiddle2.setBackgroundColor(Color.BLACK)
                } else if (position == index) {
                    binding.holderCycle.refreshSolid(Color.WHITE)
                    binding.viewMiddle1.setBackgroundColor(Color.WHITE)
                    binding.viewMiddle2.setBackgroundColor(Color.BLACK)
                } else {
                    binding.holderCycle.refreshSolid(Color.WHITE)
                    binding.viewMiddle1.setBackgroundColor(Color.WHITE)
                    binding.viewMiddle2.setBackgroundColor(Color.WHITE)
                }
            }
            // Only the first row shows the start cap, and viewEnd is hidden on every row.
            if (position == 0) {
                binding.viewStart.visible()
                binding.viewEnd.gone()
            } else if (position == items.lastIndex - 1) {
                binding.viewStart.gone()
                binding.viewEnd.gone()
            } else {
                binding.viewStart.gone()
                binding.viewEnd.gone()
            }
            // Uses invisible rather than gone, so the marker keeps its space and the rows stay
            // aligned.
            if (data?.isshow == 1) {
                binding.ivItemWalk.visible()
            } else {
                binding.ivItemWalk.invisible()
            }
        } else {
            val binding = holder.databind as ItemMilestoneLastImgBinding
            binding.ivItemLastImg.setImageResource(R.mipmap.icon_vector)
        }
    }

    override fun getLayoutId(layoutType: Int): Int {
        return if (layoutType == TYPE_HOLDER) {
            R.layout.item_milestone_last_img
        } else {
            R.layout.item_milestone
        }
    }

    /**
     * These type constants connect getItemViewType, convert and getLayoutId.
     */
    companion object {
        private const val TYPE_DATE = 2
        private const val TYPE_HOLDER = 3

    }
}
