/*
 * Runs the login screen, which offers SMS-code, password, WeChat and tourist sign-in. Views and
 * click handlers are bound by annotation. EventBus is registered in onCreate and unregistered in
 * onDestroy, and it delivers two event types: countdown ticks from mTimer to afterSendSms, and
 * WeChat auth results to afterWxLogin. mLoginType decides which input fields are shown and
 * validated, and which parameters buildLoginParam sends. On a successful account login, the
 * session values are saved through StorageUtil, RefreshShangAnEvent is posted and isVip fires its
 * own request; then BindPhoneActivity or MainActivity is opened.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.constants.URLConstants;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.event.LoginCommEvent;
import cn.li4.zhentibanlv.event.RefreshShangAnEvent;
import cn.li4.zhentibanlv.event.WxLoginEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.utils.ValuesCheckUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登录页面
 */

@ViewAnnotation(layoutId = R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {
    private static final int BACK_PRESSED_INTERVAL = 2000;
    @ViewAnnotation(viewId = R.id.btn_wx_login)
    private ImageView mBtnWxLogin;
    @ViewAnnotation(viewId = R.id.et_psw)
    private EditText mEtPsw;
    @ViewAnnotation(viewId = R.id.et_sms)
    private EditText mEtSms;
    @ViewAnnotation(viewId = R.id.layout_et_sms)
    private View mLayoutEtSms;
    @ViewAnnotation(viewId = R.id.layout_et_psw)
    private View mLayoutEtPsw;
    @ViewAnnotation(viewId = R.id.btn_forget_psw)
    private TextView mBtnForgetPsw;
    @ViewAnnotation(viewId = R.id.btn_switch_login_type)
    private TextView mBtnSwitchLoginType;
    @ViewAnnotation(viewId = R.id.btn_get_sms)
    private TextView mBtnGetSms;
    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText mEtPhone;
    @ViewAnnotation(viewId = R.id.btn_register)
    private TextView mBtnRegister;
    @ViewAnnotation(viewId = R.id.btn_login)
    private TextView mBtnLogin;
    @ViewAnnotation(viewId = R.id.btn_login_tourist)
    private TextView mBtnLoginTourist;
    /**
     * A non-null mTimer means a countdown is running. getSms refuses new requests while it is set,
     * and afterSendSms or onDestroy clears it.
     */
    private Timer mTimer;
    private int mLoginType = 1; // 登录方式 1.验证码登录 2.密码登录
    private long currentBackPressedTime = 0L;
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        // Must be paired with the unregister in onDestroy; the two @Subscribe methods receive
        // events only while this activity is registered.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    }

    @ViewAnnotation(onclick = R.id.btn_get_sms)
    public void getSms(View v) {
        // Blocks a second SMS request until the current 60-second countdown ends.
        if (null != mTimer) return;
        String telephone = mEtPhone.getText().toString();
        boolean isPhoneValid = ValuesCheckUtil.isPhoneValid(this, telephone, "手机号");
        if (!isPhoneValid) return;
        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_GET_SMS, buildGetSmsParam(telephone), new OkHttpRequestUtil.OnHttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The loading dialog shown before the request is hidden as soon as any response
                // arrives, before the result is checked.
                LoadingDialog.getInstance(LoginActivity.this);
                LoadingDialog.hidden();
                try {
                    if (jsonObject.getInt("success") == 1) {
                        onSendSmsSuccess();
                    } else {
                        ToastUtil.toast(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 构建获取验证码的参数
     *
     * @param telephone 手机号
     * @return 参数表
     */
    private Map<String, String> buildGetSmsParam(String telephone) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", telephone);
        /* type 4.登录 */
        param.put("type", "4");
        return param;
    }

    /**
     * 开始获取验证码倒计时
     */
    private void onSendSmsSuccess() {
        mBtnGetSms.setBackgroundResource(R.drawable.round_edittext);
        // The starting label matches the first tick, which fires with no delay.
        mBtnGetSms.setText("60S");
        mBtnGetSms.setTextColor(Color.parseColor("#8C9095"));
        mTimer = new Timer();
        // TimerTask runs on the Timer's background thread, so each tick is posted through EventBus
        // and handled on the main thread by afterSendSms. Ticks go 60, 59, …, 0, one per second,
        // which is 61 posts, and the 0 tick arrives about 60 s after the start.
        mTimer.schedule(new TimerTask() {
            private int i = 60;

            @Override
            public void run() {
                LoginCommEvent event = new LoginCommEvent();
                event.setArg1(i--);
                EventBus.getDefault().post(event);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterSendSms(LoginCommEvent event) {
        // Any value above zero only relabels the button; the 0 tick restores the label, background
        // and colour and stops the timer.
        if (event.getArg1() > 0) {
            mBtnGetSms.setText(event.getArg1() + "S");
        } else {
            mBtnGetSms.setText("获取验证码");
            mBtnGetSms.setBackgroundResource(R.drawable.round_textview_sms);
            mBtnGetSms.setTextColor(Color.parseColor("#ff272625"));
            // cancel stops further ticks, and setting the field to null is what lets getSms run
            // again.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 点击登录
     *
     * @param v 登录按钮
     */
    @ViewAnnotation(onclick = R.id.btn_login)
    public void login(View v) {
        String telephone = mEtPhone.getText().toString();
        String psw = mEtPsw.getText().toString();
        String code = mEtSms.getText().toString();
        boolean isPhoneValid = ValuesCheckUtil.isPhoneValid(this, telephone, "手机号");
        if (!isPhoneValid) return;
        // Only the field that matches the current mode must be non-empty, because buildLoginParam
        // sends an empty string for the other one.
        if (mLoginType == 2 && TextUtils.isEmpty(psw)) {
            ToastUtil.toast(LoginActivity.this, "密码不能为空！");
            return;
        }
        if (mLoginType == 1 && TextUtils.isEmpty(code)) {
            ToastUtil.toast(LoginActivity.this, "验证码不能为空！");
            return;
        }
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_LOGIN, buildLoginParam(telephone, psw, code), new OkHttpRequestUtil.OnHttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        MobclickAgent.onProfileSignIn(telephone);
                        ToastUtil.toast(LoginActivity.this, "登录成功");
                        StorageUtil.put(LoginActivity.this, "is_youke", "false");
                        StorageUtil.put(LoginActivity.this, "session_key", jsonObject.getString("session_key"));
                        StorageUtil.put(LoginActivity.this, "user_token", jsonObject.getString("user_token"));
                        StorageUtil.put(LoginActivity.this, "userInfo", jsonObject.getString("data"));
                        // The "data" string is parsed again to read need_bind_mobile. If that key
                        // is missing, the exception is swallowed after the session values were
                        // already saved, and neither screen opens.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        //发送消息刷新
                        EventBus.getDefault().post(new RefreshShangAnEvent());

                        // Fires a separate request whose result is stored on its own and is not
                        // awaited before navigating.
                        isVip();

                        // When binding is required, BindPhoneActivity is opened instead of
                        // MainActivity. In both cases this activity is not finished.
                        if (object.getBoolean("need_bind_mobile")) {
                            //判断是否需要绑定手机号 跳转到绑定手机页面
                            goBindPhone();
                            return;
                        }
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } else {
                        ToastUtil.toast(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts User/index with no parameters and saves data.vip as a JSON string under "vipInfo".
     * "isVip" becomes "true" for any nonzero days (for example 30) and "false" for 0. Failures
     * only print a stack trace, leaving any earlier stored values unchanged.
     */
    private void isVip() {
        OkHttpRequestUtil.getInstance().formPost(LoginActivity.this, "User/index", new HashMap<String, String>(), new OkHttpRequestUtil.OnHttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        StorageUtil.put(LoginActivity.this, "vipInfo", data.getJSONObject("vip").toString());
                        if (data.getInt("days") != 0) {//不等于0 是vip
                            StorageUtil.put(LoginActivity.this, "isVip", "true");
                        } else {
                            StorageUtil.put(LoginActivity.this, "isVip", "false");
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击微信登录
     *
     * @param v 微信登录按钮
     */
    @ViewAnnotation(onclick = R.id.btn_wx_login)
    public void wxLogin(View v) {
        // afterWxLogin acts only while this flag equals "login", so WxLoginEvents posted while the
        // flag holds another value are ignored.
        StorageUtil.put(this, "wxLoginAct", "login");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterWxLogin(WxLoginEvent event) {
        if (!StorageUtil.get(this, "wxLoginAct").equals("login")) return;
        // The event's own map is modified in place: mode "2" marks WeChat login, and the device
        // fields match those of the phone login.
        final Map<String, String> param = event.getUserInfo();
        param.put("mode", "2");
        param.put("deviceid", CommentAppUtil.getDeviceId(this));
        param.put("devicetype",DensityUtil.isPad(this)?"pad":"phone");

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_LOGIN, param, new OkHttpRequestUtil.OnHttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialog.getInstance(LoginActivity.this);
                LoadingDialog.hidden();
                try {
                    if (jsonObject.getInt("success") == 1) {
                        // The analytics sign-in uses the "openid" entry from the event's map, not
                        // a phone number.
                        MobclickAgent.onProfileSignIn(param.get("openid"));
                        ToastUtil.toast(LoginActivity.this, "登录成功");
                        StorageUtil.put(LoginActivity.this, "is_youke", "false");
                        StorageUtil.put(LoginActivity.this, "session_key", jsonObject.getString("session_key"));
                        StorageUtil.put(LoginActivity.this, "user_token", jsonObject.getString("user_token"));
                        StorageUtil.put(LoginActivity.this, "userInfo", jsonObject.getString("data"));
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        //发送消息刷新
                        EventBus.getDefault().post(new RefreshShangAnEvent());
                        isVip();
                        if (object.getBoolean("need_bind_mobile")) {
                            //判断是否需要绑定手机号 跳转到绑定手机页面
                            goBindPhone();
                            return;
                        }


                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } else {
                        ToastUtil.toast(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void goBindPhone() {
        Intent i = new Intent(this, BindPhoneActivity.class);
        startActivity(i);
    }
    /**
     * 构建登录的参数
     *
     * @param telephone 手机号
     * @param psw       密码
     * @param code      短信验证码
     * @return 参数表
     */
    private Map<String, String> buildLoginParam(String telephone, String psw, String code) {
        Map<String, String> param = new HashMap<>();
        param.put("username", telephone);
        // Tracing the mode: with mLoginType 1, pwd is "", code is the SMS code and mode is "4".
        // With mLoginType 2, pwd is the password, code is "" and mode is "1".
        param.put("pwd", mLoginType == 1 ? "" : psw);
        param.put("code", mLoginType == 1 ? code : "");
        param.put("mode", mLoginType == 1 ? "4" : "1");
        param.put("deviceid", CommentAppUtil.getDeviceId(this));
        param.put("devicetype",DensityUtil.isPad(this)?"pad":"phone");

        /* mode : 密码登录1 手机验证码登录4  微信登录2 */
        return param;
    }

    @ViewAnnotation(onclick = R.id.btn_switch_login_type)
    public void switchLoginType(View v) {
        // Switches between 1 and 2 and shows only the matching inputs. The button label names the
        // mode you would switch to next.
        if (1 == mLoginType) {
            mLoginType = 2;
            mBtnGetSms.setVisibility(View.GONE);
            mLayoutEtSms.setVisibility(View.GONE);
            mLayoutEtPsw.setVisibility(View.VISIBLE);
            mBtnSwitchLoginType.setText("验证码登录");
        } else {
            mLoginType = 1;
            mBtnGetSms.setVisibility(View.VISIBLE);
            mLayoutEtSms.setVisibility(View.VISIBLE);
            mLayoutEtPsw.setVisibility(View.GONE);
            mBtnSwitchLoginType.setText("密码登录");
        }
    }

    @ViewAnnotation(onclick = R.id.btn_register)
    public void goRegister(View v) {
        Intent i = new Intent(this, RegistActivity.class);
        startActivity(i);
    }

    @ViewAnnotation(onclick = R.id.btn_forget_psw)
    public void goForgetPsw(View v) {
        Intent i = new Intent(this, ResetPswActivity.class);
        startActivity(i);
    }

    @ViewAnnotation(onclick = R.id.btn_login_tourist)
    public void goToDoList(View v) {
        // In the tourist login, session_key and user_token sit inside "data", while the account
        // login reads them from the top level. It sets is_youke to "true" and stores no userInfo
        // or VIP data.
        OkHttpRequestUtil.getInstance().formPost(LoginActivity.this, "Login/yk_login", new HashMap<String, String>(), new OkHttpRequestUtil.OnHttpResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        StorageUtil.put(LoginActivity.this, "is_youke", "true");
                        StorageUtil.put(LoginActivity.this, "session_key", object.getString("session_key"));
                        StorageUtil.put(LoginActivity.this, "user_token", object.getString("user_token"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } else {
                        ToastUtil.toast(LoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The EventBus unregister and the dialog teardown happen here, so no more events or dialog
        // calls reach this activity after it is destroyed.
        LoadingDialog.destroy();
        // 退出登录页面，不希望获取验证码的倒计时再继续
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
