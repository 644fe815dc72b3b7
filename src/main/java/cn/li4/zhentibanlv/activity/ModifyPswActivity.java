/*
 * Lets the user set a new password. Both inputs must be non-empty and equal before anything is
 * sent. The password is then posted to the same save endpoint the nickname screen uses, together
 * with the nickname read from the stored user-info JSON. A successful save broadcasts a
 * RefreshUserInfoEvent and closes the screen; otherwise the server's message is toasted.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.event.RefreshUserInfoEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_modify_psw)
public class ModifyPswActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.et_psw)
    private EditText etPsw;
    @ViewAnnotation(viewId = R.id.et_psw_again)
    private EditText etPswAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Assigns the annotated EditText fields, which nothing else in this class sets; modifyPsw
        // reads them.
        AnnotationUtils.injectActivity(this);

        EventBus.getDefault().register(this);
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void modifyPsw(View view) {
        String psw = etPsw.getText().toString();
        String pswAgain = etPswAgain.getText().toString();

        // Checks run in order and stop at the first failure: empty password, empty repeat, then
        // mismatch. For example, "abc" and "abd" pass the first two checks and get the mismatch
        // toast. Spaces count as content, so a password of only spaces is accepted.
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.toast(ModifyPswActivity.this, "密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pswAgain)) {
            ToastUtil.toast(ModifyPswActivity.this, "再次输入密码不能为空");
            return;
        }
        if (!pswAgain.equals(psw)) {
            ToastUtil.toast(ModifyPswActivity.this, "两次密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pwd", psw);
        // If the stored user info is not valid JSON or lacks a nickname key, the JSONException
        // skips the request entirely and no message is shown.
        try {
            String userInfo = StorageUtil.get(this, "ztbl_userinfo");
            JSONObject jsonObject = new JSONObject(userInfo);
            // The stored nickname goes along with pwd, so the save request carries the current
            // name as well as the new password.
            params.put("nickname", jsonObject.getString("nickname"));

            // Errors inside the callback, such as a missing success key, are only printed and
            // leave the screen open.
            OkHttpRequestUtil.getInstance().formPost(ModifyPswActivity.this, "User/save", params, jsonObject1 -> {
                try {
                    int success = jsonObject1.getInt("success");
                    if (success == 1) {
                        RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                        event.setAction("密码修改成功");
                        // Subscribers, this activity included, receive the action text before the
                        // screen closes.
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        ToastUtil.toast(ModifyPswActivity.this, jsonObject1.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus no longer holds the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(RefreshUserInfoEvent event) {
    }
}
