/*
 * Runs an invitation page that starts two independent requests on creation, and their callbacks
 * may finish in either order. One request loads notice HTML into a WebView. The other reads the
 * user's invitation status to reveal one of three views and fills up to five name-and-avatar slots
 * from the invited-user list. Buttons close the page, open GoodsGroupActivity in group_receiver
 * buy mode, or share an invitation link carrying the stored user id to a WeChat chat.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_old_new_buy)
public class OldNewBuyActivity extends AppCompatActivity {

    /**
     * Five avatar slots paired by number with the name views tv1 to tv5, filled in response order.
     */
    @ViewAnnotation(viewId = R.id.img_avatar1)
    private ImageView imgAvatar1;
    @ViewAnnotation(viewId = R.id.img_avatar2)
    private ImageView imgAvatar2;
    @ViewAnnotation(viewId = R.id.img_avatar3)
    private ImageView imgAvatar3;
    @ViewAnnotation(viewId = R.id.img_avatar4)
    private ImageView imgAvatar4;
    @ViewAnnotation(viewId = R.id.img_avatar5)
    private ImageView imgAvatar5;
    @ViewAnnotation(viewId = R.id.tv_name1)
    private TextView tv1;
    @ViewAnnotation(viewId = R.id.tv_name2)
    private TextView tv2;
    @ViewAnnotation(viewId = R.id.tv_name3)
    private TextView tv3;
    @ViewAnnotation(viewId = R.id.tv_name4)
    private TextView tv4;
    @ViewAnnotation(viewId = R.id.tv_name5)
    private TextView tv5;
    /**
     * Named like a text view but bound to a WebView, which renders the notice HTML.
     */
    @ViewAnnotation(viewId = R.id.tv_content)
    private WebView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        getContent();
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        this.finish();
    }

    private void getContent() {
        Map<String, String> paramsContent = new HashMap<>();
        // Asks for the notice of type 2. The two requests share no state, so neither waits for the
        // other.
        paramsContent.put("type", "2");
        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/notice", paramsContent, new OkHttpRequestUtil.PostDataCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    if (jsObj.getInt("success") == 1) {
                        JSONObject data = jsObj.getJSONObject("data");
                        String contentText = data.getString("notice");
                        // A head with an inline style is prepended so the page background and
                        // width are set before the server's HTML; the base URL is null.
                        tvContent.loadDataWithBaseURL(null, "<head><style>body, html {background-color: #FFEEB3;width: 100%;}</style></head>" + contentText, "text/html", "utf-8", null);
                    } else {
                        // On failure the server's msg is shown as a toast instead of the notice.
                        ToastUtil.toast(OldNewBuyActivity.this, jsObj.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "old_brings_new/index", params, new OkHttpRequestUtil.PostDataCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    if (jsObj.getInt("success") == 1) {
                        JSONObject data = jsObj.getJSONObject("data");
                        int status = data.getInt("status");
                        // Status 0 reveals the invite button, 1 reveals layout_status1 and 2
                        // reveals the success image. Any other value reveals nothing, and each of
                        // these views keeps its layout visibility until revealed here.
                        if (status == 0) {
                            findViewById(R.id.btn_invite).setVisibility(View.VISIBLE);
                        } else if (status == 1) {
                            findViewById(R.id.layout_status1).setVisibility(View.VISIBLE);
                        } else if (status == 2) {
                            findViewById(R.id.img_success).setVisibility(View.VISIBLE);
                        }

                        // Only indexes 0 to 4 match a branch, so a sixth or later entry is read
                        // but not shown. A shorter list leaves the remaining slots as laid out.
                        JSONArray jsonArray = data.getJSONObject("list").getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userObj = jsonArray.getJSONObject(i);
                            if (i == 0) {
                                tv1.setText(userObj.getString("username_hide"));
                                ImageUtil.loadImageAvatar(OldNewBuyActivity.this, userObj.getString("invited_u_headimg"), imgAvatar1, 30);
                            } else if (i == 1) {
                                tv2.setText(userObj.getString("username_hide"));
                                ImageUtil.loadImageAvatar(OldNewBuyActivity.this, userObj.getString("invited_u_headimg"), imgAvatar2, 30);
                            } else if (i == 2) {
                                tv3.setText(userObj.getString("username_hide"));
                                ImageUtil.loadImageAvatar(OldNewBuyActivity.this, userObj.getString("invited_u_headimg"), imgAvatar3, 30);
                            } else if (i == 3) {
                                tv4.setText(userObj.getString("username_hide"));
                                ImageUtil.loadImageAvatar(OldNewBuyActivity.this, userObj.getString("invited_u_headimg"), imgAvatar4, 30);
                            } else if (i == 4) {
                                tv5.setText(userObj.getString("username_hide"));
                                ImageUtil.loadImageAvatar(OldNewBuyActivity.this, userObj.getString("invited_u_headimg"), imgAvatar5, 30);
                            }
                        }
                    } else {
                        ToastUtil.toast(OldNewBuyActivity.this, jsObj.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_go_to_open_lyxq)
    public void openPay(View view) {
        Intent intent = new Intent(this, GoodsGroupActivity.class);
        // Starts GoodsGroupActivity with the buyMode extra set to group_receiver.
        intent.putExtra("buyMode", "group_receiver");
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_go_share)
    public void share(View view) {
        shareWx();
    }

    /**
     * Builds the same kind of invitation message as the share button's flow, but failures are only
     * logged, with no dialog or toast.
     */
    private void shareWx() {
        WXWebpageObject webpage = new WXWebpageObject();
        try {
            String userStr = StorageUtil.get(this, "userInfo");
            // The user id comes from the JSON stored under userInfo; a missing userid throws
            // JSONException and skips the send.
            int userId = new JSONObject(userStr).getInt("userid");
            // from_id ties the shared page to the sharing user.
            webpage.webpageUrl = "http://app.example/mobilev4.php/old_brings_new_page/newshare?from_id=" + userId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "【真题伴侣】快来跟我一起学习！";
            msg.description = "我发现了一个超好用的考研英语刷题神器！快来跟我一起学习！邀请5名新用户注册成功后，立享会员7折~";
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_small);
            // The thumbnail is the logo scaled to 150 by 150, and the full-size bitmap is recycled
            // once the scaled copy exists.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" followed by the current milliseconds, so each request
            // gets its own id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession targets a chat conversation rather than the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond digits; otherwise the type comes first, as in
        // "webpage12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
