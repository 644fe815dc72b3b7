/*
 * Screen that shows whether the account is linked to WeChat and lets the user link or unlink it.
 * getUserInfo reads the profile, draws either the unbound or the bound state, and swaps the
 * confirm button's click action to match. Linking saves the flag "wxLoginAct" = "bind" and sends a
 * WeChat auth request. afterWxLogin, an EventBus subscriber, acts only when that flag is set. It
 * downloads the WeChat avatar, uploads it as headimg, saves the nickname and openid, and finally
 * calls getUserInfo again. Unlinking clears weichatid on the server and then redraws the same way.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshUserInfoEvent;
import cn.li4.zhentibanlv.event.WxLoginEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are injected by AnnotationUtils.injectActivity, so they stay null until onCreate has
 * called it.
 */
@ViewAnnotation(layoutId = R.layout.activity_bind_wx)
public class BindWxActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.tv_name)
    private TextView tvName;
    @ViewAnnotation(viewId = R.id.img_avatar_wx)
    private ImageView imgAvatar;
    @ViewAnnotation(viewId = R.id.btn_confirm_wx)
    private TextView btnConfirm;

    /**
     * Created once in onCreate. The bind button uses it to send the auth request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The first draw waits for the server. Until the response arrives, the views show whatever
        // the layout defines.
        getUserInfo();
    }

    /**
     * Called at start and after every successful link or unlink, so the screen always reflects the
     * server's weichatid. Each call sets a fresh click listener on btnConfirm, replacing the
     * previous one. A missing key in the response is only printed, and the views are left as they
     * were.
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "User/index", params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (object.getInt("success") == 1) {
                        JSONObject userInfo = object.getJSONObject("data");
                        String openid = userInfo.getString("weichatid");
                        // An empty weichatid means not linked. Any other value is treated as
                        // linked, and headimg and nickname are read from the same data object.
                        if (TextUtils.isEmpty(openid)) {
                            imgAvatar.setImageResource(R.drawable.icon_wx);
                            tvName.setText("未绑定");

                            btnConfirm.setText("去绑定");
                            btnConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This flag tells afterWxLogin that the auth result belongs to
                                    // this screen. Without it, the WxLoginEvent is ignored.
                                    StorageUtil.put(BindWxActivity.this, "wxLoginAct", "bind");
                                    final SendAuth.Req req = new SendAuth.Req();
                                    req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
                                    req.state = "none";
                                    // Only the request is sent here. Nothing else happens in this
                                    // method, and the linking continues in afterWxLogin.
                                    api.sendReq(req);
                                }
                            });
                        } else {
                            ImageUtil.loadImage(BindWxActivity.this, userInfo.getString("headimg"), imgAvatar, 30, "#FFFFFF", 2);
                            tvName.setText(userInfo.getString("nickname"));

                            btnConfirm.setText("解除绑定");
                            btnConfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TipDialog dialog = new TipDialog(BindWxActivity.this);
                                    dialog.setMessage("否确认解除绑定？");
                                    dialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            dialog.dismiss();

                                            // Unlinking is a User/save call with an empty
                                            // weichatid plus action=unbindwx. On success the
                                            // profile is fetched again, and the unbound branch
                                            // above redraws the button.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("weichatid", "");
                                            params.put("action", "unbindwx");

                                            OkHttpRequestUtil.getInstance().formPost(BindWxActivity.this, "User/save", params, new OkHttpRequestUtil.ICallBack() {
                                                @Override
                                                public void onResponse(JSONObject object) {
                                                    try {
                                                        if (object.getInt("success") == 1) {
                                                            getUserInfo();
                                                        } else {
                                                            ToastUtil.toast(BindWxActivity.this, object.getString("msg"));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                                        @Override
                                        public void onNoClick() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        }
                    } else {
                        ToastUtil.toast(BindWxActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterWxLogin(WxLoginEvent event) {
        // Ignores WeChat logins that were started for another purpose, identified by a different
        // "wxLoginAct" value.
        if (!StorageUtil.get(this, "wxLoginAct").equals("bind")) {
            return;
        }

        // Raw map from the event. The keys headimg, nickname and openid are read below and cast to
        // String.
        Map userInfo = event.getUserInfo();
        // 下载头像成功后
        OkHttpRequestUtil.getInstance().download(this, (String) userInfo.get("headimg"), new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                LogUtil.log(object.toString());
                try {
                    String filePath = object.getString("path");
                    File file = new File(filePath);

                    // 上传头像
                    OkHttpRequestUtil.getInstance().formFilePost(BindWxActivity.this, "User/save", filePath, "headimg", new OkHttpRequestUtil.ICallBack() {
                        @Override
                        public void onResponse(JSONObject object) {
                            try {
                                if (object.getInt("success") == 1) {
                                    RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                                    // Lets other subscribers reload the user profile now that the
                                    // avatar has changed.
                                    EventBus.getDefault().post(event);

                                    Map<String, String> params = new HashMap<>();
                                    params.put("nickname", (String) userInfo.get("nickname"));
                                    // Linking itself happens here: the WeChat openid is stored as
                                    // the user's weichatid.
                                    params.put("weichatid", (String) userInfo.get("openid"));

                                    // 保存昵称并绑定微信
                                    OkHttpRequestUtil.getInstance().formPost(BindWxActivity.this, "User/save", params, new OkHttpRequestUtil.ICallBack() {
                                        @Override
                                        public void onResponse(JSONObject object) {
                                            try {
                                                if (object.getInt("success") == 1) {
                                                    // The refetch finds a non-empty weichatid and
                                                    // switches the button to the unlink action.
                                                    getUserInfo();
                                                } else {
                                                    ToastUtil.toast(BindWxActivity.this, object.getString("msg"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // A failed upload stops the chain, so the nickname and openid
                                    // are not saved.
                                    ToastUtil.toast(BindWxActivity.this, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View button) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops afterWxLogin from being called on a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
