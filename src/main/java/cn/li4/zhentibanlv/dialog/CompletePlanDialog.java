/*
 * Shows a bottom-anchored dialog where the user marks a study plan as complete or incomplete and,
 * when incomplete, picks a time from 5 to 60 in steps of 5. onCreate styles the window, binds the
 * views, attaches the confirm handler and then fills the picker. The two option rows set the
 * shared isComplete flag. The confirm button reads that flag and the picker index, packs them into
 * a JSONObject and hands it to the registered listener.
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

public class CompletePlanDialog extends Dialog {
    private LinearLayout mCompleteLayout,mInCompleteLayout;
    private ImageView mCompleteImg1,mCompleteImg2,mInCompleteImg1,mInCompleteImg2;
    private TextView mCompleteTv,mInCompleteTv,yes;
    /**
     * Starts true, so confirming without tapping either option reports complete.
     */
    private boolean isComplete = true;

    private EasyPickerView easyPickerView;
    /**
     * Holds the picker labels "5" to "60"; it stays null until onCreate runs.
     */
    private List<String> list;
    /**
     * May stay null, in which case the confirm button does nothing.
     */
    private OnConfirmOnclickListener mConfirmOnclickListener;
    public CompletePlanDialog(Context context){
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
        this.setContentView(R.layout.dialog_complete_study);
        // Android requires requestFeature above to run before setContentView, so the title must be
        // removed before the layout is set.
        changeDialogStyle();
        //初始化布局
        initView();
        // Needs the yes field assigned by initView; calling these two in the other order would
        // throw a NullPointerException.
        initEvent();

        easyPickerView = (EasyPickerView) findViewById(R.id.pickerView);
        list = new ArrayList<>();
        // Gives 12 labels: i=1 gives "5" and i=12 gives "60", so picker index k shows (k+1)*5.
        for(int i = 1;i<=12;i++){
            list.add(((i*5))+"");
        }
        easyPickerView.setDataList(list);
    }

    private void changeDialogStyle() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // The dialog spans the full width and sits at the bottom.
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                // Changes to lp take effect only once they are written back here.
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
                        jsonObject.put("isComplete",isComplete);
                        // Rebuilds the value from the index instead of the label, e.g. index 0
                        // gives 5 and index 11 gives 60, so it must stay in step with the list
                        // built in onCreate.
                        jsonObject.put("time",((easyPickerView.getCurIndex() + 1)*5));
                    } catch (JSONException e) {
                        // On failure the stack trace is printed and the possibly partial object is
                        // still passed on.
                        e.printStackTrace();
                    }
                    mConfirmOnclickListener.confirm(jsonObject);
                }
            }
        });
    }

    private void initView() {
        mCompleteLayout = (LinearLayout) findViewById(R.id.checkbox_complete);
        // These listeners refer to image and text fields that are only assigned further down; this
        // works because the listeners run on a click, after initView has finished.
        mCompleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the selected row img2 is shown and img1 hidden, and the unselected row gets
                // the reverse; the dark colour marks the chosen label and grey the other.
                mCompleteImg1.setVisibility(View.GONE);
                mCompleteImg2.setVisibility(View.VISIBLE);

                mInCompleteImg1.setVisibility(View.VISIBLE);
                mInCompleteImg2.setVisibility(View.GONE);

                mCompleteTv.setTextColor(Color.parseColor("#272625"));
                mInCompleteTv.setTextColor(Color.parseColor("#999999"));
                isComplete = true;
                // The time picker row is looked up on each click and hidden, because a time is
                // only asked for when the plan is incomplete.
                findViewById(R.id.complete_plan_time_picker).setVisibility(View.GONE);
            }
        });

        mInCompleteLayout = (LinearLayout) findViewById(R.id.checkbox_incomplete);
        mInCompleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompleteImg1.setVisibility(View.VISIBLE);
                mCompleteImg2.setVisibility(View.GONE);

                mInCompleteImg1.setVisibility(View.GONE);
                mInCompleteImg2.setVisibility(View.VISIBLE);

                mInCompleteTv.setTextColor(Color.parseColor("#272625"));
                mCompleteTv.setTextColor(Color.parseColor("#999999"));
                isComplete = false;
                // Shows the time picker row only for the incomplete choice.
                findViewById(R.id.complete_plan_time_picker).setVisibility(View.VISIBLE);
            }
        });

        mCompleteImg1 = (ImageView) findViewById(R.id.checkbox_complete_img1);
        mCompleteImg2 = (ImageView) findViewById(R.id.checkbox_complete_img2);
        mInCompleteImg1 = (ImageView) findViewById(R.id.checkbox_complete_img3);
        mInCompleteImg2 = (ImageView) findViewById(R.id.checkbox_complete_img4);
        mCompleteTv = (TextView) findViewById(R.id.checkbox_complete_tv);
        mInCompleteTv = (TextView) findViewById(R.id.checkbox_incomplete_tv);

        yes = (TextView) findViewById(R.id.yes);
    }

    /**
     * Replaces any earlier listener; passing null turns confirmation off.
     */
    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }
    public static interface OnConfirmOnclickListener{
        void confirm(JSONObject jsonObject);
    }

    /**
     * Returns the same list the picker was given, not a copy.
     */
    public List<String> getList(){
        return list;
    }
}
