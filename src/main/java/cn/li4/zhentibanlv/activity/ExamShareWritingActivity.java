/*
 * Shows a shared summary of one writing exam in landscape: the prompt, collected words grouped by
 * paragraph, notes tagged to paragraphs, the user's answer and a cached scoring result. The
 * summary can be saved as an image, exported as a PDF, or sent through the WeChat SDK. onCreate
 * injects the annotated views and wires the tab and export buttons in initView, then fetches the
 * exam by the "pid" extra. That reply feeds setViewData, which builds the word groups and calls
 * fillPContent to lay out notes, request the answer and replay any cached score. Each export path
 * renders the view R.id.layout_cache to a bitmap with createBitmap, then saves it, wraps it in a
 * PDF page, or writes it to a file shared with WeChat. mData, markList and paragraphs are set only
 * in setViewData, after the network reply.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordShareAdapter;
import cn.li4.zhentibanlv.adapter.WritingResultAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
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
 * The annotated fields below are read only after AnnotationUtils.injectActivity runs in onCreate,
 * so that call must come before initView.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_writing)
public class ExamShareWritingActivity extends AppCompatActivity {

    /**
     * Word groups shown by mWordListView: one JSONObject per paragraph plus a final question-area
     * group, each with a "title" and a "list" array. setViewData drops empty groups before binding
     * the adapter.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    private WordShareAdapter mWordShareAdapter;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;

    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    /**
     * Holds the objects of the exam's "tm" array, appended in setViewData.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    /**
     * 0 while the full reading tab is active, 1 for the simple tab. It is passed to
     * CommentAppUtil.beforeSaveImg and beforeShareWx, and a false result from either cancels the
     * export.
     */
    private int tabIndex = 0;

    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;

    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;

    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;

    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;

    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;

    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;

    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;

    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;

    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;

    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;

    /**
     * mData is the "data" object from "Datas2/backtm_new"; markList comes from its "marklist" key
     * and paragraphs from "conts".
     */
    private JSONObject mData;
    private JSONArray markList;
    private JSONArray paragraphs;

    /**
     * Taken from the "wordcollet" key; each entry may carry a "duan_id" naming its paragraph.
     */
    private JSONArray collectWordJSONArray;
    private NoScrollListView mListViewWriting;
    /**
     * Backs mWritingResultAdapter. onWritingRes clears and refills this same instance, so it must
     * not be reassigned or the adapter would keep the old list.
     */
    private List<JSONObject> mSentsFeedbackList = new ArrayList<>();
    private WritingResultAdapter mWritingResultAdapter;

    private String TAG = "test";
    /**
     * Set from the "pid" extra in getData before any request starts. It is the exam id for all
     * three requests and part of the storage key for the cached writing result.
     */
    private String pid;

    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;

    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;

    /**
     * The "time" extra; the value "00:00:00" means no time row is shown.
     */
    private String timeStr;

    /**
     * Created in onCreate; shareToWx sends its requests through it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and newer, lets the content draw under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before initView, which touches the annotated fields.
        AnnotationUtils.injectActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // initView reads the "time" extra. getData sets pid synchronously before its request
        // starts, so getExamNote, called next, already sees it.
        initView();
        getData();
        getExamNote();
    }

    private void initView() {
        mListViewWriting = findViewById(R.id.list_writing);
        // The adapter wraps mSentsFeedbackList directly, and onWritingRes later refills that list.
        mWritingResultAdapter = new WritingResultAdapter(this, R.layout.adapter_writing_result,
                mSentsFeedbackList);
        mListViewWriting.setAdapter(mWritingResultAdapter);

        // Read tab: restores the answer, right column and word list, sets tabIndex 0 and redraws
        // the notes. It reapplies the time rule because the simple tab hides the time row.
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
                tabIndex = 0;
                try {
                    fillPContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.layout_answer).setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);

                // Same rule as at start-up: "00:00:00" hides the row, and any other value is
                // shown.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }
                // Swaps the export icons to the set for the full view; the simple tab uses the "1"
                // variants.
                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }

        });
        // Simple tab: hides the answer, right column, word list and time, then sets tabIndex 1. It
        // re-runs fillPContent, which rebuilds the note groups and re-sends the answer request.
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
                try {
                    fillPContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                findViewById(R.id.layout_answer).setVisibility(View.GONE);
                layoutRight.setVisibility(View.GONE);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);
                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false, the save is abandoned before any rendering.
                if (!CommentAppUtil.beforeSaveImg(ExamShareWritingActivity.this,
                        tabIndex)) {
                    return;
                }
                // Renders the current layout_cache view, so the saved image depends on which tab's
                // parts are visible at that moment.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // Saved under the file name "share" in the app's share folder, and also inserted
                // into the gallery because the last argument is true.
                saveImageToGallery(ExamShareWritingActivity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShareWritingActivity.this, "图片已保存到相册");

            }
        });
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareWritingActivity.this,
                        tabIndex)) {
                    return;
                }
                // The bitmap becomes a single PDF page that is then offered to other apps.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);
            }
        });
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as btnSave, but through beforeShareWx.
                if (!CommentAppUtil.beforeShareWx(ExamShareWritingActivity.this,
                        tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // Writes the file first; shareToWx then reuses its path and rewrites the file as
                // JPEG.
                String imgPath = saveImageToGallery(ExamShareWritingActivity.this, bitmap,
                        "share"
                        , true);
                // Scene 1 posts to the timeline.
                shareToWx(imgPath, bitmap, 1);
            }
        });
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareWritingActivity.this,
                        tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String imgPath = saveImageToGallery(ExamShareWritingActivity.this, bitmap,
                        "share"
                        , true);
                // Any scene other than 1 sends to a chat session.
                shareToWx(imgPath, bitmap, 2);
            }
        });

        // Requires the starting intent to carry a "time" string; the read-tab handler compares it
        // again later.
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * Bound to btn_open_img_article through the annotation rather than a listener. Opens
     * ImgArticleActivity with the fixed extras id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_open_img_article)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * Draws the view at its measured size into an ARGB_8888 bitmap. A view not yet measured (width
     * or height 0) yields null instead.
     */
    public Bitmap createBitmap(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w > 0 && h > 0) {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            //将view画到画布上
            view.draw(c);
            return bmp;
        }
        return null;
    }

    /**
     * Builds a one-page PDF whose page size equals the bitmap's pixel size. For example, a
     * 1920x1080 bitmap gives a 1920x1080 page numbered 1.
     */
    private void createPdf(Bitmap bmp) {

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bmp.getWidth(),
                bmp.getHeight(), 1).create();
        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // Fills the page white first, so transparent pixels in the bitmap show on white.
        canvas.drawPaint(paint);

        // 画Bitmap
        paint.setColor(Color.BLUE);
        // Drawn at the origin with no paint and at its own size, so it covers the page exactly.
        canvas.drawBitmap(bmp, 0, 0, null);
        pdfDocument.finishPage(page);

        String cacheDir =
                getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dirFile = new File(cacheDir);
        // 如果文件夹不存在，则创建
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The file name is fixed, so each export overwrites the previous share.pdf.
        String fileUrl = cacheDir + "share.pdf";
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(file.getAbsolutePath());
        // If writing fails, the document is closed and nothing is offered for sharing.
        try (FileOutputStream pdfOut = new FileOutputStream(file)) {
            pdfDocument.writeTo(pdfOut);
        } catch (IOException e) {
            e.printStackTrace();
            pdfDocument.close();
            return;
        }

        pdfDocument.close();

        // Hands the file to openFile, which builds a share chooser.
        openFile(ExamShareWritingActivity.this, file);

    }

    /**
     * 打开文件
     *
     * @param context 上下文
     * @param file    文件
     */
    public void openFile(Context context, File file) {
        // Builds a content URI under the authority "package name + .fileprovider" and sends it
        // with ACTION_SEND. The MIME type comes from the content resolver, and the read grant lets
        // the receiving app open the file.
        try {
            Uri uri = FileProvider.getUriForFile(context,
                    getApplicationContext().getPackageName() + ".fileprovider", file);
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
     * Sends the bitmap as an image message. The file is rewritten as JPEG and exposed as a content
     * URI readable by WeChat, and a 150x150 thumbnail goes along as bytes.
     */
    private void shareToWx(String imgPath, Bitmap bitmap, int wxSceneFriend) {
        WXImageObject wxImageObject = new WXImageObject();
        File file = new File(imgPath);
        String weiChartFileUri = dealAndroid11FileWechat(ExamShareWritingActivity.this, bitmap,
                file);
        wxImageObject.imagePath = weiChartFileUri;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The full bitmap is recycled once the thumbnail exists, so callers must not use it after
        // this call.
        bitmap.recycle();
        byte[] thumbByte = ByteUtil.bmpToByteArray(thumbBmp, true);
        msg.thumbData = thumbByte;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 1 selects the timeline scene; every other value selects a chat session.
        if (wxSceneFriend == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);

    }

    //兼容android11 获取微信分享的文件 uri
    public String dealAndroid11FileWechat(Context context, Bitmap bitmap, File file) {
        // Overwrites the file with the bitmap as JPEG at quality 90, then returns a content-URI
        // string for it. Returns null for a null bitmap or when writing fails.
        String uri = null;
        if (bitmap == null) {
            return null;
        }
        try {
            BufferedOutputStream bufferedOutputStream =
                    new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            uri = getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    //获取微信的uri
    public String getWeiChartFileUri(Context context, File file) {
        // Returns null if the file is absent. Otherwise it gets a FileProvider URI and grants the
        // package "com.tencent.mm" read access, since that package reads the image through this
        // URI.
        String uri = null;
        if (file != null && file.exists()) {
            String wechat_package_name = "com.tencent.mm";
            Uri fileUri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission(wechat_package_name, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = fileUri.toString();
        }
        return uri;
    }

    /**
     * Appends the current millisecond clock to the type, so "img" gives "img" followed by the
     * millis; a null type yields the millis alone.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Posts the pid as "id" to "Datas2/backtm_new". When success is 1, "data" is stored in mData
     * and the views are filled; any other value shows the server's "msg" as a toast.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params,
                new OkHttpRequestUtil.onResponse() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                mData = response.getJSONObject("data");
                                setViewData();
                            } else {
                                ToastUtil.toast(ExamShareWritingActivity.this,
                                        response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the pid as "pzid". When success is 1, the saved note is shown in dark text; otherwise
     * a grey prompt asks the user to write one.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params,
                new OkHttpRequestUtil.onResponse() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            TextView textView = findViewById(R.id.tv_exam_note);
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                textView.setText(data.getString("note"));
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
     * Builds the title from the "enType" and "year" extras plus the exam title. For example,
     * enType "A", year "20" and title "T" give "A 20年 T".
     */
    private void setViewData() {
        try {
            Bundle bundle = getIntent().getExtras();
            String enType = bundle.getString("enType");
            String year = bundle.getString("year");
            String title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年 " + title);

            // If any of these three keys is missing, the method returns here and nothing below is
            // shown.
            markList = mData.getJSONArray("marklist");
            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // 收藏单词分组出错时仍继续显示题目
        try {
            // Builds paragraphs.length()+1 groups: "第n段" for each paragraph and a final "题目区"
            // group. With 3 paragraphs, indices 0-2 are paragraphs and index 3 is the question
            // area.
            for (int i = 0; i <= paragraphs.length(); i++) {
                JSONObject item = new JSONObject();
                if (i < paragraphs.length()) {
                    item.put("title", "第" + (i + 1) + "段");
                } else {
                    item.put("title", "题目区");
                }
                item.put("list", new JSONArray());
                mCollectWordList.add(item);
            }

            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject jsonObject = collectWordJSONArray.getJSONObject(i);
                // A missing or zero duan_id goes to the last (题目区) group. duan_id n goes to index
                // n-1, so with 3 paragraphs duan_id 2 lands in index 1; ids past the last group
                // are dropped.
                int duan = jsonObject.isNull("duan_id") ? 0 : jsonObject.getInt("duan_id");
                if (duan == 0) {
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(jsonObject);
                } else if (duan - 1 < mCollectWordList.size()) {
                    mCollectWordList.get(duan - 1).getJSONArray("list").put(jsonObject);
                }
            }
            // Removes empty groups walking backwards, so removals do not shift indices still to be
            // visited.
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                JSONObject item = mCollectWordList.get(i);
                if (item.getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(i);
                }
            }

            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Subjects are read after the word groups, so a failure in the grouping block does not
            // stop this part.
            JSONArray subjectArray = mData.getJSONArray("tm");
            for (int i = 0; i < subjectArray.length(); i++) {
                JSONObject subject = subjectArray.getJSONObject(i);
                mSubjectList.add(subject);
            }

            // Any JSONException thrown by fillPContent propagates to the catch below.
            fillPContent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充阅读文章、考题份段
     *
     * @throws JSONException
     */
    private void fillPContent() throws JSONException {
        // Until getData's reply arrives these are null, and the tab handlers change only
        // visibility and styling.
        if (mData == null || paragraphs == null) {
            return;
        }
        TextView tiganTV = findViewById(R.id.tv_writing_tigan);
        // tigan holds HTML; Html.fromHtml renders its markup.
        tiganTV.setText(Html.fromHtml(mData.getString("tigan")));

        List<CollectWordOuterView> listNote = new ArrayList<>();
        // One outer view per paragraph with 1-based labels, plus a final 题目区 view, so index n-1
        // holds paragraph n.
        for (int i = 1; i <= paragraphs.length(); i++) {
            CollectWordOuterView outerView = new CollectWordOuterView(this);
            outerView.setExpand(true);
            outerView.setData("第" + i + "段");
            listNote.add(outerView);
        }
        CollectWordOuterView outerView = new CollectWordOuterView(this);
        outerView.setExpand(true);
        outerView.setData("题目区");
        listNote.add(outerView);
        // Cleared first because each tab click calls this method again, and the groups would
        // otherwise stack.
        layoutReadNote.removeAllViews();
        for (int i = 0; i < listNote.size(); i++) {
            layoutReadNote.addView(listNote.get(i));
        }
        try {
            // Counts notes per paragraph. The first note in paragraph 2 is titled "笔记 2-1" and
            // stores 2, so the next one becomes "笔记 2-2".
            Map<Integer, Integer> duanCounts = new HashMap<>();
            for (int k = 0; k < markList.length(); k++) {
                JSONObject mark = markList.getJSONObject(k);
                // Only marks whose marktype is stored as the integer 4 are notes; a string "4" is
                // skipped.
                if (mark.get("marktype") instanceof Integer && mark.getInt("marktype") == 4) {
                    CollectWordView item = new CollectWordView(this);
                    item.setData(mark, 2);

                    String duan = mark.getString("duan");
                    int noteDuan = 0;
                    // The text before 段 is parsed, so "2段" maps to paragraph 2 and the group at
                    // index 1.
                    if (duan.contains("段")) {
                        noteDuan = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                        int duanCount = duanCounts.containsKey(noteDuan) ? duanCounts.get(noteDuan) : 1;
                        duanCounts.put(noteDuan, duanCount + 1);
                        item.setNoteTitle("笔记 " + noteDuan + "-" + duanCount);
                    } else {
                        // A duan without 段 leaves noteDuan at 0, so the note goes only to the last
                        // group and the check below skips it.
                        item.setNoteTitle("笔记");
                        listNote.get(listNote.size() - 1).addInnerView(item);
                    }
                    // Paragraph numbers beyond the group count are not placed.
                    if (noteDuan != 0 && noteDuan - 1 < listNote.size()) {
                        listNote.get(noteDuan - 1).addInnerView(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The answer is fetched on every call, including each tab switch. When success is 1,
        // "content" goes into tv_answer; any other reply leaves the view unchanged.
        Map<String, String> answerParams = new HashMap<>();
        answerParams.put("pz_id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", answerParams,
                new OkHttpRequestUtil.onResponse() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                String answer = data.getString("content");

                                TextView answerTV = findViewById(R.id.tv_answer);
                                answerTV.setText(answer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // A scoring result cached under "writing_result_" plus the pid is replayed if present. An
        // empty or absent value leaves the result section as it was.
        String writingJson = StorageUtil.get(this, "writing_result_" + pid);
        if (!TextUtils.isEmpty(writingJson)) {
            try {
                onWritingRes(writingJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects Result with totalScore, essayAdvice, majorScore (WordScore, GrammarScore,
     * StructureScore, topicScore) and essayFeedback.sentsFeedback. Any missing key throws before
     * the section is made visible.
     */
    private void onWritingRes(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject education = jsonObject.getJSONObject("Result");

        int totalScore = education.getInt("totalScore");
        String desc = education.getString("essayAdvice");
        TextView descTV = findViewById(R.id.tv_writing_jiexi);
        descTV.setText(String.valueOf(desc));

        TextView avgScoreTV = findViewById(R.id.tv_writing_score);
        avgScoreTV.setText(String.valueOf(totalScore));

        JSONObject majorScore = education.getJSONObject("majorScore");
        double score1 = majorScore.getDouble("WordScore");
        double score2 = majorScore.getDouble("GrammarScore");
        double score3 = majorScore.getDouble("StructureScore");
        double score4 = majorScore.getDouble("topicScore");

        TextView score1TV = findViewById(R.id.tv_score1);
        score1TV.setText(String.valueOf(score1));
        TextView score2TV = findViewById(R.id.tv_score2);
        score2TV.setText(String.valueOf(score2));
        TextView score3TV = findViewById(R.id.tv_score3);
        score3TV.setText(String.valueOf(score3));
        TextView score4TV = findViewById(R.id.tv_score4);
        score4TV.setText(String.valueOf(score4));

        JSONObject essayFeedback = education.getJSONObject("essayFeedback");
        JSONArray sentsFeedback = essayFeedback.getJSONArray("sentsFeedback");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < sentsFeedback.length(); i++) {
            JSONObject sentsItem = sentsFeedback.getJSONObject(i);
            list.add(sentsItem);
        }

        // Made visible only after every field above has parsed.
        View layoutRes = findViewById(R.id.layout_writing_res);
        layoutRes.setVisibility(View.VISIBLE);
        // Refills the same list instance the adapter holds, then notifies the adapter.
        mSentsFeedbackList.clear();
        mSentsFeedbackList.addAll(list);
        mWritingResultAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the key contPos_pIndex_index_text_wordType and checks whether any integer marktype-4
     * mark's tagtext contains it followed by "&,&". For example, contPos "c" and word 3 of
     * paragraph 1, "go" of type 0, looks for "c_1_3_go_0&,&".
     */
    private boolean isNote(Word word, JSONArray markList, String contPos) throws JSONException {
        boolean rs = false;
        String str = contPos + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int k = 0; k < markList.length(); k++) {
            JSONObject mark = markList.getJSONObject(k);
            if (mark.get("marktype") instanceof Integer) {
                int marktype = mark.getInt("marktype");
                String tagtext = mark.getString("tagtext");
                if (marktype == 4 && tagtext.contains(str + "&,&")) {
                    rs = true;
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Uses the same key as isNote but matches any integer marktype other than 4. No "&,&" is
     * needed after the key, so a plain substring match counts.
     */
    private boolean isMark(Word word, JSONArray markList, String contPos) throws JSONException {
        boolean rs = false;
        String str = contPos + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int k = 0; k < markList.length(); k++) {
            JSONObject mark = markList.getJSONObject(k);
            if (mark.get("marktype") instanceof Integer) {
                int marktype = mark.getInt("marktype");
                String tagtext = mark.getString("tagtext");
                if (marktype != 4 && tagtext.contains(str)) {
                    rs = true;
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Bound to fm_close through the annotation.
     */
    @ViewAnnotation(onclick = R.id.fm_close)
    public void closeAct(View view) {
        this.finish();
    }

    /**
     * 保存文件到本地
     *
     * @param context 上下文
     * @param bmp     bitmap 对象
     * @return 本地文件地址
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String filename, boolean b) {
        // Writes into the app's external files folder under share/, which is created if needed.
        // The file name is used as given, with no extension added.
        String cacheDir =
                getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dirFile = new File(cacheDir);
        // 如果文件夹不存在，则创建
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String fileUrl = cacheDir + filename;
        File file = new File(fileUrl);
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // Compressed as JPEG at quality 100. Write errors are only logged, and the path is
            // still returned.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // 把文件插入到系统图库
        if (b) {
            // When b is true, the file is also inserted into the system image store and a
            // media-scan broadcast is sent for it. A FileNotFoundException there returns an empty
            // string instead of the path.
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), filename, null);
                // 通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
        }
        return file.getPath();
    }

    @Override
    protected void onDestroy() {
        // LoadingDialog.destroy is a static call, so it acts on dialog state not held by this
        // activity instance.
        super.onDestroy();
        LoadingDialog.destroy();
    }
}
