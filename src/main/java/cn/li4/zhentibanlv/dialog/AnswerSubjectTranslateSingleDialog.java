/*
 * Shows a dimmed bottom dialog with one text field, prefilled from `setData`, for writing a note.
 * Closing it with text posts the text and `pid` as a form to `Usertmnote/addTMNote`. The dialog
 * closes when the server returns `success` 1; otherwise it shows the server's message and stays
 * open. Closing with empty text dismisses at once without a request.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AnswerSubjectTranslateSingleDialog extends Dialog {
    private Context mContext;

    private String mContent;

    private String mPid;

    public AnswerSubjectTranslateSingleDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public void setData(String content, String pid) {
        mContent = content;
        mPid = pid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // `FLAG_NOT_FOCUSABLE` is set before the content view, so the window starts non-focusable.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_subject_translate_single);
        changeDialogStyle();
        initView();
    }

    private void changeDialogStyle() {
        // 获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // 1.不拦截窗体外的触摸事件，width/height:窗体宽/高
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 2.靠底部显示
                lp.gravity = Gravity.BOTTOM;
                //将设置好的属性set回去
                dialogWindow.setAttributes(lp);
            }
        }
    }


    private void initView() {
        EditText et = findViewById(R.id.et);
        // Empty or null content leaves the field with its layout default.
        if (!TextUtils.isEmpty(mContent)) {
            et.setText(mContent);
        }

        // An empty listener makes the content area clickable, so taps on it are consumed there.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContent(true);
            }
        });
    }


    private void saveContent(boolean isFinish) {
        EditText et = findViewById(R.id.et);
        String content = et.getText().toString();
        // Empty text closes at once with no request.
        if (TextUtils.isEmpty(content)) {
            dismiss();
        } else {
            setAnswer(content, isFinish);
        }
    }

    private void setAnswer(String answer, boolean isFinish) {
        Map<String, String> map = new HashMap<>();
        map.put("pz_id", mPid);
        map.put("content", answer);

        // The context must be an Activity. In the response, `success` 1 closes the dialog when
        // `isFinish` is true; any other value toasts `msg`. A parse error is printed and the
        // dialog stays open.
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Usertmnote/addTMNote", map, (response) -> {
            try {
                if (response.getInt("success") == 1) {
                    if (isFinish) dismiss();
                } else {
                    ToastUtil.toast(mContext, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


}
