/*
 * Binds a new phone number. It requests an SMS code for the typed number, blocks repeat requests
 * during a 60-second countdown, and submits number, code and the stored userId to User/save. A
 * Timer thread posts RegistCommEvent every second. afterSendSms receives these on the main thread,
 * updates the code button and stops the timer at zero. A non-null mTimer is what blocks a second
 * code request, and onDestroy cancels it and unregisters from EventBus.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.constants.URLConstants;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.event.RegistCommEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.utils.ValuesCheckUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_modify_bind_phone)
public class ModifyBindPhoneActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText mEtPhone;
    @ViewAnnotation(viewId = R.id.et_sms)
    private EditText mEtSms;
    @ViewAnnotation(viewId = R.id.btn_get_sms)
    private TextView mBtnGetSms;
    @ViewAnnotation(viewId = R.id.btn_login)
    private TextView mBtnLogin;

    /**
     * Non-null only while a countdown runs; getSms checks it and afterSendSms and onDestroy clear
     * it.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_get_sms)
    public void getSms(View view) {
        // Ignores taps while a countdown is active.
        if (mTimer != null) {
            return;
        }
        String phone = mEtPhone.getText().toString();
        // Stops when the number fails ValuesCheckUtil's check.
        if (!ValuesCheckUtil.isPhoneValid(this, phone, "手机号")) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        // Code type 10 matches the codetype 10 that login sends with the code.
        paramsMap.put("type", "10");
        LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.show();
        OkHttpRequestUtil.getInstance().formPost(
                this,
                URLConstants.URL_GET_SMS,
                paramsMap,
                object -> {
                    // The loading dialog is hidden on every response, before the result is parsed.
                    LoadingDialog loadingDialog1 = LoadingDialog.getInstance(this);
                    loadingDialog1.hidden();
                    try {
                        if (object.getInt("success") == 1) {
                            onSendSmsSuccess();
                        } else {
                            ToastUtil.toast(ModifyBindPhoneActivity.this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure shows a generic send-failed toast.
                        ToastUtil.toast(ModifyBindPhoneActivity.this, "验证码发送失败，请稍后重试");
                    }
                }
        );
    }

    private void onSendSmsSuccess() {
        // The response can arrive after the activity is destroyed. Returning here avoids starting
        // a timer that onDestroy has already passed and could no longer cancel.
        if (isDestroyed()) {
            return;
        }
        mBtnGetSms.setBackgroundResource(R.drawable.round_edittext);
        mBtnGetSms.setText("60S");
        mBtnGetSms.setTextColor(Color.parseColor("#8C9095"));

        // With delay 0 and period 1000, the first tick posts 60 at once and later ticks post 59
        // down to 0. The post-decrement sends the value before lowering it, so the 0 tick arrives
        // about 60 seconds in and ends the countdown.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            int secondsLeft = 60;

            @Override
            public void run() {
                RegistCommEvent event = new RegistCommEvent();
                event.setArg1(secondsLeft--);
                EventBus.getDefault().post(event);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterSendSms(RegistCommEvent event) {
        // A positive count shows it as, for example, "42S". Zero restores the button and cancels
        // and clears the timer, which allows getSms to run again.
        if (event.getArg1() > 0) {
            mBtnGetSms.setText(event.getArg1() + "S");
        } else {
            mBtnGetSms.setText("获取验证码");
            mBtnGetSms.setBackgroundResource(R.drawable.round_textview_sms);
            mBtnGetSms.setTextColor(Color.parseColor("#ff272625"));
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }

    /**
     * Only the phone number is validated; the SMS code is sent as typed, even when empty. userId
     * comes from storage, written by MainActivity's User/index response.
     */
    @ViewAnnotation(onclick = R.id.btn_login)
    public void login(View view) {
        String phone = mEtPhone.getText().toString();
        String sms = mEtSms.getText().toString();

        if (!ValuesCheckUtil.isPhoneValid(this, phone, "手机号")) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", StorageUtil.get(this, "userId"));
        paramsMap.put("codetype", "10");
        paramsMap.put("phone", phone);
        paramsMap.put("code", sms);
        LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.show();
        OkHttpRequestUtil.getInstance().formPost(
                this,
                "User/save",
                paramsMap,
                object -> {
                    LoadingDialog loadingDialog1 = LoadingDialog.getInstance(this);
                    loadingDialog1.hidden();
                    try {
                        if (object.getInt("success") == 1) {
                            ToastUtil.toast(this, "手机号绑定成功");
                            // Closes the screen 2000 ms after the success toast.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.toast(this, "手机号绑定失败，请稍后重试");
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here stops the Timer thread from posting further events after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
