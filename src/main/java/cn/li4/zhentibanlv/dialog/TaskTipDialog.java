/*
 * Lets the user switch task reminders on or off and choose up to five reminder times, each held as
 * minutes after midnight. onCreate builds the views, then getInfo posts to the status endpoint and
 * fills mTipState and mTipList from the reply. The count stepper resizes mTipList, and
 * setTimesValue shows one time row per entry. Each time row writes its value back into mTipList at
 * its own index. Confirm posts the switch state and the times as "H:MM" strings, and the dialog
 * closes only when the reply's success is 1.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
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
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NumDownUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务提醒设置 Dialog
 */

public class TaskTipDialog extends Dialog {
    /**
     * Cast to Activity for every request, so the dialog must be built with an Activity context or
     * the cast throws ClassCastException.
     */
    private Context mContext;
    private NumDownUp mViewTime;
    private TextView mConfirm;
    private OnConfirmOnclickListener mConfirmOnclickListener;
    private ImageView mBtnClose;

    /**
     * 1 means reminders on, and changeTipState treats every other value as off. It starts at 1
     * until the server reply overwrites it.
     */
    private int mTipState=1;
    /**
     * Reminder times in minutes after midnight, in row order: index i feeds time row i+1, and the
     * stepper shows the list size. For example, 480 is 8:00 and 510 is 8:30.
     */
    private List<Integer> mTipList =new ArrayList<>();

    /**
     * Its background drawable and child gravity draw the on/off knob.
     */
    private LinearLayout mBtnSwitchTip;
    private NumDownUp mViewTime1;
    private LinearLayout mLayoutViewTime1;
    private NumDownUp mViewTime2;
    private LinearLayout mLayoutViewTime2;
    private NumDownUp mViewTime3;
    private LinearLayout mLayoutViewTime3;
    private NumDownUp mViewTime4;
    private LinearLayout mLayoutViewTime4;
    private NumDownUp mViewTime5;
    private LinearLayout mLayoutViewTime5;


    public TaskTipDialog(Context context) {
        super(context);
        this.mContext = context;

    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener Listener) {
        this.mConfirmOnclickListener = Listener;
    }

    public interface OnConfirmOnclickListener {
        void onConfirmClick(JSONArray data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_task_tip);
        setCanceledOnTouchOutside(false);

        // initView must run before getInfo, because the reply callback styles mBtnSwitchTip and
        // fills the rows found here.
        initView();
        getInfo();
    }

    /**
     * 切换提醒状态
     */
    private void changeTipState(){
        // Flips only the local state, and nothing is sent until confirm. Off shows the gray
        // drawable with the knob at the left, and on shows the button drawable with the knob at
        // the right, matching the styling getInfo applies.
        if (mTipState==1){
            mBtnSwitchTip.setBackgroundResource(R.drawable.round_gray_switch);
            mBtnSwitchTip.setGravity(Gravity.LEFT);
            mTipState=0;
        }else {
            mBtnSwitchTip.setBackgroundResource(R.drawable.round_textview_comm_btn);
            mBtnSwitchTip.setGravity(Gravity.RIGHT);
            mTipState=1;
        }
    }



    private void initView() {
        mBtnClose = findViewById(R.id.dialog_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirm = findViewById(R.id.btn_task_tip_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current choices; the dialog stays open unless the reply reports
                // success 1.
                setTipData();
            }
        });

        mBtnSwitchTip = findViewById(R.id.todo_switch_btn);
        mBtnSwitchTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTipState();
            }
        });

        //提示次数
        mViewTime = findViewById(R.id.v_time);
        // Starts at one reminder until getInfo sets the count from the server list.
        mViewTime.setValue(1);
        mViewTime.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                // A lower count keeps only the first value entries. A higher count appends 8:00
                // entries until the list holds as many as the counter shows.
                if (value<mTipList.size())
                    mTipList =mTipList.subList(0, value);
                else
                    while (mTipList.size()<value)
                        mTipList.add(480);
                // Re-renders the rows, so rows past the new size hide and newly added 8:00 entries
                // appear.
                setTimesValue();
            }
        });

        // 类型 2：时间选择
        mViewTime1 = findViewById(R.id.v_tip_time1);
        mLayoutViewTime1 = findViewById(R.id.layout_tip_time1);
        mViewTime1.setType(2);
        mViewTime1.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                // Row 1 writes index 0. set never grows the list; it only replaces the value
                // already there.
                mTipList.set(0,value);
            }
        });

        mViewTime2 = findViewById(R.id.v_tip_time2);
        mLayoutViewTime2 = findViewById(R.id.layout_tip_time2);
        mViewTime2.setType(2);
        mViewTime2.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                // Each row writes to a fixed index (row 2 to index 1, and so on). set needs that
                // index to exist, and setTimesValue keeps rows 2 to 5 hidden past the list's end.
                mTipList.set(1,value);
            }
        });

        mViewTime3 = findViewById(R.id.v_tip_time3);
        mLayoutViewTime3 = findViewById(R.id.layout_tip_time3);
        mViewTime3.setType(2);
        mViewTime3.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                mTipList.set(2,value);
            }
        });

        mViewTime4 = findViewById(R.id.v_tip_time4);
        mLayoutViewTime4 = findViewById(R.id.layout_tip_time4);
        mViewTime4.setType(2);
        mViewTime4.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                mTipList.set(3,value);
            }
        });

        mViewTime5 = findViewById(R.id.v_tip_time5);
        mLayoutViewTime5 = findViewById(R.id.layout_tip_time5);
        mViewTime5.setType(2);
        mViewTime5.setOnDataChangeListener(new NumDownUp.OnDataChangeListener() {
            @Override
            public void onChange(int value) {
                LogUtil.log(String.valueOf(value));
                mTipList.set(4,value);
            }
        });
    }

    /**
     * Parses an "H:MM" string into minutes after midnight, e.g. "8:30" gives 8*60+30 = 510. A
     * value without a colon or with non-digits throws, which the getInfo callback catches,
     * dropping the rest of that reply.
     */
    private int str2time(String str){
        String[] strs = str.split(":");
        return Integer.parseInt(strs[0])*60+Integer.parseInt(strs[1]);
    }
    /**
     * 接口获取
     */
    private void getInfo() {
        // Posts with no parameters. The reply's data object holds is_open and a data array whose
        // entries carry n_value times.
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext,  "Userstuplan/getUserMissionNoticeStatus", new HashMap<String, String>(), object -> {
            try {
                if (object.getInt("success")==1) {
                    JSONObject data =object.getJSONObject("data");
                    // The server value replaces the local default, and the matching knob styling
                    // is applied without flipping the state.
                    mTipState = data.getInt("is_open");
                    if (mTipState==1){
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_textview_comm_btn);
                        mBtnSwitchTip.setGravity(Gravity.RIGHT);
                    }else {
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_gray_switch);
                        mBtnSwitchTip.setGravity(Gravity.LEFT);
                    }
                    JSONArray timesData =data.getJSONArray("data");
                    for(int i=0;i< timesData.length();i++){
                        JSONObject item = timesData.getJSONObject(i);
                        // Entries are appended to whatever mTipList already holds, in server
                        // order.
                        mTipList.add(str2time(item.getString("n_value")));
                    }
                    // An empty server list still leaves one reminder at 480 minutes (8:00), so the
                    // count is never zero after loading.
                    if (mTipList.size()==0){
                        mTipList.add(480);
                    }
                    // The count stepper follows the list size, then the rows are filled from the
                    // list.
                    mViewTime.setValue(mTipList.size());
                    setTimesValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setTimesValue(){
        // Walks the five rows by index. The first row is only made visible here and never hidden.
        // Rows 2 to 5 show their list value when the list has an entry at that index and are set
        // GONE otherwise. For example, with 3 entries rows 1 to 3 show and rows 4 and 5 hide.
        for(int i=0;i<5;i++){
            if (i==0&&i<mTipList.size()){
                mLayoutViewTime1.setVisibility(View.VISIBLE);
                mViewTime1.setValue(mTipList.get(i));
            }
            if (i==1){
                if (i<mTipList.size()){
                    mLayoutViewTime2.setVisibility(View.VISIBLE);
                    mViewTime2.setValue(mTipList.get(i));
                }else {
                    mLayoutViewTime2.setVisibility(View.GONE);
                }
            } else if (i==2){
                if (i<mTipList.size()){
                    mLayoutViewTime3.setVisibility(View.VISIBLE);
                    mViewTime3.setValue(mTipList.get(i));
                }else {
                    mLayoutViewTime3.setVisibility(View.GONE);
                }
            } else if (i==3){
                if (i<mTipList.size()){
                    mLayoutViewTime4.setVisibility(View.VISIBLE);
                    mViewTime4.setValue(mTipList.get(i));
                }else {
                    mLayoutViewTime4.setVisibility(View.GONE);
                }
            } else if (i==4){
                if (i<mTipList.size()){
                    mLayoutViewTime5.setVisibility(View.VISIBLE);
                    mViewTime5.setValue(mTipList.get(i));
                }else {
                    mLayoutViewTime5.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 接口-设置提醒状态
     */
    public void switchTipState() {
        Map<String, String> map=new HashMap<>();
        // is_open is sent as "1" for state 1 and "0" for any other value.
        if (mTipState==1){
            map.put("is_open", String.valueOf(1));
        }else {
            map.put("is_open", String.valueOf(0));
        }
        // Joins the times with commas in list order, e.g. [480, 1230] becomes "8:00,20:30"; an
        // empty list sends an empty string.
        String timestr="";
        for (int i=0;i<mTipList.size();i++){
            if (i==0){
                timestr=timestr+time2Str(mTipList.get(i));
            }else {
                timestr=timestr+","+time2Str(mTipList.get(i));
            }
        }
        map.put("timestr", timestr);
        // Only success is read from the reply, and the dialog stays open whatever it says.
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstuplan/setUserMissionNoticeStatus", map, object -> {
            try {
                object.getInt("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the same parameters as switchTipState, then dismisses only on success 1. A failed or
     * unparseable reply leaves the dialog open with the user's choices.
     */
    public void setTipData() {
        Map<String, String> map=new HashMap<>();
        if (mTipState==1){
            map.put("is_open", String.valueOf(1));
        }else {
            map.put("is_open", String.valueOf(0));
        }
        String timestr="";
        for (int i=0;i<mTipList.size();i++){
            if (i==0){
                timestr=timestr+time2Str(mTipList.get(i));
            }else {
                timestr=timestr+","+time2Str(mTipList.get(i));
            }
        }
        map.put("timestr", timestr);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstuplan/setUserMissionNoticeStatus", map, object -> {
            try {
                if (object.getInt("success")==1) {
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Inverse of str2time: 510 gives "8:30" and 485 gives "8:05". Minutes are zero-padded and
     * hours are not, so 480 gives "8:00".
     */
    private String time2Str(int min){
        int M =min/60;
        int m =min%60;
        if (m<10){
            return M+":0"+m;
        }
        return M+":"+m;
    }

}
