/*
 * Builds a landscape share page for one exam passage, then turns the rendered page into a gallery
 * JPEG, a shared PDF or a WeChat image message. onCreate wires the listeners and reads the time
 * extra, then starts two server requests: backtm_new fills the header, the collected-word groups
 * and the subject list, and findUserNote fills the reading-note text. Paragraph layout runs in
 * fillPContent, which lays out words line by line into TextSelectView rows. In tab 0 the final
 * paragraph is handed to getWordLineSort and drawn as an answer chain. The shared tabIndex decides
 * what is drawn, which panels show, and which gate applies before each export, and every export
 * first renders layout_cache through createBitmap.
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
 * Fields carrying a viewId are never assigned in this class, so they are only usable after
 * AnnotationUtils.injectActivity has run in onCreate; the class-level layoutId goes through the
 * same injection.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_new_type1)
public class ExamShareNewType5Activity extends AppCompatActivity {

    /**
     * Four export buttons. Each handler in initView first asks CommentAppUtil with the current
     * tabIndex, and only then renders layout_cache.
     */
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    /**
     * Tab controls: btnTabRead selects tabIndex 0 and tvTabSimple selects tabIndex 1; each click
     * restyles both tabs so exactly one looks selected.
     */
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;

    /**
     * Action icons that initView swaps between two drawable sets, one set per tab.
     */
    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    /**
     * Header views filled by setViewData from the server data plus the enType and year intent
     * extras.
     */
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    /**
     * Container for the answer time, kept GONE whenever timeStr is "00:00:00" and always GONE in
     * tab 1.
     */
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;

    /**
     * layoutP receives one TextSelectView per drawn paragraph and is emptied and rebuilt on every
     * fillPContent run; layoutReadNote receives one CollectWordOuterView per drawn paragraph,
     * holding that paragraph's notes.
     */
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    /**
     * Collected-word list and the two side panels, all of which tab 1 hides and tab 0 shows again.
     */
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;

    /**
     * Comes from the required "time" intent extra; equals is called on it both in initView and on
     * every switch back to tab 0, so the extra must be present.
     */
    private String timeStr;

    /**
     * WeChat API handle created in onCreate and used only by shareToWx to send the request.
     */
    private IWXAPI api;
    /**
     * Server payload of a successful backtm_new call; it stays null until that response arrives.
     */
    private JSONObject mData;

    /**
     * Set synchronously at the start of getData, which onCreate calls before getExamNote, so the
     * note request already has it. It is also the first segment of every word tag built in isNote
     * and isMark.
     */
    private String pid;

    /**
     * Server marks ("marklist") holding notes and highlights; while null, fillPContent returns
     * without drawing anything.
     */
    private JSONArray markList;

    /**
     * paragraphs holds the passage paragraphs ("conts"), whose last entry is drawn as the answer
     * chain in tab 0. collectWordJSONArray holds the raw collected words ("wordcollet"), read by
     * the grouping in setViewData and by isCollect.
     */
    private JSONArray paragraphs;
    private JSONArray collectWordJSONArray;

    /**
     * One group per paragraph plus a trailing question-area group, each as {title, list}; groups
     * left with an empty list are removed before the adapter gets them.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Subject objects from "tm" in server order. Position k is read by isRight and isAnswer as the
     * k-th blank of the answer chain, so there must be at least as many entries as blanks.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    private WordShareAdapter mWordShareAdapter;

    /**
     * 0 selects the reading view (marks shown, answer chain drawn); 1 selects the plain view. The
     * runnable posted by fillPContent reads it when it runs, not when it is posted.
     */
    private int tabIndex = 0;
    private String TAG = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and later the content is laid out behind the status bar, and the status bar is
        // made transparent so the page background shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        /* 初始化注解 */
        AnnotationUtils.injectActivity(this);

        // The share page is always laid out in landscape, whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Created with signature checking off (the false argument); shareToWx later sends through
        // this handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Must follow annotation injection, because the listeners it installs and the views it
        // touches come from the injected fields.
        initView();

        // Returns immediately; the passage views are filled when the network callback delivers the
        // data.
        getData();

        // Runs after getData only because it needs pid, which getData sets before issuing its own
        // request.
        getExamNote();
    }

    private void initView() {

        // Switching to tab 0 restores the selected look of the read tab, redraws the passage with
        // marks and the answer chain, shows the side panels again, and re-evaluates the time row
        // from timeStr.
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
                // Set before fillPContent so that the posted runnable lays out the reading
                // variant.
                tabIndex = 0;
                fillPContent();
                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_label).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_option_new_type1).setVisibility(View.VISIBLE);

                // A time of exactly "00:00:00" is treated as no recorded time, so the row is
                // hidden instead of showing zeros.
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

        // Switching to tab 1 redraws every paragraph as plain text, including the last one, and
        // hides the answer chain, the labels, the side panels and the time row.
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
                // With tabIndex 1, fillPContent no longer skips the last paragraph and turns off
                // mark display on each TextSelectView.
                tabIndex = 1;
                fillPContent();
                findViewById(R.id.layout_label).setVisibility(View.GONE);
                findViewById(R.id.tv_option_new_type1).setVisibility(View.GONE);
                layoutRight.setVisibility(View.GONE);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);

                // Swaps in the second icon set, which marks the actions for the plain tab.
                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });

        // Saves the rendered page into the system gallery under the name "share" and shows a
        // confirmation toast; CommentAppUtil may veto the save for the current tab.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allow = CommentAppUtil.beforeSaveImg(ExamShareNewType5Activity.this, tabIndex);
                if (!allow) {
                    return;
                }
                // createBitmap returns null when layout_cache has not yet been measured, so this
                // depends on the page having been laid out.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // 保存到相册
                saveImageToGallery(ExamShareNewType5Activity.this, bitmap, "share", true);

                ToastUtil.toast(ExamShareNewType5Activity.this, "图片已保存到相册");
            }
        });

        // Renders the page into a one-page PDF and offers it through the system share chooser.
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allow = CommentAppUtil.beforeSaveImg(ExamShareNewType5Activity.this, tabIndex);
                if (!allow) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));

                createPdf(bitmap);
            }
        });

        // Scene 1 sends to the WeChat timeline. The image is saved first, because shareToWx
        // rewrites that same file path before sending.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allow = CommentAppUtil.beforeShareWx(ExamShareNewType5Activity.this, tabIndex);

                if (!allow) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // 保存到相册
                String imgPath = saveImageToGallery(ExamShareNewType5Activity.this, bitmap, "share", true);

                shareToWx(imgPath, bitmap, 1);
            }
        });
        // Same flow as the timeline button, but scene 2 goes to a single chat.
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allow = CommentAppUtil.beforeShareWx(ExamShareNewType5Activity.this, tabIndex);

                if (!allow) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // 保存到相册
                String imgPath = saveImageToGallery(ExamShareNewType5Activity.this, bitmap, "share", true);

                shareToWx(imgPath, bitmap, 2);
            }
        });

        Bundle bundle = getIntent().getExtras();
        // The "time" extra must be present, since equals is called on it right below.
        timeStr = bundle.getString("time");

        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }

    }

    /**
     * Bound to btn_img_article through the onclick annotation; opens ImgArticleActivity with a
     * fixed id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_img_article)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * 生成分享Bitmap
     */
    public Bitmap createBitmap(View view) {
        // Uses the measured size, so the view must have gone through a measure pass. A zero or
        // negative size returns null rather than throwing.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return null;
        }

        // ARGB_8888 takes 4 bytes per pixel: a 2000×1200 page needs 2000*1200*4 = 9,600,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the whole view hierarchy as currently rendered, including the parts that would be
        // scrolled off-screen, because the canvas has the view's full measured size.
        view.draw(canvas);

        return bitmap;
    }

    /**
     * 生成pdf
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        // 获取手机屏幕的dpi
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The page size equals the bitmap size, so one bitmap pixel maps to one PDF point: a
        // 1920×1080 bitmap becomes a 1920×1080 pt page holding the image unscaled.
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page startPage = pdfDocument.startPage(pageInfo);

        Canvas canvas = startPage.getCanvas();
        Paint paint = new Paint();
        // Paints the page white before the bitmap is drawn, so transparent pixels come out white
        // rather than clear.
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        paint.setColor(Color.BLUE);

        // Draws the bitmap at the page origin with no paint and no scaling; it fills the page
        // exactly because the page was sized from it.
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The page must be finished before writeTo; PdfDocument does not allow writing while a
        // page is still open.
        pdfDocument.finishPage(startPage);

        // 创建存储路径
        String rootPath = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // Output goes to a "share" folder under the app's external files directory, created on
        // first use.
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is fixed, so each export overwrites the previous share.pdf.
        File myFile = new File(rootPath + "share" + ".pdf");
        if (!myFile.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + myFile.getPath());
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log(myFile.getAbsolutePath());

        // try-with-resources closes the stream. A write failure closes the document and returns
        // before any share chooser appears.
        try (FileOutputStream pdfOut = new FileOutputStream(myFile)) {
            pdfDocument.writeTo(pdfOut);
        } catch (IOException e) {
            e.printStackTrace();
            pdfDocument.close();
            return;
        }

        pdfDocument.close();

        // Only reached after a successful write, so the chooser always gets a complete file.
        openFile(this, myFile);
    }

    /**
     * Shares the file through a content URI wrapped in a chooser. Only ActivityNotFoundException
     * is caught, and it becomes a toast.
     */
    public void openFile(Context context, File file) {
        try {
            // The authority packageName + ".fileprovider" must match a FileProvider declared for
            // the app, and the file must lie in one of that provider's configured paths; otherwise
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is the one the provider reports for the URI, so a .pdf file is
            // announced as application/pdf.
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            // The read grant lets the receiving app open the content URI without its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent,"分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * 分享图片到微信
     */
    private void shareToWx(String imagePath, Bitmap bitmap, int scene) {
        WXImageObject imageObject = new WXImageObject();
        // 设置分享的图片路径
        imageObject.imagePath = dealAndroid11FileWechat(this, bitmap, new File(imagePath));

        // 设置图片对象
        WXMediaMessage mediaMessage = new WXMediaMessage();
        // The image itself travels as a content URI in imagePath, set on the line above; thumbData
        // below carries only the preview.
        mediaMessage.mediaObject = imageObject;

        // The 150×150 thumbnail is forced square, so the aspect ratio of a landscape page is not
        // kept.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The bitmap is recycled only after the file rewrite and the thumbnail have both read it;
        // nothing after this line may touch it.
        bitmap.recycle();
        mediaMessage.thumbData = ByteUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" followed by the current millisecond count, so requests made in
        // different milliseconds get different ids.
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;

        // Only scene 1 selects the timeline; any other value, including 2, sends to a chat
        // session.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到朋友圈
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面
        }

        api.sendReq(req);
    }

    /**
     * Overwrites the given file with a JPEG at quality 90, replacing what saveImageToGallery wrote
     * at quality 100, and returns a content URI string for WeChat. It returns null when the bitmap
     * is null or the write fails.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap pic, File file) {
        if (pic == null) {
            return null;
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // The file already exists at this point, because the callers save it first; the path
            // is only reused.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            pic.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The conversion to a URI happens only after the stream is flushed and closed, so WeChat
        // reads a complete JPEG.
        return getWeiChartFileUri(context, file);
    }

    public String getWeiChartFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // The read grant is issued explicitly to the package "com.tencent.mm", because the URI
            // travels inside an SDK message rather than an Intent that could carry the flag.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * A null type gives only the millisecond count; otherwise the type is prefixed, e.g. "img"
     * followed by the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // The "pid" extra is required; it becomes the "id" form field and is later reused by
        // getExamNote and by the word tags.
        pid = bundle.getString("pid");

        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        // A success value of 1 stores the data and builds every view through setViewData. Any
        // other value shows the server's msg as a toast, and JSON errors are only logged, leaving
        // the page empty.
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, object -> {
            try {
                if (object.getInt("success") == 1) {

                    mData = object.getJSONObject("data");

                    setViewData();
                } else {
                    ToastUtil.toast(this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends pid as "pzid". A success value of 1 shows the saved note in dark text; otherwise a
     * grey prompt inviting the user to write one is shown instead.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, object -> {
            try {
                // Looked up inside the callback because the note view is not among the injected
                // fields.
                TextView tvExamNote = findViewById(R.id.tv_exam_note);
                if (object.getInt("success") == 1) {
                    JSONObject jsonObjectData = object.getJSONObject("data");
                    tvExamNote.setText(jsonObjectData.getString("note"));
                    tvExamNote.setTextColor(Color.parseColor("#272625"));
                } else {
                    tvExamNote.setText("请写下你本篇文章的精读感受吧~");
                    tvExamNote.setTextColor(Color.parseColor("#A4A4A4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        // enType and year come from the intent, not the server, and prefix the title, giving
        // "typeStr years年 title".
        String typeStr = bundle.getString("enType");
        String years = bundle.getString("year");

        try {
            String title = mData.getString("title");
            tvTitle.setText(typeStr + " " + years + "年 " + title);

            // The sentence and word counts are written as plain integers into their text views.
            int juzi = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzi));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            // A missing key among these aborts the whole method, so no groups, subjects or
            // paragraphs are drawn from this response.
            markList = mData.getJSONArray("marklist");

            paragraphs = mData.getJSONArray("conts");

            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // One empty group per paragraph, titled by 1-based paragraph number: four paragraphs
            // give "第1段" through "第4段".
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("title", "第" + (i + 1) + "段");
                obj.put("list", new JSONArray());
                mCollectWordList.add(obj);
            }

            // The question-area group is added last, so before removal it always sits at index
            // paragraphs.length().
            JSONObject obj = new JSONObject();
            obj.put("title", "题目区");
            obj.put("list", new JSONArray());
            mCollectWordList.add(obj);

            // 将收藏字 按段放置
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject jb = collectWordJSONArray.getJSONObject(i);
                int duanId = 0;
                if (!jb.isNull("duan_id")) {
                    duanId = jb.getInt("duan_id");
                }
                if (duanId == 0) {
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(jb);
                } else {
                    int index = duanId - 1;
                    if (index < mCollectWordList.size()) {
                        mCollectWordList.get(index).getJSONArray("list").put(jb);
                    }
                }
            }

            // 移除没有收藏字的段
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                if (mCollectWordList.get(i).getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(i);
                }
            }

            // Receives only non-empty groups, in paragraph order with the question area last.
            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The subjects are kept in server order, because getWordLineSort maps its blank
            // counter straight onto these positions.
            JSONArray subjectJsonArray = mData.getJSONArray("tm");
            for (int i = 0; i < subjectJsonArray.length(); i++) {
                JSONObject jsonObject = subjectJsonArray.getJSONObject(i);
                mSubjectList.add(jsonObject);
            }

            // Reached only when "tm" parses; the tab handlers can call fillPContent again later.
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fillPContent() {
        // The line breaking below depends on layoutP.getWidth(), which is 0 until the view has
        // been laid out; posting defers the work to a later turn of the UI thread.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                // Guards tab clicks that arrive before the server data.
                if (paragraphs == null || markList == null) {
                    return;
                }
                // Rebuilt from scratch on every call, so switching tabs replaces the paragraph
                // views instead of stacking them.
                layoutP.removeAllViews();
                int pWidth = layoutP.getWidth();
                int lineHeight = DensityUtil.lineHeight(ExamShareNewType5Activity.this);

                Paint paint = new Paint();
                // This paint only measures word widths; its size is the user's font size converted
                // from dp to pixels.
                paint.setTextSize(DensityUtil.dpToPx(ExamShareNewType5Activity.this, CommentAppUtil.fontSize(ExamShareNewType5Activity.this)));

                // One note container per drawn paragraph. Only the last paragraph is ever skipped,
                // so position i always matches paragraph i.
                List<CollectWordOuterView> wordLineList = new ArrayList<>();
                for (int i = 0; i < paragraphs.length(); i++) {
                    // Tab 0 skips the last paragraph because getWordLineSort draws it as the
                    // answer chain; tab 1 draws all of them. With five paragraphs, tab 0 draws i =
                    // 0 to 3.
                    if (tabIndex != 0 || i != (paragraphs.length() - 1)) {
                        // 段
                        CollectWordOuterView outerView = new CollectWordOuterView(ExamShareNewType5Activity.this);
                        outerView.setExpand(true);
                        outerView.setData("第" + (i + 1) + "段");
                        wordLineList.add(outerView);

                        try {
                            JSONObject jsonObjectP = paragraphs.getJSONObject(i);
                            // The round trip through toString gives an independent copy, so the
                            // swap below leaves the shared paragraphs data untouched for later
                            // redraws.
                            JSONArray wordsData = new JSONArray(jsonObjectP.getJSONObject("econt").getJSONArray("cont").toString());

                            // 交换前两个元素的顺序
                            if (wordsData.length() > 1) {
                                // put at an existing index replaces that element, so these two
                                // lines exchange elements 0 and 1.
                                JSONObject jsonObject0 = wordsData.getJSONObject(0);
                                wordsData.put(0, wordsData.get(1));
                                wordsData.put(1, jsonObject0);
                            }

                            List<WordLine> lines = new ArrayList<>();
                            List<Word> wordsList = new ArrayList<>();
                            // Height starts at one line and grows by lineHeight at each wrap.
                            int pHeight = lineHeight;
                            WordLine wordLine = new WordLine();
                            float width = 0;

                            for (int j = 0; j < wordsData.length(); j++) {
                                JSONObject jo = wordsData.getJSONObject(j);
                                // Elements with state 4 are skipped without renumbering, so
                                // word.index stays the position in the swapped array.
                                if (jo.getInt("state") == 4) {
                                    continue;
                                }
                                Word word = new Word();
                                // In tab 1, a state-3 element becomes four spaces only at position
                                // 0 and is dropped anywhere else.
                                if (tabIndex == 1) {
                                    if (jo.getInt("state") == 3) {
                                        if (j == 0) {
                                            word.text = "    ";
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        word.text = jo.getString("name");
                                    }
                                } else {
                                    word.text = jo.getString("name");
                                }
                                word.pIndex = i;
                                word.index = j;
                                // The sentence index comes from juxu; collect must equal 1 for the
                                // word to count as collected.
                                word.sentenceIndex = jo.getInt("juxu");
                                word.isCollect = jo.getInt("collect") == 1;
                                word.isPoint = false; // 只有题目区才会有

                                word.wordType = jo.getInt("state");
                                // State-3 words take a fixed 30dp; other words take their measured
                                // text width plus 20px, so text measuring 52px occupies 72px.
                                if (word.wordType == 3) {
                                    word.width = DensityUtil.dpToPx(ExamShareNewType5Activity.this, 30);
                                } else {
                                    word.width = paint.measureText(word.text) + 20;
                                }

                                // Both checks build a tag from pIndex, index, text and wordType,
                                // so the four-space substitution in tab 1 changes the tag of the
                                // first word.
                                word.isNote = isNote(word, markList, pid);
                                word.isMark = isMark(word, markList, pid);

                                wordsList.add(word);

                                // A word that would overflow is taken off, the line is closed, and
                                // j-- processes the word again on a fresh line. A word wider than
                                // the whole line skips the wrap so the loop always advances: with
                                // pWidth 1000 and 950 used, an 80px word wraps, while a 1200px
                                // word stays on the current line.
                                if (width + word.width > pWidth && word.width < pWidth) {
                                    pHeight += lineHeight;

                                    // 移除不能加到本行的字
                                    wordsList.remove(wordsList.size() - 1);
                                    j--;

                                    wordLine.wordsData.addAll(wordsList);
                                    wordsList.clear();

                                    lines.add(wordLine);
                                    wordLine = new WordLine();
                                    width = 0;

                                } else {
                                    width += word.width;
                                }
                            }

                            // 处理最后一行
                            if (wordsList.size() > 0) {
                                wordLine.wordsData.addAll(wordsList);
                                wordsList.clear();

                                lines.add(wordLine);
                            }

                            // Paragraph views are display-only; marks are drawn only in tab 0.
                            TextSelectView v = new TextSelectView(ExamShareNewType5Activity.this);
                            v.setLinesData(lines);
                            v.setIndex(i);
                            v.setChapterMode(1);
                            v.setEvent(false);
                            if (tabIndex == 0) {
                                v.setExMark(true);
                            } else {
                                v.setExMark(false);
                            }
                            // The view gets one extra lineHeight beyond the computed text height:
                            // three lines of 60px give pHeight 180 and a view 240px tall.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pWidth, pHeight + lineHeight);
                            v.setLayoutParams(params);

                            layoutP.addView(v);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 填充错句顺
                if (tabIndex == 0) {
                    try {
                        JSONObject jsonObjectP = paragraphs.getJSONObject(paragraphs.length() - 1);
                        JSONArray wordsData = jsonObjectP.getJSONObject("econt").getJSONArray("cont");

                        getWordLineSort(wordsData, pWidth, paragraphs.length() - 1, ExamShareNewType5Activity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 填充段落笔记
                layoutReadNote.removeAllViews();
                // The note containers are added before notes are filled in; the loop below
                // attaches note views to these same instances.
                for (int i = 0; i < wordLineList.size(); i++) {
                    layoutReadNote.addView(wordLineList.get(i));
                }

                // The running number of each paragraph in note titles such as "笔记 2-3".
                Map<Integer, Integer> noteIndexes = new HashMap<>();
                // Only marks whose marktype is an Integer are considered; a marktype sent as a
                // string is skipped here and in isNote and isMark.
                try {
                    for (int i = 0; i < markList.length(); i++) {
                        JSONObject jsonObject = markList.getJSONObject(i);
                        if (jsonObject.get("marktype") instanceof Integer) {
                            int markType = jsonObject.getInt("marktype");
                            // Type 4 is the mark type that isNote matches, and each such mark
                            // becomes one note view in its paragraph container.
                            if (markType == 4) {
                                CollectWordView view = new CollectWordView(ExamShareNewType5Activity.this);
                                view.setData(jsonObject, 2);

                                int index = 0;
                                String duan = jsonObject.getString("duan");
                                // The text before "段" is parsed as the paragraph number, so it
                                // must be digits. For example, "2段" files the note under
                                // paragraph 2. A non-numeric prefix throws
                                // NumberFormatException, which this catch does not handle.
                                if (duan.contains("段")) {
                                    String letter = duan.substring(0, duan.indexOf("段"));
                                    index = Integer.valueOf(letter);
                                    // Numbering is per paragraph and starts at 1: the first note
                                    // in paragraph 2 is "笔记 2-1", the next "笔记 2-2".
                                    int noteIndex = noteIndexes.containsKey(index) ? noteIndexes.get(index) : 1;
                                    noteIndexes.put(index, noteIndex + 1);
                                    view.setNoteTitle("笔记 " + index + "-" + noteIndex);
                                } else {
                                    view.setNoteTitle("笔记");

                                    wordLineList.get(wordLineList.size() - 1).addInnerView(view);
                                }

                                // Notes whose paragraph has no container are dropped. With five
                                // paragraphs in tab 0 only four containers exist, so a "5段" note
                                // is not shown.
                                if (index != 0 && (index - 1) < wordLineList.size()) {
                                    wordLineList.get(index - 1).addInnerView(view);
                                }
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
     * Lays out the last paragraph as a chain of numbered answer blanks and plain items with arrows
     * between them, then configures tv_option_new_type1. Only state-1 elements are used, and
     * countNum counts the blanks placed so far, serving as the index into mSubjectList and as
     * pIndex.
     */
    private void getWordLineSort(JSONArray wordsData, int pWidth, int id, Context context) throws JSONException {
        int countNum = 0;
        List<Word> wordsList = new ArrayList<>();
        List<WordLine> lines = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));

        int pHeight = lineHeight;
        float width = 0;

        for (int j = 0; j < wordsData.length(); j++) {
            JSONObject jo = wordsData.getJSONObject(j);
            int state = jo.getInt("state");
            if (state == 1) {
                String name = jo.getString("name");

                // A name with "." but no ">" is the chain's first blank, and its number is the
                // text before the first ".": "1.xxx" gives blank 1.
                if (name.indexOf(">") == -1 && name.indexOf(".") != -1) {
                    // 以序号开头的第一个空
                    Word word = new Word();
                    String num = name.substring(0, name.indexOf("."));
                    int longNum = Integer.valueOf(num);
                    word.pIndex = countNum;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;

                    // Type 22 marks a blank box of fixed 30dp width. It shows the user's answer
                    // letter once answered, and the blank number otherwise.
                    word.wordType = 22;
                    // The first blank always reads subject 0, whatever countNum currently holds.
                    word.isRight = isRight(0);
                    word.isAnswer = isAnswer(0);
                    if (word.isAnswer) {
                        // user_answer is a 0-based option index turned into a letter, so 2 shows
                        // as "C".
                        word.text = num2CharNewType(mSubjectList.get(0).getInt("user_answer"));
                    } else {
                        word.text = String.valueOf(longNum);
                    }
                    word.width = DensityUtil.dpToPx(context, 30);

                    word.tmNum = longNum;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;

                    wordsList.add(word);

                    // Same wrap rule as the paragraphs: an overflowing blank is taken off and
                    // reprocessed through j--.
                    if (width + word.width > pWidth && word.width < pWidth) {
                        pHeight += lineHeight;

                        // 移除不能加到本行的字
                        wordsList.remove(wordsList.size() - 1);
                        j--;

                        wordLine.wordsData.addAll(wordsList);
                        wordsList.clear();

                        lines.add(wordLine);
                        wordLine = new WordLine();
                        width = 0;
                    } else {
                        width += word.width;

                        Word word1 = new Word();
                        String wordStr = "___—>";
                        word1.text = wordStr;
                        word1.pIndex = countNum;
                        word1.index = 0;
                        word1.isCollect = false;
                        word1.isPoint = false;
                        word1.wordType = 1;
                        word1.width = paint.measureText(word1.text) + 20;

                        word1.tmNum = longNum;
                        word1.option = "T";
                        word1.isNote = false;
                        word1.isMark = false;

                        wordsList.add(word1);

                        if (width + word1.width > pWidth && word1.width < pWidth) {
                            pHeight += lineHeight;
                            // 移除不能加到本行的字
                            wordsList.remove(wordsList.size() - 1);

                            wordLine.wordsData.addAll(wordsList);
                            wordsList.clear();

                            lines.add(wordLine);
                            wordLine = new WordLine();
                            wordsList.add(word1);
                            width = word1.width;
                            countNum++;
                        } else {
                            width += word1.width;
                            countNum++;
                        }
                    }
                } else if (name.indexOf(">") != -1 && name.indexOf(".") != -1) {
                    Word word = new Word();
                    String num = name.substring(name.indexOf(">") + 1, name.indexOf("."));
                    int longNum = Integer.valueOf(num);
                    word.pIndex = countNum;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;

                    word.wordType = 22;
                    word.isRight = isRight(countNum);
                    word.isAnswer = isAnswer(countNum);
                    if (word.isAnswer) {
                        word.text = num2CharNewType(mSubjectList.get(countNum).getInt("user_answer"));
                    } else {
                        word.text = String.valueOf(longNum);
                    }
                    word.width = DensityUtil.dpToPx(context, 30);

                    word.tmNum = longNum;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;

                    wordsList.add(word);

                    if (width + word.width > pWidth && word.width < pWidth) {
                        pHeight += lineHeight;
                        // 移除不能加到本行的字
                        j--;

                        wordsList.remove(wordsList.size() - 1);
                        wordLine.wordsData.addAll(wordsList);
                        wordsList.clear();

                        lines.add(wordLine);
                        wordLine = new WordLine();
                        width = 0;
                    } else {
                        width += word.width;

                        Word word1 = new Word();
                        // 判断是否是 最后一个空，最后一个空没有箭头
                        String wordStr = "___—>";
                        // The element at the second-to-last index gets a connector without an
                        // arrow; with 8 elements that is j = 6.
                        if (j == wordsData.length() - 2) {
                            wordStr = "___";
                        }
                        word1.text = wordStr;
                        word1.pIndex = countNum;
                        word1.index = 0;
                        word1.isCollect = false;
                        word1.isPoint = false;
                        word1.wordType = 1;
                        word1.width = paint.measureText(word1.text) + 20;

                        word1.tmNum = longNum;
                        word1.option = "T";
                        word1.isNote = false;
                        word1.isMark = false;

                        wordsList.add(word1);

                        if (width + word1.width > pWidth && word1.width < pWidth) {
                            pHeight += lineHeight;
                            // 移除不能加到本行的字
                            wordsList.remove(wordsList.size() - 1);

                            wordLine.wordsData.addAll(wordsList);
                            wordsList.clear();

                            lines.add(wordLine);
                            wordLine = new WordLine();
                            wordsList.add(word1);
                            width = word1.width;
                            countNum++;
                        } else {
                            width += word1.width;
                            countNum++;
                        }
                    }
                } else {
                    // Any other name is a plain item with tmNum 0. The text after ">" is used, or
                    // the whole name when there is no ">", because indexOf returns -1 and -1 + 1 =
                    // 0.
                    Word word = new Word();

                    String wordStr = name.substring(name.indexOf(">") + 1) + " —>";

                    // 判断是否是 最后一个空，最后一个空没有箭头
                    if (j == wordsData.length() - 2) {
                        wordStr = name.substring(name.indexOf(">") + 1);
                    }

                    word.text = wordStr;
                    word.pIndex = countNum;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;

                    word.wordType = 1;
                    word.width = paint.measureText(word.text) + 20;

                    word.tmNum = 0;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;

                    wordsList.add(word);

                    if (width + word.width > pWidth && word.width < pWidth) {
                        pHeight += lineHeight;
                        // 移除不能加到本行的字
                        j--;
                        wordsList.remove(wordsList.size() - 1);

                        wordLine.wordsData.addAll(wordsList);
                        wordsList.clear();

                        lines.add(wordLine);
                        wordLine = new WordLine();
                        width = 0;
                    } else {
                        width += word.width;
                    }
                }
            }
        }
        // 处理最后一行
        if (wordsList.size() > 0) {
            wordLine.wordsData.addAll(wordsList);
            wordsList.clear();

            lines.add(wordLine);
        }

        SelectTextParam param = new SelectTextParam();
        param.lineList = lines;
        param.height = pHeight;

        // The target view comes from the layout; it gets a no-op event listener and the same
        // one-extra-line height rule as the paragraphs.
        TextSelectView v = findViewById(R.id.tv_option_new_type1);
        v.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float downX, float downY, float nowX, float nowY, List<Word> wordsList) {

            }
        });
        v.setLinesData(lines);
        v.setIndex(id);
        v.setChapterMode(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pWidth, pHeight + lineHeight);
        v.setLayoutParams(params);

        // Hides the six sibling option views, so only the type-1 chain shows on this page.
        findViewById(R.id.tv_option_new_type2).setVisibility(View.GONE);
        findViewById(R.id.tv_option_new_type3).setVisibility(View.GONE);
        findViewById(R.id.tv_option_new_type4).setVisibility(View.GONE);
        findViewById(R.id.tv_option_new_type5).setVisibility(View.GONE);
        findViewById(R.id.tv_option_new_type6).setVisibility(View.GONE);
        findViewById(R.id.tv_option_new_type7).setVisibility(View.GONE);
    }

    /**
     * Compares user_answer (0-based, read as a string) plus 1 against daan.zhengque (1-based): "2"
     * becomes 3 and matches zhengque 3. A null answer or a JSON error gives false.
     */
    private boolean isRight(int sIndex) {
        try {
            JSONObject jsonObjectT = mSubjectList.get(sIndex);
            if (jsonObjectT.isNull("user_answer")) {
                return false;
            } else {
                int userAnswer = Integer.valueOf(jsonObjectT.getString("user_answer")) + 1;
                JSONObject jsonObjectD = jsonObjectT.getJSONObject("daan");
                int right = jsonObjectD.getInt("zhengque");
                if (userAnswer == right) {
                    return true;
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether the subject has a non-null user_answer. sIndex must be a valid position in
     * mSubjectList.
     */
    private boolean isAnswer(int sIndex) {
        JSONObject jsonObjectT = mSubjectList.get(sIndex);
        if (jsonObjectT.isNull("user_answer")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Matches when a collected entry has the same xtm_id (null counts as 0), option and windex.
     * Entries with a null windex never match.
     */
    private boolean isCollect(int id, String option, int index) {
        try {
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject jsonObject = collectWordJSONArray.getJSONObject(i);
                int xtmId = 0;
                if (!jsonObject.isNull("xtm_id")) {
                    xtmId = jsonObject.getInt("xtm_id");
                }
                String op = jsonObject.getString("option");
                if (!jsonObject.isNull("windex")) {
                    int wInx = jsonObject.getInt("windex");
                    if (id == xtmId && option.equals(op) && index == wInx) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The tag joins pid, pIndex, index, text and wordType with "_": pid "12", paragraph 0, index
     * 5, text "cat", type 0 gives "12_0_5_cat_0". A type-4 mark matches only if its tagtext
     * contains the tag immediately followed by "&,&".
     */
    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        String wordTag=pid + "_" +word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < markList.length(); i++) {
            JSONObject jsonObject = markList.getJSONObject(i);
            if (jsonObject.get("marktype") instanceof Integer) {
                int markType = jsonObject.getInt("marktype");
                String tagtext=jsonObject.getString("tagtext");
                if (markType == 4 && tagtext.contains(wordTag+"&,&")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same tag as isNote, but accepts any mark whose type is not 4, and does a plain
     * substring check without the "&,&" terminator.
     */
    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        String wordTag=pid + "_" +word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < markList.length(); i++) {
            JSONObject jsonObject = markList.getJSONObject(i);
            if (jsonObject.get("marktype") instanceof Integer) {
                int markType = jsonObject.getInt("marktype");
                String tagtext=jsonObject.getString("tagtext");
                if (markType != 4 && tagtext.contains(wordTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bound to layout_close through the onclick annotation; it closes the share page.
     */
    @ViewAnnotation(onclick = R.id.layout_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Draws cardView into a bitmap of its measured size and stores it through saveImageToGallery
     * with isSave false, so no gallery entry is made; it returns the file path.
     */
    public String captureWebView(Context context, ViewGroup cardView, String cardName) {
        cardView.setDrawingCacheEnabled(true);
        cardView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(
                cardView.getMeasuredWidth(),
                cardView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, cardView.getMeasuredHeight(), paint);
        cardView.draw(canvas);
        //保存图片
        if (bitmap != null) {
            String path = saveImageToGallery(context, bitmap, cardName, false);
            return path;
        } else {
            ToastUtil.toast(this, "出错啦!");
            return "";
        }
    }

    /**
     * 保存图片到相册中
     * bmp    要保存的Bitmap
     * picName 要保存的图片名称
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String picName, boolean isSave) {
        // 分享图片目录
        String rootPath = getExternalFilesDir(null).getAbsolutePath() + "/share/";

        // Same "share" folder under the app's external files directory that createPdf uses.
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 声明文件对象
        File myFile = new File(rootPath + picName);

        // 判断文件是否存在
        if (!myFile.exists()) {
            // The missing file is created up front; a failure there is only logged, and writing is
            // still attempted.
            Log.e(TAG, "saveImageToGallery:文件不存在 " + myFile.getPath());
            // 如果不存在则创建
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 写入图片
        try {
            // Always JPEG at quality 100, whatever picName says. Write errors are logged and do
            // not stop the method.
            FileOutputStream outputStream = new FileOutputStream(myFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        if (isSave) {
            // Only when isSave is set is a copy added to MediaStore under the title picName. If
            // that insert fails, "" is returned instead of the path.
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), myFile.getAbsolutePath(), picName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + myFile.getAbsolutePath())));
        }

        // The path is returned even when writing failed, so callers cannot tell a good file from
        // an empty one.
        return myFile.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loading dialog is torn down through its static destroy call when the activity goes
        // away.
        LoadingDialog.destroy();
    }

    /**
     * Maps option indexes 0 to 6 onto the letters "A" to "G"; any other value, e.g. 7 or -1, gives
     * an empty string.
     */
    private String num2CharNewType(int num) {
        String ch = "";
        if (num == 0) {
            ch = "A";
        } else if (num == 1) {
            ch = "B";
        } else if (num == 2) {
            ch = "C";
        } else if (num == 3) {
            ch = "D";
        } else if (num == 4) {
            ch = "E";
        } else if (num == 5) {
            ch = "F";
        } else if (num == 6) {
            ch = "G";
        }

        return ch;
    }
}
