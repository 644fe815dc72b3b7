/*
 * Builds a landscape share screen for one exam passage whose question has seven lettered options.
 * getData fetches the passage by pid, and its callback runs setViewData, which fills the shared
 * fields mData, paragraphs, markList, collectWordJSONArray and mSubjectList, groups collected
 * words by paragraph and then calls fillPContent. fillPContent lays out each paragraph as wrapped
 * word lines in TextSelectView rows, inserts the question blanks, attaches notes to per-paragraph
 * groups and ends by drawing the options. tabIndex picks between the read tab (0) and the simple
 * tab (1), and each tab switch rebuilds the content from the same fields. The save, PDF and WeChat
 * buttons each render the layout_cache view to a bitmap first, then write it to the app's share
 * folder before passing it on.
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
 * No view field below is assigned anywhere in this class's own code; each one gets its value
 * through the annotation injection that onCreate runs, so the fields stay null until then.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_new_type1)
public class ExamShareNewType1Activity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;
    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    /**
     * Created in setViewData over mCollectWordList once the empty groups have been removed.
     */
    private WordShareAdapter mWordShareAdapter;

    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;


    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;


    /**
     * Created in onCreate and used only by shareToWx to send the image request.
     */
    private IWXAPI api;
    /**
     * Value of the "time" extra. The exact string "00:00:00" hides the time row in both initView
     * and the read-tab handler.
     */
    private String timeStr;
    /**
     * Value of the "pid" extra. It is sent as id and as pzid to the server, and it also starts
     * every note and mark key built in isNote and isMark.
     */
    private String pid;
    private JSONObject mData;
    /**
     * One group per paragraph, titled "第n段", followed by one 题目区 group, each with a "list" array
     * of collected words. Groups left empty are removed before the adapter sees them.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * The "tm" items in server order. A question's position here is the index passed to
     * getWordLine, isRight and isAnswer, and index 0 supplies the options.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * The "wordcollet" array. setViewData reads it to group words by paragraph, and isCollect
     * searches it for option words.
     */
    private JSONArray collectWordJSONArray;
    /**
     * Marks and notes for this passage. Entries with marktype 4 are notes and any other integer
     * marktype is a mark.
     */
    private JSONArray markList;
    private JSONArray paragraphs;

    /**
     * 0 for the read tab and 1 for the simple tab. fillPContent, getWordLine and the option views
     * all read it, and it is passed to the CommentAppUtil checks before saving or sharing.
     */
    private int tabIndex = 0;
    private int mSubType = 1;

    private String TAG = "test";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from Lollipop on. Together with the layout-fullscreen
        // flag, the content is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // This must come before initView, which sets listeners on the injected view fields.
        AnnotationUtils.injectActivity(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏

        // api is kept for shareToWx, which calls sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        initView();
        // getData must run before getExamNote because getData is where pid is assigned, and
        // getExamNote sends pid as pzid.
        getData();

        getExamNote();
    }

    private void initView() {
        // Restores the read-tab look and sets tabIndex to 0 before calling fillPContent, because
        // the rebuild reads tabIndex. It shows the right panel and the word list again, and the
        // time row is shown again only when timeStr is not "00:00:00".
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
                // Reruns the full layout, so the blanks go back to answer boxes and words with
                // state 3 show their own text again.
                fillPContent();

                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);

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

        // Simple tab: tabIndex 1 makes blanks show "(num) _______", drops the answer box and
        // replaces a leading state-3 word with spaces. It also hides the time row, the right panel
        // and the collected-word area, and swaps the two icons to their alternate drawables.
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

                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);

            }
        });

        // CommentAppUtil.beforeSaveImg decides, given the current tab, whether saving may go
        // ahead. If it may, layout_cache is drawn to a bitmap and saved under the name "share",
        // which also inserts it into the gallery.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType1Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                saveImageToGallery(ExamShareNewType1Activity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShareNewType1Activity.this, "图片已保存到相册");
            }
        });

        // Passes the same gate as saving, then wraps the rendered bitmap in a one-page PDF that
        // createPdf offers through a send chooser.
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType1Activity.this, tabIndex)) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);
            }
        });

        // Flag 1 makes shareToWx send to WXSceneTimeline. The image is first saved to the gallery
        // so that a file path exists to rewrite for WeChat.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType1Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareNewType1Activity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 1);
            }
        });

        // Same as the other WeChat button except that flag 2 selects WXSceneSession in shareToWx.
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType1Activity.this, tabIndex)) {
                    return;
                }
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareNewType1Activity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 2);
            }
        });

        // This repeats the check in the read-tab handler, so the time row starts in the same state
        // that switching back to the read tab restores.
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }

    }

    /**
     * Bound to the img_vip view through the onclick annotation. It opens ImgArticleActivity with
     * the fixed extras id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.img_vip)
    public void openImgArticle(View v) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }


    /**
     * Uses the view's measured size, so the whole view is drawn even where it reaches past the
     * screen. A 1200 × 3000 view gives an ARGB_8888 bitmap of 1200 × 3000 × 4 = 14,400,000 bytes.
     * If either size is 0 (for example, the view has not been measured yet), null is returned.
     */
    public Bitmap createBitmap(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Bitmap bmp = null;
        if (w > 0 && h > 0) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.draw(canvas);
        }
        return bmp;
    }

    private void createPdf(Bitmap bitmap) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //生成Pdf文件对象
        PdfDocument document = new PdfDocument();

        // The page is exactly the bitmap's pixel size and is numbered 1, so the image fills it
        // with no scaling.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // Fills the page with white first, so any transparent pixels in the bitmap come out white
        // in the PDF.
        canvas.drawPaint(paint);

        paint.setColor(Color.BLUE);


        canvas.drawBitmap(bitmap, 0, 0, null);


        // 关闭页; 结束输出
        document.finishPage(page);

        //把pdf文件写入磁盘
        String filepath = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        // Writes to the same share folder that saveImageToGallery uses. Each export overwrites
        // share.pdf.
        File dir_share = new File(filepath);
        if (!dir_share.exists()) {
            dir_share.mkdirs();
        }

        //创建目标文件
        File file = new File(filepath + "share.pdf");
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        LogUtil.log(file.getAbsolutePath());
        // The stream is closed by try-with-resources. If writing fails, the document is closed and
        // nothing is shared.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //写入
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        //最后不要忘记关闭document
        document.close();
        // Reached only after the PDF has been written without error.
        openFile(this, file);
    }

    /**
     * Turns the file into a content URI under the packageName + ".fileprovider" authority. It
     * sends that URI as EXTRA_STREAM with a read grant through a chooser, taking the MIME type
     * from the content resolver.
     */
    public void openFile(Context context, File paramFile) {
        try {
            Uri photoUri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", paramFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(photoUri, context.getContentResolver().getType(photoUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, photoUri);
            startActivity(Intent.createChooser(intent, "分享文件"));

        } catch (android.content.ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here, and it shows the "cannot open
            // attachment" toast.
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Rewrites the file at path as a JPEG, hands WeChat a content URI string for it, and adds a
     * 150 × 150 thumbnail. The bitmap passed in is recycled here, so callers must not use it
     * afterward.
     */
    private void shareToWx(String path, Bitmap bitmap, int flag) {
        WXImageObject imageObject = new WXImageObject();
        //构造一个要分享的图片，通过fileProvider传给微信
        String weChartFileUri = dealAndroid11FileWechat(this, bitmap, new File(path));
        imageObject.imagePath = weChartFileUri;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        //设置缩略图
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        bitmap.recycle();
        //byte[] 类型的缩略图
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBitmap, true);
        //构造一个req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives a transaction such as "img" followed by the current millisecond count.
        req.transaction = buildTransaction("img");
        req.message = msg;
        //分享场景 WXSceneTimeline为分享至朋友圈，WXSceneSession为分享给朋友
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        //调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Overwrites fileDir, which is a file and not a folder, with the bitmap as a JPEG at quality
     * 90. It then returns the WeChat-readable URI string. A null bitmap or an IOException gives
     * null.
     */
    public String dealAndroid11FileWechat(Context act, Bitmap bmp, File fileDir) {/////处理安卓11分享到微信
        if (bmp == null) {
            return null;
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileDir));
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            return getWeiChartFileUri(act, fileDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Needs an existing file. It builds a FileProvider URI and grants read access to the
     * com.tencent.mm package, because WeChat reads the image from this URI and not from a raw
     * path. A null or missing file gives null.
     */
    public String getWeiChartFileUri(Context context, File file) {
        Uri uri = null;
        if (file != null && file.exists()) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            return null;
        }

        return uri.toString();
    }


    //构建分享的标识  不用管
    private String buildTransaction(String type) {
        // A null type gives just the millisecond count; otherwise the type comes first, as in
        // "img" plus the count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Posts id=pid to Datas2/backtm_new. Only success == 1 stores the data object and fills
        // the screen; any other value shows the server's msg. Exceptions in the callback are only
        // printed.
        pid = getIntent().getExtras().getString("pid");
        Map<String, String> map = new HashMap<>();
        map.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", map, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    mData = jsonObject.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Fills tv_exam_note with the saved note in dark text when success == 1. Otherwise it shows a
     * grey prompt asking for a reading note.
     */
    public void getExamNote() {
        Map<String, String> map = new HashMap<>();
        map.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", map, jsonObject -> {
            try {
                TextView tvNote = findViewById(R.id.tv_exam_note);
                if (jsonObject.getInt("success") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    tvNote.setText(data.getString("note"));
                    tvNote.setTextColor(Color.parseColor("#272625"));
                } else {
                    tvNote.setText("请写下你本篇文章的精读感受吧~");
                    tvNote.setTextColor(Color.parseColor("#A4A4A4"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The title is the enType and year extras followed by "年" and the server title, separated by
     * spaces.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String enType = bundle.getString("enType");
        String year = bundle.getString("year");
        try {
            String title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年 " +title);
            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            // Any missing key in this block prints the error and returns before the word groups or
            // questions are built, so the screen stays unfilled.
            mSubType = mData.getJSONObject("pzinfo").getInt("subclass");

            markList = mData.getJSONArray("marklist");
            paragraphs = mData.getJSONArray("conts");

            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // 收藏单词列表出错时仍继续显示题目
        try {
            // Builds the empty groups first so that a collected word can be placed by its
            // paragraph number.
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("title","第"+(i+1)+"段");
                object.put("list",new JSONArray());
                mCollectWordList.add(object);
            }
            JSONObject object = new JSONObject();
            object.put("title", "题目区");
            object.put("list", new JSONArray());
            mCollectWordList.add(object);

            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject object1 = collectWordJSONArray.getJSONObject(i);
                // A null or 0 duan_id goes to the last group (题目区); otherwise duan_id n goes to
                // group n - 1. With 5 paragraphs there are 6 groups: duan_id 3 lands at index 2,
                // duan_id 6 lands at index 5 (题目区), and duan_id 7 is dropped.
                int duan_id = object1.isNull("duan_id") ? 0 : object1.getInt("duan_id");
                if (duan_id == 0) {
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(object1);
                } else {
                    if (duan_id - 1 < mCollectWordList.size()){
                        mCollectWordList.get(duan_id - 1).getJSONArray("list").put(object1);
                    }
                }
            }


            // Removes from the end backward so that removing one group does not shift the indices
            // still to be checked. After this, a group's position no longer equals its paragraph
            // number, so only its title keeps that.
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

        try {
            // Keeps the questions in server order, because that order is the index getWordLine and
            // the answer checks use.
            JSONArray tmArray = mData.getJSONArray("tm");
            for (int i = 0; i < tmArray.length(); i++) {
                JSONObject tmObj = tmArray.getJSONObject(i);
                mSubjectList.add(tmObj);
            }

            // Must run after mSubjectList is filled, since the blanks and options are built from
            // it.
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加空格处
     */
    private void addSubjectViewNewTypes1(int pIndex, Context context, int containerW, LinearLayout pView) throws JSONException {

        // Adds one blank row for each question whose 1-based duanluo equals pIndex + 1.
        // fillPContent calls this before adding the paragraph's text, so the blank appears above
        // that paragraph.
        for (int k = 0; k < mSubjectList.size(); k++) {
            JSONObject mSubject = mSubjectList.get(k);

            int duanluo = mSubject.getInt("duanluo");
            if (duanluo == pIndex + 1) {//位置正确

                // In the simple tab, a question with num 41 becomes "(41) _______", which
                // getWordLine splits into the words "(41)" and "_______".
                String tm = "_______";
                if (tabIndex == 1) {
                    tm = "(" + mSubject.getInt("num") + ") _______";
                }

                // Passing a null option makes getWordLine put the answer box first in the read
                // tab. Wrapping uses containerW less 65dp, while the row itself keeps the full
                // containerW width.
                SelectTextParam data = getWordLine(k, mSubject.getInt("id"), tm, 10, containerW - DensityUtil.dpToPx(context, 65), mSubject.getInt("num"), null);
                TextSelectView tvSelectView = new TextSelectView(this);
                tvSelectView.setLinesData(data.lineList);
                tvSelectView.setLayoutParams(new LinearLayout.LayoutParams(containerW, data.height));
                tvSelectView.setChapterMode(1);
                tvSelectView.invalidate();
                tvSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                    }
                });


                tvSelectView.setIndex(101);
                pView.addView(tvSelectView);


            }

        }
    }

    /**
     * The build runs later on layoutP's queue, where layoutP.getWidth() gives the width used for
     * wrapping.
     */
    private void fillPContent() {
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                int containerW = layoutP.getWidth();

                Paint paint = new Paint();
                // The same font-size setting, converted from dp, is used for measuring words in
                // getWordLine, so both wrap with the same metric.
                paint.setTextSize(DensityUtil.dpToPx(ExamShareNewType1Activity.this, CommentAppUtil.fontSize(ExamShareNewType1Activity.this)));

                // Nothing is built until setViewData has filled paragraphs and markList.
                if (paragraphs == null || markList == null) {
                    return;
                }
                // Clearing first makes each call replace the paragraphs instead of adding to them.
                layoutP.removeAllViews();
                List<CollectWordOuterView> noteLists = new ArrayList<>();
                for (int i = 0; i < paragraphs.length(); i++) {
                    // A note group is added for each paragraph before its try block, so a
                    // paragraph that fails to parse still keeps group index i for the note
                    // matching below.
                    CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShareNewType1Activity.this);
                    collectWordOuterView.setExpand(true);
                    collectWordOuterView.setData("第" + (i + 1) + "段");
                    noteLists.add(collectWordOuterView);
                    try {
                        JSONObject paragraphObj = paragraphs.getJSONObject(i);
                        JSONObject econt = paragraphObj.getJSONObject("econt");
                        JSONArray wordList = econt.getJSONArray("cont");


                        // Blank rows are added before this paragraph's text view.
                        addSubjectViewNewTypes1(i, ExamShareNewType1Activity.this, containerW, layoutP);

                        List<WordLine> currentList = new ArrayList<>();//当前行的文字集合
                        List<Word> words = new ArrayList<>();

                        float wordWidth = 0;
                        int lineHeight = DensityUtil.lineHeight(ExamShareNewType1Activity.this);//行高
                        int containerHeight = lineHeight;
                        WordLine wordLine = new WordLine();
                        // Each word gets measured width + 20px, or 30dp for state 3. A word that
                        // would push the line past containerW closes the current line, and j--
                        // retries the same word on a new line. With containerW 1000 and widths
                        // 400, 500 and 300, the first two make 900. Then 300 would reach 1200, so
                        // the line closes and 300 starts the next line.
                        for (int j = 0; j < wordList.length(); j++) {
                            JSONObject wordObj = wordList.getJSONObject(j);
                            // Words with state 4 are not drawn at all. Their j values are still
                            // used up, so later words keep their server index.
                            if (wordObj.getInt("state") == 4){
                                continue;
                            }
                            Word word = new Word();
                            // In the simple tab, a state-3 word is kept only when it is the
                            // paragraph's first entry, where it becomes four spaces; any other
                            // state-3 word is dropped.
                            if (tabIndex == 1 && wordObj.getInt("state") == 3) {
                                if (j != 0) {
                                    continue;
                                }
                                word.text = "    ";
                            } else {
                                word.text = wordObj.getString("name");
                            }

                            word.pIndex = i;
                            // This is the raw position j and not a count of the words drawn.
                            // isNote and isMark use it to build keys that match the server's
                            // positions.
                            word.index = j;
                            word.sentenceIndex = wordObj.getInt("juxu");
                            word.isCollect = wordObj.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = wordObj.getInt("state");
                            if (word.wordType == 3) {
                                word.width = DensityUtil.dpToPx(ExamShareNewType1Activity.this, 30);
                            } else {
                                word.width = paint.measureText(word.text) + 20;
                            }
                            word.isNote = isNote(word, markList,pid);
                            word.isMark = isMark(word, markList,pid);
                            words.add(word);

                            // The word.width < containerW test stops a word wider than the whole
                            // line from being retried forever. That word stays on the current line
                            // instead.
                            if (wordWidth + word.width > containerW && word.width < containerW) {
                                containerHeight = containerHeight + lineHeight;


                                words.remove(words.size() - 1);
                                j--;



                                wordLine.wordsData.addAll(words);
                                words.clear();

                                currentList.add(wordLine);
                                wordLine = new WordLine();
                                wordWidth = 0;

                            } else {
                                wordWidth = wordWidth + word.width;
                            }

                        }


                        // Whatever is left over after the loop becomes the last line.
                        if (words.size() > 0) {
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            currentList.add(wordLine);
                        }
                        TextSelectView tvSelectView = new TextSelectView(ExamShareNewType1Activity.this);
                        tvSelectView.setLinesData(currentList);
                        tvSelectView.setIndex(i);
                        tvSelectView.setChapterMode(1);

                        tvSelectView.setEvent(false);
                        // Marks are shown only in the read tab, and touch events are off for both
                        // tabs.
                        tvSelectView.setExMark(tabIndex == 0);

                        // The height gets one extra line on top of the wrapped lines.
                        // containerHeight starts at one line and grows by one line at each break.
                        tvSelectView.setLayoutParams(new LinearLayout.LayoutParams(containerW, containerHeight + lineHeight));
                        layoutP.addView(tvSelectView);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // 题目区 is always the last group, which is where notes with no 段 in duan end up.
                CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShareNewType1Activity.this);
                collectWordOuterView.setExpand(true);
                collectWordOuterView.setData("题目区");
                noteLists.add(collectWordOuterView);


                // The read-note area is rebuilt from scratch on each layout pass, just like
                // layoutP.
                layoutReadNote.removeAllViews();
                for (int i = 0; i < noteLists.size(); i++) {
                    layoutReadNote.addView(noteLists.get(i));
                }

                Map<Integer, Integer> noteNums = new HashMap<>();

                // Notes (marktype 4) are attached to the outer groups. The paragraph number comes
                // from the text before 段 in duan, so "3段" gives 3 and goes to group index 2. A
                // duan without 段 goes into the last group, 题目区. A JSON error ends the whole pass.
                for (int i = 0; i < markList.length(); i++) {
                    try {
                        JSONObject jsonObject = markList.getJSONObject(i);
                        // Entries whose marktype is not an integer are skipped.
                        if (jsonObject.get("marktype") != null && jsonObject.get("marktype") instanceof Integer) {
                            int markType = jsonObject.getInt("marktype");
                            if (markType == 4) {
                                CollectWordView collectWordView = new CollectWordView(ExamShareNewType1Activity.this);
                                collectWordView.setData(jsonObject, 2);

                                String duan = jsonObject.getString("duan");
                                int duanNum = 0;
                                if (duan.contains("段")) {

                                    // The part before 段 must parse as an integer.
                                    duanNum = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                                    // noteNum counts from 1 separately within each paragraph.
                                    int noteNum = noteNums.containsKey(duanNum) ? noteNums.get(duanNum) : 1;
                                    collectWordView.setNoteTitle("笔记" + " " + duanNum + "-" + noteNum);
                                    noteNums.put(duanNum, noteNum + 1);

                                } else {
                                    collectWordView.setNoteTitle("笔记");
                                    noteLists.get(noteLists.size() - 1).addInnerView(collectWordView);
                                }
                                // With 5 paragraphs there are 6 groups, so a duanNum of 6 goes to
                                // 题目区 and a larger one is not attached. A duan of "0段" gets a
                                // title but is not added to any group.
                                if (duanNum != 0 && duanNum - 1< noteLists.size()){

                                    noteLists.get(duanNum - 1).addInnerView(collectWordView);
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // The options are redrawn on every pass because their mark display depends on
                // tabIndex.
                showNewTypes1Options(containerW);


            }
        });

    }

    /**
     * Fills seven fixed option views from the first question's daan.xx entries, one per letter A
     * to G. Each entry becomes "[name] subject"; for example, name "A" with subject "on the river"
     * is split into "[A]", "on", "the" and "river". If there are fewer than seven entries,
     * getJSONObject throws before any option view is changed, because all seven strings are read
     * first.
     */
    private void showNewTypes1Options(int containerW) {


        try {

            JSONObject mSubject = mSubjectList.get(0);

            int mSubjectID = mSubject.getInt("id");
            JSONArray daanArr = mSubject.getJSONObject("daan").getJSONArray("xx");


            JSONObject daanObj1 = daanArr.getJSONObject(0);
            String daanStr1 = "[" +daanObj1.getString("name") + "] ";
            String tmStr1 = daanStr1 + daanObj1.getString("subject");


            JSONObject daanObj2 = daanArr.getJSONObject(1);
            String daanStr2 = "[" +daanObj2.getString("name") + "] ";
            String tmStr2 = daanStr2 + daanObj2.getString("subject");

            JSONObject daanObj3 = daanArr.getJSONObject(2);
            String daanStr3 = "[" +daanObj3.getString("name") + "] ";
            String tmStr3 = daanStr3 + daanObj3.getString("subject");


            JSONObject daanObj4 = daanArr.getJSONObject(3);
            String daanStr4 = "[" +daanObj4.getString("name") + "] ";
            String tmStr4 = daanStr4 + daanObj4.getString("subject");


            JSONObject daanObj5 = daanArr.getJSONObject(4);
            String daanStr5 = "[" +daanObj5.getString("name") + "] ";
            String tmStr5 = daanStr5 + daanObj5.getString("subject");


            JSONObject daanObj6 = daanArr.getJSONObject(5);
            String daanStr6 = "[" +daanObj6.getString("name") + "] ";
            String tmStr6 = daanStr6 + daanObj6.getString("subject");


            JSONObject daanObj7 = daanArr.getJSONObject(6);
            String daanStr7 = "[" +daanObj7.getString("name") + "] ";
            String tmStr7 = daanStr7 + daanObj7.getString("subject");


            TextSelectView tvOption1 = (TextSelectView)findViewById(R.id.tv_option_new_type1);
            TextSelectView tvOption2 = (TextSelectView)findViewById(R.id.tv_option_new_type2);
            TextSelectView tvOption3 = (TextSelectView)findViewById(R.id.tv_option_new_type3);
            TextSelectView tvOption4 = (TextSelectView)findViewById(R.id.tv_option_new_type4);
            TextSelectView tvOption5 = (TextSelectView)findViewById(R.id.tv_option_new_type5);
            TextSelectView tvOption6 = (TextSelectView)findViewById(R.id.tv_option_new_type6);
            TextSelectView tvOption7 = (TextSelectView)findViewById(R.id.tv_option_new_type7);


            // wordType 11 to 17 marks options A to G; isCollect turns it back into a letter with
            // wordType - 11. Passing a letter as the option keeps the answer box out.
            SelectTextParam data1 = getWordLine(0, mSubjectID, tmStr1, 11, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "A");

            tvOption1.setLinesData(data1.lineList);
            // Each option view gets params sized from its own lines, carrying a 20dp top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(containerW, data1.height);
            params.setMargins(0, DensityUtil.dpToPx(this,20),0,0);//调节布局显示位置
            tvOption1.setLayoutParams(params);
            tvOption1.setChapterMode(1);
            tvOption1.setEvent(false);
            tvOption1.setExMark(tabIndex == 0);
            tvOption1.invalidate();

            tvOption1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });


            // optionParams builds the same 20dp-margin parameters that option 1 sets inline.
            SelectTextParam data2 = getWordLine(0, mSubjectID, tmStr2, 12, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "B");
            tvOption2.setLinesData(data2.lineList);
            tvOption2.setLayoutParams(optionParams(containerW, data2.height));
            tvOption2.setChapterMode(1);
            tvOption2.setEvent(false);
            tvOption2.setExMark(tabIndex == 0);
            tvOption2.invalidate();

            tvOption2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });



            SelectTextParam data3 = getWordLine(0, mSubjectID, tmStr3, 13, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "C");
            tvOption3.setLinesData(data3.lineList);
            tvOption3.setLayoutParams(optionParams(containerW, data3.height));
            tvOption3.setChapterMode(1);
            tvOption3.setEvent(false);
            tvOption3.setExMark(tabIndex == 0);
            tvOption3.invalidate();

            tvOption3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });

            SelectTextParam data4 = getWordLine(0, mSubjectID, tmStr4, 14, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "D");
            tvOption4.setLinesData(data4.lineList);
            tvOption4.setLayoutParams(optionParams(containerW, data4.height));
            tvOption4.setChapterMode(1);
            tvOption4.setEvent(false);
            tvOption4.setExMark(tabIndex == 0);
            tvOption4.invalidate();

            tvOption4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });


            SelectTextParam data5 = getWordLine(0, mSubjectID, tmStr5, 15, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "E");
            tvOption5.setLinesData(data5.lineList);
            tvOption5.setLayoutParams(optionParams(containerW, data5.height));
            tvOption5.setChapterMode(1);
            tvOption5.setEvent(false);
            tvOption5.setExMark(tabIndex == 0);
            tvOption5.invalidate();

            tvOption5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });


            SelectTextParam data6 = getWordLine(0, mSubjectID, tmStr6, 16, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "F");
            tvOption6.setLinesData(data6.lineList);
            tvOption6.setLayoutParams(optionParams(containerW, data6.height));
            tvOption6.setChapterMode(1);
            tvOption6.setEvent(false);
            tvOption6.setExMark(tabIndex == 0);
            tvOption6.invalidate();

            tvOption6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });


            SelectTextParam data7 = getWordLine(0, mSubjectID, tmStr7, 17, containerW - DensityUtil.dpToPx(ExamShareNewType1Activity.this, 65), mSubject.getInt("num"), "G");
            tvOption7.setLinesData(data7.lineList);
            tvOption7.setLayoutParams(optionParams(containerW, data7.height));
            tvOption7.setChapterMode(1);
            tvOption7.setEvent(false);
            tvOption7.setExMark(tabIndex == 0);
            tvOption7.invalidate();

            tvOption7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int event, float x, float y, float rx, float ry, List<Word> wordData) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the full container width, the line block's height and a 20dp top margin.
     */
    private LinearLayout.LayoutParams optionParams(int containerW, int height) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(containerW, height);
        p.setMargins(0, DensityUtil.dpToPx(this,20),0,0);
        return p;
    }

    /**
     * Splits text on single spaces and wraps the words into WordLines no wider than width. It uses
     * the same retry-on-overflow rule as fillPContent and returns the lines with their total
     * height. The height starts at one line and adds one per break, so three lines give 3 ×
     * lineHeight, with no spare line added.
     */
    private  SelectTextParam getWordLine(int index, int id, String text, int wordType, int width, int num, String option) throws JSONException {
        List<WordLine> currentList = new ArrayList<>();//当前行的文字集合
        List<Word> words = new ArrayList<>();
        int height = DensityUtil.lineHeight(this);//行高
        WordLine wordLine = new WordLine();
        // Two spaces in a row give an empty token. For example, "a  b" becomes "a", "" and "b",
        // and the empty word still takes 20px.
        String[] arr = text.split(" ");
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(ExamShareNewType1Activity.this)));

        //填空处
        if (option == null && tabIndex == 0) {
            Word word = new Word();
            word.isRight = isRight(index);
            word.isAnswer = isAnswer(index);
            if (!word.isAnswer) {
                word.text = String.valueOf(num);
            } else {
                String answer = mSubjectList.get(index).getString("user_answer");
                // user_answer is 0-based, so "2" shows as "C".
                word.text = num2CharNewType(Integer.valueOf(answer));
            }
            word.pIndex = index;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 22;
            word.width = DensityUtil.dpToPx(this, 30);
            word.isNote = false;
            word.isMark = false;
            words.add(word);
        }

        float lineWidth = 0;
        for (int i = 0; i < arr.length; i++) {
            Word word = new Word();
            word.text = arr[i];
            word.pIndex = index;
            word.index = i;
            // For options, wordType - 11 gives 0 to 6, which is A to G. For a blank, wordType 10
            // gives -1, so num2CharNewType returns "" and only collected entries whose option is
            // "" can match.
            word.isCollect = isCollect(id, num2CharNewType(wordType - 11), i);
            word.isPoint = false;
            word.wordType = wordType;
            word.width = paint.measureText(word.text) + 20;

            word.tmNum = num;
            word.option = option;

            // A failure reading marks affects only this word, which then keeps the default flags.
            try {
                word.isNote = isNote(word, markList,pid);
                word.isMark = isMark(word, markList,pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            words.add(word);

            // Same wrap test as fillPContent. The too-wide case stays on its line so that i--
            // cannot loop forever.
            if (lineWidth + word.width > width && word.width < width) {
                height = height + DensityUtil.lineHeight(this);

                words.remove(words.size() - 1);
                i--;

                wordLine.wordsData.addAll(words);
                words.clear();

                currentList.add(wordLine);
                wordLine = new WordLine();
                lineWidth = 0;
            } else {
                lineWidth = lineWidth + word.width;
            }
        }

            // Adds the partial last line. With no words at all, the returned list is empty but the
            // height is still one line.
            if (words.size() > 0) {
                wordLine.wordsData.addAll(words);
                words.clear();
                currentList.add(wordLine);
            }


        SelectTextParam data = new SelectTextParam();
        data.lineList = currentList;
        data.height = height;
        return data;
    }



    /**
     * user_answer is a 0-based index and zhengque is 1-based, hence the + 1. A user_answer of "2"
     * with a zhengque of 3 counts as right. A JSON error or no answer gives false.
     */
    private boolean isRight(int questionIndex) {
        try {
            JSONObject jItem = mSubjectList.get(questionIndex);
            if (!jItem.isNull("user_answer")) {
                String answer = jItem.getString("user_answer");
                int userAnswer = Integer.valueOf(answer);
                int rightAnswer = jItem.getJSONObject("daan").getInt("zhengque");

                if (userAnswer + 1 == rightAnswer) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Any non-null user_answer counts as answered, whatever its value.
     */
    private boolean isAnswer(int questionIndex) {
        JSONObject jItem = mSubjectList.get(questionIndex);
        if (!jItem.isNull("user_answer")) {
            return true;
        }
        return false;
    }

    /**
     * Matches a collected entry on question id (xtm_id, 0 when null), option letter and word
     * position (windex). Entries without windex never match. A missing option field throws and
     * ends the whole search with false, even if a later entry would match.
     */
    private boolean isCollect(int sub_id, String option, int index) {

        try {
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject collectObj = collectWordJSONArray.getJSONObject(i);
                int xtm_id = !collectObj.isNull("xtm_id") ? collectObj.getInt("xtm_id") : 0;

                String co = collectObj.getString("option");
                if (!collectObj.isNull("windex")) {
                    int ind = collectObj.getInt("windex");
                    if (sub_id == xtm_id && option.equals(co) && index == ind) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isNote(Word word, JSONArray noteJSONArray,String pid) throws JSONException {
        // Builds a key such as "9_0_3_river_1" from pid 9, paragraph 0, word index 3, text "river"
        // and type 1. A note matches when its tagtext contains that key followed by the "&,&"
        // separator.
        String ids = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < noteJSONArray.length(); i++) {
            JSONObject jsonObject = noteJSONArray.getJSONObject(i);

            if (jsonObject.get("marktype") == null || !(jsonObject.get("marktype") instanceof Integer))
                continue;

            int marktype = jsonObject.getInt("marktype");
            String tagText = jsonObject.getString("tagtext");

            if (marktype == 4 && tagText.contains(ids + "&,&")) {
                return true;
            }
        }

        return false;
    }


    private boolean isMark(Word word, JSONArray noteJSONArray,String pid) throws JSONException {
        // Adding the separator to tagtext lets the last tag match even though it has no trailing
        // "&,&".
        String ids = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < noteJSONArray.length(); i++) {
            JSONObject jsonObject = noteJSONArray.getJSONObject(i);

            if (jsonObject.get("marktype") == null || !(jsonObject.get("marktype") instanceof Integer))
                continue;
            int marktype = jsonObject.getInt("marktype");
            String tagText = jsonObject.getString("tagtext");
            // Any marktype other than 4 counts as a mark when the key is a whole tag in tagtext.
            if (marktype != 4 && (tagText + "&,&").contains(ids + "&,&")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Bound to layout_close through the onclick annotation.
     */
    @ViewAnnotation(onclick = R.id.layout_close)
    public void closeAct(View view) {
        finish();
    }

    /**
     * 把视图内容画成图片并保存，返回文件路径
     */
    public String captureWebView(Context ctx, ViewGroup view, String fileName) {
        //刷新画布并将当前view内容显示
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        //创建一张相同大小的空白图片，最后会把内容画到这上面并保存为一张图片
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, view.getMeasuredHeight(), paint);
        view.draw(canvas);
        if (bitmap != null) {
            // With isShow false, the image is only written to the app's share folder and its path
            // returned, with no gallery entry.
            String path = saveImageToGallery(ctx, bitmap, fileName, false);
            return path;
        } else {
            ToastUtil.toast(ExamShareNewType1Activity.this, "出错啦!");
        }
        return "";
    }


    /**
     * 保存图片到相册
     */
    public String saveImageToGallery(Context context, Bitmap bitmap, String fileNema, boolean isShow) {


        // Files go in the app's external files folder under share/. The name is used as given, so
        // "share" has no extension and every save overwrites the same file.
        String file_paths = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dir_share = new File(file_paths);
        if (!dir_share.exists()) {
            dir_share.mkdirs();
        }
        // 把bitmap存成一个jpg文件
        File file = new File(file_paths + fileNema);

        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Quality 100 at this step. shareToWx later rewrites the same file at quality 90. Write
        // errors are only logged, and the method goes on.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // 声明输出流 fos
            // 压缩位图并输出到指定文件中
            // CompressFormat 压缩质量 100,不压缩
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

        // Callers that only need the file skip the gallery insert and the media scan.
        if (!isShow) return file.getPath();


        //插入到相册,显示在相册
        try {
            // Copies the file into the device's image store under the given name as its title. The
            // "" return below is the only case where this method fails to return the path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileNema, null);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery3: " + e.toString());
            e.printStackTrace();
            return "";
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

        return file.getPath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.destroy();
    }

    /**
     * Maps 0 to 6 onto A to G, and any other value onto "". It serves both the 0-based user
     * answers and the wordType - 11 offsets.
     */
    private String num2CharNewType(int num) {
        switch (num) {
            case 0:
                return "A";
            case 1:
                return "B";
            case 2:
                return "C";
            case 3:
                return "D";
            case 4:
                return "E";
            case 5:
                return "F";
            case 6:
                return "G";
            default:
                return "";
        }
    }
}
