/*
 * Shows a goods detail page whose values all arrive in the launching Intent's extras: title,
 * prices, group size, detail image URL, a group flag and an optional web link. getData fills the
 * text views on the main thread while a background thread downloads the detail image and, if it is
 * very large, scales it down; showImg then posts the result back to the UI thread. The id and
 * price read from the extras are kept in fields for pay, which forwards them to GoodsPayActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@ViewAnnotation(layoutId = R.layout.activity_goods_subject_detail)
public class GoodsSubjectActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.img_detail)
    private ImageView imgDetail;

    @ViewAnnotation(viewId = R.id.btn_right)
    private ImageView btnRight;
    @ViewAnnotation(viewId = R.id.btn_group)
    private LinearLayout btnGroup;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_group_num)
    private TextView tvNumGroup;
    @ViewAnnotation(viewId = R.id.tv_price)
    private TextView tvPrice;
    @ViewAnnotation(viewId = R.id.tv_price_group)
    private TextView tvPriceGroup;
    /**
     * price and id are set in getData and read later by pay; qywx is read by the right button's
     * click listener; priceGroup is only displayed.
     */
    private String price;
    private String qywx;
    private int id;
    private String priceGroup;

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
        // Injection must precede getData, which writes to the annotated views.
        AnnotationUtils.injectActivity(GoodsSubjectActivity.this);
        getData();
    }


    private void getData() {
        // 获取商品ID，以及商品ID图
        Bundle extras = getIntent().getExtras();
        // Expects the Intent to carry extras; missing int keys read as 0 and missing string keys
        // as null.
        id = extras.getInt("id");
        final String imgPath = extras.getString("imgPath");
        priceGroup = extras.getString("groupPrice");
        int groupNum = extras.getInt("groupNum");
        price = extras.getString("price");
        String title = extras.getString("title");
        tvTitle.setText(title);
        // 企业微信地址
        qywx = extras.getString("qyweixin");
        // An empty "qyweixin" value hides the right button; any other value is opened with
        // ACTION_VIEW when tapped, letting the system choose the app that handles that URI.
        if (qywx.equals("")) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 指定网址
                    Uri uri = Uri.parse(qywx);
                    Intent intent= new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            });
        }
        // 拼团
        int isGroup = extras.getInt("isGroup");
        // Only an isGroup of exactly 0 hides the group section, and a missing key also reads as 0.
        if (isGroup == 0) {
            btnGroup.setVisibility(View.GONE);
        }
        // The download runs off the main thread because URL.openStream does network I/O, which
        // Android does not allow on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    URL fileUrl = new URL(imgPath);
                    InputStream inputStream = fileUrl.openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        // Closing in finally keeps the stream from leaking if decoding fails;
                        // decodeStream returns null rather than throwing for data it cannot read,
                        // and the next check stops there.
                        inputStream.close();
                    }
                    if (bitmap == null) {
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // Estimates memory as 4 bytes per pixel divided by the sample size and doubles
                    // the size until it fits in 100 MB: 6000×5000 gives 120,000,000 bytes, over
                    // 104,857,600, so the size becomes 2 and the estimate 60,000,000 fits.
                    while (width * height * 4 / options.inSampleSize > 100 * 1024 * 1024)
                        options.inSampleSize *= 2; // 超过100M时按2的倍数缩小
                    // 需要缩小时按比例缩放图片
                    if (options.inSampleSize > 1) {
                        // The sample size is applied as a scale on a new bitmap rather than during
                        // decoding, so with a size of 2 a 6000×5000 image becomes 3000×2500.
                        float scale = 1.f / (float) options.inSampleSize;
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    }
                    showImg(bitmap);
                } catch (IOException e) {
                    // A bad URL or a failed download is only printed, and the image view stays
                    // empty.
                    e.printStackTrace();
                }
            }
        }).start();
        tvPriceGroup.setText(priceGroup + "￥");
        tvNumGroup.setText(groupNum + "人拼团");
        tvPrice.setText(price + "￥");
    }

    /**
     * setImageBitmap must run on the UI thread, so the bitmap from the download thread is handed
     * over through runOnUiThread.
     */
    private void showImg(Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgDetail.setImageBitmap(bitmap);
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_group_invite)
    public void openGroup(View view) {
        Intent intent = new Intent(this, GroupBuyActivity.class);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.close)
    public void closeAct(View view) {
        this.finish();
    }

    @ViewAnnotation(onclick = R.id.pay)
    public void pay(View view) {
        // Only id and the original price are forwarded; the group price is not passed to the
        // payment screen.
        Intent intent = new Intent(this, GoodsPayActivity.class);
        // 原价
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        startActivity(intent);
    }
}
