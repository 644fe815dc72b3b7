/*
 * Group-buy hub: on creation getContent sends two independent form posts. One renders a notice as
 * HTML in a WebView. The other reads the user's group status, chooses which section of the layout
 * to show, fills both members' names and avatars, and for an incoming invitation stores the order
 * id in glOrderId. The start and accept buttons open GoodsGroupActivity with a buyMode extra,
 * accept also passing glOrderId. The share button sends a web page link carrying the stored user
 * id to a WeChat chat.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_group_buy)
public class GroupBuyActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_name1)
    private TextView tv1;
    @ViewAnnotation(viewId = R.id.tv_name2)
    private TextView tv2;
    @ViewAnnotation(viewId = R.id.tv_receive)
    private TextView tv3;
    @ViewAnnotation(viewId = R.id.img_avatar1)
    private ImageView imgAvatar1;
    @ViewAnnotation(viewId = R.id.img_avatar2)
    private ImageView imgAvatar2;
    @ViewAnnotation(viewId = R.id.tv_content)
    private WebView tvContent;

    /**
     * Set only when the status reply is 3; otherwise it keeps the default 0, which receiveGroup
     * still passes on.
     */
    private int glOrderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //让布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(GroupBuyActivity.this);
        // Runs after injection because both replies write to the annotated views.
        getContent();

    }

    @ViewAnnotation(onclick = R.id.close)
    public void closeAct(View view) {
        this.finish();
    }

    @ViewAnnotation(onclick = R.id.start_group)
    public void startGroup(View view) {
        Intent intent = new Intent(this, GoodsGroupActivity.class);
        intent.putExtra("buyMode", "group_invitor");
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.receive_group)
    public void receiveGroup(View view) {
        Intent intent = new Intent(this, GoodsGroupActivity.class);
        intent.putExtra("buyMode", "group_receiver");
        // glOrderId is filled only by a status-3 reply, the only branch that shows layout_receive.
        intent.putExtra("glOrderId", glOrderId);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_wx)
    public void shareWx(View view) {
        // 微信网页Bean，重要
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        try {
            // Reads the stored "userInfo" JSON; malformed JSON or a missing userid key is caught
            // below, and nothing is shared.
            JSONObject userInfo = new JSONObject(StorageUtil.get(this, "userInfo"));
            // The integer id is turned into a string and appended as the user_id query parameter
            // of the shared page link.
            String userId = userInfo.getInt("userid") + "";
            String url = "http://newtest.example/mobilev4.php/group_by_vip_page/index?user_id=" + userId;
            wxWebpageObject.webpageUrl = url;
            // 创建微信消息Bean，重要
            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
            wxMediaMessage.title = "【真题伴侣】2人拼团，共享7折！";
            wxMediaMessage.description = "超好用的考研英语刷题神器！原价89元全年真题伴侣会员，2人拼团，立享7折";
            // The logo is decoded and scaled to a 150×150 copy, and the full-size bitmap is
            // recycled once the copy exists; only the copy is encoded as the thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_small);
            Bitmap thumbScale = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            wxMediaMessage.thumbData = ByteUtil.bmpToByteArray(thumbScale, true);
            // 传输通道
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = wxMediaMessage;
            req.scene = 0; // 微信好友
            // 分享消息，完成
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
                    false);
            // sendReq passes the request to the WeChat client; its boolean result is not checked
            // here.
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a transaction id from the type followed by the current millisecond count, such as
     * "webpage" plus that count; with a null type only the count is used.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void getContent() {
        // 通告
        Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/notice", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject obj = result.getJSONObject("data");
                    String notice = obj.getString("notice");
                    // Prepends a head block that sets the page background color and full width, so
                    // the server's notice is styled without changing its own markup.
                    String s = "<head><style>body, html {background-color: #C8E8FF;width: 100%;}</style></head>" + notice;

                    // With a null base URL the string loads as standalone HTML, so relative links
                    // in the notice have no base to resolve against.
                    tvContent.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
                } else {
                    ToastUtil.toast(this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sent without waiting for the notice request; either reply may arrive first, since they
        // update different views.
        OkHttpRequestUtil.getInstance().formPost(this, "Userorder/getStatus", new HashMap<>(), result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject obj = result.getJSONObject("data");
                    // ptstatus picks the layout: 0 shows the start panel and hides the member row;
                    // 1 shows the invite button; 2 or 4 show the success mark; 3 shows the
                    // invitation panel and keeps glorderid. Any other value changes no visibility
                    // but still fills the names and avatars below.
                    int status = obj.getInt("ptstatus");
                    String name1 = obj.getString("user_nickname");
                    String imgPath1 = obj.getString("user_headimg");
                    // All four keys are read before the status is checked, so a reply missing any
                    // of them falls into the catch and updates nothing, even for status 0.
                    String name2 = obj.getString("bind_user_nickname");
                    String imgPath2 = obj.getString("bind_user_headimg");
                    if (status == 0) {
                        findViewById(R.id.start_group_buy).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_users).setVisibility(View.GONE);
                    } else if (status == 1) {
                        // 发起拼团
                        findViewById(R.id.btn_invite).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_users).setVisibility(View.VISIBLE);
                    } else if (status == 2 || status == 4) {
                        // 已拼团成功
                        findViewById(R.id.img_success).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_users).setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        // 有邀请人
                        findViewById(R.id.layout_receive).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_users).setVisibility(View.VISIBLE);
                        glOrderId = obj.getInt("glorderid");
                        tv3.setText("您的真题伴侣  " + name2 + "  邀请您拼团");
                    }
                    tv1.setText(name1);
                    // Both avatars are loaded with 30 as the last argument, including for status
                    // 0, where the member row is hidden.
                    ImageUtil.loadImageAvatar(this, imgPath1, imgAvatar1, 30);
                    tv2.setText(name2);
                    ImageUtil.loadImageAvatar(this, imgPath2, imgAvatar2, 30);
                } else {
                    ToastUtil.toast(this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

}
