/*
 * Bottom-sheet table of contents for an exam book. It lists the entries given to setData, shows a
 * book icon and header text, and routes a tapped entry to the right exam screen. An entry with a
 * nonzero audio_id is a listening part; otherwise it is a written part. That, together with
 * currentActivity and the device type (pad or phone), decides whether to open a new activity or
 * ask the hosting written-exam activity to reload. Year, pid, suit and month for the launched
 * screen come from StorageUtil, not from setData.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.NavAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录
 */

public class NavDialog extends Dialog {

    /**
     * Entries shown in the list; each needs an "id" and an integer "audio_id". setData replaces
     * this with the caller's list, so setData must run before the first show.
     */
    private List<JSONObject> list = new ArrayList<>();
    private Context mContext;
    private ListView listView;
    /**
     * Tag of the screen that opened the dialog. Only the value "listen" changes routing; any other
     * value is treated as a written-exam screen.
     */
    private String currentActivity = "";
    /**
     * Selects the header icon. It must be non-null before onCreate, because initEvent calls equals
     * on it.
     */
    private String pid;

    public NavDialog(Context context) {
        super(context);
        mContext = context;
    }

    // pid标识是什么书
    public void setData(List<JSONObject> list, String pid, String text, String title) {
        this.list = list;
        this.pid = pid;
        this.text = text;
        this.title = title;
    }

    public void setPreAndCurrAct(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup comes before setContentView, since features can only be requested before
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_nav);
        changeDialogStyle();
        // initView builds the list and initEvent wires the buttons and header; both look up views
        // in the content set just above.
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
     * The close button and taps on root_layout dismiss the dialog. The panel's empty handler
     * consumes taps on the panel itself so they do not reach root_layout.
     */
    private void initEvent() {
        /**
         * 关闭目录
         */
        findViewById(R.id.btn_close_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavDialog.this.dismiss();
            }
        });

        /**
         * 点击屏幕空白关闭
         */
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavDialog.this.dismiss();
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
        // Header text and title come from setData and are set once here.
        TextView tv_text = findViewById(R.id.tv_text);
        tv_text.setText(text);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        ImageView img = findViewById(R.id.img);
        // Each of the four pid values picks its own icon; any other pid keeps the layout's default
        // image.
        if (pid.equals("12")) {
            img.setImageResource(R.drawable.icon_book1);
        } else if (pid.equals("13")) {
            img.setImageResource(R.drawable.icon_book2);
        } else if (pid.equals("14")) {
            img.setImageResource(R.drawable.icon_book3);
        } else if (pid.equals("15")) {
            img.setImageResource(R.drawable.icon_book4);
        }
    }

    /**
     * Header strings stored by setData and shown once in initEvent, so changes after the first
     * show are not displayed.
     */
    private String title;
    private String text;

    private void initView() {

        listView = findViewById(R.id.nav_list_view);

        // The adapter and the click handler both read this list, so a position from the list view
        // indexes straight into it.
        NavAdapter navAdapter = new NavAdapter(mContext, R.layout.adapter_nav, list);
        listView.setAdapter(navAdapter);

        // 点击目录
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A missing "id" or "audio_id" throws JSONException. It is caught below, and
                    // the dialog then stays open.
                    JSONObject jsonObject = list.get(position);
                    String itemId = jsonObject.getString("id");
                    final int audio_id = jsonObject.getInt("audio_id");
                    String year = StorageUtil.get(mContext, "year");
                    // This local pid is read from storage, is passed to the launched screen, and
                    // shadows the field pid used for the icon.
                    String pid = StorageUtil.get(mContext, "pid");
                    String suit = StorageUtil.get(mContext, "suit");
                    String month = StorageUtil.get(mContext, "month");

                    // Listening entry opened from a listening screen: nothing happens, and the
                    // method returns before the dismiss at the end, so the dialog stays open. From
                    // any other screen it opens the pad or phone listening activity, passing the
                    // audio id as text and the entry id as an int.
                    if (audio_id != 0) {// 是听力
                        if (currentActivity.equals("listen")) {
                            return;
                        } else {

                            Intent i;

                            if (DensityUtil.isPad(mContext)) {
                                i = new Intent(mContext, ExamListenActivity.class);
                            } else {
                                i = new Intent(mContext, ExamListenPhoneActivity.class);
                            }
                            i.putExtra("audioId", String.valueOf(audio_id));
                            i.putExtra("pzId", jsonObject.getInt("id"));
                            i.putExtra("year", year);
                            i.putExtra("pid", pid);
                            i.putExtra("suit", suit);
                            i.putExtra("month", month);
                            mContext.startActivity(i);
                        }
                    } else {// 是笔试
                        // Written entry from a listening screen: opens the pad or phone
                        // written-exam activity with the entry id and the stored values. From any
                        // other screen the context is cast to ExamPadActivity or ExamPhoneActivity
                        // by device type and told to reload with the entry id, so the dialog must
                        // be created with that activity as its context.
                        if (currentActivity.equals("listen")) {
                            Intent i;
                            if (DensityUtil.isPad(getContext())) {
                                i = new Intent(mContext, ExamPadActivity.class);
                            } else {
                                i = new Intent(mContext, ExamPhoneActivity.class);
                            }
                            i.putExtra("pzId", jsonObject.getInt("id"));
                            i.putExtra("year", year);
                            i.putExtra("pid", pid);
                            i.putExtra("suit", suit);
                            i.putExtra("month", month);
                            mContext.startActivity(i);


                        } else {
                            // 才是刷新数据
                            if (DensityUtil.isPad(mContext)) {
                                ((ExamPadActivity) mContext).refreshData(itemId);
                            } else {
                                ((ExamPhoneActivity) mContext).refreshData(itemId);
                            }

                        }
                    }
                    // Reached after launching or reloading; closes the table of contents.
                    NavDialog.this.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
