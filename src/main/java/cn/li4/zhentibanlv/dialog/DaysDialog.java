/*
 * Dialog that shows a grid of days built from a list of JSON objects; when a day is tapped, it
 * asks EveryDayActivity to load that day's sentence data and then closes. The list, current index
 * and activity must be set through the setters before show(), because onCreate reads them to build
 * the DaysAdapter and to set the scroll position.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.EveryDayActivity;
import cn.li4.zhentibanlv.adapter.DaysAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaysDialog extends Dialog {
    private GridView gridView;
    private DaysAdapter daysAdapter;
    private List<JSONObject> list;

    /**
     * Compared with each item's xday value rather than used as a list position, and also handed to
     * the adapter.
     */
    private int currentIndex;

    private EveryDayActivity everyDayActivity;

    public DaysDialog(Context context) {
        super(context);
    }

    public void setList(List<JSONObject> list) {
        this.list = list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setEveryDayActivity(EveryDayActivity everyDayActivity) {
        this.everyDayActivity = everyDayActivity;
    }

    @Override
    protected void onCreate(final Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除标题 必须在setContentView（）之前
        //窗口布局在整个屏幕内
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
        this.getWindow().setDimAmount(0.5f);//背景灰色的亮度
        setContentView(R.layout.dialog_days);
        setCanceledOnTouchOutside(true);
        init();
    }


    private void init() {
        gridView = findViewById(R.id.grid_view);
        daysAdapter = new DaysAdapter(getContext(), list, currentIndex);
        gridView.setAdapter(daysAdapter);

        // Selects the first entry whose xday equals currentIndex; with no match, no selection is
        // set. An entry without xday raises a RuntimeException.
        for (int i = 0; i < list.size(); i++) {
            try {
                if (list.get(i).getInt("xday") == currentIndex) {
                    gridView.setSelection(i);
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // Tapping passes the item's id, not its position or xday, to getSentenceData, then
        // dismisses; an entry without id raises a RuntimeException.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    int sentenceDayId = list.get(position).getInt("id");
                    everyDayActivity.getSentenceData(sentenceDayId);
                    dismiss();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
