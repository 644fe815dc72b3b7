/*
 * Walks the messages, help and feedback, shop, checkout, group-buy and invite-to-buy screens as a
 * signed-in user. Each test follows the intents a screen starts into the next activity and checks
 * both the views and the records the StubServer store keeps for the user. The helpers open an
 * activity from an intent, follow the last started intent, wait for a list to reach a row count,
 * search with Enter, and pay on the checkout screen. pay counts the user's orders before and
 * after, so it relies on the user field set in setUp. Payment never completes here, so orders stay
 * at paid 0 unless a test sets the field itself.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * The shop, messages and help from the screens that start them, against the stand-in server: messages read and
 * marked, help and feedback with a screenshot, buying (the order stays unpaid), group buy, invite-to-buy.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMsgFeedbackJobsTest extends AppTestBase {

    /**
     * The signed-in user's record; its orders, msgread and vip entries are read after the screens'
     * requests.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = signIn(app, StubServer.store().userByPhone("13800000001"));
        // Also writes a userInfo entry holding userid 10001 into the app's local storage, next to
        // the sign-in.
        StorageUtil.put(RuntimeEnvironment.getApplication(), "userInfo", "{\"userid\":10001}");
    }

    /**
     * setup runs the activity through create, start and resume, so the screen's first requests are
     * already sent when it returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, opened with the intent it started it with. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the source's queue of started activities and checks its
        // target class before opening it; if nothing was started, the intent is null and the call
        // fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Waits until R.id.list_view has an adapter with exactly count rows, then returns the list for
     * clicks.
     */
    private static ListView filled(Activity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Searches as a user does, the text then Enter; the list is laid out before the reply comes. */
    private static void search(Activity activity, int box, String text, int found) {
        EditText field = activity.findViewById(box);
        field.setText(text);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);   // Robolectric's activity keeps its focus apart from its views'
        // Only an ACTION_DOWN Enter is sent, so the screen must start the search on key down.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView list = activity.findViewById(R.id.list_view);
        // the list is laid out where it moves (as when the keyboard goes) with the count it last measured
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
        // Waits for the search reply to bring the adapter down to the expected count.
        waitUntil(() -> list.getAdapter().getCount() == found);
    }

    private JsonArray orders() {
        return Json.list(user, "orders");
    }

    /** Pays on the checkout screen: agreement ticked, WeChat preselected, the order requested. */
    private void pay(Activity pay) throws InterruptedException {
        // Counted first so that the wait below looks for exactly one new order, whatever the user
        // had before.
        int before = orders().size();
        assertOnScreen(pay.findViewById(R.id.img_check));
        assertOnScreen(pay.findViewById(R.id.btn_confirm));
        // The agreement must be ticked first; without it, confirm only shows a toast, as
        // withoutThePaymentAppsNoPaymentSucceeds checks.
        pay.findViewById(R.id.img_check).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // Only the new order is waited for; no payment result is awaited here.
        waitUntil(() -> orders().size() == before + 1);
    }

    @Test
    public void readMyMessagesAndMarkThemRead() throws Exception {
        MsgActivity msg = open(MsgActivity.class, new Intent());
        // The message screen lists one notice and, once loaded, shows 3 unread.
        ListView notices = filled(msg, 1);
        waitUntil(() -> text(msg, R.id.tv_unread_num).equals("3"));

        assertOnScreen(msg.findViewById(R.id.linear_notice));
        msg.findViewById(R.id.linear_notice).performClick();
        MsgSysActivity sys = next(msg, MsgSysActivity.class);
        ListView system = filled(sys, 3);
        // Tapping the first system message starts its reply screen and marks that one message
        // read, so msgread grows to 1.
        system.performItemClick(null, 0, 0);
        Intent reply = shadowOf(sys).getNextStartedActivity();
        assertEquals(MsgFeedbackActivity.class.getName(), reply.getComponent().getClassName());
        waitUntil(() -> Json.list(user, "msgread").size() == 1);
        MsgFeedbackActivity feedback = open(MsgFeedbackActivity.class, reply);
        waitUntil(() -> text(feedback, R.id.tv_feed_back).startsWith("感谢"));

        // Read-all marks the rest: 4 read in total and the unread badge hidden, while the notice
        // list keeps its one row.
        msg.findViewById(R.id.tv_read_all).performClick();
        waitUntil(() -> msg.findViewById(R.id.tv_unread_num).getVisibility() == View.GONE);
        assertEquals(4, Json.list(user, "msgread").size());
        assertEquals(1, notices.getAdapter().getCount());
        // Each search box filters its own screen's list, and each search finds one row.
        search(msg, R.id.et_search_msg, "纠错", 1);
        search(sys, R.id.et_search_msg_other, "反馈", 1);
    }

    @Test
    public void helpQuestionsFeedbackWithAScreenshotAndMyHistory() throws Exception {
        FeedbackListActivity help = open(FeedbackListActivity.class, new Intent());
        // The help list has two questions; the first opens a detail screen that shows its question
        // text.
        filled(help, 2).performItemClick(null, 0, 0);
        FeedbackDetailActivity detail = next(help, FeedbackDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_question).equals("如何开通会员？"));

        help.findViewById(R.id.btn_feedback).performClick();
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        // a screenshot from the gallery; Android grants only what the manifest declares
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Granted before the add tap so the album choice can go on to the gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The pick result is never delivered here, so the chosen file is passed in by hand below.
        assertEquals(Intent.ACTION_PICK, shadowOf(feedback).getNextStartedActivity().getAction());
        // A three-byte temp file is enough for the upload path.
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // uploadImg is private, so it is called through reflection with the file path.
        Method upload = FeedbackActivity.class.getDeclaredMethod("uploadImg", String.class);
        upload.setAccessible(true);
        upload.invoke(feedback, shot.getPath());
        java.lang.reflect.Field path = FeedbackActivity.class.getDeclaredField("uploadImgPath");
        path.setAccessible(true);
        // The upload finishes asynchronously; afterwards the private uploadImgPath field holds a
        // server path containing /files/feedback_.
        waitUntil(() -> {
            try {
                return ((String) path.get(feedback)).contains("/files/feedback_");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // the type sent is the word on the button tapped
        feedback.findViewById(R.id.tv_type1).performClick();
        ((TextView) feedback.findViewById(R.id.et_feedback)).setText("听力无法播放");
        feedback.findViewById(R.id.btn_confirm).performClick();
        JsonArray feedbacks = StubServer.store().table("feedbacks");
        // The store already holds one feedback, so the new one sits at index 1 with the image path
        // and the tapped type's word.
        waitUntil(() -> feedbacks.size() == 2);
        assertTrue(Json.str(feedbacks.get(1).getAsJsonObject(), "img").contains("/files/feedback_"));
        assertEquals("产品建议", Json.str(feedbacks.get(1).getAsJsonObject(), "types"));

        // The right-hand button opens the user's feedback history of two entries, and tapping the
        // first passes id 2.
        help.findViewById(R.id.btn_right).performClick();
        FeedbackHistoryListActivity history = next(help, FeedbackHistoryListActivity.class);
        filled(history, 2).performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(history).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void chooseAVipPlanAndPayLeavesAnUnpaidOrderInMyOrders() throws Exception {
        ShopActivity shop = open(ShopActivity.class, new Intent());
        // The shop lists two goods; the goods screen is started after the tap's own work, so the
        // queue is polled before it is followed.
        filled(shop, 2).performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(shop).peekNextStartedActivity() != null);
        GoodsSubjectActivity goods = next(shop, GoodsSubjectActivity.class);
        assertEquals("考研VIP年卡", text(goods, R.id.tv_title));
        // the shop's buy buttons and the goods' own, each with its word
        assertOnScreen(shop.findViewById(R.id.btn_pay_top));
        assertOnScreen(shop.findViewById(R.id.btn_pay_bottom));
        assertOnScreen(goods.findViewById(R.id.pay));
        assertOnScreen(goods.findViewById(R.id.btn_group_invite));
        goods.findViewById(R.id.pay).performClick();
        // Buying goes through the checkout screen, where pay adds one order.
        pay(next(goods, GoodsPayActivity.class));

        // The new order is the first one: unpaid, not a group buy, and shown in the order list as
        // awaiting payment.
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(0, Json.num(order, "paid"));
        assertEquals(0, Json.num(order, "istuan"));
        OrderListActivity mine = open(OrderListActivity.class, new Intent());
        ListView rows = filled(mine, 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        // An unpaid order grants nothing, so the user's vip object stays empty.
        assertEquals(0, user.getAsJsonObject("vip").size());
    }

    @Test
    public void withoutThePaymentAppsNoPaymentSucceeds() throws Exception {
        // The checkout screen is opened directly, with a goods id and a price as extras.
        Intent checkout = new Intent().putExtra("id", 2).putExtra("price", "98.00");
        GoodsPayActivity pay = open(GoodsPayActivity.class, checkout);
        pay.findViewById(R.id.btn_confirm).performClick();
        // Without the agreement ticked, confirm only shows a toast and creates no order.
        assertEquals("请先阅读会员服务协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().size());

        assertOnScreen(pay.findViewById(R.id.layout_ali_pay));
        // Alipay replaces the preselected WeChat; the order is still created, but the payment then
        // fails with a toast.
        pay.findViewById(R.id.layout_ali_pay).performClick();
        pay(pay);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        // Drains every started intent and checks that none targets the payment-success screen.
        for (Intent started = shadowOf(pay).getNextStartedActivity(); started != null; started = shadowOf(pay).getNextStartedActivity()) {
            assertNotEquals(GoodsPaySuccessActivity.class.getName(), String.valueOf(started.getComponent()));
        }
        assertEquals(0, Json.num(orders().get(0).getAsJsonObject(), "paid"));
    }

    @Test
    public void startOrJoinAGroupBuy() throws Exception {
        GroupBuyActivity group = open(GroupBuyActivity.class, new Intent());
        // The start control appears once the user's group status has loaded.
        waitUntil(() -> group.findViewById(R.id.start_group_buy).getVisibility() == View.VISIBLE);
        // only the controls of the user's status show
        assertOnScreen(group.findViewById(R.id.start_group));
        assertFalse(group.findViewById(R.id.receive_group).isShown());
        group.findViewById(R.id.start_group).performClick();
        GoodsGroupActivity goods = next(group, GoodsGroupActivity.class);
        // The group price text shows that the group goods screen has loaded.
        waitUntil(() -> text(goods, R.id.tv_pay).startsWith("拼团：158.0"));
        assertOnScreen(goods.findViewById(R.id.btn_pay));
        goods.findViewById(R.id.btn_pay).performClick();
        pay(next(goods, GoodsPayActivity.class));
        JsonObject order = orders().get(0).getAsJsonObject();
        // The group order is marked with istuan 1 and is still unpaid.
        assertEquals(1, Json.num(order, "istuan"));
        assertEquals(0, Json.num(order, "paid"));

        // Paid only as a test may set it: the friend this user brought in is invited to join.
        order.addProperty("paid", 1);
        // Signs in as the second user, whose group screen shows the receive controls instead of
        // the start control.
        signIn(app, StubServer.store().userByPhone("13800000002"));
        GroupBuyActivity invited = open(GroupBuyActivity.class, new Intent());
        waitUntil(() -> invited.findViewById(R.id.layout_receive).getVisibility() == View.VISIBLE);
        assertTrue(text(invited, R.id.tv_receive).contains("小李"));
        assertOnScreen(invited.findViewById(R.id.receive_group));
        assertFalse(invited.findViewById(R.id.start_group).isShown());
        invited.findViewById(R.id.receive_group).performClick();
        Intent join = shadowOf(invited).getNextStartedActivity();
        assertEquals("group_receiver", join.getStringExtra("buyMode"));
        // The join intent carries the receiver buy mode and the first user's order id.
        assertEquals(Json.num(order, "id"), join.getIntExtra("glOrderId", 0));
    }

    @Test
    public void theInviteToBuyPage() throws Exception {
        OldNewBuyActivity buy = open(OldNewBuyActivity.class, new Intent());
        // The invite page has loaded once the invited phone number appears masked.
        waitUntil(() -> text(buy, R.id.tv_name1).equals("138****0002"));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.btn_invite).getVisibility());
        // still inviting: the share button shows with its state, not the other states
        assertOnScreen(buy.findViewById(R.id.btn_go_share));
        assertFalse(buy.findViewById(R.id.layout_status1).isShown());
        // The open button starts the purchase in the same receiver buy mode.
        assertOnScreen(buy.findViewById(R.id.btn_go_to_open_lyxq));
        buy.findViewById(R.id.btn_go_to_open_lyxq).performClick();
        assertEquals("group_receiver", shadowOf(buy).getNextStartedActivity().getStringExtra("buyMode"));
    }
}
