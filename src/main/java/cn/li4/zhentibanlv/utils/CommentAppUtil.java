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
        return StorageUtil.get(context, "isVip").equals("true");
    }

    //是否会员（不是会员时提示）
    public static boolean isVip1(Context context) {
        if (isVip(context)) {
            return true;
        }
        DialogUtil.openTipDialogTitle(context, "VIP专属特权", "开通VIP后可使用此功能");
        return false;
    }

    //是否游客（不提示）
    public static boolean isYouke1(Context context) {
        return StorageUtil.get(context, "is_youke").equals("true");
    }

    //字号
    public static int fontSize(Context context) {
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
        params.put("auto", StorageUtil.get(context, "auto_collect_word", "false").equals("true") ? "1" : "0");
    }

    //答错自动加入错题本
    public static void autoWrongParams(Map<String, String> params, Context context) {
        params.put("auto_wrong", StorageUtil.get(context, "auto_wrong", "false").equals("true") ? "1" : "0");
    }

    //当前窗口（Activity）名
    public static String currentWindowName(Context context) {
        return context.getClass().getName();
    }

    //批注引用的单词：tagtext 为 "pid_段_序号_单词_类型&,&" 的列表
    public static String tagText(String tagtext) {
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
        if (words.isEmpty()) {
            return;
        }
        Word first = words.get(0);
        String duan;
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
        dialog.setMarkContent("引用：" + duan + " ——" + text);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //用浏览器打开
    public static void openWeb(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "无法打开该链接");
        }
    }

    //去应用市场评价
    public static void shareExchange(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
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
        if (!api.isWXAppInstalled()) {
            ToastUtil.toast(context, "请先安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
