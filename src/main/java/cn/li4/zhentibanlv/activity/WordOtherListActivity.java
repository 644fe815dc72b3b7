/*
 * Shows one word book's words split into four status tabs (All, UnReviewed, Unlearn, Remembe),
 * loaded twenty at a time from "Reciteword2023/getmycishuwords". The current tab, sort order,
 * color filter, search key and page are kept in fields, and getData sends them on every request.
 * Any change to a tab, filter or search sets mPage back to 1, so the next response replaces the
 * rows instead of appending; scrolling to the bottom asks for the next page. A batch mode shows
 * check boxes so selected words can be recolored or moved to another status, and row JSONObjects
 * are edited in place after the server reports success.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordSubAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.MoveWordDialog;
import cn.li4.zhentibanlv.dialog.RememberWordDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshWordColorEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and click handlers marked with ViewAnnotation are bound by AnnotationUtils.injectActivity
 * in onCreate, so the view fields are null until that call has run.
 */
@ViewAnnotation(layoutId = R.layout.activity_word_other_list)
public class WordOtherListActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.layout_header)
    private RelativeLayout layoutHeader;

    @ViewAnnotation(viewId = R.id.layout_tab1)
    private LinearLayout layoutTab1;
    @ViewAnnotation(viewId = R.id.layout_tab2)
    private LinearLayout layoutTab2;
    @ViewAnnotation(viewId = R.id.layout_tab3)
    private LinearLayout layoutTab3;
    @ViewAnnotation(viewId = R.id.layout_tab4)
    private LinearLayout layoutTab4;
    @ViewAnnotation(viewId = R.id.tv_num_tab1)
    private TextView tvNum1;
    @ViewAnnotation(viewId = R.id.tv_num_tab2)
    private TextView tvNum2;
    @ViewAnnotation(viewId = R.id.tv_num_tab3)
    private TextView tvNum3;
    @ViewAnnotation(viewId = R.id.tv_num_tab4)
    private TextView tvNum4;
    @ViewAnnotation(viewId = R.id.tv_label_tab1)
    private TextView tvLabel1;
    @ViewAnnotation(viewId = R.id.tv_label_tab2)
    private TextView tvLabel2;
    @ViewAnnotation(viewId = R.id.tv_label_tab3)
    private TextView tvLabel3;
    @ViewAnnotation(viewId = R.id.tv_label_tab4)
    private TextView tvLabel4;

    @ViewAnnotation(viewId = R.id.btn_remember)
    private TextView btnRemember;
    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1;
    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2;

    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;
    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;

    @ViewAnnotation(viewId = R.id.layout_patch_manage1)
    private LinearLayout layoutPatchManage1;
    @ViewAnnotation(viewId = R.id.layout_patch_color)
    private LinearLayout layoutColors;

    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;
    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    /**
     * Row objects straight from the server response; the same List instance is handed to
     * WordSubAdapter in init, and each change here is followed by notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    private WordSubAdapter wordSubAdapter;

    /**
     * Overwritten in onCreate with the int extra "csId" turned into a string, so a missing extra
     * gives "0".
     */
    private String mCsId = "1";
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;

    /**
     * True while batch mode is on; switchCheckBoxVisible copies it into every row's isShowCheckBox
     * flag.
     */
    private boolean mIsPatchManage = false;
    /**
     * Taken from the "status" extra (default 1); any other value makes the remember button show
     * the VIP prompt instead of the recite dialog.
     */
    private int mHasBookStatus = 1;
    /**
     * "1" for default order and "2" for alphabetical order, as set by selectOrder.
     */
    private String mOrder = "1";
    /**
     * Color filter sent with each load; an empty string is the "all colors" choice from filter5.
     */
    private String mColor = "";
    @ViewAnnotation(viewId = R.id.layout_search)
    private LinearLayout layoutSearch;
    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;
    private String mSearchKey = "";
    /**
     * Current tab key, one of All, UnReviewed, Unlearn or Remembe; it is sent as wordfrom and also
     * as the source status when moving words.
     */
    private String mWordFrom = "All";
    /**
     * Next page to request; 1 means the next successful response clears the list first, and each
     * successful load adds one.
     */
    private int mPage = 1;
    /**
     * Raised by each getData call; a callback whose captured value no longer matches is dropped.
     * Example: a filter change issues request 4 while request 3 is still pending, so when 3
     * returns, 3 != 4 and its rows are ignored.
     */
    private int mRequestSeq = 0;

    /**
     * Only selectAll flips this; each row receives the negation of the value held before the flip.
     */
    private boolean mIsSelectAll = false;
    @ViewAnnotation(viewId = R.id.tv_patch_3)
    private TextView tvMove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before any view field below is used.
        AnnotationUtils.injectActivity(this);
        // Needed for refreshColor to receive events; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // getExtras() must return a Bundle, so this screen has to be started with extras.
        mCsId = String.valueOf(getIntent().getExtras().getInt("csId", 0));
        tvTitle.setText(getIntent().getStringExtra("title"));
        mHasBookStatus = getIntent().getExtras().getInt("status", 1);

        // init must come first because the getData callback uses wordSubAdapter, which init
        // creates.
        init();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the four tab
        // counts are fetched again each time.
        refreshTopNums();
    }

    /**
     * Sends the same parameters as getData but reads only data.info for the tab counts; it does
     * not touch the rows, advance mPage or check mRequestSeq.
     */
    private void refreshTopNums() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cs_id", mCsId);
        map.put("ordertype", mOrder);
        map.put("color", mColor);
        map.put("word", mSearchKey);
        map.put("wordfrom", mWordFrom);
        map.put("page", String.valueOf(mPage));
        map.put("pages","20");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject info = response.getJSONObject("data").getJSONObject("info");

                    // The four info keys match, in order, the tab keys that switchTab passes for
                    // tabs 1 to 4.
                    String numAll = String.valueOf(info.getInt("All"));
                    String numUn = String.valueOf(info.getInt("UnReviewed"));
                    String numPartly = String.valueOf(info.getInt("Unlearn"));
                    String numRemember = String.valueOf(info.getInt("Remembe"));

                    tvNum1.setText(numAll);
                    tvNum2.setText(numUn);
                    tvNum3.setText(numPartly);
                    tvNum4.setText(numRemember);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 刷新颜色
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(RefreshWordColorEvent event) {
        // The event carries the word id in arg1 and the new color as a String object; any other
        // object type fails the cast.
        int id = event.getArg1();
        String color = (String) event.getObject();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jo = list.get(i);
            try {
                int wordId = jo.getInt("id");
                // Only the first row with a matching id is updated, and the loop stops there.
                if (wordId == id) {
                    jo.put("color", color);
                    wordSubAdapter.notifyDataSetChanged();
                    break;
                }
            } catch (JSONException e) {
                // A row without an integer id makes this subscriber throw instead of skipping that
                // row.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   //调用system service的toggleSoftInput()来隐藏软键盘

                    // mSearchKey is stored even when it is empty, so a cleared field takes effect
                    // on the next load even though no reload happens here.
                    mSearchKey = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        // 搜索接口
                        mPage = 1;
                        getData();
                    }
                    // The search action is consumed even when the key is empty.
                    return true;
                }
                return false;
            }
        });

        wordSubAdapter = new WordSubAdapter(this, R.layout.adapter_word_sub, list);
        wordSubAdapter.setCsId(mCsId);
        wordSubAdapter.setWordFrom(mWordFrom);
        wordSubAdapter.setHasBookStatus(mHasBookStatus);
        // Starts with empty params; getData replaces them with the parameters of the page it just
        // loaded.
        wordSubAdapter.setParams(new HashMap<>());

        listView.setAdapter(wordSubAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page once scrolling stops on the last row. Example: with 20 rows,
                // last visible position 19 equals 20 - 1. An empty list also passes, since -1
                // equals 0 - 1. A second stop while a page is loading asks for the same mPage
                // again, and the older reply is then dropped by the sequence check.
                if (i == SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void getData() {
        // Captured so the callback can tell whether a newer request has been sent since this one.
        final int seq = ++mRequestSeq;
        HashMap<String, String> map = new HashMap<>();
        map.put("cs_id", mCsId);
        map.put("ordertype", mOrder);
        map.put("color", mColor);
        map.put("word", mSearchKey);
        map.put("wordfrom", mWordFrom);
        map.put("page", String.valueOf(mPage));
        map.put("pages","20");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", map, response -> {
            try {
                // The loading dialog is hidden on every response, stale ones included, before the
                // staleness check.
                LoadingDialog.getInstance(this).hide();
                if (seq != mRequestSeq) {
                    return;
                }

                if (response.getInt("success") == 1) {
                    JSONArray data = response.getJSONObject("data").getJSONArray("data");

                    // mPage is read when the response arrives; it is 1 only for a fresh start, so
                    // later pages are appended.
                    if (mPage == 1) {
                        list.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        list.add(data.getJSONObject(i));
                    }

                    // The adapter receives the exact parameter map used for the page just shown.
                    wordSubAdapter.setParams(map);
                    wordSubAdapter.setCsId(mCsId);
                    wordSubAdapter.setWordFrom(mWordFrom);
                    wordSubAdapter.notifyDataSetChanged();

                    JSONObject info = response.getJSONObject("data").getJSONObject("info");

                    String numAll = String.valueOf(info.getInt("All"));
                    String numUn = String.valueOf(info.getInt("UnReviewed"));
                    String numPartly = String.valueOf(info.getInt("Unlearn"));
                    String numRemember = String.valueOf(info.getInt("Remembe"));

                    tvNum1.setText(numAll);
                    tvNum2.setText(numUn);
                    tvNum3.setText(numPartly);
                    tvNum4.setText(numRemember);

                    // Advanced only on success, so after a failed or malformed response the next
                    // scroll asks for the same page again.
                    mPage++;

                    // Stamps newly added rows with the current batch-mode flag and refreshes the
                    // list.
                    switchCheckBoxVisible();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hides both filter dropdowns, the batch action panel and the color panel.
     */
    private void closeAllSelect() {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutPatchManage1.setVisibility(View.GONE);
        layoutColors.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.layout_tab1)
    public void switchTab1(View view) {
        closeAllSelect();
        // Each tab passes its index for highlighting and its key for the wordfrom parameter.
        switchTab(0,"All");
    }

    @ViewAnnotation(onclick = R.id.layout_tab2)
    public void switchTab2(View view) {
        closeAllSelect();
        switchTab(1,"UnReviewed");
    }

    @ViewAnnotation(onclick = R.id.layout_tab3)
    public void switchTab3(View view) {
        closeAllSelect();
        switchTab(2,"Unlearn");
    }

    @ViewAnnotation(onclick = R.id.layout_tab4)
    public void switchTab4(View view) {
        closeAllSelect();
        switchTab(3,"Remembe");
    }

    /**
     * Leaves batch mode, highlights the chosen tab with dark text and a rounded background while
     * the others turn gray, then reloads from page 1 with the new key.
     */
    private void switchTab(int index,String words) {

        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        mIsPatchManage = false;
        // Hides check boxes on the current rows straight away, before the new tab's data arrives.
        switchCheckBoxVisible();

        closeAllSelect();

        layoutTab1.setBackgroundResource(R.drawable.round_gray);
        layoutTab2.setBackgroundResource(R.drawable.round_gray);
        layoutTab3.setBackgroundResource(R.drawable.round_gray);
        layoutTab4.setBackgroundResource(R.drawable.round_gray);

        int activeSetColor = Color.parseColor("#272625");
        int disActiveSetColor = Color.parseColor("#8C9095");

        tvNum1.setTextColor(disActiveSetColor);
        tvNum2.setTextColor(disActiveSetColor);
        tvNum3.setTextColor(disActiveSetColor);
        tvNum4.setTextColor(disActiveSetColor);
        tvLabel1.setTextColor(disActiveSetColor);
        tvLabel2.setTextColor(disActiveSetColor);
        tvLabel3.setTextColor(disActiveSetColor);
        tvLabel4.setTextColor(disActiveSetColor);

        if (index == 0) {
            layoutTab1.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum1.setTextColor(activeSetColor);
            tvLabel1.setTextColor(activeSetColor);
        } else if (index == 1) {
            layoutTab2.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum2.setTextColor(activeSetColor);
            tvLabel2.setTextColor(activeSetColor);
        } else if (index == 2) {
            layoutTab3.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum3.setTextColor(activeSetColor);
            tvLabel3.setTextColor(activeSetColor);
        } else if (index == 3) {
            layoutTab4.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum4.setTextColor(activeSetColor);
            tvLabel4.setTextColor(activeSetColor);
        }

        mWordFrom = words;
        mPage = 1;
        getData();
    }

    @ViewAnnotation(onclick = R.id.iv_search)
    public void showSearchLayout(View view) {
        closeAllSelect();
        layoutSearch.setVisibility(View.VISIBLE);
        layoutHeader.setVisibility(View.GONE);
    }

    /**
     * Clears mSearchKey and reloads from page 1; the EditText keeps the text it had.
     */
    @ViewAnnotation(onclick = R.id.iv_close)
    public void hideSearchLayout(View view) {
        closeAllSelect();
        layoutSearch.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.VISIBLE);

        mSearchKey = "";
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   //调用system service的toggleSoftInput()来隐藏软键盘
        mPage = 1;
        getData();
    }

    /**
     * A tap on the order container closes both dropdowns.
     */
    @ViewAnnotation(onclick = R.id.layout_order_container)
    public void selectFilter3(View view) {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.word_list_select1)
    public void selectFilter1(View view) {
        // Opening one dropdown always closes the other.
        layoutFilter1.setVisibility(View.VISIBLE);
        layoutFilter2.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.word_list_select2)
    public void selectFilter2(View view) {
        layoutFilter2.setVisibility(View.VISIBLE);
        layoutFilter1.setVisibility(View.GONE);
    }

    /**
     * Enters batch mode: swaps the bottom button rows, shows the batch panel and turns on row
     * check boxes.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_manage)
    public void patchManage(View view) {
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);

        layoutPatchManage1.setVisibility(View.VISIBLE);
        // Move is hidden on the All tab because moveWord sends mWordFrom as the source status.
        if (mWordFrom.equals("All")) {
            tvMove.setVisibility(View.GONE);
        } else {
            tvMove.setVisibility(View.VISIBLE);
        }

        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    @ViewAnnotation(onclick = R.id.btn_cancel)
    public void cancel(View view) {
        onCancel();
    }

    /**
     * Leaves batch mode and hides every panel; the rows' isSelect flags are left as they are, so
     * getIds would still return them.
     */
    private void onCancel() {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        mIsPatchManage = false;
        switchCheckBoxVisible();
        closeAllSelect();

        btnRemember.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles selection on every loaded row. Example: with mIsSelectAll false, each row gets
     * isSelect true and the flag becomes true; the next tap clears them all. Rows loaded
     * afterwards have no isSelect and count as unselected.
     */
    @ViewAnnotation(onclick = R.id.all)
    public void selectAll(View view) {
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject vocabulary = list.get(i);
                vocabulary.put("isSelect", !mIsSelectAll);
            }

            mIsSelectAll = !mIsSelectAll;
            wordSubAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes mIsPatchManage into every row and refreshes the list, so it must be called after the
     * flag changes or rows are added.
     */
    private void switchCheckBoxVisible() {
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).put("isShowCheckBox", mIsPatchManage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        wordSubAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the color panel after closing the other panels.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_2)
    public void patchColor(View view) {
        closeAllSelect();
        layoutColors.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.select1)
    public void setColor1(View view) {
        setColor("#FF3D53");
    }

    @ViewAnnotation(onclick = R.id.select2)
    public void setColor2(View view) {
        setColor("#FFDA5B");
    }

    @ViewAnnotation(onclick = R.id.select3)
    public void setColor3(View view) {
        setColor("#D89BFF");
    }

    @ViewAnnotation(onclick = R.id.select4)
    public void setColor4(View view) {
        setColor("#58D58F");
    }

    @ViewAnnotation(onclick = R.id.select5)
    public void setColor5(View view) {
        // An empty color clears the word's color marking on the server.
        setColor("");
    }

    /**
     * Applies one color to the selected words. With nothing selected, it leaves batch mode and
     * sends no request.
     */
    private void setColor(String color) {
        layoutColors.setVisibility(View.GONE);

        String ids = getIds();
        if (ids.equals("")) {
            onCancel();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("cs_id", mCsId);
        params.put("color", color);
        // wordfrom goes with the request even though the ids already identify the words.
        params.put("wordfrom", mWordFrom);

        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/setwordColor", params, response -> {
            try {
                if (response.getInt("success") == 1) {

                    layoutBtns1.setVisibility(View.VISIBLE);
                    layoutBtns2.setVisibility(View.GONE);
                    // Leaving batch mode here takes effect through switchCheckBoxVisible at the
                    // end of this block.
                    mIsPatchManage = false;

                    // ids has the form "12,34". Each listed id is matched against every loaded
                    // row, and a matching row gets the new color and is deselected. A non-numeric
                    // part would throw and be caught below.
                    String[] split = ids.split(",");
                    for (int i = 0; i < split.length; i++) {
                        int id = Integer.valueOf(split[i]).intValue();

                        for (int j = 0; j < list.size(); j++) {
                            if (id == list.get(j).getInt("id")) {
                                list.get(j).put("color", color);
                                list.get(j).put("isSelect", false);
                            }
                        }
                    }
                    switchCheckBoxVisible();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the bottom bar to the normal buttons before the dialog opens; the move itself
     * happens only on confirm.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_3)
    public void moveWord(View view) {
        layoutPatchManage1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns1.setVisibility(View.VISIBLE);

        MoveWordDialog dialog = new MoveWordDialog(this);
        dialog.setData( mWordFrom);
        dialog.setConfirmOnclickListener(new MoveWordDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String status) {
                Map<String, String> params = new HashMap<>();
                params.put("cs_id", mCsId);
                params.put("fromstatus", mWordFrom);
                // The selection is read when the dialog is confirmed, not when it opens; an empty
                // selection still sends ids as an empty string.
                params.put("ids", getIds());
                params.put("movvetostatus", status);
                OkHttpRequestUtil.getInstance().formPost(WordOtherListActivity.this, "Reciteword2023/moveciword", params, response -> {
                    try {
                        if (response.getInt("success") == 1) {
                            // A successful move reloads from page 1, since the moved words leave
                            // this tab.
                            mPage = 1;
                            getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Joins the ids of rows whose isSelect is true with commas and drops the trailing comma.
     * Example: rows 5 and 9 selected gives "5,9," and then "5,9"; no selection gives "". A
     * JSONException stops the scan and returns the ids gathered so far.
     */
    private String getIds() {
        String ids = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject vocabulary = list.get(i);
                if (vocabulary.has("isSelect") && vocabulary.getBoolean("isSelect")) {
                    ids += vocabulary.getInt("id") + ",";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @ViewAnnotation(onclick = R.id.btn_remember)
    public void clickRemember(View view) {
        onCancel();
        if (mHasBookStatus != 1) {
            TipDialog dialog = new TipDialog(this);
            dialog.setTitle("VIP专属特权");
            dialog.setMessage("是否前往开通VIP？");
            dialog.setConfirmOnclickListener("开通", new TipDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    startActivity(new Intent(WordOtherListActivity.this, ShopActivity.class));
                }
            });
            dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            RememberWordDialog dialog = new RememberWordDialog(this);
            dialog.setConfirmOnclickListener(new RememberWordDialog.OnConfirmOnclickListener() {
                @Override
                public void onConfirm(String wordNum, String orderType) {
                    Intent intent = new Intent(WordOtherListActivity.this, RememberWordActivity.class);
                    intent.putExtra("cs_id", mCsId);
                    // Passes the current tab, color filter and sort order as string extras, so the
                    // recite screen uses the list's present settings.
                    intent.putExtra("recitetype", mWordFrom);
                    intent.putExtra("wordnum", wordNum);
                    intent.putExtra("ordertype", orderType);
                    intent.putExtra("wordlistcolor", mColor);
                    intent.putExtra("wordlistordertype", String.valueOf(mOrder));
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    @ViewAnnotation(onclick = R.id.one)
    public void selectOrder1(View view) {
        selectOrder("1", "默认排序");
    }

    @ViewAnnotation(onclick = R.id.two)
    public void selectOrder2(View view) {
        selectOrder("2", "字母排序");
    }

    /**
     * Closes the order dropdown, shows the chosen label and reloads from page 1 with the new order
     * key.
     */
    private void selectOrder(String key, String str) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(str);

        mOrder = key;
        mPage = 1;
        getData();
    }

    @ViewAnnotation(onclick = R.id.filter1)
    public void filter1(View view) {
        filter("#FF3D53", "红色");
    }

    @ViewAnnotation(onclick = R.id.filter2)
    public void filter2(View view) {
        filter("#FFDA5B", "黄色");
    }

    @ViewAnnotation(onclick = R.id.filter3)
    public void filter3(View view) {
        filter("#D89BFF", "紫色");
    }

    @ViewAnnotation(onclick = R.id.filter4)
    public void filter4(View view) {
        filter("#58D58F", "绿色");
    }

    @ViewAnnotation(onclick = R.id.filter5)
    public void filter5(View view) {
        filter("", "全部");
    }

    /**
     * Closes the color dropdown, shows the chosen label and reloads from page 1 with the new
     * color; "" removes the filter.
     */
    private void filter(String key, String str) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(str);

        mColor = key;
        mPage = 1;
        getData();
    }

    @ViewAnnotation(onclick = R.id.iv_arrow_back)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Asks for confirmation before resetting; only the confirm button calls realResetAll.
     */
    @ViewAnnotation(onclick = R.id.tv_reset)
    public void resetAll(View view) {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否确认要重置当前背词进度，重新背诵该词书？ ");
        dialog.setConfirmOnclickListener("确认", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                realResetAll();
            }
        });
        dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends two move requests at once, Remembe to Unlearn and UnReviewed to Unlearn. Each success
     * reloads page 1, and they may finish in either order; the sequence check keeps only the
     * reload issued last, and the first response of any load hides the loading dialog.
     */
    private void realResetAll() {
        LoadingDialog.getInstance(this).show();
        resetStateWorld("Remembe");
        resetStateWorld("UnReviewed");
    }

    /**
     * The parameter shadows the mWordFrom field, so a reset moves words from the given status
     * without changing the current tab.
     */
    private void resetStateWorld(String mWordFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("cs_id", mCsId);
        params.put("fromstatus", mWordFrom);
        params.put("movvetostatus", "Unlearn");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/moveciword", params, response -> {
            try {
                if (response.getInt("success") == 1) {
                    mPage = 1;
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
