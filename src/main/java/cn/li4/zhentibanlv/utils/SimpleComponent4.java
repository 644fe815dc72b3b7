/*
 * Guide-overlay step for layout guide_5. Its getters give the guide library fixed anchor and
 * fit-position values, plus both a horizontal and a vertical offset.
 */
package cn.li4.zhentibanlv.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;

import com.binioter.guideview.Component;

public class SimpleComponent4 implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_5,null);
        // Registering any listener makes the layout clickable, so taps on the overlay are
        // absorbed.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 20;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
