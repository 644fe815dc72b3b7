/*
 * Runs a password-reset screen that follows the same countdown pattern as sign-up. getSms requests
 * a code with type "2", and each success starts a Timer that posts a RegistCommEvent every second,
 * from 60 down to 0. afterSendSms handles these on the main thread and clears mTimer at zero,
 * which re-enables getSms. resetPsw requires the agreement checkbox, a valid phone, a non-empty
 * password typed twice identically and a code before it posts to "Forget/savepwd". Server failures
 * are shown as toasts, and success opens a tip dialog whose callback closes the screen.
 */
package cn.li4.zhentibanlv.activity;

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

@ViewAnnotation(layoutId = R.layout.activity_reset_psw)
public class ResetPswActivity extends AppCompatActivity {

    /**
     * Tracks the agreement checkbox. resetPsw stops early while it is false.
     */
    private boolean mIsCheck = false;
    /**
     * Set only while a countdown is active. getSms uses it as a guard, and both afterSendSms and
     * onDestroy cancel and null it.
     */
    private Timer mTimer;

    @ViewAnnotation(viewId = R.id.et_phone)
    private EditText mEtPhone;
    @ViewAnnotation(viewId = R.id.et_psw)
    private EditText mEtPsw;
    @ViewAnnotation(viewId = R.id.et_psw_again)
    private EditText mEtPswAgain;
    @ViewAnnotation(viewId = R.id.et_sms)
    private EditText mEtSms;
    @ViewAnnotation(viewId = R.id.btn_get_sms)
    private TextView mBtnGetSms;
    @ViewAnnotation(viewId = R.id.btn_confirm)
    private TextView mBtnConfirm;
    @ViewAnnotation(viewId = R.id.img_check)
    private ImageView mImgCheck;
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The annotated view fields and click methods depend on this injection step.
        AnnotationUtils.injectActivity(this);
        // Without registration, afterSendSms would never receive the countdown events. onDestroy
        // removes it.
        EventBus.getDefault().register(this);
        TipsColorUtil.setTipsTvColor(this);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_get_sms)
    public void getSms(View v){
        // Ignores taps while a countdown is still running.
        if(mTimer!=null){
            return;
        }
        String phone = mEtPhone.getText().toString();
        if(!ValuesCheckUtil.isPhoneValid(ResetPswActivity.this, phone, "手机号"))return;
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Type "2" distinguishes this code request from the sign-up one, which sends "1".
        map.put("type", "2");

        LoadingDialog.getInstance(this).show();
        OkHttpRequestUtil.getInstance().formPost(this, URLConstants.URL_GET_SMS, map, (JSONObject data)->{
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                // Only a "success" of 1 starts the countdown. Otherwise the server's "msg" is
                // shown as a toast, and a missing key is only printed.
                if(data.getInt("success")==1){
                    onSendSmsSuccess();
                }else{
                    ToastUtil.toast(this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_check)
    public void check(View v){
        // The drawable reflects the state after the toggle on the next line.
        if(mIsCheck){
            mImgCheck.setImageResource(R.drawable.check);
        }else{
            mImgCheck.setImageResource(R.drawable.checked);
        }
        mIsCheck = !mIsCheck;
    }

    private void onSendSmsSuccess(){
        // Skips starting a timer when the reply comes back after the activity is gone.
        if (isDestroyed()) {
            return;
        }
        mBtnGetSms.setBackgroundResource(R.drawable.round_edittext);
        mBtnGetSms.setText("60S");
        mBtnGetSms.setTextColor(Color.parseColor("#8C9095"));

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            // Each tick posts i and then decrements it. The first post, made immediately, carries
            // 60, and the post carrying 0 comes sixty seconds later.
            int i = 60;
            @Override
            public void run() {
                RegistCommEvent event = new RegistCommEvent();
                event.setArg1(i--);
                // The Timer thread hands the value to the main thread through EventBus rather than
                // touching views itself.
                EventBus.getDefault().post(event);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterSendSms(RegistCommEvent event) {
        // A positive value such as 12 becomes "12S". Zero restores the original label and style
        // and cancels the timer.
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

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void resetPsw(View v){
        if(!mIsCheck){
            ToastUtil.toast(this, "请先同意隐私政策与用户协议！");
            return;
        }
        String phone = mEtPhone.getText().toString();
        String psw = mEtPsw.getText().toString();
        String pswAgain = mEtPswAgain.getText().toString();
        String sms = mEtSms.getText().toString();

        if(!ValuesCheckUtil.isPhoneValid(ResetPswActivity.this, phone, "手机号"))return;
        if(TextUtils.isEmpty(psw)){
            ToastUtil.toast(this, "密码不能为空！");
            return;
        }
        // The comparison is exact. For example, "abc" and "abc " differ and are rejected.
        if(!psw.equals(pswAgain)){
            ToastUtil.toast(this, "两次密码输入不一致！");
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
        OkHttpRequestUtil.getInstance().formPost(this, "Forget/savepwd", map, (JSONObject data)->{
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                if(data.getInt("success")==1){
                    // The screen stays open until the tip dialog's callback runs finish.
                    DialogUtil.openTipDialogCallBack(this,
                            "密码已重置，请您重新登录",
                            (dia)->{
                        finish();
                    });

                }else{
                    ToastUtil.toast(this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first, then stops the timer so no more ticks are posted for a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }
}
