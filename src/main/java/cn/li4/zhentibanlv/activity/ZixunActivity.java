/*
 * Shows one news detail. It reads an int "id" from the intent extras, posts it to the detail
 * endpoint and, on success, fills the cover image, title, subtitle, tag, source, publish date and
 * an HTML body shown in a WebView. The jump button is shown only when buttontxt and interurl are
 * both non-null and buttontxt is non-empty; tapping it opens interurl through
 * CommentAppUtil.openWeb. Views are injected in onCreate before getData runs.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_zixun)
public class ZixunActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.iv_info_cover)
    private ImageView imgDetail;
    @ViewAnnotation(viewId = R.id.tv_info_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_inf_tag_name)
    private TextView tvTag;
    @ViewAnnotation(viewId = R.id.tv_info_subtitle)
    private TextView tvSubTitle;
    @ViewAnnotation(viewId = R.id.tv_info_source)
    private TextView tvSource;
    @ViewAnnotation(viewId = R.id.tv_info_publish_date)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.wv_info_content)
    private WebView webView;
    @ViewAnnotation(viewId = R.id.jump_btn)
    private TextView jumpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //沉浸式状态栏导入
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        try {
            getData();
        } catch (JSONException e) {
            // getData declares JSONException, but parsing happens inside the callback, which
            // catches its own exceptions.
            throw new RuntimeException(e);
        }
    }

    private void getData() throws JSONException {
        Map params = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        // ZixunListActivity supplies this id; Bundle.getInt returns 0 when the key is absent.
        int id = bundle.getInt("id");
        bundle.getString("param");
        params.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(this, "Zixun/getzixundetail", params, json -> {
            try {
                if (json.getInt("success") == 1) {
                    JSONObject data = json.getJSONObject("data");
                    String contentimg = data.getString("contentimg");
                    String title = data.getString("title");
                    String subtitle = data.getString("subtitle");
                    String classtypename = data.getString("classtypename");
                    String source = data.getString("source");
                    // pushtime is in seconds and is multiplied by 1000 for Date, which expects
                    // milliseconds; it is formatted in the device's default time zone.
                    Long pushtime = data.getLong("pushtime");
                    String pattern = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    String date = sdf.format(new Date(pushtime * 1000L));
                    String content = data.getString("content");
                    //加载图片
                    ImageUtil.loadBigImg(ZixunActivity.this, contentimg, imgDetail);
                    //填充文本内容
                    tvTitle.setText(title);
                    tvSubTitle.setText(subtitle);
                    tvSource.setText(source);
                    tvTime.setText(date);
                    tvSubTitle.setText(subtitle);
                    tvTag.setText(classtypename);

                    // Prepends a style block so that images shrink to the view width and body text
                    // uses 20px; the server's content HTML follows it unchanged.
                    String stringTemp = "<head><style>body, html {width: 100%;font-size:20px;} img {max-width:100%;height:auto;}</style></head>" + content;
                    // The HTML is passed as a utf-8 string with no base URL and no history URL.
                    webView.loadDataWithBaseURL(null, stringTemp, "text/html", "utf-8", null);

                    // isNull is true for both a missing key and a JSON null, and the checks
                    // short-circuit, so getString("buttontxt") runs only when the value exists.
                    if (!data.isNull("buttontxt") && !data.isNull("interurl") && !data.getString("buttontxt").equals("")) {
                        jumpBtn.setVisibility(View.VISIBLE);
                        jumpBtn.setText(data.getString("buttontxt"));
                        jumpBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The URL is read from the captured data object at tap time.
                                    CommentAppUtil.openWeb(ZixunActivity.this, data.getString("interurl"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                    }else{
                        // Hidden explicitly, so the button shows only when all three conditions
                        // hold.
                        jumpBtn.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any parse error is only logged, and views filled before the exception keep their
                // new text.
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.closeBtn)
    public void closeAct(View v) {
        finish();
    }
}
