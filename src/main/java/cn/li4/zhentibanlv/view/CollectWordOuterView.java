/*
 * Renders a collapsible group of collected words: a title, an arrow button and a content container
 * that holds the added inner views. Clicking the arrow toggles the container and flips the arrow
 * icon, and isExpand records the current state. expand opens the group from code, while setExpand
 * opens it and hides the arrow.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class CollectWordOuterView extends LinearLayout {

    private Context mContext;

    private LinearLayout mLayoutContent;

    private ImageView imgExpand;
    /**
     * Starts false; only the arrow click and expand() change it.
     */
    private boolean isExpand = false;

    public CollectWordOuterView(Context context) {
        super(context);
        this.initView(context);
    }

    public CollectWordOuterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    /**
     * Shows the content and hides the arrow, whatever the argument, so the group stays open with
     * no way to collapse it. isExpand is left as it was.
     */
    public void setExpand(boolean has) {
        imgExpand.setVisibility(GONE);
        mLayoutContent.setVisibility(VISIBLE);
    }
    /**
     * Opens the group the same way an arrow click does when collapsed, keeping the icon and flag
     * in step.
     */
    public void expand(){
        imgExpand.setImageResource(R.drawable.icon_round_arrow_up);
        isExpand =true;
        mLayoutContent.setVisibility(VISIBLE);
    }
    public boolean isExpand() {
        return isExpand;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.collect_word_outer_view, this, true);
        mLayoutContent = findViewById(R.id.layout_content);
        imgExpand = findViewById(R.id.img_expand);
        // Each click flips between collapsed (content gone, down arrow) and expanded (content
        // visible, up arrow), using isExpand to choose.
        imgExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpand){
                    mLayoutContent.setVisibility(GONE);
                    imgExpand.setImageResource(R.drawable.icon_round_arrow_down);
                    isExpand = false;
                }else {
                    mLayoutContent.setVisibility(VISIBLE);
                    imgExpand.setImageResource(R.drawable.icon_round_arrow_up);
                    isExpand = true;
                }
            }
        });
    }

    public void setData(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * Children are appended in call order inside the collapsible container, so collapsing hides
     * them all together.
     */
    public void addInnerView(CollectWordView view){
        mLayoutContent.addView(view);
    }


}
