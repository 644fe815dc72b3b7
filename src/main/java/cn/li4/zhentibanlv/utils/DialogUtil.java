/*
 * Opens one dialog per call and wires its confirm action to a lambda that dismisses the dialog
 * before calling the caller's OnCallBack on the same thread. Dialogs with nothing to report pass
 * an empty JSONObject. Delete and pause choices are wrapped under "type" and "time" by put, and
 * the create and complete dialogs pass their own JSON through unchanged. Only the GoonStudyDialog
 * opener hands its dialog back to the caller.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;

import cn.li4.zhentibanlv.dialog.CompletePlanDialog;
import cn.li4.zhentibanlv.dialog.CreatePlanDialog;
import cn.li4.zhentibanlv.dialog.DeletePlanDialog;
import cn.li4.zhentibanlv.dialog.GoonStudyDialog;
import cn.li4.zhentibanlv.dialog.PauseStudyDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the tip and study-plan dialogs. The dialogs leave closing to their listener: each opener
 * closes its dialog, then hands the choice back through OnCallBack.
 */
public class DialogUtil {

    public interface OnCallBack {
        void callBack(JSONObject object);
    }

    public static void openTipDialog(Context context, String message) {
        // A null title skips setTitle, so the dialog keeps whatever title TipDialog sets up
        // itself.
        openTipDialogTitle(context, null, message);
    }

    public static void openTipDialogTitle(Context context, String title, String message) {
        TipDialog dialog = new TipDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        // There is only a confirm button, and it just closes the dialog, so nothing is reported
        // back to the caller.
        dialog.setConfirmOnclickListener("确定", dialog::dismiss);
        dialog.show();
    }

    public static void openTipDialogCallBack(Context context, String message, OnCallBack callBack) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage(message);
        dialog.setConfirmOnclickListener("确定", () -> {
            dialog.dismiss();
            // The empty object only signals that the user confirmed.
            callBack.callBack(new JSONObject());
        });
        dialog.show();
    }

    //结束学习确认
    public static void openStopPlanDialogCallBack(Context context, OnCallBack callBack) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage("确定结束本次学习吗？");
        // Cancel closes the dialog without calling back, so callBack runs only on 确定.
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setConfirmOnclickListener("确定", () -> {
            dialog.dismiss();
            callBack.callBack(new JSONObject());
        });
        dialog.show();
    }

    //type 1 创建，2 修改（editData 为要修改的计划）
    public static void openCreatePlanDialogCallBack(Context context, int type, JSONObject editData, OnCallBack callBack) {
        CreatePlanDialog dialog = new CreatePlanDialog(context);
        dialog.setEditData(editData);
        dialog.setConfirmOnclickListener(json -> {
            dialog.dismiss();
            callBack.callBack(json);
        });
        dialog.show();
        dialog.setDialogType(type);
    }

    //{"type": 1 仅当天 / 2 以后每天}
    public static void openDeletePlanDialogCallBack(Context context, OnCallBack callBack) {
        DeletePlanDialog dialog = new DeletePlanDialog(context);
        dialog.setOnClickListener(type -> {
            dialog.dismiss();
            // type comes from DeletePlanDialog's listener and is sent on as {"type": type}.
            callBack.callBack(put(new JSONObject(), "type", type));
        });
        dialog.show();
    }

    //{"isComplete": bool, "time": 分钟}
    public static void openCompletePlanDialogCallBack(Context context, OnCallBack callBack) {
        CompletePlanDialog dialog = new CompletePlanDialog(context);
        dialog.setConfirmOnclickListener(json -> {
            dialog.dismiss();
            callBack.callBack(json);
        });
        dialog.show();
    }

    //{"time": 暂停分钟数}
    public static void openPauseStudyDialogCallBack(Context context, OnCallBack callBack) {
        PauseStudyDialog dialog = new PauseStudyDialog(context);
        dialog.setConfirmOnclickListener(time -> {
            dialog.dismiss();
            // The minutes chosen in PauseStudyDialog arrive as {"time": time}.
            callBack.callBack(put(new JSONObject(), "time", time));
        });
        dialog.show();
    }

    public static GoonStudyDialog openGoonStudyDialogCallBack(Context context, OnCallBack callBack) {
        GoonStudyDialog dialog = new GoonStudyDialog(context);
        dialog.setConfirmOnclickListener(() -> {
            dialog.dismiss();
            callBack.callBack(new JSONObject());
        });
        dialog.show();
        // The dialog is returned so the caller keeps a handle on it while it is showing.
        return dialog;
    }

    /**
     * Returns the same object so it can be built inline as a callback argument. A JSONException is
     * only printed, and the key is then left out.
     */
    private static JSONObject put(JSONObject object, String key, int value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
