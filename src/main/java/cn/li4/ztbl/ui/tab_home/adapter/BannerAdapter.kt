/*
 * Fills a banner with images: onCreateHolder inflates item_banner into a BannerHolder, and
 * onBindView loads each BannerData's cover image into that holder's image view.
 */
package cn.li4.ztbl.ui.tab_home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.zhentibanlv.R
import cn.li4.ztbl.data.BannerData

class BannerAdapter : com.youth.banner.adapter.BannerAdapter<BannerData, BannerHolder>(null) {
    override fun onBindView(
        holder: BannerHolder?,
        data: BannerData?,
        position: Int,
        size: Int
    ) {
        // Safe calls let a null holder skip binding; null data passes a null URL to the image
        // loader.
        holder?.imageView?.run {
            loadImageOfAny(data?.coverImgUrl)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerHolder(itemView)
    }
}
