package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The WeChat row of the profile — unbinding a bound WeChat, and binding goes to the WeChat SDK. */
@RunWith(RobolectricTestRunner.class)
public class BindWxActivityTest extends AppTestBase {

    @Test
    public void unbindThenBindAgain() {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject user = loggedIn(context, "13800000001");
        // Marks the server's user as bound before the screen opens, so its first load shows the
        // unbind state.
        user.addProperty("weichatid", "wx-openid-1");
        BindWxActivity bind = Robolectric.buildActivity(BindWxActivity.class).setup().get();
        TextView button = bind.findViewById(R.id.btn_confirm_wx);
        waitUntil(() -> button.getText().toString().equals("解除绑定"));

        button.performClick();
        // Unbinding asks for confirmation in a dialog; its yes button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitUntil(() -> button.getText().toString().equals("去绑定"));
        // user is the server's own record, so a finished unbind shows here as an empty openid.
        assertEquals("", user.get("weichatid").getAsString());
        assertEquals("未绑定", ((TextView) bind.findViewById(R.id.tv_name)).getText().toString());

        button.performClick();
        // Binding leaves the app for WeChat: it first stores bind under wxLoginAct, and the
        // started intent names the WeChat package, which Robolectric records without opening.
        assertEquals("bind", StorageUtil.get(context, "wxLoginAct"));
        assertEquals("com.tencent.mm", shadowOf(bind).getNextStartedActivity().getComponent().getPackageName());
    }
}
