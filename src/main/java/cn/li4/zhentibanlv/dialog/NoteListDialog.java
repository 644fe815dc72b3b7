/*
 * Bottom-sheet list of notes with a title and a button that opens the full note list screen.
 * setList can be called before or after the dialog is shown: it refills a list the adapter already
 * holds and refreshes the adapter once the adapter exists. setTitle must be called before the
 * first show, since the title is read only while the dialog is created.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.NoteListActivity;
import cn.li4.zhentibanlv.adapter.NoteAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的笔记dialog
 */

public class NoteListDialog extends Dialog {

    private Context mContext;
    private ListView listView;
    /**
     * The same list object lasts for the dialog's whole life. setList refills it rather than
     * replacing it, so the adapter built in init keeps seeing the current data.
     */
    private List<JSONObject> list = new ArrayList<>();
    private NoteAdapter noteAdapter;
    private String title = "";

    public NoteListDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A String argument picks this overload over Dialog's setTitle(CharSequence). It only stores
     * the value, which init shows once.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setList(List<JSONObject> list) {
        // Clearing and then adding copies the caller's entries, so later changes to the caller's
        // list do not reach the dialog until setList is called again.
        this.list.clear();
        this.list.addAll(list);
        // The adapter is null until onCreate runs init, so an earlier call only fills the list.
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_note_list);
        // Taps outside the window also close the dialog, besides the layout_space area handled in
        // init.
        setCanceledOnTouchOutside(true);
        init();
        changeDialogStyle();
    }

    private void init() {
        listView = findViewById(R.id.list_view);
        noteAdapter = new NoteAdapter(mContext, R.layout.adapter_note, list);
        listView.setAdapter(noteAdapter);
        findViewById(R.id.layout_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteListDialog.this.dismiss();
            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        // Opens NoteListActivity without closing this dialog.
        findViewById(R.id.btn_go_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, NoteListActivity.class);
                mContext.startActivity(i);
            }
        });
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


}
