/*
 * Shows a promotion screen made of one large image, a title and a bottom button. onCreate injects
 * the views and then calls getActInfo. That method sends one of two form requests, chosen by the
 * intent's "type" extra. A successful response fills tvTitle and btnBottom, stores the link in
 * url, and passes the image address to showImg(String). That method downloads and decodes the
 * image on a new thread, and showImg(Bitmap) puts it on imgDetail from the UI thread. Tapping the
 * bottom button opens url with an ACTION_VIEW intent, but only after a response has set it.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_img_article)
public class ImgArticleActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.img_detail)
    private ImageView imgDetail;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.btn_bottom)
    private TextView btnBottom;
    private String id;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, so the transparent, layout-fullscreen status
        // bar is applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Injection has to run before getActInfo, because the response callbacks write into
        // tvTitle, btnBottom and imgDetail.
        AnnotationUtils.injectActivity(this);
        getActInfo();
    }

    private void getActInfo(){
        Map<String,String> param = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        // The activity must be started with extras that include "type", since both are used
        // without a null check. The "hzjl" branch posts an empty parameter map and sets a fixed
        // title; every other value reads the "id" extra and uses the server's promotionName as the
        // title.
        if (bundle.getString("type").equals("hzjl")){
            OkHttpRequestUtil.getInstance().formPost(this, "Imgs/getHuzhujiaoliuimg", new HashMap<String, String>(), new OkHttpRequestUtil.OnHttpResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Views and url change only when success == 1. A missing JSON key throws,
                        // and the catch swallows it, so url stays null and the button does
                        // nothing.
                        if (jsonObject.getInt("success") == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String contentImgUrl = data.getString("imgpath");
                            showImg(contentImgUrl);
                            String promotionName = data.getString("buttontxt");
                            tvTitle.setText("互助交流");
                            btnBottom.setText(promotionName);
                            url = data.getString("url");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            id = bundle.getString("id");
            // String.valueOf turns an absent "id" extra into the text "null" rather than throwing.
            param.put("id",String.valueOf(id));
            OkHttpRequestUtil.getInstance().formPost(this, "Activity/getActivityDetail", param, new OkHttpRequestUtil.OnHttpResponseListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (jsonObject.getInt("success") == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String contentImgUrl = data.getString("contentImgUrl");
                            showImg(contentImgUrl);
                            String promotionName = data.getString("promotionName");
                            String buttontxt = data.getString("buttontxt");
                            tvTitle.setText(promotionName);
                            btnBottom.setText(buttontxt);
                            url = data.getString("outUrl");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    private void showImg(String imgPath) {
        // A fresh thread is started for each call because Android forbids network reads on the
        // main thread; try-with-resources closes the stream on success or failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imgPath).openStream()) {
                    // decodeStream returns null when the bytes are not an image, and that null is
                    // passed on, which leaves the ImageView empty.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    showImg(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void showImg(Bitmap jpg) {
        // The bitmap is decoded on the worker thread, but views may only be touched on the UI
        // thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgDetail.setImageBitmap(jpg);
            }
        });
    }
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View v){
        finish();
    }
    @ViewAnnotation(onclick = R.id.btn_bottom)
    public void goWebActivity(View v){
        // url is null until a successful response arrives, so a tap before then is ignored.
        if (url == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
