/*
 * Lets the user change their nickname. On creation it pre-fills the input from the locally stored
 * user-info JSON. The confirm button posts the edited text to the save endpoint; on success it
 * broadcasts a RefreshUserInfoEvent on the default EventBus and closes, and on failure it shows
 * the server's message.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

@ViewAnnotation(layoutId = R.layout.activity_modify_name)
public class ModifyNameActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.et_username)
    private EditText etUsername;
    @ViewAnnotation(viewId = R.id.btn_confirm)
    private TextView btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The annotated view fields are assigned nowhere else in this class, so code that reads
        // them, such as etUsername below, runs after this call.
        AnnotationUtils.injectActivity(this);

        EventBus.getDefault().register(this);

        try {
            // Only JSONException is caught here. Stored text that is not valid JSON or has no
            // nickname key leaves the field as the layout defines it, and the screen stays usable.
            String userInfo = StorageUtil.get(this, "ztbl_userinfo");
            JSONObject jsonObject = new JSONObject(userInfo);
            etUsername.setText(jsonObject.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void modifyNickname(View view) {
        String nickname = etUsername.getText().toString();
        // isEmpty rejects only zero-length text, so a name made only of spaces passes and is sent
        // as is.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.toast(ModifyNameActivity.this, "昵称不能为空！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        // Any exception inside the callback, such as a missing success key, is only printed, so
        // the screen stays open with no message.
        OkHttpRequestUtil.getInstance().formPost(ModifyNameActivity.this, "User/save", params, jsonObject -> {
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    RefreshUserInfoEvent event = new RefreshUserInfoEvent();
                    event.setAction("昵称修改成功");
                    // Subscribers to RefreshUserInfoEvent, this activity included, receive the
                    // action text. finish follows, so the screen closes only after a successful
                    // save.
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    ToastUtil.toast(ModifyNameActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(RefreshUserInfoEvent event) {
    }
}
