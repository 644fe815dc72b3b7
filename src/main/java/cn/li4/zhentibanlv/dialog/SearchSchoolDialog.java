/*
 * School picker with a live filter. setData supplies the full list, onCreate copies it into shown
 * for the adapter, and each edit of the search field rebuilds shown from schools. A tapped row is
 * read from shown, so its position refers to the filtered list, not the full one.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.SchoolListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom school picker: the search field narrows the list to the names containing the typed text,
 * and tapping a school dismisses the dialog and reports its name.
 */
public class SearchSchoolDialog extends Dialog {

    /**
     * Holds the full list, which the filter never changes. setData replaces the reference and must
     * be called before show().
     */
    private List<String> schools = new ArrayList<>();
    /**
     * The adapter holds this same object, so it is always cleared and refilled in place and never
     * reassigned.
     */
    private List<String> shown = new ArrayList<>();
    private SchoolListAdapter adapter;
    private OnConfirmOnclickListener mConfirmOnclickListener;

    public interface OnConfirmOnclickListener {
        void onConfirm(String school);
    }

    public SearchSchoolDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before show().
     */
    public void setData(List<String> list) {
        schools = list;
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
        setContentView(R.layout.dialog_search_school);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        // Everything is shown until the user types.
        shown.addAll(schools);
        ListView listView = findViewById(R.id.list_view);
        adapter = new SchoolListAdapter(getContext(), R.layout.adapter_school_list, shown);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Read from the filtered list. For example, with two matches showing, position 1 is
            // the second match, whatever its index in schools.
            String school = shown.get(position);
            dismiss();
            if (mConfirmOnclickListener != null) {
                mConfirmOnclickListener.onConfirm(school);
            }
        });

        EditText etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, and the match is a case-sensitive substring test. An empty
                // key matches every school, because contains("") is true, so clearing the field
                // restores the full list. For example, with schools ["北京大学", "清华大学"] and key "北京",
                // only the first is kept.
                String key = s.toString().trim();
                shown.clear();
                for (String school : schools) {
                    if (school.contains(key)) {
                        shown.add(school);
                    }
                }
                // Without this call the ListView would keep drawing rows from the list's old
                // contents.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
