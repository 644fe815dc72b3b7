/*
 * Runs a sign-up screen. getSms posts the phone number with type "1" to request a verification
 * code, and login posts phone, password and code to "Reg/reg". After a successful code request, a
 * Timer task posts a RegistCommEvent every second, counting down from 60. afterSendSms receives
 * these on the main thread, updates the button and, at zero, restores it and drops the timer.
 * mTimer is the shared state: while it is non-null, getSms does nothing, and onDestroy cancels it
 * after unregistering from EventBus.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import cn.li4.zhentibanlv.event.RegistCommEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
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

@ViewAnnotation(layoutId = R.layout.activity_regist)
public class RegistActivity extends AppCompatActivity {

    /**
     * Mirrors the agreement checkbox. login refuses to send anything until it is true.
     */
    private boolean mIsCheck = false;
    /**
     * Non-null only while a countdown runs. It also guards against repeated code requests.
     */
    private Timer mTimer;

    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText mEtPhone;
    @ViewAnnotation(viewId = R.id.et_psw)
    private EditText mEtPsw;
    @ViewAnnotation(viewId = R.id.et_sms)
    private EditText mEtSms;
    @ViewAnnotation(viewId = R.id.btn_get_sms)
    private TextView mBtnGetSms;
    @ViewAnnotation(viewId = R.id.img_check)
    private ImageView mImgCheck;
    @ViewAnnotation(viewId = R.id.btn_login)
    private TextView mBtnLogin;
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the content is laid out behind a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // AnnotationUtils applies the ViewAnnotation markers on this class. The view fields and
        // click methods below depend on it and are never looked up by findViewById.
        AnnotationUtils.injectActivity(this);
        // Registration lets afterSendSms receive the countdown events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        TipsColorUtil.setTipsTvColor(this);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_get_sms)
    public void getSms(View v){
        // A running countdown blocks another request until afterSendSms clears mTimer at zero.
        if(mTimer!=null){
            return;
        }
        String phone = mEtPhone.getText().toString();
        // The label is passed for the validator's message. On failure, no request is made.
        if(!ValuesCheckUtil.isPhoneValid(RegistActivity.this, phone, "手机号"))return;

        Map<String, String> map =new HashMap<>();
        map.put("phone", phone);
        map.put("type", "1");

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_GET_SMS, map, (JSONObject data)->{
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                // A "success" of 1 starts the countdown; any other value shows the server's "msg"
                // in a tip dialog. A missing key throws and is only printed.
                if(data.getInt("success")==1){
                    onSendSmsSuccess();
                }else{
                    DialogUtil.openTipDialog(this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void onSendSmsSuccess(){
        // The response can arrive after the screen has closed. Returning here avoids starting a
        // timer that onDestroy has already had its chance to cancel.
        if (isDestroyed()) {
            return;
        }
        mBtnGetSms.setBackgroundResource(R.drawable.round_edittext);
        mBtnGetSms.setText("60S");
        mBtnGetSms.setTextColor(Color.parseColor("#8C9095"));
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            // The counter lives in the task, so each run posts the current value and then
            // decrements it: 60 at start, 59 one second later, down to 0 after sixty seconds.
            int i = 60;
            @Override
            public void run() {
                RegistCommEvent event = new RegistCommEvent();
                event.setArg1(i--);
                // The task runs on the Timer's own thread and must not touch views. EventBus
                // delivers the value to the main thread instead.
                EventBus.getDefault().post(event);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterSendSms(RegistCommEvent event) {
        // For example, 45 shows "45S". The event carrying 0 restores the button's text, background
        // and colour and cancels the timer, so getSms works again.
        if(event.getArg1()>0){
            mBtnGetSms.setText(event.getArg1()+"S");
        }else{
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
    public void check(View v){
        // The image is set for the state being entered: going from unchecked to checked shows the
        // checked drawable.
        if(mIsCheck){
            mImgCheck.setImageResource(R.drawable.check);
        }else{
            mImgCheck.setImageResource(R.drawable.checked);
        }
        mIsCheck = !mIsCheck;
    }

    @ViewAnnotation(onclick = R.id.btn_login)
    public void login(View v){
        // Checks run in a fixed order: agreement, phone, password, code. The first failure shows a
        // toast and stops.
        if(!mIsCheck){
            ToastUtil.toast(this, "请先同意隐私政策与用户协议！");
            return;
        }
        String phone = mEtPhone.getText().toString();
        String psw = mEtPsw.getText().toString();
        String sms = mEtSms.getText().toString();
        if(!ValuesCheckUtil.isPhoneValid(RegistActivity.this, phone, "手机号"))return;
        if(TextUtils.isEmpty(psw)){
            ToastUtil.toast(this, "密码不能为空！");
            return;
        }
        if(TextUtils.isEmpty(sms)){
            ToastUtil.toast(this, "验证码不能为空！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("pwd", psw);
        map.put("code", sms);

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, "Reg/reg", map, (JSONObject data)->{
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                if(data.getInt("success")==1){
                    ToastUtil.toast(this, "注册成功");
                    // Finishing one second later gives the success toast time to appear first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                         finish();
                        }
                    }, 1000);
                }else{
                    DialogUtil.openTipDialog(this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps afterSendSms from reaching this destroyed screen. Cancelling stops
        // any further countdown posts.
        EventBus.getDefault().unregister(this);
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
}
