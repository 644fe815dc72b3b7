/*
 * Shows the words of one word book as a list of groups, each group holding a "words" array, and
 * lets the user filter the list, recolour, move, delete or export words, or start reciting
 * selected ones. Every list load goes through getData, which posts the current filter fields
 * (mCsId, mOrder, mColor, mSearchKey, mQx, mWordFrom) and refills the shared list in place.
 * Selection is stored inside the JSONObjects themselves as "isSelect", "isShowCheckBox" and
 * "isShowSelectDay" flags, and getIds later reads these back into a comma-separated id string. The
 * layoutBtns1/2/3 rows together with mIsPatchManage form the toolbar mode, and each action resets
 * them before or after its server call. Colour changes made on other screens arrive as
 * RefreshWordColorEvent through EventBus, which is registered in onCreate and released in
 * onDestroy.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordDateAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.ExportDialog;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.MoveWordDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshWordColorEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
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
 * The layout id, the view ids on the fields and the onclick ids on the handlers are all handed to
 * AnnotationUtils.injectActivity in onCreate. Nothing in this class calls setContentView or
 * findViewById, so every annotated view field is used only after that call.
 */
@ViewAnnotation(layoutId = R.layout.activity_word_list)
public class WordListActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;

    /**
     * Backing data of wordDateAdapter. getData clears and refills this same instance instead of
     * assigning a new one, because the adapter received this reference in init. Each element is a
     * group object from the server that may carry a "words" JSONArray of word objects with "id",
     * "color" and the UI flags set in this class.
     */
    private List<JSONObject> list = new ArrayList<>();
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
    @ViewAnnotation(viewId = R.id.layout_tab1)
    private LinearLayout layoutTab1;
    @ViewAnnotation(viewId = R.id.layout_tab2)
    private LinearLayout layoutTab2;
    @ViewAnnotation(viewId = R.id.layout_tab3)
    private LinearLayout layoutTab3;
    @ViewAnnotation(viewId = R.id.layout_tab4)
    private LinearLayout layoutTab4;
    @ViewAnnotation(viewId = R.id.layout_search)
    private LinearLayout layoutSearch;
    @ViewAnnotation(viewId = R.id.layout_header)
    private RelativeLayout layoutHeader;
    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;
    /**
     * Word-book id. It is sent as cs_id with most requests and passed on to RememberWordActivity;
     * nothing in this class changes it from "0".
     */
    private String mCsId = "0";
    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;
    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;
    @ViewAnnotation(viewId = R.id.layout_filter3)
    private LinearLayout layoutFilter3;
    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1;
    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2;
    @ViewAnnotation(viewId = R.id.btns_3)
    private LinearLayout layoutBtns3;
    @ViewAnnotation(viewId = R.id.layout_patch_manage1)
    private LinearLayout layoutPatchManage1;
    @ViewAnnotation(viewId = R.id.layout_patch_color)
    private LinearLayout layoutColors;
    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;
    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.tv_patch_3)
    private TextView tvMove;
    @ViewAnnotation(viewId = R.id.btn_confirm_export)
    private TextView btnConfirmExport;
    @ViewAnnotation(viewId = R.id.btn_remember)
    private TextView btnRemember;
    @ViewAnnotation(viewId = R.id.btn_start_remember)
    private TextView btnStarRemember;
    @ViewAnnotation(viewId = R.id.img_search)
    private ImageView imgSearch;
    @ViewAnnotation(viewId = R.id.btn_cancel_search)
    private TextView btnCancelSearch;


    private WordDateAdapter wordDateAdapter;
    /**
     * True while checkboxes are shown for batch actions, export selection or recite selection.
     * switchCheckBoxVisible copies it into every group and also uses it to show or hide
     * btnConfirmExport.
     */
    private boolean mIsPatchManage = false;

    /**
     * Filter state posted by getData. mOrder is "desc" or "asc" (set by selectOrder). mQx is "" or
     * "1" to "3" (set by qx). mColor is a hex colour, or "" for no colour filter. mSearchKey is
     * the search text. mWordFrom is one of the tab keys All, UnReviewed, Unlearn or Remembe, the
     * same keys read from the response's "info".
     */
    private String mOrder = "desc";
    private String mQx = "";
    private String mColor = "";
    private String mSearchKey = "";
    private String mWordFrom = "All";
    /**
     * Holds the params map of the last successful getData load, the same map handed to the
     * adapter.
     */
    private HashMap<String, String> mParams;

    /**
     * On API 21 and up the layout extends under a transparent status bar. Injection must come
     * before init, because init dereferences etSearch and listView. getData then makes the first
     * load with the default filters: desc order, the All tab, no colour and no search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        init();
        getData();
    }

    /**
     * Refreshes only the four counters and leaves the list alone, so returning from another screen
     * updates the totals without replacing the rows or the current selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTopNums();
    }

    /**
     * Posts the same filter params as getData but reads only data.info. tvNum1 to tvNum4 receive
     * All, UnReviewed, Unlearn and Remembe in that order, matching tabs one to four. All four
     * values are read before any setText, so a missing key throws before the first counter changes
     * and the catch leaves every counter as it was.
     */
    private void refreshTopNums() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cs_id", mCsId);
        params.put("order", mOrder);
        params.put("color", mColor);
        params.put("word", mSearchKey);
        params.put("wordptype", mQx);
        params.put("wordfrom", mWordFrom);
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject data = result.getJSONObject("data");
                    JSONObject info = data.getJSONObject("info");
                    String numAll = String.valueOf(info.getInt("All"));
                    String num1 = String.valueOf(info.getInt("UnReviewed"));
                    String num2 = String.valueOf(info.getInt("Unlearn"));
                    String num3 = String.valueOf(info.getInt("Remembe"));
                    tvNum1.setText(numAll);
                    tvNum2.setText(num1);
                    tvNum3.setText(num2);
                    tvNum4.setText(num3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requires, so it can touch the adapter directly.
     * It finds the word whose "id" equals event.getArg1() and stores the event object, cast to
     * String, as that word's "color". It stops at the first match, so a duplicate id in a later
     * group is left unchanged, and it redraws only when a match is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(RefreshWordColorEvent event) {
        int wordId = event.getArg1();
        String color = (String) event.getObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                // A group without "words" has nothing to recolour and is skipped.
                if (!list.get(i).has("words")) {
                    continue;
                }
                JSONArray jsonArray = list.get(i).getJSONArray("words");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    // getInt also accepts numeric strings, so a word whose id was sent as "12"
                    // still matches wordId 12. A word without "id" throws here, and the catch
                    // turns that into a RuntimeException.
                    if (object.getInt("id") == wordId) {
                        object.put("color", color);
                        wordDateAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pairs with the register call in onCreate. Without it, EventBus would keep a reference to the
     * destroyed activity and keep delivering colour events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter starts with the empty list and an empty params map; getData later replaces the
     * map with the params the rows were actually fetched with.
     */
    private void init() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is handled; any other action returns false, so the
                // default handling runs. An empty query consumes the action and sets mSearchKey to
                // "" but does not reload, so the old results stay on screen until something else
                // calls getData.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //切换软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchKey = etSearch.getText().toString();
                    if (TextUtils.isEmpty(mSearchKey)) {
                        return true;
                    }
                    getData();
                    handled = true;
                }
                return handled;
            }
        });
        wordDateAdapter = new WordDateAdapter(this, R.layout.adapter_sentence, list);
        wordDateAdapter.setParams(new HashMap<>());
        listView.setAdapter(wordDateAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Posts the current filters and, on a success result, replaces the rows of list with the
     * groups in data.data. The new objects carry none of the flags set in this class, so every
     * reload clears selection and checkbox visibility. Only the first group is given "isShowList"
     * true.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cs_id", mCsId);
        params.put("order", mOrder);
        params.put("color", mColor);
        params.put("word", mSearchKey);
        params.put("wordptype", mQx);
        params.put("wordfrom", mWordFrom);
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray array = data.getJSONArray("data");
                    // list is cleared only after a success result, so a failed request keeps the
                    // previous rows on screen.
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        if (i == 0) {
                            array.getJSONObject(i).put("isShowList", true);
                        }
                        list.add(array.getJSONObject(i));
                    }
                    // The adapter and mParams get the exact map that was posted, so both describe
                    // the filters of the rows now shown.
                    wordDateAdapter.setParams(params);
                    mParams = params;
                    wordDateAdapter.notifyDataSetChanged();

                    // The counters are filled from the same response, in the same order that
                    // refreshTopNums uses.
                    JSONObject info = data.getJSONObject("info");
                    String numAll = String.valueOf(info.getInt("All"));
                    String num1 = String.valueOf(info.getInt("UnReviewed"));
                    String num2 = String.valueOf(info.getInt("Unlearn"));
                    String num3 = String.valueOf(info.getInt("Remembe"));
                    tvNum1.setText(numAll);
                    tvNum2.setText(num1);
                    tvNum3.setText(num2);
                    tvNum4.setText(num3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hides the three filter dropdowns and both batch panels, the action list and the colour
     * picker. Most mode changes call it first, so a panel opened earlier does not stay over the
     * new state.
     */
    private void closeAllSelect() {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
        layoutPatchManage1.setVisibility(View.GONE);
        layoutColors.setVisibility(View.GONE);
    }

    /**
     * Each tab handler passes its index, used for highlighting, and its wordfrom key, which both
     * the server and the info counters use.
     */
    @ViewAnnotation(onclick = R.id.layout_tab1)
    public void switchTab1(View view) {
        closeAllSelect();
        switchTab(0, "All");
    }

    @ViewAnnotation(onclick = R.id.layout_tab2)
    public void switchTab2(View view) {
        closeAllSelect();
        switchTab(1, "UnReviewed");
    }

    @ViewAnnotation(onclick = R.id.layout_tab3)
    public void switchTab3(View view) {
        closeAllSelect();
        switchTab(2, "Unlearn");
    }

    @ViewAnnotation(onclick = R.id.layout_tab4)
    public void switchTab4(View view) {
        closeAllSelect();
        switchTab(3, "Remembe");
    }

    /**
     * Switching tabs always leaves batch mode. It restores the default button row, hides the
     * checkboxes, paints all four tabs gray and then highlights only selectIndex. An index outside
     * 0..3 leaves every tab gray but still loads with wordFrom.
     */
    private void switchTab(int selectIndex, String wordFrom) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);

        mIsPatchManage = false;
        // This runs on the rows of the old tab; getData below then replaces them.
        switchCheckBoxVisible();


        closeAllSelect();
        layoutTab1.setBackgroundResource(R.drawable.round_gray);
        layoutTab2.setBackgroundResource(R.drawable.round_gray);
        layoutTab3.setBackgroundResource(R.drawable.round_gray);
        layoutTab4.setBackgroundResource(R.drawable.round_gray);
        int selectTextColor = Color.parseColor("#272625");
        int grayTextColor = Color.parseColor("#8C9095");
        tvNum1.setTextColor(grayTextColor);
        tvNum2.setTextColor(grayTextColor);
        tvNum3.setTextColor(grayTextColor);
        tvNum4.setTextColor(grayTextColor);
        tvLabel1.setTextColor(grayTextColor);
        tvLabel2.setTextColor(grayTextColor);
        tvLabel3.setTextColor(grayTextColor);
        tvLabel4.setTextColor(grayTextColor);

        if (selectIndex == 0) {
            layoutTab1.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum1.setTextColor(selectTextColor);
            tvLabel1.setTextColor(selectTextColor);
        } else if (selectIndex == 1) {
            layoutTab2.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum2.setTextColor(selectTextColor);
            tvLabel2.setTextColor(selectTextColor);
        } else if (selectIndex == 2) {
            layoutTab3.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum3.setTextColor(selectTextColor);
            tvLabel3.setTextColor(selectTextColor);
        } else if (selectIndex == 3) {
            layoutTab4.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum4.setTextColor(selectTextColor);
            tvLabel4.setTextColor(selectTextColor);
        }
        // Must be set before getData, which copies mWordFrom into the wordfrom param.
        mWordFrom = wordFrom;
        getData();
    }

    /**
     * Only swaps the header for the search bar; nothing reloads until search is pressed on the
     * keyboard.
     */
    @ViewAnnotation(onclick = R.id.img_search)
    public void showSearchLayout(View view) {
        closeAllSelect();
        layoutSearch.setVisibility(View.VISIBLE);
        layoutHeader.setVisibility(View.GONE);
    }

    /**
     * Clears mSearchKey and reloads, so leaving search always returns to the unsearched list with
     * the current tab and filters. The text in etSearch is not cleared, so reopening search shows
     * the previous query.
     */
    @ViewAnnotation(onclick = R.id.btn_cancel_search)
    public void hideSearchLayout(View view) {
        closeAllSelect();
        layoutSearch.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.VISIBLE);
        mSearchKey = "";
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //切换软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        getData();
    }

    /**
     * The three dropdown openers show their own panel and hide the other two. They do not call
     * closeAllSelect, so an open batch or colour panel stays visible. layoutFilter3 holds the qx
     * options.
     */
    @ViewAnnotation(onclick = R.id.tv_select_3)
    public void selectFilter3(View view) {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.btn_select1)
    public void selectFilter1(View view) {
        layoutFilter1.setVisibility(View.VISIBLE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.btn_select2)
    public void selectFilter2(View view) {
        layoutFilter2.setVisibility(View.VISIBLE);
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    /**
     * Enters batch mode with the action panel open. The move action is hidden on the All tab,
     * because moveWord sends mWordFrom as the source status and All names no single status.
     */
    @ViewAnnotation(onclick = R.id.btn_patch_manage)
    public void patchManage(View view) {
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);
        layoutBtns3.setVisibility(View.GONE);
        layoutPatchManage1.setVisibility(View.VISIBLE);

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
     * Returns to the default toolbar: button row one, no checkboxes, no open panels, and the
     * remember button visible. The "isSelect" flags on the words are left in place, so getIds
     * still returns the ticked words until the next getData replaces the objects;
     * clickStarRemember depends on this.
     */
    private void onCancel() {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);

        mIsPatchManage = false;
        switchCheckBoxVisible();
        closeAllSelect();
        btnRemember.setVisibility(View.VISIBLE);
    }

    /**
     * Performs the same reset as onCancel, written out inline.
     */
    @ViewAnnotation(onclick = R.id.btn_cancel_export)
    public void cancelExport(View view) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);

        mIsPatchManage = false;
        switchCheckBoxVisible();
        closeAllSelect();
        btnRemember.setVisibility(View.VISIBLE);
    }

    /**
     * Toggle state for selectAll. false means the next press selects every word; true means the
     * next press deselects them. It is not reset when the list reloads or when batch mode ends.
     */
    private boolean mIsSelectAll = false;

    /**
     * Example: on the first press (mIsSelectAll false) every word gets "isSelect" true, and every
     * group that has words gets "isShowSelectDay" false. The second press writes the opposite
     * values. Groups with no words, or an empty words array, always get "isShowSelectDay" true.
     */
    @ViewAnnotation(onclick = R.id.btn_select_all)
    public void selectAll(View view) {
        try {
            boolean isHasSelect = mIsSelectAll;
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = list.get(i);
                if (object.has("words") && object.getJSONArray("words").length() != 0) {
                    object.put("isShowSelectDay", isHasSelect);
                    JSONArray array2 = object.getJSONArray("words");
                    for (int j = 0; j < array2.length(); j++) {
                        array2.getJSONObject(j).put("isSelect", !isHasSelect);
                    }
                } else {
                    object.put("isShowSelectDay", true);
                }
                wordDateAdapter.notifyDataSetChanged();
            }
            mIsSelectAll = !mIsSelectAll;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mIsPatchManage into both visibility flags of every group, then redraws once. Only
     * group objects are touched, so the per-word "isSelect" values survive when batch mode ends.
     */
    private void switchCheckBoxVisible() {
        // 显示或隐藏checkbox
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).put("isShowCheckBox", mIsPatchManage);
                list.get(i).put("isShowSelectDay", mIsPatchManage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        wordDateAdapter.notifyDataSetChanged();
        if (mIsPatchManage) {
            btnConfirmExport.setVisibility(View.VISIBLE);
        } else {
            btnConfirmExport.setVisibility(View.GONE);
        }
    }

    @ViewAnnotation(onclick = R.id.tv_patch_2)
    public void patchColor(View view) {
        closeAllSelect();
        layoutColors.setVisibility(View.VISIBLE);
    }

    /**
     * The four hex values match the colour filters in filter1 to filter4. setColor5 sends an empty
     * color, the same empty value that filter5 uses to mean no colour filter.
     */
    @ViewAnnotation(onclick = R.id.btn_word_color1)
    public void setColor1(View view) {
        setColor("#FF3D53");
    }

    @ViewAnnotation(onclick = R.id.btn_word_color2)
    public void setColor2(View view) {
        setColor("#FFDA5B");
    }

    @ViewAnnotation(onclick = R.id.btn_word_color3)
    public void setColor3(View view) {
        setColor("#D89BFF");
    }

    @ViewAnnotation(onclick = R.id.btn_word_color4)
    public void setColor4(View view) {
        setColor("#58D58F");
    }

    @ViewAnnotation(onclick = R.id.btn_word_color5)
    public void setColor5(View view) {
        setColor("");
    }

    /**
     * With nothing selected it leaves batch mode without sending a request. On success it restores
     * the default buttons and sets mIsPatchManage false before calling getData; the reloaded
     * objects carry no checkbox flags, so the checkboxes disappear without a call to
     * switchCheckBoxVisible. On failure the batch state stays as it was, with the colour panel
     * already hidden.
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
        params.put("wordfrom", mWordFrom);
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/setwordColor", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    layoutBtns1.setVisibility(View.VISIBLE);
                    layoutBtns2.setVisibility(View.GONE);
                    layoutBtns3.setVisibility(View.GONE);

                    mIsPatchManage = false;
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The toolbar returns to row one before the dialog opens, but mIsPatchManage is not changed
     * here, and the checkboxes stay until a successful move reloads the list. getIds is called
     * inside onConfirm, so it reads the selection at confirm time, not when the button was
     * pressed.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_3)
    public void moveWord(View view) {
        layoutPatchManage1.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns1.setVisibility(View.VISIBLE);
        MoveWordDialog dialog = new MoveWordDialog(this);
        dialog.setData(mWordFrom);
        dialog.setConfirmOnclickListener(new MoveWordDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String type) {
                Map<String, String> params = new HashMap<>();
                params.put("cs_id", mCsId);
                params.put("fromstatus", mWordFrom);
                params.put("ids", getIds());
                params.put("movvetostatus", type);
                OkHttpRequestUtil.getInstance().formPost(WordListActivity.this, "Reciteword2023/moveciword", params, result -> {
                    try {
                        if (result.getInt("success") == 1) {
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
     * Collects the ids of words whose "isSelect" is true, in list order, and joins them with
     * commas. Example: selected ids 5 and 9 build "5,9,", which is trimmed to "5,9"; no selection
     * gives "". A JSON error stops the collecting, but the ids gathered so far are still trimmed
     * and returned.
     */
    private String getIds() {
        String ids = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = list.get(i);
                if (object.has("words")) {
                    JSONArray array = object.getJSONArray("words");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject subObject = array.getJSONObject(j);
                        if (subObject.has("isSelect") && subObject.getBoolean("isSelect")) {
                            ids = ids + subObject.getInt("id") + ",";
                        }
                    }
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

    /**
     * Does nothing on an empty selection. The ids are captured before the dialog opens. The count
     * in the message is ids.split(",").length, so "5,9" shows 2. Each successful delete reloads
     * the list.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_1)
    public void patchDelete(View view) {
        String ids = getIds();
        if (ids.equals("")) {
            return;
        }
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTitle("提示");
        tipDialog.setMessage("是否要删除所选" + ids.split(",").length + "个单词？");
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                tipDialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("ids", ids);
                params.put("wordfrom", mWordFrom);
                OkHttpRequestUtil.getInstance().formPost(WordListActivity.this, "Myshengciben/delete", params, result -> {
                    try {
                        if (result.getInt("success") == 1) {
                            getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        tipDialog.show();
    }

    /**
     * Exports the ticked words. It returns without doing anything here when isVip1 is false or
     * nothing is ticked. onConfirm receives (ctype, ftype), while export takes (ftype, ctype,
     * ids), so the call reorders them. onCancel runs before the export starts, but the ids were
     * already captured above.
     */
    @ViewAnnotation(onclick = R.id.btn_confirm_export)
    public void exportWidthIds(View view) {
        if (!CommentAppUtil.isVip1(this)) {
            return;
        }
        String ids = getIds();
        if (ids.equals("")) {
            return;
        }
        ExportDialog dialog = new ExportDialog(this);
        dialog.setConfirmOnclickListener(new ExportDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String ctype, String ftype) {
                onCancel();
                export(ftype, ctype, ids);
            }
        });
        dialog.show();
    }

    /**
     * Exports in two steps. The export request returns an id, which is added to the same params
     * map and sent with downloadWord, so the second call repeats ftype, ctype, wordfrom, qx and
     * wordids and adds id. The loading dialog is hidden after a non-success result or an exception
     * in the first callback, and inside the download callback. The empty ids passed by exportAll
     * go out as an empty wordids.
     */
    private void export(String ftype, String ctype, String ids) {
        LoadingDialog.getInstance(this).show();
        HashMap<String, String> params = new HashMap<>();
        params.put("ftype", ftype);
        params.put("ctype", ctype);
        params.put("wordfrom", mWordFrom);
        params.put("qx", mQx);
        params.put("wordids", ids);
        OkHttpRequestUtil.getInstance().formPost(this, "Myshengciben/export", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    // params has already been posted once; this mutated map is the one sent to the
                    // download request.
                    params.put("id", String.valueOf(result.getInt("id")));
                    OkHttpRequestUtil.getInstance().downloadWord(this, "Myshengciben/down_export", params, ftype, object -> {
                        try {
                            // After a successful export request, the loading dialog shown at the
                            // start of export is hidden in this callback.
                            LoadingDialog.getInstance(this);
                            LoadingDialog.hidden();
                            String path = object.getString("path");
                            // The downloaded file's path is handed to openFile, which offers the
                            // file through a share chooser.
                            openFile(this, new File(path));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    LoadingDialog.hidden();
                }
            } catch (Exception e) {
                LoadingDialog.hidden();
                e.printStackTrace();
            }
        });
    }

    /**
     * Enters export-selection mode: button row three with the confirm-export button, the remember
     * button hidden, and checkboxes shown through mIsPatchManage. Confirming then goes through
     * exportWidthIds.
     */
    @ViewAnnotation(onclick = R.id.btn_export)
    public void export(View view) {
        if (!CommentAppUtil.isVip1(this)) {
            return;
        }
        closeAllSelect();

        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.VISIBLE);
        btnConfirmExport.setVisibility(View.VISIBLE);
        btnRemember.setVisibility(View.GONE);

        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    /**
     * Skips selection. After onCancel it shows row three without the confirm button and opens
     * ExportDialog directly, exporting with empty ids.
     */
    @ViewAnnotation(onclick = R.id.btn_export_all)
    public void exportAll(View view) {
        if (!CommentAppUtil.isVip1(this)) {
            return;
        }
        onCancel();

        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.VISIBLE);
        btnConfirmExport.setVisibility(View.GONE);
        btnRemember.setVisibility(View.VISIBLE);
        ExportDialog dialog = new ExportDialog(this);
        dialog.setConfirmOnclickListener(new ExportDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String ctype, String ftype) {
                export(ftype, ctype, "");
            }
        });
        dialog.show();
    }

    /**
     * Builds a content URI under the authority "<package>.fileprovider", which must match a
     * FileProvider declared for the app. FileProvider.getUriForFile throws
     * IllegalArgumentException for a file outside its configured paths, and that exception is not
     * caught here. The MIME type comes from the content resolver and may be null. Only
     * ActivityNotFoundException leads to the toast.
     */
    public void openFile(Context context, File file) {
        try {
            String positionAuthority = getApplicationContext().getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(context, positionAuthority, file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            String type = context.getContentResolver().getType(uri);
            intent.setDataAndType(uri, type);
            // 授予读取uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException anf) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Enters recite-selection mode: every button row and the export and remember buttons are
     * hidden, only btnStarRemember is shown, and the checkboxes appear.
     */
    @ViewAnnotation(onclick = R.id.btn_remember)
    public void clickRemember(View view) {
        onCancel();
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        btnConfirmExport.setVisibility(View.GONE);
        btnRemember.setVisibility(View.GONE);

        btnStarRemember.setVisibility(View.VISIBLE);
        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    /**
     * onCancel leaves the "isSelect" flags in place, so getIds still sees the ticked words after
     * it. The toolbar is restored before the empty check, so an empty selection ends selection
     * mode with a toast instead of keeping it open. RememberWordActivity receives cs_id, the id
     * string, and the current tab key as recitetype.
     */
    @ViewAnnotation(onclick = R.id.btn_start_remember)
    public void clickStarRemember(View view) {
        onCancel();
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        btnRemember.setVisibility(View.VISIBLE);
        btnStarRemember.setVisibility(View.GONE);
        String ids = getIds();
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.toast(this, "请选择要背的单词");
            return;
        }
        Intent intent = new Intent(this, RememberWordActivity.class);
        intent.putExtra("cs_id", mCsId);
        intent.putExtra("ids", ids);
        intent.putExtra("recitetype", mWordFrom);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.tv_order_label_1)
    public void selectOrder1(View view) {
        selectOrder("desc", "从近到远");
    }

    @ViewAnnotation(onclick = R.id.tv_order_label_2)
    public void selectOrder2(View view) {
        selectOrder("asc", "从远到近");
    }

    /**
     * mOrder is the value the server receives; orderValText only labels tvSelect1.
     */
    private void selectOrder(String orderVal, String orderValText) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(orderValText);
        mOrder = orderVal;
        getData();
    }

    @ViewAnnotation(onclick = R.id.tv_filter1)
    public void filter1(View view) {
        filter("#FF3D53", "红色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter2)
    public void filter2(View view) {
        filter("#FFDA5B", "黄色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter3)
    public void filter3(View view) {
        filter("#D89BFF", "紫色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter4)
    public void filter4(View view) {
        filter("#58D58F", "绿色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter5)
    public void filter5(View view) {
        filter("", "全部");
    }

    /**
     * Same pattern as selectOrder. An empty colorKeyVal sends an empty color param, meaning no
     * colour filter.
     */
    private void filter(String colorKeyVal, String colorValText) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(colorValText);
        mColor = colorKeyVal;
        getData();
    }

    /**
     * Each option's own text becomes the title, so the title always matches the layout's label for
     * that option. The key sent is "" for the first option and "1" to "3" for the others.
     */
    @ViewAnnotation(onclick = R.id.tv_qx_1)
    public void qx1(View view) {
        qx("", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_2)
    public void qx2(View view) {
        qx("1", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_3)
    public void qx3(View view) {
        qx("2", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_4)
    public void qx4(View view) {
        qx("3", ((TextView) view).getText().toString());
    }

    /**
     * mQx is sent as wordptype by getData and as qx by export.
     */
    private void qx(String qxKeyVal, String qxValText) {
        layoutFilter3.setVisibility(View.GONE);
        tvTitle.setText(qxValText);
        mQx = qxKeyVal;
        getData();
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view) {
        finish();
    }

    /**
     * Only asks for confirmation; the requests are sent by realResetAll after "yes".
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
     * Both requests are sent back to back without waiting, and each reloads on its own success.
     * Unlearn words are the target status, so they need no move. The loading dialog shown here is
     * hidden once both requests have answered.
     */
    private void realResetAll() {
        // The counter is set before either request is sent, so it is 2 when the first callback
        // decrements it.
        mPendingResets = 2;
        LoadingDialog.getInstance(this).show();
        resetStateWorld("Remembe");
        resetStateWorld("UnReviewed");
    }

    /**
     * Sends only the source and target statuses and no ids. The counter is decremented before the
     * result is parsed, so a failed or malformed response still counts toward hiding the loading
     * dialog. Each success triggers its own getData, so a full reset reloads the list twice.
     */
    private void resetStateWorld(String fromState) {
        Map<String, String> params = new HashMap<>();
        params.put("cs_id", mCsId);
        params.put("fromstatus", fromState);
        params.put("movvetostatus", "Unlearn");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/moveciword", params, result -> {
            mPendingResets--;
            if (mPendingResets <= 0) {
                LoadingDialog.hidden();
            }
            try {
                if (result.getInt("success") == 1) {
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Number of reset requests still unanswered. Only realResetAll sets it, and only
     * resetStateWorld decrements it.
     */
    private int mPendingResets = 0;
}
