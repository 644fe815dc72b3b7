package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.StartStudyActivity;
import cn.li4.zhentibanlv.activity.ToDoList1Activity;
import cn.li4.zhentibanlv.activity.ToDoListActivity;
import cn.li4.zhentibanlv.bean.TodoItem;
import cn.li4.zhentibanlv.dialog.CompletePlanNowDialog;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CircleProgressView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * The context is kept because the click handlers cast it to one of the to-do activities.
     */
    public TodoAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_todo_list, parent, false);
        TodoItem todoItem = (TodoItem) getItem(position);

        View state1 = view.findViewById(R.id.todo_state1);
        CircleProgressView state2 = view.findViewById(R.id.todo_state2);

        TextView labelName = view.findViewById(R.id.adapter_plan_label);
        labelName.setText(todoItem.getLabelName());
        // Label ids are treated as 1-based, so subtracting one makes id 1 pick the first style.
        // getColorBg and getTextColor receive the same index, which keeps background and text
        // colour paired.
        labelName.setBackground(getColorBg(todoItem.getLabelId()-1));
        labelName.setTextColor(Color.parseColor(getTextColor(todoItem.getLabelId()-1)));
        TextView title = view.findViewById(R.id.adapter_plan_name);
        title.setText(todoItem.getPlanName());
        TextView planTime = view.findViewById(R.id.adapter_plan_time);
        planTime.setText(DateUtils.time2str(todoItem.getPlanTime()));
        TextView studyTime = view.findViewById(R.id.adapter_study_time);
        studyTime.setText(DateUtils.time2str(todoItem.getStudyTime()));

        // 开始
        ImageView imgStart = view.findViewById(R.id.img_todo_start);
        imgStart.setOnClickListener(v -> {
            // A completed plan only gets a toast. Every other state starts a study session.
            if (todoItem.getState() == 3) {
                ToastUtil.toast(mContext, "计划已经完成");
            } else {
                Intent intent = new Intent(mContext, StartStudyActivity.class);
                intent.putExtra("planId", todoItem.getId());
                intent.putExtra("planName", todoItem.getPlanName());
                intent.putExtra("planTime", todoItem.getPlanTime());
                mContext.startActivity(intent);
            }
        });

        // 编辑
        ImageView imgEdit = view.findViewById(R.id.img_todo_edit);
        imgEdit.setOnClickListener(v -> {
            if (todoItem.getState() == 3) {
                ToastUtil.toast(mContext, "计划已经完成");
            } else {
                // The label id travels in the payload under the key planTypeId.
                JSONObject jo = new JSONObject();
                try {
                    jo.put("planId", todoItem.getId());
                    jo.put("planName", todoItem.getPlanName());
                    jo.put("planTime", todoItem.getPlanTime());
                    jo.put("planTypeId", todoItem.getLabelId());
                    if (DensityUtil.isPad(mContext)) {
                        ((ToDoList1Activity) mContext).openEditPlanDialog(jo);
                    } else {
                        ((ToDoListActivity) mContext).openEditPlanDialog(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 删除
        ImageView imgDel = view.findViewById(R.id.img_todo_delete);
        // Delete is not gated on state, so completed plans can still be removed.
        imgDel.setOnClickListener(v -> {
            JSONObject jo = new JSONObject();
            try {
                jo.put("planId", todoItem.getId());
                if (DensityUtil.isPad(mContext)) {
                    ((ToDoList1Activity) mContext).openDeletePlanDialog(jo);
                } else {
                    ((ToDoListActivity) mContext).openDeletePlanDialog(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // The row is inflated fresh on each bind, so both state views and the title style are set
        // from scratch here with nothing left over from a previous item.
        if(  todoItem.getState() == 3){
            //已完成的计划
            state1.setVisibility(View.VISIBLE);
            state2.setVisibility(View.GONE);
            // setFlags replaces every paint flag with the strike-through flag alone, which clears
            // anti-aliasing; the next line turns it back on.
            title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            title.getPaint().setAntiAlias(true);//增加抗锯齿
            title.setTextColor(Color.parseColor("#999999"));
        }else{
            state1.setVisibility(View.GONE);
            state2.setVisibility(View.VISIBLE);
            int plan_time = todoItem.getPlanTime();
            int plan_study_time = todoItem.getStudyTime();
            // The integer percent of studied over planned time is capped at 100. For example, 30
            // of 60 gives 50, and 90 of 60 gives 150, which becomes 100. A plan time of 0 throws
            // ArithmeticException here.
            int precent = plan_study_time * 100 / plan_time;
            if (precent > 100) {
                precent = 100;
            }
            state2.setData(4, precent);
            //尚未学习时点击进度出现立即完成弹窗
            if (plan_study_time == 0){
                state2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = todoItem.getId();


                        CompletePlanNowDialog completePlanNowDialog = new CompletePlanNowDialog(mContext);
                        completePlanNowDialog.setPlanId(id);
                        completePlanNowDialog.setConfirmOnclickListener(new CompletePlanNowDialog.OnConfirmOnclickListener() {
                            @Override
                            public void confirm(JSONObject jo) {
                                try {
                                    // The dialog hands back the chosen time and plan id as JSON,
                                    // and the host activity completes the plan. The dialog is
                                    // dismissed only if both reads succeed.
                                    int time = jo.getInt("time");
                                    int plan_id = jo.getInt("planId");
                                    if (DensityUtil.isPad(mContext)) {
                                        ((ToDoList1Activity) mContext).completePlan(time,plan_id);
                                    } else {
                                        ((ToDoListActivity) mContext).completePlan(time,plan_id);
                                    }
                                    completePlanNowDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        completePlanNowDialog.show();
                    }
                });
            }

        }

        return view;
    }

    private Drawable getColorBg(int position){
        // The index wraps every five labels. For example, label id 7 gives position 6, then 1,
        // then round_color3. Label id 0 gives position -1, and -1 % 5 is -1 in Java, so it falls
        // to the default.
        int pos = position % 5;

        switch (pos){
            case 0:
                return mContext.getResources().getDrawable(R.drawable.round_color1);
            case 1:
                return mContext.getResources().getDrawable(R.drawable.round_color3);
            case 2:
                return mContext.getResources().getDrawable(R.drawable.round_color2);
            case 3:
                return mContext.getResources().getDrawable(R.drawable.round_color4);
            case 4:
                return mContext.getResources().getDrawable(R.drawable.round_color5);
            default:
                return mContext.getResources().getDrawable(R.drawable.round_color1);
        }
    }

    private String getTextColor(int position){
        // Uses the same wrap as getColorBg. Note the pairing there: case 1 uses round_color3 and
        // case 2 uses round_color2.
        int pos = position % 5;

        switch (pos){
            case 0:
                return "#DDBD5F";
            case 1:
                return "#7EC397";
            case 2:
                return "#99BAE8";
            case 3:
                return "#D59DB1";
            case 4:
                return "#D09A80";
            default:
                return "#DDBD5F";
        }
    }
}
