/*
 * Shows the help questions, fetched once from "hot_question/getlist", and opens three other
 * screens. A tapped question opens FeedbackDetailActivity with its "id", the right title button
 * opens the feedback history, and the feedback button opens FeedbackActivity. The questions live
 * in one list shared by reference with FeedbackAdapter; getQuestions clears and refills it, then
 * notifies the adapter. Loading happens only in onCreate, so the list is not refreshed on return
 * from another screen.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.FeedbackAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助与反馈: the help questions (each opens FeedbackDetailActivity by its int "id"), with the ways to
 * send feedback and to see my feedback. Started from Mine.
 */
public class FeedbackListActivity extends AppCompatActivity {

    private FeedbackAdapter feedbackAdapter;
    /**
     * Held by the adapter as the same instance, so getQuestions changes it in place rather than
     * replacing it.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_feedback_list);

        ListView listView = findViewById(R.id.list_view);
        feedbackAdapter = new FeedbackAdapter(this, R.layout.adapter_feedback, list);
        listView.setAdapter(feedbackAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Intent intent = new Intent(FeedbackListActivity.this, FeedbackDetailActivity.class);
                // A row lacking an int "id" throws JSONException, which is printed and ignored, so
                // no screen opens.
                intent.putExtra("id", list.get(position).getInt("id"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.btn_title_back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_right).setOnClickListener(view ->
                startActivity(new Intent(FeedbackListActivity.this, FeedbackHistoryListActivity.class)));
        findViewById(R.id.btn_feedback).setOnClickListener(view ->
                startActivity(new Intent(FeedbackListActivity.this, FeedbackActivity.class)));

        // Runs after the adapter is attached, so the response always has an adapter to notify.
        getQuestions();
    }

    private void getQuestions() {
        OkHttpRequestUtil.getInstance().formPost(this, "hot_question/getlist", new HashMap<>(), object -> {
            try {
                // A reply without "success" or "data" throws into the catch and leaves the list as
                // it was; a non-1 success shows "msg".
                if (object.getInt("success") == 1) {
                    JSONArray questions = object.getJSONArray("data");
                    // Emptying first means a second load replaces the rows rather than adding to
                    // them.
                    list.clear();
                    for (int i = 0; i < questions.length(); i++) {
                        list.add(questions.getJSONObject(i));
                    }
                    feedbackAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(FeedbackListActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
