/*
 * Payment screen that turns a goods id and price from the caller into a paid order through WeChat
 * Pay or Alipay. The user picks a method, which sets payType, and must tick the agreement box.
 * getOrderInfo then posts the order to "Userorder/initpay" and passes the returned payinfo to
 * wxPay or aliPay according to payType. Alipay's result comes back through mHandler on the main
 * thread, while a WeChat success arrives as a WxPayEvent over EventBus, which is why the activity
 * registers in onCreate and unregisters in onDestroy. Either success opens
 * GoodsPaySuccessActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.PayResult;
import cn.li4.zhentibanlv.event.WxPayEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_goods_pay)
public class GoodsPayActivity extends AppCompatActivity {

  @ViewAnnotation(viewId = R.id.tv_price)
  private TextView tvPrice;

  @ViewAnnotation(viewId = R.id.img_wx_check)
  private ImageView imgWxCheck;

  @ViewAnnotation(viewId = R.id.img_ali_check)
  private ImageView imgAliCheck;

  @ViewAnnotation(viewId = R.id.img_check)
  private ImageView imgCheck;


  private int id;
  private String price;
  /**
   * 1 means WeChat, the default, and 2 means Alipay. The value picks both the paytype sent to the
   * server and how payinfo is read.
   */
  private int payType = 1;
  /**
   * This is the agreement tick state. check toggles it, and getOrderInfo requires it before any
   * request is sent.
   */
  private boolean isCheck = false;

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
    // Registration is needed for wxPaySuccess to receive WxPayEvent, and therefore for a WeChat
    // payment to reach the success screen.
    EventBus.getDefault().register(this);
    getData();
  }

  private void getData() {
    Bundle bundle = getIntent().getExtras();
    id = bundle.getInt("id");
    price = bundle.getString("price");
    tvPrice.setText(price);
  }

  @ViewAnnotation(onclick = R.id.btn_title_back)
  public void closeAct(View view) {
    finish();
  }

  @ViewAnnotation(onclick = R.id.layout_wx_pay)
  public void selectWx(View view) {
    imgWxCheck.setImageResource(R.drawable.icon_pay_checked);
    imgAliCheck.setImageResource(R.drawable.icon_pay_uncheck);
    payType = 1;
  }

  @ViewAnnotation(onclick = R.id.layout_ali_pay)
  public void selectAli(View view) {
    imgWxCheck.setImageResource(R.drawable.icon_pay_uncheck);
    imgAliCheck.setImageResource(R.drawable.icon_pay_checked);
    payType = 2;
  }

  @ViewAnnotation(onclick = R.id.img_check)
  public void check(View view) {
    int res = R.drawable.icon_pay_uncheck;
    if (!isCheck) {
      res = R.drawable.icon_pay_checked;
    }
    // The icon is chosen from the old state before it flips, so one tap from unchecked shows the
    // checked icon and sets isCheck to true.
    imgCheck.setImageResource(res);
    isCheck = !isCheck;
  }

  @ViewAnnotation(onclick = R.id.tv_agreement)
  public void checkService(View view) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    // The agreement page is opened in an outside app through ACTION_VIEW.
    Uri uri = Uri.parse("http://service.example/subscription.html");
    intent.setData(uri);
    startActivity(intent);
  }

  @ViewAnnotation(onclick = R.id.btn_confirm)
  public void getOrderInfo(View view) {
    if (!isCheck) {
      ToastUtil.toastLong(this, "请先阅读会员服务协议");
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("goodsid", String.valueOf(id));
    map.put("paytype", String.valueOf(payType));
    // Only callers that pass is_tuan 1, such as the group-buy page, get istuan=1. A missing extra
    // reads as -1 and sends 0.
    if (getIntent().getExtras().getInt("is_tuan", -1) == 1) {
      map.put("istuan", "1");
    } else {
      map.put("istuan", "0");
    }
    // The "" default keeps equals from being called on null when buyMode is absent. glOrderId
    // reads 0 if it was never put.
    if (getIntent().getExtras().getString("buyMode", "").equals("group_receiver")) {
      map.put("glorderid", String.valueOf(getIntent().getExtras().getInt("glOrderId")));
    }

    OkHttpRequestUtil.getInstance().formPost(this, "Userorder/initpay", map, response -> {
      try {
        if (response.getInt("success") == 1) {
          // WeChat takes payinfo as a JSON object and Alipay takes it as a string, so the same key
          // is read in two ways.
          if (payType == 1) {
            wxPay(response.getJSONObject("payinfo"));
          } else {
            aliPay(response.getString("payinfo"));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    });
  }


  /**
   * This message code marks Alipay results for mHandler.
   */
  private static final int SDK_PAY_FLAG = 1;

  private void aliPay(final String orderInfo) {
    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        // payV2 blocks until the Alipay flow ends, so it runs on this worker thread and the result
        // map is sent to the main-thread handler.
        PayTask alipay = new PayTask(GoodsPayActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }


  /**
   * The handler is created on the main thread while the activity is constructed, so handleMessage
   * runs there and may start activities and show toasts.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          payResult.getResult();

          String resultStatus = payResult.getResultStatus();
          // Only the status "9000" leads to the success screen. Any other status, including null,
          // shows a failure toast that contains payResult as text.
          if (TextUtils.equals(resultStatus, "9000")) {
            Intent intent = new Intent(GoodsPayActivity.this, GoodsPaySuccessActivity.class);
            startActivity(intent);
          } else {
            ToastUtil.toast(GoodsPayActivity.this, "支付失败：" + payResult);
          }
          break;
        }
      }
    }
  };


  private void wxPay(JSONObject orderInfo) {
    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayReq request = new PayReq(); //调起微信APP的对象
        //设置必要的参数
        try {
          request.appId = orderInfo.getString("appid");
          request.partnerId = orderInfo.getString("partnerid");
          request.prepayId = orderInfo.getString("prepayid");
          // packageValue is a fixed string, while the other request fields are copied from
          // payinfo.
          request.packageValue = "Sign=WXPay";
          request.nonceStr = orderInfo.getString("noncestr");
          request.timeStamp = orderInfo.getString("timestamp");
          request.sign = orderInfo.getString("sign");
          // A missing field throws before sendReq, so WeChat is never opened and only a stack
          // trace is printed.
          wxapi.sendReq(request);//发送调起微信的请求
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void wxPaySuccess(WxPayEvent wxPayEvent) {
    Intent intent = new Intent(this, GoodsPaySuccessActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops EventBus from holding on to and calling into the destroyed activity.
    EventBus.getDefault().unregister(this);
  }
}
