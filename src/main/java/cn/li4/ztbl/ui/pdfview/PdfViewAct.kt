/*
 * Shows a PDF named by the launching intent: loadData reads the title and URL extras, sets the
 * title bar and passes a non-empty URL to initPdf. initPdf downloads the whole file into a byte
 * array on the IO dispatcher, then hands those bytes to the PDF view, set for vertical scrolling
 * with pages fitted to the view width. A missing URL and a failed download both end with a tip,
 * and the viewer is never loaded.
 */
package cn.li4.ztbl.ui.pdfview

import android.os.Bundle
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.L
import cn.li4.lib_base.util.KeyConfig
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.ActPdfViewBinding
import com.github.barteksc.pdfviewer.util.FitPolicy
import dagger.hilt.android.AndroidEntryPoint
import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@AndroidEntryPoint(BaseActivity::class)
class PdfViewAct(
    private val layoutId: Int = R.layout.act_pdf_view
) : Hilt_PdfViewAct<ActPdfViewBinding>() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(KeyConfig.KEY_TITLE)
        val pdfUrl = intent.getStringExtra(KeyConfig.KEY_URL)
        // Falls back to a fixed default title when the title extra is absent.
        dataBind.titleBar.setTitle(title ?: "预览")

        // Both null and empty URLs stop here, so initPdf only ever gets a non-empty string.
        if (pdfUrl.isNullOrEmpty()) {
            tip("PDF源数据异常")
            return
        }

        initPdf(pdfUrl)

    }

    private fun initPdf(pdfUrl: String) {
        // withContext is a suspend call, so the processMain block must run as a coroutine; the
        // return@processMain below leaves only this block, not loadData.
        processMain {
            // Download the PDF off the main thread; null when the server does not answer 200
            val bytes = withContext(Dispatchers.IO){
                val conn = URL(pdfUrl).openConnection() as HttpURLConnection
                try {
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        // readBytes holds the whole body in memory at once; use closes the stream
                        // before the finally block disconnects.
                        BufferedInputStream(conn.inputStream).use { it.readBytes() }
                    } else {
                        null
                    }
                } finally {
                    // Disconnects on the 200 path, on the non-200 path and when reading throws.
                    conn.disconnect()
                }
            }
            // Runs only after the download step finishes; a non-200 reply shows a tip instead of
            // loading the viewer.
            if (bytes == null) {
                tip("PDF加载失败")
                return@processMain
            }
            // The builder settings only take effect when load() is called at the end; the
            // listeners only log page changes, scroll offsets and errors.
            dataBind.pdfView
                .fromBytes(bytes)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange { page, pageCount ->
                    L.e("page = $page    pageCount = $pageCount")
                }
                .onPageScroll { page, positionOffset ->
                    L.e("page = $page    positionOffset = $positionOffset")
                }
                .onError { thorwable ->
                    L.e("thorwable = $thorwable")
                }
                .onPageError { page, thorwable ->
                    L.e("page = $page thorwable = $thorwable")
                }
                .enableAntialiasing(true)
                .spacing(10) // in dp
                .autoSpacing(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(false)
                .pageSnap(false)
                .pageFling(false)
                .nightMode(false)
                .load()
        }
    }
}
