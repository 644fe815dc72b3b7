/*
 * Shows one search-history entry. setData stores the text, inflates search_history_view into this
 * layout and writes the text into its tv1; getText returns the stored string.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class SearchHistoryView extends LinearLayout {

    private Context mContext;
    private String text;

    public SearchHistoryView(Context context) {
        super(context);
        mContext = context;
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    public void setData(String text) {
        this.text = text;
        initView();
    }

    public String getText() {
        return text;
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this can reach tv1.
        LayoutInflater.from(mContext).inflate(R.layout.search_history_view, this, true);

        TextView tv1 = findViewById(R.id.tv1);
        tv1.setText(text);
    }
}
