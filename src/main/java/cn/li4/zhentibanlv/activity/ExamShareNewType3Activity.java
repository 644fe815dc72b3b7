/*
 * Shows a finished exam passage again in landscape, wraps its words into lines, and exports the
 * rendered area as a JPEG, a shared PDF or a WeChat image message. onCreate binds the views, wires
 * the tab and export buttons in initView, and then sends two form posts. getData stores the
 * response and calls setViewData, which fills the header and the collected-word list and then
 * calls fillPContent. fillPContent waits for layoutP to be laid out, measures and wraps each
 * paragraph into TextSelectView lines, files notes under one outer view per paragraph, and finally
 * builds the seven option views of the first question. Both tabs set tabIndex (0 for the read view
 * with numbered blanks, marks and an answer badge; 1 for the plain view) and run fillPContent
 * again, which reads the paragraphs, markList, collectWordJSONArray and mSubjectList fields that
 * setViewData filled.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordShareAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordOuterView;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnnotationUtils.injectActivity in onCreate reads this layout id, and binds every field below
 * that carries a viewId from this layout in the same call, so no field may be used before that
 * call.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_new_type1)
public class ExamShareNewType3Activity extends AppCompatActivity {

    /**
     * Read tab button: clicking it sets tabIndex to 0, styles this tab as selected and shows the
     * evaluation, summary and time areas.
     */
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    /**
     * Label inside the read tab, enlarged to 18 and darkened when that tab is chosen.
     */
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;

    //橙色区域
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    /**
     * Shows juzinum from the response, set in setViewData.
     */
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    /**
     * Shows cinum from the response, set in setViewData.
     */
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    /**
     * Shows the source string from the response.
     */
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    //模式切换
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    //原文
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    /**
     * Row holding the answer time; it is hidden whenever the time extra equals "00:00:00".
     */
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    /**
     * Receives timeStr when the row is visible.
     */
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    //评价
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    /**
     * Lists mCollectWordList through mWordShareAdapter, one group per paragraph that has collected
     * words plus the question area.
     */
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    /**
     * Container that is cleared and refilled on every fillPContent run with one
     * CollectWordOuterView per paragraph and a final question-area view that holds the notes.
     */
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;
    //汇总
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    /**
     * Icon swapped between icon_save_img and icon_save_img1 when the tab changes.
     */
    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    /**
     * Icon swapped between icon_more_action and icon_more_action1 when the tab changes.
     */
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;
    /**
     * Saves the captured layout_cache area as a JPEG and adds it to the gallery.
     */
    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    /**
     * Captures layout_cache into a one-page PDF and offers it through the system share chooser.
     */
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    /**
     * Shares the captured image to the WeChat timeline scene.
     */
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    /**
     * Shares the captured image to a WeChat chat session.
     */
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    /**
     * Created once in setViewData over mCollectWordList.
     */
    private WordShareAdapter mWordShareAdapter;
    /**
     * Groups of collected words: one object with title and list per paragraph, then a final "题目区"
     * group; groups whose list stays empty are removed before the adapter gets the list.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Question objects from the "tm" array in response order; the position k doubles as the pIndex
     * that getWordLine, isRight and isAnswer use to find a question again.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * Paragraph array from "conts"; while it is null, fillPContent draws nothing.
     */
    private JSONArray paragraphs;//文章
    /**
     * The "data" object of the backtm_new response, kept for setViewData.
     */
    private JSONObject mData;//整体数据
    /**
     * The "time" extra, compared with "00:00:00" both at start and on every read-tab click.
     */
    private String timeStr;
    /**
     * 0 for the read tab, 1 for the plain tab; fillPContent, getWordLine and the save and share
     * gates all read it when they run.
     */
    private int tabIndex = 0;
    /**
     * Holds pzinfo.subclass from the response.
     */
    private int mSubType = 1;
    /**
     * The "wordcollet" array; it is grouped by paragraph in setViewData and scanned by isCollect
     * for option words.
     */
    private JSONArray collectWordJSONArray;//划词数据
    /**
     * The "marklist" array; isNote and isMark search it for every word, and fillPContent turns its
     * marktype 4 entries into note views.
     */
    private JSONArray markList;//笔记数据
    /**
     * Passage id from the "pid" extra, sent to both requests and used as the first part of every
     * note and mark key.
     */
    private String pid;//文章id

    /**
     * WeChat API handle created in onCreate and used by shareToWx to send requests.
     */
    private IWXAPI api;
    private String TAG = "test";

    /**
     * Order matters: views must be injected before initView touches them, and getData must run
     * before getExamNote because getData sets pid synchronously before its request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout-fullscreen flag plus a transparent status bar let the content
        // draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明的方式：
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Binds the layout and the annotated views and click methods; every later step depends on
        // this.
        AnnotationUtils.injectActivity(this);
        // Fixes the screen to landscape, so layoutP's width (and with it the line wrapping) comes
        // from the landscape layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Creates the handle that shareToWx later uses to send its requests.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        initView();
        getData();
        getExamNote();
    }

    /**
     * Sets up the tab and export click handlers, then applies the time extra to the time row.
     */
    private void initView() {
        // Switches to the read tab: styles both tabs, sets tabIndex 0 before fillPContent, which
        // reads it when its posted runnable runs, and restores the panels that the plain tab
        // hides.
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.VISIBLE);
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabRead.setTextSize(18f);
                tvTabRead.setTextColor(Color.parseColor("#272625"));

                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16f);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));

                tabIndex = 0;
                fillPContent();

                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // The time row is shown again only when a real time was passed; "00:00:00" keeps
                // it hidden.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });
        // Switches to the plain tab: tabIndex 1 makes fillPContent drop state 3 tokens and keep
        // raw blank text, and the right panel, summary and time row are hidden.
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.GONE);
                tvTabSimple.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setTextSize(18f);
                tvTabSimple.setTextColor(Color.parseColor("#272625"));

                btnTabRead.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabRead.setTextSize(16f);
                tvTabRead.setTextColor(Color.parseColor("#FFFFFF"));

                tabIndex = 1;
                fillPContent();

                layoutRight.setVisibility(View.GONE);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);

                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });
        // Save flow: CommentAppUtil.beforeSaveImg decides from tabIndex whether to go on;
        // layout_cache is drawn at its measured size and written with share=true, so a gallery
        // copy is also inserted.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType3Activity.this, tabIndex)) {
                    return;
                }

                // createBitmap returns null when layout_cache has not been measured yet.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                saveImageToGallery(ExamShareNewType3Activity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShareNewType3Activity.this, "图片已保存到相册");
            }
        });
        // PDF flow: passes the same beforeSaveImg gate, then draws layout_cache and hands the
        // bitmap to createPdf.
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType3Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);
            }
        });
        // Timeline share: saves the image first so shareToWx has a file path, then sends with type
        // 1.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType3Activity.this, tabIndex))
                    return;
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // shareToWx writes the bitmap again to this same path at JPEG quality 90 before
                // turning it into a content URI.
                String fileName = saveImageToGallery(ExamShareNewType3Activity.this, bitmap, "share", true);
                shareToWx(fileName, bitmap, 1);
            }
        });
        // Session share: the same steps as the timeline button, but type 2 selects the
        // chat-session scene.
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType3Activity.this, tabIndex))
                    return;
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String fileName = saveImageToGallery(ExamShareNewType3Activity.this, bitmap, "share", true);
                shareToWx(fileName, bitmap, 2);
            }
        });
        // Reads the time extra once at setup; the read-tab handler reuses timeStr later.
        final Bundle bundle = getIntent().getExtras();
        timeStr = bundle.getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * Bound to out_view by the annotation; opens ImgArticleActivity with the fixed id "6" and type
     * "msg".
     */
    @ViewAnnotation(onclick = R.id.out_view)
    public void openImgArticle(View view) {
        Intent i = new Intent(this, ImgArticleActivity.class);
        i.putExtra("id", "6");
        i.putExtra("type", "msg");
        startActivity(i);
    }

    /**
     * Draws the view's current content into an ARGB_8888 bitmap of its measured size, 4 bytes per
     * pixel, so a 1080 x 3000 view takes 1080*3000*4 = 12,960,000 bytes; a zero width or height
     * returns null instead.
     */
    public Bitmap createBitmap(View v) {
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a one-page PDF whose page size equals the bitmap's pixel size, with pixels drawn 1:1
     * from the page origin, writes it to share/share.pdf in the app's external files directory and
     * then offers it for sending.
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // open a new document.
        PdfDocument document = new PdfDocument();

        // crate a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

        // start a page.
        PdfDocument.Page page = document.startPage(pageInfo);

        // draw something on the page.
        Canvas canvas = page.getCanvas();
        // Fills the whole page white first, so transparent pixels in the bitmap come out white
        // rather than empty.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff")); //设置画笔颜色
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        //画bitmap
        canvas.drawBitmap(bitmap, 0, 0, null);
        // finish the page.
        document.finishPage(page);

        // Every export reuses the name share.pdf, so each run overwrites the previous file.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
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

        // try-with-resources closes the stream; on a write error the document is closed and
        // nothing is shared.
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                document.writeTo(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }

        // close the document
        document.close();

        // Runs only after a successful write and after close, so the shared file is complete.
        openFile(this, file);
    }

    /**
     * Wraps the file in a FileProvider content URI with authority packageName + ".fileprovider",
     * grants read access and sends it through a chooser as ACTION_SEND with EXTRA_STREAM; the MIME
     * type is whatever the resolver reports for that URI.
     */
    public void openFile(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Rewrites the image file as JPEG, gets a content URI readable by WeChat for it, and attaches
     * a 150 x 150 thumbnail; type 1 picks the timeline scene and any other value picks the
     * chat-session scene.
     */
    private void shareToWx(String fileName, Bitmap bitmap, int type) {
        WXImageObject wxImageObject = new WXImageObject();
        File file;
        file = new File(fileName);
        // This must run before bitmap.recycle below because it compresses the same bitmap into the
        // file.
        wxImageObject.imagePath = dealAndroid11FileWechat(ExamShareNewType3Activity.this, bitmap, file);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        //创建缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // Frees the full-size capture once the file and the thumbnail exist; the caller must not
        // draw this bitmap again.
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a tag like "img" followed by the current millisecond count.
        req.transaction = buildTransaction("img");
        req.message = msg;
        //请根据需要设置
        if (type == 1)
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Writes the bitmap as JPEG quality 90 into the given file and returns its content URI string,
     * or null when the bitmap is null or writing fails.
     */
    public String dealAndroid11FileWechat(Context cxt, Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Overwrites the quality-100 file that saveImageToGallery produced for the same share.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();

        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        String path = getWeiChartFileUri(cxt, file);
        return path;
    }

    /**
     * Returns null for a null or missing file; otherwise builds the FileProvider URI and grants
     * read access to the WeChat app package before returning it as a string.
     */
    public String getWeiChartFileUri(Context cxt, File file) {
        if (file == null || !file.exists()) {
            return null;
        } else {
            Uri mImageUri1 = FileProvider.getUriForFile(cxt, cxt.getPackageName() + ".fileprovider", file);
            cxt.grantUriPermission("com.tencent.mm", mImageUri1, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return mImageUri1.toString();
        }
    }


    /**
     * A null type gives just the millisecond count; otherwise the type is prefixed, so "img" at
     * 1234 ms gives "img1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reads pid synchronously, then posts it to Datas2/backtm_new; success 1 stores "data" and
     * runs setViewData, any other value shows the server's msg, and parse errors are only printed.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, new OkHttpRequestUtil.CallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        mData = jsonObject.getJSONObject("data");
                        setViewData();
                    } else {
                        ToastUtil.toast(ExamShareNewType3Activity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取精读感受
    public void getExamNote() {
        // Uses pid, which getData set earlier in onCreate, as pzid for Usernote/findUserNote.
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(ExamShareNewType3Activity.this, "Usernote/findUserNote", params, new OkHttpRequestUtil.CallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    // success 1 puts the saved note in dark text; any other result shows a grey
                    // prompt asking for a note.
                    TextView textView = findViewById(R.id.tv_exam_note);
                    int suc = jsonObject.getInt("success");
                    if (suc == 1) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        textView.setText(jsonObject1.getString("note"));
                        textView.setTextColor(Color.parseColor("#272625"));
                    } else {
                        textView.setText("请写下你本篇文章的精读感受吧~");
                        textView.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the header from the extras and mData, then prepares the collected-word groups and the
     * question list, and finally triggers the first layout pass.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String typeName = bundle.getString("enType");
        String year = bundle.getString("year");
        try {
            String title = mData.getString("title");
            // The title joins enType, year followed by "年", and the article title, each separated
            // by a space.
            tvTitle.setText(typeName + " " + year + "年 " + title);
            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            JSONObject pzInfo = mData.getJSONObject("pzinfo");
            mSubType = pzInfo.getInt("subclass");

            // A missing key aborts the method here; if "marklist" or "conts" was not reached,
            // markList or paragraphs stays null and fillPContent draws nothing.
            markList = mData.getJSONArray("marklist");//笔记
            paragraphs = mData.getJSONArray("conts");//文章
            collectWordJSONArray = mData.getJSONArray("wordcollet");//划词
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Creates one empty group per paragraph titled "第n段", then a final "题目区" group, so group
        // indices match paragraph numbers minus one.
        try {
            for (int j = 0; j < paragraphs.length(); j++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", "第" + (j + 1) + "段");
                jsonObject.put("list", new JSONArray());
                mCollectWordList.add(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", "题目区");
            jsonObject.put("list", new JSONArray());
            mCollectWordList.add(jsonObject);
            // A null or 0 duan_id goes to the question-area group; duan_id n goes to index n-1
            // when that index is below the group count, so with 3 paragraphs duan_id 2 lands in
            // index 1, duan_id 4 lands in index 3 (the question area), and duan_id 5 is dropped.
            for (int z = 0; z < collectWordJSONArray.length(); z++) {
                //wordcollet
                JSONObject object = collectWordJSONArray.getJSONObject(z);
                int duan_id = 0;
                if (!object.isNull("duan_id")) {
                    duan_id = object.getInt("duan_id");
                }
                if (duan_id == 0) {
                    //题目区
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(object);
                } else {
                    if (duan_id - 1 < mCollectWordList.size()) {
                        mCollectWordList.get(duan_id - 1).getJSONArray("list").put(object);
                    }
                }
            }
            // Walks backwards so that removing an empty group does not shift the groups still to
            // be checked.
            for (int z = mCollectWordList.size()-1; z >= 0; z--) {
                if (mCollectWordList.get(z).getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(z);
                }
            }
            mWordShareAdapter = new WordShareAdapter(ExamShareNewType3Activity.this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The question list must be filled before fillPContent, because blank numbering and the
        // option views read mSubjectList.
        try {
            JSONArray subject = mData.getJSONArray("tm");
            for (int j = 0; j < subject.length(); j++) {
                JSONObject obj = subject.getJSONObject(j);
                mSubjectList.add(obj);
            }

            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在文章中添加题目的view
     *
     * @param index
     */
    private void addSubjectViewNewTypes1(int index, Context mContext, int mItemWidth, LinearLayout linearLayout) throws JSONException {
        // For each question whose duanluo equals index+1, adds a TextSelectView with a blank line;
        // the plain tab prefixes "(num) ", and getWordLine with a null option adds the answer
        // badge on the read tab.
        for (int k = 0; k < mSubjectList.size(); k++) {
            JSONObject subject = mSubjectList.get(k);
            int duanluo = subject.getInt("duanluo");
            if (duanluo == index + 1) {
                String blank = "_______";
                if (tabIndex == 1) {
                    blank = "(" + subject.getInt("num") + ") " + blank;
                }
                // The split on spaces in getWordLine makes "(3) _______" two words, wrapped to the
                // width minus 65dp.
                SelectTextParam selectTextParam = getWordLine(k, subject.getInt("id"), blank, 10, mItemWidth - DensityUtil.dpToPx(mContext, 65), subject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(this);
                textSelectView.setLinesData(selectTextParam.lineList);
                textSelectView.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, selectTextParam.height));
                textSelectView.setChapterMode(1);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                    }
                });
                textSelectView.setIndex(101);
                linearLayout.addView(textSelectView);
            }
        }
    }

    //渲染文章
    private void fillPContent() {
        // Posting to layoutP delays the work until after a layout pass, so getWidth gives the real
        // width; the whole article, note area and options are rebuilt each time, and nothing
        // happens until both paragraphs and markList are loaded.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                if (paragraphs == null || markList == null) {
                    return;
                }
                // Clears the previous pass so that switching tabs replaces the content instead of
                // adding a second copy.
                layoutP.removeAllViews();
                int mItemWidth = layoutP.getWidth();

                Paint pp = new Paint();
                // The measuring paint uses the same dp font size as the text views, so the
                // measured widths match what is drawn.
                pp.setTextSize(DensityUtil.dpToPx(ExamShareNewType3Activity.this, CommentAppUtil.fontSize(ExamShareNewType3Activity.this)));

                List<CollectWordOuterView> mOuterViewList = new ArrayList<>();
                // One pass per paragraph: word tokens from econt.cont become Word objects, are
                // wrapped into WordLines, and end up in one TextSelectView.
                for (int j = 0; j < paragraphs.length(); j++) {
                    CollectWordOuterView mOuterView = new CollectWordOuterView(ExamShareNewType3Activity.this);
                    mOuterView.setExpand(true);
                    mOuterView.setData("第" + (j + 1) + "段");
                    mOuterViewList.add(mOuterView);
                    try {
                        JSONObject object = paragraphs.getJSONObject(j);
                        JSONArray pJSONArray = new JSONArray();
                        JSONObject econt = object.getJSONObject("econt");
                        pJSONArray = econt.getJSONArray("cont");
                        List<WordLine> mLinesData = new ArrayList<>();//View的数据源
                        List<Word> mWordsData = new ArrayList<>();//每行的数据源
                        int lineHeight = DensityUtil.lineHeight(ExamShareNewType3Activity.this);
                        float lineWidth = 0;
                        int sHeight = lineHeight;
                        WordLine wordLine = new WordLine();
                        //遍历句子
                        for (int i = 0; i < pJSONArray.length(); i++) {
                            JSONObject jsonObject = pJSONArray.getJSONObject(i);
                            int type = jsonObject.getInt("state");
                            // Tokens with state 4 are skipped completely and take no width.
                            if (type != 4) {
                                Word mWordData = new Word();
                                // In the plain tab, state 3 tokens are dropped, except a first
                                // token, which becomes four spaces as an indent.
                                if (tabIndex == 1 && jsonObject.getInt("state") == 3) {
                                    if (i == 0) {
                                        mWordData.setText("    ");
                                    } else continue;
                                } else
                                    mWordData.setText(jsonObject.getString("name"));
                                mWordData.setpIndex(j);
                                mWordData.setIndex(i);
                                mWordData.setSentenceIndex(jsonObject.getInt("juxu"));
                                mWordData.setCollect(jsonObject.getInt("collect") == 1);
                                mWordData.setPoint(false);
                                mWordData.setWordType(jsonObject.getInt("state"));
                                // In the read tab, a blank token becomes type 21 and shows its
                                // question number, found by matching the next token's id (or the
                                // one after, if that id is empty) against the question ids; with
                                // no match, tmNum stays 0 and "0" is shown.
                                if (mWordData.getText().contains("__")) {
                                    if (tabIndex == 0) {//阅读模式下
                                        mWordData.setWordType(21);
                                        int tmNum = 0;
                                        for (int k = 0; k < mSubjectList.size(); k++) {
                                            String id = "";
                                            String strText = pJSONArray.getJSONObject(i + 1).getString("id");
                                            if (strText.equals("")) {
                                                strText = pJSONArray.getJSONObject(i + 2).getString("id");
                                            }
                                            id = strText;
                                            if (mSubjectList.get(k).getInt("id") == Integer.valueOf(id)) {
                                                tmNum = mSubjectList.get(k).getInt("num");
                                                break;
                                            }
                                        }
                                        mWordData.setTmNum(tmNum);
                                        mWordData.setText(String.valueOf(tmNum));
                                    }
                                }
                                // Types 3 and 21 take a fixed 30dp slot; every other word takes
                                // its measured text width plus 20px of padding.
                                if (mWordData.getWordType() == 3 || mWordData.getWordType() == 21) {
                                    mWordData.setWidth((float) DensityUtil.dpToPx(ExamShareNewType3Activity.this, 30));
                                } else
                                    mWordData.setWidth(pp.measureText(mWordData.getText()) + 20);
                                // Note and mark keys are built from the final text and type, so a
                                // blank turned into type 21 is looked up by its number, not by the
                                // underscores.
                                mWordData.setNote(isNote(mWordData, markList, pid));
                                mWordData.setMark(isMark(mWordData, markList, pid));
                                mWordsData.add(mWordData);
                                // Line wrap: when the word would overflow but fits on an empty
                                // line, it is taken off, i is decremented so the same token is
                                // rebuilt on a new line, and the filled line is closed. With width
                                // 1000, lineWidth 950 and a word of 80, 1030 > 1000 moves the
                                // word; a word wider than 1000 stays, so the loop cannot repeat
                                // forever.
                                if (lineWidth + mWordData.getWidth() > mItemWidth && mWordData.getWidth() < mItemWidth) {
                                    // sHeight starts at one line and gains one per break, so three
                                    // lines give 3 × lineHeight.
                                    sHeight += lineHeight;
                                    mWordsData.remove(mWordsData.size() - 1);
                                    i--;
                                    wordLine.wordsData.addAll(mWordsData);
                                    mWordsData.clear();
                                    mLinesData.add(wordLine);
                                    wordLine = new WordLine();
                                    lineWidth = 0;
                                } else {
                                    lineWidth += mWordData.getWidth();
                                }

                            }
                        }
                        // Flushes the last, partly filled line, which the wrap test never closes.
                        if (mWordsData.size() > 0) {
                            wordLine.wordsData.addAll(mWordsData);
                            mWordsData.clear();
                            mLinesData.add(wordLine);
                        }
                        TextSelectView textSelectView = new TextSelectView(ExamShareNewType3Activity.this);
                        textSelectView.setLinesData(mLinesData);
                        textSelectView.setIndex(j);
                        textSelectView.setChapterMode(1);
                        textSelectView.setEvent(false);
                        textSelectView.setExMark(tabIndex == 0);
                        // Adds one spare lineHeight below the counted lines.
                        textSelectView.setLayoutParams(new LinearLayout.LayoutParams(mItemWidth, sHeight + lineHeight));
                        layoutP.addView(textSelectView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The question-area view is always last, so notes without a paragraph can be added
                // at mOuterViewList.size() - 1.
                CollectWordOuterView mOuterView = new CollectWordOuterView(ExamShareNewType3Activity.this);
                mOuterView.setExpand(true);
                mOuterView.setData("题目区");
                mOuterViewList.add(mOuterView);
                layoutReadNote.removeAllViews();
                for (int k = 0; k < mOuterViewList.size(); k++) {
                    layoutReadNote.addView(mOuterViewList.get(k));
                }
                // Only marklist entries whose marktype is an Integer 4 become note views;
                // numbering restarts per paragraph, so two "2段" notes are titled 笔记 2-1 and 笔记
                // 2-2.
                try {
                    int page = 1;
                    int whichNote = 0;
                    Map<Integer, Integer> notePages = new HashMap<>();
                    for (int k = 0; k < markList.length(); k++) {
                        JSONObject object = markList.getJSONObject(k);
                        if (object.get("marktype") instanceof Integer) {
                            if (object.getInt("marktype") == 4) {//只显示笔记
                                CollectWordView view = new CollectWordView(ExamShareNewType3Activity.this);
                                view.setData(object, 2);
                                String duan = object.getString("duan");
                                if (duan.contains("段")) {
                                    // The characters before "段" are read as the paragraph
                                    // number, so "3段" goes to outer view index 2. Notes without
                                    // "段" go to the last "题目区" view.
                                    whichNote = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                                    // notePages keeps the next number for each paragraph; a
                                    // paragraph not seen yet starts at 1.
                                    page = notePages.containsKey(whichNote) ? notePages.get(whichNote) : 1;
                                    view.setNoteTitle("笔记 " + whichNote + "-" + page);
                                    page++;
                                    notePages.put(whichNote, page);
                                } else {//不是某一段的笔记
                                    whichNote = 0;
                                    view.setNoteTitle("笔记");
                                    mOuterViewList.get(mOuterViewList.size() - 1).addInnerView(view);
                                }
                                // Paragraph-tagged notes go to index whichNote-1, and only while
                                // that index is inside the outer-view list; with 3 paragraphs "4段"
                                // reaches index 3, the question area, and "9段" is dropped.
                                if (whichNote != 0) {
                                    whichNote -= 1;
                                    if (whichNote < mOuterViewList.size()) {
                                        mOuterViewList.get(whichNote).addInnerView(view);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on every pass, so the option views follow the current tabIndex as well.
                showNewTypes1Options(mItemWidth);
            }
        });
    }

    /**
     * Renders the first question's first seven options into the seven fixed option views as
     * "[name] subject"; with fewer than seven options the JSONException is thrown before any view
     * is changed and is only printed.
     */
    private void showNewTypes1Options(int mItemWidth) {
        try {
            //只放入第一道题的选项
            JSONObject subject = mSubjectList.get(0);
            int id = subject.getInt("id");
            JSONArray optionA = subject.getJSONObject("daan").getJSONArray("xx");
            JSONObject obj1 = optionA.getJSONObject(0);
            String option1 = obj1.getString("name");
            String option1txt = "[" + option1 + "] ";
            option1txt = option1txt + obj1.getString("subject");
            JSONObject obj2 = optionA.getJSONObject(1);
            String option2 = obj2.getString("name");
            String option2txt = "[" + option2 + "] ";
            option2txt = option2txt + obj2.getString("subject");
            JSONObject obj3 = optionA.getJSONObject(2);
            String option3 = obj3.getString("name");
            String option3txt = "[" + option3 + "] ";
            option3txt = option3txt + obj3.getString("subject");
            JSONObject obj4 = optionA.getJSONObject(3);
            String option4 = obj4.getString("name");
            String option4txt = "[" + option4 + "] ";
            option4txt = option4txt + obj4.getString("subject");
            JSONObject obj5 = optionA.getJSONObject(4);
            String option5 = obj5.getString("name");
            String option5txt = "[" + option5 + "] ";
            option5txt = option5txt + obj5.getString("subject");
            JSONObject obj6 = optionA.getJSONObject(5);
            String option6 = obj6.getString("name");
            String option6txt = "[" + option6 + "] ";
            option6txt = option6txt + obj6.getString("subject");
            JSONObject obj7 = optionA.getJSONObject(6);
            String option7 = obj7.getString("name");
            String option7txt = "[" + option7 + "] ";
            option7txt = option7txt + obj7.getString("subject");

            // The seven option views come from the layout rather than being created, so each pass
            // updates the same views.
            TextSelectView tv_option_new_type1 = findViewById(R.id.tv_option_new_type1);
            TextSelectView tv_option_new_type2 = findViewById(R.id.tv_option_new_type2);
            TextSelectView tv_option_new_type3 = findViewById(R.id.tv_option_new_type3);
            TextSelectView tv_option_new_type4 = findViewById(R.id.tv_option_new_type4);
            TextSelectView tv_option_new_type5 = findViewById(R.id.tv_option_new_type5);
            TextSelectView tv_option_new_type6 = findViewById(R.id.tv_option_new_type6);
            TextSelectView tv_option_new_type7 = findViewById(R.id.tv_option_new_type7);

            // wordType 11 to 17 encodes the option, because getWordLine passes wordType-11 to
            // num2CharNewType for isCollect (11 gives A, 17 gives G); the width is reduced by 65dp
            // as for blanks.
            SelectTextParam selectTextParam1 = getWordLine(0, subject.getInt("id"), option1txt, 11, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "A");
            tv_option_new_type1.setLinesData(selectTextParam1.lineList);
            // Each option view gets params sized from its own lines, with the same 20dp top
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, selectTextParam1.height);
            params.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            tv_option_new_type1.setLayoutParams(params);
            tv_option_new_type1.setChapterMode(1);
            tv_option_new_type1.setEvent(false);
            tv_option_new_type1.setExMark(tabIndex == 0);
            tv_option_new_type1.invalidate();
            tv_option_new_type1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam2 = getWordLine(0, subject.getInt("id"), option2txt, 12, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "B");
            tv_option_new_type2.setLinesData(selectTextParam2.lineList);
            // Same sizing as option A, through optionParams.
            tv_option_new_type2.setLayoutParams(optionParams(mItemWidth, selectTextParam2.height));
            tv_option_new_type2.setChapterMode(1);
            tv_option_new_type2.setEvent(false);
            tv_option_new_type2.setExMark(tabIndex == 0);
            tv_option_new_type2.invalidate();
            tv_option_new_type2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam3 = getWordLine(0, subject.getInt("id"), option3txt, 13, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "C");
            tv_option_new_type3.setLinesData(selectTextParam3.lineList);
            tv_option_new_type3.setLayoutParams(optionParams(mItemWidth, selectTextParam3.height));
            tv_option_new_type3.setChapterMode(1);
            tv_option_new_type3.setEvent(false);
            tv_option_new_type3.setExMark(tabIndex == 0);
            tv_option_new_type3.invalidate();
            tv_option_new_type3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam4 = getWordLine(0, subject.getInt("id"), option4txt, 14, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "D");
            tv_option_new_type4.setLinesData(selectTextParam4.lineList);
            tv_option_new_type4.setLayoutParams(optionParams(mItemWidth, selectTextParam4.height));
            tv_option_new_type4.setChapterMode(1);
            tv_option_new_type4.setEvent(false);
            tv_option_new_type4.setExMark(tabIndex == 0);
            tv_option_new_type4.invalidate();
            tv_option_new_type4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam5 = getWordLine(0, subject.getInt("id"), option5txt, 15, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "E");
            tv_option_new_type5.setLinesData(selectTextParam5.lineList);
            tv_option_new_type5.setLayoutParams(optionParams(mItemWidth, selectTextParam5.height));
            tv_option_new_type5.setChapterMode(1);
            tv_option_new_type5.setEvent(false);
            tv_option_new_type5.setExMark(tabIndex == 0);
            tv_option_new_type5.invalidate();
            tv_option_new_type5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam6 = getWordLine(0, subject.getInt("id"), option6txt, 16, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "F");
            tv_option_new_type6.setLinesData(selectTextParam6.lineList);
            tv_option_new_type6.setLayoutParams(optionParams(mItemWidth, selectTextParam6.height));
            tv_option_new_type6.setChapterMode(1);
            tv_option_new_type6.setEvent(false);
            tv_option_new_type6.setExMark(tabIndex == 0);
            tv_option_new_type6.invalidate();
            tv_option_new_type6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

            SelectTextParam selectTextParam7 = getWordLine(0, subject.getInt("id"), option7txt, 17, mItemWidth - DensityUtil.dpToPx(this, 65), subject.getInt("num"), "G");
            tv_option_new_type7.setLinesData(selectTextParam7.lineList);
            tv_option_new_type7.setLayoutParams(optionParams(mItemWidth, selectTextParam7.height));
            tv_option_new_type7.setChapterMode(1);
            tv_option_new_type7.setEvent(false);
            tv_option_new_type7.setExMark(tabIndex == 0);
            tv_option_new_type7.invalidate();
            tv_option_new_type7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float x, float y, float rawX, float rawY, List<Word> selectedWords) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout params of the given size with a 20dp top margin, shared by options B to G.
     */
    private LinearLayout.LayoutParams optionParams(int width, int height) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
        p.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
        return p;
    }

    /**
     * Splits the string on single spaces into words, measures each with the current font size and
     * wraps them like fillPContent, returning the lines and the total height (lines × lineHeight);
     * the collect, note and mark flags come from collectWordJSONArray and markList.
     */
    private SelectTextParam getWordLine(int index, int id, String string, int wordType, int mItemWidth, int num, String option) throws JSONException {
        List<WordLine> mLinesData = new ArrayList<>();//View的数据源
        List<Word> mWordsData = new ArrayList<>();//每行的数据源
        int lineHeight = DensityUtil.lineHeight(this);
        float lineWidth = 0;
        int sHeight = lineHeight;
        WordLine wordLine = new WordLine();
        // String.split drops trailing empty strings, but two spaces in a row still give an empty
        // word of width 20.
        String[] a = string.split(" ");
        Paint pp = new Paint();
        pp.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        // Only a question line (option null) in the read tab gets a leading type 22 badge: it
        // shows the question number, or the user's answer letter once answered, so user_answer "2"
        // shows "C".
        if (option == null && tabIndex == 0) {
            Word mWordData = new Word();
            mWordData.setRight(isRight(index));
            mWordData.setAnswer(isAnswer(index));
            if (!mWordData.isAnswer()) {
                mWordData.setText(String.valueOf(num));
            } else {
                mWordData.setText(num2CharNewType(Integer.valueOf(mSubjectList.get(index).getString("user_answer"))));
            }
            mWordData.setpIndex(index);
            mWordData.setIndex(-1);
            mWordData.setCollect(false);
            mWordData.setPoint(false);
            mWordData.setWordType(22);
            mWordData.setWidth((float) DensityUtil.dpToPx(this, 30));
            mWordData.setNote(false);
            mWordData.setMark(false);
            mWordsData.add(mWordData);
        }
        for (int i = 0; i < a.length; i++) {
            String str = a[i];
            Word mWordData = new Word();
            mWordData.setText(str);
            mWordData.setpIndex(index);
            mWordData.setIndex(i);
            // Matches this word against collected words by question id, option letter and word
            // position.
            mWordData.setCollect(isCollect(id, num2CharNewType(wordType - 11), i));
            mWordData.setPoint(false);
            mWordData.setWordType(wordType);
            mWordData.setWidth(pp.measureText(mWordData.getText()) + 20);
            mWordData.setTmNum(num);
            mWordData.setOption(option);
            // Lookup errors are caught per word here, so one bad mark entry does not stop the line
            // from being built.
            try {
                mWordData.setNote(isNote(mWordData, markList, pid));
                mWordData.setMark(isMark(mWordData, markList, pid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWordsData.add(mWordData);
            // Same wrap rule as fillPContent: an overflowing word that fits on an empty line
            // starts a new line and is processed again through i--.
            if (lineWidth + mWordData.getWidth() > mItemWidth && mWordData.getWidth() < mItemWidth) {
                sHeight += lineHeight;
                mWordsData.remove(mWordsData.size() - 1);
                i--;
                wordLine.wordsData.addAll(mWordsData);
                mWordsData.clear();
                mLinesData.add(wordLine);
                wordLine = new WordLine();
                lineWidth = 0;
            } else {
                lineWidth += mWordData.getWidth();
            }
        }
        if (mWordsData.size() > 0) {
            wordLine.wordsData.addAll(mWordsData);
            mWordsData.clear();
            mLinesData.add(wordLine);
        }
        SelectTextParam stp = new SelectTextParam();
        stp.setLineList(mLinesData);
        // The height counts only the lines, with no spare line like the one fillPContent adds.
        stp.setHeight(sHeight);
        return stp;
    }

    /**
     * user_answer is a zero-based string and daan.zhengque is one-based, so "1" with zhengque 2 is
     * right; a null answer or a parse error gives false.
     */
    private boolean isRight(int i) {
        try {
            JSONObject obj = mSubjectList.get(i);
            if (!obj.isNull("user_answer")) {
                int u = Integer.valueOf(obj.getString("user_answer"));
                int i1 = obj.getJSONObject("daan").getInt("zhengque");
                if (u + 1 == i1) return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Answered means the user_answer key exists and is not JSON null.
     */
    private boolean isAnswer(int i) {
        JSONObject obj = mSubjectList.get(i);
        if (!obj.isNull("user_answer")) return true;
        return false;
    }

    /**
     * Scans every collected word for one with the same xtm_id (0 when missing or null), the same
     * option string and the same windex; entries without windex never match, and a JSONException
     * ends the scan with false.
     */
    private boolean isCollect(int id, String flag, int index) {
        try {
            for (int j = 0; j < collectWordJSONArray.length(); j++) {
                JSONObject object = collectWordJSONArray.getJSONObject(j);
                int xtm_id = 0;
                if (!object.isNull("xtm_id"))
                    xtm_id = object.getInt("xtm_id");
                String option = object.getString("option");
                if (!object.isNull("windex")) {
                    int windex = object.getInt("windex");
                    if (id == xtm_id && flag.equals(option) && index == windex)
                        return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the key pid_pIndex_index_text_type, e.g. "12_0_5_world_1", and reports a note when a
     * marktype 4 entry's tagtext contains that key followed by the "&,&" separator; marktype
     * values that are not Integers are skipped.
     */
    private boolean isNote(Word mWord, JSONArray markList, String pid) throws JSONException {
        String str = pid + "_" + mWord.getpIndex() + "_" + mWord.getIndex() + "_" + mWord.getText() + "_" + mWord.getWordType();
        for (int j = 0; j < markList.length(); j++) {
            JSONObject object = markList.getJSONObject(j);
            if (object.get("marktype") instanceof Integer) {
                int markType = object.getInt("marktype");
                String tagtext = object.getString("tagtext");
                if (markType == 4) {
                    if (tagtext.contains(str + "&,&")) return true;
                }
            }
        }
        return false;
    }

    private boolean isMark(Word mWord, JSONArray markList, String pid) throws JSONException {
        // Uses the same key as isNote, but any marktype other than 4 counts when the key is a
        // whole tag in tagtext.
        String str = pid + "_" + mWord.getpIndex() + "_" + mWord.getIndex() + "_" + mWord.getText() + "_" + mWord.getWordType();
        for (int j = 0; j < markList.length(); j++) {
            JSONObject object = markList.getJSONObject(j);
            if (object.get("marktype") instanceof Integer) {
                int markType = object.getInt("marktype");
                String tagtext = object.getString("tagtext");
                if (markType != 4) {
                    // Adding "&,&" after tagtext lets its last tag match too: "a&,&b" becomes
                    // "a&,&b&,&", so key "b" is found.
                    if ((tagtext + "&,&").contains(str + "&,&")) return true;
                }
            }
        }
        return false;
    }

    /**
     * Bound to iv_back by the annotation; closes the screen.
     */
    @ViewAnnotation(onclick = R.id.iv_back)
    public void closeAct(View v) {
        finish();
    }

    /**
     * Draws the container at its measured size into a new bitmap and saves it through
     * saveImageToGallery with share=false, returning the saved path.
     */
    public String captureWebView(Context mContext, ViewGroup layoutCache, String fileName) {
        layoutCache.setDrawingCacheEnabled(true);
        layoutCache.buildDrawingCache();

        Bitmap defaultbitMap = Bitmap.createBitmap(layoutCache.getMeasuredWidth(),
                layoutCache.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defaultbitMap);
        Paint paint = new Paint();
        canvas.drawBitmap(defaultbitMap, 0, layoutCache.getMeasuredHeight(), paint);

        // The container itself is drawn onto the canvas here; this is what fills the bitmap.
        layoutCache.draw(canvas);
        Bitmap bmp = defaultbitMap;
        if (bmp != null) {
            return saveImageToGallery(mContext, bmp, fileName, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
        }
        return "";
    }

    //    使用MediaStore
    public String saveImageToGallery(Context context, Bitmap bmp, String fileName, boolean share) {
        // 保存图片至指定路径
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // Writes the bitmap as JPEG quality 100 to share/fileName in the app's external files
        // directory, overwriting any earlier file; write errors are only logged and the path is
        // still returned.
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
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
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // With share set, a copy is inserted through MediaStore and a media-scan broadcast is sent
        // for the file; only a failed insert returns "" instead of the path.
        if (share) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }

        return file.getPath();
    }

    /**
     * Releases the shared loading dialog along with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.destroy();
    }

    /**
     * Maps 0 to 6 to the letters A to G; any other value, including -1 and 7, gives "".
     */
    private String num2CharNewType(int num) {
        if (num == 0) return "A";
        else if (num == 1) return "B";
        else if (num == 2) return "C";
        else if (num == 3) return "D";
        else if (num == 4) return "E";
        else if (num == 5) return "F";
        else if (num == 6) return "G";
        else return "";
    }
}
