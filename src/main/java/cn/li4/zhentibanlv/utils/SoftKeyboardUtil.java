/*
 * Lets screens open and close the input method for a focused view or an EditText, and watch the
 * keyboard by comparing the decor view's height with the window's visible frame on every global
 * layout. observeSoftKeyboard keeps the last measured height inside its listener and calls back
 * only when that height changes. The show and hide helpers call InputMethodManager directly and
 * share no state.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard and reports its height as the window's visible part changes.
 */
public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at -1 lets the first layout pass report the initial height too.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                // Example: a decor height of 2000 with a visible frame of 1200 gives 800 and a
                // ratio of 0.6, so visible is true; a frame of 1900 gives 100 and a ratio of 0.95,
                // so only the bars are reported, with visible false.
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    // Less than a quarter of the window hidden is taken for the status and navigation bars.
                    boolean visible = (double) displayHeight / height < 0.75;
                    listener.onSoftKeyBoardChange(keyboardHeight, visible);
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    //弹出键盘（当前焦点）
    public static void show(Activity activity) {
        // Nothing happens when no view in the activity has focus, since the input method needs a
        // target view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showInput(EditText editText, Context context) {
        // Focus comes first so the input method attaches to this EditText before it is asked to
        // show.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token is used, so any view in the same window would close the keyboard
        // the same way.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
