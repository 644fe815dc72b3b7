package cn.li4.zhentibanlv.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.event.WxLoginEvent;
import cn.li4.zhentibanlv.utils.ToastUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat's answer to a login request (SendAuth) started by LoginActivity or BindWxActivity; the
 * SDK finds this screen by its name. A granted login's code is exchanged for the user's openid,
 * nickname and avatar, which are posted as WxLoginEvent. When the answer is not WeChat's (WeChat
 * is not installed) or the login was refused, the screen says so and closes.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    private IWXAPI api;
    private TextView tvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        tvTips = findViewById(R.id.tv_tips);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            fail(api.isWXAppInstalled() ? "微信登录失败" : "您还未安装微信客户端");
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getUserInfo(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            fail("已取消微信登录");
        } else {
            fail("微信登录失败");
        }
    }

    /**
     * Exchanges the code for an access token and reads the user's profile with it (WeChat's
     * sns API), off the UI thread; the event is posted on the UI thread.
     */
    private void getUserInfo(String code) {
        new Thread(() -> {
            try {
                OkHttpClient client = new OkHttpClient();
                JSONObject token = get(client, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID
                        + "&secret=" + WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
                JSONObject user = get(client, "https://api.weixin.qq.com/sns/userinfo?access_token="
                        + token.getString("access_token") + "&openid=" + token.getString("openid"));
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("openid", user.getString("openid"));
                userInfo.put("nickname", user.getString("nickname"));
                userInfo.put("headimg", user.getString("headimgurl"));
                runOnUiThread(() -> {
                    EventBus.getDefault().post(new WxLoginEvent(userInfo));
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> fail("微信登录失败"));
            }
        }).start();
    }

    private JSONObject get(OkHttpClient client, String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private void fail(String msg) {
        tvTips.setText(msg);
        ToastUtil.toast(this, msg);
        finish();
    }
}
