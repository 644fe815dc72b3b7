/*
 * Shows one exam passage from a server record in a landscape screen, in a "read" tab and a
 * "simple" tab, and turns the rendered view into a JPEG, a one-page PDF or a WeChat share.
 * onCreate injects the views, then getData fetches the record by the "pid" extra and hands it to
 * setViewData, which fills the header, groups collected words by paragraph and calls fillPContent.
 * fillPContent lays the words of each paragraph out into lines and attaches notes from markList.
 * The tab listeners only change tabIndex and call fillPContent again, so tabIndex, paragraphs and
 * markList are the state shared between them. Every export path captures R.id.layout_cache with
 * createBitmap.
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
 * The layout id and each viewId below are resolved by AnnotationUtils.injectActivity in onCreate,
 * so none of these view fields may be used before that call.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_translate_single)
public class ExamShareTranslateSingleActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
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

    /**
     * Adapter for the collected-word list; it is created once per setViewData call over
     * mCollectWordList.
     */
    private WordShareAdapter mWordShareAdapter;
    /**
     * One JSON object per group, each with a "title" and a "list" array: one group per paragraph,
     * then a final question-area group. Groups left empty are removed before the adapter sees the
     * list.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Filled from the "tm" array of the response; nothing in this class reads it back.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    //上面栏目index  0：阅读，1：简化
    private int tabIndex = 0;

    /**
     * The "data" object of the backtm_new response; it stays null until the request succeeds.
     */
    private JSONObject mData;
    //收藏单词的数据
    private JSONArray collectWordJSONArray, markList, paragraphs;
    /**
     * timeStr comes from the "time" extra and pid from the "pid" extra; pid is needed both by
     * getExamNote and by the note and mark keys.
     */
    private String timeStr, pid;
    /**
     * WeChat OpenSDK handle created in onCreate and used only by shareToWx.
     */
    private IWXAPI api;

    private String TAG = "test";

    /**
     * Order matters here: injection must come before initView because the listeners use the
     * injected fields. getData must come before getExamNote because getData is where pid is
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            //设置状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);
        //横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The third argument turns off signature checking for the SDK handle.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        initView();
        getData();
        getExamNote();
    }

    /**
     * Wires the two tab buttons and the four export buttons, then shows or hides the timer from
     * the "time" extra. The extras bundle is read directly, so the activity expects to be started
     * with "time" and "pid" extras.
     */
    private void initView() {
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read tab: restores the highlighted style on the read tab, dims the simple tab,
                // sets tabIndex to 0 and rebuilds the paragraphs. It also shows the word list and
                // the side panel again.
                layoutTime.setVisibility(View.VISIBLE);
                //阅读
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

                // The timer row is shown only for a non-zero time; "00:00:00" hides it.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                // The two action icons switch to the read-tab variants, and the simple tab below
                // sets the "1" variants.
                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simple tab: sets tabIndex to 1 before fillPContent, so the rebuild skips clause
                // tokens. The right panel, word list and timer are hidden.
                layoutTime.setVisibility(View.GONE);
                //简化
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

        //保存到相册
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentAppUtil decides from tabIndex whether saving may go ahead; a false result
                // stops the click with no bitmap made.
                if (!CommentAppUtil.beforeSaveImg(ExamShareTranslateSingleActivity.this, tabIndex)) {
                    return;
                }
                //生成一张图片
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // With detect set to true the file is also inserted into the media store, so the
                // picture appears in the gallery.
                saveImageToGallery(ExamShareTranslateSingleActivity.this, bitmap, "share", true);
                ToastUtil.toast(ExamShareTranslateSingleActivity.this, "图片已保存到相册");
            }
        });
        //打开其他应用
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as saving; the bitmap then goes into a one-page PDF that is offered to
                // other apps.
                if (!CommentAppUtil.beforeSaveImg(ExamShareTranslateSingleActivity.this, tabIndex)) {
                    return;
                }

                //生成一张图片
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);
            }
        });
        //分享到微信朋友圈
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing has its own gate; type 1 sends to the timeline and type 2 (next
                // listener) to a chat session.
                if (!CommentAppUtil.beforeShareWx(ExamShareTranslateSingleActivity.this, tabIndex)) {
                    return;
                }
                //生成一张图片
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // The JPEG is written first so that shareToWx has a file path to rewrite and
                // expose through the FileProvider.
                String path = saveImageToGallery(ExamShareTranslateSingleActivity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 1);
            }
        });
        //分享到微信好友
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareTranslateSingleActivity.this, tabIndex)) {
                    return;
                }
                //生成一张图片
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareTranslateSingleActivity.this, bitmap, "share", true);
                shareToWx(path, bitmap, 2);
            }
        });

        //计时
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * 跳转到文章图文
     */
    @ViewAnnotation(onclick = R.id.layout_article_imgtext)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * Draws the view hierarchy onto an ARGB_8888 bitmap of the view's measured size. It returns
     * null when the view has not been measured yet, that is, when the width or height is 0.
     */
    public Bitmap createBitmap(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }


    /**
     * Builds a single-page PdfDocument whose page size equals the bitmap's pixel size. It writes
     * the document to share/share.pdf in the app's external files directory, replacing any earlier
     * file, and then hands that file to openFile.
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ExamShareTranslateSingleActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        //生成pdf
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas1 = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // The page is filled white first, so transparent areas of the captured bitmap come out
        // white in the PDF.
        canvas1.drawPaint(paint);

        paint.setColor(Color.BLUE);
        canvas1.drawBitmap(bitmap, 0, 0, null);
        // finishPage must come before writeTo; a page that is still open is not part of the
        // written document.
        document.finishPage(page);

        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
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
        // The document is closed on both the failure and the success path, and openFile runs only
        // when the write succeeded.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        document.close();
        openFile(ExamShareTranslateSingleActivity.this, file);
    }

    /**
     * Shares the file through a content URI from the FileProvider. The authority
     * "<package>.fileprovider" must match the provider the app declares. A chooser with
     * ACTION_SEND, EXTRA_STREAM and a read grant lets the receiving app open it.
     */
    public void openFile(Context context, File file) {
        Uri fileUri;
        try {
            //Android7.0适配 使用provider读取文件
            fileUri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is asked of the content resolver, so for share.pdf it comes from the
            // provider's mapping of the file name.
            String type = context.getContentResolver().getType(fileUri);
            intent.setDataAndType(fileUri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);//附件
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            // Only a missing receiving activity is caught; it becomes a toast.
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
            return;
        }
    }

    /**
     * Sends the image to WeChat: type 1 goes to the timeline and any other value to a chat
     * session.
     */
    private void shareToWx(String path, Bitmap bitmap, int type) {
        WXImageObject wxImageObject = new WXImageObject();
        // This call re-encodes the bitmap into the file, so it has to run before bitmap.recycle()
        // below; imagePath then holds a content URI string rather than a file path.
        wxImageObject.imagePath = dealAndroid11FileWechat(this, bitmap, new File(path));//分享图片路径

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // The thumbnail is a 150x150 scaled copy taken before the source is recycled. After this
        // method returns, the caller's bitmap can no longer be drawn.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current time in milliseconds, which is
        // distinct for requests made in different milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (type == 1) {
            //朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            //好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    //android11分享大图到微信，微信读取不到地址
    public String dealAndroid11FileWechat(Context context, Bitmap bitmap, File file) {
        String path = null;
        if (bitmap == null) {
            return path;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            path = getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Grants read access on the content URI to the package "com.tencent.mm", so WeChat can open a
     * file held in app-private storage. A missing file gives null.
     */
    public String getWeiChartFileUri(Context context, File file) {
        if (null != file && file.exists()) {
            String authority = context.getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond time; otherwise the type is put in front of it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Posts the pid to Datas2/backtm_new. On success == 1 it stores "data" and fills the screen;
     * otherwise it shows the server's "msg". Any parse error in the callback is only printed.
     */
    private void getData() {
        pid = getIntent().getExtras().getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, jsonObject -> {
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
     * Loads the user's reading note for the same pid. A failed lookup shows a grey prompt, and a
     * found note is shown in dark text.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, json -> {
            try {
                TextView vNote = findViewById(R.id.tv_exam_note);
                if (json.getInt("success") == 1) {
                    JSONObject data = json.getJSONObject("data");
                    vNote.setText(data.getString("note"));
                    vNote.setTextColor(Color.parseColor("#272625"));
                } else {
                    vNote.setText("请写下你本篇文章的精读感受吧~");
                    vNote.setTextColor(Color.parseColor("#A4A4A4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills the header from the extras and mData, builds the collected-word groups, then draws the
     * paragraphs. A missing field in the first block returns before any list or paragraph is
     * built.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();

        String enType = bundle.getString("enType");
        String year = bundle.getString("year");

        try {
            String title = mData.getString("title");
            // The title reads as enType, a space, year followed by "年", then the server title.
            tvTitle.setText(enType + " " + year + "年 " + title);

            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            mData.getJSONObject("pzinfo").getInt("subclass");

            // markList and paragraphs are the two fields fillPContent checks before it draws
            // anything.
            markList = mData.getJSONArray("marklist");
            paragraphs = mData.getJSONArray("conts");

            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            //遍历段落，初始化
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject object = new JSONObject();
                object.put("title", "第" + (i + 1) + "段");
                object.put("list", new JSONArray());
                mCollectWordList.add(object);
            }
            //题目区
            JSONObject objects = new JSONObject();
            objects.put("title", "题目区");
            objects.put("list", new JSONArray());
            mCollectWordList.add(objects);

            //遍历收藏单词，插入到段落
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject obj = collectWordJSONArray.getJSONObject(i);
                // A missing or 0 duan_id sends the word to the question area. Otherwise duan_id n
                // goes into group n-1 when that index exists. With 3 paragraphs, duan_id 4 reaches
                // index 3, which is the question area, and duan_id 5 is dropped.
                int index = obj.isNull("duan_id") ? 0 : obj.getInt("duan_id");
                if (index == 0) {
                    //插入到题目区
                    JSONObject myto = mCollectWordList.get(mCollectWordList.size() - 1);
                    myto.getJSONArray("list").put(obj);
                } else {
                    //插入到段落
                    index = index - 1;
                    if (index < mCollectWordList.size()) {
                        JSONObject myto = mCollectWordList.get(index);
                        myto.getJSONArray("list").put(obj);
                    }
                }
            }
            //去除为空的段落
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
            //题目区域
            JSONArray molist = mData.getJSONArray("tm");
            for (int i = 0; i < molist.length(); i++) {
                JSONObject obj = molist.getJSONObject(i);
                mSubjectList.add(obj);
            }


            //填充p内容
            fillPContent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //填充段落内容
    private void fillPContent() {
        // Posted to layoutP so that the work runs after layout, when getWidth() gives the real
        // line width. A tab click made before the data arrives finds paragraphs or markList null
        // and does nothing.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                if (paragraphs == null || markList == null) {
                    return;
                }
                // Old paragraph views are cleared here; each tab switch builds them again from the
                // same data.
                layoutP.removeAllViews();
                int maxPidLength = layoutP.getWidth();

                Paint paint = new Paint();
                // The measuring paint uses the user's font size in dp, converted to px, so the
                // widths match the size at which the text is drawn.
                paint.setTextSize(DensityUtil.dpToPx(ExamShareTranslateSingleActivity.this, CommentAppUtil.fontSize(ExamShareTranslateSingleActivity.this)));
                List<CollectWordOuterView> mNoteViewList = new ArrayList<>();
                // Each paragraph gets an expanded note container titled with its 1-based number;
                // the containers end up in layoutReadNote in paragraph order.
                for (int i = 0; i < paragraphs.length(); i++) {
                    //段落笔记
                    CollectWordOuterView outerView = new CollectWordOuterView(ExamShareTranslateSingleActivity.this);
                    outerView.setExpand(true);
                    outerView.setData("第" + (i + 1) + "段");
                    mNoteViewList.add(outerView);

                    try {
                        JSONArray jUsInfo = paragraphs.getJSONObject(i).getJSONObject("econt").getJSONArray("cont");

                        List<WordLine> linesData = new ArrayList<>();
                        List<Word> wordData = new ArrayList<>();
                        int lineHeight = DensityUtil.lineHeight(ExamShareTranslateSingleActivity.this);
                        int pHeight = lineHeight;
                        WordLine line = new WordLine();
                        float wordsWidth = 0f;
                        for (int u = 0; u < jUsInfo.length(); u++) {
                            JSONObject uc = jUsInfo.getJSONObject(u);
                            String word = uc.getString("name");

                            Word wordEntity = new Word();
                            //简化并且是从句，不做处理
                            if (tabIndex == 1 && uc.getInt("state") == 3) {
                                if (u != 0) {
                                    continue;
                                }
                                wordEntity.text = "    ";
                            } else {
                                wordEntity.text = word;
                            }
                            wordEntity.pIndex = i;
                            wordEntity.index = u;
                            wordEntity.sentenceIndex = uc.getInt("juxu");
                            wordEntity.isCollect = uc.getInt("collect") == 1;
                            wordEntity.isPoint = false;
                            wordEntity.wordType = uc.getInt("state");
                            //从句(状语从句 定语从句 宾语从句 主语从句)，复合结构，表语从句
                            if (wordEntity.wordType == 3 || wordEntity.wordType == 21) {
                                wordEntity.width = DensityUtil.dpToPx(ExamShareTranslateSingleActivity.this, 30);
                            } else {
                                wordEntity.width = paint.measureText(wordEntity.text) + 20f;
                            }
                            // Note and mark flags are looked up by paragraph, index, text and
                            // type, so they are worked out again each time the tabs are rebuilt.
                            wordEntity.isNote = isNote(wordEntity, markList, pid);
                            wordEntity.isMark = isMark(wordEntity, markList, pid);

                            wordData.add(wordEntity);

                            // Greedy line wrapping. With a width of 300 and words of 120, 120 and
                            // 100, the third word gives 340 > 300. That word is taken off, the
                            // first two close the line, and u-- makes the loop handle the third
                            // word again on a fresh line. A word wider than the whole line never
                            // wraps; it stays on the current line.
                            if (wordsWidth + wordEntity.width > maxPidLength) {
                                if (wordEntity.width < maxPidLength) {
                                    pHeight = pHeight + lineHeight;
                                    wordsWidth = 0f;

                                    wordData.remove(wordData.size() - 1);
                                    //减小l下标，从这里换行后再来遍历这个单词
                                    u--;
                                    line.wordsData.addAll(wordData);
                                    wordData.clear();
                                    linesData.add(line);
                                    line = new WordLine();
                                    continue;
                                }
                            }

                            wordsWidth += wordEntity.width;
                        }
                        // The words left after the loop become the last line; an empty paragraph
                        // adds no line.
                        if (wordData.size() > 0) {
                            line.wordsData.addAll(wordData);
                            wordData.clear();
                            linesData.add(line);
                        }

                        //渲染段落
                        TextSelectView psv = new TextSelectView(ExamShareTranslateSingleActivity.this);
                        psv.setLinesData(linesData);
                        psv.setIndex(i);
                        psv.setChapterMode(1);
                        psv.setEvent(false);
                        // Exam marks are drawn only in the read tab; the view does not take touch
                        // events here.
                        psv.setExMark(tabIndex == 0 ? true : false);

                        // pHeight starts at one line and grows by one on each wrap, and one more
                        // line is added. So 2 lines of text give a view 3 lines tall.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxPidLength, pHeight + lineHeight);
                        psv.setLayoutParams(params);
                        layoutP.addView(psv);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The question-area note container is added last, so a note with no paragraph
                // number can be fetched as the final element.
                CollectWordOuterView outerView = new CollectWordOuterView(ExamShareTranslateSingleActivity.this);
                outerView.setExpand(true);
                outerView.setData("题目区");
                mNoteViewList.add(outerView);

                // The note containers are replaced on every rebuild, the same way the paragraph
                // views are.
                layoutReadNote.removeAllViews();
                for (int i = 0; i < mNoteViewList.size(); i++) {
                    layoutReadNote.addView(mNoteViewList.get(i));
                }
                try {
                    //笔记
                    Map<Integer, Integer> noteIndexes = new HashMap<>();
                    for (int i = 0; i < markList.length(); i++) {
                        JSONObject object = markList.getJSONObject(i);

                        // Only entries whose marktype is a JSON integer count; marktype 4 marks a
                        // note.
                        if (object.get("marktype") instanceof Integer) {
                            if (object.getInt("marktype") == 4) {
                                CollectWordView cwv = new CollectWordView(ExamShareTranslateSingleActivity.this);
                                cwv.setData(object, 2);

                                int findex = 0;        //段落
                                String name = object.getString("duan");
                                if (name.contains("段")) {
                                    // The text before "段" is read as the paragraph number.
                                    findex = Integer.valueOf(name.substring(0, name.indexOf("段")));
                                    // Notes are numbered per paragraph in the order they appear:
                                    // the first two notes with duan "2段" get the titles "笔记 2-1"
                                    // and "笔记 2-2".
                                    int noteIndex = noteIndexes.containsKey(findex) ? noteIndexes.get(findex) : 1;
                                    noteIndexes.put(findex, noteIndex + 1);
                                    cwv.setNoteTitle("笔记 " + findex + "-" + noteIndex);
                                } else {
                                    cwv.setNoteTitle("笔记");

                                    CollectWordOuterView cwov = mNoteViewList.get(mNoteViewList.size() - 1);
                                    cwov.addInnerView(cwv);
                                }

                                //笔记
                                if (findex != 0) {
                                    findex = findex - 1;
                                    if (findex < mNoteViewList.size()) {
                                        CollectWordOuterView cwov = mNoteViewList.get(findex);
                                        cwov.addInnerView(cwv);
                                    }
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
     * A word counts as a note when a marktype 4 entry's tagtext contains the key
     * pid_pIndex_index_text_type followed by "&,&". For example, pid 12, paragraph 0, token 3
     * "apple" of type 1 needs "12_0_3_apple_1&,&".
     */
    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject object = markList.getJSONObject(i);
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
     * A word counts as marked when an entry of any integer marktype other than 4 has a tagtext
     * that contains the same key, with no separator after it.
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

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to share/<fileName> under the app's external
     * files directory, replacing earlier content. With detect set, it also inserts a copy into the
     * media store and asks for a scan. It returns the file path, or "" when the media-store insert
     * cannot find the file.
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String fileName,
                                     boolean detect) {
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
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
            FileOutputStream fos = new FileOutputStream(file);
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

        if (detect) {
            try {
                // insertImage copies the file into the shared image collection and titles it with
                // fileName.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }

        return file.getPath();
    }

    /**
     * Ends any LoadingDialog still held, so it does not outlive this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.destroy();
    }
}
