/*
 * Guide-overlay step that inflates layout guide_7 and reports fixed placement values, including a
 * large horizontal offset, for the guide library to position it.
 */
package cn.li4.zhentibanlv.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;

import com.binioter.guideview.Component;

public class SimpleComponent7 implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_7,null);
        // The overlay becomes clickable through this empty listener, so taps on it have no effect.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return -100;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
