/*
 * Binds each ChangecslistData row into the item_single_picture layout as a single image, loaded
 * either from a bundled drawable or from the row's learnimgpath.
 */
package cn.li4.ztbl.ui.tab_home.adapter

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemSinglePictureBinding
import cn.li4.ztbl.data.ChangecslistData

class SingleImageAdapter : BaseBindingAdapter<ChangecslistData>() {
    override fun convert(holder: VH, data: ChangecslistData?, position: Int) {
        (holder.databind as ItemSinglePictureBinding).run {
            // An id of 0 shows the bundled drawable; null data fails this check and goes to the
            // else branch with a null path.
            if (data?.id == 0) {
                ivItemPic.loadImageOfAny(R.drawable.icon_my_word)
            } else {
                ivItemPic.loadImageOfAny(data?.learnimgpath)
            }
        }
    }

    override fun getLayoutId(layoutType: Int): Int {
        return R.layout.item_single_picture
    }
}
