/*
 * Shows a titled page of HTML fetched from a server. The caller must pass "title" and "url" in the
 * intent extras. onCreate sets the title and calls getRichText, which posts an empty form to the
 * given url. On success, getRichText renders the response's data.content as HTML in tv_content;
 * otherwise it shows the server's "msg" as a toast.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RichTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_rich_text);
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras returns null when the intent carries no extras, so this line throws unless the
        // caller supplied them.
        Bundle b = getIntent().getExtras();
        String title = b.getString("title");
        ((TextView)findViewById(R.id.tv_title)).setText(title);

        getRichText();
    }

    private void getRichText(){
        Bundle b = getIntent().getExtras();
        // The url is passed straight to the request helper as the endpoint.
        String url = b.getString("url");

        // An empty map means the request carries no form fields.
        Map<String, String> map = new HashMap<>();

        OkHttpRequestUtil.getInstance().formPost(this, url, map, (JSONObject data)->{
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                if(data.getInt("success")==1){
                    // The "data" object must hold a "content" string. Html.fromHtml turns that
                    // markup into styled text, and a missing key lands in the catch and is only
                    // printed.
                    JSONObject year = data.getJSONObject("data");
                    ((TextView)findViewById(R.id.tv_content)).setText(Html.fromHtml(year.getString("content")));
                }else{
                    ToastUtil.toast(this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
