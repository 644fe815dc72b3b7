/*
 * Shows a static data bank page with two actions: the close image finishes the activity, and the
 * bottom button opens a custom web page through CommentAppUtil with the code "3".
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

@ViewAnnotation(layoutId = R.layout.activity_data_bank)
public class DataBankActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.btn_bottom)
    private TextView tv_dataBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明,并使得布局内容延伸至状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // 设置系统布局全屏，使布局内容延伸到状态栏和导航栏覆盖区域
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //找控件
        AnnotationUtils.injectActivity(this);
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view){
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_bottom)
    public void goWebActivity(View view){
        // Passes the fixed code "3" as a string; the page it selects is decided inside
        // openCustomWeb.
        CommentAppUtil.openCustomWeb(this, "3");
    }

}
