/*
 * Clickable span that carries an int id, set once in the constructor and read through getSpanId.
 * Its onClick does nothing.
 */
package cn.li4.zhentibanlv.bean;

import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan {

    private int spanId;

    public MyClickableSpan(int id) {
        this.spanId = id;
    }

    public int getSpanId() {
        return spanId;
    }


    @Override
    public void onClick(View widget) {
    }
}
