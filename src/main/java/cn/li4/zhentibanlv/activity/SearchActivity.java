/*
 * Runs a two-tab search screen backed by form POST requests. On the sentence tab, each edit of
 * etSearch fetches suggestions. Picking one, or pressing the search button, runs onSearch, which
 * may load a word card and then fetches sentence tags and paged sentences into searchSentenceList.
 * On the question tab, three cascading selectors (type, then year, then section) fill a shared
 * dropdown. Their chosen values, plus optional text from etSearch1, drive paged question results
 * into listSubject. Fields such as searchKey, type, typeId and the two page counters carry state
 * between callbacks, and each request sends whatever they hold when it is built.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.SearchSubjectAdapter;
import cn.li4.zhentibanlv.adapter.SearchTipsAdapter;
import cn.li4.zhentibanlv.adapter.SearchWordAdapter;
import cn.li4.zhentibanlv.adapter.SelectItemAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.TipsColorUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;
import cn.li4.zhentibanlv.view.ScrollBottomScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnnotationUtils.injectActivity reads this layout id, the view ids on the fields and the onclick
 * ids on the public methods. It is called in onCreate before init, so annotated fields are unset
 * until then.
 */
@ViewAnnotation(layoutId = R.layout.activity_search)
public class SearchActivity extends AppCompatActivity {

    /**
     * Suggestion list for etSearch. It is shown while the box has text and hidden again once
     * sentence results arrive.
     */
    @ViewAnnotation(viewId = R.id.list_search_tip)
    private NoScrollListView listViewTips;

    @ViewAnnotation(viewId = R.id.scroll_view_search)
    private ScrollBottomScrollView scrollView;

    /**
     * Sentence-tab search box. Every edit overwrites searchKey and, when the box is not empty,
     * requests suggestions.
     */
    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;

    /**
     * Question-tab text filter. Its text is copied to searchKey1 and sent as txt together with the
     * three selector values.
     */
    @ViewAnnotation(viewId = R.id.et_search1)
    private EditText etSearch1;

    @ViewAnnotation(viewId = R.id.layout_tips1)
    private LinearLayout layoutTips1;

    @ViewAnnotation(viewId = R.id.layout_word_detail)
    private LinearLayout layoutWordDetail;

    /**
     * Holds both the word card and the sentence results. getSentence hides it and shows
     * layoutNoResult when the list is empty and type is not "ci".
     */
    @ViewAnnotation(viewId = R.id.layout_search_result1)
    private LinearLayout layoutSearchResult;

    @ViewAnnotation(viewId = R.id.layout_no_result_subject)
    private LinearLayout layoutNoResultSubject;

    @ViewAnnotation(viewId = R.id.layout_no_result)
    private LinearLayout layoutNoResult;

    @ViewAnnotation(viewId = R.id.list_more)
    private NoScrollListView listViewMore;

    @ViewAnnotation(viewId = R.id.list_more_subject)
    private NoScrollListView listViewMoreSubject;

    @ViewAnnotation(viewId = R.id.btn_search_subject)
    private TextView btnSearchSubject;

    @ViewAnnotation(viewId = R.id.btn_clear)
    private ImageView btnClear;

    @ViewAnnotation(viewId = R.id.tv_word)
    private TextView tvWord;

    /**
     * Filled by addCxcy with one row per cx entry of the word detail response.
     */
    @ViewAnnotation(viewId = R.id.list_cxcy)
    private LinearLayout layoutCxcy;

    @ViewAnnotation(viewId = R.id.layout_word_tags)
    private LinearLayout layoutWordTags;

    @ViewAnnotation(viewId = R.id.layout_search_article)
    private LinearLayout layoutArticle;

    @ViewAnnotation(viewId = R.id.layout_search_subject)
    private LinearLayout layoutSubject;

    /**
     * Child order matches mTags order, because each tag view stores its position as its view tag
     * and the click handler looks up mTags with it.
     */
    @ViewAnnotation(viewId = R.id.layout_sentence_tags)
    private LinearLayout layoutSentenceTags;

    @ViewAnnotation(viewId = R.id.tv_exam_tab1)
    private TextView tv1;

    @ViewAnnotation(viewId = R.id.tv_exam_tab2)
    private TextView tv2;

    @ViewAnnotation(viewId = R.id.img_collect_search_word)
    private ImageView btnCollectWord;

    @ViewAnnotation(viewId = R.id.btn_select_1)
    private LinearLayout btnSelect1;

    @ViewAnnotation(viewId = R.id.btn_select_2)
    private LinearLayout btnSelect2;

    @ViewAnnotation(viewId = R.id.btn_select_3)
    private LinearLayout btnSelect3;

    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;

    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;

    @ViewAnnotation(viewId = R.id.tv_select_3)
    private TextView tvSelect3;

    @ViewAnnotation(viewId = R.id.img_select_1)
    private ImageView imgSelect1;

    @ViewAnnotation(viewId = R.id.img_select_2)
    private ImageView imgSelect2;

    @ViewAnnotation(viewId = R.id.img_select_3)
    private ImageView imgSelect3;

    @ViewAnnotation(viewId = R.id.tv_search_tips4)
    private TextView tvSearchTips4;

    @ViewAnnotation(viewId = R.id.layout_search_result_subject)
    private LinearLayout layoutSubjectResult;

    /**
     * One dropdown shared by all three selectors. selectIndex records which selector opened it,
     * and resetListSelectPosition places it under that selector's button.
     */
    @ViewAnnotation(viewId = R.id.list_select)
    private ListView listSelect;

    private SearchTipsAdapter searchTipsAdapter;

    private SearchWordAdapter searchWordAdapter;

    private SearchSubjectAdapter searchSubjectAdapter;

    /**
     * Backing list of searchTipsAdapter. getTips replaces its contents on each accepted response,
     * and onSearch reads element 0 for tag searches.
     */
    private List<JSONObject> searchTipList = new ArrayList<>();
    /**
     * Backing list of searchWordAdapter. It is cleared only when a page-1 response arrives, so
     * later pages append.
     */
    private List<JSONObject> searchSentenceList = new ArrayList<>();
    /**
     * Tag id of the sentence list now being paged. Scrolling to the bottom of tab 0 requests the
     * next page for this same id.
     */
    private int typeId = 0;
    /**
     * Kind of query, taken from the first suggestion's type, or "ju" when the box is empty or no
     * suggestions came back. onSearch branches on it, and it is sent with tag and sentence
     * requests.
     */
    private String type = "";
    /**
     * Query for the sentence tab. Typing sets it, a suggestion click sets it, and onSearch may
     * replace it with the first suggestion's text for tag types.
     */
    private String searchKey = "";
    private String searchKey1 = "";
    /**
     * Word and id shown in the word card. getWordDetail sets them, and playback, collecting and
     * opening the detail screen read them.
     */
    private String currentWord = "";

    private int currentWordId = 0;

    /**
     * Tag array from the latest getTag response. Tag click handlers look up ids in it by position.
     */
    private JSONArray mTags;

    /**
     * 0 for the sentence tab and 1 for the question tab. It decides which list the
     * scroll-to-bottom listener pages.
     */
    private int tabIndex = 0;

    /**
     * Which selector filled the dropdown (0 type, 1 year, 2 section). The dropdown click handler
     * uses it to decide which selection to store.
     */
    private int selectIndex = 0;

    /**
     * Next page to request. mPage serves the question list on tab 1 and mSentencePage the sentence
     * list on tab 0. Page 1 clears the list it fills, and every
     * successful load advances it by one. For example, after the first page arrives it is 2, so
     * the next scroll to the bottom asks for page 2.
     */
    private int mPage = 1;
    private int mSentencePage = 1;

    /**
     * Replaced by a new player on every playVoice call. onDestroy releases whichever one is
     * current.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * The m…Type/Year/Exam fields hold the "val" of each chosen dropdown item, and the …Str fields
     * hold its "name". Choosing a type clears year and section, and choosing a year clears
     * section. An empty string means not chosen.
     */
    private String mSelectType = "";
    private String mSelectYear = "";
    private String mSelectExam = "";
    private String mSelectTypeStr = "";
    private String mSelectYearStr = "";
    private String mSelectExamStr = "";

    /**
     * Adapter over selectItemList. getSelectItems refills that list for whichever selector is
     * open.
     */
    private SelectItemAdapter selectItemAdapter = null;
    private List<JSONObject> selectItemList = new ArrayList<>();
    /**
     * Backing list of searchSubjectAdapter. It is cleared only when a page-1 response arrives.
     */
    private List<JSONObject> listSubject = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21表示5.0
            // Lets content draw under the status bar, and the next line makes the bar transparent
            // so the layout shows through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before init, because init registers listeners and adapters on the injected
        // views.
        AnnotationUtils.injectActivity(this);
        TipsColorUtil.setTipsTvColor1(this);
        // The next three calls set the two-part colored hint texts for the grammar-tag,
        // article-type and question-search help lines.
        TipsColorUtil.setTipsTvColor2(this,R.id.tv_search_tips2,"查找语法点：输入您想查找的相关语法标签","（如“定语从句”）");
        TipsColorUtil.setTipsTvColor2(this,R.id.tv_search_tips3,"查找文章类型：输入您想查找的文章内容类标签","（如“人文社科”）");
        TipsColorUtil.setTipsTvColor2(this,R.id.tv_search_tips4,"您可以通过上方的筛选框，直接查找对应考试类型，年份以及篇章中的题目，也可以通过在搜索框中输入题目题干的前几个单词进行搜索，","您输入的内容越完整，查找的越准确哦！");
        init();
    }

    private void init() {
        // Infinite paging. On tab 0 it loads the next sentence page for typeId. On tab 1 it loads
        // more only once type, year and section are all chosen.
        scrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void scrollToBottom() {
                if (tabIndex == 0) {
                    getSentence(typeId);
                } else {
                    if (!mSelectType.equals("") && !mSelectYear.equals("") && !mSelectExam.equals("")) {
                        getSearchSubjects();
                    }
                }
            }
        });
        searchTipsAdapter = new SearchTipsAdapter(SearchActivity.this,R.layout.adapter_search_tips,searchTipList);
        listViewTips.setAdapter(searchTipsAdapter);
        listViewTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String txt = searchTipList.get(position).getString("txt");
                    searchKey = txt;
                    onSearch();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        searchWordAdapter = new SearchWordAdapter(SearchActivity.this,R.layout.adapter_search_word,searchSentenceList);
        listViewMore.setAdapter(searchWordAdapter);
        searchSubjectAdapter = new SearchSubjectAdapter(SearchActivity.this,R.layout.adapter_search_subject,listSubject);
        listViewMoreSubject.setAdapter(searchSubjectAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, and overwrites searchKey on every edit, including
                // the clear done by clear().
                String text = etSearch.getText().toString();
                searchKey = text;
                // An empty box shows the intro hints, hides the suggestions and clear button, and
                // resets type to "ju".
                if (TextUtils.isEmpty(text)) {
                    layoutTips1.setVisibility(View.VISIBLE);
                    listViewTips.setVisibility(View.GONE);
                    btnClear.setVisibility(View.GONE);
                    type = "ju";
                } else {
                    layoutTips1.setVisibility(View.GONE);
                    listViewTips.setVisibility(View.VISIBLE);
                    btnClear.setVisibility(View.VISIBLE);
                    // Sends one request per edit. getTips drops any response whose key no longer
                    // matches the box.
                    getTips(text);
                }
            }
        });
        etSearch1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = etSearch1.getText().toString();
                searchKey1 = text;
                // With no text, the search button uses the active background only if a type is
                // chosen, otherwise round_gray_big. With any text it is always active.
                if (TextUtils.isEmpty(text)) {
                    if (!mSelectType.equals("")) {
                        btnSearchSubject.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    } else {
                        btnSearchSubject.setBackgroundResource(R.drawable.round_gray_big);
                    }

                } else {
                    btnSearchSubject.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }
        });
        selectItemAdapter = new SelectItemAdapter(SearchActivity.this,R.layout.adapter_select_item,selectItemList);
        listSelect.setAdapter(selectItemAdapter);
        listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Choosing a type resets year and section to their placeholder labels. It
                    // makes the year selector look active and the section selector inactive.
                    if (selectIndex == 0) {
                        mSelectType = String.valueOf(selectItemList.get(position).getInt("val"));
                        mSelectTypeStr = selectItemList.get(position).getString("name");
                        tvSelect1.setText(mSelectTypeStr);
                        tvSelect2.setTextColor(Color.parseColor("#272625"));
                        imgSelect2.setImageResource(R.drawable.down_small_active);
                        mSelectYear = "";
                        mSelectExam = "";
                        mSelectYearStr = "";
                        mSelectExamStr = "";
                        tvSelect2.setText("考试年份");
                        tvSelect3.setText("题目篇章");
                        tvSelect3.setTextColor(Color.parseColor("#E9EDF1"));
                        imgSelect3.setImageResource(R.drawable.down_small);
                        btnSearchSubject.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    } else if (selectIndex == 1) {
                        mSelectYear = String.valueOf(selectItemList.get(position).getInt("val"));
                        mSelectYearStr = selectItemList.get(position).getString("name");
                        tvSelect2.setText(mSelectYearStr);
                        tvSelect3.setTextColor(Color.parseColor("#272625"));
                        imgSelect3.setImageResource(R.drawable.down_small_active);
                        mSelectExam = "";
                        mSelectExamStr = "";
                        tvSelect3.setText("题目篇章");
                    } else if (selectIndex == 2) {
                        mSelectExam = String.valueOf(selectItemList.get(position).getInt("val"));
                        mSelectExamStr = selectItemList.get(position).getString("name");
                        tvSelect3.setText(mSelectExamStr);
                    }
                    // The dropdown closes only when the JSON fields were read without error. If
                    // "val" or "name" is missing, the catch leaves it open.
                    listSelect.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current text as txt to search/tip. On success it replaces the suggestion list,
     * sets type from the first entry and hides the result panels so only suggestions show.
     */
    private void getTips(String key) {
        Map<String,String> params = new HashMap<>();
        params.put("txt",key);
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/tip", params, jsonObject -> {
            try {
                // Drops stale replies. If the user typed "a" then "ab", and the reply for "a"
                // arrives after the box reads "ab", it is ignored.
                if (!key.equals(etSearch.getText().toString())) {
                    return;
                }
                if (jsonObject.getInt("success") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    searchTipList.clear();
                    for (int i = 0;i < jsonArray.length(); i++) {
                        searchTipList.add(jsonArray.getJSONObject(i));
                    }
                    // The first suggestion decides type for the next search. With no suggestions
                    // it falls back to "ju".
                    if (searchTipList.size() > 0) {
                        type = searchTipList.get(0).getString("type");
                    } else {
                        type = "ju";
                    }
                    searchTipsAdapter.notifyDataSetChanged();
                    listViewTips.setVisibility(View.VISIBLE);
                    layoutWordDetail.setVisibility(View.GONE);
                    layoutSearchResult.setVisibility(View.GONE);
                    layoutNoResult.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts searchKey to search/word_detail. It expects data.word.word to carry word and id,
     * data.word.cx to hold the rows for addCxcy, and data.collect and data.tags. Any missing key
     * aborts at the catch, leaving earlier views as they were.
     */
    private void getWordDetail() {
        Map<String,String> params = new HashMap<>();
        params.put("word",searchKey);
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/word_detail", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    listViewTips.setVisibility(View.GONE);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject word = data.getJSONObject("word");
                    JSONObject info = word.getJSONObject("word");
                    layoutSearchResult.setVisibility(View.VISIBLE);
                    layoutWordDetail.setVisibility(View.VISIBLE);
                    currentWord = info.getString("word");
                    currentWordId = info.getInt("id");
                    tvWord.setText(currentWord);
                    // Replaced on each load. The handler reads currentWordId and currentWord at
                    // click time, so it always opens the word last loaded.
                    layoutWordDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Non-VIP users stay on this screen. What else isVip does for them is
                            // decided by CommentAppUtil.
                            if (!CommentAppUtil.isVip(SearchActivity.this)) {
                                return;
                            }
                            Map<String,String> wordParams = new HashMap<>();
                            wordParams.put("wordid",String.valueOf(currentWordId));
                            wordParams.put("word",currentWord);
                            wordParams.put("auto","0");
                            Intent intent = new Intent(SearchActivity.this, WordDetailActivity.class);
                            // The HashMap is passed as a Serializable extra under "param", with
                            // auto set to "0".
                            intent.putExtra("param", (Serializable) wordParams);
                            startActivity(intent);
                        }
                    });
                    // A collect value of 2 shows the active bookmark icon, and any other value
                    // shows the plain one. collectWord applies the same rule.
                    int collect = data.getInt("collect");
                    if (collect == 2) {
                        btnCollectWord.setImageResource(R.drawable.icon_collect_active);
                    } else {
                        btnCollectWord.setImageResource(R.drawable.icon_collect);
                    }
                    JSONArray cx = word.getJSONArray("cx");
                    addCxcy(cx);
                    JSONArray tags = data.getJSONArray("tags");
                    addWordTags(tags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Rebuilds the rows from scratch, so repeated loads don't stack. Each row joins cx and cy with
     * no separator and has 10dp padding above and below.
     */
    private void addCxcy(JSONArray cx) {
        try {
            layoutCxcy.removeAllViews();
            int textColor = Color.parseColor("#272625");
            int pdHeight = DensityUtil.dpToPx(SearchActivity.this,10);
            for (int i = 0;i < cx.length(); i++) {
                JSONObject item = cx.getJSONObject(i);
                TextView textView = new TextView(SearchActivity.this);
                textView.setTextColor(textColor);
                textView.setTextSize(16);
                textView.setPadding(0,pdHeight,0,pdHeight);
                textView.setText(item.getString("cx") + item.getString("cy"));
                layoutCxcy.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One LayoutParams object (25dp high, 5dp end margin) is shared by every tag view, so changing
     * it changes them all. If an entry lacks "title", the catch stops the loop and keeps the tags
     * added so far.
     */
    private void addWordTags(JSONArray tags) {
        try {
            layoutWordTags.removeAllViews();
            int textColor = Color.parseColor("#272625");
            int pdWidth = DensityUtil.dpToPx(SearchActivity.this,10);
            LinearLayout.LayoutParams tab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(SearchActivity.this,25));
            tab.setMarginEnd(DensityUtil.dpToPx(SearchActivity.this,5));
            for (int i = 0;i < tags.length(); i ++) {
                JSONObject item = tags.getJSONObject(i);
                TextView textView = new TextView(SearchActivity.this);
                textView.setTextColor(textColor);
                textView.setTextSize(12);
                textView.setPadding(pdWidth,0,pdWidth,0);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(tab);
                textView.setText(item.getString("title"));
                textView.setBackgroundResource(R.drawable.round_gray_r12);
                layoutWordTags.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one chip per tag. The first starts highlighted to match getTag, which loads the first
     * tag's sentences. Each chip stores its index so a click can highlight it and load its
     * sentences.
     */
    private void addSentenceTags(JSONArray tags) {
        try {
            layoutSentenceTags.removeAllViews();
            int textColor = Color.parseColor("#272625");
            int pdWidth = DensityUtil.dpToPx(SearchActivity.this,12);
            LinearLayout.LayoutParams tab = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(SearchActivity.this,26));
            tab.setMarginEnd(DensityUtil.dpToPx(SearchActivity.this,10));
            for (int i = 0;i < tags.length(); i ++) {
                JSONObject item = tags.getJSONObject(i);
                TextView textView = new TextView(SearchActivity.this);
                textView.setTextColor(textColor);
                textView.setTextSize(14);
                textView.setPadding(pdWidth,0,pdWidth,0);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(tab);
                textView.setText(item.getString("title"));
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
                } else {
                    textView.setBackgroundResource(R.drawable.round_gray_r12);
                }
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a chip highlights it, grays all others, then restarts paging at
                        // page 1 for that tag's id.
                        int index = (int) v.getTag();
                        for (int j = 0;j < layoutSentenceTags.getChildCount(); j ++) {
                            if (index == j) {
                                layoutSentenceTags.getChildAt(j).setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
                            } else {
                                layoutSentenceTags.getChildAt(j).setBackgroundResource(R.drawable.round_gray_r12);
                            }
                        }
                        try {
                            // The id is read from mTags when the chip is clicked, so mTags must
                            // still be the array these chips were built from. getTag keeps them in
                            // step by building chips from the array it just stored.
                            int tagId = mTags.getJSONObject(index).getInt("id");
                            typeId = tagId;
                            mSentencePage = 1;
                            getSentence(tagId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                layoutSentenceTags.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts searchKey and type to search/option_ju. On success it stores and shows the tags, then
     * loads page 1 of the first tag. If no tags come back, it loads with type_id 0 instead.
     */
    private void getTag() {
        Map<String,String> params = new HashMap<>();
        params.put("txt",searchKey);
        params.put("type",type);
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/option_ju", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    mTags = jsonObject.getJSONArray("data");
                    addSentenceTags(mTags);
                    if (mTags.length() > 0) {
                        mSentencePage = 1;
                        int id = mTags.getJSONObject(0).getInt("id");
                        typeId = id;
                        getSentence(id);
                    } else {
                        typeId = 0;
                        getSentence(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts searchKey, type, the tag id and mSentencePage to search/list_ju. The sentences are at
     * data.data. For example, after a search the page is 1, the list is cleared and filled, and
     * the counter moves to 2 for the next scroll.
     */
    private void getSentence(int id) {
        Map<String,String> params = new HashMap<>();
        params.put("txt",searchKey);
        params.put("type",type);
        params.put("type_id",String.valueOf(id));
        params.put("page",String.valueOf(mSentencePage));
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/list_ju", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    layoutSearchResult.setVisibility(View.VISIBLE);
                    listViewTips.setVisibility(View.GONE);
                    if (mSentencePage == 1) {
                        searchSentenceList.clear();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray arr = data.getJSONArray("data");
                    for (int i = 0;i < arr.length(); i++) {
                        searchSentenceList.add(arr.getJSONObject(i));
                    }
                    // The emptiness check runs on the whole list after appending, so an empty
                    // later page never shows "no result" once earlier pages had rows. For "ci" the
                    // result panel stays visible even with no sentences, leaving the word card
                    // from getWordDetail on screen.
                    if (searchSentenceList.size() == 0 && !type.equals("ci")) {
                        layoutNoResult.setVisibility(View.VISIBLE);
                        layoutSearchResult.setVisibility(View.GONE);
                    } else {
                        layoutNoResult.setVisibility(View.GONE);
                    }
                    // The adapter receives the current key and type before each refresh. These
                    // come from the fields at response time, not at request time.
                    searchWordAdapter.setSearchKey(searchKey);
                    searchWordAdapter.setType(type);
                    searchWordAdapter.notifyDataSetChanged();
                    // mSentencePage advances only after a successful response. A failed request leaves the
                    // same page to be asked for again.
                    mSentencePage ++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_voice)
    public void playVoice(View v) {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?type=0&audio=" + currentWord);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @ViewAnnotation(onclick = R.id.img_collect_search_word)
    public void collectWord(View v) {
        Map<String,String> params = new HashMap<>();
        params.put("word_id",String.valueOf(currentWordId));
        params.put("pz_id","0");
        params.put("xtm_id","0");
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "Myshengciben/add", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int collect = data.getInt("collect");
                    if (collect == 2) {
                        btnCollectWord.setImageResource(R.drawable.icon_collect_active);
                    } else {
                        btnCollectWord.setImageResource(R.drawable.icon_collect);
                    }
                } else {
                    ToastUtil.toast(SearchActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_clear)
    public void clear(View v) {
        etSearch.setText("");
        layoutSearchResult.setVisibility(View.GONE);
        layoutNoResult.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh sentence search at page 1 and hides the keyboard. For "ci" it also loads the
     * word card, and for "tag" or "zndjztag" it swaps searchKey for the first suggestion's text.
     * getTag runs in every case.
     */
    private void onSearch() {
        mSentencePage = 1;
        layoutNoResult.setVisibility(View.GONE);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        if (type.equals("ci")) {
            getWordDetail();
        } else if (type.equals("tag") || type.equals("zndjztag")) {
            try {
                // This is the suggestion whose type set type in getTips, so key and type come from
                // the same entry.
                searchKey = searchTipList.get(0).getString("txt");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getTag();
    }

    /**
     * Empty type and year ask for top-level exam types. A type alone gives its years, and both
     * give the sections. A success refills the shared dropdown and shows it.
     */
    private void getSelectItems(String type,String year) {
        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        params.put("year",year);
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/select_ti", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONArray arr = jsonObject.getJSONArray("data");
                    selectItemList.clear();
                    for (int i = 0;i < arr.length(); i++) {
                        selectItemList.add(arr.getJSONObject(i));
                    }
                    selectItemAdapter.notifyDataSetChanged();
                    listSelect.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.toast(SearchActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the chosen type, year, section id (as pid), searchKey1 and mPage to search/list_ti,
     * reading the rows from data.data. A page-1 reply clears listSubject, and each success
     * advances mPage by one.
     */
    private void getSearchSubjects() {
        Map<String,String> params = new HashMap<>();
        params.put("type",mSelectType);
        params.put("year",mSelectYear);
        params.put("pid",mSelectExam);
        params.put("txt",searchKey1);
        params.put("page",String.valueOf(mPage));
        OkHttpRequestUtil.getInstance().formPost(SearchActivity.this, "search/list_ti", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray arr = data.getJSONArray("data");
                    layoutSubjectResult.setVisibility(View.VISIBLE);
                    tvSearchTips4.setVisibility(View.GONE);
                    if (mPage == 1) {
                        listSubject.clear();
                    }
                    for (int i = 0;i < arr.length(); i++) {
                        listSubject.add(arr.getJSONObject(i));
                    }
                    searchSubjectAdapter.notifyDataSetChanged();
                    mPage ++;
                    // The check runs on the whole list, so an empty later page keeps the rows
                    // already shown. With no rows at all, the no-result view and search button
                    // stay visible.
                    if (listSubject.size() == 0) {
                        layoutNoResultSubject.setVisibility(View.VISIBLE);
                        btnSearchSubject.setVisibility(View.VISIBLE);
                        layoutSubjectResult.setVisibility(View.GONE);
                    } else {
                        layoutNoResultSubject.setVisibility(View.GONE);
                        btnSearchSubject.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.toast(SearchActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_search_subject)
    public void searchSubject(View v) {
        mPage = 1;
        getSearchSubjects();
    }

    @ViewAnnotation(onclick = R.id.btn_select_1)
    public void select1(View v) {
        selectIndex = 0;
        showSearchBtn();
        resetListSelectPosition(btnSelect1);
        getSelectItems("","");
    }
    @ViewAnnotation(onclick = R.id.btn_select_2)
    public void select2(View v) {
        if (mSelectType.equals("")) {
            return;
        }
        selectIndex = 1;
        showSearchBtn();
        resetListSelectPosition(btnSelect2);
        getSelectItems(mSelectType,"");
    }
    @ViewAnnotation(onclick = R.id.btn_select_3)
    public void select3(View v) {
        if (mSelectYear.equals("")) {
            return;
        }
        selectIndex = 2;
        showSearchBtn();
        resetListSelectPosition(btnSelect3);
        getSelectItems(mSelectType,mSelectYear);
    }

    /**
     * Opening any selector hides earlier question results and brings back the help text and search
     * button, since the criteria are about to change.
     */
    private void showSearchBtn() {
        layoutSubjectResult.setVisibility(View.GONE);
        tvSearchTips4.setVisibility(View.VISIBLE);
        btnSearchSubject.setVisibility(View.VISIBLE);
    }

    /**
     * Aligns the dropdown under the tapped button. The left margin is 30dp plus the button's left
     * offset in its parent. For example, at 2x density with the button at 100px, that is 60 + 100
     * = 160px, with 50dp from the top and the same width as the button. The cast requires
     * listSelect to sit in a RelativeLayout.
     */
    private void resetListSelectPosition(LinearLayout item) {
        int marginL = item.getLeft();
        int w = item.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listSelect.getLayoutParams();
        params.setMargins(DensityUtil.dpToPx(SearchActivity.this,30) + marginL,DensityUtil.dpToPx(SearchActivity.this,50),0,0);
        params.width = w;
        listSelect.setLayoutParams(params);
    }

    @ViewAnnotation(onclick = R.id.btn_search_article)
    public void searchArticle(View v) {
        onSearch();
    }

    @ViewAnnotation(onclick = R.id.layout_back_btn)
    public void closeAct(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        mMediaPlayer.release();
        super.onDestroy();
    }

    @ViewAnnotation(onclick = R.id.btn_tab_exam1)
    public void swtich1(View v) {
        onPageChange(0);
    }
    @ViewAnnotation(onclick = R.id.btn_tab_exam2)
    public void swtich2(View v) {
        onPageChange(1);
    }

    /**
     * Switches only the tab styling and which panel is visible. It reloads nothing and leaves both
     * page counters and both result lists untouched.
     */
    private void onPageChange(int i) {
        tabIndex = i;
        if (i == 0) {
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setTextColor(Color.parseColor("#272625"));
            tv1.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tv2.setTypeface(Typeface.DEFAULT);
            tv2.setTextColor(Color.parseColor("#8C9095"));
            tv2.setBackground(null);
            layoutArticle.setVisibility(View.VISIBLE);
            layoutSubject.setVisibility(View.GONE);
        } else {
            tv2.setTypeface(Typeface.DEFAULT_BOLD);
            tv2.setTextColor(Color.parseColor("#272625"));
            tv2.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tv1.setTypeface(Typeface.DEFAULT);
            tv1.setTextColor(Color.parseColor("#8C9095"));
            tv1.setBackground(null);
            layoutArticle.setVisibility(View.GONE);
            layoutSubject.setVisibility(View.VISIBLE);
        }
    }
    public boolean isChinese(String str) {//此方法验证字符串中是否含有汉字 只要有一个字符为汉字则返回true
        // A null argument returns false. An empty string also returns false, since the loop has no
        // characters to check.
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char aChar : chars) {
            if (isChineseChar(aChar)) {
                return true;
            }
        }
        return false;
    }
    public boolean isChineseChar(char c) {//此方法验证单个字符是否为汉字
        return c >= 0x4E00 &&  c <= 0x9FA5;// 根据Unicode编码范围判断
    }
}
