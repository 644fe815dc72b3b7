/*
 * Shows a book's details from the activity-scoped BookVm once that model reports success, and
 * offers a PDF preview and a download. onLazyLoad registers the observer, and injectBookInfo then
 * fills the labelled text views and the HTML introduction and sets the click handlers. initPdf
 * fetches the preview bytes on the IO dispatcher and passes them to the pdf view. Downloads go
 * through the shared PaperDownloadVm, and the saved file is opened in another app through a
 * FileProvider content URI.
 */
package cn.li4.ztbl.ui.evaluation.frag

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.annotation.LayoutRes
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import cn.li4.lib_base.base.BaseViewModel
import cn.li4.lib_base.ktx.L
import cn.li4.lib_base.ktx.appendForegroundColorSpan
import cn.li4.lib_base.ktx.loadImageOfAny
import cn.li4.lib_base.ktx.startAct
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.databinding.FragBookInfoBinding
import cn.li4.zhentibanlv.utils.CommentAppUtil
import cn.li4.zhentibanlv.utils.ToastUtil
import cn.li4.ztbl.ui.download_paper.PaperDownloadVm
import cn.li4.ztbl.ui.evaluation.BookVm
import cn.li4.ztbl.ui.pdfview.PdfViewAct
import com.github.barteksc.pdfviewer.util.FitPolicy
import cn.li4.lib_base.base.frag.BaseFragment
import cn.li4.lib_base.util.KeyConfig
import dagger.hilt.android.AndroidEntryPoint
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@AndroidEntryPoint(BaseFragment::class)
class BookInfoFrag(@LayoutRes private val layoutId: Int = R.layout.frag_book_info) :
    Hilt_BookInfoFrag<FragBookInfoBinding>() {

    override fun getLayoutId(): Int = layoutId

    /**
     * Both view models are scoped to the host activity, so their state is shared with the activity
     * and its other fragments.
     */
    private val paperVm by activityViewModels<PaperDownloadVm>()
    private val vm by activityViewModels<BookVm>()

    override fun onLazyLoad() {
        // Only EVENT_SUCCESS is handled and other events are ignored. Each success runs
        // injectBookInfo again, which reassigns the listeners and fetches the preview again.
        vm.liveData.observe(this) {
            when (it) {
                BaseViewModel.EVENT_SUCCESS -> {
                    injectBookInfo()
                }
            }
        }
    }

    private fun injectBookInfo() {
        // The book may be null. Text fields then fall back to an empty string and the price falls
        // back to 0.
        val book = vm.bookInfoData?.book
        //页面赋值
        dataBind.ivBookCover.loadImageOfAny(book?.cover)

        dataBind.tvZuozhe.run {
            // Each view's tag must hold a String label, or the cast throws. The value is appended
            // after the label in base_dark_27. For a price of 39.9, the view shows the label
            // followed by "39.9元".
            text = tag as String
            appendForegroundColorSpan(
                book?.zuozhe ?: "",
                cn.li4.lib_base.R.color.base_dark_27
            )
        }
        dataBind.tvChubanshe.run {
            text = tag as String
            appendForegroundColorSpan(
                book?.chubanshe ?: "",
                cn.li4.lib_base.R.color.base_dark_27
            )
        }

        dataBind.tvSssj.run {
            text = tag as String
            appendForegroundColorSpan(
                book?.upyear ?: "", cn.li4.lib_base.R.color.base_dark_27
            )
        }
        dataBind.tvShoujia.run {
            text = tag as String
            appendForegroundColorSpan(
                "${book?.price ?: 0}元", cn.li4.lib_base.R.color.base_dark_27
            )
        }
        dataBind.tvXiaoliang.run {
            text = tag as String
            appendForegroundColorSpan(
                book?.xiaoliang ?: "",
                cn.li4.lib_base.R.color.base_dark_27
            )
        }


        // Adding a style to every img tag keeps images within the WebView width. A null
        // introduction loads an empty page.
        dataBind.wvJieshao.loadDataWithBaseURL(
            null,
            book?.jieshao?.replace(
                "<img",
                "<img style=\"max-width:100%;height:auto\""
            ) ?: "", "text/html",
            "utf-8", null
        )
        //pdf预览
        initPdf(book?.previewurl)
        // The title and preview URL are passed as extras, and either one can be null.
        dataBind.pdfView.setOnClickListener {
            startAct(
                this@BookInfoFrag,
                PdfViewAct::class.java,
                KeyConfig.KEY_TITLE to book?.title, KeyConfig.KEY_URL to book?.previewurl
            )
        }
        dataBind.actionDownload.setOnClickListener {
            // Users who are not VIP get no download from this click.
            if (!CommentAppUtil.isVip(context))
                return@setOnClickListener
            val parentPage = activity ?: return@setOnClickListener

            // Separators in the title are replaced with "_", so a title can't create
            // subdirectories. For example, "a/b" becomes "a_b.pdf".
            val tikutihuiDir = parentPage.externalCacheDir
            // Falls back to "真题试卷.pdf" in the external cache dir when the book has no title.
            val path: String =
                tikutihuiDir.toString() + File.separator + (book?.title?.let { it.replace(File.separator, "_") + ".pdf" } ?: "真题试卷.pdf")
            // Without a pdfurl, nothing is downloaded.
            val pdfurl = book?.pdfurl ?: return@setOnClickListener
            paperVm.downloadPdfFile(mContext, path, pdfurl) callBackOnUIThread@{ file ->
                L.i(file?.absolutePath ?: "null")
                // A null file means the download failed. The same message is shown as when no
                // viewer exists.
                if (file == null) {
                    ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！")
                    return@callBackOnUIThread
                }
                try {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The grant flags let the receiving viewer read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.action = Intent.ACTION_VIEW
                    // The authority must match a FileProvider declared under the package name plus
                    // ".fileprovider".
                    val uri = FileProvider.getUriForFile(
                        parentPage,
                        parentPage.packageName + ".fileprovider",
                        file
                    )
                    intent.setDataAndType(uri, "application/pdf")
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app handles application/pdf.
                    ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！")
                }
            }
        }
    }

    private fun initPdf(pdfUrl: String?) {
        // With no preview URL, the pdf view stays empty.
        if (pdfUrl.isNullOrEmpty())
            return
        processMain {
            // The connection runs on the IO dispatcher. Any response other than 200 yields null.
            val input = withContext(Dispatchers.IO) {
                val url = URL(pdfUrl)
                val httpConn = url.openConnection() as HttpURLConnection
                try {
                    if (httpConn.responseCode == HttpURLConnection.HTTP_OK) {
                        // Reads the whole body into memory, and use closes the stream.
                        BufferedInputStream(httpConn.inputStream).use { it.readBytes() }
                    } else null
                } finally {
                    // The finally block disconnects even when reading throws.
                    httpConn.disconnect()
                }
            }
            // Configures vertical scrolling from page 0, width fitting and 10 dp spacing. The
            // page, scroll and error callbacks only log.
            dataBind.pdfView.fromBytes(input)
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
                .onError { t -> L.e("thorwable = $t") }
                .onPageError { page, t ->
                    L.e("page = $page thorwable = $t")
                }
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(10)
                .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                .pageSnap(false) // snap pages to screen boundaries
                .pageFling(false) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .load()
        }
    }
}
