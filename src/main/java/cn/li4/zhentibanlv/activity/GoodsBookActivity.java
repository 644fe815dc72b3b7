/*
 * Detail page for a book product that offers a single purchase at the price passed in, or a VIP
 * purchase whose id and price are fetched from the server. getData takes the product fields from
 * the intent extras and downloads the detail image on a worker thread, handing it to the UI
 * thread. It also either wires or hides a contact button. getGoods then fills in the VIP price,
 * and both buy buttons open GoodsPayActivity with a goods id and a price string.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@ViewAnnotation(layoutId = R.layout.activity_goods_book_detail)
public class GoodsBookActivity extends AppCompatActivity {

  @ViewAnnotation(viewId = R.id.img_detail)
  private ImageView imgDetail;

  @ViewAnnotation(viewId = R.id.tv_price)
  private TextView tvPrice;

  @ViewAnnotation(viewId = R.id.tv_price_vip)
  private TextView tvPriceVip;

  @ViewAnnotation(viewId = R.id.btn_right)
  private ImageView btnRight;

  private String qywx;
  private int id;
  /**
   * These hold the id and price of the first entry in the goods-type-1 list. They stay 0 and null
   * until getGoods gets a successful reply, and payVip passes them on as they are.
   */
  private int vipGoodsId;
  private String price;
  private String priceVip;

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
    getGoods();
  }

  private void getData() {
    Bundle bundle = getIntent().getExtras();
    id = bundle.getInt("id");
    String imgPath = bundle.getString("imgPath");
    price = bundle.getString("price");
    qywx = bundle.getString("qyweixin");
    // An empty "qyweixin" value hides the right title button. Any other value is opened with
    // ACTION_VIEW when the button is tapped.
    if (qywx.equals("")) {
      btnRight.setVisibility(View.GONE);
    } else {
      btnRight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          Uri uri = Uri.parse(qywx);
          intent.setData(uri);
          startActivity(intent);
        }
      });
    }
    // The download runs on its own thread because Android throws on network access from the main
    // thread. showImg moves the bitmap back to the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          URL url = new URL(imgPath);
          try (InputStream input = url.openStream()) {
            // decodeStream returns null for data it cannot decode, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            showImg(bitmap);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();

    // The currency sign is appended after the number, so "30" becomes "30￥".
    tvPrice.setText(price + "￥");
  }

  private void showImg(Bitmap bitmap) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        imgDetail.setImageBitmap(bitmap);
      }
    });
  }

  private void getGoods() {
    Map<String, String> map = new HashMap<>();
    map.put("goodstype", "1");
    OkHttpRequestUtil.getInstance().formPost(this, "Goods/getgoodslist", map, response -> {
      try {
        if (response.getInt("success") == 1) {
          JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
          // Only the first entry of the list is read. An empty list throws and is caught, leaving
          // the VIP price unset.
          priceVip = dataArray.getJSONObject(0).getString("price");
          vipGoodsId = dataArray.getJSONObject(0).getInt("id");
          tvPriceVip.setText(priceVip + "￥");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    });
  }

  @ViewAnnotation(onclick = R.id.btn_buy)
  public void pay(View view) {
    // When the stored "isVip" flag is the string "true", the single purchase is refused with a
    // toast and the payment screen is not opened.
    if (StorageUtil.get(this, "isVip").equals("true")) {
      ToastUtil.toast(this, "已有词书");
      return;
    }
    Intent intent = new Intent(this, GoodsPayActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("price", price);
    startActivity(intent);
  }

  @ViewAnnotation(onclick = R.id.btn_buy_vip)
  public void payVip(View view) {
    Intent intent = new Intent(this, GoodsPayActivity.class);
    intent.putExtra("id", vipGoodsId);
    intent.putExtra("price", priceVip);
    startActivity(intent);
  }

}
