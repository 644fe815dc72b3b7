/*
 * Shows a paged list of key words for the current item in a right-hand panel, fetched as type "ci"
 * from Datas2/difficultWords, with a button that collects all of them at once through
 * Datas2/addjuziorWords. init inflates the layout and wires the close and collect buttons.
 * initData then stores the activity and builds the list, its scroll listener and its adapter, so
 * it has to run before getData. getData restarts at page one; when scrolling stops on the last
 * row, the next page is requested, and its response is applied only if the page counter still
 * equals the page it asked for.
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
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamRightPointWordView extends LinearLayout {
    private Context context;
    private BtnListener btnListener;
    private ExamPadActivity examPadActivity;
    private ListView mListViewPointWord;
    private List<JSONObject> mListPointWord = new ArrayList<>();
    private PointWordAdapter pointWordAdapter;
    /**
     * Page number the next request will ask for; bumped after each applied response.
     */
    private int pointWordPage = 1;

    public ExamRightPointWordView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightPointWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_point_word, this, true);
        // The listener must be set before the close button is tapped.
        findViewById(R.id.btn_close_point_word_list).setOnClickListener(view -> btnListener.closePointWord());
        collectAll();
    }

    public void initData(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        mListViewPointWord = findViewById(R.id.list_view_point_word);
        mListViewPointWord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        getPointWords();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pointWordAdapter = new PointWordAdapter(context, R.layout.adapter_point_word, mListPointWord);
        // The adapter receives the pid once, at this point.
        pointWordAdapter.setPzId(examPadActivity.getPid());
        mListViewPointWord.setAdapter(pointWordAdapter);
    }

    /**
     * Only wires the button here. The click handler reads examPadActivity and pointWordAdapter, so
     * it relies on initData having run before the tap.
     */
    private void collectAll() {
        findViewById(R.id.btn_collect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(examPadActivity.getPid()));
                params.put("type", "ci");
                OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Datas2/addjuziorWords", params, jsonObject -> {
                    try {
                        int code = jsonObject.getInt("success");
                        if (code == 1) {
                            ToastUtil.toast(examPadActivity, "一键收藏成功");
                            // On success the activity reloads its data with getPzData(false) and
                            // the list is redrawn; the word items themselves are not refetched
                            // here.
                            examPadActivity.getPzData(false);
                            pointWordAdapter.notifyDataSetChanged();
                        } else {
                            String msg = jsonObject.getString("msg");
                            ToastUtil.toast(examPadActivity, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    public void getData() {
        // Reset to 1 before clearing, so the request below asks for page one and any pending
        // response for a later page no longer matches.
        pointWordPage = 1;
        mListPointWord.clear();
        pointWordAdapter.notifyDataSetChanged();
        getPointWords();
    }

    /**
     * 将单词收藏后更新collect字段
     *
     * @param id      收藏的id
     * @param collect 收藏状态
     */
    public void refreshCollect(int id, int collect) throws JSONException {
        // Linear scan by id: only the first matching word is updated, and an id not in the list
        // changes nothing. getInt throws JSONException for an item without a numeric id, which
        // ends the scan.
        for (int i = 0; i < mListPointWord.size(); i++) {
            if (id == mListPointWord.get(i).getInt("id")) {
                mListPointWord.get(i).put("collect", collect);
                pointWordAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void getPointWords() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(examPadActivity.getPid()));
        params.put("type", "ci");
        params.put("page", String.valueOf(pointWordPage));
        // Captures the page being requested so the callback can compare it with the live counter.
        final int page = pointWordPage;
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Datas2/difficultWords", params, jsonObject -> {
            // A response for a page that was already applied (or reset by getData) is ignored.
            if (page != pointWordPage) {
                return;
            }
            try {
                int code = jsonObject.getInt("success");
                if (code == 1) {
                    // A page-one response replaces the list rather than appending, so items left
                    // from before a reset are not kept.
                    if (pointWordPage == 1) {
                        mListPointWord.clear();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray datas = data.getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < datas.length(); i++) {
                        list.add(datas.getJSONObject(i));
                    }
                    mListPointWord.addAll(list);
                    pointWordAdapter.notifyDataSetChanged();
                    // Moving the counter on drops a second response for the same page; for
                    // example, if two scroll stops both asked for page 2, only the first is
                    // applied. A failed response leaves the counter alone, so the next scroll
                    // retries that page.
                    pointWordPage++;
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
        void closePointWord();
    }

}
