/*
 * Bottom sheet that lists listening notes under a title. setData hands over the notes and title
 * before the dialog is shown. onCreate styles the window, builds the list in initView, and then
 * wires closing and the title in initEvent. It only displays the notes and returns nothing to the
 * caller.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.NoteListenDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 听力笔记
 */

public class NoteListenDialog extends Dialog {

    /**
     * Replaced by the caller's list in setData. The adapter made in initView holds whichever list
     * is set at that moment.
     */
    private List<JSONObject> list = new ArrayList<>();
    private Context mContext;
    private ListView listView;
    /**
     * Read once in initEvent, so a title set after the first show is not displayed.
     */
    private String title;


    public NoteListenDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(List<JSONObject> list,String title) {
        this.list = list;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the title feature cannot be requested once
        // content exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_note_listen);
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
     * Taps outside the panel reach root_layout and close the dialog. The panel's empty handler
     * consumes taps on itself, so reading the notes does not close it.
     */
    private void initEvent() {

        /**
         * 点击屏幕空白关闭
         */
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteListenDialog.this.dismiss();
            }
        });

        /**
         * 内容区域什么也不干
         */
        findViewById(R.id.layout_real).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

    }

    private void initView() {
        listView = findViewById(R.id.list_view);
        NoteListenDialogAdapter noteListenDialogAdapter = new NoteListenDialogAdapter(mContext, R.layout.adapter_note_listen_dialog, list);
        listView.setAdapter(noteListenDialogAdapter);
    }
}
