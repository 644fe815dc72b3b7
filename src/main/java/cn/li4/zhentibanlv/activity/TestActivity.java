/*
 * Lets the user draw red strokes over a scrolling page with one finger, and scroll it with two.
 * Strokes are painted onto a bitmap the size of the visible scroll area that sits in an image
 * view, and each segment is also stored with its y shifted by the scroll offset. Scrolling clears
 * the bitmap and redraws every stored segment shifted by the new offset, so the drawing moves with
 * the content. The bitmap, canvas and paint only exist after setBitmap's posted work has run.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.utils.AnnotationUtils;

import java.util.ArrayList;
import java.util.List;

@ViewAnnotation(layoutId = R.layout.activity_test)
public class TestActivity extends AppCompatActivity {

    /**
     * Drawing surface shown in the image view; its height equals the scroll view's, not the
     * content's.
     */
    private Bitmap bitcopy;
    private Bitmap bitsrc;

    private ImageView iv;

    /**
     * Previous touch point in view coordinates; each move draws a segment from here to the new
     * point and then advances it.
     */
    private int startX;
    private int startY;

    private Canvas canvas;

    private ScrollView scrollView;
    private Paint paint;
    /**
     * Largest scroll offset, content height minus viewport height; scrolling only redraws while
     * strictly between 0 and this value.
     */
    private int maxScrollY = 0;

    RelativeLayout.LayoutParams layoutParams = null;

    /**
     * True from a second finger touching until the last finger lifts; while true, moves scroll
     * instead of drawing.
     */
    boolean isMove = false;


    /**
     * Stored in content coordinates (y plus the scroll offset at the time), so they can be redrawn
     * at any scroll position.
     */
    private List<Handwriting> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);

        iv = (ImageView) findViewById(R.id.img);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        setBitmap();

        iv.setOnTouchListener((v, event) -> {

            int endX = (int) event.getX();

            // The zero case applies only in two-finger mode when the scroll offset is at most 0
            // and also at least maxScrollY; otherwise the raw touch y is used.
            int endY = isMove && scrollView.getScrollY() <= 0
                    && scrollView.getScrollY() >= maxScrollY ?
                    0 : (int) event.getY();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    startY = (int) event.getY();

                    break;
                // A second finger switches to scroll mode; lifting it alone does not switch back,
                // only the final ACTION_UP does.
                case MotionEvent.ACTION_POINTER_DOWN://第二根手指点击
                    isMove = true;
                    break;
                case MotionEvent.ACTION_UP://松开可以画画了
                    if (isMove) {
                        isMove = false;
                        // Ending a scroll redraws all strokes at the final offset, so the overlay
                        // matches where the scroll came to rest.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);


                        for (int i = 0; i < list.size(); i++) {
                            Handwriting handwriting = list.get(i);

                            canvas.drawLine(handwriting.x, handwriting.y -
                                            scrollView.getScrollY(),
                                    handwriting.x1, handwriting.y1 -
                                            scrollView.getScrollY(), paint);
                        }
                        iv.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动过程中处理
                    if (isMove) {
                        // The page follows the finger: moving down from y 400 to 350 gives 400 -
                        // 350 = 50 and scrolls the content 50 px down.
                        scrollView.scrollBy(0, startY - endY);
                        // startY only advances while inside the scroll range, so at either edge
                        // later moves still measure from the last interior point.
                        if (scrollView.getScrollY() > 0
                                && scrollView.getScrollY() < maxScrollY) {
                            startY = endY;

                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            for (int i = 0; i < list.size(); i++) {

                                Handwriting handwriting = list.get(i);

                                canvas.drawLine(handwriting.x, handwriting.y -
                                                scrollView.getScrollY(),
                                        handwriting.x1, handwriting.y1 -
                                                scrollView.getScrollY(), paint);
                            }
                            iv.invalidate();
                        }
                        // This break is inside the if, so only a scroll ends here; a one-finger
                        // move falls through to the drawing below.
                        break;


                    }
                    canvas.drawLine(startX, startY, endX, endY, paint);
                    // Example: a segment drawn at y 100 while scrolled 300 is stored at 400, and
                    // redrawn at 400 - scrollY after later scrolls.
                    list.add(new Handwriting(1, startX, startY + scrollView.getScrollY(), endX, endY + scrollView.getScrollY(), 0, paint.getColor(), (int) paint.getStrokeWidth(), false));

                    startX = endX;
                    startY = endY;
                    iv.invalidate();
                    break;
            }


            return true;
        });


    }


    /**
     * 生成一个与布局同宽、与滚动视图同高的画布图片
     */
    public void setBitmap() {
        // The nested posts run after layout has been measured, so the widths and heights read
        // below are not zero.
        final LinearLayout layout = findViewById(R.id.layout);
        layout.post(new Runnable() {
            @Override
            public void run() {
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a 3000 px tall layout in a 1200 px scroll view gives a maximum
                        // scroll of 1800.
                        maxScrollY = layout.getHeight() - scrollView.getHeight();

                        // Width follows the inner layout and height the visible area, matching the
                        // range that strokes can be drawn in.
                        bitcopy = Bitmap.createBitmap(layout.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
                        paint = new Paint(Paint.DITHER_FLAG);
                        paint.setDither(true);
                        paint.setColor(Color.RED);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(4);
                        paint.setAntiAlias(true);
                        canvas = new Canvas(bitcopy);

                        iv.setImageBitmap(bitcopy);
                    }
                });
            }
        });
    }
}
