/*
 * Shows a paged list of key sentences for the current item in a right-hand panel. getData resets
 * the list and loads page one of type "ju" from Datas2/difficultWords; each time scrolling stops
 * with the last row visible, the next page is requested and appended. A loading flag keeps only
 * one page request in flight, and a request counter lets getData discard responses to requests
 * made before the reset. The close button stops audio and then tells the listener.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.adapter.PointSentenceAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamRightPointSentenceView extends LinearLayout {
    private Context context;
    private BtnListener btnListener;
    private ExamPadActivity examPadActivity;
    private ListView mListViewPointSentence;
    private List<JSONObject> mListPointSentence = new ArrayList<>();
    public PointSentenceAdapter mPointSentenceAdapter;
    /**
     * Next page to request; starts at 1 and grows only after a successful page.
     */
    private int page = 1;
    /**
     * True while a page request is outstanding, which blocks further scroll-triggered requests.
     */
    private boolean loading = false;
    /**
     * Bumped by each getData; responses tagged with an older value are dropped.
     */
    private int requestSeq = 0;

    public ExamRightPointSentenceView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightPointSentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_point_sentence, this, true);
        findViewById(R.id.btn_close_point_sentence_list).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops whatever the shared player holds before the listener closes the panel.
                PlayAudioUtil.getInstance().closeMedia();
                btnListener.closePointSentence();
            }
        });

        mListViewPointSentence = findViewById(R.id.list_view_point_sentence);
        mListViewPointSentence.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        getPointSentence();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Rows use the same adapter_point_word layout as the word panel.
        mPointSentenceAdapter = new PointSentenceAdapter(context, R.layout.adapter_point_word, mListPointSentence);
        mListViewPointSentence.setAdapter(mPointSentenceAdapter);
    }

    /**
     * Must run before getData, which reads the pid from this activity.
     */
    public void initData(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
    }

    public void getData() {
        requestSeq++;
        // Clearing the flag lets the new page-one request go out even if an older one is still
        // pending; the counter check then drops that older response.
        loading = false;
        page = 1;
        mListPointSentence.clear();
        mPointSentenceAdapter.notifyDataSetChanged();
        getPointSentence();
    }

    private void getPointSentence() {
        if (loading) {
            return;
        }
        loading = true;
        final int seq = requestSeq;
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(examPadActivity.getPid()));
        params.put("type", "ju");
        params.put("page", String.valueOf(page));
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Datas2/difficultWords", params, jsonObject -> {
            // A response from before a getData reset returns without touching loading, which now
            // belongs to the newer request.
            if (seq != requestSeq) {
                return;
            }
            // Cleared before parsing, so a failure response or a parse error still lets the next
            // scroll try again.
            loading = false;
            try {
                int code = jsonObject.getInt("success");
                if (code == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray datas = data.getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < datas.length(); i++) {
                        list.add(datas.getJSONObject(i));
                    }
                    mListPointSentence.addAll(list);
                    mPointSentenceAdapter.notifyDataSetChanged();
                    // Advanced only on success, so a failed page is requested again with the same
                    // number. An empty page still advances the counter.
                    page++;
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.toast(context, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface BtnListener {
        void closePointSentence();
    }
}
