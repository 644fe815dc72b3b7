/*
 * Shows a share screen for one exam passage: it loads the passage by its pid, wraps each
 * paragraph's words into lines for TextSelectView, groups collected words and notes by paragraph,
 * and draws the first question's lettered options. onCreate binds the views, wires the tab and
 * export buttons, then starts the passage request and the note request. The passage callback fills
 * mData, markList, paragraphs and mSubjectList, which fillPContent and the is* lookups then read.
 * The two tabs change tabIndex and restyle, and each switch rebuilds the paragraph and option
 * views. The export buttons draw the layout_cache view to a bitmap, then save it as a JPEG, export
 * it as a one-page PDF, or send it to WeChat.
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

@ViewAnnotation(layoutId = R.layout.activity_exam_share_461)
public class ExamShare461Activity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;

    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;

    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;

    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;

    /**
     * Lists the collected-word groups built in setViewData, through WordShareAdapter.
     */
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;

    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;

    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    /**
     * Holds one TextSelectView per paragraph; fillPContent clears and refills it, and its measured
     * width is the wrap width for every paragraph line.
     */
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;

    /**
     * Holds one CollectWordOuterView per paragraph plus a final question-area card, each filled
     * with note cards from marklist entries whose marktype is 4.
     */
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    /**
     * Shown on the read tab and hidden on the simple tab, together with layoutWordBottom.
     */
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;

    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    private WordShareAdapter mWordShareAdapter;

    /**
     * The "wordcollet" array; setViewData sorts it into mCollectWordList, and isCollect scans it
     * directly for option words.
     */
    private JSONArray collectWordJSONArray;

    /**
     * Per-paragraph groups of collected words, followed by one question-area group; setViewData
     * removes empty groups, so positions here stop matching paragraph numbers after that.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Questions from "tm" in server order; a number word with text n reads entry n-1, and
     * showOptions461 reads only entry 0.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    /**
     * 0 for the read tab, 1 for the simple tab. It decides whether answered question numbers show
     * the chosen letter, sets the note type and exMark flag on each paragraph view, and is passed
     * to the save and share checks.
     */
    private int tabIndex = 0;
    /**
     * Read from pzinfo.subclass in setViewData.
     */
    private int mSubType = 1;

    /**
     * The "data" object of the backtm_new response; it stays null until that request reports
     * success.
     */
    private JSONObject mData;
    /**
     * Answer time from the "time" extra; the value "00:00:00" hides the time row on both tabs.
     */
    private String timeStr;
    /**
     * The "marklist" array; marktype 4 entries become note cards and note flags, other integer
     * marktypes set the mark flag.
     */
    private JSONArray markList;

    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    /**
     * Created in onCreate; shareToWx sends every request through it.
     */
    private IWXAPI api;

    /**
     * Passage id from the "pid" extra. It is the id for both requests and the first part of every
     * word key built in isNote and isMark.
     */
    private String pid;
    /**
     * The "conts" array, where each entry's "econt" holds that paragraph's words. It is assigned
     * after markList in the same try block, so when it is non-null markList is set too, which
     * fillPContent relies on.
     */
    private JSONArray paragraphs;

    private String TAG = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under a transparent status bar; these window calls need Lollipop
        // or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before initView, which sets listeners on the bound views.
        AnnotationUtils.injectActivity(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The app id string is passed as it stands; shareToWx uses this api for every send.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // getData must run before getExamNote: it assigns pid synchronously before posting its
        // request, and getExamNote sends pid as pzid.
        initView();
        getData();
        getExamNote();
    }

    /**
     * Wires the two tabs and four export buttons, then applies the time extra. Each export button
     * first asks CommentAppUtil with the current tabIndex and stops when that check returns false.
     */
    private void initView() {
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styles the read tab as selected, sets tabIndex 0, rebuilds the passage, and
                // shows the right column and word footer. The time row is made visible first and
                // then set again from timeStr, so "00:00:00" still ends up hidden.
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

                if(timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });

        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse of the read tab: tabIndex 1, the right column, word footer and time
                // row hidden, and the alternate icon pair shown.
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
                // layout_cache is the view that gets exported; createBitmap returns null if it has
                // not been measured yet.
                if(!CommentAppUtil.beforeSaveImg(ExamShare461Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // Writes a file named "share" into the app's external share folder and also
                // inserts it into the gallery.
                saveImageToGallery(ExamShare461Activity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShare461Activity.this, "图片已保存到相册");
            }
        });

        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommentAppUtil.beforeSaveImg(ExamShare461Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // Exports the same bitmap as a one-page PDF and opens the system share chooser for
                // it.
                createPdf(bitmap);
            }
        });

        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommentAppUtil.beforeShareWx(ExamShare461Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The saved path is passed on to shareToWx, which rewrites that file before
                // handing over its URI.
                String path = saveImageToGallery(ExamShare461Activity.this, bitmap, "share", true);
                // Type 1 posts to the timeline; btnShareWx2 passes 2, which sends to a chat
                // instead.
                shareToWx(path, bitmap, 1);
            }
        });

        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommentAppUtil.beforeShareWx(ExamShare461Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShare461Activity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 2);
            }
        });

        // Requires the "time" extra. Its value is also kept in timeStr so the read-tab handler can
        // apply it again.
        String time = getIntent().getExtras().getString("time");
        this.timeStr = time;
        if(time.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }
    }

    /**
     * Bound to btn_open_img_article through the annotation; opens ImgArticleActivity with the
     * fixed id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_open_img_article)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its measured size, so the result matches the
     * view's last layout pass. A view with zero width or height yields null.
     */
    public Bitmap createBitmap(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Builds one PDF page whose size in points equals the bitmap's pixel size, paints it white and
     * draws the bitmap at the origin. It writes the page to share.pdf in the app's external share
     * folder, replacing any earlier export. If writing fails, the document is closed and nothing
     * is shared; otherwise openFile offers the file.
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(),bitmap.getHeight(),1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint(); // 创建画笔
        paint.setColor(Color.parseColor("#ffffff")); // 绘制背景色，白色
        canvas.drawPaint(paint); // 将画布清白
        paint.setColor(Color.BLUE); // 画笔颜色-蓝色
        canvas.drawBitmap(bitmap, 0, 0, null); // 绘制bitmap
        document.finishPage(page);
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File imgDir = new File(path);
        if (!imgDir.exists()){
            imgDir.mkdirs();
        }

        // A failed createNewFile is only logged; the FileOutputStream below creates the file
        // itself when the folder exists.
        File file = new File(path + "share" + ".pdf");
        if (!file.exists()){
            Log.e(TAG, "saveImageToGallery:文件不存在 " +  file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(file.getAbsolutePath());
        // try-with-resources closes the stream, and document.close releases the PdfDocument on
        // both the failure path and the success path.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        document.close();

        openFile(this, file);
    }

    /**
     * Shares the file through a FileProvider URI whose authority is the package name plus
     * ".fileprovider", and grants read access to whichever app receives it. If no app can take
     * ACTION_SEND, a toast is shown instead.
     */
    public void openFile(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from the content resolver for that URI.
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Rewrites the file at path from the bitmap as a JPEG at quality 90, then sends that file's
     * content URI as the image along with a 150×150 thumbnail. The thumbnail is scaled before
     * bitmap.recycle, and the bitmap is not touched after that call. If the rewrite fails,
     * imagePath is null.
     */
    private void shareToWx(String path, Bitmap bitmap, int type) {
        WXImageObject imageObject = new WXImageObject();
        String filePath = dealAndroid11FileWechat(this, bitmap, new File(path));
        imageObject.imagePath = filePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if(type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);
    }

    /**
     * Compresses the bitmap into the file as a JPEG at quality 90, replacing its contents, then
     * returns the URI string from getWeiChartFileUri. It returns null when the bitmap is null or
     * the write throws.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            return getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns an existing file into a FileProvider content URI and grants read permission on it to
     * the com.tencent.mm package so that app can open it. It returns null when the file is null or
     * missing.
     */
    public String getWeiChartFileUri(Context context, File toFile) {
        if (toFile != null && toFile.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", toFile);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    /**
     * Appends the current time in milliseconds to type, for example "img" followed by the
     * millisecond count, so each request gets its own transaction id; a null type gives just the
     * number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Posts pid to Datas2/backtm_new. When success is 1 it stores data in mData and fills the
     * screen; otherwise it toasts the server's msg. Any exception inside the callback, including a
     * missing field, is only printed.
     */
    private void getData() {
        pid = this.getIntent().getExtras().getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, new OkHttpRequestUtil.okHttpCallBack() {
            @Override
            public void runBack(JSONObject object) {
                try {
                    if (object.getInt("success") == 1) {
                        mData = object.getJSONObject("data");
                        setViewData();
                    } else {
                        ToastUtil.toast(ExamShare461Activity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the user's note for this passage by pzid. On success the note is shown in dark text;
     * any other result shows the grey prompt instead.
     */
    public void getExamNote() {
        Map<String, Object> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, new OkHttpRequestUtil.okHttpCallBack() {
            @Override
            public void runBack(JSONObject object) {
                try {
                    TextView tvNote = (TextView) findViewById(R.id.tv_exam_note);
                    if (object.getInt("success") == 1) {
                        tvNote.setText(object.getJSONObject("data").getString("note"));
                        tvNote.setTextColor(Color.parseColor("#272625"));
                    } else {
                        tvNote.setText("请写下你本篇文章的精读感受吧~");
                        tvNote.setTextColor(Color.parseColor("#A4A4A4"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs in three stages, each with its own catch: header fields and arrays, then collected-word
     * groups, then the question list followed by fillPContent. A JSON error in the first stage
     * returns early, so paragraphs stays null and fillPContent does nothing.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String enType = bundle.getString("enType");
        String year = bundle.getString("year");
        try {
            String title = mData.getString("title");
            // enType and year come from the intent extras and go before the server title, joined
            // as enType, a space, year and "年", a space, then the title.
            tvTitle.setText(enType + " " + year + "年 " + title);

            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");

            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            mSubType = mData.getJSONObject("pzinfo").getInt("subclass");

            markList = mData.getJSONArray("marklist");

            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // 生成收藏笔记数据单元
            for (int i = 0; i < paragraphs.length(); i ++) {
                // One group for each paragraph, titled by its 1-based number; the question-area
                // group is added after the loop, so it is always last.
                JSONObject temp = new JSONObject();
                temp.put("title", "第" + (i + 1) + "段");
                temp.put("list", new JSONArray());
                mCollectWordList.add(temp);
            }
            // 添加题目区
            JSONObject temp = new JSONObject();
            temp.put("title", "题目区");
            temp.put("list", new JSONArray());
            mCollectWordList.add(temp);

            // 遍历，收录收藏笔记
            for (int i = 0; i < collectWordJSONArray.length(); i ++) {
                JSONObject wordJSON = collectWordJSONArray.getJSONObject(i);
                // A null or 0 duan_id puts the word in the last group; duan_id n goes to group
                // n-1. With 3 paragraphs the groups are 0–2 plus question area 3, so duan_id 2
                // lands in "第2段", duan_id 4 lands in the question area, and duan_id 5 or higher is
                // dropped.
                int index = wordJSON.isNull("duan_id") ? 0 : wordJSON.getInt("duan_id");
                if(index == 0) { // 放到题目区
                    JSONArray listArr = mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list");
                    listArr.put(wordJSON);
                } else {
                    index -= 1;
                    if(index < mCollectWordList.size()) {
                        JSONArray listArr = mCollectWordList.get(index).getJSONArray("list");
                        listArr.put(wordJSON);
                    }
                }
            }

            // 删除空数据段落
            for (int i = mCollectWordList.size() - 1; i >= 0; i --) {
                // Walking from the end lets remove(i) run without shifting groups that have not
                // been checked yet.
                JSONArray listArr = mCollectWordList.get(i).getJSONArray("list");
                if(listArr.length() == 0) {
                    mCollectWordList.remove(i);
                }
            }

            // 设置笔记
            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            // The adapter keeps mCollectWordList; tab switches do not rebuild it.
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Entries are appended in server order. fillPContent is only posted here, so it runs
            // after this method returns, with mSubjectList already filled.
            JSONArray subjectArr = mData.getJSONArray("tm");
            for (int i = 0; i < subjectArr.length(); i ++) {
                JSONObject subject = subjectArr.getJSONObject(i);
                mSubjectList.add(subject);
            }
            fillPContent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the rebuild to layoutP so it runs after layout, when getWidth returns the real width.
     * A call made before the passage data arrives returns at the paragraphs check.
     */
    private void fillPContent() {
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                if(paragraphs == null) {
                    return;
                }
                // Each run rebuilds from scratch, so switching tabs does not duplicate views.
                layoutP.removeAllViews();
                int width = layoutP.getWidth();

                Paint paint = new Paint();
                // A single Paint, sized to the user's font size converted from dp, measures every
                // paragraph word.
                paint.setTextSize(DensityUtil.dpToPx(ExamShare461Activity.this, CommentAppUtil.fontSize(ExamShare461Activity.this)));

                List<CollectWordOuterView> clViewList = new ArrayList<>();
                // A paragraph whose econt is missing still gets a note card but no text view,
                // because the JSONException is caught for each paragraph separately.
                for(int i = 0; i < paragraphs.length(); i ++) {
                    CollectWordOuterView itemView = new CollectWordOuterView(ExamShare461Activity.this);
                    itemView.setExpand(true);
                    itemView.setData("第" + (i + 1) + "段");
                    clViewList.add(itemView);
                    try {
                        JSONArray jsonArray = paragraphs.getJSONObject(i).getJSONArray("econt");
                        initTextSelectView(width, ExamShare461Activity.this, jsonArray, paint, i, layoutP);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                CollectWordOuterView itemView = new CollectWordOuterView(ExamShare461Activity.this);
                itemView.setExpand(true);
                itemView.setData("题目区");
                clViewList.add(itemView);

                // The cards are attached before any notes are added to them, and the previous
                // cards are cleared first.
                layoutReadNote.removeAllViews();
                for (int i = 0; i < clViewList.size(); i ++) {
                    layoutReadNote.addView(clViewList.get(i));
                }

                // 添加笔记
                Map<Integer, Integer> noteIndexes = new HashMap<>();
                // noteIndexes holds the next number for each paragraph, so notes in the same
                // paragraph are numbered 1, 2, 3 in marklist order.
                try {
                    for (int i = 0; i < markList.length(); i ++) {
                        JSONObject itemObj = markList.getJSONObject(i);
                        // Only integer marktype 4 entries become cards; a marktype stored as a
                        // string is skipped.
                        if(itemObj.get("marktype") instanceof Integer &&
                                itemObj.getInt("marktype") == 4) {
                            CollectWordView collectWordView = new CollectWordView(ExamShare461Activity.this);
                            collectWordView.setData(itemObj, 2);
                            String duanStr = itemObj.getString("duan");
                            // This local tabIndex shadows the field and holds the paragraph number
                            // parsed from duan.
                            int tabIndex;
                            if(duanStr.contains("段")){
                                // The text before "段" is read as the paragraph number, so
                                // "3段" gives 3.
                                tabIndex = Integer.valueOf(duanStr.substring(0, duanStr.indexOf("段")));
                                // 每段笔记序号各自从1开始
                                int noteIndex = noteIndexes.containsKey(tabIndex) ? noteIndexes.get(tabIndex) : 1;
                                noteIndexes.put(tabIndex, noteIndex + 1);
                                // For example, the first "3段" note is titled "笔记 3-1" and the next
                                // one "笔记 3-2".
                                collectWordView.setNoteTitle("笔记 " + tabIndex + "-" + noteIndex);
                            } else { // 添加到题目区
                                // A duan without "段" goes on the question-area card, which is the
                                // last entry in clViewList.
                                collectWordView.setNoteTitle("笔记");
                                clViewList.get(clViewList.size() - 1).addInnerView(collectWordView);
                                tabIndex = 0;
                            }

                            // The question-area note is already attached at this point. A "0段"
                            // duan also ends here: it gets a title but is attached nowhere.
                            if(tabIndex == 0) { // 题目区
                                continue;
                            }

                            // Paragraph n maps to card n-1. When n equals the paragraph count plus
                            // one, that card is the question-area card; any larger n is dropped.
                            int sIndex = tabIndex - 1;
                            if(sIndex < clViewList.size()) {
                                clViewList.get(sIndex).addInnerView(collectWordView);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The options are redrawn at the same width on every rebuild.
                showOptions461(width);
            }
        });
    }

    /**
     * Turns one paragraph's word array into WordLine rows that fit within width, and adds a
     * TextSelectView of the resulting height to layoutP. Words are measured one at a time; when a
     * word would push the row past width, the row is closed and the same index is processed again
     * on a new row.
     */
    private void initTextSelectView(int width, Context mContext, JSONArray jsonArray, Paint paint, int index, LinearLayout layout) throws JSONException {
        List<WordLine> linesData = new ArrayList<>();
        List<Word> mWordsData = new ArrayList<>();

        int height = DensityUtil.lineHeight(this);
        int totalHeight = height;
        WordLine wordLine = new WordLine();
        float currentWidth = 0;
        for (int j = 0; j < jsonArray.length(); j ++) {
            JSONObject json = jsonArray.getJSONObject(j);
            // Words with state 4 are left out, but the remaining words keep their original j as
            // index, so gaps stay in the numbering.
            if(json.getInt("state") == 4) {
                continue;
            }

            Word word = new Word();
            word.text = json.getString("name");
            word.pIndex = index;
            word.index = j;
            word.sentenceIndex = json.getInt("juxu");
            word.isCollect = json.getInt("collect") == 1;

            if(json.get("word_type") instanceof Integer &&
                    json.getInt("word_type") == 1) {
                word.isPoint = true;
            } else {
                word.isPoint = false;
            }
            // A "number" word holds a 1-based question number: text "2" checks mSubjectList entry
            // 1 for an answer and for whether that answer is right.
            if(json.has("types") && json.getString("types").equals("number")) {
                word.wordType = 21;
                word.isRight = isRight(Integer.valueOf(word.text) - 1);
                word.isAnswer = isAnswer(Integer.valueOf(word.text) - 1);
            } else {
                word.wordType = json.getInt("state");
            }
            // On the read tab, an answered number is replaced by the chosen letter, so user_answer
            // 2 becomes "C". isNote and isMark below then build their key with that letter.
            if(tabIndex == 0 && word.isAnswer) {
                word.text = num2CharNewType(mSubjectList.get(Integer.valueOf(word.text) - 1).getInt("user_answer"));
            }
            // Types 3, 20 and 21 take a fixed 30dp slot; every other word takes its text width
            // plus 20px of padding.
            if(word.wordType == 3 || word.wordType == 20 || word.wordType == 21) {
                word.width = DensityUtil.dpToPx(mContext, 30);
            } else {
                word.width = paint.measureText(word.text) + 20;
            }

            word.isNote = isNote(word, markList, pid);
            word.isMark = isMark(word, markList, pid);
            mWordsData.add(word);
            // Example with width 300: words of width 120 and 150 fill a row to 270. A next word of
            // 80 would make 350, so it is removed, j steps back, the row closes with two words,
            // and the 80 starts the next row. A word at least as wide as width never wraps and
            // simply overflows its row.
            if((currentWidth + word.width) > width &&
                    word.width < width) {
                // 当前行已满，折到下一行
                totalHeight += height;
                mWordsData.remove(mWordsData.size() - 1);
                j --;
                wordLine.wordsData.addAll(mWordsData);
                mWordsData.clear();
                linesData.add(wordLine);
                wordLine = new WordLine();
                currentWidth = 0;
            } else {
                currentWidth += word.width;
            }

        }
        if(mWordsData.size() > 0) { // 最后一行
            wordLine.wordsData.addAll(mWordsData);
            mWordsData.clear();
            linesData.add(wordLine);
        }

        TextSelectView tvSelectView = new TextSelectView(mContext);
        tvSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float x, float y, float height, float width, List<Word> _wordsData) {
            }
        });
        tvSelectView.setLinesData(linesData);
        tvSelectView.setIndex(index);
        tvSelectView.setChapterMode(1);
        tvSelectView.setChapterType(2);
        tvSelectView.setNoteType(tabIndex);
        tvSelectView.setEvent(false);
        // Both settings follow tabIndex, so a tab switch has to rebuild these views to change
        // them.
        tvSelectView.setExMark(tabIndex == 0);

        // The height is one line per row plus one extra line: totalHeight starts at one line and
        // grows by one for each closed row, so three rows give four lines.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(width, totalHeight + height);
        tvSelectView.setLayoutParams(itemLayoutParams);
        layoutP.addView(tvSelectView);
    }

    /**
     * Fills the fifteen fixed option views A to O from the first question's daan.xx array. If that
     * array has fewer than fifteen entries, the first missing index throws, the catch ends the run
     * of calls, and the later views keep what they showed before.
     */
    private void showOptions461(int layoutWidth) {
        try {
            JSONObject subject = mSubjectList.get(0);
            int id = subject.getInt("id");
            int tmNum = subject.getInt("num");
            JSONArray options = subject.getJSONObject("daan").getJSONArray("xx");

            TextSelectView tvSelectView1 = (TextSelectView) findViewById(R.id.tv_option_461_1);
            TextSelectView tvSelectView2 = (TextSelectView) findViewById(R.id.tv_option_461_2);
            TextSelectView tvSelectView3 = (TextSelectView) findViewById(R.id.tv_option_461_3);
            TextSelectView tvSelectView4 = (TextSelectView) findViewById(R.id.tv_option_461_4);
            TextSelectView tvSelectView5 = (TextSelectView) findViewById(R.id.tv_option_461_5);
            TextSelectView tvSelectView6 = (TextSelectView) findViewById(R.id.tv_option_461_6);
            TextSelectView tvSelectView7 = (TextSelectView) findViewById(R.id.tv_option_461_7);
            TextSelectView tvSelectView8 = (TextSelectView) findViewById(R.id.tv_option_461_8);
            TextSelectView tvSelectView9 = (TextSelectView) findViewById(R.id.tv_option_461_9);
            TextSelectView tvSelectView10 = (TextSelectView) findViewById(R.id.tv_option_461_10);
            TextSelectView tvSelectView11 = (TextSelectView) findViewById(R.id.tv_option_461_11);
            TextSelectView tvSelectView12 = (TextSelectView) findViewById(R.id.tv_option_461_12);
            TextSelectView tvSelectView13 = (TextSelectView) findViewById(R.id.tv_option_461_13);
            TextSelectView tvSelectView14 = (TextSelectView) findViewById(R.id.tv_option_461_14);
            TextSelectView tvSelectView15 = (TextSelectView) findViewById(R.id.tv_option_461_15);

            // Each option takes half the layout width less 20dp; for example, a 1600px layout at
            // density 2 gives 800 − 40 = 760px.
            int width = layoutWidth / 2 - DensityUtil.dpToPx(this, 20);
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView1, 0, "A");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView2, 1, "B");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView3, 2, "C");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView4, 3, "D");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView5, 4, "E");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView6, 5, "F");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView7, 6, "G");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView8, 7, "H");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView9, 8, "I");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView10, 9, "J");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView11, 10, "K");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView12, 11, "L");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView13, 12, "M");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView14, 13, "N");
            initTextSelectViewItem(id, options, width, tmNum, tvSelectView15, 14, "O");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out option i as "name. subject" and sizes its view to the wrapped height, with a 20dp
     * top margin. The word type is i+31, which isCollect turns back into a letter through
     * wordType-31, so option 0 has type 31 and letter "A".
     */
    private void initTextSelectViewItem(int sid, JSONArray jsonArray, int contentWidth, int tmNum, TextSelectView selectView, int i, String cStr) throws JSONException {
        JSONObject json2 = jsonArray.getJSONObject(i);
        SelectTextParam param = getWordLine(0, sid, json2.getString("name") + ". " + json2.getString("subject"), i + 31, contentWidth, tmNum, cStr);

        // 设置行
        selectView.setLinesData(param.lineList);
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(contentWidth, param.height);
        itemLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
        selectView.setLayoutParams(itemLayoutParams);
        selectView.setIndex(i);
        selectView.invalidate();

        selectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float x, float y, float height, float width, List<Word> _wordsData) {
            }
        });
    }

    /**
     * Splits wordsStr on single spaces and wraps the pieces into rows the same way
     * initTextSelectView does, returning the rows and their total height. Here the height has no
     * extra line, and two spaces in a row produce an empty word 20px wide.
     */
    private SelectTextParam getWordLine(int pIndex, int sid, String wordsStr, int wordType, int width, int tmNum, String option) throws JSONException {
        List<WordLine> linesData = new ArrayList<>();
        List<Word> mWordsData = new ArrayList<>();
        int mHeight = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();

        String[] words = wordsStr.split(" ");
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));

        // A leading number or letter slot is added only when option is null and the read tab is
        // active.
        if(option == null && tabIndex == 0) {
            Word word = new Word();
            word.isRight = isRight(pIndex);
            word.isAnswer = isAnswer(pIndex);
            if(!word.isAnswer) {
                word.text = String.valueOf(tmNum);
            } else {
                // An answered question shows its letter instead of the number, so user_answer "1"
                // becomes "B".
                word.text = num2CharNewType(Integer.valueOf(mSubjectList.get(pIndex).getString("user_answer")));
            }
            word.pIndex = pIndex;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 22;
            word.width = DensityUtil.dpToPx(this, 30);
            word.isNote = false;
            word.isMark = false;
            mWordsData.add(word);
        }

        float currentWidth = 0;
        int totalHeight = mHeight;
        for (int i = 0; i < words.length; i ++) {
            String text = words[i];
            Word word = new Word();
            word.text = text;
            word.pIndex = pIndex;
            word.index = i;
            // A word counts as collected by question id, option letter and its position in the
            // split text.
            word.isCollect = isCollect(sid, num2CharNewType(wordType - 31), i);
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(text) + 20;

            word.tmNum = tmNum;
            word.option = option;
            // A JSON error here is printed and the word is still added.
            try {
                word.isNote = isNote(word, markList, pid);
                word.isMark = isMark(word, markList, pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWordsData.add(word);
            if((currentWidth + word.width) > width &&
                    word.width < width) {
                // 当前行已满，折到下一行
                totalHeight += mHeight;
                mWordsData.remove(mWordsData.size() - 1);
                i --;
                wordLine.wordsData.addAll(mWordsData);
                mWordsData.clear();
                linesData.add(wordLine);
                wordLine = new WordLine();
                currentWidth = 0;
            } else {
                currentWidth += word.width;
            }
        }
        if(mWordsData.size() > 0) { // 最后一行
            wordLine.wordsData.addAll(mWordsData);
            mWordsData.clear();
            linesData.add(wordLine);
        }

        SelectTextParam param = new SelectTextParam();
        param.lineList = linesData;
        param.height = totalHeight;
        return param;
    }

    /**
     * user_answer is a 0-based choice and daan.zhengque is 1-based, so user_answer "2" is right
     * when zhengque is 3. A null answer or a JSON error gives false.
     */
    private boolean isRight(int pIndex) {
        try {
            JSONObject json = mSubjectList.get(pIndex);
            if(json.isNull("user_answer")) {
                return false;
            }

            int chooseIndex = Integer.valueOf(json.getString("user_answer"));
            if((chooseIndex + 1) == json.getJSONObject("daan").getInt("zhengque")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the question at pIndex has a non-null user_answer; pIndex must be a valid index
     * into mSubjectList.
     */
    private boolean isAnswer(int pIndex) {
        JSONObject json = mSubjectList.get(pIndex);
        return !json.isNull("user_answer");
    }

    /**
     * Scans wordcollet for an entry with the same xtm_id (null counts as 0), the same option
     * letter and the same windex; entries whose windex is null never match. For example, sid 7,
     * option "A" and windex 3 match an entry with xtm_id 7, option "A" and windex 3.
     */
    private boolean isCollect(int xtmId, String option, int windex) {
        try {
            for (int i = 0; i < collectWordJSONArray.length(); i ++) {
                JSONObject wordJSON = collectWordJSONArray.getJSONObject(i);
                int xid = wordJSON.isNull("xtm_id") ? 0 : wordJSON.getInt("xtm_id");
                String xoption = wordJSON.getString("option");
                if(wordJSON.isNull("windex")) {
                    continue;
                }

                int xwindex = wordJSON.getInt("windex");
                if(xtmId == xid && option.equals(xoption) && windex == xwindex) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the key pid_pIndex_index_text_wordType and looks for it, followed by "&,&", in the
     * tagtext of any marktype 4 entry. For example, pid "12", paragraph 0, index 5, text "dog" and
     * type 1 give "12_0_5_dog_1&,&". Entries whose marktype is not an integer are skipped.
     */
    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        String wordKey = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for(int i = 0; i < markList.length(); i ++) {
            JSONObject itemObj = markList.getJSONObject(i);
            if(!(itemObj.get("marktype") instanceof Integer)) {
                continue;
            }
            int marktype = itemObj.getInt("marktype");
            String tagtext = itemObj.getString("tagtext");
            if(marktype == 4 && tagtext.contains(wordKey + "&,&")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same key as isNote but matches it without the "&,&" suffix, against entries whose
     * marktype is not 4, so any tagtext that contains the key as a substring counts.
     */
    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        String wordKey = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for(int i = 0; i < markList.length(); i ++) {
            JSONObject itemObj = markList.getJSONObject(i);
            if(!(itemObj.get("marktype") instanceof Integer)) {
                continue;
            }
            int marktype = itemObj.getInt("marktype");
            String tagtext = itemObj.getString("tagtext");
            if(marktype != 4 && tagtext.contains(wordKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound to the back button through the annotation.
     */
    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }

    /**
     * Draws mLayout at its measured size into a new bitmap and saves it under saveImgName without
     * adding it to the gallery, returning the path from saveImageToGallery.
     */
    public String captureWebView(Context mContext,ViewGroup mLayout,String saveImgName) {

        mLayout.setDrawingCacheEnabled(true);
        mLayout.buildDrawingCache();
        Bitmap changebackgroundbmp = Bitmap.createBitmap(mLayout.getMeasuredWidth(),
                mLayout.getMeasuredHeight()
                , Bitmap.Config.ARGB_8888);

        //cv的作用是吧想截的内容画到canvas上
        Canvas cv = new Canvas(changebackgroundbmp);
        final Paint paint = new Paint();
        cv.drawBitmap(changebackgroundbmp, 0, mLayout.getMeasuredHeight(), paint);
        mLayout.draw(cv);

        if (changebackgroundbmp != null) {
            return saveImageToGallery(mContext, changebackgroundbmp, saveImgName, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
            return "";
        }
    }

    /**
     * 保存图片到相册
     */
    public String saveImageToGallery(Context mContext, Bitmap bitmap, String imgName, boolean insertToGallery) {
        // 首先保存图片
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // Files go in the app's external share folder under imgName, so each call with the same
        // name overwrites the previous image.
        File imgDir = new File(path);
        if (!imgDir.exists()){
            imgDir.mkdirs();
        }

        File file = new File(path + imgName);
        if (!file.exists()){
            Log.e(TAG, "saveImageToGallery:文件不存在 " +  file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Written as a JPEG at quality 100; a write error is only logged, and the path is still
        // returned.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // With insertToGallery set, the image is also copied into MediaStore and a media-scan
        // broadcast is sent; a FileNotFoundException from insertImage returns "" instead of the
        // path.
        if(insertToGallery) {
            // 其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), imgName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }

            // 最后通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }
        return file.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.destroy();
    }

    /**
     * Maps 0–14 to the letters A–O, so 3 gives "D"; any other number, negative ones included,
     * gives an empty string.
     */
    private String num2CharNewType(int num) {
        return num == 0 ? "A" : num == 1 ? "B" : num == 2 ? "C" : num == 3 ? "D" : num == 4 ? "E"
                :  num == 5 ? "F" :  num == 6 ? "G" :  num == 7 ? "H" :  num == 8 ? "I" :  num == 9 ? "J" :
                num == 10 ? "K" :  num == 11 ? "L" :  num == 12 ? "M" :  num == 13 ? "N" :  num == 14 ? "O" : "";
    }

}
