/*
 * Shows one search tab. setData inflates search_tab_view into this layout and sets its label.
 * setSelect then restyles that label and its bottom marker. setSelect looks up children that exist
 * only after setData has inflated them, so setData must run first.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class SearchTabView extends LinearLayout {

    private Context mContext;
    private String text;

    public SearchTabView(Context context) {
        super(context);
        mContext = context;
    }

    public SearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    public void setData(String text) {
        this.text = text;
        initView();
    }

    /**
     * A selected tab shows v_bottom and a bold 16sp label. Otherwise v_bottom is GONE, taking no
     * space, and the label is regular at 15sp.
     */
    public void setSelect(boolean isSelect) {
        View vBottom = findViewById(R.id.v_bottom);
        TextView tv1 = findViewById(R.id.tv1);
        if (isSelect) {
            vBottom.setVisibility(View.VISIBLE);
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setTextSize(16f);
        } else {
            vBottom.setVisibility(View.GONE);
            tv1.setTypeface(Typeface.DEFAULT);
            tv1.setTextSize(15f);
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.search_tab_view, this, true);

        TextView tv1 = findViewById(R.id.tv1);
        tv1.setText(text);
    }
}
