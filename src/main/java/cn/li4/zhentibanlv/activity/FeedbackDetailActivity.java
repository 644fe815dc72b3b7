/*
 * Shows one answered feedback question, fetched from the server by the integer "id" extra.
 * onCreate makes the status bar transparent and binds the annotated views and click handlers
 * through AnnotationUtils. getData then posts the id to "hot_question/find" and fills in the
 * question text, the answer text and the time from the reply. Each side shows at most one image,
 * which opens full screen in FeedbackImgActivity when tapped. The title-bar buttons go back, open
 * the feedback history list or open a new feedback form.
 */
package cn.li4.zhentibanlv.activity;

import android.app.Activity;
import android.content.Intent;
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
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_feedback_detail)
public class FeedbackDetailActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_question)
    private TextView tvQuestion;

    @ViewAnnotation(viewId = R.id.tv_question_detail)
    private TextView tvQuestionDetail;

    @ViewAnnotation(viewId = R.id.img_question)
    private ImageView imgQuestion;

    @ViewAnnotation(viewId = R.id.tv_time)
    private TextView tvTime;

    @ViewAnnotation(viewId = R.id.tv_answer)
    private TextView tvAnswer;

    @ViewAnnotation(viewId = R.id.img_answer)
    private ImageView imgAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the layout is drawn under the status bar and the bar is made transparent, so
        // the content starts at the very top of the screen, behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // This must run before getData, because the response callback writes into the injected
        // view fields, which stay null until injection.
        AnnotationUtils.injectActivity(this);

        getData();
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_right)
    public void openHistory(View view) {
        Intent intent = new Intent(this, FeedbackHistoryListActivity.class);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_feedback)
    public void openFeedback(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The id is sent as a decimal string, and an absent "id" key reads as 0.
        map.put("id", String.valueOf(getIntent().getExtras().getInt("id")));
        // This is kept as a local because, inside the anonymous click listeners below, this refers
        // to the listener and not the activity.
        Activity context = this;
        OkHttpRequestUtil.getInstance().formPost(this, "hot_question/find", map, response -> {
            try {
                // Any success value other than 1 leaves the views as laid out. A missing key
                // throws into the catch, and whatever was already set stays on screen.
                if (response.getInt("success") == 1) {
                    JSONObject dataObj = response.getJSONObject("data").getJSONObject("find");
                    tvQuestion.setText(dataObj.getString("title"));
                    tvQuestionDetail.setText(dataObj.getString("question_details"));
                    JSONArray qImgs = dataObj.getJSONArray("question_image");
                    // Only the first URL is used, so a two-item array shows just item 0. An empty
                    // array hides the image view instead.
                    if (qImgs.length() > 0) {
                        String imgUrl = qImgs.getString(0);
                        ImageUtil.loadImage(context, imgUrl, imgQuestion, 0);
                        imgQuestion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        imgQuestion.setVisibility(View.GONE);
                    }

                    tvTime.setText(dataObj.getString("add_time"));
                    tvAnswer.setText(dataObj.getString("answer_details"));
                    JSONArray aImgs = dataObj.getJSONArray("answer_image");
                    if (aImgs.length() > 0) {
                        String imgUrl = aImgs.getString(0);
                        ImageUtil.loadImage(context, imgUrl, imgAnswer, 0);
                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    }else {
                        imgAnswer.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


}
