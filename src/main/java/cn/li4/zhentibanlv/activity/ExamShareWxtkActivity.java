/*
 * Shows an exam's share page in three tabs: two server-rendered pages (the same export route with
 * type=1 and type=2) in two WebViews, and a translation PDF in a PDFView that appears only when
 * the server reports such a file. The save and WeChat share buttons capture whichever view the
 * shared tabIndex selects. The export button asks the visible page's script to export, and the
 * page calls back into the "android" bridge, whose img2pdf captures the WebView, slices it into
 * pages with PdfDocument and opens a share chooser. onCreate fixes the order: views and adapters
 * first, then the asynchronous exam-data request, then the URLs that initWebView loads, then the
 * translation-file lookup.
 */
package cn.li4.zhentibanlv.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.lib_base.util.ScreenUtils;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.SubjectShareWxtkAdapter;
import cn.li4.zhentibanlv.adapter.WordShareAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.FileUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpDownloadUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordOuterView;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and the viewId fields below are bound through AnnotationUtils.injectActivity, which
 * onCreate calls before initView touches any of these views.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share)
public class ExamShareWxtkActivity extends AppCompatActivity {
    /**
     * Exam id from the "pid" intent extra; sent as the request parameter and used as the first
     * part of each word id that isNote and isMark match against.
     */
    private String pid;
    /**
     * Answer time from the "time" extra; the exact string "00:00:00" hides the time row, and the
     * value is also passed to both share URLs.
     */
    private String timeStr;
    /**
     * Filled by getData's callback only when the response has success == 1; it stays null until
     * then, so getPdfName and setViewData must allow for it arriving late or never.
     */
    private JSONObject mData;
    /**
     * Each paragraph entry holds an "econt" array of tokens, which fillPContent lays out into
     * lines.
     */
    private JSONArray paragraphs; // 段落内容（分词）

    /**
     * Raw collected-word entries; setViewData sorts them into mCollectWordList by their 1-based
     * "duan_id".
     */
    private JSONArray collectWordJSONArray; // 词汇收藏

    /**
     * Mark entries with "marktype" and "tagtext"; marktype 4 is a note, and every other numeric
     * type counts as a plain mark.
     */
    private JSONArray markList; // 标注
    /**
     * One group per paragraph plus a trailing question-area group; groups that end with no words
     * are removed before the adapter sees the list.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    private WordShareAdapter mWordShareAdapter;

    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
    @ViewAnnotation(viewId = R.id.tv_tab_translate)
    private TextView tvTabTranslate;
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.btn_tab_translate)
    private LinearLayout btnTabReadTranslate;

    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;
    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.web_view)
    private WebView webView;
    @ViewAnnotation(viewId = R.id.web_view1)
    private WebView webView1;
    @ViewAnnotation(viewId = R.id.pdfView)
    private PDFView pdfView;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    /**
     * Created in initView, before any data arrives, so setViewData can fill mSubjectList and only
     * call notifyDataSetChanged.
     */
    private SubjectShareWxtkAdapter mSubjectShareAdapter;
    @ViewAnnotation(viewId = R.id.layout_subject)
    private NoScrollListView mNoScrollListView;

    /**
     * Questions from the "tm" array, in server order; an option token's 1-based number minus one
     * indexes into this list.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.layout_head)
    private RelativeLayout layoutHead;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;

    /**
     * 0 is the read tab (webView), 1 the simple tab (webView1), 2 the translation tab (pdfView);
     * the save, share and export handlers pick their capture source by this value.
     */
    private int tabIndex = 0; // tab索引

    /**
     * WeChat API handle created in onCreate; shareToWx sends each request through it.
     */
    private IWXAPI api;

    /**
     * The order matters: initView reads the "time" extra and creates the subject adapter, initUrl
     * must run before initWebView or both pages would load empty URLs, and getData and
     * getTranslatePdfFile only start requests whose results arrive later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        // Phones are forced into landscape; on tablets the orientation is left unchanged.
        if (!DensityUtil.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        initView();
        getData();
        initUrl();
        initWebView();
        getTranslatePdfFile();
    }

    /**
     * Built by initUrl; they stay empty strings until it runs.
     */
    private String url1 = "";
    private String url2 = "";

    /**
     * The two URLs differ only in type=1 against type=2. Both carry the stored userId, session_key
     * and user_token, plus a millisecond timestamp as "random", so each launch produces a
     * different URL.
     */
    private void initUrl() {
        String releaseUrl = "https://www.share-app.example/#";
        String baseUrl = releaseUrl;
        // Assumes the intent carries extras; getExtras() returning null would throw here.
        pid = getIntent().getExtras().getString("pid");
        timeStr = getIntent().getExtras().getString("time");
        url1 = baseUrl + "/export2?pzId=" + pid + "&userId=" + StorageUtil.get(ExamShareWxtkActivity.this, "userId")
                + "&session_key=" + StorageUtil.get(ExamShareWxtkActivity.this, "session_key") + "&user_token="
                + StorageUtil.get(ExamShareWxtkActivity.this, "user_token")
                + "&type="
                + 1
                + "&time=" + timeStr + "&random=" + System.currentTimeMillis();
        url2 = baseUrl + "/export2?pzId=" + pid + "&userId=" + StorageUtil.get(ExamShareWxtkActivity.this, "userId")
                + "&session_key=" + StorageUtil.get(ExamShareWxtkActivity.this, "session_key") + "&user_token="
                + StorageUtil.get(ExamShareWxtkActivity.this, "user_token")
                + "&type="
                + 2
                + "&time=" + timeStr + "&random=" + System.currentTimeMillis();
    }

    private String TAG = "test";

    /**
     * Configures webView with url1 and webView1 with url2 in the same way. Each registers its own
     * "android" bridge whose img2pdf captures that specific WebView. Only the first view's cache
     * is cleared.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        //清除缓存
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        // 设置User-Agent
        String userAgent = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like " +
                "Gecko) Chrome/80.0.3987.149 Mobile Safari/537.36";
        // A fixed mobile browser user agent string replaces the WebView default for the first page
        // only; webView1 keeps its default.
        webSettings.setUserAgentString(userAgent);

        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置图片是否从网络加载
        webSettings.setBlockNetworkImage(false);
        //让WebView支持DOM storage API
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.supportMultipleWindows();

        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        //让JavaScript可以自动打开windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets an https page load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许https页面加载http资源
            webSettings.setMixedContentMode(0);
        }
        //加载URL
        webView.loadUrl(url1);
        // 只在WebView内打开http(s)链接，其余协议忽略
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation, so a link with any scheme not starting
                // with "http" does nothing; http and https links fall through to the default
                // handling inside the WebView.
                if (!url.startsWith("http")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Methods marked @JavascriptInterface are called on a WebView background thread, not the
        // UI thread, so the capture work is posted to the main looper. It runs there one second
        // after the page calls it.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void img2pdf() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Captures at the view's measured size through createBitmap, which returns
                        // null if the view has no size yet.
                        View view = findViewById(R.id.web_view);
                        Bitmap bitmap = createBitmap(view);
                        File localFile = getApplication().getExternalFilesDir(null);
                        String pdfName = "share" + System.currentTimeMillis() + ".pdf";
                        // Uses the title-based name when mData has loaded, otherwise keeps "share"
                        // plus the current milliseconds plus ".pdf".
                        String pdfName1 = getPdfName();
                        if (!TextUtils.isEmpty(pdfName1)) {
                            pdfName = pdfName1;
                        }
                        String pdfPath = localFile.getAbsolutePath() + "/share/" + pdfName;
                        // saveImageToGallery writes into getExternalFilesDir/share/ under pdfName,
                        // so picPath names the same file as pdfPath. The JPEG goes there first,
                        // and is passed to the gallery step, before img2pdf1 overwrites the file
                        // with PDF bytes.
                        String picPath = saveImageToGallery(getApplicationContext(), bitmap, pdfName,
                                true);
                        img2pdf1(bitmap, picPath);

                        // Opens the share chooser on the finished PDF. The loading dialog was
                        // shown by the export button and is dismissed here once the file exists.
                        openFile(ExamShareWxtkActivity.this, new File(pdfPath));
                        LoadingDialog.getInstance(ExamShareWxtkActivity.this).dismiss();
                    }
                }, 1000);
            }
        }, "android");


        WebSettings webSettings1 = webView1.getSettings();
        //设置支持JavaScript
        webSettings1.setJavaScriptEnabled(true);
        //设置图片是否从网络加载
        webSettings1.setBlockNetworkImage(false);
        //让WebView支持DOM storage API
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setAllowFileAccess(true);

        webSettings1.supportMultipleWindows();

        webSettings1.setAllowContentAccess(true);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings1.setUseWideViewPort(true);
        webSettings1.setLoadWithOverviewMode(true);
        webSettings1.setSavePassword(true);
        webSettings1.setSaveFormData(true);
        //让JavaScript可以自动打开windows
        webSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings1.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许https页面加载http资源
            webSettings1.setMixedContentMode(0);
        }
        //加载URL
        webView1.loadUrl(url2);
        // 只在WebView内打开http(s)链接，其余协议忽略
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Same bridge as the first page, but the PDF is always named by timestamp, without the
        // title-based name from getPdfName.
        webView1.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void img2pdf() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = findViewById(R.id.web_view1);
                        Bitmap bitmap = createBitmap(view);
                        File localFile = getApplication().getExternalFilesDir(null);
                        String pdfName = "share" + System.currentTimeMillis() + ".pdf";
                        String pdfPath = localFile.getAbsolutePath() + "/share/" + pdfName;
                        String picPath = saveImageToGallery(getApplicationContext(), bitmap, pdfName,
                                true);
                        img2pdf1(bitmap, picPath);

                        openFile(ExamShareWxtkActivity.this, new File(pdfPath));
                        LoadingDialog.getInstance(ExamShareWxtkActivity.this).dismiss();
                    }
                }, 1000);
            }
        }, "android");
    }

    /**
     * Builds "[ptitle]years" + title + "手帐.pdf" from mData and its "pzinfo" object; for example
     * ptitle "X", years "Y", title "Z" give "[X]YZ手帐.pdf". optString turns a missing field into
     * "". The method returns null when mData is not loaded or "pzinfo" is missing, because
     * getJSONObject throws and the catch falls through.
     */
    private String getPdfName() {
        if (mData == null) {
            return null;
        }
        try {
            JSONObject pData = mData.getJSONObject("pzinfo");
            return "[" + pData.optString("ptitle") + "]" + pData.optString("years") + mData.optString("title") + "手帐.pdf";
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Remote translation PDF address, set only when getwbwfile reports no message.
     */
    private String translatePdfUrl;
    /**
     * Local path of the downloaded translation PDF; it stays null until the download callback
     * runs, and the translate tab and export button check it.
     */
    private String translatePdfLocalUrl;

    /**
     * A non-empty "msg" means there is no translation file, and the callback returns without
     * showing the tab. If "msg" or "data.furl" is missing, the exception is caught and the tab's
     * visibility is left unchanged. Otherwise the tab becomes visible and translatePdfUrl is the
     * fixed file host followed by "furl".
     */
    private void getTranslatePdfFile() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Tmlistxiaomingtest/getwbwfile",
                params, new OkHttpRequestUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            String noPdf = object.getString("msg");
                            if (!TextUtils.isEmpty(noPdf)) {
                                return;
                            }
                            tvTabTranslate.setVisibility(View.VISIBLE);
                            translatePdfUrl = "http://files.share-app.example" + object.getJSONObject("data").getString("furl");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The pdfView tag works as a once-only flag. It is set before the request starts, so repeated
     * taps during a download start nothing new. Nothing in this class clears it, so later calls
     * always return at the first check.
     */
    private void downloadTranslatePdfFile() {
        if (pdfView.getTag() != null) {
            return;
        }
        pdfView.setTag(true);
        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().download(this, translatePdfUrl, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                LogUtil.log(object.toString());
                try {
                    // The download callback reports the saved file location under "path".
                    translatePdfLocalUrl = object.getString("path");
                    // Posting to pdfView runs the PDF load and the dialog hide on the UI thread,
                    // whatever thread the download callback came on.
                    pdfView.post(() -> {
                        try {
                            pdfView.fromStream(new FileInputStream(new File(translatePdfLocalUrl)))
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                    .spacing(10) // in dp
                                    .autoSpacing(false)
                                    .pageFitPolicy(FitPolicy.WIDTH) // 页面适配宽度或者高度
                                    .fitEachPage(false) // 每一页单独计算缩放
                                    .pageSnap(false) // snap pages to screen boundaries 设置自动将一页滚动顶部或者底部
                                    .pageFling(false) // make a fling change only a single page like ViewPager
                                    .nightMode(false) // toggle night mode
                                    .load();
                        } catch (FileNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                        // The dialog is hidden after load() has been started, not after rendering
                        // finishes.
                        LoadingDialog.getInstance(ExamShareWxtkActivity.this).hide();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cached long image of the translation PDF. It is built once, reused by save and share, and
     * shareToWx does not recycle it.
     */
    private Bitmap translatePdfBitmap;

    /**
     * Renders the PDF synchronously on the calling thread, at a width of min(screen width, 2048):
     * a 1080 px screen gives 1080, and a 2560 px screen gives 2048. If rendering throws, for
     * example before translatePdfLocalUrl is set, the bitmap stays null and the callers return
     * early.
     */
    private void loadPdfBitmap() {
        if (translatePdfBitmap != null) {
            return;
        }
        LoadingDialog.getInstance(this).show();
        try {
            translatePdfBitmap = FileUtils.renderPdfToLongBitmap(this, translatePdfLocalUrl,
                    Math.min(ScreenUtils.getScreenWidth(), 2048));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog.getInstance(this).hide();
    }

    /**
     * Splits one tall bitmap into fixed-ratio pages, leaving a 60 px band at the top and bottom of
     * each. Worked example: width 1000 gives pageHeight 1415 and contentHeight 1295, so a 3000 px
     * bitmap needs (3000+1294)/1295 = 3 pages. The third page starts at row 2590 and holds
     * 3000-2590 = 410 rows. Only IOException is caught.
     */
    private void img2pdf1(Bitmap bitmap, String filePath) {
        try {
            // 获取图片的宽和高
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();


            File pdfFile = new File(filePath);
            FileOutputStream fos = new FileOutputStream(pdfFile);

            // 创建 PdfDocument
            PdfDocument pdfDocument = new PdfDocument();

            // 页面高度按宽度的固定比例计算（接近A4纸比例）
            int pageWidth = width;
            // The bitmap must be at least 86 px wide: at 85 px the page height is 120,
            // contentHeight becomes 0, and the page-count division below fails.
            int pageHeight = (int) (width * 1.4151261f);

            // 计算需要多少页
            int offset = 60;
            int contentHeight = pageHeight - 2 * offset;
            // Integer ceiling division, so a partly filled last page still counts; a zero-height
            // bitmap gives zero pages.
            int pagesCount = (height + contentHeight - 1) / contentHeight; // 用于向上取整

            // 循环创建每一页
            for (int i = 0; i < pagesCount; i++) {
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                // 获取当前要绘制的图片片段，上下各留出offset的边距
                int yOffset = i * contentHeight;
                // For full pages the minimum is pageHeight and the slice is contentHeight rows.
                // For the last page it is the remaining rows plus both margins, so subtracting
                // 2*offset leaves exactly the rows that remain.
                int pageHeightLeft = Math.min(pageHeight, height - yOffset + 2 * offset);
                pageHeightLeft -= 2 * offset;

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                Bitmap bitmapPart = Bitmap.createBitmap(bitmap, 0, yOffset, pageWidth, pageHeightLeft);
                // The slice is drawn 60 px down, which leaves the top margin blank; the area below
                // the slice on the last page stays empty.
                page.getCanvas().drawBitmap(bitmapPart, 0, offset, null);
                pdfDocument.finishPage(page);
            }

            // 写入文件
            pdfDocument.writeTo(fos);

            // 关闭文档
            pdfDocument.close();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternative setup for webView1 that exposes processBlob(href) on the "android" bridge
     * instead of img2pdf. It downloads href through OkHttpDownloadUtil, dismisses the loading
     * dialog when the progress listener reports done, and opens the downloaded file in the share
     * chooser.
     */
    private void initWebView1() {
        WebSettings webSettings1 = webView1.getSettings();
        //设置支持JavaScript
        webSettings1.setJavaScriptEnabled(true);
        //设置图片是否从网络加载
        webSettings1.setBlockNetworkImage(false);
        //让WebView支持DOM storage API
        webSettings1.setDomStorageEnabled(true);
        webSettings1.setAllowFileAccess(true);

        webSettings1.supportMultipleWindows();

        webSettings1.setAllowContentAccess(true);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings1.setUseWideViewPort(true);
        webSettings1.setLoadWithOverviewMode(true);
        webSettings1.setSavePassword(true);
        webSettings1.setSaveFormData(true);
        //让JavaScript可以自动打开windows
        webSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings1.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许https页面加载http资源
            webSettings1.setMixedContentMode(0);
        }
        //加载URL
        webView1.loadUrl(url2);
        // 只在WebView内打开http(s)链接，其余协议忽略
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView1.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void processBlob(String href) {
                OkHttpDownloadUtil.getInstance().download(ExamShareWxtkActivity.this, href, new OkHttpDownloadUtil.ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        // Progress callbacks with done false are ignored; the dialog closes only
                        // when done arrives.
                        if (done) {
                            LoadingDialog.getInstance(ExamShareWxtkActivity.this).dismiss();
                        }
                    }
                }, new OkHttpDownloadUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            String filePath = object.getString("path");
                            openFile(ExamShareWxtkActivity.this, new File(filePath));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, "android");
    }

    /**
     * Wires the three tab buttons, save, export and the two share buttons. Each tab click restyles
     * the tabs (selected: 18sp dark text on a white rounded background; others: 16sp white on
     * #C0B485), sets tabIndex and shows exactly one of webView, webView1 and pdfView.
     */
    private void initView() {
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.VISIBLE);
                tvTabRead.setTextSize(18);
                tvTabRead.setTextColor(Color.parseColor("#272625"));
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));
                tvTabTranslate.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabTranslate.setTextSize(16);
                tvTabTranslate.setTextColor(Color.parseColor("#FFFFFF"));
                btnTabReadTranslate.setBackgroundColor(Color.parseColor("#C0B485"));
                // 这些都只是标题和tab指示

                tabIndex = 0;
                webView.setVisibility(View.VISIBLE);
                webView1.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);

                layoutRight.setVisibility(View.VISIBLE);
                // Only the read tab turns on selection in the subject adapter and shows the right
                // panel and the bottom word area.
                mSubjectShareAdapter.setShowSelect(true);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // The row is shown just above and then decided here: the exact string "00:00:00"
                // hides it, and any other value is displayed.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);

                btnShareWx1.setVisibility(View.VISIBLE);
                btnShareWx2.setVisibility(View.VISIBLE);
            }
        });
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.GONE);
                tvTabSimple.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setTextSize(18);
                tvTabSimple.setTextColor(Color.parseColor("#272625"));
                btnTabRead.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabRead.setTextSize(16);
                tvTabRead.setTextColor(Color.parseColor("#FFFFFF"));
                tvTabTranslate.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabTranslate.setTextSize(16);
                tvTabTranslate.setTextColor(Color.parseColor("#FFFFFF"));
                btnTabReadTranslate.setBackgroundColor(Color.parseColor("#C0B485"));

                tabIndex = 1;
                webView1.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                pdfView.setVisibility(View.GONE);

                layoutRight.setVisibility(View.GONE);
                mSubjectShareAdapter.setShowSelect(false);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);

                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);

                btnShareWx1.setVisibility(View.VISIBLE);
                btnShareWx2.setVisibility(View.VISIBLE);
            }
        });
        // The translation tab does nothing unless CommentAppUtil.isVip1 returns true. It starts
        // the download on the first entry, and downloadTranslatePdfFile's tag check blocks
        // repeats. Unlike the other tabs, it leaves the two share buttons' visibility as it was.
        btnTabReadTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(ExamShareWxtkActivity.this)) {
                    return;
                }
                if (translatePdfLocalUrl == null) {
                    downloadTranslatePdfFile();
                }
                layoutTime.setVisibility(View.GONE);
                tvTabTranslate.setBackgroundResource(R.drawable.round_white);
                tvTabTranslate.setTextSize(18);
                tvTabTranslate.setTextColor(Color.parseColor("#272625"));
                btnTabReadTranslate.setBackgroundResource(R.drawable.round_white);

                btnTabRead.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabRead.setTextSize(16);
                tvTabRead.setTextColor(Color.parseColor("#FFFFFF"));
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));

                tabIndex = 2;
                webView1.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);

                layoutRight.setVisibility(View.GONE);
                mSubjectShareAdapter.setShowSelect(false);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save check receives 1 for the simple tab and 0 for both the read and
                // translation tabs.
                if (!CommentAppUtil.beforeSaveImg(ExamShareWxtkActivity.this, tabIndex == 1 ? 1 : 0)) {
                    return;
                }
                Bitmap shareImageTmpBitmap = null;
                // The translation tab renders the downloaded PDF on demand; a null result from any
                // source aborts the save without a message.
                if (tabIndex == 0) {
                    shareImageTmpBitmap = createBitmap(webView);
                } else if (tabIndex == 1) {
                    shareImageTmpBitmap = createBitmap(webView1);
                } else {
                    loadPdfBitmap();
                    shareImageTmpBitmap = translatePdfBitmap;
                }
                if (shareImageTmpBitmap == null) {
                    return;
                }
                // The saved file gets no extension and is written as JPEG by saveImageToGallery.
                String fileName = "share" + System.currentTimeMillis();
                saveImageToGallery(ExamShareWxtkActivity.this, shareImageTmpBitmap, fileName,
                        true);
                ToastUtil.toast(ExamShareWxtkActivity.this, "图片已保存到相册");
            }
        });
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the translation tab the downloaded PDF is shared directly, without the save
                // check; if it has not finished downloading, the click does nothing.
                if (tabIndex == 2) {
                    if (!TextUtils.isEmpty(translatePdfLocalUrl)) {
                        openFile(ExamShareWxtkActivity.this, new File(translatePdfLocalUrl));
                    }
                    return;
                }
                if (!CommentAppUtil.beforeSaveImg(ExamShareWxtkActivity.this,
                        tabIndex)) {
                    return;
                }
                // The dialog stays open until the matching bridge img2pdf runs and dismisses it.
                LoadingDialog.getInstance(ExamShareWxtkActivity.this).show();
                // The page is chosen by visibility rather than tabIndex; the translation tab has
                // already returned above, so exactly one WebView is visible here.
                if (webView.getVisibility() == View.VISIBLE) {
                    webView.evaluateJavascript("javascript:fnOutPutPdf()", null);
                } else {
                    webView1.evaluateJavascript("javascript:fnOutPutPdf()", null);
                }
            }
        });

        // Share to the timeline (scene 1). The image is always written to the fixed name "share",
        // so each share replaces the previous file.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareWxtkActivity.this, tabIndex)) {
                    return;
                }
                Bitmap shareImageTmpBitmap = null;
                if (tabIndex == 0) {
                    shareImageTmpBitmap = createBitmap(webView);
                } else if (tabIndex == 1) {
                    shareImageTmpBitmap = createBitmap(webView1);
                } else {
                    loadPdfBitmap();
                    shareImageTmpBitmap = translatePdfBitmap;
                }
                if (shareImageTmpBitmap == null) {
                    return;
                }
                String fileName = "share";
                String uri = saveImageToGallery(ExamShareWxtkActivity.this, shareImageTmpBitmap, fileName,
                        true);
                shareToWx(uri, shareImageTmpBitmap, 1);
            }
        });
        // Same as the timeline share, but it sends to a chat session (scene 2).
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareWxtkActivity.this, tabIndex)) {
                    return;
                }
                Bitmap shareImageTmpBitmap = null;
                if (tabIndex == 0) {
                    shareImageTmpBitmap = createBitmap(webView);
                } else if (tabIndex == 1) {
                    shareImageTmpBitmap = createBitmap(webView1);
                } else {
                    loadPdfBitmap();
                    shareImageTmpBitmap = translatePdfBitmap;
                }
                if (shareImageTmpBitmap == null) {
                    return;
                }
                String fileName = "share";
                String uri = saveImageToGallery(ExamShareWxtkActivity.this, shareImageTmpBitmap, fileName,
                        true);
                shareToWx(uri, shareImageTmpBitmap, 2);
            }
        });

        // The adapter holds mSubjectList itself, so later additions only need
        // notifyDataSetChanged.
        mSubjectShareAdapter = new SubjectShareWxtkAdapter(this, R.layout.adapter_subject_share_wxtk, mSubjectList);
        mNoScrollListView.setAdapter(mSubjectShareAdapter);

        // Reads the same extra that initUrl reads again later; getString would return null for a
        // missing key, and equals would then throw.
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * Bound by onclick annotation; opens the help article with id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_img_guide)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its measured size. It returns null when either
     * dimension is 0, which is what the callers' null checks catch.
     */
    public Bitmap createBitmap(View v) {
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bitmap);
            v.draw(cas);
            return bitmap;
        }
        return null;
    }

    /**
     * Writes a single PDF page the size of the bitmap, white first and then the bitmap at the
     * origin, to share/share.pdf under the app's external files dir. Each call overwrites that
     * file, and the result is then opened in the share chooser.
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        pdfDocument.finishPage(page);
        String path = getExternalFilesDir(null).getAbsolutePath() + "/" + "share/";

        // 目录是否存在
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 文件是否存在
        File file = new File(path + "share.pdf");
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(file.getAbsolutePath());
        try {
            pdfDocument.writeTo(new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdfDocument.close();
        openFile(this, file);
    }

    /**
     * The file must sit under a path configured for the "<package>.fileprovider" authority,
     * otherwise getUriForFile throws IllegalArgumentException, which is not caught here. Only a
     * missing handler app is turned into a toast.
     */
    public void openFile(Context context, File file) {
        try {
            final Uri contentUri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);

            Intent share = new Intent(Intent.ACTION_SEND);
            // set MIME-TYPE in order to find application that can handle such file
            share.setDataAndType(contentUri, context.getContentResolver().getType(contentUri));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(share, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Rewrites the image file as JPEG and passes WeChat a provider URI instead of a raw path. The
     * 150x150 thumbnail is scaled before the source is recycled. The cached translation bitmap is
     * spared because later clicks reuse it. Scene 1 goes to the timeline; any other value goes to
     * a chat session.
     */
    private void shareToWx(String imagePath, Bitmap thumbImage, int wxScene) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = dealAndroid11FileWechat(this, thumbImage, new File(imagePath));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // set thumb image
        Bitmap bmp = Bitmap.createScaledBitmap(thumbImage, 150, 150, true);
        if (thumbImage != translatePdfBitmap) {
            thumbImage.recycle();
        }
        msg.thumbData = ByteUtil.bmpToByteArray(bmp, true);
        // send to wc
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (wxScene == 1) {
            // moment 1, message/favorite 0
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * Returns null when the bitmap is null or writing fails; otherwise it writes JPEG at quality
     * 90 over targetFile and returns the granted content URI as a string.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap bitmap, File targetFile) {
        if (bitmap == null) return null;
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            return getWeiChartFileUri(context, targetFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grants read access on the provider URI to the "com.tencent.mm" package so that app can open
     * the file; it returns null when the file is null or does not exist.
     */
    public String getWeiChartFileUri(Context context, File targetFile) {
        if (targetFile != null && targetFile.exists()) {
            String authority = context.getPackageName() + ".fileprovider";

            Uri fileUri = FileProvider.getUriForFile(context, authority, targetFile);
            context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return fileUri.toString();
        } else {
            return null;
        }
    }

    /**
     * Produces a request id from the type plus the current milliseconds, or only the milliseconds
     * when the type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Loads the exam data into mData for getPdfName and setViewData. On failure the server's "msg"
     * is shown as a toast and mData stays null; parsing errors are only printed.
     */
    private void getData() {
        pid = getIntent().getExtras().getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new",
                params, new OkHttpRequestUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            int success = object.getInt("success");
                            if (success == 1) {
                                mData = object.getJSONObject("data");
                            } else {
                                ToastUtil.toast(ExamShareWxtkActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the user's note in tv_exam_note in dark text, or a grey prompt when the server reports
     * no success.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote",
                params, new OkHttpRequestUtil.ICallBack() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            TextView tvReadNote = findViewById(R.id.tv_exam_note);
                            int success = object.getInt("success");
                            if (success == 1) {
                                tvReadNote.setText(object.getJSONObject("data").getString("note"));
                                tvReadNote.setTextColor(Color.parseColor("#272625"));
                            } else {
                                tvReadNote.setText("请写下你本篇文章的精读感受吧~");
                                tvReadNote.setTextColor(Color.parseColor("#A4A4A4"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requires mData to be loaded. It fills the header and counts, groups collected words, fills
     * mSubjectList, and only then calls fillPContent, whose option tokens index into that list.
     */
    private void setViewData() {
        Bundle b = getIntent().getExtras();
        String enType = b.getString("enType");
        String year = b.getString("year");
        try {
            String title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年 " + title);
            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);


            // 标注
            markList = mData.getJSONArray("marklist");

            // 段落内容
            paragraphs = mData.getJSONArray("conts");
            // 词汇收藏
            collectWordJSONArray = mData.getJSONArray("wordcollet");

            try {
                for (int i = 0; i < paragraphs.length(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", "第" + (i + 1) + "段");
                    jsonObject.put("list", new JSONArray());
                    mCollectWordList.add(jsonObject);
                }

                // 不属于任何段落的放到题目区
                JSONObject emptyObject = new JSONObject();
                emptyObject.put("title", "题目区");
                emptyObject.put("list", new JSONArray());
                mCollectWordList.add(emptyObject);

                // "duan_id" is 1-based; null or 0 puts a word in the trailing question-area group.
                for (int i = 0; i < collectWordJSONArray.length(); i++) {
                    JSONObject jsonObject = collectWordJSONArray.getJSONObject(i);
                    int duanId = jsonObject.isNull("duan_id") ? 0 : jsonObject.getInt("duan_id");
                    if (duanId == 0) {
                        // 无段落
                        mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(jsonObject);
                    } else {
                        int index = duanId - 1;
                        // The bound check includes the trailing group. With 3 paragraphs the list
                        // has 4 groups, so duan_id 4 lands in the question area and duan_id 5 is
                        // dropped.
                        if (index < mCollectWordList.size()) {
                            mCollectWordList.get(index).getJSONArray("list").put(jsonObject);
                        }
                    }
                }

                // 删除空段落
                for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                    // Removal walks backwards, so deleting one group does not shift the indexes
                    // still to be visited.
                    JSONObject jsonObject = mCollectWordList.get(i);
                    if (jsonObject.getJSONArray("list").length() == 0) {
                        mCollectWordList.remove(i);
                    }
                }

                mWordShareAdapter = new WordShareAdapter(ExamShareWxtkActivity.this, R.layout.adapter_word_share, mCollectWordList);
                mWordListView.setAdapter(mWordShareAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray subjects = mData.getJSONArray("tm");
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject object = subjects.getJSONObject(i);
                mSubjectList.add(object);
            }
            mSubjectShareAdapter.notifyDataSetChanged();

            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after layout through post, because layoutP's width is 0 before then. It wraps each
     * paragraph's tokens into WordLines of that width, adds a TextSelectView per paragraph, then
     * rebuilds the note panel with one outer group per paragraph plus a question-area group.
     */
    private void fillPContent() {
        layoutP.removeAllViews();
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                int pWidth = layoutP.getWidth();
                Paint fontPaint = new Paint();
                fontPaint.setTextSize(DensityUtil.dpToPx(ExamShareWxtkActivity.this, CommentAppUtil.fontSize(ExamShareWxtkActivity.this)));
                List<CollectWordOuterView> outerViewList = new ArrayList<>();
                for (int i = 0; i < paragraphs.length(); i++) {
                    CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShareWxtkActivity.this);
                    collectWordOuterView.setExpand(true);
                    collectWordOuterView.setData("第" + (i + 1) + "段");
                    outerViewList.add(collectWordOuterView);
                    try {
                        JSONObject paragraph = paragraphs.getJSONObject(i);
                        JSONArray contents = paragraph.getJSONArray("econt");
                        List<WordLine> linesData = new ArrayList<>();
                        List<Word> words = new ArrayList<>();
                        // The view height starts at one line and grows by one line per wrap, so
                        // the final line is already counted.
                        int lineHeight = DensityUtil.lineHeight(ExamShareWxtkActivity.this);
                        int pHeight = lineHeight;
                        WordLine wordLine = new WordLine();
                        float widthTotal = 0;
                        for (int j = 0; j < contents.length(); j++) {
                            JSONObject object = contents.getJSONObject(j);
                            int state = object.getInt("state");
                            // Tokens with state 4 are skipped entirely and take no width.
                            if (state == 4) {
                                continue;
                            }
                            Word word = new Word();
                            word.text = object.getString("name");
                            word.pIndex = i;
                            word.index = j;
                            word.sentenceIndex = object.getInt("juxu");
                            word.isCollect = object.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = object.getInt("state");
                            // A token typed "number" is an option slot whose text is a 1-based
                            // question number; for example "3" checks mSubjectList index 2.
                            if (object.has("types") && object.getString("types").equals("number")) {
                                // 选项
                                word.wordType = 21;
                                word.isRight = isRight(Integer.valueOf(word.text) - 1);
                                word.isAnswer = isAnswer(Integer.valueOf(word.text) - 1);
                            } else {
                                word.wordType = object.getInt("state");
                            }

                            // State 3 and option slots take a fixed 30dp; every other token takes
                            // its measured text width plus 20 px of padding.
                            if (word.wordType == 3 || word.wordType == 21) {
                                word.width = DensityUtil.dpToPx(ExamShareWxtkActivity.this, 30);
                            } else {
                                word.width = fontPaint.measureText(word.text) + 20;
                            }

                            word.isNote = isNote(word, markList, pid);
                            word.isMark = isMark(word, markList, pid);

                            words.add(word);
                            // A word that would overflow starts a new line, but only if it is
                            // narrower than the line. For example, with pWidth 600, widthTotal 550
                            // and a word 80 wide, the line closes and the word is retried with
                            // widthTotal 0. A word 700 wide stays on the current line, which
                            // prevents an endless retry.
                            if (widthTotal + word.width > pWidth && word.width < pWidth) {
                                // 换行
                                pHeight += lineHeight;
                                words.remove(words.size() - 1);
                                // Decrementing j makes the loop process the same token again as
                                // the first word of the fresh line.
                                j -= 1;
                                wordLine.wordsData.addAll(words);
                                words.clear();
                                linesData.add(wordLine);
                                wordLine = new WordLine();
                                widthTotal = 0;
                            } else {
                                widthTotal += word.width;
                            }
                        }
                        // Flushes the words of the last, partly filled line.
                        if (words.size() > 0) {
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            linesData.add(wordLine);
                        }

                        // 设置段落内容
                        TextSelectView textSelectView = new TextSelectView(ExamShareWxtkActivity.this);
                        textSelectView.setLinesData(linesData);
                        textSelectView.setIndex(i);
                        textSelectView.setChapterMode(1);
                        textSelectView.setChapterType(2);
                        // The note and mark display depends on tabIndex at the moment this runs,
                        // not when the tab changes later.
                        textSelectView.setNoteType(tabIndex);
                        textSelectView.setEvent(false);
                        textSelectView.setExMark(tabIndex == 0);
                        // One extra line is added below the computed height.
                        textSelectView.setLayoutParams(new LinearLayout.LayoutParams(pWidth, pHeight + lineHeight));
                        layoutP.addView(textSelectView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                {
                    CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShareWxtkActivity.this);
                    collectWordOuterView.setExpand(true);
                    collectWordOuterView.setData("题目区");
                    outerViewList.add(collectWordOuterView);
                }

                layoutReadNote.removeAllViews();
                for (CollectWordOuterView v : outerViewList) {
                    layoutReadNote.addView(v);
                }

                try {
                    Map<Integer, Integer> noteIndexes = new HashMap<>();
                    // 笔记
                    for (int i = 0; i < markList.length(); i++) {
                        JSONObject markObject = markList.getJSONObject(i);
                        // Entries whose marktype is not a JSON integer are skipped, as in isNote
                        // and isMark.
                        if (!(markObject.get("marktype") instanceof Integer)) {
                            continue;
                        }
                        int markType = markObject.getInt("marktype");
                        if (markType != 4) {
                            continue;
                        }
                        CollectWordView collectWordView = new CollectWordView(ExamShareWxtkActivity.this);
                        collectWordView.setData(markObject, 2);
                        String duanIndexStr = markObject.getString("duan");
                        int duanIndex = 0;
                        // "duan" values such as "3段..." parse the number before "段". The notes in
                        // that paragraph are numbered in order: "笔记 3-1", then "笔记 3-2".
                        if (duanIndexStr.contains("段")) {
                            duanIndex = Integer.valueOf(duanIndexStr.substring(0, duanIndexStr.indexOf("段")));
                            int index = noteIndexes.containsKey(duanIndex) ? noteIndexes.get(duanIndex) : 1;
                            noteIndexes.put(duanIndex, index + 1);
                            collectWordView.setNoteTitle("笔记 " + duanIndex + "-" + index);
                        } else {
                            // Notes without "段" go into the last group, the question area.
                            collectWordView.setNoteTitle("笔记");
                            CollectWordOuterView collectWordOuterView = outerViewList.get(outerViewList.size() - 1);
                            collectWordOuterView.addInnerView(collectWordView);
                        }

                        // A parsed index of 0 adds the note nowhere. The bound check includes the
                        // question-area group, so paragraph count plus one also lands there.
                        if (duanIndex != 0) {
                            int index1 = duanIndex - 1;
                            if (index1 < outerViewList.size()) {
                                CollectWordOuterView collectWordOuterView = outerViewList.get(index1);
                                collectWordOuterView.addInnerView(collectWordView);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否正确
     */
    private boolean isRight(int index) {
        // "user_answer" is a 0-based string and "zhengque" is 1-based, so user_answer "2" matches
        // zhengque 3. A missing or null answer, or any JSON error, counts as wrong.
        try {
            JSONObject object = mSubjectList.get(index);
            if (object.isNull("user_answer")) {
                return false;
            }
            String userAnswer = object.getString("user_answer");
            if (Integer.valueOf(userAnswer) + 1 == object.getJSONObject("daan").getInt("zhengque")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否回答
     */
    private boolean isAnswer(int index) {
        // Answered means "user_answer" is present and not JSON null; the index must be inside
        // mSubjectList.
        JSONObject object = mSubjectList.get(index);
        if (object.isNull("user_answer")) {
            return false;
        }
        return true;
    }

    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        // The word id joins pid, paragraph index, token index, text and type with underscores; pid
        // "P", paragraph 0, token 5, "word", type 1 give "P_0_5_word_1". A note matches only when
        // that id is followed by the "&,&" separator in a type-4 tagtext.
        String decId = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject markObject = markList.getJSONObject(i);
            if (!(markObject.get("marktype") instanceof Integer)) // number
            {
                continue;
            }
            int markType = markObject.getInt("marktype");
            String markTagText = markObject.getString("tagtext");
            if (markType == 4 && markTagText.contains(decId + "&,&")) {
                return true;
            }
        }
        return false;
    }

    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        // Same id as isNote, but matched against every non-note mark, as a plain substring without
        // the separator.
        String decId = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject markObject = markList.getJSONObject(i);
            if (!(markObject.get("marktype") instanceof Integer)) // number
            {
                continue;
            }
            int markType = markObject.getInt("marktype");
            String markTagText = markObject.getString("tagtext");
            if (markType == 4) {
                continue;
            }
            if (markTagText.contains(decId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound by onclick annotation to the back button.
     */
    @ViewAnnotation(onclick = R.id.btn_back)
    public void closeAct(View v) {
        this.finish();
    }

    /**
     * 将webView转换为bitmap
     */
    public String captureWebView(Context context, ViewGroup group, String filePath) {
        // 构建绘图缓存
        group.setDrawingCacheEnabled(true);
        // Draws the view group into a bitmap of its measured size and saves it through
        // saveImageToGallery without the gallery step, returning the saved path.
        group.buildDrawingCache();
        // 创建一个大小与ViewGroup相同的Bitmap对象
        Bitmap newBitmap = Bitmap.createBitmap(group.getMeasuredWidth(), group.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(newBitmap, 0, group.getMeasuredHeight(), paint);
        // 把ViewGroup绘制到Canvas上
        group.draw(canvas);
        if (newBitmap != null) {
            return saveImageToGallery(context, newBitmap, filePath, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
        }
        return "";
    }

    /**
     * Copies the stream into a new timestamp-named .mp4 under a DCIM subfolder, 4096 bytes at a
     * time, then asks the media scanner to index it. The caller still owns and must close
     * videoStream.
     */
    private static String saveVideoToAlbum(Context context, InputStream videoStream) throws IOException {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "YourFolderName");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // 创建一个唯一的文件名
        String fileName = "video" + System.currentTimeMillis() + ".mp4";
        File videoFile = new File(directory, fileName);

        // 写入文件
        byte[] buffer = new byte[4096];
        int bytesRead;
        FileOutputStream fos = new FileOutputStream(videoFile);

        while ((bytesRead = videoStream.read(buffer)) != -1) {
            fos.write(buffer, 0, bytesRead);
        }

        fos.flush();
        fos.close();

        // 通知媒体库更新
        MediaScannerConnection.scanFile(context,
                new String[]{videoFile.getAbsolutePath()},
                null,
                null);

        return videoFile.getAbsolutePath();
    }


    //保存图片到手机
    public String saveImageToGallery(Context context, Bitmap bitmap, String fileName, boolean needNotify) {
        // Always writes JPEG at quality 100 to getExternalFilesDir/share/fileName, whatever
        // extension the name has. Write errors are only logged, and the path is returned either
        // way. With needNotify set, the file is also handed to ImageUtil and announced by a
        // media-scan broadcast.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/" + "share/";
        // 目录是否存在
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 文件是否存在
        File file = new File(path + fileName);
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }
        if (needNotify) {
            // 保存到相册
            ImageUtil.saveImageToGallery(context, file, fileName);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        }
        return file.getPath();
    }

    /**
     * Releases the shared LoadingDialog through its static destroy before the activity itself is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance(this);
        LoadingDialog.destroy();
        super.onDestroy();
    }
}
