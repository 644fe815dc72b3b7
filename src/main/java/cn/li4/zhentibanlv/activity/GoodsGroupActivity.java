/*
 * Detail page for the group-buy product. getData asks "Goods/gettuangoodsdetail" with no
 * parameters. From the reply it downloads the detail image on a worker thread, stores the goods id
 * and group price, and writes the original and group prices into the layout. The pay button
 * forwards the id, the price, a group flag and the caller's buyMode and glOrderId extras to
 * GoodsPayActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_goods_group_detail)
public class GoodsGroupActivity extends AppCompatActivity {

  @ViewAnnotation(viewId = R.id.img_detail)
  private ImageView imgDetail;

  @ViewAnnotation(viewId = R.id.tv_price)
  private TextView tvPrice;

  @ViewAnnotation(viewId = R.id.tv_price_group)
  private TextView tvPriceGroup;
  @ViewAnnotation(viewId = R.id.tv_group_num)
  private TextView tvNumGroup;

  private int id;
  private String price;
  private String priceGroup;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      View decorView = getWindow().getDecorView();
      int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      decorView.setSystemUiVisibility(option);
      getWindow().setStatusBarColor(Color.TRANSPARENT);

    }
    AnnotationUtils.injectActivity(this);

    getData();
  }

  @ViewAnnotation(onclick = R.id.btn_title_back)
  public void closeAct(View view) {
    finish();
  }

  private void getData() {
    OkHttpRequestUtil.getInstance()
        .formPost(this, "Goods/gettuangoodsdetail", new HashMap<String, String>(), response -> {
          try {
            if (response.getInt("success") == 1) {
              JSONObject dataObj = response.getJSONObject("data");
              String imgPath = dataObj.getString("detailimgpath");
              // The download starts inside the response callback because the image address is only
              // known once the reply arrives. showImg posts the bitmap back to the UI thread.
              new Thread(new Runnable() {
                @Override
                public void run() {
                  try {
                    URL url = new URL(imgPath);
                    try (InputStream input = url.openStream()) {
                      Bitmap bitmap = BitmapFactory.decodeStream(input);
                      showImg(bitmap);
                    }
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
              }).start();

              id = dataObj.getInt("id");

              TextView tvOldPrice = (TextView) findViewById(R.id.tv_price_old);
              // The value prints as a Java double, so 99 shows as "原价：99.0￥".
              tvOldPrice.setText("原价：" + dataObj.getDouble("originalprice") + "￥");
              TextView tvPay = (TextView) findViewById(R.id.tv_pay);
              // The price is kept as the string form of the double, so 49.9 becomes "49.9", and
              // that string is also the price handed to the payment screen.
              price = String.valueOf(dataObj.getDouble("tuanprice"));
              tvPay.setText("拼团：" + price + "￥" + " 立即购买");
            } else {
              // For any success value other than 1, the server's "msg" text is shown instead.
              ToastUtil.toast(this, response.getString("msg"));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        });
  }

  private void showImg(Bitmap bitmap) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        imgDetail.setImageBitmap(bitmap);
      }
    });
  }

  @ViewAnnotation(onclick = R.id.btn_pay)
  public void pay(View view) {
    Intent intent = new Intent(this, GoodsPayActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("price", price);
    // An is_tuan value of 1 makes GoodsPayActivity send istuan=1 with the order.
    intent.putExtra("is_tuan", 1);
    intent.putExtra("buyMode", getIntent().getExtras().getString("buyMode"));
    // -1 is passed when the caller gave no glOrderId. GoodsPayActivity reads it only when buyMode
    // is "group_receiver".
    intent.putExtra("glOrderId", getIntent().getExtras().getInt("glOrderId", -1));
    startActivity(intent);
  }

}
