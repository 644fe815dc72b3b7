/*
 * About screen. It shows the installed version name, opens the agreement and privacy pages through
 * RichTextActivity, copies the website address, opens the update log and a record-lookup link, and
 * fills five social-media rows from a server list. onCreate sets a transparent status bar, applies
 * the ViewAnnotation markers through AnnotationUtils, fills in the version, and then starts the
 * network request. The five rows keep their layout text and have no click action until a
 * successful response with matching titles arrives.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//关于我们
@ViewAnnotation(layoutId = R.layout.activity_about_us)
public class AboutUsActivity extends AppCompatActivity {

    /**
     * Its text is both shown and used by openBeian as the link to open, so it has to hold a URI
     * that some app can view.
     */
    @ViewAnnotation(viewId = R.id.beian_tv)
    private TextView tvBeian;
    @ViewAnnotation(viewId = R.id.tv_version)
    private TextView tvVersion;
    /**
     * The five rows and the five text views below pair up by number, and getOtherAppList matches
     * each pair to a server item by exact title.
     */
    @ViewAnnotation(viewId = R.id.btn_app1)
    private RelativeLayout btnApp1;
    @ViewAnnotation(viewId = R.id.btn_app2)
    private RelativeLayout btnApp2;
    @ViewAnnotation(viewId = R.id.btn_app3)
    private RelativeLayout btnApp3;
    @ViewAnnotation(viewId = R.id.btn_app4)
    private RelativeLayout btnApp4;
    @ViewAnnotation(viewId = R.id.btn_app5)
    private RelativeLayout btnApp5;
    @ViewAnnotation(viewId = R.id.tv_other_app1)
    private TextView tvOtherApp1;
    @ViewAnnotation(viewId = R.id.tv_other_app2)
    private TextView tvOtherApp2;
    @ViewAnnotation(viewId = R.id.tv_other_app3)
    private TextView tvOtherApp3;
    @ViewAnnotation(viewId = R.id.tv_other_app4)
    private TextView tvOtherApp4;
    @ViewAnnotation(viewId = R.id.tv_other_app5)
    private TextView tvOtherApp5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the layout is drawn under a transparent status bar; older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The annotated fields are not assigned anywhere else in this class, so this call has to
        // come before setVersion and getOtherAppList use tvVersion and the rows.
        AnnotationUtils.injectActivity(this);
        setVersion();
        getOtherAppList();
    }

    /**
     * Reads versionName for this app's own package; if the lookup throws NameNotFoundException,
     * the stack trace is printed and the layout's text stays.
     */
    private void setVersion(){
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            tvVersion.setText("版本号："+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    @ViewAnnotation(onclick = R.id.img_back)
    public void closeAct(View view){
        finish();
    }

    //打开 用户协议 隐私政策
    @ViewAnnotation(onclick = R.id.ll_to_xy)
    public void openRichText1(View view){
        // RichTextActivity receives a title and a relative path; openRichText2 below differs only
        // in those two extras.
        Intent intent=new Intent(this,RichTextActivity.class);
        intent.putExtra("title","用户协议");
        intent.putExtra("url","Syscontent/getyhxy");
        startActivity(intent);
    }
    @ViewAnnotation(onclick = R.id.ll_to_zc)
    public void openRichText2(View view){
        Intent intent=new Intent(this,RichTextActivity.class);
        intent.putExtra("title","隐私政策");
        intent.putExtra("url","Syscontent/getyszc");
        startActivity(intent);
    }

    //复制网址 打开官网
    @ViewAnnotation(onclick = R.id.ll_to_web)
    public void copyUrl(View view){
        // Copies the site address to the clipboard and tells the user to paste it on a computer;
        // nothing is opened in a browser here.
        CopyLinkTextHelper.getInstance(this).CopyUrl("www.studyapp.example");
        DialogUtil.openTipDialogTitle(this,"真题伴侣官网","网址已复制在剪贴板中，请用电脑粘贴该网址打开");
    }

    //打开这个 修改日志列表
    @ViewAnnotation(onclick = R.id.ll_to_update)
    public void openUpdateList(View view){
        startActivity(new Intent(this, UpdateActivity.class));
    }

    //打开这个 备案查询
    @ViewAnnotation(onclick = R.id.btn_beian)
    public void openBeian(View view){
        // Uses the record text itself as the link, so changing that text changes where this opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(tvBeian.getText().toString());
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * Posts an empty form to Syscontent/getnmedium and handles only a response whose success is 1.
     * It walks data.data, and each item whose title exactly equals one of the five names fills the
     * matching row's text from content and opens interurl on click. Titles outside those five are
     * skipped, and a repeated title overwrites the earlier text and listener.
     */
    private void getOtherAppList(){
        Map<String,String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this,"Syscontent/getnmedium",map, jsonObject ->{
            try {
                // A missing key or wrong type throws inside the loop and lands in the catch below,
                // so items after the bad one are not applied, while rows already filled keep their
                // values.
                if(jsonObject.getInt("success")==1){
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject itemToJson = jsonArray.getJSONObject(i);
                        if (itemToJson.getString("title").equals("微信公众号")){
                            tvOtherApp1.setText(itemToJson.getString("content"));
                            // Held in a local so each listener captures its own address when it is
                            // set.
                            String url = itemToJson.getString("interurl");
                            btnApp1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentAppUtil.openWeb(AboutUsActivity.this,url);
                                }
                            });
                        } else if (itemToJson.getString("title").equals("小红书")){
                            tvOtherApp2.setText(itemToJson.getString("content"));
                            String url = itemToJson.getString("interurl");
                            btnApp2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentAppUtil.openWeb(AboutUsActivity.this,url);
                                }
                            });

                        } else if (itemToJson.getString("title").equals("新浪微博")){
                            tvOtherApp3.setText(itemToJson.getString("content"));
                            String url = itemToJson.getString("interurl");
                            btnApp3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentAppUtil.openWeb(AboutUsActivity.this,url);
                                }
                            });
                        } else if (itemToJson.getString("title").equals("知乎")){
                            tvOtherApp4.setText(itemToJson.getString("content"));
                            String url = itemToJson.getString("interurl");
                            btnApp4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentAppUtil.openWeb(AboutUsActivity.this,url);
                                }
                            });
                        } else if (itemToJson.getString("title").equals("blilbli")){
                            tvOtherApp5.setText(itemToJson.getString("content"));
                            String url = itemToJson.getString("interurl");
                            btnApp5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommentAppUtil.openWeb(AboutUsActivity.this,url);
                                }
                            });
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }
}
