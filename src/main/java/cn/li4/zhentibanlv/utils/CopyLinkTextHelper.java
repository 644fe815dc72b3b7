/*
 * Puts text on the system clipboard through one lazily created, process-wide instance; CopyText
 * also shows a confirmation toast, while CopyUrl copies silently.
 */
package cn.li4.zhentibanlv.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text or a link on the clipboard and says so.
 */
public class CopyLinkTextHelper {
    private static CopyLinkTextHelper instance;
    private final Context context;

    private CopyLinkTextHelper(Context context) {
        // The application context is kept instead of the caller's, so the static instance does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static CopyLinkTextHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CopyLinkTextHelper(context);
        }
        return instance;
    }

    public void CopyText(String text) {
        copy("text", text);
        ToastUtil.toast(context, "复制成功");
    }

    public void CopyUrl(String url) {
        copy("url", url);
    }

    private void copy(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
