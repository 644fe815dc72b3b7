/*
 * Landscape screen that loads one exam passage with its marks, collected words and questions. It
 * lays the passage out word by word into line views and lets the user export the rendered card as
 * a gallery image, a shared PDF or a WeChat image message. onCreate binds the views, wires the
 * buttons in initView, then calls getData, which sets pid and posts the request whose response
 * flows through setViewData into fillPContent; getExamNote reuses that pid. fillPContent rebuilds
 * the paragraph views, note panels, option views and question stems on every tab switch, reading
 * the shared state in mData, markList, paragraphs, collectWordJSONArray and mSubjectList. Every
 * export first renders the R.id.layout_cache view into a bitmap with createBitmap.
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
 * The fields tagged with viewId are used without any findViewById call, so they depend on
 * AnnotationUtils.injectActivity in onCreate having bound them to this layout before initView
 * runs.
 */
@ViewAnnotation(layoutId = R.layout.activity_exam_share_new_type2)
public class ExamShareNewType2Activity extends AppCompatActivity {

    /**
     * WeChat Open SDK handle created once in onCreate; shareToWx sends every share request through
     * it.
     */
    private IWXAPI api;
    /**
     * Passage id read from the "pid" extra in getData. It is the request key for both server calls
     * and the first segment of every mark tag built in isNote and isMark, so it must be set before
     * getExamNote and before any layout runs.
     */
    private String pid;
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle; //文章标题
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum; //句子划线数量
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum; //词语划线数量
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;  //文章来源
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;  //用时
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView; //生词标黄列表
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;//右侧
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom; //生词标黄
    @ViewAnnotation(viewId = R.id.layout_p)
    private LinearLayout layoutP;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;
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
    @ViewAnnotation(viewId = R.id.btn_share_wx1)
    private LinearLayout btnShareWx1;
    @ViewAnnotation(viewId = R.id.btn_share_wx2)
    private LinearLayout btnShareWx2;
    @ViewAnnotation(viewId = R.id.btn_open_other)
    private LinearLayout btnOpenOther;

    /**
     * Elapsed-time text from the "time" extra. The value "00:00:00" hides the time row; it is read
     * again by the reading-tab listener.
     */
    private String timeStr;

    /**
     * One group per paragraph plus a final question-area group, each holding a "title" and a
     * "list" of collected words; empty groups are removed before the adapter gets the list.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();//生词列表
    /**
     * Questions from the "tm" array in server order. The option view reads index 0 and the
     * question stems read indexes 0 to 4, so list position doubles as the pIndex used by isRight
     * and isAnswer.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();//题目列表
    private JSONObject mData;
    /**
     * Raw mark entries from the server. Entries whose marktype is the integer 4 are notes; every
     * other integer type is a plain mark. Entries with a non-integer marktype are ignored
     * everywhere.
     */
    private JSONArray markList;
    /**
     * Paragraph array from "conts". fillPContent removes its last five entries in place the first
     * time it runs, so later reads see the shortened array.
     */
    private JSONArray paragraphs;
    /**
     * Guards the in-place removal in fillPContent so switching tabs, which re-runs the layout,
     * does not strip five more paragraphs each time.
     */
    private boolean paragraphsTrimmed = false;
    /**
     * 0 is the reading tab (numbers, answer markers, side panels and marks shown); 1 is the plain
     * tab (panels hidden, type-3 placeholders dropped). It changes how fillPContent and
     * getWordLine build words and is passed to the save and share gates.
     */
    private int tabIndex=0;
    /**
     * Collected-word entries from "wordcollet". setViewData sorts them into paragraph groups, and
     * isCollect scans them for option words.
     */
    private JSONArray collectWordJSONArray;
    private String TAG="test";
    private WordShareAdapter mWordShareAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and above the layout extends under a transparent status bar.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before initView, whose listeners and visibility calls use the injected fields.
        AnnotationUtils.injectActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Registers nothing here; the handle only carries the app id that sendReq uses later.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // initView reads the "time" extra, and getData must run before getExamNote because
        // getExamNote sends the pid that getData stores.
        initView();
        getData();
        getExamNote();
    }

    private void initView() {

        // Reading tab: restores the highlighted tab style, sets tabIndex to 0 and re-lays the
        // passage so numbers, marks and note markers come back. It also shows the right panel and
        // word list and re-applies the time rule.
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
                fillPContent();
                layoutRight.setVisibility(View.VISIBLE);
                layoutWordBottom.setVisibility(View.VISIBLE);
                // timeStr is assigned at the end of initView, before any click can be handled, so
                // it is non-null here.
                if(timeStr.equals("00:00:00")){
                    layoutTime.setVisibility(View.GONE);
                }else{
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                // The export icons switch to the set for the reading tab; the plain-tab listener
                // swaps in the alternate set.
                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);

            }
        });

        // Plain tab: sets tabIndex to 1 and re-lays the passage without answer markers or exam
        // marks, and hides the side panel, word list and time row.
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

                tabIndex=1;
                fillPContent();
                layoutRight.setVisibility(View.GONE);
                layoutWordBottom.setVisibility(View.GONE);
                layoutTime.setVisibility(View.GONE);

                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);


            }
        });

        // Save button: the CommentAppUtil gate may stop the save for the current tab. Otherwise it
        // renders the cache layout as it is now drawn, writes it and inserts it into the gallery.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType2Activity.this, tabIndex)) {
                    return;
                }
                Bitmap shareBitmap = createBitmap(findViewById(R.id.layout_cache));
                saveImageToGallery(ExamShareNewType2Activity.this, shareBitmap, "share",true);
                ToastUtil.toast(ExamShareNewType2Activity.this, "图片已保存到相册");
            }
        });

        // Opens the rendered card as a one-page PDF shared through the system chooser, after the
        // same gate as saving.
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareNewType2Activity.this,tabIndex)) {
                    return;
                }
                Bitmap shareBitmap = createBitmap(findViewById(R.id.layout_cache));

                createPdf(shareBitmap);

            }
        });
        // Moments share (flag 1). The image is first saved so shareToWx has a file to rewrite and
        // expose by a content URI.
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType2Activity.this, tabIndex)) {
                    return;
                }
                Bitmap shareBitmap = createBitmap(findViewById(R.id.layout_cache));
                String saveFile = saveImageToGallery(ExamShareNewType2Activity.this, shareBitmap, "share",true);
                shareToWx(saveFile, shareBitmap, 1);
            }
        });
        // Chat share (flag 2), otherwise identical to the Moments share button.
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareNewType2Activity.this, tabIndex)) {
                    return;
                }

                Bitmap shareBitmap = createBitmap(findViewById(R.id.layout_cache));
                String saveFile = saveImageToGallery(ExamShareNewType2Activity.this, shareBitmap, "share",true);
                shareToWx(saveFile, shareBitmap, 2);
            }
        });

        // The extras bundle and its "time" key must be present; a missing value fails on the
        // equals call below.
        timeStr = getIntent().getExtras().getString("time");

        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }

    }

    /**
     * Renders the view at its current measured size, so it must already be laid out; a zero width
     * or height returns null. ARGB_8888 takes four bytes per pixel, so a 2000 by 1200 card needs
     * about 9.6 MB.
     */
    public Bitmap createBitmap(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } else {
            return null;
        }

    }
    /**
     * Builds a one-page PDF whose page size equals the bitmap's pixel size. It paints the page
     * white, draws the bitmap at the origin, writes share.pdf under the app's external files
     * "share" folder, then hands the file to openFile.
     */
    private void createPdf(Bitmap mBitmap){

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();

        DisplayMetrics  dm  = new  DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);


        PdfDocument document = new PdfDocument();
        // Page number 1; the PDF has exactly this one page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mBitmap.getWidth(), mBitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        document.finishPage(page);

        String filePath = getExternalFilesDir(null).getAbsolutePath()+"/share/";
        File targetPdf = new File(filePath);
        if (!targetPdf.exists()) {
            targetPdf.mkdirs();//先创建文件夹
        }
        // The fixed name means each export overwrites the previous PDF.
        File mfile0 = new File(filePath+"share.pdf");
        if(!mfile0.exists()){
            Log.e(TAG, "saveImageToGallery:文件不存在 " + mfile0.getPath() );
            try {
                mfile0.createNewFile();//再创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(mfile0.getAbsolutePath());
        // On a write failure the document is closed and the method returns without opening
        // anything; on success it is closed after the stream has been written.
        try (FileOutputStream out = new FileOutputStream(mfile0)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }

        document.close();

        openFile(this,mfile0);
    }

      /**
       * Shares the file through the FileProvider authority "<package>.fileprovider", which must
       * cover the app's external files "share" path. The MIME type comes from the content
       * resolver, and the read grant lets the receiving app open the URI.
       */
      public void openFile(Context context, File file){
        try {
            Uri photoURI = FileProvider.getUriForFile(context,getApplicationContext().getPackageName() + ".fileprovider",file);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(photoURI, context.getContentResolver().getType(photoURI));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM,photoURI);
            startActivity(Intent.createChooser(shareIntent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context,"sorry附件不能打开，请下载相关软件！");
        }
    }
     
     
    /**
     * Bound to the guide button through the onclick annotation; opens ImgArticleActivity with
     * fixed id and type extras.
     */
    @ViewAnnotation(onclick = R.id.btn_share_zhinan)
    public void openImgArticle(View view){
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id","6");
        intent.putExtra("type","msg");
        startActivity(intent);
    }

    /**
     * 分享到微信
     *
     * @param bitmap
     * @param flag   1 朋友圈 2 好友会话
     */
    private void shareToWx(String saveFile, Bitmap bitmap, int flag) {

        // imagePath receives a content URI string, not a file path, because
        // dealAndroid11FileWechat rewrites the file and grants WeChat read access to it; a null
        // return leaves imagePath null.
        WXImageObject imgObj = new WXImageObject();
        imgObj.imagePath = dealAndroid11FileWechat(ExamShareNewType2Activity.this, bitmap, new File(saveFile));

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is a fixed 150 by 150 scale of the full card. The source bitmap is
        // recycled right after, so callers must not draw it again.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // Any flag other than 1 sends to a chat session.
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);
    }

    //微信分享 适配android11
    public String dealAndroid11FileWechat(Context context, Bitmap mBitmap, File mfile) {
        if (mBitmap == null) {
            return null;
        }

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mfile));
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);//将bitmap压缩写入到destFile路径中
            bos.flush();
            bos.close();
            return getWeiChartFileUri(context, mfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null unless the file exists. Otherwise it turns the file into a FileProvider URI and
     * grants the WeChat package read permission, since on newer Android versions the receiving app
     * cannot read another app's private file path.
     */
    public String getWeiChartFileUri(Context context, File image) {
        if (image != null && image.exists()) {
            Uri path = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",//对应file_paths里的路径
                    image
            );
            // 兼容android 11版本获取文件
            String weCharPackage = "com.tencent.mm";
            context.grantUriPermission(weCharPackage, path,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return path.toString();
        }
        return null;
    }

    /**
     * Prefixes the current millisecond time with the type, for example "img" at 1700000000000
     * gives "img1700000000000", so each request gets a distinct transaction id unless two are
     * built in the same millisecond.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * getData 获取数据
     */
    private void getData() {

        // Stored in the field for getExamNote and the mark lookups; the request is keyed by it.
        pid = getIntent().getExtras().getString("pid");

        // 获取数据
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        // Only a "success" of 1 stores the data and builds the screen; any other value shows the
        // server "msg". Parse errors are only printed, leaving the screen empty.
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, (resultData) -> {
            try {
                int success = resultData.getInt("success");
                if (success == 1) {
                    mData = resultData.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(this, resultData.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Fills the note box with the saved note in dark text, or with a grey prompt when the server
     * reports no note. It depends on pid already set by getData.
     */
    public void getExamNote() {
        // 笔记查询
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, (resultData) -> {
            try {
                TextView textView = findViewById(R.id.tv_exam_note);
                int success = resultData.getInt("success");
                if (success == 1) {
                    JSONObject data = resultData.getJSONObject("data");
                    String note = data.getString("note");
                    textView.setText(note);
                    textView.setTextColor(Color.parseColor("#272625"));
                } else {

                    textView.setText("请写下你本篇文章的精读感受吧~");
                    textView.setTextColor(Color.parseColor("#A4A4A4"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * setViewData 设置数据
     */
    private void setViewData() {
        // The header combines the "enType" and "year" extras with the title, e.g. "英语一", "2020"
        // and "Text 1" give "英语一 2020年 Text 1".
        Bundle bundle = getIntent().getExtras();
        String type = bundle.getString("enType");
        String year = bundle.getString("year");

        try {
            //设置标题
            String title = mData.getString("title");
            tvTitle.setText(type + " " + year + "年" + " " + title);
            //句子划线数量
            int setence = mData.getInt("juzinum");
            //单词标注数量
            int word = mData.getInt("cinum");
            //文章来源
            String source = mData.getString("source");

            tvSentenceNum.setText(String.valueOf(setence));
            tvWordNum.setText(String.valueOf(word));
            tvSource.setText(source);


            // Any missing key in this block aborts the whole setup, so no word list, questions or
            // passage are built.
            markList = mData.getJSONArray("marklist");


            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Groups are created from the untrimmed paragraph count, so group i is "第(i+1)段" and
            // the last is the question area. With 6 paragraphs there are 7 groups.
            for(int i=0;i<paragraphs.length();i++){
                JSONObject collectWordContent= new JSONObject();
                collectWordContent.put("title","第"+(i+1)+"段");
                JSONArray jsonArray1 = new JSONArray();

                collectWordContent.put("list",jsonArray1);
                mCollectWordList.add(collectWordContent);
            }
            JSONObject collectWordContent= new JSONObject();
            collectWordContent.put("title","题目区");
            JSONArray jsonArray1 = new JSONArray();
            collectWordContent.put("list",jsonArray1);
            mCollectWordList.add(collectWordContent);

            // A null or 0 duan_id goes to the question-area group. Other values are one-based
            // paragraph numbers, e.g. duan_id 3 lands in group index 2, and duan_id 7 with 6
            // paragraphs lands in the question area. Values past the group count are dropped.
            for(int i=0;i<collectWordJSONArray.length();i++){
                JSONObject object = collectWordJSONArray.getJSONObject(i);
                int duanId;
                if(object.isNull("duan_id")){
                    duanId=0;
                }else{
                    duanId= object.getInt("duan_id");
                }
                if(duanId==0){
                    mCollectWordList.get(mCollectWordList.size()-1).getJSONArray("list").put(object);
                }else{
                    duanId--;
                    if(duanId<mCollectWordList.size()){
                        mCollectWordList.get(duanId).getJSONArray("list").put(object);
                    }
                }
            }

            // Walks backwards so removing an empty group does not shift the indexes still to be
            // checked.
            for(int i=mCollectWordList.size()-1;i>=0;i--){
                int length = mCollectWordList.get(i).getJSONArray("list").length();
                if(length==0){
                    mCollectWordList.remove(i);
                }
            }

            mWordShareAdapter = new WordShareAdapter(this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            //题目列表
            JSONArray tm = mData.getJSONArray("tm");
            for (int i = 0; i < tm.length(); i++) {
                JSONObject subject = tm.getJSONObject(i);
                mSubjectList.add(subject);
            }

            // The first layout happens only after all three data sets are in place.
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the passage and the side panels for the current tabIndex. It is a no-op until
     * setViewData has stored paragraphs and markList.
     */
    private void fillPContent() {
        if (paragraphs == null || markList == null) {
            return;
        }
        // Posted so the work runs after layoutP has been measured; the width read inside is the
        // line width used for wrapping.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                // Old views are removed in the same posted runnable that adds the new ones.
                layoutP.removeAllViews();
                int width = layoutP.getWidth() ;
                Paint paint = new Paint();
                // Text size matches the size TextSelectView draws with, so measured widths line up
                // with the rendered words.
                paint.setTextSize(DensityUtil.dpToPx(ExamShareNewType2Activity.this, CommentAppUtil.fontSize(ExamShareNewType2Activity.this)));


                List<CollectWordOuterView> paragraphViewList=new ArrayList<>();

                //去掉末尾的五个段落，只去一次
                if (!paragraphsTrimmed) {
                    paragraphs.remove(paragraphs.length()-1);
                    paragraphs.remove(paragraphs.length()-1);
                    paragraphs.remove(paragraphs.length()-1);
                    paragraphs.remove(paragraphs.length()-1);
                    paragraphs.remove(paragraphs.length()-1);
                    paragraphsTrimmed = true;
                }

                for (int i = 0; i < paragraphs.length(); i++) {

                    // One collapsible note container per paragraph, titled by its one-based
                    // number. It is created even if the paragraph's JSON fails below, so container
                    // index p-1 always matches paragraph p.
                    CollectWordOuterView collectWordOuterView1= new CollectWordOuterView(ExamShareNewType2Activity.this);
                    collectWordOuterView1.setExpand(true);
                    collectWordOuterView1.setData("第"+(i+1)+"段");
                    paragraphViewList.add(collectWordOuterView1);

                    try {
                        JSONObject paragraphContent = paragraphs.getJSONObject(i).getJSONObject("econt");
                        JSONArray cont = paragraphContent.getJSONArray("cont");

                        List<WordLine> lineList = new ArrayList<>();
                        List<Word> lineWordSet = new ArrayList<>();

                        int singleLineHeight = DensityUtil.lineHeight(ExamShareNewType2Activity.this);
                        int pViewHeight = singleLineHeight;

                        WordLine wordLine = new WordLine();
                        float currentWidth = 0;

                        for (int j = 0; j < cont.length(); j++) {
                            JSONObject charObj = cont.getJSONObject(j);
                            int state = charObj.getInt("state");
                            // State 4 entries are never shown in either tab.
                            if (state == 4) {
                                continue;
                            }
                            Word word = new Word();

                            // In the plain tab, type-3 entries are dropped except at position 0,
                            // where four spaces keep the paragraph indent.
                            if(tabIndex==1&&charObj.getInt("state") == 3){
                                if(j==0){
                                    word.text = "    ";
                                }else{
                                    continue;
                                }
                            }else {
                                word.text = charObj.getString("name");
                            }
                            word.pIndex = i;
                            // index keeps the position in the raw cont array, skipped entries
                            // included, because the mark tags are built from that position.
                            word.index = j;
                            word.sentenceIndex = charObj.getInt("juxu");
                            word.isCollect = charObj.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = charObj.getInt("state");


                            // Type-3 entries get a fixed 30dp slot; other words are measured text
                            // plus 20px of spacing.
                            if (word.wordType == 3) {
                                word.width = DensityUtil.dpToPx(ExamShareNewType2Activity.this, 30);
                            } else {
                                word.width = paint.measureText(word.text) + 20;
                            }
                            word.isNote = isNote(word, markList, pid);
                            word.isMark = isMark(word, markList, pid);

                            lineWordSet.add(word);

                            // Greedy wrap: if the word would overflow, the current line is closed
                            // and j is stepped back so the same entry is rebuilt first on a fresh
                            // line. A word wider than the whole line is kept on the current line,
                            // since re-processing it would never fit. Example: width 300 with 280
                            // used and a 40px word closes the line.
                            if (currentWidth + word.width > width && word.width < width) {
                                pViewHeight = pViewHeight + singleLineHeight;
                                lineWordSet.remove(lineWordSet.size() - 1);
                                j = j - 1;
                                wordLine.wordsData.addAll(lineWordSet);
                                lineWordSet.clear();
                                lineList.add(wordLine);
                                wordLine = new WordLine();
                                currentWidth = 0;
                            } else {
                                currentWidth = currentWidth + word.width;
                            }

                        }

                        // Flushes the last partial line; a paragraph with no visible words adds no
                        // line.
                        if (lineWordSet.size() > 0) {
                            wordLine.wordsData.addAll(lineWordSet);
                            lineWordSet.clear();
                            lineList.add(wordLine);
                        }


                        TextSelectView textView = new TextSelectView(ExamShareNewType2Activity.this);
                        textView.setLinesData(lineList);
                        textView.setIndex(i);
                        textView.setChapterMode(1);
                        textView.setEvent(false);
                        textView.setExMark(tabIndex==0);
                        // Height is one line per wrapped line (pViewHeight starts at one line and
                        // grows per break) plus one extra line of bottom space.
                        textView.setLayoutParams(new LinearLayout.LayoutParams(width,pViewHeight+ singleLineHeight));
                        layoutP.addView(textView);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The question-area container is always last, which the note routing below relies
                // on for notes without a paragraph.
                CollectWordOuterView collectWordOuterView1= new CollectWordOuterView(ExamShareNewType2Activity.this);
                collectWordOuterView1.setExpand(true);
                collectWordOuterView1.setData("题目区");
                paragraphViewList.add(collectWordOuterView1);

                layoutReadNote.removeAllViews();
                for(int i=0;i<paragraphViewList.size();i++){
                    layoutReadNote.addView(paragraphViewList.get(i));
                }
                // count is reloaded per paragraph from noteCounts, so numbering restarts for each
                // paragraph.
                int count=1;
                Map<Integer, Integer> noteCounts = new HashMap<>();
                try {
                    //替换感受面板
                    for (int i = 0; i < markList.length(); i++) {
                        JSONObject jsonObject = markList.getJSONObject(i);
                        // Only integer marktype 4 entries become note panels; the same check in
                        // isNote and isMark keeps the underlines consistent with the panels.
                        if (jsonObject.get("marktype") instanceof Integer) {
                            int marktype = jsonObject.getInt("marktype");
                            if (marktype == 4) {
                                CollectWordView collectWordView = new CollectWordView(ExamShareNewType2Activity.this);
                                collectWordView.setData(jsonObject, 2);
                                String duan = jsonObject.getString("duan");
                                int p=0;
                                // duan text such as "3段" is parsed up to "段". The first note in
                                // paragraph 3 is titled "笔记 3-1", the next "笔记 3-2".
                                if (duan.contains("段")) {
                                    int index = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                                    Integer next = noteCounts.get(index);
                                    count = next == null ? 1 : next;
                                    collectWordView.setNoteTitle("笔记 " + index + "-" + count);

                                    p=index;
                                    count++;
                                    noteCounts.put(index, count);
                                } else {

                                    // Notes without a paragraph number go to the question-area
                                    // container.
                                    collectWordView.setNoteTitle("笔记");
                                    CollectWordOuterView collectWordOuterView = paragraphViewList.get(paragraphViewList.size()-1);
                                    collectWordOuterView.addInnerView(collectWordView);
                                    p=0;
                                }
                                // p is one-based; p-1 equal to the paragraph count reaches the
                                // question-area container, and higher values are dropped.
                                if (p != 0&&p-1<paragraphViewList.size()) {
                                    CollectWordOuterView collectWordOuterView = paragraphViewList.get(p-1);
                                    collectWordOuterView.addInnerView(collectWordView);
                                }
                            }
                        }
                    }


                    //选项及题目
                    showNewTypes2Options(width);
                    // Fills fixed views in the layout, so these run on every re-layout to pick up
                    // the new tabIndex.
                    addSubjectViewNewTypes2();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }
    /**
     * Builds the seven option rows A to G of the first question. The width passed in is the
     * passage width, reduced by 190dp for the option column.
     */
    private void showNewTypes2Options(int width) {

        try {
            // Needs at least one question with "id" and at least seven entries in daan.xx. A
            // missing one throws JSONException before any option view is touched, so either all
            // seven rows are filled or none.
            JSONObject tmObject = mSubjectList.get(0);
            tmObject.getInt("id");
            JSONObject daan = tmObject.getJSONObject("daan");
            JSONArray xxJsonArray = daan.getJSONArray("xx");
            JSONObject A = xxJsonArray.getJSONObject(0);
            // Each row reads "[name] subject", e.g. name "A" and subject "is good" give "[A] is
            // good"; getWordLine splits this on spaces, so "[A]" becomes word 0.
            String xx_A = "[" + A.getString("name") + "] ";
            String optionA = xx_A + A.getString("subject");
            JSONObject B = xxJsonArray.getJSONObject(1);
            String xx_B = "[" + B.getString("name") + "] ";
            String optionB = xx_B + B.getString("subject");
            JSONObject C = xxJsonArray.getJSONObject(2);
            String xx_C = "[" + C.getString("name") + "] ";
            String optionC = xx_C + C.getString("subject");
            JSONObject D = xxJsonArray.getJSONObject(3);
            String xx_D = "[" + D.getString("name") + "] ";
            String optionD = xx_D + D.getString("subject");
            JSONObject E = xxJsonArray.getJSONObject(4);
            String xx_E = "[" + E.getString("name") + "] ";
            String optionE = xx_E + E.getString("subject");
            JSONObject F = xxJsonArray.getJSONObject(5);
            String xx_F = "[" + F.getString("name") + "] ";
            String optionF = xx_F + F.getString("subject");
            JSONObject G = xxJsonArray.getJSONObject(6);
            String xx_G = "[" + G.getString("name") + "] ";
            String optionG = xx_G + G.getString("subject");


            //选项列表
            TextSelectView textTM_NT2_A = findViewById(R.id.tv_option_nt2_1);
            TextSelectView textTM_NT2_B = findViewById(R.id.tv_option_nt2_2);
            TextSelectView textTM_NT2_C = findViewById(R.id.tv_option_nt2_3);
            TextSelectView textTM_NT2_D = findViewById(R.id.tv_option_nt2_4);
            TextSelectView textTM_NT2_E = findViewById(R.id.tv_option_nt2_5);
            TextSelectView textTM_NT2_F = findViewById(R.id.tv_option_nt2_6);
            TextSelectView textTM_NT2_G = findViewById(R.id.tv_option_nt2_7);

            width = width-DensityUtil.dpToPx(this, 190);
            // Sentence indexes 11 to 17 mark options A to G; getWordLine subtracts 11 to get the
            // letter that isCollect compares against, and uses the index as the word type in mark
            // tags.
            SelectTextParam temp = getWordLine(0, tmObject.getInt("id"), optionA, 11,width, tmObject.getInt("num"),"A");
            textTM_NT2_A.setLinesData(temp.lineList);
            textTM_NT2_A.setLayoutParams(new LinearLayout.LayoutParams(width, temp.height));
            textTM_NT2_A.invalidate();
            // The remaining six rows reuse this reduced width.
            int finalWidth = width;
            textTM_NT2_A.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {
                }
            });

            SelectTextParam temp1 = getWordLine(0, tmObject.getInt("id"), optionB, 12, finalWidth, tmObject.getInt("num"),"B");
            textTM_NT2_B.setLinesData(temp1.lineList);
            textTM_NT2_B.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp1.height));
            textTM_NT2_B.invalidate();
            textTM_NT2_B.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });

            SelectTextParam temp2 = getWordLine(0, tmObject.getInt("id"), optionC, 13, finalWidth, tmObject.getInt("num"),"C");
            textTM_NT2_C.setLinesData(temp2.lineList);
            textTM_NT2_C.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp2.height));
            textTM_NT2_C.invalidate();
            textTM_NT2_C.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });

            SelectTextParam temp3 = getWordLine(0, tmObject.getInt("id"), optionD, 14, finalWidth, tmObject.getInt("num"),"D");
            textTM_NT2_D.setLinesData(temp3.lineList);
            textTM_NT2_D.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp3.height));
            textTM_NT2_D.invalidate();
            textTM_NT2_D.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });

            SelectTextParam temp4 = getWordLine(0, tmObject.getInt("id"), optionE, 15, finalWidth, tmObject.getInt("num"),"E");
            textTM_NT2_E.setLinesData(temp4.lineList);
            textTM_NT2_E.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp4.height));
            textTM_NT2_E.invalidate();
            textTM_NT2_E.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });

            SelectTextParam temp5 = getWordLine(0, tmObject.getInt("id"), optionF, 16, finalWidth, tmObject.getInt("num"),"F");
            textTM_NT2_F.setLinesData(temp5.lineList);
            textTM_NT2_F.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp5.height));
            textTM_NT2_F.invalidate();
            textTM_NT2_F.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });

            SelectTextParam temp6 = getWordLine(0, tmObject.getInt("id"), optionG, 17, finalWidth, tmObject.getInt("num"),"G");
            textTM_NT2_G.setLinesData(temp6.lineList);
            textTM_NT2_G.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, temp6.height));
            textTM_NT2_G.invalidate();
            textTM_NT2_G.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the five fixed question-stem views from mSubjectList entries 0 to 4, each 110dp wide
     * and wrapped by getWordLine. The list must hold at least five questions. pIndex equals the
     * list position so the answer marker reads the right question.
     */
    private void addSubjectViewNewTypes2() throws JSONException {
        int width = DensityUtil.dpToPx(this, 110);
        TextSelectView textView = findViewById(R.id.tv_subject_nt2_1);
        JSONObject object = mSubjectList.get(0);

        String questionSubject = getTigan(object);
        // Only the first stem gets its number prefix in the plain tab; in the reading tab
        // getWordLine adds a leading marker to every stem instead.
        if (tabIndex == 1) {
            questionSubject = object.getInt("num") + "." + questionSubject;
        }
        // Sentence index 10 maps to letter "" in getWordLine, so stem words only match collected
        // entries whose option is empty.
        SelectTextParam temp = getWordLine(0, object.getInt("id"), questionSubject, 10, width, object.getInt("num"),null);
        textView.setLinesData(temp.lineList);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, temp.height));
        textView.setChapterMode(1);
        textView.setEvent(false);
        textView.setExMark(tabIndex==0);
        textView.invalidate();
        textView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

            }

        });
        // All five stems share index 100.
        textView.setIndex(100);


        TextSelectView textView2 = findViewById(R.id.tv_subject_nt2_2);
        JSONObject object2 = mSubjectList.get(1);
        String questionSubject2 = getTigan(object2);
        SelectTextParam temp2 = getWordLine(1, object2.getInt("id"), questionSubject2, 10, width, object2.getInt("num"),null);
        textView2.setLinesData(temp2.lineList);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(width, temp2.height));
        textView2.setChapterMode(1);
        textView2.setEvent(false);
        textView2.setExMark(tabIndex==0);
        textView2.invalidate();
        textView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

            }

        });
        textView2.setIndex(100);


        TextSelectView textView3 = findViewById(R.id.tv_subject_nt2_3);
        JSONObject object3 = mSubjectList.get(2);
        String questionSubject3 = getTigan(object3);
        SelectTextParam temp3 = getWordLine(2, object3.getInt("id"), questionSubject3, 10, width, object3.getInt("num"),null);
        textView3.setLinesData(temp3.lineList);
        textView3.setLayoutParams(new LinearLayout.LayoutParams(width, temp3.height));
        textView3.setChapterMode(1);
        textView3.setEvent(false);
        textView3.setExMark(tabIndex==0);
        textView3.invalidate();
        textView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

            }

        });
        textView3.setIndex(100);


        TextSelectView textView4 = findViewById(R.id.tv_subject_nt2_4);
        JSONObject object4 = mSubjectList.get(3);
        String questionSubject4 = getTigan(object4);
        SelectTextParam temp4 = getWordLine(3, object4.getInt("id"), questionSubject4, 10, width, object4.getInt("num"),null);
        textView4.setLinesData(temp4.lineList);
        textView4.setLayoutParams(new LinearLayout.LayoutParams(width, temp4.height));
        textView4.setChapterMode(1);
        textView4.setEvent(false);
        textView4.setExMark(tabIndex==0);
        textView4.invalidate();
        textView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

            }

        });
        textView4.setIndex(100);


        TextSelectView textView5 = findViewById(R.id.tv_subject_nt2_5);
        JSONObject object5 = mSubjectList.get(4);
        String questionSubject5 = getTigan(object5);
        SelectTextParam temp5 = getWordLine(4, object5.getInt("id"), questionSubject5, 10, width, object5.getInt("num"),null);
        textView5.setLinesData(temp5.lineList);
        textView5.setLayoutParams(new LinearLayout.LayoutParams(width, temp5.height));
        textView5.setChapterMode(1);
        textView5.setEvent(false);
        textView5.setExMark(tabIndex==0);
        textView5.invalidate();
        textView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventType, float drawY, float startX, float endX, float lineHeight, List<Word> wordSet) {

            }

        });
        textView5.setIndex(100);

    }

    // 题干中全角左括号之前的部分
    private String getTigan(JSONObject object) {
        String questionSubject = null;
        try {
            questionSubject = object.getString("tigan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionSubject.substring(0, questionSubject.indexOf("（"));
    }


    /**
     * Splits text on single spaces and greedy-wraps the words into lines of contentWidth,
     * returning the lines and a height of one line per wrapped line. In the reading tab a stem,
     * which has answer null, gets a leading 30dp marker word.
     */
    private SelectTextParam getWordLine(int pIndex, int sentenceXTM_ID, String text, int sentenceindex, int contentWidth, int tmNum,String answer) throws JSONException {

        List<WordLine> lineList = new ArrayList<>();

        List<Word> lineWordSet = new ArrayList<>();
        int singleLineHeight = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();


        String questionSubject = text;
        String[] stringArray = questionSubject.split(" ");

        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(ExamShareNewType2Activity.this, CommentAppUtil.fontSize(this)));

        // The marker shows the question number when unanswered, or the user's answer letter when
        // answered; isRight lets the view tell right from wrong.
        if(answer == null && tabIndex==0){
            Word pointWord = new Word();

            pointWord.isRight=isRight(pIndex);
            pointWord.isAnswer=isAnswer(pIndex);

            if(!pointWord.isAnswer){
                pointWord.text = String.valueOf(tmNum);
            }else{
                // user_answer is a zero-based index in string form, e.g. "4" shows "E".
                int value = Integer.valueOf(mSubjectList.get(pIndex).getString("user_answer"));
                pointWord.text = num2CharNewType(value);
            }

            pointWord.pIndex=pIndex;
            pointWord.index=-1;
            pointWord.isCollect=false;
            pointWord.isPoint=false;
            // Word type 22 marks the answer marker word itself.
            pointWord.wordType=22;
            pointWord.width=DensityUtil.dpToPx(this, 30);
            pointWord.isNote=false;
            pointWord.isMark=false;
            lineWordSet.add(pointWord);
        }

        int viewHeight = singleLineHeight;
        float currentWidth = 0;

        for (int i = 0; i < stringArray.length; i++) {

            String chars = stringArray[i];

            Word word = new Word();

            word.text = chars;


            word.pIndex = pIndex;

            word.index = i;

            // Options pass sentence indexes 11 to 17, giving letters A to G; stems pass 10, giving
            // "".
            word.isCollect = isCollect(sentenceXTM_ID, num2CharNewType(sentenceindex-11), i);

            word.isPoint = false;

            word.wordType = sentenceindex;

            // Measured width plus 20px spacing, the same rule the passage layout uses.
            word.width = paint.measureText(word.text) + 20 ;

            word.tmNum=tmNum;

            word.option=answer;

            try {
                word.isNote = isNote(word, markList, pid);
                word.isMark = isMark(word, markList, pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            lineWordSet.add(word);

            // Same wrap rule as the passage: an overflowing word is retried on a new line, and a
            // word wider than contentWidth stays on the current line.
            if (currentWidth + word.width > contentWidth && word.width < contentWidth) {
                viewHeight = viewHeight + singleLineHeight;
                lineWordSet.remove(lineWordSet.size() - 1);
                i = i - 1;
                wordLine.wordsData.addAll(lineWordSet);
                lineWordSet.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();
                currentWidth = 0;
            } else {
                currentWidth = currentWidth + word.width;
            }
        }
        if (lineWordSet.size() > 0) {
            wordLine.wordsData.addAll(lineWordSet);
            lineWordSet.clear();
            lineList.add(wordLine);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        // No extra padding line here, unlike the passage views.
        param.height = viewHeight;
        return param;
    }

    /**
     * user_answer is zero-based and daan.zhengque is one-based, so "2" matches zhengque 3. A null
     * answer or a missing key gives false.
     */
    private boolean isRight(int index){
        try {
            JSONObject object = mSubjectList.get(index);
            if (object.isNull("user_answer")) {
                return false;
            } else {
                int value = Integer.valueOf(object.getString("user_answer"));
                if ((value+1) == object.getJSONObject("daan").getInt("zhengque")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True whenever user_answer exists and is not JSON null.
     */
    private boolean isAnswer(int index){
            JSONObject object = mSubjectList.get(index);
            if (object.isNull("user_answer")) {
                return false;
            }
            return true;
    }
    /**
     * True when a collected entry has the same xtm_id (null counts as 0), the same option letter
     * and the same word position. Entries with a null windex never match. A missing "option" key
     * stops the scan and returns false.
     */
    private boolean isCollect(int sentenceXTM_ID, String option, int windex) {

        try {
            for (int i = 0; i < collectWordJSONArray.length(); i++) {

                JSONObject mOption = collectWordJSONArray.getJSONObject(i);

                int xtm_id;
                if(mOption.isNull("xtm_id")){
                    xtm_id=0;
                }else{
                    xtm_id=  mOption.getInt("xtm_id");
                }
                String optionTemp = mOption.getString("option");
                if(!mOption.isNull("windex")){
                    int windexTemp = mOption.getInt("windex");
                    if ((sentenceXTM_ID == xtm_id&&option.equals(optionTemp)) ) {
                        if(windex==windexTemp){
                            return true;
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
     * isNote 判断是否是笔记
     *
     * @param word
     * @param markList
     * @param pid
     * @return
     * @throws JSONException
     */
    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        // Tag format is pid_paragraph_index_text_type, e.g. "12_0_5_word_1"; it must match the
        // tags the marking screen stored in tagtext.
        String tag = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject jsonObject = markList.getJSONObject(i);
            int marktype;
            if (jsonObject.get("marktype") instanceof Integer) {
                marktype = jsonObject.getInt("marktype");
                String tagtext = jsonObject.getString("tagtext");
                if (marktype == 4) {
                    // Matches only where the tag is followed by the "&,&" separator inside tagtext
                    // itself.
                    if (tagtext.contains(tag + "&,&")) {

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断是否有笔记以外的标记
     *
     * @param word
     * @param markList
     * @param pid
     * @return
     * @throws JSONException
     */
    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        // Same tag format as isNote; only the marktype test and the separator handling differ.
        String tag = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < markList.length(); i++) {
            JSONObject jsonObject = markList.getJSONObject(i);
            int marktype;
            if (jsonObject.get("marktype") instanceof Integer) {
                marktype = jsonObject.getInt("marktype");
                String tagtext = jsonObject.getString("tagtext");
                if (marktype != 4) {
                    // Any mark type other than 4 counts when the key occurs as a whole tag in tagtext.
                    if ((tagtext + "&,&").contains(tag + "&,&")) {

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * closeAct 关闭
     *
     * @param v
     */
    @ViewAnnotation(onclick = R.id.btn_close_info)
    public void closeAct(View v) {
        // Bound to the close button through the onclick annotation.
        this.finish();
    }

    // 将页面生成图片
    public String captureWebView(Context context, ViewGroup mWebView, String fileName) {
        mWebView.setDrawingCacheEnabled(true);
        mWebView.buildDrawingCache();
        Bitmap webViewBitmap = Bitmap.createBitmap(mWebView.getMeasuredWidth(), mWebView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(webViewBitmap);
        Paint paint = new Paint();
        int iHeight = webViewBitmap.getHeight();
        canvas.drawBitmap(webViewBitmap, 0, iHeight, paint);
        mWebView.draw(canvas);

        if (webViewBitmap != null) {
            return saveImageToGallery(context, webViewBitmap, fileName,false);
        } else {
            ToastUtil.toast(this, "出错啦!");
            return "";
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to fileName under the app's external files "share"
     * folder, replacing any earlier file. With flag true it also inserts a gallery copy and
     * broadcasts a media scan. It returns "" only when the gallery insert throws
     * FileNotFoundException; otherwise it returns the file path, even after a failed write.
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String fileName, boolean flag) {
        String filePath = getExternalFilesDir(null).getAbsolutePath()+"/share/";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();//先创建文件夹
        }
        File mfile = new File(filePath+fileName);
        if(!mfile.exists()){
            Log.e(TAG, "saveImageToGallery:文件不存在 " + mfile.getPath() );
            try {
                mfile.createNewFile();//再创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mfile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: "+e.toString() );
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: "+e.toString() );
            e.printStackTrace();
        }
        if (flag) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), mfile.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: "+e.toString() );
                e.printStackTrace();
                return "";
            }
            // Scan request for the private copy's path; the gallery entry itself comes from
            // insertImage above.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mfile.getAbsolutePath())));
        }
        return mfile.getPath();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the LoadingDialog on leaving the screen; the dialog is reached through a static
        // call, not a field of this activity.
        LoadingDialog.destroy();
    }

    /**
     * Maps a zero-based option index to its letter, 0 to "A" through 6 to "G". Any other value,
     * such as the -1 from a stem's sentence index 10, gives "".
     */
    private String num2CharNewType(int num) {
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
