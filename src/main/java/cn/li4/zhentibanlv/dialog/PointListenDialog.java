/*
 * Bottom sheet listing the sentences saved for one paper id. setData must supply the id and title
 * before show(), since onCreate reads both. initView parses the JSON array stored under
 * "listen_sentence_" + pzId into list and hands that list to the adapter. The adapter's delete
 * callback removes the row and writes the shortened array back under the same key. A tap outside
 * the content panel dismisses the sheet.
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
import cn.li4.zhentibanlv.adapter.PointListenDialogAdapter;
import cn.li4.zhentibanlv.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精听列表: the sentences saved under "listen_sentence_" + pzId, each with its translation and a
 * delete button that removes it from the stored list.
 */
public class PointListenDialog extends Dialog {

    /**
     * The same list object is held by the adapter, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    private Context mContext;
    private ListView listView;
    private String pzId;
    private String title;

    public PointListenDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(String pzId, String title) {
        this.pzId = pzId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_point_listen);
        // Styling runs after setContentView. initView runs before initEvent, but they touch
        // different views, so their order matters less.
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

    private void initEvent() {
        // 点击屏幕空白关闭
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointListenDialog.this.dismiss();
            }
        });
        // 内容区域什么也不干
        findViewById(R.id.layout_real).setOnClickListener(new View.OnClickListener() {
            // Consuming taps on the content panel stops them from reaching root_layout, whose
            // listener would dismiss the sheet.
            @Override
            public void onClick(View v) {

            }
        });
        // Shows the title given to setData; it is null if setData was never called.
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    private void initView() {
        // Cleared first so that building the view again does not duplicate the rows.
        list.clear();
        try {
            String value = StorageUtil.get(mContext, "listen_sentence_" + pzId, "");
            // An empty stored value means nothing is saved, and the list stays empty. If parsing
            // fails partway, the JSONException is caught and the rows read so far remain; for
            // example, if the third element is not an object, the first two are still shown.
            if (!value.equals("")) {
                JSONArray jsonArray = new JSONArray(value);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView = findViewById(R.id.list_view);
        PointListenDialogAdapter adapter = new PointListenDialogAdapter(mContext, R.layout.adapter_point_listen_dialog, list);
        adapter.setOnDeleteClick(new PointListenDialogAdapter.OnDeleteClick() {
            @Override
            public void onDelete(int position) {
                // The whole array is rewritten from list. For example, with three saved sentences,
                // deleting position 1 stores an array holding the former entries 0 and 2.
                list.remove(position);
                StorageUtil.put(mContext, "listen_sentence_" + pzId, new JSONArray(list).toString());
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
    }
}
