/*
 * Shows a bottom-anchored dialog with an hour picker and a minute picker for a given plan. On
 * confirm it sends the plan id and the chosen total minutes to the registered listener as a
 * JSONObject. Tapping the outer root layout dismisses the dialog, while the inner content layout
 * absorbs its own taps.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.EasyPickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletePlanNowDialog extends Dialog {
    private LinearLayout mCompleteLayout,mInCompleteLayout;
    private ImageView mCompleteImg1,mCompleteImg2,mInCompleteImg1,mInCompleteImg2;
    private TextView mCompleteTv,mInCompleteTv,yes;
    private boolean isComplete = true;

    private EasyPickerView easyPickerView;
    private List<String> list;
    private EasyPickerView easyPickerView1;
    private List<String> list1;
    private OnConfirmOnclickListener mConfirmOnclickListener;

    /**
     * Stays 0 unless setPlanId is called before the user confirms.
     */
    private int planId;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public CompletePlanNowDialog(Context context){
        super(context);
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Dialog的title
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        //设置背景透明
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置背景变暗程度
        getWindow().setDimAmount(0.5f);
        //dialog布局
        this.setContentView(R.layout.dialog_complete_study_now);
        changeDialogStyle();
        //初始化布局
        initView();
        // Needs yes from initView, plus the real_layout and root_layout views from the content set
        // above.
        initEvent();

        easyPickerView = (EasyPickerView) findViewById(R.id.pickerView);
        list = new ArrayList<>();
        // Gives 25 labels, "0时" to "24时", so the picker index equals the hour.
        for(int i = 0;i<=24;i++){
            list.add(i+"时");
        }
        easyPickerView.setDataList(list);

        easyPickerView1 = (EasyPickerView) findViewById(R.id.pickerView1);
        list1 = new ArrayList<>();
        // Gives 61 labels, "0分" to "60分", so the index equals the minute.
        for(int i = 0;i<=60;i++){
            list1.add(i+"分");
        }
        easyPickerView1.setDataList(list1);
    }

    private void changeDialogStyle() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmOnclickListener != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Turns the indexes into total minutes, e.g. 1 hour and 30 minutes gives
                        // 1*60+30 = 90; the largest value is 24*60+60 = 1500.
                        jsonObject.put("time",(easyPickerView.getCurIndex() * 60 + easyPickerView1.getCurIndex()));
                        jsonObject.put("planId",planId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mConfirmOnclickListener.confirm(jsonObject);
                }
            }
        });
        // This empty listener consumes taps on the content, so they do not fall through to
        // root_layout and close the dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping outside the content area closes the dialog without calling the listener.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only the confirm button is bound here; the pickers are bound in onCreate.
     */
    private void initView() {

        yes = (TextView) findViewById(R.id.yes);
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }
    public static interface OnConfirmOnclickListener{
        void confirm(JSONObject jsonObject);
    }

    /**
     * Exposes only the hour labels; the minute list has no getter.
     */
    public List<String> getList(){
        return list;
    }
}
