/*
 * Two-column picker over a JSONArray of categories. onCreate copies the categories into leftList
 * and selects the first, and selectCategory fills rightList from that category's "data" array.
 * Each column marks its choice by writing an "isSelect" flag into the JSON objects themselves.
 * Confirm finds the flagged major, dismisses, and reports its "name"; while no major is flagged,
 * confirm does nothing.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.MajorListLeftAdapter;
import cn.li4.zhentibanlv.adapter.MajorListRightAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-level major picker. The data is the major-category tree of Personinfo/getkyzyinitpanel:
 * each category has "name" and its majors under "data" ({"code", "name"}). The left list picks
 * the category, the right list the major; confirm reports the major's name.
 */
public class SelectMajorDialog extends Dialog {

    /**
     * Empty by default, so without setData both columns stay empty and confirm never fires.
     */
    private JSONArray data = new JSONArray();
    /**
     * Shared with leftAdapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List<JSONObject> leftList = new ArrayList<>();
    /**
     * Shared with rightAdapter and rebuilt on every category change.
     */
    private List<JSONObject> rightList = new ArrayList<>();
    private MajorListLeftAdapter leftAdapter;
    private MajorListRightAdapter rightAdapter;
    private OnConfirmOnclickListener mConfirmOnclickListener;

    public interface OnConfirmOnclickListener {
        void onConfirm(String name);
    }

    public SelectMajorDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before show().
     */
    public void setData(JSONArray data1) {
        data = data1;
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_select_major);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                // put changes the objects inside the caller's array, so the "isSelect" key is also
                // added to the data passed to setData.
                item.put("isSelect", false);
                leftList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listLeft = findViewById(R.id.list_left);
        ListView listRight = findViewById(R.id.list_right);
        leftAdapter = new MajorListLeftAdapter(getContext(), R.layout.adapter_major_list_left, leftList);
        rightAdapter = new MajorListRightAdapter(getContext(), R.layout.adapter_major_list_right, rightList);
        listLeft.setAdapter(leftAdapter);
        listRight.setAdapter(rightAdapter);

        // Changing the category rebuilds rightList with every flag false, which drops any major
        // picked before.
        listLeft.setOnItemClickListener((parent, view, position, id) -> selectCategory(position));
        listRight.setOnItemClickListener((parent, view, position, id) -> {
            select(rightList, position);
            rightAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The first category is preselected but no major is, so the user must tap a major
            // before confirm works.
            JSONObject major = selected(rightList);
            if (major == null) {
                return;
            }
            dismiss();
            if (mConfirmOnclickListener != null) {
                mConfirmOnclickListener.onConfirm(major.optString("name"));
            }
        });
        // Guards the empty case, because selectCategory(0) on an empty list would throw
        // IndexOutOfBoundsException.
        if (!leftList.isEmpty()) {
            selectCategory(0);
        }
    }

    private void selectCategory(int position) {
        select(leftList, position);
        leftAdapter.notifyDataSetChanged();
        rightList.clear();
        // optJSONArray returns null when "data" is missing or is not an array; the loop condition
        // then skips the loop and leaves the right column empty.
        JSONArray majors = leftList.get(position).optJSONArray("data");
        try {
            for (int i = 0; majors != null && i < majors.length(); i++) {
                JSONObject major = majors.getJSONObject(i);
                // The flag is reset on every visit, so reopening a category forgets the earlier
                // pick inside it.
                major.put("isSelect", false);
                rightList.add(major);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly the given position is flagged true. For example, position 2 of four items gives
     * false, false, true, false, and an out-of-range position such as -1 clears them all.
     */
    private void select(List<JSONObject> list, int position) {
        try {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("isSelect", i == position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first flagged item, or null when none is flagged.
     */
    private JSONObject selected(List<JSONObject> list) {
        for (JSONObject item : list) {
            if (item.optBoolean("isSelect")) {
                return item;
            }
        }
        return null;
    }
}
