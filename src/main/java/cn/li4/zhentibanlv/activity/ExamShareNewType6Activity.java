/*
 * Builds a landscape, shareable summary of one exam item and lets the user save it as an image,
 * send it as a PDF, or share it to WeChat. onCreate wires the buttons, then two form posts fetch
 * the item (keyed by the "pid" extra) and the user's note. The item response fills the header,
 * groups collected words by paragraph for the word list, and calls fillPContent. fillPContent lays
 * out each paragraph word by word into TextSelectView lines, places marktype-4 notes under
 * per-paragraph groups, and fills five option views through getWordLine. tabIndex switches between
 * the marked reading view (0) and a plain view (1), and every render reads it again; all four
 * export buttons capture the layout_cache view through createBitmap.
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
 * Layout and views are declared with ViewAnnotation rather than setContentView and findViewById
 * calls. The JSON fields below stay null until the item request succeeds, and fillPContent returns
 * early while paragraphs or markList is still null.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_new_type1)
public class ExamShareNewType6Activity extends AppCompatActivity {

    /**
     * Groups for the collected-word list: one JSONObject per paragraph plus a last 题目区 group, each
     * holding "title" and a "list" array. Empty groups are removed before the list reaches
     * WordShareAdapter.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();
    /**
     * Subjects copied in order from the response's "tm" array. getWordLine, isAnswer and isRight
     * index into it by subject position, and showNewTypes6Options reads entries 0 to 4.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    //精读
    private JSONArray paragraphs;
    //收藏的单词
    private JSONArray collectWordJSONArray;
    //标记列表
    private JSONArray markList;

    /**
     * 0 is the reading tab, which shows marks, answer badges, the right panel and the time; 1 is
     * the plain tab. Every render reads it, and it is passed to the save and share checks.
     */
    private int tabIndex = 0;
    /**
     * Elapsed time from the "time" extra. The value "00:00:00" hides the time row, both in
     * initView and in the reading-tab handler.
     */
    private String timeStr;
    private String TAG = "test";
    /**
     * Item id from the "pid" extra, set in getData. It is the parameter of both requests and the
     * first part of every note and mark key.
     */
    private String pid;
    /**
     * The response "data" object; setViewData reads title, counts, source, marklist, conts,
     * wordcollet and tm from it.
     */
    private JSONObject mData;
    private IWXAPI api; //Wei Xin API. 微信的SDK 用作分享到微信的操作
    private WordShareAdapter mWordShareAdapter;//全部文章单词的适配器

    /**
     * No code in this class assigns these view fields. onCreate calls
     * AnnotationUtils.injectActivity before initView, and initView is the first code that uses
     * them, so nothing may touch them before that call.
     */
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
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

    @ViewAnnotation(viewId = R.id.btn_save)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;

    //右侧导航按钮
    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;

    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;

    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    /** 重写OnCreate方法
     * @param savedInstanceState 保存的实例
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置全屏
            View decorView = getWindow().getDecorView();
            // Layout-fullscreen lets content draw under the status bar, which is then made
            // transparent. This runs only on Lollipop and later, where setStatusBarColor exists.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //注入Activity
        AnnotationUtils.injectActivity(this);
        // Locked to landscape, so the layoutP width that drives line breaking in fillPContent is
        // the landscape width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "your_wx_app_id", false);
        // The order matters. injectActivity must run before initView touches the view fields.
        // getData must run before getExamNote, because getData reads pid from the extras and
        // getExamNote sends that pid as pzid.
        initView();
        getData();
        getExamNote();
    }


    /**
     * 初始化按钮点击事件
     */
    private void initView() {
        // Reading tab: restores the enlarged white tab style, sets tabIndex to 0 and renders
        // again. It shows the right panel, the word footer and, unless the time is "00:00:00", the
        // time row, then switches the two action icons to the reading-mode pair.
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

                // tabIndex must be set before fillPContent, because the render is posted to
                // layoutP and reads tabIndex only when it runs.
                tabIndex = 0;
                fillPContent();

                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // initView sets timeStr at its end, before any click can arrive, so it already
                // holds a value here.
                if(timeStr.equals("00:00:00")){
                    layoutTime.setVisibility(View.GONE);
                }else{
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });

        // Plain tab: mirrors the reading-tab handler and sets tabIndex to 1. The render then drops
        // marks and answer badges, and the right panel, word footer and time row are hidden.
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

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beforeSaveImg decides from the current tab whether saving may go on. A false
                // result ends the click with nothing captured or written.
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType6Activity.this, tabIndex)) {
                    return;
                }

                // Captures layout_cache at its measured size, writes it as "share" in the app's
                // external share folder and inserts it into the system gallery.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                saveImageToGallery(ExamShareNewType6Activity.this, bitmap, "share", true);

                ToastUtil.toast(ExamShareNewType6Activity.this, "图片已保存到相册");
            }
        });

        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType6Activity.this, tabIndex)) {
                    return;
                }

                // Same capture as Save, but the bitmap goes onto a one-page PDF that is offered
                // through the system share sheet.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);

            }
        });

        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat share, step by step: gate with beforeShareWx, save the capture (also into
                // the gallery), then share with scene 1, which shareToWx maps to the timeline.
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType6Activity.this, tabIndex)) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareNewType6Activity.this, bitmap, "share", true);

                shareToWx(path, bitmap, 1);
            }
        });

        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType6Activity.this, tabIndex)) {
                    return;
                }

                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String path = saveImageToGallery(ExamShareNewType6Activity.this, bitmap, "share", true);

                // Scene 2 goes to a chat session; shareToWx treats every value other than 1 that
                // way.
                shareToWx(path, bitmap, 2);

            }
        });

        // The extras are read after the listeners are set. timeStr must hold a value before either
        // tab handler runs.
        Bundle bundle = getIntent().getExtras();
        timeStr = bundle.getString("time");
        if(timeStr.equals("00:00:00")){
            layoutTime.setVisibility(View.GONE);
        }else{
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    /**
     * Bound through ViewAnnotation to the img_close click. Opens ImgArticleActivity with the fixed
     * extras id "6" and type "msg".
     */
    @ViewAnnotation(onclick = R.id.img_close)
    public void openImgArticle(View v) {
        Intent intent = new Intent(ExamShareNewType6Activity.this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }
    /**
     * 创建一个view的Bitmap对象 生成图片
     * @param view
     * @return
     */

    public Bitmap createBitmap(View view) {
        // Uses the measured size, so the view must already be laid out; if width or height is 0,
        // no bitmap is made and null is returned. Example: a 1200x3000 view gives a 1200x3000
        // ARGB_8888 bitmap, which is 14,400,000 bytes at 4 bytes per pixel.
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        Bitmap bmp = null;
        if (w > 0 && h > 0) {
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bmp);
            // draw renders the view and all its children onto the bitmap at full measured size,
            // including any part scrolled off screen.
            view.draw(cas);
        }
        return bmp;
    }

    /**
     * pdf 打开分享操作
     * @param bitmap 原始图片
     */
    private void createPdf(Bitmap bitmap){
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        //创建PDF文档类
        PdfDocument document = new PdfDocument();

        //页面尺寸与图片一致
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        //开始第一页
        PdfDocument.Page page = document.startPage(pageInfo);
        // The page size is the bitmap's pixel size read as PDF points, one pixel per point. A
        // 1200x3000 capture yields a 1200x3000 point page holding exactly the image.
        Canvas canvas = page.getCanvas();//绘制界面

        Paint paint = new Paint();

        //填充颜色
        paint.setColor(Color.parseColor("#ffffff"));
        // drawPaint fills the whole page white first, so transparent pixels in the capture come
        // out white.
        canvas.drawPaint(paint);

        //字体颜色
        paint.setColor(Color.BLUE);

        // Drawn at the origin with no scaling, so the image covers the page exactly.
        canvas.drawBitmap(bitmap,0,0,null);
        //结束页
        document.finishPage(page);


        // Same folder that saveImageToGallery uses. The PDF is always named share.pdf, so each
        // export replaces the previous one.
        String pdfPath = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dirFile = new File(pdfPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }


        //指定写入路径
        File filePath = new File(pdfPath + "share.pdf");
        if (!filePath.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + filePath.getPath());
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log(filePath.getAbsolutePath());

        // try-with-resources closes the stream. If the write fails, the document is closed and the
        // method returns without sharing anything.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }

        // Closing releases the document's pages once they are written.
        document.close();

        // Shares the finished file; openFile builds a content URI for it.
        openFile(this,filePath);
    }

    /**
     * 打开对应路径文件
     * @param context 上下文
     * @param file 需要打开的文件
     */
    public void openFile(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider" and has to match the
            // FileProvider declared for the app.
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The MIME type is asked from the resolver for this URI; FileProvider derives it from
            // the file extension, so share.pdf gets the PDF type.
            String type = context.getContentResolver().getType(uri);

            intent.setDataAndType(uri, type);//设置intent的data和Type属性
            // The read grant lets the chosen app open the content URI, and the same URI goes into
            // EXTRA_STREAM, where share targets look for it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //赋予权限
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, "分享文件"));//分享文件
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }


    /**
     * 分享图片到微信
     *
     * @param path        图片文件路径
     * @param shareBitmap 分享的图片
     * @param mType       目标 1 朋友圈，其他为微信好友
     */
    private void shareToWx(String path, Bitmap shareBitmap, int mType) {
        // The order matters: the bitmap is compressed to the file and scaled to a thumbnail before
        // it is recycled. Once recycled it cannot be drawn, so callers must not reuse it after
        // this call.
        WXImageObject imageObject = new WXImageObject();
        // Writes the file at path again as JPEG quality 90, replacing the quality-100 copy from
        // saveImageToGallery. WeChat receives a content URI string, not the raw file path, and the
        // value is null if the write fails.
        imageObject.imagePath = dealAndroid11FileWechat(this, shareBitmap, new File(path));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail is always 150x150 whatever the aspect ratio, so a 1200x3000 capture is
        // squeezed, not cropped.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 150, 150, true);
        shareBitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" followed by the current millisecond count, which keeps
        // successive requests distinct.
        req.transaction = buildTransaction("img");
        req.message = msg;

        // Scene 1 selects the timeline; 2 and any other value send to a chat session.
        if (mType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // Uses the api instance created in onCreate.
        api.sendReq(req);
    }

    /**
     * 将Bitmap写入文件，返回供微信分享使用的Uri
     *
     * @param androidQFile 文件地址
     * @return 文件Uri字符串，失败时为null
     */
    public String dealAndroid11FileWechat(Context context, Bitmap mBitmap, File androidQFile) {
        // A null bitmap returns null without touching the file. Otherwise the bitmap is written as
        // JPEG 90 into androidQFile (created or truncated) and a granted content URI is returned;
        // an IOException is printed and null is returned.
        if (mBitmap == null) return null;
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(androidQFile);
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
            //将bitmap压缩成文件输出流，保存到目标文件androidQFile
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            // The flush and close finish the file before the URI is built, so the receiving app
            // reads a complete image.
            bos.flush();
            bos.close();
            return getWeiChartFileUri(context, androidQFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param file 获取微信分享媒体文件Uri
     * @return 返回Uri.toString
     */
    public String getWeiChartFileUri(Context context, File file) {
        String fileUri = null;
        // A null or missing file yields null, so a failed write upstream produces no URI.
        if (file != null && file.exists()) {
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Grants read access for this URI to the WeChat package. WeChat opens the file from
            // its own process, and no Intent here carries the grant flag for it.
            context.grantUriPermission("com.tencent.mm", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = imageUri.toString();
        }
        return fileUri;
    }

    /**
     * 微信的sdk相关方法
     *
     * @param type 类型传输 文字
     * @return 字符串
     */
    private String buildTransaction(final String type) {
        // A null type gives only the millisecond count; otherwise the type is the prefix, so "img"
        // becomes "img" followed by the count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 通过获取Activity跳转过来的试题id，请求网络，获取详细的试题内容和精读内容
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // pid is stored before the request is sent, so getExamNote, which onCreate calls right
        // after, already has it.
        pid = bundle.getString("pid");

        Map<String, String> map = new HashMap<>();
        map.put("id", pid);

        // The callback gets the parsed response. success must equal 1 for the data to be used;
        // otherwise the server's msg is shown. Any exception, including a missing field, is
        // printed and the screen stays empty.
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", map, (object) -> {
            try {

                if (object.getInt("success") == 1) {
                    mData = object.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(ExamShareNewType6Activity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 获取当前试题的用户笔记
     */
    public void getExamNote() {
        Map<String, String> map = new HashMap<>();
        map.put("pzid", pid);

        // Sends the item id as pzid. On success 1 the note text is shown in dark text; otherwise
        // the prompt placeholder is shown in grey.
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", map, (object) -> {
            try {
                // Looked up by id here, not taken from an annotated field.
                TextView tv_exam_note = findViewById(R.id.tv_exam_note);
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    String su = data.getString("note");

                    tv_exam_note.setText(su);
                    tv_exam_note.setTextColor(Color.parseColor("#272625"));
                } else {
                    tv_exam_note.setText("请写下你本篇文章的精读感受吧~");
                    tv_exam_note.setTextColor(Color.parseColor("#A4A4A4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取请求数据时返回对应试题的标题，题源，精读内容，标记内容，收藏的单词
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        // The title is enType, a space, the year followed by 年 and a space, then the response
        // title.
        String enType = bundle.getString("enType");
        String year = bundle.getString("year");

        try {
            String title = mData.getString("title");
            tvTitle.setText(enType + " " + year + "年 " + title);

            int juzinum = mData.getInt("juzinum");//句子数量
            int cinum = mData.getInt("cinum");//单词数量
            String source = mData.getString("source");//题源

            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            mData.getJSONObject("pzinfo").getInt("subclass");

            //此试题的标记列表
            markList = mData.getJSONArray("marklist");


            // With the last five entries gone, every paragraph number below, including word.pIndex
            // and the group titles, counts only the entries that remain.
            paragraphs = mData.getJSONArray("conts");
            //去掉最后5个
            paragraphs.remove(paragraphs.length() - 1);
            paragraphs.remove(paragraphs.length() - 1);
            paragraphs.remove(paragraphs.length() - 1);
            paragraphs.remove(paragraphs.length() - 1);
            paragraphs.remove(paragraphs.length() - 1);

            // If any key read in this block is missing, the JSONException returns before the word
            // groups or subjects are built, so fillPContent is never called.
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // One group per remaining paragraph, then 题目区 last. So the group index is the
            // paragraph number minus one, and 题目区 sits at index paragraphs.length().
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject item0 = new JSONObject();
                //设置段落名称 第1段
                item0.put("title", "第" + (i + 1) + "段");
                item0.put("list", new JSONArray());
                mCollectWordList.add(item0);
            }
            JSONObject item1 = new JSONObject();
            //设置段落名称 题目区
            item1.put("title", "题目区");
            item1.put("list", new JSONArray());
            mCollectWordList.add(item1);


            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject item = collectWordJSONArray.getJSONObject(i);
                //此单词 在某一段
                int duanIndex = item.isNull("duan_id") ? 0 : item.getInt("duan_id");
                if (duanIndex == 0) {
                    //没有段落的单词放入题目区
                    JSONObject item1JSONObject = mCollectWordList.get(mCollectWordList.size() - 1);
                    item1JSONObject.getJSONArray("list").put(item);
                } else {
                    //Index从1开始
                    if ((duanIndex - 1) < mCollectWordList.size()) {
                        JSONObject item1JSONObject = mCollectWordList.get(duanIndex - 1);
                        item1JSONObject.getJSONArray("list").put(item);
                    }
                }
            }

            //去掉没有单词的分组
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                JSONArray array = mCollectWordList.get(i).getJSONArray("list");
                if (array.length() == 0)
                    mCollectWordList.remove(i);
            }

            //"目标试题的收藏"
            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Subjects keep server order. showNewTypes6Options needs at least five of them.
            JSONArray subjects = mData.getJSONArray("tm");
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject item = subjects.getJSONObject(i);
                mSubjectList.add(item);
            }

            // Rendering starts only after paragraphs, markList and the subjects are all loaded.
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void addSubjectViewNewTypes1(int pIndex, Context context, int textViewWidth, LinearLayout parentView) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject subjectJSONObject = mSubjectList.get(i);

            //题干  待填空处为一条短下划线"
            String tigan = "_______";

            if (subjectJSONObject.getInt("duanluo") == pIndex + 1) {


                if (tabIndex == 1) {
                    tigan = "(" + subjectJSONObject.getInt("num") + ") " + tigan;
                }

                SelectTextParam textParam = getWordLine(i, subjectJSONObject.getInt("id"), tigan, 10, textViewWidth - DensityUtil.dpToPx(context, 65), subjectJSONObject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(ExamShareNewType6Activity.this);
                textSelectView.setLinesData(textParam.lineList);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(textViewWidth, textParam.height);
                textSelectView.setLayoutParams(textParams);

                textSelectView.setChapterMode(1);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {

                    }
                });
                textSelectView.setIndex(101);
                parentView.addView(textSelectView);
            }
        }
    }

    /**
     * 填充精读的内容
     */
    private void fillPContent() {
        // Posting to layoutP runs the render after pending layout, so getWidth returns the
        // laid-out width rather than 0. Each call clears and rebuilds both the paragraph views and
        // the note groups, so switching tabs does not duplicate content.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                // A tab click that arrives before the item response finds these null and does
                // nothing. setViewData calls this method again once the data exists.
                if (paragraphs == null || markList == null) {
                    return;
                }
                layoutP.removeAllViews();
                int textViewWidth = layoutP.getWidth();
                Paint mPaint = new Paint();
                // The text size is the user's font size in dp, converted to pixels. Widths below
                // are measured with it, so line breaks follow the chosen size.
                mPaint.setTextSize(DensityUtil.dpToPx(ExamShareNewType6Activity.this, CommentAppUtil.fontSize(ExamShareNewType6Activity.this)));

                //所有的笔记CollectWordOuterView
                List<CollectWordOuterView> viewList = new ArrayList<>();
                for (int i = 0; i < paragraphs.length(); i++) {
                    // The outer view is added before the try, so viewList keeps one entry per
                    // paragraph even when a paragraph's JSON fails. Note placement below relies on
                    // index = paragraph number minus one.
                    CollectWordOuterView outerView = new CollectWordOuterView(ExamShareNewType6Activity.this);
                    outerView.setExpand(true);
                    outerView.setData("第" + (i + 1) + "段");
                    viewList.add(outerView);

                    try {
                        JSONArray words = paragraphs.getJSONObject(i).getJSONObject("econt").getJSONArray("cont");
                        List<WordLine> lineList = new ArrayList<>();

                        //当前行的单词
                        List<Word> tempList = new ArrayList<>();

                        //行高
                        int lineHeight = DensityUtil.lineHeight(ExamShareNewType6Activity.this);

                        //当前行的高度
                        int height = lineHeight;

                        float w = 0;
                        WordLine line = new WordLine();
                        //将单词按控件宽度分行
                        for (int j = 0; j < words.length(); j++) {
                            JSONObject wordJSONObject = words.getJSONObject(j);

                            Word word;
                            String content = null;
                            int wordType = wordJSONObject.getInt("state");

                            // state 4 entries are never drawn in either tab.
                            if (wordType == 4) {
                                continue;
                            }

                            word = new Word();

                            // In the plain tab, state 3 entries are dropped except at position 0,
                            // where four spaces keep the paragraph indent.
                            if (tabIndex == 1 && wordJSONObject.getInt("state") == 3) {
                                //只保留段首的空白
                                if (j != 0) {
                                    continue;
                                } else {
                                    content = "    ";
                                }
                            } else {
                                content = wordJSONObject.getString("name");
                            }

                            word.text = content;

                            word.pIndex = i;
                            // index is the position in the raw cont array, counting skipped
                            // entries, so it lines up with the positions used in stored note and
                            // mark keys.
                            word.index = j;

                            word.sentenceIndex = wordJSONObject.getInt("juxu");

                            word.isCollect = wordJSONObject.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = wordJSONObject.getInt("state");


                            if (word.wordType == 3) {
                                // state 3 words get a fixed 30dp slot; other words get their
                                // measured text width plus 20px of padding.
                                word.width = DensityUtil.dpToPx(ExamShareNewType6Activity.this, 30);
                            } else {
                                word.width = mPaint.measureText(word.text) + 20;
                            }


                            // See isNote and isMark for the key that matches this word against
                            // markList.
                            word.isNote = isNote(word, markList, pid);
                            word.isMark = isMark(word, markList, pid);

                            tempList.add(word);

                            // If the word would overflow but fits on an empty line, it is taken
                            // off, the line is closed, and j-- reads it again onto the new line
                            // with w at 0, where it always fits. A word wider than the whole view
                            // stays on the current line. Example, width 300: widths 120 and 120
                            // bring w to 240, then 100 would make 340, so the line closes with two
                            // words and 100 starts line two.
                            if ((word.width + w) > textViewWidth && word.width < textViewWidth) {
                                // height counts the closed lines plus the one in progress, so it
                                // ends as lineHeight times the number of lines.
                                height += lineHeight;
                                //删除最后一个，放到下一行
                                tempList.remove(tempList.size() - 1);
                                j--;

                                line.wordsData.addAll(tempList);
                                tempList.clear();
                                lineList.add(line);

                                line = new WordLine();
                                w = 0;
                            } else {
                                w += word.width;
                            }
                        }

                        //添加最后一行
                        if (tempList.size() > 0) {
                            line.wordsData.addAll(tempList);
                            tempList.clear();
                            lineList.add(line);
                        }

                        //转换换行文字
                        TextSelectView tView = new TextSelectView(ExamShareNewType6Activity.this);
                        tView.setLinesData(lineList);
                        tView.setIndex(i);
                        tView.setChapterMode(1);
                        tView.setEvent(false);
                        // Marks are drawn only in the reading tab.
                        tView.setExMark(tabIndex == 0);
                        // One extra lineHeight is added below the last line. For example, 3 lines
                        // of 60px give a 240px view.
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(textViewWidth, height + lineHeight);
                        tView.setLayoutParams(textParams);

                        layoutP.addView(tView);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //添加题目区域
                CollectWordOuterView outerView = new CollectWordOuterView(ExamShareNewType6Activity.this);
                outerView.setExpand(true);
                outerView.setData("题目区");
                viewList.add(outerView);

                layoutReadNote.removeAllViews();
                for(int i = 0;i < viewList.size(); i++){
                    layoutReadNote.addView(viewList.get(i));

                }

                //添加笔记信息
                Map<Integer, Integer> noteCounts = new HashMap<>();
                // Only entries whose marktype is an Integer equal to 4 become notes. The loop
                // stops at the first entry that throws a JSONException.
                for (int j = 0; j < markList.length(); j++) {
                    try {
                        JSONObject markItem = markList.getJSONObject(j);
                        if (markItem.get("marktype") instanceof Integer && markItem.getInt("marktype") == 4) {
                            CollectWordView wordView = new CollectWordView(ExamShareNewType6Activity.this);

                            wordView.setData(markItem, 2);

                            // Notes whose duan contains "段" go to that paragraph's group; the text
                            // before "段" is read as the number. Any other note goes into 题目区,
                            // the last view.
                            String duan = markItem.getString("duan");
                            int parentIndex = 0;
                            if (duan.contains("段")) {
                                parentIndex = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                                // A separate counter per paragraph: the first note for paragraph 2
                                // is titled "笔记 2-1" and the next "笔记 2-2", since the stored value
                                // is one more than the number just used.
                                int noteCount = noteCounts.containsKey(parentIndex) ? noteCounts.get(parentIndex) : 1;
                                noteCounts.put(parentIndex, noteCount + 1);
                                wordView.setNoteTitle("笔记 " + parentIndex + "-" + noteCount);
                            } else {
                                wordView.setNoteTitle("笔记");
                                viewList.get(viewList.size() - 1).addInnerView(wordView);
                            }

                            // A paragraph note whose number is larger than viewList's size, or is
                            // 0, gets its title but is not attached to any group.
                            if (parentIndex != 0) {
                                if ((parentIndex - 1) < viewList.size()) {
                                    viewList.get(parentIndex - 1).addInnerView(wordView);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Options are rebuilt on every render, so their numbering and answer badges follow
                // tabIndex as well.
                showNewTypes6Options(textViewWidth);
            }
        });
    }

    /**
     * 展示新精读模式的选项
     *
     * @param textViewWidth 控件的宽度
     */
    private void showNewTypes6Options(int textViewWidth){
        // mSubjectList must hold at least five entries, since get is called for indexes 0 to 4.
        // They fill option views 1 to 5, and views 6 and 7 are hidden.
        try{
            JSONObject subject1 = mSubjectList.get(0);
            subject1.getInt("id");
            String tiMu = subject1.getString("tigan");
            // The option text is whatever follows the first full-width colon. Without a colon,
            // indexOf gives -1 and the whole tigan is used; for example, "题干：xyz" gives "xyz".
            String target = tiMu.substring(tiMu.indexOf("：") + 1);

            TextSelectView tv_option1 = (TextSelectView) findViewById(R.id.tv_option_new_type1);
            TextSelectView tv_option2 = (TextSelectView) findViewById(R.id.tv_option_new_type2);
            TextSelectView tv_option3 = (TextSelectView) findViewById(R.id.tv_option_new_type3);
            TextSelectView tv_option4 = (TextSelectView) findViewById(R.id.tv_option_new_type4);
            TextSelectView tv_option5 = (TextSelectView) findViewById(R.id.tv_option_new_type5);
            TextSelectView tv_option6 = (TextSelectView) findViewById(R.id.tv_option_new_type6);
            tv_option6.setVisibility(View.GONE);
            TextSelectView tv_option7 = (TextSelectView) findViewById(R.id.tv_option_new_type7);
            tv_option7.setVisibility(View.GONE);

            // Each option is laid out 65dp narrower than the view, with wordType 10. pIndex is the
            // subject position, which getWordLine uses for numbering and the answer badge.
            SelectTextParam textParam = getWordLine(0, subject1.getInt("id"), target, 10, textViewWidth - DensityUtil.dpToPx(ExamShareNewType6Activity.this, 65), subject1.getInt("num"), null);
            tv_option1.setLinesData(textParam.lineList);

            // Each option gets params sized from its own lines, with the same 20dp top margin.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(textViewWidth, textParam.height);
            textParams.setMargins(0, DensityUtil.dpToPx(ExamShareNewType6Activity.this, 20),0,0);
            tv_option1.setLayoutParams(textParams);

            tv_option1.invalidate();
            tv_option1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {


                }
            });

            JSONObject subject2 = mSubjectList.get(1);
            subject2.getInt("id");
            tiMu = subject2.getString("tigan");
            target = tiMu.substring(tiMu.indexOf("：") + 1);

            textParam = getWordLine(1, subject2.getInt("id"), target, 10, textViewWidth - DensityUtil.dpToPx(ExamShareNewType6Activity.this, 65), subject2.getInt("num"), null);
            tv_option2.setLinesData(textParam.lineList);
            // optionParams builds the same width, height and 20dp top margin as the params made by
            // hand for the first option.
            tv_option2.setLayoutParams(optionParams(textViewWidth, textParam.height));
            tv_option2.invalidate();
            tv_option2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {


                }
            });

            JSONObject subject3 = mSubjectList.get(2);
            subject3.getInt("id");
            tiMu = subject3.getString("tigan");
            target = tiMu.substring(tiMu.indexOf("：") + 1);
            textParam = getWordLine(2, subject3.getInt("id"), target, 10, textViewWidth - DensityUtil.dpToPx(ExamShareNewType6Activity.this, 65), subject3.getInt("num"), null);
            tv_option3.setLinesData(textParam.lineList);
            tv_option3.setLayoutParams(optionParams(textViewWidth, textParam.height));
            tv_option3.invalidate();
            tv_option3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {


                }
            });

            JSONObject subject4 = mSubjectList.get(3);
            subject4.getInt("id");
            tiMu = subject4.getString("tigan");
            target = tiMu.substring(tiMu.indexOf("：") + 1);
            textParam = getWordLine(3, subject4.getInt("id"), target, 10, textViewWidth - DensityUtil.dpToPx(ExamShareNewType6Activity.this, 65), subject4.getInt("num"), null);
            tv_option4.setLinesData(textParam.lineList);
            tv_option4.setLayoutParams(optionParams(textViewWidth, textParam.height));
            tv_option4.invalidate();
            tv_option4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {


                }
            });

            JSONObject subject5 = mSubjectList.get(4);
            subject5.getInt("id");
            tiMu = subject5.getString("tigan");
            target = tiMu.substring(tiMu.indexOf("：") + 1);
            textParam = getWordLine(4, subject5.getInt("id"), target, 10, textViewWidth - DensityUtil.dpToPx(ExamShareNewType6Activity.this, 65), subject5.getInt("num"), null);
            tv_option5.setLinesData(textParam.lineList);
            tv_option5.setLayoutParams(optionParams(textViewWidth, textParam.height));
            tv_option5.invalidate();
            tv_option5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float wx, float wy, float dx, float dy, List<Word> changes) {


                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Width by height, with a 20dp top margin, for one option view.
     */
    private LinearLayout.LayoutParams optionParams(int width, int height) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
        p.setMargins(0, DensityUtil.dpToPx(ExamShareNewType6Activity.this, 20),0,0);
        return p;
    }

    /**
     * 获取文字行
     *
     * @param pIndex        段落索引
     * @param subjectId     试题id
     * @param tigan         题干文本
     * @param wordType      单词类型
     * @param textViewWidth 控件的宽度
     * @param tmNum         题号
     * @param option        选项
     * @return SelectTextParam 数据  lineList 选项 height 控件高度
     * @throws JSONException 数据类型转换异常
     */
    private SelectTextParam getWordLine(int pIndex, int subjectId, String tigan, int wordType, int textViewWidth, int tmNum, String option) throws JSONException {
        // Splits the text on single spaces into Words and wraps them with the same rule
        // fillPContent uses. Returns the lines together with their total height.
        String content = tigan;
        List<WordLine> lineList = new ArrayList<>();
        //当前行的单词
        List<Word> tempList = new ArrayList<>();

        int lineHeight = DensityUtil.lineHeight(ExamShareNewType6Activity.this);

        //当前行的高度
        int height = lineHeight;

        float w = 0;


        WordLine line = new WordLine();

        //题干前加上序号
        if (tabIndex == 1) {
            // In the plain tab the text is numbered from pIndex: pIndex 2 turns "abc def" into
            // "3.abc def". The number joins the first token, so "3.abc" is measured as one word.
            content = (pIndex + 1) + "." + content;
        }

        // Two spaces in a row produce an empty token, which still takes 20px.
        String[] strings = content.split(" ");

        Word word;
        Paint mPaint = new Paint();

        mPaint.setTextSize(DensityUtil.dpToPx(ExamShareNewType6Activity.this, CommentAppUtil.fontSize(ExamShareNewType6Activity.this)));


        // The badge appears only when no option text is passed and the reading tab is active.
        // Unanswered subjects show the question number; answered ones show "T" when user_answer is
        // 0 and "F" otherwise.
        if (option == null) {
            //题号或作答结果
            if (tabIndex == 0) {
                word = new Word();
                boolean isRight = isRight(pIndex);
                word.isRight = isRight;

                boolean isAnswer = isAnswer(pIndex);
                word.isAnswer = isAnswer;

                if (!isAnswer) {
                    word.text = String.valueOf(tmNum);
                } else {
                    // user_answer is stored as a numeric string; isAnswer has already confirmed it
                    // is not null.
                    int user_answer = Integer.valueOf(mSubjectList.get(pIndex).getString("user_answer"));

                    if (user_answer == 0) {
                        word.text = "T";
                    } else {
                        word.text = "F";
                    }
                }

                word.pIndex = pIndex;
                word.index = -1;
                word.isCollect = false;
                word.isPoint = false;
                word.wordType = 22;
                word.width = DensityUtil.dpToPx(ExamShareNewType6Activity.this, 30);
                word.isNote = false;
                word.isMark = false;
                tempList.add(word);
            }
        }

        for (int i = 0; i < strings.length; i++) {
            String string = strings[i];

            word = new Word();
            word.text = string;

            //这里的p 是某个段落的索引
            word.pIndex = pIndex;
            word.index = i;
            // wordType 10 gives num2CharNewType(-1), which is "". So only collected entries with
            // an empty option, the same xtm_id and windex equal to i match.
            word.isCollect = isCollect(subjectId, num2CharNewType(wordType - 11), i);
            word.isPoint = false;
            word.wordType = wordType;

            word.width = mPaint.measureText(word.text) + 20;
            word.tmNum = tmNum;
            word.option = option;

            try {
                // If a mark entry is malformed, the exception is printed and the word is kept
                // without the lookup result; the loop goes on to the next token.
                word.isNote = isNote(word, markList, pid);
                word.isMark = isMark(word, markList, pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempList.add(word);

            // i-- reads the moved token again onto the new empty line, as in fillPContent.
            if ((word.width + w) > textViewWidth && word.width < textViewWidth) {
                height += lineHeight;
                //删除最后一个，放到下一行
                tempList.remove(tempList.size() - 1);
                i--;

                line.wordsData.addAll(tempList);
                tempList.clear();
                lineList.add(line);

                line = new WordLine();
                w = 0;
            } else {
                w += word.width;
            }
        }
        //添加最后一行
        if (tempList.size() > 0) {
            line.wordsData.addAll(tempList);
            tempList.clear();
            lineList.add(line);
        }

        SelectTextParam textParam = new SelectTextParam();
        textParam.lineList = lineList;
        // height is lineHeight times the line count, so 2 lines of 60px give 120. Callers use it
        // as the view height.
        textParam.height = height;
        return textParam;
    }

    /**
     * 判断试题是否已答
     *
     * @param index 试题序号
     * @return 返回试题是否已答
     */
    private boolean isAnswer(int index) {
        // Answered means user_answer is present and not JSON null.
        JSONObject subjectJSONObject = mSubjectList.get(index);
        return !subjectJSONObject.isNull("user_answer");
    }

    /**
     * 判断试题是否正确
     *
     * @param index 试题序号
     * @return 返回试题的正确性
     */
    private boolean isRight(int index) {
        try {
            JSONObject subjectJSONObject = mSubjectList.get(index);
            if (!subjectJSONObject.isNull("user_answer")) {

                // user_answer counts from 0 and zhengque from 1, so user_answer "1" with zhengque
                // 2 is right. A missing daan or zhengque is printed and gives false.
                int answer = Integer.valueOf(subjectJSONObject.getString("user_answer"));

                //从0开始算起
                JSONObject daanJSONObject = subjectJSONObject.getJSONObject("daan");

                //正确答案索引
                int zhengque = daanJSONObject.getInt("zhengque");

                if ((answer + 1) == zhengque) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文字是否已收藏
     *
     * @param subjectId 试题序号
     * @param option    试题序号 A B C D
     * @param index     试题的第几个单词
     * @return 文字是否已收藏
     */
    private boolean isCollect(int subjectId, String option, int index) {
        try {
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject collectObject = collectWordJSONArray.getJSONObject(i);

                // A null xtm_id is read as 0, so such entries can only match subjectId 0.
                int xtm_id = 0;

                if (!collectObject.isNull("xtm_id")) {
                    xtm_id = collectObject.getInt("xtm_id");
                }

                //选项 A - D
                String eOption = collectObject.getString("option");
                //第几个单词
                if (!collectObject.isNull("windex")) {
                    // Entries with a null windex are skipped. Id, option and windex must all
                    // match. The first JSONException ends the scan and gives false.
                    int windex = collectObject.getInt("windex");
                    if (subjectId == xtm_id) {
                        if (option.equals(eOption)) {
                            if (index == windex) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文字是否已添加笔记
     *
     * @param word      文字
     * @param notesList 笔记列表
     * @param pid       试题Id
     * @return true 已添加笔记 false 尚未添加笔记
     * @throws JSONException 数据类型转换异常
     */
    private boolean isNote(Word word, JSONArray notesList, String pid) throws JSONException {
        // The key joins pid, paragraph index, word index, text and type with underscores: pid 12,
        // paragraph 0, index 5, "apple", type 1 gives "12_0_5_apple_1". A note matches only where
        // its tagtext holds the key followed directly by "&,&".
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < notesList.length(); i++) {
            JSONObject object = notesList.getJSONObject(i);

            // Entries whose marktype is not an Integer are skipped. A missing marktype or tagtext
            // throws to the caller.
            if (object.get("marktype") instanceof Integer) {
                int marktype = object.getInt("marktype"); // 笔记标记

                String tagtext = object.getString("tagtext");

                if (marktype == 4 && tagtext.contains(key + "&,&")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断文字是否已标记
     *
     * @param word      文字
     * @param notesList 标记列表
     * @param pid       试题Id
     * @return true 已标记 false 尚未添加标记
     * @throws JSONException 数据类型转换异常
     */
    private boolean isMark(Word word, JSONArray notesList, String pid) throws JSONException {
        // Same key as isNote. Any entry that is not a note (marktype other than 4) and whose
        // tagtext holds the key as a whole tag marks the word.
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;

        for (int i = 0; i < notesList.length(); i++) {
            JSONObject object = notesList.getJSONObject(i);
            if (object.get("marktype") instanceof Integer) {
                int marktype = object.getInt("marktype"); // 笔记标记
                String tagtext = object.getString("tagtext");

                // Appending the separator lets the last tag in tagtext match too: a tagtext ending
                // in "12_0_5_apple_1" matches once "&,&" is added.
                if (marktype != 4 && (tagtext + "&,&").contains(key + "&,&")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭当前的Activity
     *
     * @param v 控件
     */
    @ViewAnnotation(onclick = R.id.iv_left)
    public void closeAct(View v) {
        // Bound to the iv_left click through ViewAnnotation; finishing leads to onDestroy below.
        finish();
    }


    /**
     * 保存视图并截图
     *
     * @param context  上下文
     * @param webView  视图
     * @param fileName 保存的文件名
     * @return 返回保存图片的路径
     */
    public String captureWebView(Context context, ViewGroup webView, String fileName) {

        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = bitmap.getHeight();
        canvas.drawBitmap(bitmap, 0, iHeight, paint);
        webView.draw(canvas);

        if (bitmap != null) {
            return saveImageToGallery(context, bitmap, fileName, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
            return "";
        }
    }


    /**
     * 保存bitmap到相册
     *
     * @param context   上下文
     * @param bitmap    图片内容
     * @param fileName  保存的文件名
     * @param insertDic 是否插入系统相册
     * @return 保存图片的文件路径
     */
    public String saveImageToGallery(Context context, Bitmap bitmap, String fileName, boolean insertDic) {
        // 首先保存图片
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }



        // The file has no extension and the given name is used as is, so every capture saved as
        // "share" replaces the previous one.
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
            // JPEG at quality 100. Write errors are only logged, and the path is still returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e1) {
            Log.e(TAG, "saveImageToGallery2: " + e1.toString());
            e1.printStackTrace();
        }
        if(insertDic){
            // 其次把文件插入到系统图库
            try {
                // insertImage copies the file into MediaStore with fileName as the title. If the
                // file cannot be found, the method returns "" instead of the path.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {

                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }


        // The result is the path in the app folder, not a MediaStore URI; shareToWx later writes
        // over that same file.
        return file.getPath();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoadingDialog is cleared through a static destroy call when the activity is destroyed.
        LoadingDialog.destroy();
    }

    private String num2CharNewType(int num) {
        // 0 to 6 map to A to G. Any other value, including the -1 that getWordLine passes for
        // wordType 10, gives "".
        if (num == 0) {
            return "A";
        } else if (num == 1) {
            return "B";
        } else if (num == 2) {
            return "C";
        } else if (num == 3) {
            return "D";
        } else if (num == 4) {
            return "E";
        } else if (num == 5) {
            return "F";
        } else if (num == 6) {
            return "G";
        } else {
            return "";
        }
    }
}
