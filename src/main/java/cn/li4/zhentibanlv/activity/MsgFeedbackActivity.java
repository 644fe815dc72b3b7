/*
 * Shows one feedback entry and its reply. getData posts the launching intent's int extra "id" to
 * Lam/find and fills the question from the returned data.list object, including the first question
 * image. When a reply exists, it also fills the answer section. Tapping either image opens
 * FeedbackImgActivity with that image's URL, the close button finishes, and tv_add_answer opens
 * FeedbackActivity. The layout, view fields and click methods come from @ViewAnnotation values
 * instead of setContentView and findViewById.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息-我的反馈
 */
@ViewAnnotation(layoutId = R.layout.activity_msg_feedback)
public class MsgFeedbackActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_type)
    private TextView tvType;

    @ViewAnnotation(viewId = R.id.tv_add_time)
    private TextView tvAddTime;

    @ViewAnnotation(viewId = R.id.tv_feedback)
    private TextView tvQuestion;

    @ViewAnnotation(viewId = R.id.tv_feed_back)
    private TextView tvAnswer;

    @ViewAnnotation(viewId = R.id.img_avatar)
    private ImageView imgAvatar;

    @ViewAnnotation(viewId = R.id.img_feedback)
    private ImageView imgQuestion;

    @ViewAnnotation(viewId = R.id.img_answer)
    private ImageView imgAnswer;

    @ViewAnnotation(viewId = R.id.tv_answer_name)
    private TextView tvAnswerName;

    @ViewAnnotation(viewId = R.id.tv_answer_time)
    private TextView tvAnswerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out behind the status bar, which is made transparent; setStatusBarColor
        // exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Runs before getData because the network callback writes to the annotated view fields.
        AnnotationUtils.injectActivity(this);

        getData();
    }

    /**
     * 获取QA详情
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The caller must start this screen with an int extra "id", as MsgSysActivity does with a
        // message's objectid; an absent key reads as 0 and is sent as "0".
        map.put("id", String.valueOf(getIntent().getExtras().getInt("id")));
        // Held in a local so the lambda and the inner click listeners can use the activity as a
        // Context.
        Context context = this;
        OkHttpRequestUtil.getInstance().formPost(this, "Lam/find", map, result -> {
                try {
                    // A success value other than 1 leaves the views as laid out with no message;
                    // JSON errors in the body reach the catch below and only print a stack trace.
                    if (result.getInt("success") == 1) {
                        JSONObject qaInfo = result.getJSONObject("data").getJSONObject("list");

                        ImageUtil.loadImage(context, qaInfo.getString("head_image"), imgAvatar, 0);
                        tvType.setText(qaInfo.getString("types"));
                        tvAddTime.setText(qaInfo.getString("addtime"));
                        tvQuestion.setText(qaInfo.getString("content"));
                        JSONArray aryQuestionImg = qaInfo.getJSONArray("img");
                        // Only the first URL is used. An empty array hides the question image,
                        // while a non-empty array whose first entry is empty leaves the view
                        // visible with nothing loaded and no click handler.
                        if (aryQuestionImg.length() > 0) {
                            String imgUrl = aryQuestionImg.getString(0);
                            if (!TextUtils.isEmpty(imgUrl)) {
                                ImageUtil.loadImage(context, imgUrl, imgQuestion, 0);

                                imgQuestion.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, FeedbackImgActivity.class);
                                        intent.putExtra("imgUrl", imgUrl);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            imgQuestion.setVisibility(View.GONE);
                        }

                        //答
                        String hfcontent = qaInfo.getString("hfcontent");
                        // org.json's getString returns the text "null" for a JSON null, so both an
                        // empty reply and {"hfcontent": null} hide the whole answer block.
                        if (TextUtils.isEmpty(hfcontent) || hfcontent.equals("null")) {
                            findViewById(R.id.layout_answer).setVisibility(View.GONE);
                        } else {
                            tvAnswerName.setText(qaInfo.getString("answer_user_name"));
                            tvAnswerTime.setText(qaInfo.getString("hf_time"));
                            tvAnswer.setText(hfcontent);

                            JSONArray aryAnswerImg = qaInfo.getJSONArray("hfimage");
                            // The first answer URL is loaded without an emptiness check; an empty
                            // hfimage array hides the answer image.
                            if (aryAnswerImg.length() > 0) {
                                String imgUrl = aryAnswerImg.getString(0);
                                ImageUtil.loadImage(context, imgUrl, imgAnswer, 0);

                                imgAnswer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, FeedbackImgActivity.class);
                                        intent.putExtra("imgUrl", imgUrl);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                imgAnswer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.tv_add_answer)
    public void openFeedback(View view) {
        // Opens FeedbackActivity with no extras, leaving this screen on the back stack.
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }
}
