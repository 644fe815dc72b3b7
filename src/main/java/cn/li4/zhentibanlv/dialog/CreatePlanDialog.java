/*
 * Bottom-anchored dialog that collects a study plan's name, duration, category and repeat
 * schedule, then hands them as a JSONObject to a ConfirmOnclickListener. onCreate styles the
 * window, binds views, wires click handlers and posts to "Userstuplan/getPlanClassinfo". The
 * response builds one tappable chip per category and, when edit data was supplied, prefills the
 * form. One class serves both creation (type 1, sends studyTimes and weekDays) and editing (any
 * other type, sends planId and modifyType), switched by setDialogType. Click handlers keep the
 * current choices in fields (mPlanLabelTypeId, mStudyTimes, mWeekDays, mModifyType), which the
 * confirm button validates and reads.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.PlanSeekBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlanDialog extends Dialog {
    private Context mContext;
    private TextView mTitle;
    private EditText mNameInput;
    private TextView mNameLength;
    private PlanSeekBar mPlanSeekBar;
    private LinearLayout mPlanTypes;
    private TextView mSingleTime;
    private TextView mEveryDay;
    private TextView mMultiTimes;
    private TextView mBtnCreate;
    private TextView mBtnCancel;
    private int mDialogType = 1; //弹窗类型，1:创建学习计划、2：修改学习计划
    /**
     * Stays -1 until a category chip is selected, either by a tap or by the edit prefill; confirm
     * rejects -1.
     */
    private int mPlanLabelTypeId = -1; //计划分类类型
    /**
     * 1 single, 2 every day, 3 chosen weekdays, as set by the three schedule buttons in initEvent;
     * only sent when creating.
     */
    private int mStudyTimes = 1;  //默认学习次数
    /**
     * One 0/1 flag per weekday, indexed by the tag of each day item in the multi-select row; sent
     * as weekDays only when mStudyTimes is 3.
     */
    private int[] mWeekDays = {0,0,0,0,0,0,0};
    private ConfirmOnclickListener mConfirmOnClickListener;
    /**
     * Plan being edited, read for planName, planTime, planTypeId, date and planId; null means
     * nothing is prefilled.
     */
    private JSONObject mEditData;
    private LinearLayout mModify;
    private LinearLayout mCurrentDay;
    private LinearLayout mFutureDay;
    private TextView mCurrentDayTv;
    private TextView mFutureDayTv;
    private ImageView mCurrentDayImg;
    private ImageView mFutureDayImg;
    /**
     * Sent as modifyType only in edit mode.
     */
    private int mModifyType = 1; // 1仅修改当日计划,2修改当日及所有未来计划

    public CreatePlanDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Touches views bound in initView, so it must be called after onCreate has run (after show()),
     * while those fields are set. Any type other than 1 is edit mode, which also hides the
     * study-times row because edits send no schedule.
     */
    public void setDialogType(int type){
        this.mDialogType = type;
        if (type == 1) {
            mTitle.setText("创建学习计划");
            mModify.setVisibility(View.GONE);
        } else {
            mTitle.setText("修改学习计划");
            mBtnCreate.setText("确认修改");
            mModify.setVisibility(View.VISIBLE);
            mLayoutStudyTimes.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before the category response arrives, because initEditData reads it only once,
     * inside that callback.
     */
    public void setEditData(JSONObject editData) {
        this.mEditData = editData;
    }

    private void initView(){
        mTitle = findViewById(R.id.create_plan_title);
        mNameInput = findViewById(R.id.et_create_plan_name);
        mNameLength = findViewById(R.id.tv_create_plan_name_length);
        mNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count before truncating: pasting 60 characters first displays 60/50,
                // then setText with the first 50 fires this callback again and displays 50/50.
                mNameLength.setText((s.length()) + "/50");
                if (s.length() > 50 ) {
                    String content = mNameInput.getText().toString().substring(0,50);
                    mNameInput.setText(content);
                }
            }
        });

        // Captured by the seek bar listener so the time label follows the thumb.
        TextView tvTime = findViewById(R.id.tv_time);
        mPlanSeekBar =  findViewById(R.id.create_plan_seekbar);
        mPlanSeekBar.setOnChangeListener(new PlanSeekBar.OnChangeListener() {
            @Override
            public void onChange(String time, float margin) {
                tvTime.setText(time); // 需要修改文本框位置
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
                int leftSpace;
                // Centers the label on the thumb position margin but clamps it inside the bar,
                // using layoutParams.width as the label's pixel width. With a 600 px bar and a 100
                // px label, margin 580 gives 500 (right edge), 300 gives 250, 30 gives 0.
                if (margin > (mPlanSeekBar.getWidth() - layoutParams.width / 2)) {
                    leftSpace = mPlanSeekBar.getWidth() - layoutParams.width;
                } else if (margin > layoutParams.width / 2) {
                    leftSpace = (int) margin - layoutParams.width / 2;
                } else {
                    leftSpace = 0;
                }
                layoutParams.setMargins(leftSpace, layoutParams.topMargin,0,0);
                tvTime.setLayoutParams(layoutParams);
            }
        });
        mPlanTypes = findViewById(R.id.layout_create_plan_types);
        mSingleTime = findViewById(R.id.crate_plan_single_time);
        mEveryDay = findViewById(R.id.crate_plan_everyday);
        mMultiTimes = findViewById(R.id.crate_plan_multi_times);
        mModify = findViewById(R.id.layout_modify);
        mCurrentDay = findViewById(R.id.modify_current_day_plan);
        mFutureDay = findViewById(R.id.modify_future_day_plan);
        mCurrentDayTv = findViewById(R.id.modify_current_day_plan_tv);
        mFutureDayTv = findViewById(R.id.modify_future_day_plan_tv);
        mCurrentDayImg = findViewById(R.id.modify_current_day_plan_img);
        mFutureDayImg = findViewById(R.id.modify_future_day_plan_img);
        mLayoutStudyTimes = findViewById(R.id.layout_study_times);
        mMultiSelect = findViewById(R.id.layout_multi_select);
        mBtnCreate = findViewById(R.id.create_plan_confirm);
        mBtnCancel = findViewById(R.id.create_plan_cancel);
    }

    public void setConfirmOnclickListener(ConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnClickListener = confirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除标题 必须在setContentView（）之前
        //窗口布局在整个屏幕内
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
        this.getWindow().setDimAmount(0.5f);//背景灰色的亮度
        setContentView(R.layout.dialog_create_plan);
        changeDialogStyle();  // 修改窗口样式
        // initView must come before initEvent, whose listeners use the bound views; getTypes comes
        // last because its callback fills mPlanTypes and prefills the form.
        initView(); // 初始化视图
        initEvent();
        getTypes();  // 获取计划类型
    }

    //获取计划类型
    private void getTypes() {
        // The context is cast to Activity, so the dialog must be built with an Activity context.
        // If success is not 1, the category row stays empty; any parsing exception is only
        // printed.
        OkHttpRequestUtil okHttpRequestUtil = OkHttpRequestUtil.getInstance();
        okHttpRequestUtil.formPost((Activity)this.mContext, "Userstuplan/getPlanClassinfo", new HashMap<>(), json -> {
            try {
                int success = json.getInt("success");
                if (success == 1) {
                    JSONArray data = json.getJSONArray("data");
                    // Chips must exist before initEditData, because selecting the edited plan's
                    // category looks the chip up by child index.
                    buildTypesLayout(data);
                    initEditData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns at once when creating. Otherwise it fills name and duration, refreshes the time
     * label from the seek bar, highlights the category whose id equals planTypeId and writes the
     * date into both modify-choice labels.
     */
    private void initEditData(JSONArray data) throws Exception {
        if (mEditData == null) return;
        String planName = mEditData.getString("planName");
        mNameInput.setText(planName);
        int planTime = mEditData.getInt("planTime");
        mPlanSeekBar.setTime(planTime);
        TextView tvTime = findViewById(R.id.tv_time);
        tvTime.setText(mPlanSeekBar.getTimeStr());
        // If no category id matches, index is -1, so no chip is highlighted and mPlanLabelTypeId
        // keeps its previous value.
        int index = getPlanTypeIndex(data);
        onTypesItemOnClick(data, index);
        mCurrentDayTv.setText("仅调整" + mEditData.getString("date") + "当日计划");
        mFutureDayTv.setText("调整" + mEditData.getString("date") + "及未来所有计划");
    }

    /**
     * Linear search by id that returns the first matching position, or -1.
     */
    private int getPlanTypeIndex(JSONArray data) throws Exception {
        int index = -1;
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getInt("id") == mEditData.getInt("planTypeId")) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void buildTypesLayout(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            TextView textView = buildTypesTv(data, item, i);
            mPlanTypes.addView(textView);
        }
    }

    /**
     * setTvLayoutParams stores index as the view tag, and the click handler reads it back to know
     * which chip was tapped.
     */
    private TextView buildTypesTv(JSONArray data, JSONObject item,final int index) throws JSONException {
        TextView textView = new TextView(mContext);
        textView.setText(item.getString("name"));
        setTvLayoutParams(textView, index);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTypesItemOnClick(data, (int) v.getTag());
            }
        });
        return textView;
    }
    /**
     * Gives the chip at index the active background and 16sp bold dark text, and gives every other
     * chip the default look. It records the category id from data at the same position, so chip
     * order must match data order, which buildTypesLayout ensures.
     */
    private void onTypesItemOnClick(JSONArray data, int index) {
        int length = mPlanTypes.getChildCount();
        TextView tvActive = (TextView) mPlanTypes.getChildAt(index);
        for (int i = 0; i < length; i++) {
            if (i == index) {
                tvActive.setBackground(getColorBgActive(i));
                tvActive.setTextSize(16);
                tvActive.setTypeface(Typeface.DEFAULT_BOLD);
                tvActive.setTextColor(Color.parseColor("#272625"));
                try {
                    mPlanLabelTypeId = data.getJSONObject(index).getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                TextView tvDefault = (TextView) mPlanTypes.getChildAt(i);
                tvDefault.setBackground(getColorBg(i));
                tvDefault.setTextSize(14);
                tvDefault.setTypeface(Typeface.DEFAULT);
                tvDefault.setTextColor(Color.parseColor("#999999"));

            }
        }
    }

    private void setTvLayoutParams(TextView textView, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 8dp serves both as the right gap between chips and as vertical padding; 15dp is the
        // horizontal padding.
        int margin = DensityUtil.dpToPx(mContext, 8);
        int padding = DensityUtil.dpToPx(mContext, 15);
        layoutParams.setMargins(0, 0, margin, 0);
        textView.setPadding(padding, margin, padding, margin);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14);
        textView.setLayoutParams(layoutParams);
        textView.setBackground(getColorBg(index));
        textView.setTag(index);
    }

    /**
     * Cycles five backgrounds by position; for example, index 7 gives 7 % 5 = 2, which is
     * round_color3.
     */
    private Drawable getColorBg(int index) {
        int num = index % 5;
        int colorRoundDrawable = R.drawable.round_color1;
        switch (num) {
            case 0: colorRoundDrawable = R.drawable.round_color1;break;
            case 1: colorRoundDrawable = R.drawable.round_color2;break;
            case 2: colorRoundDrawable = R.drawable.round_color3;break;
            case 3: colorRoundDrawable = R.drawable.round_color4;break;
            case 4: colorRoundDrawable = R.drawable.round_color5;break;
        }
        return mContext.getResources().getDrawable(colorRoundDrawable);
    }

    /**
     * Active counterpart of getColorBg with the same modulo-5 cycle, so index 7 maps to
     * round_color3_active.
     */
    private Drawable getColorBgActive(int index) {
        int num = index % 5;
        int colorRoundDrawable = R.drawable.round_textview_comm_btn;
        switch (num) {
            case 0: colorRoundDrawable = R.drawable.round_textview_comm_btn;break;
            case 1: colorRoundDrawable = R.drawable.round_color2_active;break;
            case 2: colorRoundDrawable = R.drawable.round_color3_active;break;
            case 3: colorRoundDrawable = R.drawable.round_color4_active;break;
            case 4: colorRoundDrawable = R.drawable.round_color5_active;break;
        }
        return mContext.getResources().getDrawable(colorRoundDrawable);
    }

    /**
     *  设置窗口样式 长宽位置背景等
     */
    private void changeDialogStyle(){
        Window window = this.getWindow(); //得到对话框
        if(window == null) return;
        // 获取窗口布局参数以便修改窗口的宽高
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl == null) return;
        // Full width and content height, anchored at the bottom of the screen.
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    /**
     * Both are bound in initView. mLayoutStudyTimes is hidden in edit mode, and mMultiSelect is
     * shown only while the multi-times option is chosen.
     */
    private LinearLayout mLayoutStudyTimes;
    private LinearLayout mMultiSelect;
    private void initEvent() {
        // The three schedule buttons act as a radio group: each one selects itself, resets the
        // other two, and sets mStudyTimes to 1, 2 or 3.
        mSingleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedStyle(mSingleTime);
                setDefaultStyle(mEveryDay);
                setDefaultStyle(mMultiTimes);
                // Hiding the weekday row does not clear mWeekDays; the flags are not sent unless
                // mStudyTimes is 3.
                mMultiSelect.setVisibility(View.GONE);
                mStudyTimes = 1;
            }
        });

        mEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedStyle(mEveryDay);
                setDefaultStyle(mSingleTime);
                setDefaultStyle(mMultiTimes);
                mMultiSelect.setVisibility(View.GONE);
                mStudyTimes = 2;
            }
        });

        mMultiTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedStyle(mMultiTimes);
                setDefaultStyle(mEveryDay);
                setDefaultStyle(mSingleTime);
                // 显示每周的选项
                mMultiSelect.setVisibility(View.VISIBLE);
                mStudyTimes = 3;
            }
        });

        // 多周学习的点击事件
        LinearLayout selectLayout = (LinearLayout) mMultiSelect.getChildAt(0);
        int len = selectLayout.getChildCount();

        for (int i = 0; i < len; i++) {
            LinearLayout item = (LinearLayout) selectLayout.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int day = (int) v.getTag();
                    LinearLayout item = (LinearLayout) selectLayout.getChildAt(day);
                    TextView tvDay = (TextView) item.getChildAt(0);
                    ImageView img = (ImageView) item.getChildAt(1);
                    // Toggles the flag: 0 becomes 1 with dark text and the selected icon, and 1
                    // becomes 0 with gray text and the unselected icon.
                    if (mWeekDays[day] == 0) {
                        tvDay.setTextColor(Color.parseColor("#272625"));
                        img.setImageResource(R.drawable.yellow_selected);
                        mWeekDays[day] = 1;
                    } else {
                        tvDay.setTextColor(Color.parseColor("#8C9095"));
                        img.setImageResource(R.drawable.unselected);
                        mWeekDays[day] = 0;
                    }
                }
            });
        }


        // The two modify choices act as radio buttons that swap their icons and set mModifyType to
        // 1 or 2.
        mCurrentDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentDayImg.setImageResource(R.drawable.yellow_selected);
                mFutureDayImg.setImageResource(R.drawable.unselected);
                mModifyType = 1;
            }
        });

        mFutureDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentDayImg.setImageResource(R.drawable.unselected);
                mFutureDayImg.setImageResource(R.drawable.yellow_selected);
                mModifyType = 2;
            }
        });

        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 完成创建
                if (mConfirmOnClickListener != null) {
                    JSONObject param = new JSONObject();
                    String planName = mNameInput.getText().toString();
                    if (planName.isEmpty()) {
                        ToastUtil.toast(mContext, "计划名称不能为空");
                        return;
                    }
                    
                    int planTime = mPlanSeekBar.getTime();
                    if (planTime == 0) {
                        ToastUtil.toast(mContext, "计划时间不能为0");
                        return;
                    }
                    if (mPlanLabelTypeId == -1) {
                        ToastUtil.toast(mContext, "计划分类不能为空");
                        return;
                    }

                    try {
                        param.put("planName", planName);
                        param.put("planTime", planTime);
                        param.put("planTypeId", mPlanLabelTypeId);
                        // Creation sends studyTimes, plus a seven-entry 0/1 weekDays array when
                        // mStudyTimes is 3 and at least one day is set. Editing instead sends
                        // planId from mEditData and modifyType.
                        if (mDialogType == 1) {
                            param.put("studyTimes",mStudyTimes);
                            if (mStudyTimes == 3) {
                                JSONArray weekDays = new JSONArray();
                                boolean isEmpty = true;
                                for (int i = 0; i < mWeekDays.length; i++) {
                                    weekDays.put(i, mWeekDays[i]);
                                    if (mWeekDays[i] == 1)  isEmpty = false;
                                }
                                if (isEmpty) {
                                    ToastUtil.toast(mContext, "请选择日期");
                                    return;
                                }
                                param.put("weekDays", weekDays);
                            }
                        } else {
                            int planId = mEditData.getInt("planId");
                            param.put("planId", planId);
                            param.put("modifyType", mModifyType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog stays open after this call; closing it is left to the listener or
                    // the cancel button.
                    mConfirmOnClickListener.onConfirmClick(param);

                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Gray pill with gray text, the unselected look for schedule buttons; setSelectedStyle below
     * is its counterpart.
     */
    private void setDefaultStyle(TextView target) {
        target.setBackground(mContext.getResources().getDrawable(R.drawable.round_gray_big));
        target.setTextColor(Color.parseColor("#8C9095"));
    }

    private void setSelectedStyle(TextView target) {
        target.setBackground(mContext.getResources().getDrawable(R.drawable.round_textview_comm_btn));
        target.setTextColor(Color.parseColor("#272625"));
    }


    /**
     * Receives planName, planTime and planTypeId, plus either the schedule fields or the edit
     * fields depending on the dialog type.
     */
    public interface ConfirmOnclickListener {
        void onConfirmClick(JSONObject json);
    }

}
