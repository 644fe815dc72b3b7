/*
 * Shows the result screen after a purchase, driven entirely by the goods JSON saved under
 * "goods_info" before this screen opens. A goodstype of 1 is treated as a membership: each of two
 * optional QR codes is shown with its caption or hidden, and a User/index request then stores the
 * membership state and fills in the expiry line. Any other type is treated as a word book, which
 * hides the QR area and the expiry line. Both buttons return to MainActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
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
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_goods_pay_success)
public class GoodsPaySuccessActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.img_1)
    private ImageView img1;
    @ViewAnnotation(viewId = R.id.img_2)
    private ImageView img2;
    @ViewAnnotation(viewId = R.id.tv1)
    private TextView tv1;
    @ViewAnnotation(viewId = R.id.tv2)
    private TextView tv2;
    @ViewAnnotation(viewId = R.id.tv3)
    private TextView tv3;
    @ViewAnnotation(viewId = R.id.tv4)
    private TextView tv4;
    @ViewAnnotation(viewId = R.id.layout)
    private LinearLayout layoutQrcode;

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

        // Fills the annotated view fields, so it must run before tv1 to tv4, the images or
        // layoutQrcode are touched below.
        AnnotationUtils.injectActivity(GoodsPaySuccessActivity.this);
        LogUtil.log(StorageUtil.get(GoodsPaySuccessActivity.this, "goods_info"));
        String mGoodsInfo = StorageUtil.get(GoodsPaySuccessActivity.this, "goods_info");
        try {
            // A malformed value, or a missing goodstype or name key, throws JSONException, which
            // the catch below turns into a RuntimeException that ends the activity.
            JSONObject data = new JSONObject(mGoodsInfo);
            int type = data.getInt("goodstype");
            String goodsName = data.getString("name");
            if (type == 1) { // 会员
                tv1.setText("恭喜您成为：" + goodsName);
                // 二维码
                String bsqrcode1 = "";
                // isNull is true for an absent key and for a JSON null, so either leaves the URL
                // empty; an empty string from the server is then handled the same way by the check
                // below.
                if (!data.isNull("bsqrcode1")) {
                    bsqrcode1 = data.getString("bsqrcode1");
                }
                if (!bsqrcode1.equals("")) {
                    ImageUtil.loadBigImg(this, bsqrcode1, img1);
                    // The caption key is read only when the image URL is non-empty, and a missing
                    // caption goes to the catch below like any other JSON error.
                    tv3.setText(data.getString("bsqrcode1content"));
                } else {
                    img1.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                }
                String bsqrcode2 = "";
                if (!data.isNull("bsqrcode2")) {
                    bsqrcode2 = data.getString("bsqrcode2");
                }
                // Same rule as the first code, applied independently, so either, both or neither
                // code may be visible.
                if (!bsqrcode2.equals("")) {
                    ImageUtil.loadBigImg(this, bsqrcode2, img2);
                    tv4.setText(data.getString("bsqrcode2content"));
                } else {
                    img2.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                }
                // 获取个人信息
                setVipDays();
            } else { // 词书
                tv1.setText("恭喜您成功购买「" + goodsName + "」词书!");
                // Book purchases hide the whole QR container and tv2, the line the membership
                // branch fills with the expiry date.
                layoutQrcode.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts an empty form to User/index and, when success is 1, stores the returned vip object as
     * a string under "vipInfo", sets "isVip", and shows the text built by
     * DateUtils.calculateDate(days). A non-success reply or any exception leaves tv2 unchanged;
     * the exception is only printed.
     */
    private void setVipDays() {
        OkHttpRequestUtil.getInstance().formPost(this, "User/index", new HashMap<>(), result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject json = result.getJSONObject("data");
                    int days = json.getInt("days");
                    StorageUtil.put(this, "vipInfo", json.getJSONObject("vip").toString());
                    // 是否为会员
                    if (days != 0) {
                        // Any non-zero days, negative ones included, counts as a member: days 30
                        // stores "true", days 0 stores "false".
                        StorageUtil.put(this, "isVip", "true");
                    } else {
                        StorageUtil.put(this, "isVip", "false");
                    }
                    String overTime = DateUtils.calculateDate(days);
                    tv2.setText("您的会员有效期至：" + overTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.close)
    public void back(View view) {
        // 跳转到首页
        Intent intent = new Intent(this, MainActivity.class);
        // 清除MainActivity之上的所有活动
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
        // task, this one included, so the purchase screens do not stay on the back stack.
        startActivity(intent);
    }

    /**
     * Same navigation as back, bound to the confirm button instead of the close icon.
     */
    @ViewAnnotation(onclick = R.id.btn_confirm)
    public void back1(View view) {
        // 跳转到首页
        Intent intent = new Intent(this, MainActivity.class);
        // 清除MainActivity之上的所有活动
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
