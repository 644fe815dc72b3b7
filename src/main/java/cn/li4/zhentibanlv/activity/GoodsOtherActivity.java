/*
 * Shows a titled image page for a product bought elsewhere, with a bottom button labelled 去购买 that
 * opens the address from the "url" extra outside the app. onCreate binds the views, sets the title
 * and stores the url. showImg(String) then downloads the "imgUrl" image on a worker thread and
 * passes the bitmap to showImg(Bitmap), which sets it on the UI thread.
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@ViewAnnotation(layoutId = R.layout.activity_img_article)
public class GoodsOtherActivity extends AppCompatActivity {

  @ViewAnnotation(viewId = R.id.img_detail)
  private ImageView imgDetail;

  @ViewAnnotation(viewId = R.id.tv_title)
  private TextView tvTitle;

  @ViewAnnotation(viewId = R.id.btn_bottom)
  private TextView btnBottom;

  private String url;

  private String id;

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

    Bundle bundle = getIntent().getExtras();
    tvTitle.setText(bundle.getString("title"));
    btnBottom.setText("去购买");
    url = bundle.getString("url");
    showImg(bundle.getString("imgUrl"));

  }

  /**
   * The overload is chosen by argument type. This String version does the network work off the
   * main thread, as Android requires.
   */
  private void showImg(String imgPath) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // This local url shadows the String field url, so the field keeps the purchase address.
          URL url = new URL(imgPath);
          try (InputStream input = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for undecodable data, which then clears the image view.
            showImg(bitmap);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  private void showImg(Bitmap bitmap) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        imgDetail.setImageBitmap(bitmap);
      }
    });
  }

  @ViewAnnotation(onclick = R.id.btn_title_back)
  public void closeAct(View view) {
    finish();
  }

  @ViewAnnotation(onclick = R.id.btn_bottom)
  public void goWebActivity(View view) {
    // The address is handed to whichever app handles ACTION_VIEW for it.
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }


}
