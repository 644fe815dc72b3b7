/*
 * Shows one finished reading exam as a landscape sheet and exports it as a gallery image, a PDF
 * offered to other apps, or a WeChat image message. onCreate wires the buttons, then getData and
 * getExamNote post the exam id; the first response fills fields that setViewData groups and
 * fillPContent lays out. fillPContent waits for layoutP's width, wraps each paragraph into rows of
 * measured Word objects, and attaches notes, questions and the ten stem views. tabIndex chooses
 * the read (0) or simple (1) view and is set by the tab handlers before each rebuild. Every export
 * first snapshots layout_cache into a Bitmap.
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
import cn.li4.zhentibanlv.utils.Num2CharUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordOuterView;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.NoScrollListView;
import cn.li4.zhentibanlv.view.SubjectView462;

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

@ViewAnnotation(layoutId = R.layout.activity_exam_share_462)
public class ExamShare462Activity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;

    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;

    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;

    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;

    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;

    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;

    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;

    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;

    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;

    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;

    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;

    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;

    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;

    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    /**
     * Answer duration string from the "time" extra; the exact value "00:00:00" hides the time row,
     * both at setup and when the read tab is chosen again.
     */
    private String timeStr;

    /**
     * Paragraph array "conts" from the server data; each entry holds econt.cont, the token list
     * that initTextSelectView lays out. It stays null until getData succeeds, which fillPContent
     * checks before rebuilding.
     */
    private JSONArray paragraphs;

    /**
     * Entries from "marklist": those with marktype 4 are notes, shown in the read-note area and
     * matched by isNote; other integer marktypes are highlights matched by isMark.
     */
    private JSONArray markList;

    /**
     * The "data" object of the backtm_new response; setViewData reads every other exam field from
     * it.
     */
    private JSONObject mData;

    /**
     * One bucket per paragraph plus a final question-area bucket, each shaped {"title", "list"};
     * buckets left empty are removed before the list is handed to WordShareAdapter.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();

    /**
     * Exam id from the "pid" extra; set in getData, sent by getExamNote as "pzid", and used as the
     * first part of every note and mark key.
     */
    private String pid;
    /**
     * Question objects from "tm" in server order; position i here is what isRight, isAnswer and
     * showTigan462 treat as question i, and a "number" token whose text is n maps to entry n-1.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    private WordShareAdapter mWordShareAdapter;

    /**
     * Raw "wordcollet" array, kept after grouping because isCollect scans it again for every stem
     * word.
     */
    private JSONArray collectWordJSONArray;

    /**
     * 0 for the read tab, 1 for the simple tab; fillPContent and the line builders read it each
     * time they run, and the CommentAppUtil export checks receive it.
     */
    private int tabIndex = 0;

    /**
     * WeChat API handle created in onCreate; shareToWx sends every share request through it.
     */
    private IWXAPI api;

    private int mSubType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //非全面屏的设置方法
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // initView dereferences the annotated view fields, so injection has to run before it.
        AnnotationUtils.injectActivity(this);

        //设置是横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);

        initView();
        getData();
        getExamNote();

    }

    /**
     * Tag used only by the Log.e calls in the file-writing helpers.
     */
    private String TAG = "test";

    private void initView() {

        // Read tab: styles it as selected, rebuilds the content with tabIndex 0, and shows the
        // word list, the right column and, unless the time is "00:00:00", the time row.
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.VISIBLE);
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabRead.setTextSize(18);
                tvTabRead.setTextColor(Color.parseColor("#272625"));
                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));

                // Set before fillPContent because the posted rebuild reads tabIndex when it runs,
                // deciding whether question views follow each paragraph and how notes and marks
                // are drawn.
                tabIndex = 0;

                fillPContent();

                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // The same "00:00:00" rule as at setup is reapplied because the first statement of
                // this handler has just made the row visible.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }
                // The question-stem panel is only visible on the simple tab.
                findViewById(R.id.layout_tigans).setVisibility(View.GONE);

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);


            }
        });

        // Simple tab: hides the word list, right column and time row, and shows the layout_tigans
        // panel that showTigan462 fills with question stems.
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

                tabIndex = 1;
                fillPContent();

                layoutRight.setVisibility(View.GONE);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
                findViewById(R.id.layout_tigans).setVisibility(View.VISIBLE);

                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });

        // CommentAppUtil.beforeSaveImg decides whether export may go ahead for the current tab; a
        // false result ends the click with nothing saved.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShare462Activity.this, tabIndex)) {
                    return;
                }

                // layout_cache has to be measured by now, since createBitmap returns null for a
                // zero width or height.
                Bitmap b = createBitmap(findViewById(R.id.layout_cache));

                // Written as "share" in the app's external share folder and also inserted into the
                // media store.
                saveImageToGallery(ExamShare462Activity.this, b, "share", true);

                ToastUtil.toast(ExamShare462Activity.this, "图片已保存到相册");

            }
        });

        // Same check and snapshot as saving, but the bitmap is wrapped into a one-page PDF and
        // offered through a share chooser.
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShare462Activity.this, tabIndex)) {
                    return;
                }
                Bitmap b = createBitmap(findViewById(R.id.layout_cache));

                createPdf(b);

            }
        });

        // Shares with shareType 1, the WeChat timeline; the image is saved first so shareToWx has
        // a file path to rewrite and hand over.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShare462Activity.this, tabIndex)) {
                    return;
                }

                //创建一个和分享view宽高一样的bitmap
                Bitmap b = createBitmap(findViewById(R.id.layout_cache));
                String filename = saveImageToGallery(ExamShare462Activity.this, b, "share", true);

                shareToWx(filename, b, 1);

            }
        });

        // Identical to the other WeChat button except for shareType 2, which shareToWx maps to a
        // chat session.
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShare462Activity.this, tabIndex)) {
                    return;
                }

                //创建一个和分享view宽高一样的bitmap
                Bitmap b = createBitmap(findViewById(R.id.layout_cache));
                String filename = saveImageToGallery(ExamShare462Activity.this, b, "share", true);

                shareToWx(filename, b, 2);

            }
        });

        // The extras are read without a null check, so this screen has to be started with a "time"
        // extra.
        Bundle bundle = getIntent().getExtras();
        timeStr = bundle.getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    @ViewAnnotation(onclick = R.id.iv_vip)
    public void openImgArticle(View view) {

        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");

        startActivity(intent);
    }


    /**
     * Renders the view as currently drawn into a new ARGB_8888 bitmap of its measured size, 4
     * bytes per pixel, so a 1200 by 3000 view takes about 14.4 MB.
     */
    public Bitmap createBitmap(View view) {

        //分享view的宽
        int w = view.getMeasuredWidth();
        //分享view的高
        int h = view.getMeasuredHeight();

        // Before measurement, or when either side measured to zero, there is nothing to draw, and
        // the caller receives null.
        if (w <= 0 || h <= 0) {
            return null;
        }

        //创建一个和分享view宽高一样的bitmap
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        //创建canvas，将bitmap添加到画布上
        view.draw(new Canvas(b));

        return b;
    }

    /**
     * Builds a single-page PDF whose page size in points equals the bitmap size in pixels, so a
     * 1200 by 3000 bitmap is drawn 1:1 on a 1200 by 3000 page. The document is written to
     * share/share.pdf in the app's external files directory and then offered through openFile.
     */
    private void createPdf(Bitmap bitmap) {

        PdfDocument document = new PdfDocument();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo
                .Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        // The page is filled white first so any transparent pixels of the snapshot come out white.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The page has to be finished before writeTo; PdfDocument will not write while a page is
        // still open.
        document.finishPage(page);

        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // A fixed file name, so each export replaces the previous PDF.
        String fileName = "share.pdf";
        File file = new File(path + fileName);
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(file.getAbsolutePath());

        // try-with-resources closes the stream; the document is closed on both the failure and the
        // success path, and openFile runs only after a successful write.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }

        document.close();

        openFile(ExamShare462Activity.this, file);
    }

    /**
     * Shares the file through a content Uri from the FileProvider with authority packageName +
     * ".fileprovider"; the MIME type is looked up from the content resolver for that Uri, and the
     * receiving app gets a read grant on it.
     */
    public void openFile(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            String type = context.getContentResolver().getType(uri);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    //微信分享
    private void shareToWx(String path, Bitmap bmp, int shareType) {
        //初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject();
        // The image path sent is a content Uri string: the bitmap is rewritten as JPEG into the
        // same file and read access is granted to the WeChat package. It is null if the write
        // fails or the file is missing.
        imgObj.imagePath = dealAndroid11FileWechat(this, bmp, new File(path));

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The full bitmap is recycled once the thumbnail exists, so bmp must not be used after
        // this point; the thumbnail is scaled to exactly 150 by 150 whatever the source's aspect
        // ratio.
        bmp.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the "img" prefix followed by the current time in milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;

        // shareType 1 selects WXSceneTimeline; any other value, including 2, goes to
        // WXSceneSession.
        if (shareType == 1) {
            //表示发送给朋友圈  WXSceneTimeline  WXSceneSession
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Returns null at once for a null bitmap. On success the file at filePicUri is replaced by a
     * JPEG at quality 90 and its content Uri comes from getWeiChartFileUri; an IOException is
     * printed and also yields null.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap mBitmap, File filePicUri) {
        if (mBitmap == null) return null;
        //将File图片保存到本地
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePicUri));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            //通过FileProvider创建一个content类型的Uri
            return getWeiChartFileUri(context, filePicUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过FileProvider创建一个content类型的Uri，并授权微信读取
     * @param imageFile file路径
     */
    public String getWeiChartFileUri(Context context, File imageFile) {
        // Returns null for a null or missing file; otherwise the Uri gets read permission for the
        // WeChat package name and is returned as a string.
        if (imageFile != null && imageFile.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    private String buildTransaction(final String type) {
        // The type is put before the timestamp so requests of different kinds stay distinct; a
        // null type gives the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Posts the exam id to Datas2/backtm_new. On success 1 the "data" object becomes mData and
     * setViewData fills the screen; otherwise the server's msg is toasted. JSON errors in the
     * callback are printed and leave the screen unfilled.
     */
    private void getData() {

        Bundle bundle = this.getIntent().getExtras();
        // pid is assigned before the post, so getExamNote, which onCreate calls next, already has
        // it.
        pid = bundle.getString("pid");

        Map<String, String> map = new HashMap<>();
        map.put("id", pid);

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", map, result -> {
            try {
                int success = result.getInt("success");
                if (success == 1) {
                    mData = result.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the user's note for this exam: success 1 shows data.note in dark text, and any other
     * result shows a grey prompt instead.
     */
    public void getExamNote() {
        Map<String, String> map = new HashMap<>();
        map.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", map, result -> {
            try {
                TextView mTVExamNote = findViewById(R.id.tv_exam_note);
                int success = result.getInt("success");
                if (success == 1) {
                    JSONObject object = result.getJSONObject("data");
                    mTVExamNote.setText(object.getString("note"));
                    mTVExamNote.setTextColor(Color.parseColor("#272625"));
                } else {
                    mTVExamNote.setText("请写下你本篇文章的精读感受吧~");
                    mTVExamNote.setTextColor(Color.parseColor("#A4A4A4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The title joins the enType and year extras with the server title. After the counts and
     * source are set, the arrays are stored in fields; a missing key stops the method before the
     * word list or content is built.
     */
    private void setViewData() {

        String title;
        String enType;
        String year;
        int cinum;
        int juzinum;
        String source;

        Bundle bundle = getIntent().getExtras();
        enType = bundle.getString("enType");
        year = bundle.getString("year");

        try {
            title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年" + " " + title);

            juzinum = mData.getInt("juzinum");
            cinum = mData.getInt("cinum");
            source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            JSONObject pzInfo = mData.getJSONObject("pzinfo");
            mSubType = pzInfo.getInt("subclass");

            markList = mData.getJSONArray("marklist");

            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // For three paragraphs this creates buckets "第1段" to "第3段" plus "题目区", four in all at
        // indexes 0 to 3.
        try {
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("title", "第" + (i + 1) + "段");
                JSONArray jsonArray = new JSONArray();
                object.put("list", jsonArray);
                mCollectWordList.add(object);
            }

            JSONObject object = new JSONObject();
            object.put("title", "题目区");
            JSONArray jsonArray = new JSONArray();
            object.put("list", jsonArray);
            mCollectWordList.add(object);


            // A word with a null or 0 duan_id goes to the last, question-area bucket; duan_id k
            // goes to index k-1, so duan_id 2 lands at index 1. With three paragraphs, duan_id 4
            // reaches index 3, the question area, and 5 or more is skipped.
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject object1 = collectWordJSONArray.getJSONObject(i);
                int duan_id = 0;
                if (!object1.isNull("duan_id")) {
                    duan_id = object1.getInt("duan_id");
                }
                if (duan_id == 0) {
                    JSONObject dd = mCollectWordList.get(mCollectWordList.size() - 1);
                    dd.getJSONArray("list").put(object1);
                } else {
                    int pos = duan_id - 1;
                    if (pos < mCollectWordList.size()) {
                        JSONObject dd = mCollectWordList.get(pos);
                        dd.getJSONArray("list").put(object1);
                    }
                }
            }

            // Walks backwards so that removing an empty bucket does not shift the buckets not yet
            // checked.
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                JSONObject dd = mCollectWordList.get(i);
                if (dd.getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(i);
                }
            }

            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Questions keep the server order; fillPContent then runs with paragraphs and markList
        // both set.
        try {
            JSONArray tiganList = mData.getJSONArray("tm");
            for (int i = 0; i < tiganList.length(); i++) {
                JSONObject object1 = tiganList.getJSONObject(i);
                mSubjectList.add(object1);
            }
            fillPContent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to layoutP so the rebuild runs on the UI thread after pending layout, letting
     * getWidth return the laid-out width that every line is wrapped against.
     */
    private void fillPContent() {

        layoutP.post(new Runnable() {
            @Override
            public void run() {
                // A tab click before the server data arrives finds these null, and nothing is
                // rebuilt.
                if (paragraphs == null || markList == null) {
                    return;
                }
                // layoutP here and layoutReadNote below are cleared before refilling, so switching
                // tabs repeatedly does not stack duplicate views.
                layoutP.removeAllViews();
                int width = layoutP.getWidth();

                Paint mPaint = new Paint();
                // The text size in pixels is the app's font size in dp converted by DensityUtil;
                // every word width below is measured with this Paint.
                mPaint.setTextSize(DensityUtil.dpToPx(ExamShare462Activity.this, CommentAppUtil.fontSize(ExamShare462Activity.this)));

                List<CollectWordOuterView> viewList = new ArrayList<>();

                // For each paragraph: an expanded note container titled with its number, then its
                // text view, then, on the read tab only, the questions whose duanluo equals that
                // paragraph's 1-based number.
                for (int i = 0; i < paragraphs.length(); i++) {

                    CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShare462Activity.this);
                    collectWordOuterView.setExpand(true);
                    collectWordOuterView.setData("第" + (i + 1) + "段");
                    viewList.add(collectWordOuterView);

                    try {
                        JSONObject object = paragraphs.getJSONObject(i);
                        JSONObject object1 = object.getJSONObject("econt");
                        JSONArray jsonArray = object1.getJSONArray("cont");
                        initTextSelectView(width, ExamShare462Activity.this, jsonArray, mPaint, i, layoutP);

                        if (tabIndex == 0) {
                            ExamShare462Activity.this.addSubjectView462(i, ExamShare462Activity.this, width, layoutP);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The final container takes every note whose duan text has no paragraph number.
                CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShare462Activity.this);
                collectWordOuterView.setExpand(true);
                collectWordOuterView.setData("题目区");
                viewList.add(collectWordOuterView);

                layoutReadNote.removeAllViews();
                for (int i = 0; i < viewList.size();i++) {
                    layoutReadNote.addView(viewList.get(i));
                }
                try {
                //填充笔记部分
                Map<Integer, Integer> noteIndexes = new HashMap<>();
                // Only entries whose marktype is an integer equal to 4 become note views; all
                // others are skipped here.
                for (int i = 0; i < markList.length(); i++) {
                    JSONObject dd = markList.getJSONObject(i);
                    if (dd.get("marktype") instanceof Integer) {
                        if (!(dd.getInt("marktype") == 4)) {
                            continue;
                        }
                        CollectWordView collectWordView = new CollectWordView(ExamShare462Activity.this);

                        collectWordView.setData(dd, 2);
                        String str = dd.getString("duan");
                        int pos = 0;
                        // The text before "段" is read as the paragraph number. Each paragraph
                        // numbers its notes from 1.
                        if (str.contains("段")) {
                            int sss = Integer.valueOf(str.substring(0, str.indexOf("段")));
                            // Example: duan values "2段", "2段", "1段" in list order give titles "笔记
                            // 2-1", "笔记 2-2", "笔记 1-1", attached to containers 1, 1 and 0.
                            int index = noteIndexes.containsKey(sss) ? noteIndexes.get(sss) : 1;
                            noteIndexes.put(sss, index + 1);
                            collectWordView.setNoteTitle("笔记 " + sss + "-" + index);
                            pos = sss;
                        } else {
                            collectWordView.setNoteTitle("笔记");
                            CollectWordOuterView collectWordOuterView1 = viewList.get(viewList.size() - 1);
                            collectWordOuterView1.addInnerView(collectWordView);
                        }
                        // Containers are 0-based while paragraph numbers start at 1; a number of 0
                        // or one larger than the container count leaves the note unattached.
                        if (pos != 0) {
                            if (pos - 1 < viewList.size()) {
                                CollectWordOuterView collectWordOuterView1 = viewList.get(pos - 1);
                                collectWordOuterView1.addInnerView(collectWordView);
                            }
                        }
                    }


                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The stem panel is refilled after every rebuild, whichever tab is active.
                showTigan462(width);
            }
        });
    }

    /**
     * Adds a SubjectView462 for each question whose duanluo equals paragraph i+1, in mSubjectList
     * order. Each stem is prefixed "num. " and wrapped to the width minus 65dp, with type 10 and
     * option "T" passed to getWordLine.
     */
    private void addSubjectView462(int i, Context context, int width, LinearLayout layout) throws JSONException {

        for (int index = 0; index < mSubjectList.size(); index++) {

            JSONObject object1 = mSubjectList.get(index);
            if (object1.getInt("duanluo") == i + 1) {
                SubjectView462 subjectView = new SubjectView462(context);
                subjectView.setData(object1);
                subjectView.hideCheck();

                SelectTextParam a = getWordLine(index, object1.getInt("id"),
                        object1.getInt("num") + ". " + object1.getString("tigan"), 10,
                        width - DensityUtil.dpToPx(context, 65), object1.getInt("num"), "T");

                TextSelectView tv = subjectView.getTextSelectView();
                tv.setLinesData(a.lineList);
                // The stem view's height is exactly the wrapped height, one line height per row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, a.height);
                tv.setLayoutParams(params);
                tv.invalidate();
                tv.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float x, float y, float itemHeight, float width, List<Word> sentencePList) {

                    }
                });

                tv.setIndex(100);

                layout.addView(subjectView);
            }
        }
    }

    /**
     * Turns one paragraph's token array into WordLine rows and adds a TextSelectView for them to
     * layout. Each paragraph starts with a bracketed marker from Num2CharUtil.num2char(index); it
     * has pIndex and index -1 and is flagged neither note nor mark.
     */
    private void initTextSelectView(int width, Context context, JSONArray jsonArray, Paint mPaint, int index, LinearLayout layout) throws JSONException {

        List<WordLine> list = new ArrayList<>();
        List<Word> tempList = new ArrayList<>();
        int height = DensityUtil.lineHeight(this);

        int maxWidth = width;
        float screenWidth = 0;

        WordLine wordLine = new WordLine();

        Word word1 = new Word();
        word1.text = "[" + Num2CharUtil.num2char(index) + "]";
        word1.pIndex = -1;
        word1.index = -1;
        word1.isCollect = false;
        word1.isPoint = true;
        word1.wordType = 1;
        word1.width = mPaint.measureText(word1.text) + 20;
        word1.isNote = false;
        word1.isMark = false;
        tempList.add(word1);
        screenWidth += word1.width;

        int totalHeight = height;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            // Tokens with state 4 are left out of the layout but keep their position i, so
            // word.index still equals the server's token index used in note and mark keys.
            if (object.getInt("state") == 4) {
                continue;
            }
            Word word = new Word();
            word.text = object.getString("name");
            word.pIndex = index;
            word.index = i;

            int flag = object.getInt("juxu");
            word.sentenceIndex = flag;

            flag = object.getInt("collect");
            word.isCollect = flag == 1;
            if (object.get("word_type") instanceof Integer && object.getInt("word_type") == 1) {
                word.isPoint = true;
            } else {
                word.isPoint = false;
            }

            // A "types" of "number" marks a blank tied to a question: its text is the 1-based
            // question number, so text "3" checks mSubjectList entry 2.
            if (object.has("types") && object.getString("types").equals("number")) {
                word.wordType = 21;
                word.isRight = isRight(Integer.valueOf(word.text) - 1);
                word.isAnswer = isAnswer(Integer.valueOf(word.text) - 1);
            } else {
                word.wordType = object.getInt("state");
            }

            // On the read tab an answered blank shows the chosen letter, so user_answer 1 shows
            // "B"; the note and mark keys below are then built from that letter.
            if (tabIndex == 0 && word.isAnswer) {
                word.text = num2CharNewType(mSubjectList.get(Integer.valueOf(word.text) - 1).getInt("user_answer"));
            }
            // Types 3, 20 and 21 get a fixed 30dp box; other tokens get their text width plus 20px
            // of padding.
            if (word.wordType != 3 && word.wordType != 20 && word.wordType != 21) {
                word.width = mPaint.measureText(word.text) + 20;
            } else {
                word.width = DensityUtil.dpToPx(context, 30);
            }

            word.isNote = isNote(word, markList, pid);
            word.isMark = isMark(word, markList, pid);
            tempList.add(word);
            // Wrapping: with maxWidth 300 and words of 100, 120 and 90, the third gives 220 + 90 =
            // 310 > 300, so it is taken off, the line is closed, and i-- rebuilds the same token
            // as the first word of a new line. A token at least maxWidth wide stays on the current
            // line.
            if (screenWidth + word.width > maxWidth && word.width < maxWidth) {
                totalHeight += height;
                tempList.remove(tempList.size() - 1);
                i--;
                wordLine.wordsData.addAll(tempList);
                tempList.clear();
                list.add(wordLine);
                wordLine = new WordLine();
                screenWidth = 0;
            } else {
                screenWidth += word.width;
            }
        }

        // Flushes the last partial line; a paragraph with no visible tokens still gets the marker
        // line.
        if (tempList.size() > 0) {
            wordLine.wordsData.addAll(tempList);
            tempList.clear();
            list.add(wordLine);
        }

        TextSelectView mTVTigans = new TextSelectView(context);
        mTVTigans.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float itemHeight, float width, List<Word> sentencePList) {

            }
        });
        mTVTigans.setLinesData(list);
        mTVTigans.setIndex(index);
        mTVTigans.setChapterMode(1);
        mTVTigans.setChapterType(2);
        // Note style follows the tab, and setExMark is true only on the read tab.
        mTVTigans.setNoteType(tabIndex);
        mTVTigans.setEvent(false);
        mTVTigans.setExMark(tabIndex == 0);
        // The view is one line height taller than the counted rows.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width, totalHeight + height);
        mTVTigans.setLayoutParams(mLayoutParams);
        layout.addView(mTVTigans);

    }

    /**
     * Fills ten fixed stem views from mSubjectList entries 0 to 9, so it needs at least ten
     * questions; each goes through initTextSelectViewItem with option "T".
     */
    private void showTigan462(int width) {
        try {

            TextSelectView tv1 = findViewById(R.id.tv_tigan_462_1);
            TextSelectView tv2 = findViewById(R.id.tv_tigan_462_2);
            TextSelectView tv3 = findViewById(R.id.tv_tigan_462_3);
            TextSelectView tv4 = findViewById(R.id.tv_tigan_462_4);
            TextSelectView tv5 = findViewById(R.id.tv_tigan_462_5);
            TextSelectView tv6 = findViewById(R.id.tv_tigan_462_6);
            TextSelectView tv7 = findViewById(R.id.tv_tigan_462_7);
            TextSelectView tv8 = findViewById(R.id.tv_tigan_462_8);
            TextSelectView tv9 = findViewById(R.id.tv_tigan_462_9);
            TextSelectView tv10 = findViewById(R.id.tv_tigan_462_10);

            List<TextSelectView> tvList = new ArrayList<>();
            tvList.add(tv1);
            tvList.add(tv2);
            tvList.add(tv3);
            tvList.add(tv4);
            tvList.add(tv5);
            tvList.add(tv6);
            tvList.add(tv7);
            tvList.add(tv8);
            tvList.add(tv9);
            tvList.add(tv10);

            for (int i = 0; i < tvList.size(); i++) {
                initTextSelectViewItem(width, tvList.get(i), i, "T");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps question index's stem as "num.text" across the full width with type index + 31, so
     * question 0 gets type 31 and question 9 type 40; the view gets the wrapped height and a 20dp
     * top margin.
     */
    private void initTextSelectViewItem(int width, TextSelectView tv, int index, String option) throws JSONException {

        JSONObject a = mSubjectList.get(index);
        int id = a.getInt("id");
        int num = a.getInt("num");

        SelectTextParam a1 = getWordLine(0, id,
                num + "." + mSubjectList.get(index).getString("tigan"), index + 31, width,
                num, option);

        tv.setLinesData(a1.lineList);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, a1.height);
        params.setMargins(0, DensityUtil.dpToPx(ExamShare462Activity.this, 20), 0, 0);
        tv.setLayoutParams(params);
        tv.setIndex(index);
        tv.invalidate();
        tv.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float itemHeight, float width, List<Word> sentencePList) {

            }
        });


    }

    /**
     * Splits str on single spaces and wraps the pieces the same way as initTextSelectView,
     * measuring each with the app font plus 20px and adding one line height to totalHeight per new
     * row. index becomes pIndex, index1 is the question id for collection lookup, and type becomes
     * wordType. The rows and height are returned as a SelectTextParam.
     */
    private SelectTextParam getWordLine(int index, int index1, String str, int type, int width, int num1, String op) throws JSONException {
        List<WordLine> list = new ArrayList<>();
        List<Word> tempList = new ArrayList<>();
        int height = DensityUtil.lineHeight(ExamShare462Activity.this);

        int maxWidth = width;
        float screenWidth = 0;

        WordLine wordLine = new WordLine();
        String[] wordArr = str.split(" ");

        Paint mPaint = new Paint();
        mPaint.setTextSize(DensityUtil.dpToPx(ExamShare462Activity.this, CommentAppUtil.fontSize(ExamShare462Activity.this)));

        if (op == null && tabIndex == 0) {

            Word word1 = new Word();
            word1.isRight = isRight(index);
            word1.isAnswer = isAnswer(index);
            if (!word1.isAnswer) {
                word1.text = String.valueOf(num1);
            } else {
                word1.text = num2CharNewType(Integer.valueOf(mSubjectList.get(index).getString("user_answer")));
            }
            word1.pIndex = index;
            word1.index = -1;
            word1.isCollect = false;
            word1.isPoint = false;
            word1.wordType = 22;
            word1.width = DensityUtil.dpToPx(ExamShare462Activity.this, 30);
            word1.isNote = false;
            word1.isMark = false;
            tempList.add(word1);

        }
        int totalHeight = height;

        for (int i = 0; i < wordArr.length; i++) {
            String word = wordArr[i];
            Word word1 = new Word();
            word1.text = word;
            word1.pIndex = index;
            word1.index = i;

            // A piece counts as collected when a wordcollet entry has the same xtm_id, an option
            // equal to num2CharNewType(type - 11), and a windex equal to the piece's position i.
            boolean flag = isCollect(index1, num2CharNewType(type - 11), i);
            word1.isCollect = flag;
            word1.isPoint = false;
            word1.wordType = type;

            word1.width = mPaint.measureText(word1.text) + 20;

            // tmNum and option go on every piece; an error from isNote or isMark is printed and
            // leaves those flags unset by this call.
            word1.tmNum = num1;
            word1.option = op;

            try {
                word1.isNote = isNote(word1, markList, pid);
                word1.isMark = isMark(word1, markList, pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempList.add(word1);
            if (screenWidth + word1.width > maxWidth && word1.width < maxWidth) {
                totalHeight += height;
                tempList.remove(tempList.size() - 1);
                i--;
                wordLine.wordsData.addAll(tempList);
                tempList.clear();
                list.add(wordLine);
                wordLine = new WordLine();
                screenWidth = 0;
            } else {
                screenWidth += word1.width;
            }
        }

        if (tempList.size() > 0) {
            wordLine.wordsData.addAll(tempList);
            tempList.clear();
            list.add(wordLine);
        }

        SelectTextParam stp = new SelectTextParam();
        stp.lineList = list;
        stp.height = totalHeight;
        return stp;
    }

    //判断此题是否答对
    private boolean isRight(int pos) {
        // user_answer is 0-based and daan.zhengque 1-based, so user_answer "2" becomes 3 and is
        // right when zhengque is 3. A missing answer or a JSON error counts as wrong.
        try {
            JSONObject object = mSubjectList.get(pos);
            int selectIndex = 0; //用户选择的答案

            if (!object.isNull("user_answer")) {
                String str = object.getString("user_answer");
                selectIndex = Integer.valueOf(str);
                selectIndex = selectIndex + 1;
            } else {
                return false;
            }
            JSONObject da = object.getJSONObject("daan");

            return selectIndex == da.getInt("zhengque");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Answered means user_answer is present and not JSON null; pos has to be a valid index into
     * mSubjectList.
     */
    private boolean isAnswer(int pos) {
        JSONObject object = mSubjectList.get(pos);

        return !object.isNull("user_answer");
    }

    /**
     * Linear scan of wordcollet: entries with a null windex are skipped, and a null xtm_id reads
     * as 0.
     */
    private boolean isCollect(int xtm_id, String op, int windex) {
        try {
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject object = collectWordJSONArray.getJSONObject(i);
                int xtm_id1 = 0;
                if (!object.isNull("xtm_id")) {
                    xtm_id1 = object.getInt("xtm_id");
                }

                String option = object.getString("option");
                if (object.isNull("windex")) {
                    continue;
                }

                int windex1 = object.getInt("windex");
                if (xtm_id == xtm_id1 && op.equals(option) && windex == windex1) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the key pid_pIndex_index_text_wordType; pid "7", paragraph 0, token 3 "apple" and
     * type 1 give "7_0_3_apple_1". It is a note when that key followed by "&,&" appears in the
     * tagtext of a marktype 4 entry; entries whose marktype is not an integer are ignored.
     */
    private boolean isNote(Word word, JSONArray noteList, String pid) throws JSONException {
        //笔记的判断标准：pid,段落序号,词序号,word_text,wordType
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < noteList.length(); i++) {
            JSONObject object = noteList.getJSONObject(i);
            if (object.get("marktype") instanceof Integer) {
                int markType = object.getInt("marktype");
                String tagText = object.getString("tagtext");
                if (markType == 4 && tagText.contains(str + "&,&")) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Uses the same key as isNote, but matches it against entries with any integer marktype other
     * than 4, and without the "&,&" suffix.
     */
    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < markList.length(); i++) {
            JSONObject object = markList.getJSONObject(i);
            if (object.get("marktype") instanceof Integer) {
                int markType = object.getInt("marktype");
                String tagText = object.getString("tagtext");
                if (markType != 4 && tagText.contains(str)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Close button handler; it finishes the activity.
     */
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Draws the view group into a bitmap of its measured size and saves it as filename in the
     * share folder without adding it to the gallery, returning the saved path.
     */
    public String captureWebView(Context mContext, ViewGroup view, String filename) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();

        canvas.drawBitmap(bmp, 0, view.getMeasuredHeight(), paint);

        view.draw(canvas);

        if (bmp != null) {
            return saveImageToGallery(mContext, bmp, filename, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
            return "";
        }
    }

    /**
     * Writes bmp as a JPEG at quality 100 to share/fileName in the app's external files directory,
     * replacing any earlier file of that name, and returns its path.
     */
    public String saveImageToGallery(Context mContext, Bitmap bmp, String fileName, boolean saveToGallery) {
        File appDir;
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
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

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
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

        // With saveToGallery set, the file is also inserted into MediaStore under fileName and a
        // media-scan broadcast is sent; a FileNotFoundException from the insert makes the method
        // return an empty string instead of the path.
        if (saveToGallery) {
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }

        String fName = file.getPath();

        return fName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.destroy();
    }

    /**
     * Maps 0 to 14 onto the letters A to O, so 3 gives "D"; any other value, negatives included,
     * gives an empty string.
     */
    private String num2CharNewType(int n) {
        String typeStr;
        if (n == 0) {
            typeStr = "A";
        } else if (n == 1) {
            typeStr = "B";
        } else if (n == 2) {
            typeStr = "C";
        } else if (n == 3) {
            typeStr = "D";
        } else if (n == 4) {
            typeStr = "E";
        } else if (n == 5) {
            typeStr = "F";
        } else if (n == 6) {
            typeStr = "G";
        } else if (n == 7) {
            typeStr = "H";
        } else if (n == 8) {
            typeStr = "I";
        } else if (n == 9) {
            typeStr = "J";
        } else if (n == 10) {
            typeStr = "K";
        } else if (n == 11) {
            typeStr = "L";
        } else if (n == 12) {
            typeStr = "M";
        } else if (n == 13) {
            typeStr = "N";
        } else if (n == 14) {
            typeStr = "O";
        } else {
            typeStr = "";
        }
        return typeStr;
    }

}
