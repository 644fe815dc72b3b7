/*
 * Shows one daily sentence fetched from the server and lets the user share a snapshot of it.
 * getSentenceData posts the id from the launching Intent, and on success initViews fills the text,
 * difficulty icons, tags, word list and analysis views from the JSON. Each share button draws the
 * view R.id.share_view into a Bitmap with createBitmap. share1 and share2 save it to the share
 * folder and the gallery and then send it through the WeChat SDK, share3 only saves it, and share4
 * wraps it in a one-page PDF and offers it through the system share chooser. The image and PDF
 * paths both write into the same share folder under the app's external files directory.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.EveryDayWordAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.EveryDayView;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.bumptech.glide.Glide;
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

@ViewAnnotation(layoutId = R.layout.activity_everyday_share)
public class EveryDayShareActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_collect)
    private ImageView btnCollect;

    @ViewAnnotation(viewId = R.id.txt_day_num)
    private TextView tvDayNum;

    @ViewAnnotation(viewId = R.id.tv_sentence_content)
    private TextView tvSentenceContent;

    @ViewAnnotation(viewId = R.id.tv_sentence_title)
    private TextView tvSentenceTitle;

    @ViewAnnotation(viewId = R.id.layout_sentence_translate)
    private TextView tvTranslate;

    @ViewAnnotation(viewId = R.id.img_difficulty)
    private ImageView iVDifficulty;
    @ViewAnnotation(viewId = R.id.img_difficulty1)
    private ImageView iVDifficulty1;

    @ViewAnnotation(viewId = R.id.img_difficulty2)
    private ImageView iVDifficulty2;
    @ViewAnnotation(viewId = R.id.img_difficulty3)
    private ImageView iVDifficulty3;
    @ViewAnnotation(viewId = R.id.img_difficulty4)
    private ImageView iVDifficulty4;

    @ViewAnnotation(viewId = R.id.layout_tags_sentence)
    private FlexBoxLayout layoutTags;

    @ViewAnnotation(viewId = R.id.list_view)
    private NoScrollListView listView1;

    @ViewAnnotation(viewId = R.id.img_sentence)
    private ImageView ivSentence;
    @ViewAnnotation(viewId = R.id.layout_img_sentence)
    private LinearLayout layoutImgSentence;


    @ViewAnnotation(viewId = R.id.list_view1)
    private LinearLayout listView2;

    @ViewAnnotation(viewId = R.id.more_info_everyday)
    private LinearLayout layoutMoreInfo;
    /**
     * Set from juziinfo.jzid on each successful load, while the id field below takes juziinfo.id
     * from the same response.
     */
    private int sentenceId;
    private int dayNum;

    /**
     * Built once on the first load over wordList; later loads refill wordList in place and call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private EveryDayWordAdapter everyDayWordAdapter;
    private List<JSONObject> wordList = new ArrayList<>();
    private List<JSONObject> anaList = new ArrayList<>();

    private int id;

    /**
     * Handle for sending requests through the WeChat SDK, created once in onCreate and used by
     * shareToWx.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, content is laid out behind a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Must run before getSentenceData, whose response callback writes to the annotated view
        // fields.
        AnnotationUtils.injectActivity(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launcher must pass an int extra named id; this local value is only sent to the
        // server, and the id field is set later from the response.
        int id = bundle.getInt("id");

        getSentenceData(id);
    }

    @ViewAnnotation(onclick = R.id.close_act)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.share1)
    public void share1(View view) {
        // Saves the snapshot and inserts it in the gallery first, because shareToWx rewrites that
        // same file and shares it; flag 2 falls to the WXSceneSession branch.
        View rootView = findViewById(R.id.share_view);
        Bitmap bitmap = createBitmap(rootView);
        String path = saveImageToGallery(EveryDayShareActivity.this, bitmap, "share" + System.currentTimeMillis(), true);
        shareToWx(path, bitmap, 2);
    }

    @ViewAnnotation(onclick = R.id.share2)
    public void share2(View view) {
        // Same steps as share1, but flag 1 selects WXSceneTimeline in shareToWx.
        View rootView = findViewById(R.id.share_view);
        Bitmap bitmap = createBitmap(rootView);
        String path = saveImageToGallery(EveryDayShareActivity.this, bitmap, "share" + System.currentTimeMillis(), true);
        shareToWx(path, bitmap, 1);
    }

    @ViewAnnotation(onclick = R.id.share3)
    public void share3(View view) {
        View rootView = findViewById(R.id.share_view);
        Bitmap bitmap = createBitmap(rootView);
        // Saves without sharing, so the returned path is not needed; the toast then tells the user
        // the image is in the album.
        saveImageToGallery(EveryDayShareActivity.this, bitmap, "share" + System.currentTimeMillis(), true);
        ToastUtil.toast(this, "图片已保存到相册");
    }

    @ViewAnnotation(onclick = R.id.share4)
    public void share4(View view) {
        View rootView = findViewById(R.id.share_view);
        Bitmap bitmap = createBitmap(rootView);
        // Renders the same snapshot into a PDF and opens the share chooser for it instead of
        // sending it through the WeChat SDK.
        createPdf(bitmap);
    }

    /**
     * Draws the view at its current measured size into a new ARGB_8888 bitmap, so a 1080x1920 view
     * gives a bitmap of about 8.3 MB. It returns null when width or height is still 0, so the view
     * must have finished a layout pass.
     */
    public Bitmap createBitmap(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Log tag used by saveImageToGallery and createPdf.
     */
    private String TAG = "test";

    /**
     * Fills the screen from a successful getsentence response. Every key read with a getX call
     * must be present; a missing one throws JSONException, which stops the filling at that step
     * and is caught in getSentenceData.
     */
    private void initViews(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        JSONObject juziinfo = data.getJSONObject("juziinfo");
        id = juziinfo.getInt("id");
        sentenceId = juziinfo.getInt("jzid");
        // For example, econt Good luck with wordnum 2 shows as Good luck(2 words), with no space
        // before the bracket.
        tvSentenceContent.setText(juziinfo.getString("econt") + "(" + juziinfo.getInt("wordnum") + " words)");
        tvTranslate.setText(juziinfo.getString("zcont"));
        tvSentenceTitle.setText(juziinfo.getString("sourcetext"));
        // A collectjz of 1 shows the active collect icon, and any other number shows the plain
        // one.
        if (data.getInt("collectjz") == 1) {
            btnCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            btnCollect.setImageResource(R.drawable.icon_collect);
        }
        setDifficulty(juziinfo);
        // structimg is optional: when it is absent or JSON null, no image is loaded and no click
        // listener is set. The URL is captured so that a tap opens FeedbackImgActivity with it.
        if (!data.isNull("structimg")) {
            String imgUrl = data.getString("structimg");
            Glide.with(EveryDayShareActivity.this)
                    .load(imgUrl)
                    .into(ivSentence);
            ivSentence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EveryDayShareActivity.this, FeedbackImgActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    startActivity(intent);
                }
            });
        }
        JSONObject tagInfo = data.getJSONObject("taginfo");
        JSONArray jztaginfo = tagInfo.getJSONArray("jztaginfo");
        setTags(jztaginfo);

        JSONArray wordArr = data.getJSONArray("djzword");
        // Cleared and refilled in place so the adapter built on the first load sees the new
        // entries.
        wordList.clear();
        for (int i = 0; i < wordArr.length(); i++) {
            wordList.add(wordArr.getJSONObject(i));
        }
        if (everyDayWordAdapter == null) {
            everyDayWordAdapter = new EveryDayWordAdapter(this,
                    R.layout.adapter_every_day_word, wordList);
            listView1.setAdapter(everyDayWordAdapter);
        } else {
            everyDayWordAdapter.notifyDataSetChanged();
        }

        JSONArray anaArr = data.getJSONArray("djzanalysis");
        // Old analysis views are removed so a reload does not append duplicates; one EveryDayView
        // is then added per djzanalysis entry, in array order.
        listView2.removeAllViews();
        for (int i = 0; i < anaArr.length(); i++) {
            EveryDayView everyDayView = new EveryDayView(this);
            everyDayView.init(this, anaArr.getJSONObject(i));
            listView2.addView(everyDayView);
        }
    }


    /**
     * Hides all five icons, then shows one per level in order. Difficulty 3 shows the first three,
     * 0 or less shows none, and 5 or more shows all five.
     */
    private void setDifficulty(JSONObject juziinfo) throws JSONException {
        int difficulty = juziinfo.getInt("difficulty");
        iVDifficulty.setVisibility(View.GONE);
        iVDifficulty1.setVisibility(View.GONE);
        iVDifficulty2.setVisibility(View.GONE);
        iVDifficulty3.setVisibility(View.GONE);
        iVDifficulty4.setVisibility(View.GONE);
        if (difficulty > 0) {
            iVDifficulty.setVisibility(View.VISIBLE);
        }
        if (difficulty > 1) {
            iVDifficulty1.setVisibility(View.VISIBLE);
        }
        if (difficulty > 2) {
            iVDifficulty2.setVisibility(View.VISIBLE);
        }
        if (difficulty > 3) {
            iVDifficulty3.setVisibility(View.VISIBLE);
        }
        if (difficulty > 4) {
            iVDifficulty4.setVisibility(View.VISIBLE);
        }
    }

    private void setTags(JSONArray jztaginfo) {
        final FlexBoxLayout flexBoxLayout = (FlexBoxLayout) findViewById(R.id.layout_tags_sentence);
        flexBoxLayout.removeAllViews();
        // Existing chips are removed at once, and the new ones are added 100 ms later through a
        // Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The try wraps the whole loop, so a JSONException at one index stops the
                // remaining tags from being added, while chips already added stay.
                try {
                    for (int i = 0; i < jztaginfo.length(); i++) {
                        LinearLayout layout = new LinearLayout(EveryDayShareActivity.this);
                        // Each chip is a TextView 24 dp tall with 10 dp side padding and a 5 dp
                        // bottom margin. It is wrapped in a LinearLayout whose 6 dp right padding
                        // spaces it from the next chip.
                        layout.setPadding(0, 0, DensityUtil.dpToPx(EveryDayShareActivity.this, 6), 0);
                        TextView textView = new TextView(EveryDayShareActivity.this);
                        textView.setText(jztaginfo.getString(i));
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.round_color1);
                        textView.setPadding(DensityUtil.dpToPx(EveryDayShareActivity.this, 10), 0,
                                DensityUtil.dpToPx(EveryDayShareActivity.this, 10), 0);
                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(EveryDayShareActivity.this, 24));
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(EveryDayShareActivity.this, 5));
                        textView.setLayoutParams(layoutParams);
                        layout.addView(textView);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the tag from the clicked view's text rather than from the
                                // array, and opens TagSentenceActivity with it as tagStr.
                                TextView tv = (TextView) v;
                                String tagStr = tv.getText().toString();
                                Intent intent = new Intent(EveryDayShareActivity.this, TagSentenceActivity.class);
                                intent.putExtra("tagStr", tagStr);
                                startActivity(intent);
                            }
                        });
                        flexBoxLayout.addView(layout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Posts the sentence id as a form field to Daysentence/getsentence; the callback hides the
     * loading dialog before it checks the result.
     */
    public void getSentenceData(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(this, "Daysentence/getsentence", params, json -> {
            LoadingDialog.getInstance(EveryDayShareActivity.this);
            LoadingDialog.hidden();
            try {
                int success = json.getInt("success");
                // Only a success value of 1 fills the views; any other value shows the server's
                // msg. Exceptions, including JSON errors thrown from initViews, are printed and
                // otherwise ignored.
                if (success == 1) {
                    initViews(json);
                } else {
                    ToastUtil.toast(EveryDayShareActivity.this, json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Writes bmp as a quality-100 JPEG to share/fileName under the app's external files directory,
     * with no extension added to fileName. isJpg only decides whether the file is also copied into
     * the system gallery. Returns the file path, or an empty string if the gallery insert throws
     * FileNotFoundException.
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String fileName, boolean isJpg) {
        // getExternalFilesDir(null) is app-specific storage, so writing here needs no storage
        // permission.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File fileName1 = new File(path);
        if (!fileName1.exists()) {
            fileName1.mkdirs();
        }
        File iconFile = new File(path + fileName);
        if (!iconFile.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + iconFile.getPath());
            try {
                iconFile.createNewFile();
                //初始化一个空文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            //文件输出流
            fos = new FileOutputStream(iconFile);
            // A failure here is only logged and the method continues, so the returned path can
            // point at an empty or partial file.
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


        // 其次把文件插入到系统图库
        if (isJpg) {
            try {
                // insertImage adds a copy of the file to MediaStore with fileName as its title.
                // The broadcast after it asks the media scanner to index the file's own path.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        iconFile.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + iconFile.getAbsolutePath())));
        }

        return iconFile.getPath();
    }

    /**
     * Rewrites the saved image and turns it into a FileProvider URI that the package
     * com.tencent.mm may read, then sends it as an image message with a thumbnail.
     */
    private void shareToWx(String path, Bitmap bmp, int flag) {
        // 初始化一个WXImageObject对象，填写分享的本地图片路径
        WXImageObject imgObj = new WXImageObject();
        // Overwrites the file from saveImageToGallery with a quality-90 JPEG of the same bitmap,
        // and replaces path with a content URI string. The result is null if bmp is null, the
        // write fails or the file is missing.
        path = dealAndroid11FileWechat(EveryDayShareActivity.this, bmp, new File(path));
        imgObj.imagePath = path;
        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // Recycling comes after the file write and the 150x150 thumbnail, because both read bmp
        // and a recycled bitmap can no longer be drawn; callers must not reuse the bitmap
        // afterwards.
        bmp.recycle();
        // The thumbnail is forced to 150x150, so non-square snapshots are stretched or squeezed
        // before ByteUtil turns them into the bytes the message carries.
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type plus the current time in milliseconds, so img with a time of
        // 1234 gives img1234.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // A flag of 1 posts to WXSceneTimeline; every other value, including share1's 2, sends to
        // WXSceneSession.
        if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // 调用api接口，发送数据到微信
        api.sendReq(req);
    }

    /**
     * Returns null without writing when bmObj is null. Otherwise it overwrites file with a
     * quality-90 JPEG and returns its shareable URI string, or null if any IOException occurs.
     */
    public String dealAndroid11FileWechat(Context context, Bitmap bmObj, File file) {
        if (bmObj == null)
            return null;

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bmObj.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();

            return getWeiChartFileUri(context, file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 通过FileProvider生成微信可读取的文件地址并授权
    public String getWeiChartFileUri(Context context, File fileWechat) {
        // Returns null when the file is absent, before FileProvider is asked for a URI.
        if (fileWechat == null || !fileWechat.exists()) {
            return null;
        }
        // The authority is the package name plus .fileprovider, as in openFile. The read grant
        // goes to the package com.tencent.mm so that the receiving app can open the content URI.
        Uri shareUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", fileWechat);
        context.grantUriPermission("com.tencent.mm", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareUri.toString();
    }

    // 构造一个唯一的req标识
    private String buildTransaction(final String type) {
        // Operator precedence makes a null type yield only the time, while any other type is
        // prefixed to the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Builds a one-page PDF whose page width and height take the bitmap's pixel counts, so a
     * 1080x1920 bitmap gives a 1080 by 1920 page.
     */
    private void createPdf(Bitmap bitmap) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 页面大小与图片大小一致
        PdfDocument document = new PdfDocument();
        // Page 1 is the only page, and the bitmap is drawn at 0,0 at full size, so it covers the
        // page exactly.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        // The white fill under the bitmap shows through any transparent pixels of the snapshot.
        canvas.drawPaint(paint);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        String path = getExternalFilesDir(null).getAbsolutePath() + "/share/";
        File fileName1 = new File(path);
        if (!fileName1.exists()) {
            fileName1.mkdirs();
        }
        // Because the name is fixed, each export overwrites the previous share.pdf.
        File iconFile = new File(path + "share.pdf");
        if (!iconFile.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + iconFile.getPath());
            try {
                iconFile.createNewFile();
                //初始化一个空文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(iconFile.getAbsolutePath());
        try (FileOutputStream out = new FileOutputStream(iconFile)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The document is closed after writing and only then offered, and a write that failed and
        // was only printed still reaches openFile.
        document.close();
        openFile(this, iconFile);
    }

    /**
     * Offers the file through ACTION_SEND with a content URI from the same FileProvider authority.
     * The MIME type comes from the provider, and FLAG_GRANT_READ_URI_PERMISSION lets the chosen
     * app read the file; if no app can take the intent, a toast is shown instead.
     */
    public void openFile(Context context, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            //设置intent的data和Type属性。
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            //添加读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            //跳转
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }
}
