package cn.li4.lib_base.widget

import android.content.Context
import android.util.AttributeSet
import com.github.barteksc.pdfviewer.PDFView

/**
 * The PDF view of the app's layouts (AndroidPdfViewer's PDFView).
 */
class PdfViewImpl(context: Context, attrs: AttributeSet?) : PDFView(context, attrs)
