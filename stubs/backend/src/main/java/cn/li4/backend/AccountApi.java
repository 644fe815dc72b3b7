/*
 * Part of the stand-in backend server (stubs/backend), not of the app: accounts — guest and phone
 * login, SMS codes, registering, password reset, the profile and the exam-target (考研) info, and
 * the app's change log (更新日志).
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class AccountApi implements StubServer.Area {
    /** Sms/sms_send types whose phone must already have an account: 2 reset password, 4 login. */
    private static final List<String> SMS_FOR_ACCOUNT = List.of("2", "4");
    /** Exam-target fields Personinfo/setkyinfo stores. */
    private static final List<String> KY_FIELDS = List.of("kygrade", "kytestyear", "kytestmonth", "userstatus", "testnum",
            "ug_shcool", "ug_shcool_major", "objectschool", "object_shcool_major", "englishlevel", "englishlevelfen",
            "testobject", "testobjectfen");

    @Override
    public void register(StubServer.Routes routes) {
        routes.open("Login/yk_login", this::guestLogin);
        routes.open("Login/newCheck", this::login);
        routes.open("Sms/sms_send", this::sendSms);
        routes.open("Reg/reg", this::register);
        routes.open("Forget/savepwd", this::resetPassword);
        routes.user("Login/bindMobile", this::bindMobile);
        routes.user("User/index", this::profile);
        routes.user("User/save", this::save);
        routes.user("User/logout", this::cancelAccount);
        routes.user("Personinfo/getkyinfo", this::examTarget);
        routes.user("Personinfo/setkyinfo", this::setExamTarget);
        routes.user("Personinfo/getschool", c -> ok(c.store.table("schools")));
        routes.user("Personinfo/getkyzyinitpanel", c -> ok(obj("data", c.store.table("majors"))));
        routes.open("Syscontent/getupdatelog", c -> ok(obj("data", c.store.table("updatelog"))));
    }

    private Object guestLogin(Call c) {
        JsonObject guest = c.store.addUser("", "", "游客");
        guest.addProperty("guest", true);
        String[] session = c.store.openSession(guest);
        return ok(obj("session_key", session[0], "user_token", session[1]));
    }

    /** mode 1: phone and password; mode 4: phone and SMS code. WeChat (mode 2) needs an app this machine lacks. */
    private Object login(Call c) {
        String mode = c.param("mode");
        JsonObject user = c.store.userByPhone(c.param("username"));
        if (!mode.equals("1") && !mode.equals("4")) return fail("不支持的登录方式");
        if (user == null) return fail("该手机号未注册");
        if (mode.equals("1") && (str(user, "pwd").isEmpty() || !str(user, "pwd").equals(c.param("pwd")))) return fail("账号或密码错误");
        if (mode.equals("4") && !c.store.useSmsCode(c.param("username"), "4", c.param("code"))) return fail("验证码错误");
        String[] session = c.store.openSession(user);
        JsonObject reply = ok(obj("userid", Json.num(user, "userid"), "nickname", str(user, "nickname"),
                "phone", str(user, "phone"), "need_bind_mobile", false));
        reply.addProperty("msg", "登录成功");
        reply.addProperty("session_key", session[0]);
        reply.addProperty("user_token", session[1]);
        return reply;
    }

    /** Keeps a code for the phone and purpose; the stand-in "sends" it by printing it. */
    private Object sendSms(Call c) {
        String phone = c.param("phone");
        String type = c.param("type");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean hasAccount = c.store.userByPhone(phone) != null;
        if (SMS_FOR_ACCOUNT.contains(type) && !hasAccount) return fail("该手机号未注册");
        if (!SMS_FOR_ACCOUNT.contains(type) && hasAccount) return fail("该手机号已注册");
        System.out.println("[stand-in SMS] to " + phone + ": " + c.store.newSmsCode(phone, type));
        return obj("success", 1, "msg", "验证码已发送");
    }

    private Object register(Call c) {
        String phone = c.param("phone");
        if (c.store.userByPhone(phone) != null) return fail("该手机号已注册");
        if (c.param("pwd").length() < 6) return fail("密码至少6位");
        if (!c.store.useSmsCode(phone, "1", c.param("code"))) return fail("验证码错误");
        c.store.addUser(phone, c.param("pwd"), "用户" + phone.substring(phone.length() - 4));
        return obj("success", 1, "msg", "注册成功");
    }

    private Object resetPassword(Call c) {
        JsonObject user = c.store.userByPhone(c.param("phone"));
        if (user == null) return fail("该手机号未注册");
        if (c.param("pwd").length() < 6) return fail("密码至少6位");
        if (!c.store.useSmsCode(c.param("phone"), "2", c.param("code"))) return fail("验证码错误");
        user.addProperty("pwd", c.param("pwd"));
        return obj("success", 1, "msg", "密码已重置");
    }

    private Object bindMobile(Call c) {
        String phone = c.param("phone");
        if (c.store.userByPhone(phone) != null) return fail("该手机号已注册");
        if (c.param("pwd").length() < 6) return fail("密码至少6位");
        if (!c.store.useSmsCode(phone, "3", c.param("code"))) return fail("验证码错误");
        c.user.addProperty("phone", phone);
        c.user.addProperty("pwd", c.param("pwd"));
        return obj("success", 1, "msg", "绑定成功");
    }

    /** The profile; days is the longest VIP left, 0 while nothing is paid. */
    private Object profile(Call c) {
        JsonObject vip = Json.bag(c.user, "vip");
        int days = 0;
        for (String type : vip.keySet()) days = Math.max(days, Json.num(vip, type));
        return ok(obj("userid", str(c.user, "userid"), "vip", vip, "days", days, "weichatid", str(c.user, "weichatid"),
                "headimg", str(c.user, "headimg"), "nickname", str(c.user, "nickname"), "phone", str(c.user, "phone")));
    }

    /** Saves what the request carries: avatar upload, phone change (with code), password, nickname, WeChat unbind. */
    private Object save(Call c) {
        JsonObject data = new JsonObject();
        String phone = c.param("phone");
        if (!phone.isEmpty()) {
            if (c.store.userByPhone(phone) != null) return fail("该手机号已注册");
            if (!c.store.useSmsCode(phone, c.param("codetype"), c.param("code"))) return fail("验证码错误");
            c.user.addProperty("phone", phone);
        }
        if (c.params.containsKey("pwd")) {
            if (c.param("pwd").length() < 6) return fail("密码至少6位");
            c.user.addProperty("pwd", c.param("pwd"));
        }
        byte[] image = c.files.get("headimg");
        if (image != null) {
            String name = "head_" + str(c.user, "userid") + "_" + c.store.files.size() + ".png";
            c.store.files.put(name, image);
            c.user.addProperty("headimg", c.fileUrl(name));
            data.addProperty("image", c.fileUrl(name));
        }
        if (!c.param("nickname").trim().isEmpty()) c.user.addProperty("nickname", c.param("nickname").trim());
        if (c.param("action").equals("unbindwx")) {
            c.user.addProperty("weichatid", "");
        } else if (c.params.containsKey("weichatid")) {
            c.user.addProperty("weichatid", c.param("weichatid"));
        }
        JsonObject reply = ok(data);
        reply.addProperty("msg", "保存成功");
        return reply;
    }

    /** 注销: the account and its sessions are gone; the reason is kept with the server's log. */
    private Object cancelAccount(Call c) {
        System.out.println("[stand-in] account " + str(c.user, "userid") + " cancelled: " + c.param("reason"));
        c.store.removeUser(c.user);
        return obj("success", 1, "msg", "账号已注销");
    }

    /** The exam-target fields at top level; coded ones as {id, name}, unset ones absent. */
    private Object examTarget(Call c) {
        JsonObject info = Json.bag(c.user, "kyinfo");
        JsonObject names = c.store.seed.getAsJsonObject("kyoptions");
        JsonObject reply = obj("success", 1, "msg", "");
        for (String key : info.keySet()) {
            JsonArray options = names.getAsJsonArray(key);
            int code = Json.num(info, key);
            if (options == null) {
                reply.add(key, info.get(key));
            } else if (code >= 1 && code <= options.size()) {
                reply.add(key, obj("id", code, "name", options.get(code - 1)));
            }
        }
        return reply;
    }

    private Object setExamTarget(Call c) {
        JsonObject info = Json.bag(c.user, "kyinfo");
        for (String key : KY_FIELDS) {
            if (c.params.containsKey(key)) info.addProperty(key, c.param(key));
        }
        return obj("success", 1, "msg", "保存成功");
    }
}
