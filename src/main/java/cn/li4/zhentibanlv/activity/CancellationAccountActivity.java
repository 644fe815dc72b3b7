/*
 * Two-step account deletion screen. Step one shows the stored phone number and collects a reason
 * capped at 500 characters. next moves on to step two only when the reason has at least 5
 * characters. In step two a pair of checkbox images sets isConfirmClickable, and confirm opens a
 * dialog whose yes button calls cancellation. That method posts the reason to the server, and on
 * success removes the stored session_key, opens the success screen and finishes.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.TipMultiLineDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and the onclick handlers are bound by AnnotationUtils.injectActivity.
 */
@ViewAnnotation(layoutId = R.layout.activity_cancellation_account)
public class CancellationAccountActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.tv_account)
    private TextView tvAccount;
    @ViewAnnotation(viewId = R.id.et_cancellation_reason)
    private EditText etReason;
    @ViewAnnotation(viewId = R.id.tv_cancellation_reason_length)
    private TextView tvReasonLength;
    @ViewAnnotation(viewId = R.id.btn_next)
    private TextView btnNext;
    @ViewAnnotation(viewId = R.id.layout_step1)
    private LinearLayout layoutStep1;
    @ViewAnnotation(viewId = R.id.layout_step2)
    private LinearLayout layoutStep2;
    @ViewAnnotation(viewId = R.id.cancellation_tips)
    private TextView btnGoTips;
    @ViewAnnotation(viewId = R.id.cancellation_confirm_layout)
    private LinearLayout layoutConfirm;
    @ViewAnnotation(viewId = R.id.checkbox_checked)
    private ImageView imgCheck;
    @ViewAnnotation(viewId = R.id.checkbox_uncheck)
    private ImageView imgUncheck;
    @ViewAnnotation(viewId = R.id.btn_confirm)
    private TextView btnConfirm;

    /**
     * True only while the checked image is showing. confirm ignores taps while it is false.
     */
    private boolean isConfirmClickable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        AnnotationUtils.injectActivity(this);

        initAccount();
        listenReason();
    }

    private void initAccount() {
        try {
            // The phone number comes from the JSON cached under "ztbl_userinfo". If that text will
            // not parse, or has no phone, the account label keeps its layout text.
            JSONObject userInfo = new JSONObject(StorageUtil.get(this, "ztbl_userinfo"));
            tvAccount.setText(userInfo.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void listenReason() {
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length before any cut. Pasting 520 characters first shows
                // 520/500. setText then cuts the text to 500, which fires this callback again and
                // shows 500/500. At that point 500 > 500 is false, so the cycle stops.
                tvReasonLength.setText(s.length() + "/500");
                if (s.length() > 500) {
                    String strNew = etReason.getText().toString().substring(0, 500);
                    etReason.setText(strNew);
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View button) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_next)
    public void next(View button) {
        // Example: a 4-character reason opens the tip dialog and stays on step one. 5 or more
        // characters moves on.
        if (etReason.getText().toString().length() < 5) {
            DialogUtil.openTipDialog(this, "您输入的注销原因小于5字\n请继续填写");
        } else {
            // Swaps both the content and the bottom buttons for step two. No handler here switches
            // back to step one.
            layoutStep1.setVisibility(View.GONE);
            layoutStep2.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            layoutConfirm.setVisibility(View.VISIBLE);
        }
    }

    @ViewAnnotation(onclick = R.id.checkbox_uncheck)
    public void check(View button) {
        imgUncheck.setVisibility(View.GONE);
        imgCheck.setVisibility(View.VISIBLE);

        btnConfirm.setBackgroundResource(R.drawable.round_pink_r20);
        btnConfirm.setTextColor(Color.parseColor("#FFFFFF"));

        isConfirmClickable = true;
    }

    @ViewAnnotation(onclick = R.id.checkbox_checked)
    public void uncheck(View button) {
        imgUncheck.setVisibility(View.VISIBLE);
        imgCheck.setVisibility(View.GONE);

        btnConfirm.setBackgroundResource(R.drawable.round_gray_big);
        btnConfirm.setTextColor(Color.parseColor("#272625"));

        isConfirmClickable = false;
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void confirm(View button) {
        // Before the box is ticked, taps do nothing and no message is shown.
        if (isConfirmClickable) {
            TipMultiLineDialog dialog = new TipMultiLineDialog(this);
            dialog.setConfirmOnclickListener(new TipMultiLineDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    cancellation();
                }
            });
            dialog.show();
        }
    }

    private void cancellation() {
        Map<String, String> params = new HashMap<>();
        // Sends the reason as typed. It is at most 500 characters because of the watcher above.
        params.put("reason", etReason.getText().toString());
        OkHttpRequestUtil.getInstance().formPost(this, "User/logout", params, new OkHttpRequestUtil.ICallBack() {
            @Override
            public void onResponse(JSONObject object) {
                try {
                    if (object.getInt("success") == 1) {
                        // The session key is removed only when the server reports success. On
                        // failure the msg toast is shown and the user stays on this screen.
                        StorageUtil.remove(CancellationAccountActivity.this, "session_key");
                        startActivity(new Intent(CancellationAccountActivity.this, CancellationSuccessActivity.class));
                        finish();
                    } else {
                        ToastUtil.toast(CancellationAccountActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
