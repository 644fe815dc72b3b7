/*
 * Full-screen viewer for a single image whose address comes in the "imgUrl" extra, shown in a
 * PhotoView that can be zoomed. The layout is set directly and the back button is wired with a
 * plain listener.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.view.ImageUtil;

import com.bm.library.PhotoView;

public class FeedbackImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_feedback_img);

        // This listener is what closes the screen, since no annotation injection runs in this
        // activity.
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        PhotoView photoView = (PhotoView) findViewById(R.id.img);
        // 启用图片缩放功能
        photoView.enable();

        String imgUrl = getIntent().getExtras().getString("imgUrl");
        // The PhotoView is filled by ImageUtil using this activity as the context.
        ImageUtil.loadBigImg(this, imgUrl, photoView);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view) {
        finish();
    }

}
