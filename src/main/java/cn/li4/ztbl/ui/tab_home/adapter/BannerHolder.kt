/*
 * Keeps the image view of one banner item, looked up once when the holder is built.
 */
package cn.li4.ztbl.ui.tab_home.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.li4.zhentibanlv.R

class BannerHolder(view: View) : RecyclerView.ViewHolder(view) {
    var imageView: ImageView = view.findViewById(R.id.iv_item_image)
}
