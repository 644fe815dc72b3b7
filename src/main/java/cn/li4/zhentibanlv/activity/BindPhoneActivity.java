/*
 * Screen that binds a phone number to the stored user id after SMS verification. Tapping get-SMS
 * checks the number, asks the server for a code, and on success starts a one-second Timer. The
 * Timer posts a falling counter through EventBus, and afterSendSms, running on the main thread,
 * shows the counter on the button and clears the Timer at zero. While mTimer is non-null, further
 * SMS requests are ignored. Login needs the agreement checkbox ticked and a valid number, then
 * posts the bind request and closes the screen two seconds after success.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.li4.zhentibanlv.utils.TipsColorUtil;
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

/**
 * The layout and the fields marked with viewId are bound by AnnotationUtils.injectActivity in
 * onCreate. Methods marked with onclick become the click handlers for those view ids.
 */
@ViewAnnotation(layoutId = R.layout.activity_bind_phone)
public class BindPhoneActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText mEtPhone;
    @ViewAnnotation(viewId = R.id.et_sms)
    private EditText mEtSms;
    @ViewAnnotation(viewId = R.id.et_psw)
    private EditText mEtPsw;
    @ViewAnnotation(viewId = R.id.btn_get_sms)
    private TextView mBtnGetSms;
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;
    @ViewAnnotation(viewId = R.id.btn_login)
    private TextView mBtnLogin;
    @ViewAnnotation(viewId = R.id.img_check)
    private ImageView mImgCheck;
    /**
     * Non-null only while a countdown runs. getSms uses it as a lock against repeat requests.
     */
    private Timer mTimer;
    private boolean mIsCheck = false;
    /**
     * Set in onDestroy so that a late SMS response does not start a Timer on a closed screen.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Must run before any field is used, since the views are null until injected.
        AnnotationUtils.injectActivity(this);
        // Registration is needed for afterSendSms to receive the countdown events. onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        TipsColorUtil.setTipsTvColor(this);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View button) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_get_sms)
    public void getSms(View button) {
        if (mTimer != null) {
            return;
        }

        String phone = mEtPhone.getText().toString();
        if (!ValuesCheckUtil.isPhoneValid(this, phone, "手机号")) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The type value is sent as given to the SMS endpoint.
        params.put("type", "3");

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_GET_SMS, params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                // getInstance is called only for its side effect here, and the dialog is then
                // closed through the static hidden().
                LoadingDialog.getInstance(BindPhoneActivity.this);
                LoadingDialog.hidden();
                try {
                    if (object.getInt("success") == 1) {
                        onSendSmsSuccess();
                    } else {
                        ToastUtil.toast(BindPhoneActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onSendSmsSuccess() {
        if (mDestroyed) {
            return;
        }
        mBtnGetSms.setBackgroundResource(R.drawable.round_edittext);
        mBtnGetSms.setText("60S");
        mBtnGetSms.setTextColor(Color.parseColor("#8C9095"));

        // Trace: the task first runs at once with 60, then every 1000 ms with 59, 58 and so on.
        // The post at 60 seconds carries 0, which makes afterSendSms reset the button and cancel
        // the Timer.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            int countdown = 60;

            @Override
            public void run() {
                RegistCommEvent event = new RegistCommEvent();
                // The post-decrement sends the current value and then lowers it. The counter lives
                // in this task only, so each new Timer starts again at 60.
                event.setArg1(countdown--);
                // The task runs on the Timer's own thread. The event hop through EventBus moves
                // the UI update onto the main thread.
                EventBus.getDefault().post(event);
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterSendSms(RegistCommEvent event) {
        // Any value above zero shows as the remaining seconds, for example 42 shows "42S". Zero or
        // less restores the idle look and frees mTimer, so a new code can be requested.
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

    @ViewAnnotation(onclick = R.id.img_check)
    public void check(View button) {
        // The picture shown is the opposite of the current flag, and the flag is then flipped. The
        // first tap therefore shows checked and sets mIsCheck to true.
        if (mIsCheck) {
            mImgCheck.setImageResource(R.drawable.check);
        } else {
            mImgCheck.setImageResource(R.drawable.checked);
        }
        mIsCheck = !mIsCheck;
    }

    @ViewAnnotation(onclick = R.id.tv_jump)
    public void goMain(View button) {
        startActivity(new Intent(this, MainActivity.class));
    }

    @ViewAnnotation(onclick = R.id.btn_login)
    public void login(View button) {
        // Binding is refused until the agreement box is ticked.
        if (!mIsCheck) {
            ToastUtil.toast(this, "请先同意隐私政策与用户协议！");
            return;
        }

        String phone = mEtPhone.getText().toString();
        String psw = mEtPsw.getText().toString();
        String sms = mEtSms.getText().toString();

        // Only the phone number is checked. The password and SMS code are sent exactly as typed,
        // even when empty.
        if (!ValuesCheckUtil.isPhoneValid(this, phone, "手机号")) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The bound account is whichever user id was saved under "userId".
        params.put("userid", StorageUtil.get(this, "userId"));
        params.put("phone", phone);
        params.put("pwd", psw);
        params.put("code", sms);

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, "Login/bindMobile", params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                LoadingDialog.getInstance(BindPhoneActivity.this);
                LoadingDialog.hidden();
                try {
                    if (object.getInt("success") == 1) {
                        ToastUtil.toast(BindPhoneActivity.this, "手机号绑定成功");
                        // The delay gives the success toast time to show before the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else {
                        ToastUtil.toast(BindPhoneActivity.this, object.getString("msg"));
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
        mDestroyed = true;
        EventBus.getDefault().unregister(this);

        // Cancelling here stops the Timer thread from posting more countdown events after the
        // screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
