/*
 * Shows how many users this user has invited and lets them share an invitation link to a WeChat
 * chat. onCreate fetches the invited-user list once, and the callback writes the count, loads up
 * to ten avatars in list order and picks the tvVipNum value from that count. share builds a
 * web-page message whose URL carries the stored user id as from_id and sends it through the WeChat
 * SDK, opening tip dialogs before and after.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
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

@ViewAnnotation(layoutId = R.layout.activity_old_new)
public class OldNewActivity extends AppCompatActivity {

    /**
     * The first of ten avatar slots, filled in response order from img1 to img10.
     */
    @ViewAnnotation(viewId = R.id.img_1)
    private ImageView img1;
    @ViewAnnotation(viewId = R.id.img_2)
    private ImageView img2;
    @ViewAnnotation(viewId = R.id.img_3)
    private ImageView img3;
    @ViewAnnotation(viewId = R.id.img_4)
    private ImageView img4;
    @ViewAnnotation(viewId = R.id.img_5)
    private ImageView img5;
    @ViewAnnotation(viewId = R.id.img_6)
    private ImageView img6;
    @ViewAnnotation(viewId = R.id.img_7)
    private ImageView img7;
    @ViewAnnotation(viewId = R.id.img_8)
    private ImageView img8;
    @ViewAnnotation(viewId = R.id.img_9)
    private ImageView img9;
    @ViewAnnotation(viewId = R.id.img_10)
    private ImageView img10;
    @ViewAnnotation(viewId = R.id.tv_user_num)
    private TextView tvUserNum;
    @ViewAnnotation(viewId = R.id.tv_vip_num)
    private TextView tvVipNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Sharehavegift/index", params, new OkHttpRequestUtil.PostDataCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    if (jsObj.getInt("success") == 1) {
                        // The path is data.list.data. A missing level throws, the error is only
                        // logged below, and the views stay as laid out.
                        JSONArray jsonArray = jsObj.getJSONObject("data").getJSONObject("list").getJSONArray("data");
                        int length = jsonArray.length();
                        // The count includes every entry, even those beyond the ten avatar slots.
                        tvUserNum.setText(String.valueOf(length));
                        // This is the value for an empty list. Each later check overwrites it, so
                        // the last one that passes wins: 1–2 users give 3, 3–4 give 7, 5–9 give
                        // 15, and 10 or more give 30. For example, length 6 passes every check up
                        // to length > 5 and so ends at 15.
                        tvVipNum.setText("0");
                        if (length > 0) {
                            // Every avatar call uses the same fixed extra arguments to
                            // ImageUtil.loadImage; only the URL and target view change.
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(0).getString("invited_u_headimg"), img1, 30, "#000000", 2);
                            tvVipNum.setText("3");
                        }
                        if (length > 1) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(1).getString("invited_u_headimg"), img2, 30, "#000000", 2);
                            tvVipNum.setText("3");
                        }
                        if (length > 2) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(2).getString("invited_u_headimg"), img3, 30, "#000000", 2);
                            tvVipNum.setText("7");
                        }
                        if (length > 3) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(3).getString("invited_u_headimg"), img4, 30, "#000000", 2);
                            tvVipNum.setText("7");
                        }
                        if (length > 4) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(4).getString("invited_u_headimg"), img5, 30, "#000000", 2);
                            tvVipNum.setText("15");
                        }
                        if (length > 5) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(5).getString("invited_u_headimg"), img6, 30, "#000000", 2);
                            tvVipNum.setText("15");
                        }
                        if (length > 6) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(6).getString("invited_u_headimg"), img7, 30, "#000000", 2);
                            tvVipNum.setText("15");
                        }
                        if (length > 7) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(7).getString("invited_u_headimg"), img8, 30, "#000000", 2);
                            tvVipNum.setText("15");
                        }
                        if (length > 8) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(8).getString("invited_u_headimg"), img9, 30, "#000000", 2);
                            tvVipNum.setText("15");
                        }
                        // Entries after index 9 have no slot and get no avatar.
                        if (length > 9) {
                            ImageUtil.loadImage(OldNewActivity.this, jsonArray.getJSONObject(9).getString("invited_u_headimg"), img10, 30, "#000000", 2);
                            tvVipNum.setText("30");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        this.finish();
    }

    @ViewAnnotation(onclick = R.id.btn_share)
    public void share(View view) {
        // This dialog opens before anything is read, so it appears even when the user data cannot
        // be parsed.
        DialogUtil.openTipDialog(this, "开发分享微信");
        WXWebpageObject webpage = new WXWebpageObject();
        try {
            String userStr = StorageUtil.get(this, "userInfo");
            // The user id comes from the JSON stored under userInfo; if userid is missing, a
            // JSONException is thrown and the send is skipped.
            int userId = new JSONObject(userStr).getInt("userid");
            webpage.webpageUrl = "http://app.example/mobilev4.php/Old_Brings_New_Page/newshare?from_id=" + userId;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "【真题伴侣】快来跟我一起学习！";
            msg.description = "分享一个超好用的考研上岸神器！一起搞学习，一起上岸！";
            // The logo is scaled to 150 by 150 for the thumbnail, and the full-size bitmap is
            // recycled once the scaled copy exists.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_small);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
            thumb.recycle();
            msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A new transaction string for each call identifies this request in the SDK's reply.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession sends the message to a chat conversation, not to the shared timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // A new API object is created on every share; false is the checkSignature argument.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.sendReq(req);
            // Shown as soon as sendReq returns, so it reports that the request went out, not that
            // the share completed.
            DialogUtil.openTipDialog(this, "分享微信请求发送");
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the exception message in a tip dialog, and no request is sent.
            DialogUtil.openTipDialog(this, e.getMessage());
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, so "webpage" at 12345 ms gives
        // "webpage12345"; a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
