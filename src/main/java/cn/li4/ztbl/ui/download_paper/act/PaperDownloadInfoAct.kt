/*
 * Loads one paper's details through PaperDownloadVm, fills the title and info lines, previews the
 * PDF in the page and wires the preview and the download button. The preview fetches the whole
 * file into memory itself. The download goes through the ViewModel to a file in the external cache
 * and then hands it to another app by a content URI. Both start only after the detail request
 * returns a paper; on null the user gets a tip and nothing is wired.
 */
package cn.li4.ztbl.ui.download_paper.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.L
import cn.li4.lib_base.ktx.startAct
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActPaperDownloadInfoBinding
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.ztbl.data.ZhenTiData
import cn.li4.ztbl.ui.download_paper.PaperDownloadVm
import cn.li4.ztbl.ui.pdfview.PdfViewAct
import com.github.barteksc.pdfviewer.util.FitPolicy
import dagger.hilt.android.AndroidEntryPoint
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 真题详情：试卷信息、PDF 预览和下载（started with the paper's id in "key_id").
 */
@AndroidEntryPoint(BaseActivity::class)
class PaperDownloadInfoAct(private val layoutId: Int = R.layout.act_paper_download_info) :
    Hilt_PaperDownloadInfoAct<ActPaperDownloadInfoBinding>() {

    /**
     * Read once on first use; a missing extra gives 0, which is still sent to the detail request.
     */
    private val id: Int by lazy { intent.getIntExtra(KeyConfig.KEY_ID, 0) }
    private val paperVm: PaperDownloadVm by viewModels()

    override fun getLayoutId(): Int = layoutId

    override fun loadData(savedInstanceState: Bundle?) {
        paperVm.getzhentidetail(id) { paper ->
            if (paper == null) {
                tip("试卷信息获取失败")
                return@getzhentidetail
            }
            dataBind.titleBar.setTitle(paper.name)
            dataBind.tvPaperName.text = paper.name
            dataBind.tvPaperInfo.text =
                "${paper.years}年　${paper.classname ?: ""}　${paper.filesize ?: ""}　${paper.source ?: ""}"
            dataBind.tvPaperDownloadCount.text = "下载　${paper.shwodownnum}"
            initPdf(paper.filepath)
            dataBind.pdfView.setOnClickListener {
                startAct(PdfViewAct::class.java, KeyConfig.KEY_TITLE to paper.name, KeyConfig.KEY_URL to paper.filepath)
            }
            dataBind.actionDownload.setOnClickListener { download(paper) }
        }
    }

    private fun download(paper: ZhenTiData) {
        val pdfurl = paper.filepath
        if (pdfurl.isNullOrEmpty()) {
            tip("PDF源数据异常")
            return
        }
        // Separators in the name become underscores so the file lands directly in the cache
        // directory; a missing name falls back to a fixed title.
        val path = externalCacheDir.toString() + File.separator + (paper.name ?: "真题试卷").replace(File.separator, "_") + ".pdf"
        paperVm.downloadPdfFile(this, path, pdfurl) { file ->
            if (file == null) {
                ToastUtil.toast(this, "下载失败")
                return@downloadPdfFile
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The grant flags let the viewing app open the content URI without needing access
                // to this app's storage.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority must match a FileProvider declared for this package, otherwise
                // getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
                intent.setDataAndType(uri, "application/pdf")
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtil.toast(this, "sorry附件不能打开，请下载相关软件！")
            }
        }
    }

    private fun initPdf(pdfUrl: String?) {
        if (pdfUrl.isNullOrEmpty())
            return
        processMain {
            // The blocking connection and read run on Dispatchers.IO. Any status other than 200
            // yields null instead of bytes, and the connection is closed either way.
            val input = withContext(Dispatchers.IO) {
                val httpConn = URL(pdfUrl).openConnection() as HttpURLConnection
                try {
                    if (httpConn.responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedInputStream(httpConn.inputStream).use { it.readBytes() }
                    } else null
                } finally {
                    httpConn.disconnect()
                }
            }
            // Back from withContext, the view is set up for vertical scrolling from the first
            // page, with each page fitted to the width and load errors only logged.
            dataBind.pdfView.fromBytes(input)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .defaultPage(0)
                .onError { t -> L.e("thorwable = $t") }
                .pageFitPolicy(FitPolicy.WIDTH)
                .load()
        }
    }
}
