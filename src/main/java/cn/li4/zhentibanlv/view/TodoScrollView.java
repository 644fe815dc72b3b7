/*
 * A ScrollView subclass with only an XML-inflation constructor and no added behaviour.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TodoScrollView extends ScrollView {

    public TodoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
