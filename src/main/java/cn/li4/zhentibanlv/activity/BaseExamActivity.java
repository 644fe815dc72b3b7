/*
 * Base screen for exam pages that polls the server for a list of AI results and tells subclasses
 * when a poll lands. A subclass supplies getPid(), which is sent as the pzid form field.
 * refreshAiResult stores the parsed list in aiResult, and while any entry is still in STATE_ING it
 * queues another poll 3 seconds later on the window's decor view. Each queued poll ends by posting
 * onAiResultRefresh to the decor view, so subclasses override that hook to redraw. mBookId and
 * mSubjectList are plain shared state for subclasses and callers.
 */
package cn.li4.zhentibanlv.activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.bean.TranslateAiResult;
import cn.li4.zhentibanlv.utils.GsonUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import com.google.common.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseExamActivity extends AppCompatActivity {
    public String mBookId = "";
    public List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * Null until the first response is parsed. A reply without success == 1 sets it to an empty
     * list rather than leaving the old value.
     */
    public List<TranslateAiResult> aiResult;
    /**
     * The body of each queued poll. Its callback posts onAiResultRefresh to the decor view, so the
     * hook runs on the UI thread whatever thread delivered the response.
     */
    private final Runnable refreshAiResultRunnable = () -> {
        refreshAiResult(object -> getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onAiResultRefresh();
            }
        }));
    };

    public void refreshAiResult(OkHttpRequestUtil.ICallBack back) {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", getPid());
        // Any exception inside this handler, for example a missing "success" or "data" key, is
        // only printed, and back is then never called.
        OkHttpRequestUtil.getInstance().formPost(this, "Aicorrect/getTranslateResult", params, object -> {
            try {
                if (object.getInt("success") == 1) {
                    aiResult = GsonUtils.getGson().fromJson(
                            object.getString("data"), new TypeToken<List<TranslateAiResult>>() {
                            }.getType());
                } else {
                    aiResult = new ArrayList<>();
                }

                // Polling is one-shot per post, so it stops by itself once no result is in state
                // STATE_ING.
                if (aiResult != null && !aiResult.isEmpty()) {
                    // keep polling while any result is still in STATE_ING
                    boolean isRefresh = false;
                    for (TranslateAiResult translateAiResult : aiResult) {
                        if (translateAiResult.getStates() == TranslateAiResult.STATE_ING) {
                            isRefresh = true;
                            break;
                        }
                    }
                    if (isRefresh) {
                        startRefreshAiResult();
                    }
                } else {
                    // With no results at all, any poll that is already queued is dropped.
                    getWindow().getDecorView().removeCallbacks(refreshAiResultRunnable);
                }

                // The caller's callback runs after the list is stored and the next poll is
                // decided, so it sees the fresh aiResult.
                if (back != null) {
                    back.onResponse(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * No-op hook. Subclasses override it to react after a queued poll finishes.
     */
    protected void onAiResultRefresh() {
    }

    public abstract String getPid();

    public void startRefreshAiResult() {
        // Removing first keeps at most one poll queued, even when several responses in STATE_ING
        // arrive close together. The delay is 1000 * 3 = 3000 ms.
        getWindow().getDecorView().removeCallbacks(refreshAiResultRunnable);
        getWindow().getDecorView().postDelayed(refreshAiResultRunnable, 1000 * 3);
    }

    public List<JSONObject> getSubjectList() {
        return mSubjectList;
    }
}
