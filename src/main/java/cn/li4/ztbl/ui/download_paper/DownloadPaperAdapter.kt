/*
 * Binds each paper entry to its item row, showing the name, the subject class name and a download
 * count that falls back to 0 when the data or the count is null.
 */
package cn.li4.ztbl.ui.download_paper

import cn.li4.lib_base.base.adapter.BaseBindingAdapter
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ItemDownloadPaperBinding
import cn.li4.ztbl.data.ZhenTiData

class DownloadPaperAdapter : BaseBindingAdapter<ZhenTiData>() {

    override fun convert(
        holder: VH,
        data: ZhenTiData?,
        position: Int
    ) {
        // This cast relies on the item_download_paper layout from getLayoutId producing this
        // binding type.
        val binding = holder.databind as ItemDownloadPaperBinding
        binding.tvItemName.text = data?.name
        binding.tvItemSubject.text = data?.classname
        binding.tvItemDownloadCount.text = "下载　${data?.shwodownnum ?: 0}"
    }

    override fun getLayoutId(layoutType: Int): Int = R.layout.item_download_paper
}
