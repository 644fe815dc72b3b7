/*
 * Static helpers used across screens. Most read flags from StorageUtil, where a stored "true"
 * counts as on and each reader supplies its own default; the tip and login helpers also show UI.
 * goExam, goListen and goGoodsAct post an id to the server through OkHttpRequestUtil. They then
 * build an Intent from the reply's data and start the exam, listening or goods screen. When
 * success is not 1 they toast the reply's msg instead. These network helpers cast the context to
 * Activity, so callers must pass an Activity.
 */
package cn.li4.zhentibanlv.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.activity.GoodsBookActivity;
import cn.li4.zhentibanlv.activity.GoodsOtherActivity;
import cn.li4.zhentibanlv.activity.GoodsSubjectActivity;
import cn.li4.zhentibanlv.activity.LoginActivity;
import cn.li4.zhentibanlv.activity.ShopActivity;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.examview.Word;

/**
 * App-wide helpers: the guest and VIP checks, the readers of the settings that SettingActivity
 * writes, and the openers of outside pages.
 */
public class CommentAppUtil {
    public static final String UM_APP_KEY = "YOUR_UMENG_APP_KEY";

    //是否会员（User/index 的 days 不为 0）
    public static boolean isVip(Context context) {
        // Compares against "true", so any other stored value counts as not VIP.
        return StorageUtil.get(context, "isVip").equals("true");
    }

    //是否游客（不提示）
    public static boolean isYouke1(Context context) {
        return StorageUtil.get(context, "is_youke").equals("true");
    }

    //字号
    public static int fontSize(Context context) {
        // The size is stored as text; when nothing is saved it is 15.
        return Integer.valueOf(StorageUtil.get(context, "font_size", "15"));
    }

    //自动播放发音
    public static boolean autoPlay(Context context) {
        return StorageUtil.get(context, "auto_play_audio", "true").equals("true");
    }

    //显示译文
    public static boolean translateFlag(Context context) {
        return StorageUtil.get(context, "auto_translate", "true").equals("true");
    }

    //重点词高亮
    public static boolean isPointWordLight(Context context) {
        return StorageUtil.get(context, "point_word_light", "true").equals("true");
    }

    //生词本显示中文
    public static boolean mineWordFlag(Context context) {
        return StorageUtil.get(context, "mine_word_ch", "true").equals("true");
    }

    //查词时自动加入生词本
    public static void autoCollect(Map<String, String> params, Context context) {
        // Fills the request parameter in place: "1" only when the stored flag is "true", otherwise
        // "0", so a missing setting sends "0".
        params.put("auto", StorageUtil.get(context, "auto_collect_word", "false").equals("true") ? "1" : "0");
    }

    //答错自动加入错题本
    public static void autoWrongParams(Map<String, String> params, Context context) {
        params.put("auto_wrong", StorageUtil.get(context, "auto_wrong", "false").equals("true") ? "1" : "0");
    }

    //当前窗口（Activity）名
    public static String currentWindowName(Context context) {
        // Returns the runtime class name of whatever context is passed, for example the full
        // activity class name when an activity is given.
        return context.getClass().getName();
    }

    //批注引用的单词：tagtext 为 "pid_段_序号_单词_类型&,&" 的列表
    public static String tagText(String tagtext) {
        // Example: "12_3_4_apple_1&,&12_3_5_pie_1&,&" splits into two items, each cut on "_".
        // parts[3] gives "apple" and "pie", which are joined as "apple pie". An item with fewer
        // than five parts is kept whole, and empty items are skipped.
        StringBuilder text = new StringBuilder();
        for (String item : tagtext.split("&,&")) {
            if (item.isEmpty()) {
                continue;
            }
            String[] parts = item.split("_");
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(parts.length >= 5 ? parts[3] : item);
        }
        return text.toString();
    }

    //新笔记弹窗的引用：所选文字所在的题（选项）或段句，和所选文字
    public static void noteTitle(List<Word> words, AddNoteDialog dialog) {
        // An empty selection leaves the dialog's mark content untouched.
        if (words.isEmpty()) {
            return;
        }
        Word first = words.get(0);
        String duan;
        // The first word decides the reference. A word of type 10 or higher with a question number
        // points to a question: tmNum 3 with option "B" gives "3题B选项". Otherwise pIndex counts
        // from 0 but is shown from 1, so pIndex 0 with sentenceIndex 2 gives "1段2句".
        if (first.wordType >= 10 && first.tmNum != 0) {
            duan = first.tmNum + "题" + (first.option != null ? first.option + "选项" : "");
        } else {
            duan = (first.pIndex + 1) + "段" + first.sentenceIndex + "句";
        }
        StringBuilder text = new StringBuilder();
        for (Word word : words) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(word.text);
        }
        // For example, the words "take" and "off" give "引用：1段2句 ——take off".
        dialog.setMarkContent("引用：" + duan + " ——" + text);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //用浏览器打开
    public static void openWeb(Context context, String url) {
        try {
            // ActivityNotFoundException means no app can handle the url; the user gets a toast
            // instead of a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "无法打开该链接");
        }
    }

    //去应用市场评价
    public static void shareExchange(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets this start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "未找到应用市场");
        }
    }

    //打开微信小程序
    //客服网页（type：入口 2 新商城 3 资料库 4 会员商城）
    public static void openCustomWeb(Context context, String type) {
        openWeb(context, "http://service.example/kefu.html?type=" + type);
    }

    public static void openMiniProgram(Context context, String miniProgramId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // If WeChat is not installed, no request is sent and the user is told to install it.
        if (!api.isWXAppInstalled()) {
            ToastUtil.toast(context, "请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static boolean isVip1(Context context) {
        // This overload shows the VIP prompt when the check fails.
        return isVip1(context, true);
    }

    public static boolean isVip1(Context context, boolean showTip) {
        boolean vip = false;
        try {
            JSONObject vipInfo = new JSONObject(StorageUtil.get(context, "vipInfo", "{}"));
            // vipInfo is a JSON object read by key: bookType "1" reads key "2", and any other
            // bookType reads "4". A nonzero value means VIP, and a missing key reads as 0.
            String key = StorageUtil.get(context, "bookType").equals("1") ? "2" : "4";
            vip = vipInfo.optInt(key) != 0;
        } catch (JSONException e) {
            // Unreadable JSON leaves vip false, so the prompt below still appears.
            e.printStackTrace();
        }
        // The prompt's open button goes to ShopActivity; cancel only closes the prompt.
        if (!vip && showTip) {
            TipDialog dialog = new TipDialog(context);
            dialog.setTitle("VIP专属特权");
            dialog.setMessage("是否前往开通VIP？");
            dialog.setConfirmOnclickListener("开通", () -> {
                dialog.dismiss();
                context.startActivity(new Intent(context, ShopActivity.class));
            });
            dialog.setNoOnclickListener("取消", dialog::dismiss);
            dialog.show();
        }
        return vip;
    }

    //是否游客；游客去登录
    public static boolean isYouke(Context context) {
        // A signed-in user gets false and sees nothing. A guest gets a toast, the login screen,
        // and true so the caller stops.
        if (!isYouke1(context)) {
            return false;
        }
        ToastUtil.toast(context, "请先登录");
        context.startActivity(new Intent(context, LoginActivity.class));
        return true;
    }

    //分享图的精简模式（tab 1）仅限会员
    public static boolean beforeSaveImg(Context context, int tabIndex) {
        // Tab 1 requires VIP and shows the prompt when it is missing; any other tab returns true
        // without a check.
        return tabIndex != 1 || isVip1(context);
    }

    public static boolean beforeShareWx(Context context, int tabIndex) {
        // Applies the same rule as beforeSaveImg, here for sharing to WeChat.
        return tabIndex != 1 || isVip1(context);
    }

    //回到真题（错题、笔记、收藏篇章）：按篇章 id 取回试卷的考试、年份、月份和套数后打开答题页
    public static void goExam(Context context, int pzId) {
        openPaper(context, pzId, "");
    }

    //回到听力真题：object 带 audio_id 和篇章 id（pz_id 或 pzid）
    public static void goListen(Context context, JSONObject object) {
        // pz_id is used first, with pzid as the fallback. A missing audio_id becomes "0", not "",
        // so the listening screen is still chosen.
        openPaper(context, object.optInt("pz_id", object.optInt("pzid")), String.valueOf(object.optInt("audio_id")));
    }

    private static void openPaper(Context context, int pzId, String audioId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pzId));
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Datas2/backtm_new", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject data = result.getJSONObject("data");
                    boolean pad = DensityUtil.isPad(context);
                    Intent intent;
                    // An empty audioId picks the reading exam screens. In both cases
                    // DensityUtil.isPad decides between the pad and phone layout.
                    if (audioId.isEmpty()) {
                        intent = new Intent(context, pad ? ExamPadActivity.class : ExamPhoneActivity.class);
                    } else {
                        intent = new Intent(context, pad ? ExamListenActivity.class : ExamListenPhoneActivity.class);
                        intent.putExtra("audioId", audioId);
                    }
                    intent.putExtra("pzId", pzId);
                    // pid and years are required: if either is missing, JSONException is thrown,
                    // caught below, and nothing opens. suit and month fall back to 0.
                    intent.putExtra("pid", String.valueOf(data.getInt("pid")));
                    intent.putExtra("year", String.valueOf(data.getInt("years")));
                    intent.putExtra("suit", String.valueOf(data.optInt("suit")));
                    intent.putExtra("month", String.valueOf(data.optInt("month")));
                    context.startActivity(intent);
                } else {
                    ToastUtil.toast(context, result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    //商品详情：按商品 id 取详情，再按 goodstype 打开课程、书籍或其他商品页
    public static void goGoodsAct(Context context, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Goods/getgoodsdetail", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int goodstype = data.getInt("goodstype");
                    // A JSON null or a missing qyweixin becomes "", so this extra is always a
                    // string.
                    String qyweixin = !data.isNull("qyweixin") ? data.getString("qyweixin") : "";
                    Intent intent;
                    // goodstype 1 opens GoodsSubjectActivity with the group-buy price, group size,
                    // title and group flag. 2 opens GoodsBookActivity. Any other value opens
                    // GoodsOtherActivity with the title, image and detail page url.
                    if (goodstype == 1) {
                        intent = new Intent(context, GoodsSubjectActivity.class);
                        intent.putExtra("groupPrice", data.getString("tuanprice"));
                        intent.putExtra("groupNum", data.getInt("tuanpeonum"));
                        intent.putExtra("title", data.getString("name"));
                        intent.putExtra("isGroup", data.getInt("istuan"));
                    } else if (goodstype == 2) {
                        intent = new Intent(context, GoodsBookActivity.class);
                    } else {
                        intent = new Intent(context, GoodsOtherActivity.class);
                        intent.putExtra("title", data.getString("name"));
                        intent.putExtra("imgUrl", data.getString("detailimgpath"));
                        intent.putExtra("url", data.getString("detailurl"));
                    }
                    // All three screens get these extras, so data must hold id, detailimgpath and
                    // price, or nothing opens.
                    intent.putExtra("id", data.getInt("id"));
                    intent.putExtra("imgPath", data.getString("detailimgpath"));
                    intent.putExtra("qyweixin", qyweixin);
                    intent.putExtra("price", data.getString("price"));
                    context.startActivity(intent);
                } else {
                    ToastUtil.toast(context, jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
