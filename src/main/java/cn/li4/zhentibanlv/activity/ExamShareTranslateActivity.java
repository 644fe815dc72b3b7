/*
 * Renders an exam passage in landscape for sharing, together with the user's collected words,
 * notes and five translation questions, and exports that rendering as a gallery image, a PDF sent
 * through the system chooser, or a WeChat image message. onCreate binds the views, wires the click
 * handlers, then starts two form-post requests: getData stores the response in mData and calls
 * setViewData, which groups the collected words by paragraph and loads the question list before
 * calling fillPContent; getExamNote fills the note text on its own. fillPContent wraps each
 * paragraph's words into lines measured against layoutP's width, rebuilds the note sections and
 * ends with showSubjects. The two tab buttons change tabIndex and rerun fillPContent, and every
 * export button first snapshots the view R.id.layout_cache into a Bitmap.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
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
 * The annotated fields below are read by initView, so onCreate must call
 * AnnotationUtils.injectActivity(this) before initView.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_translate)
public class ExamShareTranslateActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
    /**
     * Shown on the read tab and hidden on the skim tab, like layoutRight.
     */
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    /**
     * imgVip1 and imgVip2 get a different pair of icons on each tab.
     */
    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    /**
     * Read from the intent in getData, sent as "id" to the content request and as "pzid" to the
     * note request, and used as the first part of the word keys matched in isNote and isMark.
     */
    private String pid;
    private JSONObject mData;
    /**
     * Stays null until setViewData parses the response; fillPContent returns early while it is
     * null, so a tab tap before the data arrives does nothing.
     */
    private JSONArray paragraphs;
    /**
     * Mark entries from the response; an entry whose integer marktype is 4 is rendered as a note,
     * and any other integer type marks words through isMark.
     */
    private JSONArray markList;
    private JSONArray collectWordJSONArray;
    /**
     * One group per paragraph titled by its 1-based number, plus a trailing question-area group;
     * groups that end up with no words are removed before the adapter receives the list.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Filled from the "tm" array before fillPContent runs, because isTranslate,
     * getTranslateSubjectNo and showSubjects all read it.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private WordShareAdapter mWordShareAdapter;

    /**
     * The value "00:00:00" hides the time row; any other value is shown as is.
     */
    private String timeStr;

    private IWXAPI api;//微信分享api

    /**
     * Passed to the CommentAppUtil checks and read by fillPContent and showSubjects to choose what
     * gets drawn.
     */
    private int tabIndex = 0;//   0 精读    1 略读

    private String TAG = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under a transparent status bar; setStatusBarColor requires API 21,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        // The handle kept here is the one shareToWx sends its request through.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // initView reads the "time" extra; getData then sets pid synchronously before its request
        // is sent, so getExamNote, called next, already has the id.
        initView();
        getData();
        getExamNote();
    }

    private void initView() {
        // Read tab: restores the highlighted style, sets tabIndex to 0 before fillPContent so the
        // layout uses full text, and shows the word list and time row again.
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTime.setVisibility(View.VISIBLE);
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabRead.setTextSize(18);
                tvTabRead.setTextColor(Color.parseColor("#272625"));
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));
                tabIndex = 0;
                fillPContent();
                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // The time row is shown at the start of the handler and hidden again here when the
                // stored time is "00:00:00".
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
        // Skim tab: tabIndex 1 makes fillPContent drop state-3 words and makes showSubjects blank
        // the answers; the word list, right panel and time row are hidden.
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTime.setVisibility(View.GONE);
                tvTabSimple.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setTextSize(18);
                tvTabSimple.setTextColor(Color.parseColor("#272625"));
                btnTabRead.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabRead.setTextSize(16);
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
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommentAppUtil.beforeSaveImg receives the current tab and returns false to stop
                // the export before any bitmap is made.
                if (!CommentAppUtil.beforeSaveImg(ExamShareTranslateActivity.this, tabIndex)) {
                    return;
                }
                // createBitmap returns null if layout_cache has not been measured yet.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The image is always written to the same file named "share", so each save
                // overwrites the previous one before it is copied into the gallery.
                String path = saveImageToGallery(ExamShareTranslateActivity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShareTranslateActivity.this, "图片已保存到相册");
            }
        });
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareTranslateActivity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The PDF gets a single page sized to the snapshot in pixels.
                createPdf(bitmap);
            }
        });
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeShareWx(ExamShareTranslateActivity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The JPEG written here is written again at quality 90 by dealAndroid11FileWechat
                // inside shareToWx, using the same path.
                String path = saveImageToGallery(ExamShareTranslateActivity.this, bitmap, "share", true);
                // Scene 1 posts to the timeline; button 2 passes 2, which shareToWx sends to a
                // chat session.
                shareToWx(path, bitmap, 1);
            }
        });
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeShareWx(ExamShareTranslateActivity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareTranslateActivity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 2);
            }
        });

        // The "time" extra is expected in the launching intent; it decides the initial visibility
        // of the time row.
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * Bound through the onclick annotation to R.id.btn_vip; it opens ImgArticleActivity with the
     * fixed extras id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_vip)
    public void openImgArticle(View view) {
        Intent intent = new Intent(ExamShareTranslateActivity.this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * Uses the measured size, so the view must already have gone through a measure pass; it then
     * draws the whole view tree into an ARGB_8888 bitmap. A 2000 x 1200 view therefore needs 2000
     * * 1200 * 4 = 9,600,000 bytes.
     */
    public Bitmap createBitmap(View view) {
        int h = view.getMeasuredHeight();
        int w = view.getMeasuredWidth();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        view.draw(c);
        return bp;
    }


    /**
     * 执行创建PDF操作
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        systemService.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //创建文档
        PdfDocument document = new PdfDocument();
        //PdfDocument.PageInfo定义页面的属性，如大小、内容等
        PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1);
        // A single page numbered 1 whose width and height equal the bitmap's pixel size, so the
        // image is placed at 0,0 without scaling.
        PdfDocument.PageInfo pageInfo = builder.create();
        //开始一页，起始页码为1
        PdfDocument.Page page = document.startPage(pageInfo);
        //定义画布
        Canvas canvas = page.getCanvas();
        // The page is filled with white before the bitmap is drawn, so transparent pixels in the
        // snapshot come out white in the PDF.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));//设置成白色背景
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        //将Bitmap绘制到画布上
        canvas.drawBitmap(bitmap, 0, 0, null);
        //结束一页
        document.finishPage(page);
        //创建目标文件
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // Uses the app's external files directory plus "share/", the same folder
        // saveImageToGallery writes to.
        File outFile = new File(path);

        //目录不存在则创建
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        //创建时文件命名
        outFile = new File(path + "share.pdf");
        //文件不存在则创建
        if (!outFile.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + outFile.getPath());
            try {
                // createNewFile failing is only logged; the FileOutputStream below would then
                // raise the IOException that ends the method.
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(outFile.getAbsolutePath());
        // The stream is closed in finally even if writeTo fails; on any IOException the document
        // is closed and the chooser is not opened.
        try {
            //将文件输出到目标位置
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                document.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        //关闭文档
        document.close();
        // Runs only after the PDF has been fully written and the document closed.
        openFile(this, outFile);
    }

    /**
     * Builds a content Uri with the authority packageName + ".fileprovider", which must match a
     * FileProvider that covers this directory. The MIME type comes from the content resolver, read
     * permission is granted on the send intent, and a chooser titled "分享文件" is started. If no app
     * can handle it, a toast is shown instead.
     */
    public void openFile(Context context, File file) {
        //通过系统选择器把文件分享给第三方软件
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            String type = context.getContentResolver().getType(uri);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * 分享到微信
     *
     * @param path 图片路径
     */
    private void shareToWx(String path, Bitmap bitmap, int scene) {
        WXImageObject wxImageObject = new WXImageObject();
        // The image is handed over as a content Uri string rather than a file path, and it is null
        // if the bitmap is null or the write fails.
        wxImageObject.imagePath = dealAndroid11FileWechat(ExamShareTranslateActivity.this, bitmap, new File(path));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // The thumbnail is forced to 150 x 150 whatever the aspect ratio, so a 2000 x 1200
        // snapshot is squeezed to a square.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The full bitmap is recycled once both the file and the thumbnail exist; the caller must
        // not use it after this call.
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a fresh transaction id so that separate shares are not taken for the
        // same message.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Any scene value other than 1 falls through to a chat session share.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;// 选择分享场景
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 适配安卓11文件访问
     */
    public String dealAndroid11FileWechat(Context context, Bitmap bmp, File file) {
        // Rewrites the file as JPEG quality 90, then returns its FileProvider Uri as a string; a
        // null bitmap or an IOException gives null.
        if (bmp == null) return null;
        //将bitmap写入本地的file里面去
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            //返回FileProvider生成的content Uri
            return getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 生成供微信读取的文件Uri，并授予读取权限
     */
    public String getWeiChartFileUri(Context context, File file) {
        // Returns null for a null or missing file. Otherwise it builds a Uri with the same
        // ".fileprovider" authority as openFile and grants read access on it to the package
        // "com.tencent.mm".
        if (file == null || !file.exists()) return null;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * 微信分享
     * 用于生成分享的唯一key值,一条消息,或者是另一个消息.不能重复
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so "img" becomes "img" followed by
        // the digits, and a null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends the pid as "id"; a "success" of 1 passes the "data" object to setViewData, any other
     * value shows "msg" in a toast, and parse errors are only printed.
     */
    private void getData() {
        pid = getIntent().getExtras().getString("pid");
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(ExamShareTranslateActivity.this, "Datas2/backtm_new", map, (JSONObject object) -> {
            try {
                int code = object.getInt("success");
                if (code == 1) {
                    mData = object.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(ExamShareTranslateActivity.this, (object.getString("msg")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 笔记
     */
    public void getExamNote() {
        // Shows the saved note in dark text when success is 1, and otherwise a grey prompt; it
        // sends the same pid as "pzid".
        Map<String, String> map = new HashMap<>();
        map.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(ExamShareTranslateActivity.this, "Usernote/findUserNote", map, (JSONObject object) -> {
            try {
                TextView tvDesc = findViewById(R.id.tv_exam_note);
                int code = object.getInt("success");
                if (code == 1) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    String desc = jsonObject.getString("note");
                    tvDesc.setText(desc);
                    tvDesc.setTextColor(Color.parseColor("#272625"));
                } else {
                    tvDesc.setText("请写下你本篇文章的精读感受吧~");
                    tvDesc.setTextColor(Color.parseColor("#A4A4A4"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * The title combines the "enType" and "year" extras with the response title, so "A", "B" and
     * "T" give "A B年 T".
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String cssq = bundle.getString("enType");
        String cssqyear = bundle.getString("year");

        try {
            //标题
            String title = mData.getString("title");
            tvTitle.setText(cssq + " " + cssqyear + "年 " + title);

            //句子数
            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);
            JSONObject pzinfo = mData.getJSONObject("pzinfo");
            int subclass = pzinfo.getInt("subclass");

            //笔记集合
            markList = mData.getJSONArray("marklist");

            //段落
            paragraphs = mData.getJSONArray("conts");
            //精读词汇
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            // If any required field is missing, nothing else is filled; paragraphs may then stay
            // null, and fillPContent does nothing.
            return;
        }
        try {
            // Groups are created in paragraph order, so the group at index k belongs to paragraph
            // k + 1 before the empty groups are removed.
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject o = new JSONObject();
                o.put("title", "第" + (i + 1) + "段");
                o.put("list", new JSONArray());
                mCollectWordList.add(o);
            }
            // The question-area group is appended last; words with no paragraph id go to whatever
            // group is last.
            JSONObject o = new JSONObject();
            o.put("title", "题目区");
            o.put("list", new JSONArray());
            mCollectWordList.add(o);
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject wordObject = collectWordJSONArray.getJSONObject(i);
                int duanId;
                // A null duan_id counts as 0, which puts the word in the question area.
                if (wordObject.isNull("duan_id")) {
                    duanId = 0;
                } else {
                    duanId = wordObject.getInt("duan_id");
                }

                if (duanId == 0) {
                    //没有段落信息
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(wordObject);
                } else if (duanId - 1 < mCollectWordList.size()) {
                    // duan_id is 1-based: with three paragraphs, id 2 goes to index 1, id 4
                    // reaches index 3 (the question area), and larger ids are dropped.
                    mCollectWordList.get(duanId - 1).getJSONArray("list").put(wordObject);
                }
            }
            //去掉无词汇的段落
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                if (mCollectWordList.get(i).getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(i);
                }
            }
            // The adapter receives only the groups that still hold words, in paragraph order with
            // the question area last.
            mWordShareAdapter = new WordShareAdapter(ExamShareTranslateActivity.this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            //题目
            JSONArray tm = mData.getJSONArray("tm");
            for (int i = 0; i < tm.length(); i++) {
                JSONObject object = tm.getJSONObject(i);
                mSubjectList.add(object);
            }
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillPContent() {
        // Nothing to lay out until the paragraph data has arrived.
        if (paragraphs == null) {
            return;
        }
        // Posted so it runs after layoutP has been laid out and getWidth() returns its real width,
        // which every line break depends on.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                // Cleared when the posted layout runs so that switching tabs replaces the
                // paragraphs instead of appending a second copy.
                layoutP.removeAllViews();
                int w = layoutP.getWidth();
                List<WordLine> lines;
                WordLine line;
                TextSelectView textSelectView;
                float textLineW = 0;
                Paint textPaint = new Paint();
                // Words are measured with the user's configured font size converted from dp, so
                // the wrapping matches the size TextSelectView draws with.
                textPaint.setTextSize(DensityUtil.dpToPx(ExamShareTranslateActivity.this, CommentAppUtil.fontSize(ExamShareTranslateActivity.this)));
                // One collapsible section per paragraph, plus a final question-area section; a
                // note with paragraph number p is added to entry p - 1.
                List<CollectWordOuterView> list = new ArrayList<>();
                for (int i = 0; i < paragraphs.length(); i++) {
                    CollectWordOuterView expandLayout = new CollectWordOuterView(ExamShareTranslateActivity.this);
                    expandLayout.setExpand(true);
                    expandLayout.setData("第" + (i + 1) + "段");
                    list.add(expandLayout);
                    try {
                        JSONObject pObj = paragraphs.getJSONObject(i);
                        JSONObject eContObj = pObj.getJSONObject("econt");
                        JSONArray wArray = eContObj.getJSONArray("cont");
                        lines = new ArrayList<>();
                        JSONObject wObj;
                        Word word;
                        List<Word> linesData = new ArrayList<>();
                        int lineH = DensityUtil.lineHeight(ExamShareTranslateActivity.this);
                        line = new WordLine();
                        textLineW = 0;
                        // Starts at 1 for the first line and rises by one at every wrap, giving
                        // the number of lines used to size the view.
                        int lineCount = 1;
                        for (int j = 0; j < wArray.length(); j++) {
                            wObj = wArray.getJSONObject(j);
                            String wName = wObj.getString("name");
                            // Any token containing both "[" and "]" is skipped entirely and takes
                            // up no width.
                            if (wName.indexOf("[") != -1 && wName.indexOf("]") != -1) {
                                continue;
                            }
                            word = new Word();
                            if (tabIndex == 1 && wObj.getInt("state") == 3) {
                                //略读模式下只保留段首的空位
                                if (j != 0) {
                                    continue;
                                }
                                word.text = "    ";
                            } else {
                                word.text = wObj.getString("name");
                            }

                            word.pIndex = i;
                            word.index = j;
                            // Each word keeps its paragraph index i and its token index j, which
                            // also make up the key that isNote and isMark build.
                            word.sentenceIndex = wObj.getInt("juxu");
                            word.isCollect = wObj.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = wObj.getInt("state");
                            // A state-4 token is shown as the number of the question whose id it
                            // holds, and is then treated as type 21.
                            if (wObj.getInt("state") == 4) {
                                word.text = getTranslateSubjectNo(wObj.getInt("id"));
                                word.wordType = 21;
                            }
                            // Types 3 and 21 get a fixed 30 dp slot; every other word gets its
                            // measured text width plus 20 px, so a word measuring 48 px takes 68
                            // px.
                            if (word.wordType == 3 || word.wordType == 21) {

                                word.width = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 30);
                            } else {
                                word.width = textPaint.measureText(word.text) + 20;
                            }
                            word.isTranslate = isTranslate(wObj, i);
                            word.isNote = isNote(word, markList, pid);
                            word.isMark = isMark(word, markList, pid);
                            linesData.add(word);
                            //超出行宽则换行，当前单词放到下一行重新处理
                            if (textLineW + word.width > w && word.width < w) {
                                lineCount++;
                                linesData.remove(linesData.size() - 1);
                                j--;
                                line.wordsData.addAll(linesData);
                                linesData.clear();
                                lines.add(line);
                                line = new WordLine();
                                textLineW = 0;
                                continue;
                            }
                            textLineW += word.width;
                        }

                        // Flushes the last, partly filled line; an empty paragraph adds no line.
                        if (linesData.size() > 0) {
                            line.wordsData.addAll(linesData);
                            linesData.clear();
                            lines.add(line);
                        }
                        textSelectView = new TextSelectView(ExamShareTranslateActivity.this);
                        textSelectView.setLinesData(lines);
                        textSelectView.setIndex(i);
                        textSelectView.setChapterMode(1);
                        textSelectView.setEvent(false);
                        textSelectView.setExMark(tabIndex == 0);
                        // Height is one extra line above the count: three lines at lineH 40 give 3
                        // * 40 + 40 = 160.
                        textSelectView.setLayoutParams(new LinearLayout.LayoutParams(w, lineCount * lineH + lineH));
                        layoutP.addView(textSelectView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Added after all paragraph sections so that it sits last, where notes without a
                // paragraph are placed.
                CollectWordOuterView expandLayout = new CollectWordOuterView(ExamShareTranslateActivity.this);
                expandLayout.setExpand(true);
                expandLayout.setData("题目区");
                list.add(expandLayout);

                // Cleared on every run so that switching tabs does not stack a second set of
                // sections.
                layoutReadNote.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    layoutReadNote.addView(list.get(i));
                }

                //笔记
                JSONObject object;
                // Notes are numbered per paragraph: two notes in paragraph 2 get "笔记 2-1" and "笔记
                // 2-2".
                int noteIndex = 1;
                Map<Integer, Integer> noteIndexes = new HashMap<>();
                for (int i = 0; i < markList.length(); i++) {
                    try {
                        object = markList.getJSONObject(i);
                        int t;
                        // Entries whose marktype is not stored as an Integer are ignored, both
                        // here and in isNote and isMark.
                        if (object.get("marktype") instanceof Integer) {
                            t = object.getInt("marktype");
                        } else {
                            continue;
                        }
                        if (t == 4) {
                            //我的笔记
                            CollectWordView collectWordView = new CollectWordView(ExamShareTranslateActivity.this);
                            collectWordView.setData(object, 2);
                            int p;
                            String pString = object.getString("duan");
                            if (pString.contains("段")) {
                                // The text before "段" is parsed, so "3段" → 3.
                                p = Integer.valueOf(pString.substring(0, pString.indexOf("段")));
                                Integer nextIndex = noteIndexes.get(p);
                                noteIndex = nextIndex == null ? 1 : nextIndex;
                                collectWordView.setNoteTitle("笔记 " + p + "-" + noteIndex);
                                noteIndexes.put(p, noteIndex + 1);
                            } else {
                                //其他
                                p = 0;
                                collectWordView.setNoteTitle("笔记");
                                // Notes whose "duan" has no "段" are all titled "笔记" and go to the
                                // question-area section.
                                list.get(list.size() - 1).addInnerView(collectWordView);
                            }
                            if (p != 0) {
                                // Guards against paragraph numbers that have no section; such
                                // notes are not shown.
                                if (p - 1 < list.size()) {
                                    list.get(p - 1).addInnerView(collectWordView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed note entry stops the loop, so later notes are not shown.
                        break;
                    }
                }

                // Runs last inside the posted block, after the notes, using the same tabIndex.
                showSubjects();
            }
        });
    }

    /**
     * 是否为翻译题对应的句子
     */
    private boolean isTranslate(JSONObject wObj, int pId) {
        // Returns true when a question's 1-based duanluo equals pId + 1 and its juxu equals the
        // word's sentence number. For example, duanluo 2 and juxu 5 match the words of sentence 5
        // in paragraph index 1. A JSON error gives false.
        try {
            int sentenceId = wObj.getInt("juxu");
            for (int j = 0; j < mSubjectList.size(); j++) {
                JSONObject object = mSubjectList.get(j);
                int duanluo =  object.getInt("duanluo");
                int juxu = object.getInt("juxu");
                if (duanluo - 1 == pId && juxu == sentenceId) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询翻译题对应的num
     */
    private String getTranslateSubjectNo(int id) {
        // Scans the questions for a matching id and returns its num as text; it returns "" when
        // there is no match or on error.
        try {
            for (int j = 0; j < mSubjectList.size(); j++) {
                JSONObject object = mSubjectList.get(j);
                int sId =  object.getInt("id");
                if (sId == id) {
                    return String.valueOf(object.getInt("num"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    //固定5个题目
    private void showSubjects() {
        // Fills the five fixed question slots from the first five list entries. On the read tab, a
        // saved answer wraps its content and an empty one keeps a 110 dp box; on the skim tab,
        // every answer is blanked to a 110 dp box. A JSON error skips the remaining slots.
        try {
            JSONObject object = mSubjectList.get(0);
            String text = object.getString("tigan");
            int no = object.getInt("num");
            String answer = object.isNull("user_answer") ? "" : object.getString("user_answer");
            TextView tvSubject = findViewById(R.id.tv_tigan1);
            tvSubject.setText(no + "." + text);
            TextView tvAnswer = findViewById(R.id.tv_answer1);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
            if (tabIndex == 0) {
                if (answer.equals("")) {
                    lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText(answer);
            } else {
                lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText("");
            }

            object = mSubjectList.get(1);
            text = object.getString("tigan");
            no = object.getInt("num");
            answer = object.isNull("user_answer") ? "" : object.getString("user_answer");
            tvSubject = findViewById(R.id.tv_tigan2);
            tvSubject.setText(no + "." + text);
            tvAnswer = findViewById(R.id.tv_answer2);
            lp = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
            if (tabIndex == 0) {
                if (answer.equals("")) {
                    lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText(answer);
            } else {
                lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText("");
            }

            object = mSubjectList.get(2);
            text = object.getString("tigan");
            no = object.getInt("num");
            answer = object.isNull("user_answer") ? "" : object.getString("user_answer");
            tvSubject = findViewById(R.id.tv_tigan3);
            tvSubject.setText(no + "." + text);
            tvAnswer = findViewById(R.id.tv_answer3);
            lp = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
            if (tabIndex == 0) {
                if (answer.equals("")) {
                    lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText(answer);
            } else {
                lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText("");
            }

            object = mSubjectList.get(3);
            text = object.getString("tigan");
            no = object.getInt("num");
            answer = object.isNull("user_answer") ? "" : object.getString("user_answer");
            tvSubject = findViewById(R.id.tv_tigan4);
            tvSubject.setText(no + "." + text);
            tvAnswer = findViewById(R.id.tv_answer4);
            lp = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
            if (tabIndex == 0) {
                if (answer.equals("")) {
                    lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText(answer);
            } else {
                lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText("");
            }

            object = mSubjectList.get(4);
            text = object.getString("tigan");
            no = object.getInt("num");
            answer = object.isNull("user_answer") ? "" : object.getString("user_answer");
            tvSubject = findViewById(R.id.tv_tigan5);
            tvSubject.setText(no + "." + text);
            tvAnswer = findViewById(R.id.tv_answer5);
            lp = (LinearLayout.LayoutParams) tvAnswer.getLayoutParams();
            if (tabIndex == 0) {
                if (answer.equals("")) {
                    lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                } else {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText(answer);
            } else {
                lp.height = DensityUtil.dpToPx(ExamShareTranslateActivity.this, 110);
                tvAnswer.setLayoutParams(lp);
                tvAnswer.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the key pid_pIndex_index_text_wordType, for example "12_0_7_apple_1", and reports a
     * note only for a type-4 entry whose tagtext contains that key followed directly by "&,&".
     */
    private boolean isNote(Word word, JSONArray markArray, String pid) throws JSONException {
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markArray.length(); i++) {
            JSONObject object = markArray.getJSONObject(i);
            int t;
            if (object.get("marktype") instanceof Integer) {
                t = object.getInt("marktype");
            } else {
                continue;
            }
            String tagText = object.getString("tagtext");
            if (t == 4 && tagText.contains(key + "&,&")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same key as isNote but matches any integer marktype other than 4, and needs only a
     * plain substring match with no trailing separator.
     */
    private boolean isMark(Word word, JSONArray markArray, String pid) throws JSONException {
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markArray.length(); i++) {
            JSONObject object = markArray.getJSONObject(i);
            int t;
            if (object.get("marktype") instanceof Integer) {
                t = object.getInt("marktype");
            } else {
                continue;
            }
            String tagText = object.getString("tagtext");
            if (t != 4 && tagText.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound through the onclick annotation to R.id.iv_back.
     */
    @ViewAnnotation(onclick = R.id.iv_back)
    public void closeAct(View view) {
        ExamShareTranslateActivity.this.finish();
    }

    /**
     * 把bitmap保存到本地文件，需要时再插入相册并通知刷新图库
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String name, boolean isSave) {
        // Writes the bitmap as JPEG quality 100 to share/<name> in the app's external files
        // directory, replacing any earlier file. If isSave is true, it also inserts a copy into
        // MediaStore and sends a scan broadcast. It returns "" only when that insert fails, and
        // otherwise returns the file path even if the write itself failed.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File outFile = new File(path);

        //目录不存在则创建
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        //创建时文件命名
        outFile = new File(path + name);
        //文件不存在则创建
        if (!outFile.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + outFile.getPath());
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //写入文件并关闭
            FileOutputStream fos = new FileOutputStream(outFile);
            // Quality 100 keeps the most detail; shareToWx later re-encodes the same file at 90.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        //保存到相册
        if (isSave) {
            try {
                // insertImage copies the file into the system gallery under the title name; the
                // file in share/ stays in place.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), outFile.getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            //更新相册
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
        }
        return outFile.getPath();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoadingDialog is released here through its static destroy() when the activity is
        // destroyed.
        LoadingDialog.destroy();
    }
}
