/*
 * Shows a landscape, read-only share view of one exam passage. It fetches the passage, its
 * questions, marks and collected words for the pid passed in the intent, lays the paragraph words
 * out into lines itself, and groups notes and collected words by paragraph. Two tabs switch
 * between a detailed reading layout (tabIndex 0) and a simple one (tabIndex 1), and each switch
 * rebuilds the paragraph views. The save, open-with and WeChat buttons all render the layout_cache
 * view into one bitmap, write it as a JPEG or a one-page PDF under the app's external "share"
 * directory, and then hand that file on.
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
import cn.li4.zhentibanlv.adapter.SubjectShareAdapter;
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

@ViewAnnotation(layoutId = R.layout.activity_exam_share)
public class ExamShareActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_tab_read)
    private LinearLayout btnTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_read)
    private TextView tvTabRead;
    @ViewAnnotation(viewId = R.id.tv_tab_simple)
    private TextView tvTabSimple;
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
    @ViewAnnotation(viewId = R.id.tv_share_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_num_share)
    private TextView tvSentenceNum;
    @ViewAnnotation(viewId = R.id.tv_word_num_share)
    private TextView tvWordNum;
    @ViewAnnotation(viewId = R.id.tv_source_share)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.layout_subject)
    private NoScrollListView mNoScrollListView;
    @ViewAnnotation(viewId = R.id.list_view_share_words)
    private NoScrollListView mWordListView;
    @ViewAnnotation(viewId = R.id.layout_word_bottom)
    private LinearLayout layoutWordBottom;
    @ViewAnnotation(viewId = R.id.layout_right)
    private LinearLayout layoutRight;
    @ViewAnnotation(viewId = R.id.tv_answer_time_share)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.layout_answer_time_share)
    private LinearLayout layoutTime;
    @ViewAnnotation(viewId = R.id.layout_read_note)
    private LinearLayout layoutReadNote;

    @ViewAnnotation(viewId = R.id.img_vip1)
    private ImageView imgVip1;
    @ViewAnnotation(viewId = R.id.img_vip2)
    private ImageView imgVip2;

    /**
     * The "data" object of the backtm_new response. It stays null until that request returns
     * success 1, and setViewData reads every field from it.
     */
    private JSONObject mData;

    /**
     * Passage id taken from the intent in getData. It is sent as "id" and "pzid", passed with the
     * upload, and forms the first part of every mark key built in isNote and isMark.
     */
    private String pid;

    /**
     * Collected-word groups for WordShareAdapter: one group per paragraph, then a trailing
     * question-area group. Groups that end up with an empty "list" are removed before the adapter
     * sees them.
     */
    private List<JSONObject> mCollectWordList = new ArrayList<>();

    private SubjectShareAdapter mSubjectShareAdapter;
    private WordShareAdapter mWordShareAdapter;
    /**
     * The same list instance is handed to mSubjectShareAdapter, so setViewData only adds to it and
     * calls notifyDataSetChanged rather than building a new adapter.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    /**
     * Answer time from the intent. The value "00:00:00" hides the time row; any other value is
     * shown as is.
     */
    private String timeStr;

    /**
     * 0 is the reading tab and 1 the simple tab. fillPContent reads it when its posted runnable
     * runs, and the CommentAppUtil checks before saving or sharing receive it.
     */
    private int tabIndex = 0;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so the see-through status bar with layout
        // behind it is applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // initView uses the annotated view fields right after this call, so the injection has to
        // stay before initView.
        AnnotationUtils.injectActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // initView must run first: it creates mSubjectShareAdapter, which setViewData later
        // notifies, and it reads timeStr. getData then sets pid before it sends its request, and
        // getExamNote sends that pid, so the two calls cannot swap places.
        initView();
        getData();
        getExamNote();
    }

    private void initView() {
        // Switches to the reading tab: it highlights this tab, dims the simple one, shows the side
        // column and the word list, turns selection on in the question adapter, and rebuilds the
        // paragraphs.
        btnTabRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //显示
                layoutTime.setVisibility(View.VISIBLE);

                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabRead.setTextSize(18);
                tvTabRead.setTextColor(Color.parseColor("#272625"));

                btnTabRead.setBackgroundResource(R.drawable.round_white);
                tvTabSimple.setBackgroundColor(Color.parseColor("#C0B485"));
                tvTabSimple.setTextSize(16);
                tvTabSimple.setTextColor(Color.parseColor("#FFFFFF"));
                // Set before fillPContent so the posted layout pass sees the new tab, which
                // changes how state-3 words are handled and whether paragraph marks are drawn.
                tabIndex = 0;

                fillPContent();

                layoutRight.setVisibility(View.VISIBLE);
                mSubjectShareAdapter.setShowSelect(true);
                layoutWordBottom.setVisibility(View.VISIBLE);

                // Overrides the unconditional VISIBLE set at the top of this handler, so a zero
                // answer time stays hidden after switching back to this tab.
                if (timeStr.equals("00:00:00")) {
                    layoutTime.setVisibility(View.GONE);
                } else {
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTime.setText(timeStr);
                }

                //图标
                imgVip1.setImageResource(R.drawable.icon_save_img);
                imgVip2.setImageResource(R.drawable.icon_more_action);
            }
        });
        // Switches to the simple tab: it hides the time row, the side column and the word list,
        // turns selection off in the question adapter, swaps the two action icons, and rebuilds
        // the paragraphs without gaps.
        tvTabSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //隐藏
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
                mSubjectShareAdapter.setShowSelect(false);
                layoutWordBottom.setVisibility(View.GONE);

                layoutTime.setVisibility(View.GONE);

                //图标
                imgVip1.setImageResource(R.drawable.icon_save_img1);
                imgVip2.setImageResource(R.drawable.icon_more_action1);
            }
        });
        // 保存图片
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentAppUtil.beforeSaveImg decides from tabIndex whether saving may go ahead;
                // a false result ends the click with nothing written.
                if (!CommentAppUtil.beforeSaveImg(ExamShareActivity.this, tabIndex)) return;
                // The whole layout_cache view is drawn at its measured size, including parts
                // outside the visible screen.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                // Written as the file "share" in the app's share directory and also inserted into
                // the system gallery. The returned path is then uploaded.
                String fileUrl = saveImageToGallery(ExamShareActivity.this, bitmap, "share", true);
                uploadImg(fileUrl);
                ToastUtil.toast(ExamShareActivity.this, "图片已保存到相册");
            }
        });
        btnOpenOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeSaveImg(ExamShareActivity.this, tabIndex)) return;
                // Uses the same render as saving, but the bitmap becomes a one-page PDF that is
                // offered to other apps through a chooser.
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                createPdf(bitmap);
            }
        });
        // 分享到微信
        btnShareWx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareActivity.this, tabIndex)) return;
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String filePath = saveImageToGallery(ExamShareActivity.this, bitmap, "share", true);
                // The last argument picks the WeChat scene in shareToWx: 1 posts to the timeline,
                // and 2 (this button passes 2) sends to a chat.
                shareToWx(filePath, bitmap, 1);
            }
        });
        btnShareWx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.beforeShareWx(ExamShareActivity.this, tabIndex)) return;
                Bitmap bitmap = createBitmap(findViewById(R.id.layout_cache));
                String filePath = saveImageToGallery(ExamShareActivity.this, bitmap, "share", true);
                shareToWx(filePath, bitmap, 2);
            }
        });
        // Bound to the shared mSubjectList, which is still empty here and is filled once the
        // passage request succeeds.
        mSubjectShareAdapter = new SubjectShareAdapter(ExamShareActivity.this, R.layout.adapter_subject_share, mSubjectList);
        mNoScrollListView.setAdapter(mSubjectShareAdapter);
        // Read straight from the extras, so the launching intent must carry a "time" string.
        timeStr = getIntent().getExtras().getString("time");
        if (timeStr.equals("00:00:00")) {
            layoutTime.setVisibility(View.GONE);
        } else {
            layoutTime.setVisibility(View.VISIBLE);
            tvTime.setText(timeStr);
        }
    }

    private String TAG = "test";

    /**
     * Posts the saved image to the "mkpdf" endpoint as the form field "image", together with the
     * stored userId and the passage pid. The callback only reads "success" and does not change
     * anything on screen.
     */
    private void uploadImg(String imgPath) {
        LogUtil.log(imgPath);
        OkHttpRequestUtil.getInstance().formFilePostPdf(this, "mkpdf", imgPath, "image", StorageUtil.get(this, "userId"),
                pid, jsonObject -> {
                    try {
                        jsonObject.getInt("success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @ViewAnnotation(onclick = R.id.btn_open_img_article)
    public void openImgArticle(View view) {
        Intent intent = new Intent(this, ImgArticleActivity.class);
        intent.putExtra("id", "6");
        intent.putExtra("type", "msg");
        startActivity(intent);
    }

    /**
     * 创建bitmap
     */
    public Bitmap createBitmap(View view) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * 创建pdf
     */
    private void createPdf(Bitmap bitmap) {
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        PdfDocument document = new PdfDocument();
        // The page size equals the bitmap's pixel size, so one bitmap pixel becomes one PDF unit.
        // This is the only page, number 1.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        // Fills the page white before drawing the bitmap, so any transparent pixels come out white
        // instead of empty.
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        // Shares the app-specific "share" directory with saveImageToGallery, and mkdirs creates
        // any missing parents.
        String distPath = getExternalFilesDir(null).getAbsolutePath() + "/share/";

        //目录不存在则创建
        File dirFirstFile = new File(distPath);
        if (!dirFirstFile.exists()) {
            dirFirstFile.mkdirs();
        }
        // A fixed file name, so each export replaces the previous share.pdf.
        File file__ = new File(distPath + "share.pdf");
        if (!file__.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file__.getPath());
            try {
                file__.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.log(file__.getAbsolutePath());
        // The inner try-with-resources closes the stream, and the document is closed on both the
        // failure and the success path. A failed write returns before any chooser opens.
        try {
            try (FileOutputStream fos = new FileOutputStream(file__)) {
                document.writeTo(fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            document.close();
            return;
        }
        document.close();
        openFile(this, file__);
    }

    /**
     * Wraps the file in a FileProvider content URI using the authority "<package>.fileprovider",
     * which must match the provider declared for this app. It then sends it with ACTION_SEND and a
     * read grant through a chooser. If no app can take it, only a toast is shown.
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

    /**
     * 分享图片至微信
     *
     * @param filePath 文件路径
     */
    private void shareToWx(String filePath, Bitmap bitmap, int type) {
        // Sends the image to WeChat as a content URI string instead of a plain path. It also sends
        // a 150 x 150 thumbnail, and type 1 posts to the timeline while any other value sends to a
        // chat.
        WXImageObject imgObj = new WXImageObject();
        // Rewrites the file from the bitmap as JPEG and returns a content URI string. This has to
        // happen before the bitmap is recycled two lines below.
        filePath = dealAndroid11FileWechat(this, bitmap, new File(filePath));
        imgObj.imagePath = filePath;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled from the full bitmap first; after the recycle call the original
        // bitmap must not be drawn or compressed again.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixes the current time in milliseconds with "img", so each request gets its own
        // transaction string.
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * Overwrites the given file with the bitmap as JPEG at quality 90 and returns the content URI
     * string from getWeiChartFileUri. A null bitmap or an IOException gives null.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try {
            BufferedOutputStream stream;
            stream = new BufferedOutputStream(new FileOutputStream(file));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

            stream.flush();
            stream.close();

            return getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the FileProvider URI and grants read access on it to the WeChat package, which the
     * share request points at. It returns null when the file is null or does not exist.
     */
    public String getWeiChartFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriForFile.toString();
        }
        return null;
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * pid is assigned here before the request is sent, and getExamNote relies on that. Only a
     * response with success 1 fills the screen; any other value shows the server's "msg" as a
     * toast.
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, jsonObject -> {
            int success;
            try {
                success = jsonObject.getInt("success");
                if (success == 1) {
                    mData = jsonObject.getJSONObject("data");
                    setViewData();
                } else {
                    ToastUtil.toast(ExamShareActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills tv_exam_note with the saved note in dark text when success is 1. Any other result
     * shows a grey prompt, so the note area never stays empty after a reply.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", pid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usernote/findUserNote", params, jsonObject -> {
            int success = 0;
            try {
                TextView tvExamNote = findViewById(R.id.tv_exam_note);
                success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String note = data.getString("note");
                    tvExamNote.setText(note);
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
     * These three arrays are set only in setViewData; fillPContent returns early while paragraphs
     * is still null.
     */
    private JSONArray markList;
    private JSONArray paragraphs;
    private JSONArray collectWordJSONArray;

    /**
     * Fills the header from the intent extras and mData. The title is enType, a space, year
     * followed by 年, a space, and the server title. If any header key or array is missing, the
     * method returns and nothing below it is filled.
     */
    private void setViewData() {
        Bundle bundle = getIntent().getExtras();
        String enType = bundle.getString("enType");
        String year = bundle.getString("year");
        try {
            String title = mData.getString("title");
            String markTitle = enType + " " + year + "年 " + title;
            tvTitle.setText(markTitle);

            int juzinum = mData.getInt("juzinum");
            int cinum = mData.getInt("cinum");
            String source = mData.getString("source");
            tvSentenceNum.setText(String.valueOf(juzinum));
            tvWordNum.setText(String.valueOf(cinum));
            tvSource.setText(source);

            markList = mData.getJSONArray("marklist");
            paragraphs = mData.getJSONArray("conts");
            collectWordJSONArray = mData.getJSONArray("wordcollet");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // 收藏单词分组失败时仍继续加载题目
        try {
            // One group per paragraph, titled 第N段 with N counting from 1, then a last 题目区 group.
            // Group i therefore holds paragraph i+1.
            for (int i = 0; i < paragraphs.length(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", "第" + (i + 1) + "段");
                jsonObject.put("list", new JSONArray());
                mCollectWordList.add(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", "题目区");
            jsonObject.put("list", new JSONArray());
            mCollectWordList.add(jsonObject);
            for (int i = 0; i < collectWordJSONArray.length(); i++) {
                JSONObject wordData = collectWordJSONArray.getJSONObject(i);
                // A null or 0 duan_id sends the word to the question area. Otherwise duan_id is
                // 1-based: with 3 paragraphs (4 groups), duan_id 2 goes to index 1 and duan_id 4
                // to index 3, the question area. duan_id 5 fails the size check and is dropped.
                int groupId = wordData.isNull("duan_id") ? 0 : wordData.getInt("duan_id");
                if (groupId == 0) {
                    mCollectWordList.get(mCollectWordList.size() - 1).getJSONArray("list").put(wordData);
                } else {
                    groupId = groupId - 1;
                    if (groupId < mCollectWordList.size()) {
                        mCollectWordList.get(groupId).getJSONArray("list").put(wordData);
                    }
                }
            }
            // Walks backwards so that removing an empty group does not shift the indexes still to
            // be checked.
            for (int i = mCollectWordList.size() - 1; i >= 0; i--) {
                if (mCollectWordList.get(i).getJSONArray("list").length() == 0) {
                    mCollectWordList.remove(i);
                }
            }
            mWordShareAdapter = new WordShareAdapter(ExamShareActivity.this, R.layout.adapter_word_share, mCollectWordList);
            mWordListView.setAdapter(mWordShareAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonArray;
            // Questions go into the list the adapter already holds. fillPContent then runs once
            // the list is filled, since paragraphs is now set.
            jsonArray = mData.getJSONArray("tm");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject question = jsonArray.getJSONObject(i);
                mSubjectList.add(question);
            }
            mSubjectShareAdapter.notifyDataSetChanged();
            fillPContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态添加段落
     */
    private void fillPContent() {
        // Posted so that it runs after layoutP has been laid out and getWidth returns the real
        // line width used for wrapping.
        layoutP.post(new Runnable() {
            @Override
            public void run() {
                if (paragraphs == null) return;
                // Both layoutP and layoutReadNote are cleared and rebuilt on every call, so tab
                // switches do not stack duplicate paragraphs or notes.
                layoutP.removeAllViews();
                int paragraphWidth = layoutP.getWidth();
                Paint paint = new Paint();
                // Text is measured with the user's font size converted from dp to px; this must
                // match the size TextSelectView draws with, or lines would wrap at the wrong
                // place.
                paint.setTextSize(DensityUtil.dpToPx(ExamShareActivity.this, CommentAppUtil.fontSize(ExamShareActivity.this)));
                List<View> viewList = new ArrayList<>();
                // Each paragraph gets an expanded CollectWordOuterView in viewList at index j,
                // which the note pass below uses as the paragraph's group.
                for (int j = 0; j < paragraphs.length(); j++) {
                    CollectWordOuterView collectWordOuterView = new CollectWordOuterView(ExamShareActivity.this);
                    collectWordOuterView.setExpand(true);
                    collectWordOuterView.setData("第" + (j + 1) + "段");
                    viewList.add(collectWordOuterView);
                    try {
                        JSONArray wordJSONArray = paragraphs.getJSONObject(j).getJSONObject("econt").getJSONArray("cont");

                        List<WordLine> contentList = new ArrayList<>();
                        List<Word> contentWordList = new ArrayList<>();
                        int lineHeight = DensityUtil.lineHeight(ExamShareActivity.this);
                        int paragraphHeight = lineHeight;
                        WordLine wordLine = new WordLine();

                        float lineWordsWidth = 0;
                        for (int i = 0; i < wordJSONArray.length(); i++) {
                            JSONObject thisData = wordJSONArray.getJSONObject(i);
                            // Words with state 4 are skipped in both tabs and never take up line
                            // width.
                            if (thisData.getInt("state") == 4) {
                                continue;
                            }
                            Word word = new Word();
                            // In the simple tab, state-3 entries are dropped, except one at index
                            // 0, which becomes four spaces to indent the first line.
                            if (tabIndex == 1 && thisData.getInt("state") == 3) {
                                if (i != 0) continue;
                                else word.text = "    ";//首行空两格
                            } else {
                                word.text = thisData.getString("name");
                            }
                            word.pIndex = j;
                            word.index = i;
                            word.sentenceIndex = thisData.getInt("juxu");
                            word.isCollect = thisData.getInt("collect") == 1;
                            word.isPoint = false;
                            word.wordType = thisData.getInt("state");
                            // State-3 entries get a fixed width of 30 dp. Other words get their
                            // measured text width plus 20 px of spacing.
                            if (word.wordType == 3) {
                                word.width = DensityUtil.dpToPx(ExamShareActivity.this, 30);
                            } else {
                                word.width = paint.measureText(word.text) + 20;
                            }
                            // Marks are matched by pIndex, index, text and wordType, so these must
                            // be set before the two lookups.
                            word.isNote = isNote(word, markList, pid);
                            word.isMark = isMark(word, markList, pid);
                            contentWordList.add(word);

                            // If the word does not fit, it is removed, i is stepped back so the
                            // same word is tried again on a new empty line, and the current line
                            // is closed. Example: line width 1000, 950 used, word 80 → 1030 >
                            // 1000, so it wraps and then fits. A word wider than the whole line
                            // skips this test and stays on the current line.
                            if (lineWordsWidth + word.width > paragraphWidth && word.width < paragraphWidth) {//转行
                                paragraphHeight += lineHeight;
                                contentWordList.remove(contentWordList.size() - 1);
                                i--;
                                wordLine.wordsData.addAll(contentWordList);
                                contentWordList.clear();

                                contentList.add(wordLine);
                                wordLine = new WordLine();
                                lineWordsWidth = 0;
                                continue;
                            }
                            lineWordsWidth += word.width;
                        }
                        // Closes the last, partly filled line, which the wrap test never flushes.
                        if (contentWordList.size() > 0) {
                            wordLine.wordsData.addAll(contentWordList);
                            contentWordList.clear();
                            contentList.add(wordLine);
                        }
                        TextSelectView textSelectView = new TextSelectView(ExamShareActivity.this);
                        textSelectView.setLinesData(contentList);
                        textSelectView.setIndex(j);
                        // Display only: no touch events, and paragraph marks are drawn only in the
                        // reading tab.
                        textSelectView.setChapterMode(1);
                        textSelectView.setEvent(false);
                        //只有精读模式显示 段落
                        textSelectView.setExMark(tabIndex == 0);

                        // paragraphHeight starts at one line and grows by one per wrap, and one
                        // more line is added here. Example: 3 lines at lineHeight 60 → 60 + 2 × 60
                        // = 180, so the view is 240 high.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paragraphWidth, paragraphHeight + lineHeight);
                        layoutP.addView(textSelectView, layoutParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The question-area group is added last, so viewList.size() - 1 always points to
                // it in the note pass.
                CollectWordOuterView questionCollectWordOuterView = new CollectWordOuterView(ExamShareActivity.this);
                questionCollectWordOuterView.setExpand(true);
                questionCollectWordOuterView.setData("题目区");
                viewList.add(questionCollectWordOuterView);
                layoutReadNote.removeAllViews();
                for (int i = 0; i < viewList.size(); i++) {
                    layoutReadNote.addView(viewList.get(i));
                }

                int index = 1;
                // Per-paragraph note counters keyed by paragraph number. index holds the number
                // given to the latest note.
                Map<Integer, Integer> noteCounts = new HashMap<>();
                try {
                    for (int j = 0; j < markList.length(); j++) {
                        JSONObject thisData = markList.getJSONObject(j);
                        // Entries whose marktype is not an Integer are ignored here and in isNote
                        // and isMark. marktype 4 entries are notes, and each becomes a
                        // CollectWordView.
                        if (!(thisData.get("marktype") instanceof Integer)) continue;
                        if (thisData.getInt("marktype") == 4) {
                            CollectWordView collectWordView = new CollectWordView(ExamShareActivity.this);
                            collectWordView.setData(thisData, 2);
                            String duan = thisData.getString("duan");
                            int groupId;
                            // A duan value containing "段" is read as a paragraph number from the
                            // text before "段". Example: "3段" gives group 3, which becomes
                            // viewList index 2. Anything without "段" goes to the trailing "题目区"
                            // group.
                            if (duan.contains("段")) {
                                groupId = Integer.valueOf(duan.substring(0, duan.indexOf("段")));
                                // Numbering example: two notes in paragraph 1 become "笔记 1-1" and
                                // "笔记 1-2". Each paragraph keeps its own counter.
                                Integer count = noteCounts.get(groupId);
                                index = count == null ? 1 : count + 1;
                                noteCounts.put(groupId, index);
                                collectWordView.setNoteTitle("笔记 " + groupId + "-" + index);
                            } else {
                                groupId = 0;
                                collectWordView.setNoteTitle("笔记");
                                CollectWordOuterView collectWordOuterView = (CollectWordOuterView) viewList.get(viewList.size() - 1);
                                collectWordOuterView.addInnerView(collectWordView);
                            }
                            // Paragraph numbers are 1-based here. With 3 paragraphs, "4段" maps to
                            // index 3, the question area, and larger numbers are dropped by the
                            // size check.
                            if (groupId != 0) {
                                groupId = groupId - 1;
                                if (groupId < viewList.size()) {
                                    CollectWordOuterView collectWordOuterView = (CollectWordOuterView) viewList.get(groupId);
                                    collectWordOuterView.addInnerView(collectWordView);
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
     * Builds the key pid_pIndex_index_text_wordType and returns true if any marktype-4 entry's
     * tagtext contains that key followed by "&,&". Example: pid "12", paragraph 0, word 5 "the",
     * type 1 looks for "12_0_5_the_1&,&".
     */
    private boolean isNote(Word word, JSONArray markList, String pid) throws JSONException {
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int j = 0; j < markList.length(); j++) {
            JSONObject thisData = markList.getJSONObject(j);
            if (!(thisData.get("marktype") instanceof Integer)) continue;
            int markType = thisData.getInt("marktype");
            String tagText = thisData.getString("tagtext");
            if (markType == 4 && tagText.contains(key + "&,&")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same key as isNote but matches any mark whose marktype is not 4, and it needs no
     * "&,&" after the key.
     */
    private boolean isMark(Word word, JSONArray markList, String pid) throws JSONException {
        String key = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int j = 0; j < markList.length(); j++) {
            JSONObject thisData = markList.getJSONObject(j);
            if (!(thisData.get("marktype") instanceof Integer)) continue;
            int markType = thisData.getInt("marktype");
            String tagText = thisData.getString("tagtext");
            if (markType != 4 && tagText.contains(key)) {
                return true;
            }
        }
        return false;
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View v) {
        finish();
    }

    /**
     * Draws the view at its measured size into a new bitmap and writes it through
     * saveImageToGallery with gallery insert off. It returns the file path.
     */
    public String captureWebView(Context context, ViewGroup view, String fileName) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        float scrollY = 0;

        canvas.drawBitmap(bitmap, 0, scrollY + view.getMeasuredHeight(), paint);
        view.draw(canvas);

        String url = "";
        if (bitmap != null) {
            url = saveImageToGallery(context, bitmap, fileName, false);
        } else {
            ToastUtil.toast(this, "出错啦!");
        }
        return url;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the app's external "share" directory under the
     * given name, replacing any file of that name. The directory is created if missing.
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String name, boolean insertImg) {
        String path = getExternalFilesDir(null).getAbsolutePath();
        //目录不存在则创建
        String myPath = path + "/share/";
        File dirFirstFile = new File(myPath);
        if (!dirFirstFile.exists()) {
            dirFirstFile.mkdirs();
        }

        File file = new File(myPath + name);
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }
        // With insertImg, a copy is added to the system image store titled with the name and a
        // media scan broadcast is sent. A FileNotFoundException there returns "" instead of the
        // path.
        if (insertImg) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        }
        return file.getPath();
    }

    @Override
    protected void onDestroy() {
        // LoadingDialog.destroy is a static call, so it runs on every destroy of this activity,
        // whatever state the dialog is in.
        super.onDestroy();
        LoadingDialog.destroy();
    }
}
