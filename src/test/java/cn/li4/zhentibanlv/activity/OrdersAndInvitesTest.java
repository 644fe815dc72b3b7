/*
 * Signs the seeded user in, then exercises the order and invite screens against StubServer. The
 * order test creates an order through the app's own request path and opens WeChat's pay callback
 * with an empty intent while counting WxPayEvent posts on EventBus. It then reads the order list
 * and the user's vip data. The invite test reads the counts that the gift page fills in from its
 * reply.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.event.WxPayEvent;
import cn.li4.zhentibanlv.wxapi.WXPayEntryActivity;

/**
 * My orders and the invite page against the stand-in server: an order stays unpaid, WeChat's pay
 * answer without WeChat reports no payment, the share-for-gift page counts my invitees.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndInvitesTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        signIn(app, StubServer.store().userByPhone("13800000001"));
    }

    /**
     * Counts each WxPayEvent that EventBus delivers, starting from zero.
     */
    public static class PaySubscriber {
        int paid;

        @Subscribe
        public void onPay(WxPayEvent event) {
            paid++;
        }
    }

    @Test
    public void anOrderStartedWithoutThePaymentAppsShowsUnpaidInMyOrders() throws Exception {
        // This first list screen only serves as the context for post, built before any order
        // exists.
        OrderListActivity empty = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("goodsid", "1");
        params.put("paytype", "1");
        params.put("istuan", "0");
        // Creates one order on the server; no payment is ever made for it.
        post(empty, "Userorder/initpay", params);

        PaySubscriber subscriber = new PaySubscriber();
        // The subscriber is registered only while the pay callback is built, so only events posted
        // during its creation are counted.
        EventBus.getDefault().register(subscriber);
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        EventBus.getDefault().unregister(subscriber);
        assertTrue(weChat.isFinishing());
        // No event was posted: the empty Intent carried no payment result, yet the activity still
        // finished.
        assertEquals(0, subscriber.paid);

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.list_view);
        // A fresh list screen fetches the orders, and the wait ends when exactly one row has
        // arrived.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // With a null convertView the adapter builds the row directly, so no layout pass of the
        // ListView is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("【会员】考研VIP年卡", ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());
        // The vip object stays empty because the order was never paid.
        assertEquals(0, StubServer.store().userByPhone("13800000001").getAsJsonObject("vip").size());
    }

    @Test
    public void theShareForGiftPageCountsMyInvitees() throws Exception {
        OldNewActivity gift = Robolectric.buildActivity(OldNewActivity.class).setup().get();
        TextView invited = gift.findViewById(R.id.tv_user_num);
        // The invitee count arrives in a reply, so the test waits for it before reading the other
        // count.
        waitUntil(() -> invited.getText().toString().equals("1"));
        assertEquals("3", ((TextView) gift.findViewById(R.id.tv_vip_num)).getText().toString());
    }
}
