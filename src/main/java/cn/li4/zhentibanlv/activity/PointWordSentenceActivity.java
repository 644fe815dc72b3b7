/*
 * Shows two paged lists for the pid in the launching intent, one of words and one of sentences,
 * switched by tabs that restyle their labels and swap which ListView is visible. Both lists load
 * from "Datas2/difficultWords", differing only in the type parameter, and share one page counter,
 * so each tab switch or successful collect restarts at page 1. A list that stops scrolling with
 * its footer in view requests the next page. A response is dropped unless its tab is still open
 * and its page is still the expected one. The collect button posts the open tab's type and then
 * reloads that tab.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PointSentenceAdapter1;
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重点字词句
 */
public class PointWordSentenceActivity extends AppCompatActivity {
    /**
     * Not started anywhere in this class; onDestroy releases it, after which it cannot be used
     * again.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private TextView btnCollect;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private View mView1;
    private View mView2;
    private ListView mListViewPointWord;
    private PointWordAdapter pointWordAdapter;
    private List<JSONObject> mListPointWord = new ArrayList<>();
    /**
     * Id of the set being shown, read once in onCreate and sent as id with every load and collect
     * request; the word adapter also receives it.
     */
    private String mPid;
    private ListView mListViewPointSentence;

    private List<JSONObject> mListPointSentence = new ArrayList<>();
    /**
     * Footer rows under each list. They are replaced rather than edited: each state change removes
     * the attached footer and adds a new TextView, so these fields always point at the footer
     * currently attached.
     */
    private TextView tvFooter;
    private TextView tvFooter1;
    private PointSentenceAdapter1 mPointSentenceAdapter;
    /**
     * Open tab: "ci" for words, "juzi" for sentences. The collect button sends it as-is, and both
     * load callbacks check it to drop responses meant for the other tab; the sentence request
     * itself sends "ju".
     */
    private String type = "ci";
    /**
     * Next page to request. Both tabs share this counter. A tab switch or a successful collect
     * resets it to 1, and every successful response for the open tab and current page advances it
     * by one, even when that page came back empty.
     */
    private int pointWordPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0x00000000);
        }

        setContentView(R.layout.activity_point_word_sentence);

        // Paired with unregister in onDestroy; while registered, this activity also receives
        // RefreshExamDataEvent posts, including its own.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        // A missing pid extra makes getString return null, which String.valueOf turns into the
        // text "null".
        this.mPid = String.valueOf(bundle.getString("pid"));

        initView();

        // Must follow initView, because the response callback uses the list view, adapter and
        // footer that initView creates.
        getPointWords();
    }

    private void initView() {
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnCollect = findViewById(R.id.btn_collect);
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(PointWordSentenceActivity.this.mPid));
                params.put("type", type);
                // Success restarts paging at 1 and reloads only the open tab, whose page-1 branch
                // clears the old rows; on failure the server's msg is toasted and nothing reloads.
                OkHttpRequestUtil.getInstance().formPost(PointWordSentenceActivity.this, "Datas2/addjuziorWords", params, data -> {
                    try {
                        if (data.getInt("success") == 1) {
                            ToastUtil.toast(PointWordSentenceActivity.this, "一键收藏成功");

                            pointWordPage = 1;
                            if (type.equals("ci")) {
                                getPointWords();
                            } else {
                                getPointSentence();
                            }
                        } else {
                            ToastUtil.toast(PointWordSentenceActivity.this, data.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        mLayoutTab1 = findViewById(R.id.layout_exam_tab1);
        mLayoutTab2 = findViewById(R.id.layout_exam_tab2);
        mTvTab1 = findViewById(R.id.tv_exam_tab1);
        mTvTab2 = findViewById(R.id.tv_exam_tab2);
        mView1 = findViewById(R.id.v_exam_tab1);
        mView2 = findViewById(R.id.v_exam_tab2);

        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab1.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab1.setTextColor(Color.parseColor("#272625"));
                mTvTab1.setTextSize(18);
                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);

                mView1.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.GONE);

                mListViewPointWord.setVisibility(View.VISIBLE);
                mListViewPointSentence.setVisibility(View.GONE);

                // Resetting to 1 makes the next response clear the list, and makes any reply still
                // pending for an older page fail the callback's page check.
                pointWordPage = 1;
                getPointWords();

                // The callback compares type when the response is handled, not when the request is
                // sent, so it only sees this value if the reply is handled after this line runs.
                type = "ci";
            }
        });

        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);
                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);

                mView2.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);

                mListViewPointWord.setVisibility(View.GONE);
                mListViewPointSentence.setVisibility(View.VISIBLE);

                // Same reset as the word tab; the sentence callback then accepts only a page-1
                // reply while type is "juzi".
                pointWordPage = 1;
                getPointSentence();

                type = "juzi";
            }
        });

        mListViewPointWord = findViewById(R.id.list_view_point_word);
        mListViewPointWord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this fires when the footer row is visible.
                    // Example: 20 rows plus footer give count 21; last visible position 20
                    // requests the next page.
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        getPointWords();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        pointWordAdapter = new PointWordAdapter(this, R.layout.adapter_point_word, mListPointWord);
        pointWordAdapter.setPzId(mPid);
        tvFooter = new TextView(this);
        tvFooter.setText("正在加载更多");
        tvFooter.setGravity(Gravity.CENTER);
        tvFooter.setPadding(0, DensityUtil.dpToPx(this, 20), 0, DensityUtil.dpToPx(this, 20));
        // Added before setAdapter, which ListView requires on releases before API 19.
        mListViewPointWord.addFooterView(tvFooter);
        mListViewPointWord.setAdapter(pointWordAdapter);

        mListViewPointSentence = findViewById(R.id.list_view_point_sentence);
        mListViewPointSentence.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        getPointSentence();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        tvFooter1 = new TextView(this);
        tvFooter1.setText("正在加载更多");
        tvFooter1.setGravity(Gravity.CENTER);
        tvFooter1.setPadding(0, DensityUtil.dpToPx(this, 20), 0, DensityUtil.dpToPx(this, 20));
        mListViewPointSentence.addFooterView(tvFooter1);
        // The sentence adapter uses the same row layout as the word list.
        mPointSentenceAdapter = new PointSentenceAdapter1(this, R.layout.adapter_point_word, mListPointSentence);
        mListViewPointSentence.setAdapter(mPointSentenceAdapter);
    }

    /**
     * Requests page pointWordPage of the word list and appends it; page captures the number sent,
     * so the callback can tell whether the counter has moved since.
     */
    private void getPointWords() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mPid));
        params.put("type", "ci");
        params.put("page", String.valueOf(pointWordPage));
        final int page = pointWordPage;

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, data -> {
            // Example: two idle scroll events both request page 3; the first reply appends and
            // moves the counter to 4, the second sees 3 != 4 and is ignored instead of appending
            // page 3 twice.
            if (!type.equals("ci") || page != pointWordPage) return;
            try {
                if (data.getInt("success") == 1) {
                    JSONArray array = data.getJSONObject("data").getJSONArray("data");

                    // Page 1 replaces instead of appending, and restores the "loading more" footer
                    // that an earlier empty page may have swapped out.
                    if (pointWordPage == 1) {
                        mListPointWord.clear();

                        mListViewPointWord.removeFooterView(tvFooter);
                        tvFooter = new TextView(PointWordSentenceActivity.this);
                        tvFooter.setText("正在加载更多");
                        tvFooter.setGravity(Gravity.CENTER);
                        tvFooter.setPadding(0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20), 0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20));
                        mListViewPointWord.addFooterView(tvFooter);
                    }

                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                        list.add(array.getJSONObject(i));

                    // An empty page swaps in the "no more" footer; reaching it by scrolling still
                    // requests further pages.
                    if (list.size() == 0) {
                        mListViewPointWord.removeFooterView(tvFooter);
                        tvFooter = new TextView(PointWordSentenceActivity.this);
                        tvFooter.setText("没有更多了");
                        tvFooter.setGravity(Gravity.CENTER);
                        tvFooter.setPadding(0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20), 0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20));
                        mListViewPointWord.addFooterView(tvFooter);
                    }

                    mListPointWord.addAll(list);

                    pointWordAdapter.notifyDataSetChanged();

                    // Only a successful reply advances the counter; a failed one leaves it, so the
                    // same page is asked for again on the next idle scroll at the bottom.
                    pointWordPage++;
                } else {
                    ToastUtil.toast(PointWordSentenceActivity.this, data.getString("msg"));
                }
            } catch (Exception e) {
                // A reply missing the nested data keys lands here before the counter advances, so
                // it is only logged.
                e.printStackTrace();
            }
        });
    }

    /**
     * Sentence twin of getPointWords, with the same page capture, footer handling and counter
     * advance, but working on the sentence list, adapter and tvFooter1.
     */
    private void getPointSentence() {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mPid));
        params.put("type", "ju");
        params.put("page", String.valueOf(pointWordPage));
        final int page = pointWordPage;

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, data -> {
            // Checks for "juzi", the value the tabs set, even though the request sent "ju".
            if (!type.equals("juzi") || page != pointWordPage) return;
            try {
                if (data.getInt("success") == 1) {
                    JSONArray array = data.getJSONObject("data").getJSONArray("data");

                    if (pointWordPage == 1) {
                        mListPointSentence.clear();

                        mListViewPointSentence.removeFooterView(tvFooter1);
                        tvFooter1 = new TextView(PointWordSentenceActivity.this);
                        tvFooter1.setText("正在加载更多");
                        tvFooter1.setGravity(Gravity.CENTER);
                        tvFooter1.setPadding(0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20), 0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20));
                        mListViewPointSentence.addFooterView(tvFooter1);
                    }

                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                        list.add(array.getJSONObject(i));

                    if (list.size() == 0) {
                        mListViewPointSentence.removeFooterView(tvFooter1);
                        tvFooter1 = new TextView(PointWordSentenceActivity.this);
                        tvFooter1.setText("没有更多了");
                        tvFooter1.setGravity(Gravity.CENTER);
                        tvFooter1.setPadding(0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20), 0, DensityUtil.dpToPx(PointWordSentenceActivity.this, 20));
                        mListViewPointSentence.addFooterView(tvFooter1);
                    }

                    mListPointSentence.addAll(list);

                    mPointSentenceAdapter.notifyDataSetChanged();

                    pointWordPage++;
                } else {
                    ToastUtil.toast(PointWordSentenceActivity.this, data.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Closes whatever the shared PlayAudioUtil instance is playing, then releases this
        // activity's own player.
        PlayAudioUtil.getInstance().closeMedia();
        mMediaPlayer.release();
    }

    /**
     * Posts to every registered subscriber; this activity is one of them, and its own handler
     * below ignores the event.
     */
    public void refreshExamData() {
        EventBus.getDefault().post(new RefreshExamDataEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshExamDataEvent event) {
    }
}
