/*
 * Builds a landscape share page for one exam passage, fills it from server data and exports it as
 * an image, a PDF or a WeChat share. onCreate injects the annotated views, wires the tab and
 * export buttons, then starts two requests keyed by the "pid" extra: one loads the passage, marks
 * and collected words, and one loads the user's note. When the passage arrives, setViewData groups
 * collected words by paragraph for the list adapter and calls fillPContent, which lays out notes
 * per paragraph and requests the answer text. Every export draws R.id.layout_cache into a bitmap
 * first, after a gate check that depends on the selected tab.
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
import android.text.Spanned;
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
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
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
 * The layout id on the class and the view ids on the fields are read by
 * AnnotationUtils.injectActivity, so every annotated field stays null until that call runs in
 * onCreate.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_c_2_e)
public class ExamShareC2eActivity extends AppCompatActivity {


    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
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
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;

    /**
     * Built once the passage data arrives and backed by mCollectWordList, so it shows only the
     * paragraph groups that still hold collected words.
     */
    private WordShareAdapter mWordShareAdapter;
    /**
     * The "data" object of a successful passage response, or null until it arrives; fillPContent
     * does nothing while it is null.
     */
    private JSONObject mData;
    /**
     * Read from the intent in getData and reused as the id in the note, passage and answer
     * requests.
     */
    private String pid;
    /**
     * Marks for the passage; only entries whose "marktype" is an Integer are read, and type 4 is
     * treated as a note.
     */
    private JSONArray markList;
    private JSONArray paragraphs;
    /**
     * One JSON group per paragraph, then one question-area group, each holding a "title" and a
     * "list" of collected word objects.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    private List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * Raw "wordcollet" array from the passage data, spread into mCollectWordList by each item's
     * "duan_id".
     */
    private JSONArray collectWordJSONArray;
    /**
     * 0 for the full reading tab and 1 for the simple tab; it is passed to the gate checks before
     * saving or sharing.
     */
    private int tabIndex = 0;

    /**
     * Created in onCreate and used by shareToWx to send the image request.
     */
    private IWXAPI api;

    private String TAG = "test";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Must run before initView, because initView sets listeners on the injected fields and
        // would get null views otherwise.
        AnnotationUtils.injectActivity(this);

        //切换横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The API object is created here, before any share button can be tapped, so shareToWx
        // always finds it set.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        initView();
        // getData sets pid synchronously before it posts its request, so getExamNote, called next,
        // already sends the right "pzid" even though both responses arrive later.
        getData();
        getExamNote();
    }

    /**
     * Wires the two tabs and the four export buttons, then shows or hides the answer-time row from
     * the "time" extra.
     */
    private void initView() {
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

                // Switching tabs rebuilds the note area through fillPContent; before the passage
                // data arrives that call returns at once.
                tabIndex = 0;

                try {
                    fillPContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The read tab brings back the answer block, right column and word list that the
                // simple tab hides, so the exported image includes them.
                findViewById(R.id.layout_answer).setVisibility(View.VISIBLE);
                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);

                //答题用时为0不显示
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                //图片样式
                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });

        // The simple tab hides the answer, right column, word list and time row, which makes the
        // captured layout_cache image shorter.
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTime.setVisibility(View.GONE);
                //设置背景色和文字样式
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

                //图片样式
                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });


        // Each export button asks CommentAppUtil first and stops when it returns false; the check
        // gets the current tabIndex.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareC2eActivity.this, tabIndex)) {
                    return;
                }
                // The bitmap covers only the measured size of layout_cache, so this relies on the
                // layout having been drawn once.
                Bitmap testBitmap = createBitmap(findViewById(R.id.layout_cache));
                saveImageToGallery(ExamShareC2eActivity.this, testBitmap, "share", true);
                ToastUtil.toast(ExamShareC2eActivity.this, "图片已保存到相册");
            }
        });

        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareC2eActivity.this, tabIndex)) {
                    return;
                }
                Bitmap testBitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(testBitmap);
            }
        });

        // Share button 1 passes type 1 to shareToWx, which selects the Moments timeline; button 2
        // passes type 2, which selects a chat session.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareC2eActivity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The returned path is also the file that dealAndroid11FileWechat writes over
                // before sharing.
                String imagePath = saveImageToGallery(ExamShareC2eActivity.this, bitmap, "share", true);
                shareToWx(imagePath, bitmap, 1);
            }
        });

        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareC2eActivity.this, tabIndex)) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String imagePath = saveImageToGallery(ExamShareC2eActivity.this, bitmap, "share", true);
                shareToWx(imagePath, bitmap, 2);
            }
        });

        // The "time" extra is saved into timeStr so the tab listeners can repeat this visibility
        // rule later.
        String time = getIntent().getExtras().getString("time");
        timeStr = time;

        //答题用时为0不显示
        if (time.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }
    }

    /**
     * Bound by annotation to R.id.btn_note_img and opens ImgArticleActivity with the fixed extras
     * id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.btn_note_img)
    public void openImgArticle(View view) {
        Intent intent = new Intent(ExamShareC2eActivity.this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * 将当前视图生成bitmap
     *
     * @return 视图未测量时返回null
     */
    public Bitmap createBitmap(View v) {

        // Measured sizes stay 0 before the first layout pass, which is why zero or negative sizes
        // return null.
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // ARGB_8888 uses 4 bytes a pixel, so a 2400 × 1080 view needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);

        return bitmap;
    }


    /**
     * 创建pdf文件
     *
     * @param bitmap
     */
    private void createPdf(Bitmap bitmap) {

        WindowManager wm = ( WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

        //创建一个Document类实例
        PdfDocument document = new PdfDocument();

        /**告诉第一页页应该有什么页面信息*/
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        /**用指定的页面信息开始一个页面*/
        PdfDocument.Page page1 = document.startPage(pageInfo);

        /**绘制白色背景和图片*/
        Canvas canvas = page1.getCanvas();

        // Painting the whole page white first gives the PDF a white background behind transparent
        // parts of the view.
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        // The page was created with the bitmap's own width and height, so the bitmap drawn at (0,
        // 0) fills exactly one page.
        canvas.drawBitmap(bitmap, 0, 0, null);

        /**结束页面*/
        document.finishPage(page1);

        /**
         * Pdf保存目录
         */
        String directory_path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs();//创建目录
        }

        // Fixed name in the app's external files "share" folder, so each export replaces the
        // previous share.pdf.
        String targetPdf = directory_path + "share.pdf";
        File filePath = new File(targetPdf);
        if (!filePath.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + filePath.getPath());
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log(filePath.getAbsolutePath());

        // The document is closed on both the failure and the success path, and the chooser opens
        // only after a successful write.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            document.writeTo(fos);

        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        document.close();

        //分享pdf文件
        openFile(this, filePath);
    }

    /**
     * Shares the file through a chooser; the FileProvider authority must match
     * "<package>.fileprovider" as declared for this app.
     */
    public void openFile(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);

            // The MIME type comes from the content resolver for the FileProvider uri, which
            // derives it from the file extension.
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            // Without the read grant, the receiving app could not open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }


    /**
     * 直接分享图片到微信。
     *
     * @param path   图片保存路径
     * @param bitmap 要分享的图片
     * @param type   1 朋友圈，其他为好友
     */
    private void shareToWx(String path, Bitmap bitmap, int type) {
        // Builds an image message whose image is given as a content uri string instead of raw
        // bytes, plus a small thumbnail.
        WXImageObject imageObject = new WXImageObject();

        // The full bitmap is written again to the same path as JPEG quality 90, and the result is
        // the uri string, or null when writing fails.
        imageObject.imagePath = dealAndroid11FileWechat(this, bitmap, new File(path));

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        // The thumbnail is scaled to 150 × 150 regardless of aspect ratio, and it must be made
        // before the next line recycles the source bitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // After recycle the bitmap can no longer be drawn or compressed, so it must not be used
        // again after this call.
        bitmap.recycle();
        mediaMessage.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        //朋友圈
        if (type == 1) {
            // Type 1 sends to the timeline; every other value falls through to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            //好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 兼容android11 把图片保存到本地，并转化为能共享操作的uri
     *
     * @param context
     * @param shareBitmap
     * @param desFile     保存图片的路径
     * @return 微信能访问的uri文件
     */
    public String dealAndroid11FileWechat(Context context, Bitmap shareBitmap, File desFile) {
        // Compresses the bitmap to desFile as JPEG quality 90, then turns the file into a
        // shareable uri string; a null bitmap or an IOException gives null.
        if (shareBitmap == null) {
            return null;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(desFile));
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            String weiChartFileUri = getWeiChartFileUri(context, desFile);
            return weiChartFileUri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取兼容android11和android 7.0以上的共享文件的的uri 文件需要存在
     */
    public String getWeiChartFileUri(Context context, File desFile) {
        // Returns null when the file is missing; otherwise it builds a FileProvider content uri
        // and grants read access to the package "com.tencent.mm" so that app can open it.
        String weiChartFileUri = null;
        if (desFile != null && desFile.exists()) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", desFile);
            weiChartFileUri = contentUri.toString();
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return weiChartFileUri;
    }

    /**
     * Gives each request a unique transaction id, for example "img1700000000000" for type "img",
     * or only the millisecond count when type is null.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Loads the passage for the "pid" extra; only a "success" of 1 stores the data and fills the
     * views, and any other value shows the server's "msg".
     */
    private void getData() {
        pid = getIntent().getExtras().getString("pid");

        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, (response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    mData = response.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(ExamShareC2eActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows the user's saved note in gray-free dark text, or a gray placeholder prompt when the
     * server does not return success 1.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, (response) -> {
            try {
                TextView tvExamNote = (TextView) findViewById(R.id.tv_exam_note);
                int success = response.getInt("success");
                if (success == 1) {
                    tvExamNote.setText(response.getJSONObject("data").getString("note"));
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

    /**
     * Set in initView from the "time" extra and read again by the read-tab listener.
     */
    String timeStr;

    /**
     * Titles the page from the "enType" and "year" extras plus the passage title, then builds the
     * collected-word groups and the question list before laying out notes.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String enType = bundle.getString("enType");
        String year = bundle.getString("year");
        try {
            String title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年 " + title);

            markList = mData.getJSONArray("marklist");
            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray =  mData.getJSONArray("wordcollet");;
            try {
                // One empty group per paragraph, so list index i belongs to paragraph i + 1,
                // followed by the question-area group at the end.
                for (int i = 0; i < paragraphs.length(); i++) {
                    JSONObject paragraphJson = new JSONObject();
                    paragraphJson.put("title", "第" + (i + 1) + "段");
                    paragraphJson.put("list", new JSONArray());
                    mCollectWordList.add(paragraphJson);
                }

                //题目
                JSONObject tiMuJson = new JSONObject();
                tiMuJson.put("title", "题目区");
                tiMuJson.put("list", new JSONArray());
                mCollectWordList.add(tiMuJson);

                //填充生词
                for (int i = 0; i < collectWordJSONArray.length(); i++) {
                    // A missing or null "duan_id" counts as 0, which sends the word to the
                    // question-area group.
                    JSONObject item = collectWordJSONArray.getJSONObject(i);
                    int duanId = 0;
                    if (!item.isNull("duan_id")) {
                        duanId = item.getInt("duan_id");
                    }

                    if (duanId == 0) {
                        //保存到题目模块
                        mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(item);
                    } else {
                        //段落从1开始
                        if (--duanId < mCollectWordList.size()) {
                            // Paragraph numbers start at 1, so duan_id 2 is placed at index 1,
                            // under "第2段".
                            mCollectWordList.get(duanId).getJSONArray("list").put(item);
                        }
                    }
                }

                // Empty groups are removed from the end backwards, so removing one does not shift
                // indices still to be checked; with 3 paragraphs and words only in paragraph 2 and
                // the question area, just "第2段" and "题目区" stay.
                for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                    if (mCollectWordList.get(i).getJSONArray("list").length() == 0) {
                        mCollectWordList.remove(i);
                    }
                }

                mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
                mWordListView.setAdapter(mWordShareAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //题目列表
            JSONArray subjectListJson = mData.getJSONArray("tm");
            // Every "tm" entry is copied into mSubjectList in server order.
            for (int i = 0; i < subjectListJson.length(); i++) {
                JSONObject subjectJson = subjectListJson.getJSONObject(i);
                mSubjectList.add(subjectJson);
            }

            // Runs only after markList and paragraphs are set above, so the note area is first
            // built here, with the default tab.
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 填充原文及左侧答题区
     */
    private void fillPContent() throws JSONException {
        // Tab clicks before the passage loads reach this point with null data and stop here.
        if (mData == null || paragraphs == null) {
            return;
        }
        TextView tvTiGan = findViewById(R.id.tv_writing_tigan);//写作提干
        Spanned tiGanText = Html.fromHtml(mData.getString("tigan"));
        tvTiGan.setText(tiGanText);

        List<View> outerViewList = new ArrayList<>();

        // One expanded outer group per paragraph, in order, so group index i holds notes for
        // paragraph i + 1, and the question area is always last.
        for (int i = 0; i < paragraphs.length(); i++) {
            CollectWordOuterView outerView = new CollectWordOuterView(this);
            outerView.setExpand(true);
            outerView.setData("第" + (i + 1) + "段");
            outerViewList.add(outerView);
        }

        //题目区
        CollectWordOuterView outerView = new CollectWordOuterView(this);
        outerView.setExpand(true);
        outerView.setData("题目区");
        outerViewList.add(outerView);

        // Clearing first lets each tab switch rebuild the note area without leaving the old groups
        // behind.
        layoutReadNote.removeAllViews();
        for (int i = 0; i < outerViewList.size(); i++) {
            layoutReadNote.addView(outerViewList.get(i));
        }

        try {
            // One counter per paragraph lives across the whole loop, so notes are numbered
            // within their own paragraph.
            Map<Integer, Integer> duanIndexMap = new HashMap<>();
            // Only entries with integer marktype 4 are shown here; each has a "duan" text that
            // picks its group.
            for (int i = 0; i < markList.length(); i++) {
                JSONObject markItem = markList.getJSONObject(i);

                if (!(markItem.get("marktype") instanceof Integer)) {
                    continue;
                }
                int markType = markItem.getInt("marktype");

                //笔记只需要显示
                if (markType == 4) {
                    CollectWordView collectWordView = new CollectWordView(this);
                    collectWordView.setData(markItem, 2);
                    String duan = markItem.getString("duan");

                    int duanId = 0;//取出是第几段

                    //填充收集list数据
                    if (duan.contains("段")) {
                        // The characters before 段 are read as the paragraph number, so "3段" gives
                        // 3.
                        duanId = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                        // The first note seen for a paragraph gets number 1, so the notes for
                        // paragraph 3 are titled "笔记 3-1", "笔记 3-2" and so on.
                        Integer duanIndex = duanIndexMap.get(duanId);
                        if (duanIndex == null) {
                            duanIndex = 1;
                        }

                        collectWordView.setNoteTitle("笔记 " + duanId + "-" + duanIndex);
                        duanIndexMap.put(duanId, duanIndex + 1);
                    } else {
                        //题目区
                        collectWordView.setNoteTitle("笔记");
                        outerView = (CollectWordOuterView) outerViewList.get(outerViewList.size() - 1);
                        outerView.addInnerView(collectWordView);
                    }

                    //笔记独立分段展示
                    if (duanId != 0 && --duanId < outerViewList.size()) {
                        // Paragraph numbers start at 1, so paragraph 3 goes into group index 2; a
                        // note without "段" was already added to the question area.
                        outerView = (CollectWordOuterView) outerViewList.get(duanId);
                        outerView.addInnerView(collectWordView);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each call also asks for the answer text with "pz_id" and writes it into tv_answer only
        // when "success" is 1.
        Map<String, String> param = new HashMap<>();
        param.put("pz_id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", param, (response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    String content = response.getJSONObject("data").getString("content");
                    TextView tvAnswer = (TextView) findViewById(R.id.tv_answer);
                    tvAnswer.setText(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 是否在笔记中
    private boolean isNote(Word word, JSONArray markList, String type) throws JSONException {
        // The key joins type, paragraph index, word index, word text and word type with "_", for
        // example "en_2_5_apple_1" for type "en", and a note matches only when this key is
        // followed by "&,&" in its tagtext.
        String tag = type + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject markItem = markList.getJSONObject(i);
            if (!(markItem.get("marktype") instanceof Integer)) {
                continue;
            }
            int markType = markItem.getInt("marktype");
            String tagText = markItem.getString("tagtext");
            if (markType == 4 && tagText.contains(tag + "&,&")) {
                return true;
            }
        }
        return false;
    }

    // 是否被标记（笔记除外）
    private boolean isMark(Word word, JSONArray markList, String type) throws JSONException {
        // Uses the same key as isNote but matches any non-note mark whose tagtext contains it
        // anywhere, with no "&,&" suffix needed.
        String tag = type + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject markItem = markList.getJSONObject(i);
            if (!(markItem.get("marktype") instanceof Integer)) {
                continue;
            }
            int markType = markItem.getInt("marktype");
            String tagText = markItem.getString("tagtext");
            if (markType != 4 && tagText.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    @ViewAnnotation(onclick = R.id.close_img)
    public void closeAct(View view) {
        finish();
    }

    /**
     * 把bitmap保存本地，可选同时加入相册
     * return 保存后的文件路径，失败返回空串
     */
    public String saveImageToGallery(Context context, Bitmap testBitmap, String title, boolean notifyGallery) {
        /**
         * 图片保存目录
         */
        String directory_path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // The folder under the app's external files directory is created on first use, and later
        // saves with the same title overwrite the same file.
        File file = new File(directory_path);
        if (!file.exists()) {
            file.mkdirs(); //创建目录
        }

        String targetImg = directory_path + title;
        File filePath = new File(targetImg);
        if (!filePath.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + filePath.getPath());
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // Write errors are only logged, so the path is still returned even when compressing
            // fails.
            testBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // When asked, a copy is also inserted into the media store; only a FileNotFoundException
        // there makes the method return an empty string.
        if (notifyGallery) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath.getAbsolutePath(), title, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + filePath.getAbsolutePath())));
        }
        return filePath.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the loading dialog managed by LoadingDialog is released
        // when the page closes.
        LoadingDialog.destroy();
    }
}
