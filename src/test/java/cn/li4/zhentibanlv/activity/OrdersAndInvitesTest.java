package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.event.WxPayEvent;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.wxapi.WXPayEntryActivity;

/**
 * My orders and the invite page against the stand-in server: an order stays unpaid, WeChat's pay
 * answer without WeChat reports no payment, the share-for-gift page counts my invitees (job 38).
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndInvitesTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        JsonObject user = StubServer.store().userByPhone("13800000001");
        String[] session = StubServer.store().openSession(user);
        StorageUtil.put(RuntimeEnvironment.getApplication(), "session_key", session[0]);
        StorageUtil.put(RuntimeEnvironment.getApplication(), "user_token", session[1]);
    }

    @After
    public void tearDown() {
        System.clearProperty("ztbl.server");
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static class PaySubscriber {
        int paid;

        @Subscribe
        public void onPay(WxPayEvent event) {
            paid++;
        }
    }

    @Test
    public void anOrderStartedWithoutThePaymentAppsShowsUnpaidInMyOrders() throws Exception {
        OrderListActivity empty = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", "1");
        params.put("paytype", "1");
        params.put("istuan", "0");
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(empty, "Userorder/initpay", params, reply::set);
        waitFor(() -> reply.get() != null);

        PaySubscriber subscriber = new PaySubscriber();
        EventBus.getDefault().register(subscriber);
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        EventBus.getDefault().unregister(subscriber);
        assertTrue(weChat.isFinishing());
        assertEquals(0, subscriber.paid);

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("【会员】考研VIP年卡", ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());
        assertEquals(0, StubServer.store().userByPhone("13800000001").getAsJsonObject("vip").size());
    }

    @Test
    public void job38TheShareForGiftPageCountsMyInvitees() throws Exception {
        OldNewActivity gift = Robolectric.buildActivity(OldNewActivity.class).setup().get();
        TextView invited = gift.findViewById(R.id.tv_user_num);
        waitFor(() -> invited.getText().toString().equals("1"));
        assertEquals("3", ((TextView) gift.findViewById(R.id.tv_vip_num)).getText().toString());
    }
}
