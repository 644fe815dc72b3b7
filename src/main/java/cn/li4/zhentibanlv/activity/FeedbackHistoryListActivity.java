/*
 * Shows the user's sent feedback, fetched from "Lam/getlist" each time the screen resumes. One
 * list of JSONObjects is shared by reference with FeedbackHistoryAdapter. The request callback
 * clears and refills that list and then notifies the adapter. The click listener reads rows from
 * the same list by position and passes each row's "id" to MsgFeedbackActivity. onCreate creates
 * the adapter before onResume sends the first request.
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
import cn.li4.zhentibanlv.adapter.FeedbackHistoryAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的反馈: the feedback I sent, newest first; a row opens it with its reply in MsgFeedbackActivity.
 * Started from the feedback screens.
 */
public class FeedbackHistoryListActivity extends AppCompatActivity {

    private FeedbackHistoryAdapter feedbackHistoryAdapter;
    /**
     * The adapter keeps this exact list instance, so it is changed in place and never reassigned;
     * a new list would leave the adapter showing old rows.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws under a transparent status bar only on API 21 and above, where
        // setStatusBarColor exists; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_feedback_history_list);

        ListView listView = findViewById(R.id.list_view);
        feedbackHistoryAdapter = new FeedbackHistoryAdapter(this, R.layout.adapter_feedback_history, list);
        listView.setAdapter(feedbackHistoryAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Intent intent = new Intent(FeedbackHistoryListActivity.this, MsgFeedbackActivity.class);
                // The position indexes the shared list directly. A row without an int "id" throws
                // JSONException, which is only printed, so the tap does nothing.
                intent.putExtra("id", list.get(position).getInt("id"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        findViewById(R.id.btn_title_back).setOnClickListener(view -> finish());
    }

    /**
     * Reloads on every return, so feedback sent meanwhile shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OkHttpRequestUtil.getInstance().formPost(this, "Lam/getlist", new HashMap<>(), object -> {
            try {
                // A missing "success" key throws and is caught below, leaving the old rows. Any
                // value other than 1 shows the server's "msg" as a toast instead.
                if (object.getInt("success") == 1) {
                    JSONArray feedbacks = object.getJSONArray("data");
                    // Clearing before the refill stops rows from piling up on each resume: three
                    // old rows plus a three-item reply stays three rows, not six.
                    list.clear();
                    for (int i = 0; i < feedbacks.length(); i++) {
                        list.add(feedbacks.getJSONObject(i));
                    }
                    feedbackHistoryAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(FeedbackHistoryListActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
