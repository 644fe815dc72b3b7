/*
 * Shows one error-feedback report and the reply to it, fetched by the int id extra of the
 * launching intent. onCreate injects the views and then calls getData, whose callback fills the
 * fields from the response's data object. The reporter's avatar and nickname come from local
 * storage rather than from the response. Any exception stops the filling at that point, leaving
 * the remaining views as the layout sets them.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_msg_err)
public class MsgErrActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.img_avatar_err)
    private ImageView imgAvatar;
    @ViewAnnotation(viewId = R.id.tv_nickname_err)
    private TextView tvNickname;
    @ViewAnnotation(viewId = R.id.tv_time_err)
    private TextView tvTime;
    @ViewAnnotation(viewId = R.id.layout_err_position)
    private LinearLayout layoutErrPosition;
    @ViewAnnotation(viewId = R.id.tv_err_position)
    private TextView tvErrPosition;
    @ViewAnnotation(viewId = R.id.tv_err_content)
    private TextView tvErrContent;
    @ViewAnnotation(viewId = R.id.tv_err_type)
    private TextView tvErrType;
    @ViewAnnotation(viewId = R.id.tv_err_note)
    private TextView tvErrNote;
    @ViewAnnotation(viewId = R.id.tv_reply_time)
    private TextView tvReplyTime;
    @ViewAnnotation(viewId = R.id.tv_reply_content)
    private TextView tvReplyContent;
    @ViewAnnotation(viewId = R.id.img_reply1)
    private ImageView imgReply1;
    @ViewAnnotation(viewId = R.id.img_reply2)
    private ImageView imgReply2;
    @ViewAnnotation(viewId = R.id.img_reply3)
    private ImageView imgReply3;
    @ViewAnnotation(viewId = R.id.tv_modify_res)
    private TextView tvModifyRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must come before getData, because its callback writes to the annotated view fields,
        // which nothing else in this class assigns.
        AnnotationUtils.injectActivity(this);

        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the extra is absent, and the request is then sent with id
        // 0.
        int id = bundle.getInt("id");
        params.put("id", String.valueOf(id));

        OkHttpRequestUtil.getInstance().formPost(MsgErrActivity.this, "Wordfback/wordfbackdetail", params, jsonObject -> {
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // 头像
                    String headImgUrl = StorageUtil.get(this, "headImgUrl");
                    ImageUtil.loadImage(MsgErrActivity.this, headImgUrl, imgAvatar, 30, "#FFFFFF", 2);

                    // 呢称
                    String nickname = StorageUtil.get(this, "nickname");
                    tvNickname.setText(nickname);

                    // 时间
                    int addtime = data.getInt("addtime");
                    // Characters that are not letters A to Z, such as 日 and the dots, are copied
                    // literally; the text uses the default time zone and locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd日 HH:mm");
                    // addtime is in seconds. Multiplying by the long 1000L keeps the product from
                    // overflowing int: for example, 3,000,000 seconds gives 3,000,000,000 ms,
                    // which is above the int maximum of 2,147,483,647.
                    String time = dateFormat.format(addtime * 1000L);
                    tvTime.setText(time);
                    // 错误位置
                    String usererrorlocation = data.isNull("usererrorlocation") ? "" : data.getString("usererrorlocation");
                    if (!TextUtils.isEmpty(usererrorlocation)) {
                        layoutErrPosition.setVisibility(View.VISIBLE);
                        tvErrPosition.setVisibility(View.VISIBLE);
                        tvErrPosition.setText(usererrorlocation);
                    }
                    // 错误内容
                    String userecontent = data.getString("userecontent");
                    tvErrContent.setText(userecontent);
                    // 错误类型
                    String types = data.getString("types");
                    tvErrType.setText(types);
                    // 留言
                    String usernote = data.getString("usernote");
                    tvErrNote.setText(usernote);
                    // 回复内容
                    String backnote = data.getString("backnote");
                    // backnote is rendered as HTML, so its markup shows as styled text rather than
                    // raw tags.
                    tvReplyContent.setText(Html.fromHtml(backnote));
                    // 修改结果
                    String modresult = data.getString("modresult");
                    tvModifyRes.setText(modresult);
                    // 回复图片
                    if (!data.isNull("b_img1")) {
                        String b_img1 = data.getString("b_img1");
                        ImageUtil.loadImage(MsgErrActivity.this, b_img1, imgReply1, 0);
                    }
                    if (!data.isNull("b_img2")) {
                        String b_img2 = data.getString("b_img2");
                        ImageUtil.loadImage(MsgErrActivity.this, b_img2, imgReply2, 0);
                    }
                    if (!data.isNull("b_img3")) {
                        String b_img3 = data.getString("b_img3");
                        ImageUtil.loadImage(MsgErrActivity.this, b_img3, imgReply3, 0);
                    }
                } else {
                    // When success is not 1, only the server message is shown and the views keep
                    // what the layout sets.
                    ToastUtil.toast(MsgErrActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
