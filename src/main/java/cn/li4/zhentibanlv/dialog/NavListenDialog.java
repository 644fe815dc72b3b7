/*
 * Bottom-sheet list of a listening exam's parts. It marks the tapped part and tells the hosting
 * listening activity to jump to it. setData supplies the parts before the dialog is shown. The
 * header shows the exam level plus the year, month and suit read from StorageUtil. On a tap the
 * selection flag moves to the tapped item, the adapter redraws, and the host's onNavClick receives
 * the position.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.adapter.ExamListenNavAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听力目录
 */

public class NavListenDialog extends Dialog {

    /**
     * Parts shown in the list. setData stores the caller's list itself, so the isSelect flags
     * written on a tap land in the caller's objects too.
     */
    private List<JSONObject> list = new ArrayList<>();
    private Context mContext;
    private ListView listView;
    /**
     * Kept as a field so the click handler can redraw the rows after moving the selection.
     */
    private ExamListenNavAdapter examListenNavAdapter;


    public NavListenDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(List<JSONObject> list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the platform requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_nav_listen);
        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * 设置弹出层样式
     */

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Taps on root_layout outside the panel close the dialog. The panel's empty handler consumes
     * taps on itself so they do not close it.
     */
    private void initEvent() {

        /**
         * 点击屏幕空白关闭
         */
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavListenDialog.this.dismiss();
            }
        });

        /**
         * 目录什么也不干
         */
        findViewById(R.id.layout_real).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tv_title1 = findViewById(R.id.tv_title1);
        TextView tv_title2 = findViewById(R.id.tv_title2);

        // pid must not be null, since equals is called on it. "14" shows the 【四级】 label and every
        // other pid shows 【六级】.
        String year = StorageUtil.get(mContext, "year");
        String pid = StorageUtil.get(mContext, "pid");
        String suit = StorageUtil.get(mContext, "suit");
        String month = StorageUtil.get(mContext, "month");

        if(pid.equals("14")){
            tv_title1.setText("【四级】");
        }else{
            tv_title1.setText("【六级】");
        }

        // Joins the stored values with 年, 月 and 套, so year Y, month M and suit S show as "Y年M月S套".
        tv_title2.setText(year+"年"+month+"月"+suit+"套");

    }

    private void initView() {
        listView = findViewById(R.id.list_view_left);
        examListenNavAdapter = new ExamListenNavAdapter(mContext, R.layout.adapter_exam_listen_nav, list);
        listView.setAdapter(examListenNavAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Clears isSelect on every item before setting it on the tapped one, so
                    // exactly one item is marked afterwards.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = list.get(i);
                        jsonObject.put("isSelect",false);
                    }
                    JSONObject jsonObject = list.get(position);
                    jsonObject.put("isSelect",true);
                    // Redraws the rows with the new flags, then hands the position to the host.
                    // The host must be ExamListenActivity on a pad or ExamListenPhoneActivity on a
                    // phone for the cast to succeed.
                    examListenNavAdapter.notifyDataSetChanged();
                    if (DensityUtil.isPad(mContext)) {
                        ((ExamListenActivity) mContext).onNavClick(position);
                    } else {
                        ((ExamListenPhoneActivity) mContext).onNavClick(position);
                    }
                    NavListenDialog.this.dismiss();
                } catch (JSONException e) {
                    // On a JSONException the trace is printed and the dialog is left open.
                    e.printStackTrace();
                }

            }
        });
    }
}
