package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules the shop and message screens rest on: orders stay unpaid, read marks per user, feedback kept per user. */
public class ShopMsgApiTest extends ServerTestBase {
    @Test
    public void anOrderIsCreatedUnpaidAndStaysSo() throws Exception {
        String[] me = login("13800000001");
        assertEquals(0, post("Userorder/initpay", me, "goodsid", "2", "paytype", "1", "istuan", "1").get("success").getAsInt());
        JsonObject pay = post("Userorder/initpay", me, "goodsid", "1", "paytype", "1", "istuan", "1");
        assertEquals(1, pay.get("success").getAsInt());
        JsonArray orders = post("Userorder/getorderlist", me).getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, orders.size());
        assertEquals("待支付", orders.get(0).getAsJsonObject().get("statusname").getAsString());
        assertEquals(0, post("User/index", me).getAsJsonObject("data").get("days").getAsInt());
        assertEquals(0, post("Userorder/getStatus", me).getAsJsonObject("data").get("ptstatus").getAsInt());
        assertEquals(0, post("Userorder/getorderlist", login("13800000002")).getAsJsonObject("data").getAsJsonArray("data").size());
    }

    @Test
    public void aPaidGroupOrderInvitesTheFriendItBroughtInUntilTheFriendJoins() throws Exception {
        String[] me = login("13800000001");
        String[] friend = login("13800000002");
        post("Userorder/initpay", me, "goodsid", "1", "paytype", "2", "istuan", "1");
        assertEquals(0, post("Userorder/getStatus", friend).getAsJsonObject("data").get("ptstatus").getAsInt());
        Json.list(StubServer.store().userById("10001"), "orders").get(0).getAsJsonObject().addProperty("paid", 1);
        assertEquals(1, post("Userorder/getStatus", me).getAsJsonObject("data").get("ptstatus").getAsInt());
        JsonObject invited = post("Userorder/getStatus", friend).getAsJsonObject("data");
        assertEquals(3, invited.get("ptstatus").getAsInt());
        assertEquals("小李", invited.get("bind_user_nickname").getAsString());

        post("Userorder/initpay", friend, "goodsid", "1", "paytype", "1", "istuan", "1", "glorderid", invited.get("glorderid").getAsString());
        Json.list(StubServer.store().userById("10002"), "orders").get(0).getAsJsonObject().addProperty("paid", 1);
        assertEquals("小王", post("Userorder/getStatus", me).getAsJsonObject("data").get("bind_user_nickname").getAsString());
        assertEquals(2, post("Userorder/getStatus", friend).getAsJsonObject("data").get("ptstatus").getAsInt());
    }

    @Test
    public void messagesAreMarkedReadForTheirUserOnly() throws Exception {
        String[] me = login("13800000001");
        String[] other = login("13800000002");
        assertEquals(3, post("Innermsg/getUserMsg", me).getAsJsonObject("data").get("system_unread").getAsInt());
        assertEquals(2, post("Innermsg/getUserMsg", other).getAsJsonObject("data").get("system_unread").getAsInt());
        JsonArray system = post("Innermsg/getUserMsgListByType", me, "page", "1", "pages", "20", "msgbaseclass", "1").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals("反馈回复", system.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(1, post("Innermsg/setMsgIsread", me, "actiontype", "SINGLE", "id", "4").get("success").getAsInt());
        assertEquals(2, post("Innermsg/getUserMsg", me).getAsJsonObject("data").get("system_unread").getAsInt());
        assertEquals(0, post("Innermsg/setMsgIsread", other, "actiontype", "SINGLE", "id", "4").get("success").getAsInt());
        post("Innermsg/setMsgIsread", me, "actiontype", "ALL");
        assertEquals(0, post("Innermsg/getUserMsg", me).getAsJsonObject("data").get("total_unread").getAsInt());
        assertEquals(3, post("Innermsg/getUserMsg", other).getAsJsonObject("data").get("total_unread").getAsInt());
    }

    @Test
    public void feedbackIsKeptForItsUser() throws Exception {
        String[] other = login("13800000002");
        assertEquals(0, post("Lam/add", other, "types", "产品建议", "content", " ").get("success").getAsInt());
        assertEquals(1, post("Lam/add", other, "types", "功能异常", "content", "无法播放", "img", "").get("success").getAsInt());
        JsonArray mine = post("Lam/getlist", other).getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals("待处理", mine.get(0).getAsJsonObject().get("zt").getAsString());
        assertEquals(0, post("Lam/find", other, "id", "1").get("success").getAsInt());
        assertEquals("已处理", post("Lam/getlist", login("13800000001")).getAsJsonArray("data").get(0).getAsJsonObject().get("zt").getAsString());
    }
}
