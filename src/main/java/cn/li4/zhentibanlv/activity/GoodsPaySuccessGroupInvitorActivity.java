/*
 * Confirmation screen for the person who started a group purchase: it lays out under a transparent
 * status bar, injects its annotated layout, passes itself to TipsColorUtil.setTipsTvColor3, and
 * sends either button back to GroupBuyActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.TipsColorUtil;

@ViewAnnotation(layoutId = R.layout.activity_goods_pay_success_group_invitor)
public class GoodsPaySuccessGroupInvitorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //让布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs first so the layout is in place before the tips color call that follows.
        AnnotationUtils.injectActivity(GoodsPaySuccessGroupInvitorActivity.this);
        TipsColorUtil.setTipsTvColor3(this);
    }

    @ViewAnnotation(onclick = R.id.close)
    public void back(View view) {
        Intent intent = new Intent(this, GroupBuyActivity.class);
        // CLEAR_TOP returns to a GroupBuyActivity already in the task, finishing this screen and
        // any others above it, rather than stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void back1(View view) {
        // Same navigation as back, for the confirm button.
        Intent intent = new Intent(this, GroupBuyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
