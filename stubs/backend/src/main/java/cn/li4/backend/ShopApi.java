/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the shop — goods lists and
 * details, the group-buy goods, orders (created unpaid: billing answers unpaid, WeChat Pay and
 * Alipay need apps this machine lacks), my orders, and the invite-friends pages.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class ShopApi implements StubServer.Area {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Invitees needed for the invite-to-buy discount (old_brings_new). */
    private static final int INVITES_FOR_DISCOUNT = 5;

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Goods/getgoodslist", this::goodsList);
        routes.user("Goods/getgoodsdetail", this::goodsDetail);
        routes.user("Goods/getgoodslistnew", this::goodsByType);
        routes.user("Goods/gettuangoodsdetail", this::groupGoods);
        routes.user("Userorder/initpay", this::initPay);
        routes.user("Userorder/getorderlist", this::orders);
        routes.user("Sgin_In/notice", this::notice);
        routes.user("Sharehavegift/index", c -> ok(obj("list", obj("data", invitees(c)))));
        routes.user("old_brings_new/index", this::inviteToBuy);
    }

    private Object goodsList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("goods")) {
            if (str(e.getAsJsonObject(), "goodstype").equals(c.param("goodstype"))) list.add(e);
        }
        return ok(obj("data", list));
    }

    private Object goodsDetail(Call c) {
        JsonObject goods = find(c.store.table("goods"), "id", c.param("id"));
        return goods == null ? fail("商品不存在") : ok(goods);
    }

    /** The new shop: one entry per goods type with its goods (and their coupons) and the type's benefits. */
    private Object goodsByType(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement t : c.store.table("goodstypes")) {
            JsonObject type = t.getAsJsonObject();
            JsonArray goods = new JsonArray();
            for (JsonElement e : c.store.table("goods")) {
                if (num(e.getAsJsonObject(), "goodstype") == num(type, "goodstype")) goods.add(obj("goods", e, "coupon", new JsonArray()));
            }
            if (goods.isEmpty()) continue;
            JsonObject entry = obj("type", str(type, "type"), "goods", goods);
            if (type.has("quanyi")) entry.add("quanyi", type.get("quanyi"));
            list.add(entry);
        }
        return ok(list);
    }

    private Object groupGoods(Call c) {
        JsonObject goods = find(c.store.table("goods"), "istuan", 1);
        if (goods == null) return fail("暂无拼团商品");
        return ok(obj("id", num(goods, "id"), "detailimgpath", str(goods, "detailimgpath"),
                "originalprice", Double.parseDouble(str(goods, "price")), "tuanprice", Double.parseDouble(str(goods, "tuanprice"))));
    }

    /**
     * Creates the order, unpaid, and answers the payment parameters of the channel (paytype 1 WeChat,
     * 2 Alipay). Nothing here marks an order paid: that needs the payment apps' confirmation.
     */
    private Object initPay(Call c) {
        JsonObject goods = find(c.store.table("goods"), "id", c.param("goodsid"));
        if (goods == null) return fail("商品不存在");
        boolean group = c.param("istuan").equals("1");
        if (group && num(goods, "istuan") != 1) return fail("该商品不支持拼团");
        String payType = c.param("paytype");
        if (!payType.equals("1") && !payType.equals("2")) return fail("请选择支付方式");
        JsonArray orders = Json.list(c.user, "orders");
        int id = 1;
        for (JsonElement u : c.store.table("users")) {
            for (JsonElement o : Json.list(u.getAsJsonObject(), "orders")) id = Math.max(id, num(o.getAsJsonObject(), "id") + 1);
        }
        String time = LocalDateTime.now().format(TIME);
        String orderNo = "ZTBL" + time.replaceAll("\\D", "") + id;
        orders.add(obj("id", id, "ztbl_order", orderNo, "goodsid", num(goods, "id"), "istuan", group ? 1 : 0, "paid", 0,
                "paytype", Integer.parseInt(payType), "glorderid", c.param("glorderid"),
                "price", group ? str(goods, "tuanprice") : str(goods, "price"), "check_time", time));
        MsgApi.tell(c, 3, id, "订单更新", "您的订单" + orderNo + "已创建，待支付");
        String prepay = "stub_prepay_" + id;
        if (payType.equals("1")) {
            // The WeChat parameters here have empty appid, partnerid and sign, a prepayid made up
            // from the order id, and no package field, so the WeChat Pay SDK cannot start a
            // payment with them, unlike a real server, which answers with parameters signed for a
            // prepay order created with WeChat Pay.
            return obj("success", 1, "msg", "", "payinfo", obj("appid", "", "partnerid", "", "prepayid", prepay,
                    "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
        }
        // The Alipay order string here is a bare query of order number, amount and name with no
        // app id or signature, so the Alipay SDK cannot pay with it, unlike a real server, which
        // answers with an order string signed for its Alipay app.
        return obj("success", 1, "msg", "", "payinfo", "out_trade_no=" + orderNo + "&total_amount=" + str(goods, "price") + "&subject=" + str(goods, "name"));
    }

    /** My orders, newest first, in the fields of the order row. */
    private Object orders(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.list(c.user, "orders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject goods = find(c.store.table("goods"), "id", str(order, "goodsid"));
            JsonObject type = find(c.store.table("goodstypes"), "goodstype", goods == null ? "" : str(goods, "goodstype"));
            list.asList().add(0, obj("id", num(order, "id"), "ztbl_order", str(order, "ztbl_order"),
                    "statusname", num(order, "paid") == 1 ? "已支付" : "待支付",
                    "ge_titie", type == null ? "" : str(type, "type"), "goods_name", goods == null ? "" : str(goods, "name"),
                    "check_time", str(order, "check_time"), "ge_content", goods == null ? 0 : num(goods, "days"),
                    "price", str(order, "price"), "s_pamount", str(order, "price"), "unit", "x1"));
        }
        return ok(obj("data", list));
    }

    /** The rules text of a page: type 2 invite-to-buy, 3 group buy. */
    private Object notice(Call c) {
        JsonObject notices = c.store.seed.getAsJsonObject("notices");
        return notices.has(c.param("type")) ? ok(obj("notice", str(notices, c.param("type")))) : fail("暂无内容");
    }

    /** The users who registered through this user's invitation (invitedby). */
    private static JsonArray invitees(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!str(u, "invitedby").equals(str(c.user, "userid"))) continue;
            String phone = str(u, "phone");
            String hidden = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : str(u, "nickname");
            list.add(obj("username_hide", hidden, "invited_u_headimg", str(u, "headimg")));
        }
        return list;
    }

    /** Invite-to-buy: 0 still inviting, 1 enough invitees for the discount, 2 bought (a paid order). */
    private Object inviteToBuy(Call c) {
        JsonArray invited = invitees(c);
        int status = invited.size() >= INVITES_FOR_DISCOUNT ? 1 : 0;
        for (JsonElement e : Json.list(c.user, "orders")) if (num(e.getAsJsonObject(), "paid") == 1) status = 2;
        return ok(obj("status", status, "list", obj("data", invited)));
    }
}
