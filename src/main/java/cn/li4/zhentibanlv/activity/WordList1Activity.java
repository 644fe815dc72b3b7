/*
 * Shows the user's word book as a flat list of date groups and word rows loaded from the server,
 * with four status tabs, order, color and qx filters, a search box, and batch actions on checked
 * words: recolor, move between statuses, delete, export and recite. Each filter change writes one
 * of the m-prefixed fields and then calls getData, which posts all of them to
 * Reciteword2023/getmycishuwords, rebuilds the list and refreshes the four tab counts. The list is
 * passed to the adapter once in init and afterwards only cleared, refilled or edited in place,
 * followed by notify calls. Batch actions first enter a selection mode through mIsPatchManage and
 * switchCheckBoxVisible, then read the checked word ids through getIds before posting. Color
 * changes made on other screens arrive as EventBus events between onCreate and onDestroy.
 */
package cn.li4.zhentibanlv.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordDate1Adapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.DemoItemBean;
import cn.li4.zhentibanlv.dialog.ExportDialog;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.MoveWordDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshWordColorEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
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

@ViewAnnotation(layoutId = R.layout.activity_word_list1)
public class WordList1Activity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_remember)
    private TextView btnRemember;

    @ViewAnnotation(viewId = R.id.btn_start_remember)
    private TextView btnStarRemember;

    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1;

    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2;

    @ViewAnnotation(viewId = R.id.btns_3)
    private LinearLayout layoutBtns3;

    @ViewAnnotation(viewId = R.id.layout_patch_color)
    private LinearLayout layoutColors;

    @ViewAnnotation(viewId = R.id.layout_header)
    private RelativeLayout layoutHeader;

    @ViewAnnotation(viewId = R.id.tv_patch_3)
    private TextView tvMove;

    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;
    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;
    @ViewAnnotation(viewId = R.id.layout_filter3)
    private LinearLayout layoutFilter3;
    @ViewAnnotation(viewId = R.id.layout_patch_manage1)
    private LinearLayout layoutPatchManage1;

    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;
    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.btn_cancel_search)
    private TextView btnCancelSearch;
    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;

    @ViewAnnotation(viewId = R.id.layout_search)
    private LinearLayout layoutSearch;
    @ViewAnnotation(viewId = R.id.img_search)
    private ImageView imgSearch;
    @ViewAnnotation(viewId = R.id.list_view)
    private RecyclerView listView;
    /**
     * Sent as cs_id on every list, color, move and reset request and passed to the reciting
     * screen; no shown code reassigns it.
     */
    private String mCsId = "0";
    /**
     * True while rows show check boxes for a batch action; switchCheckBoxVisible copies it onto
     * every item in the list.
     */
    private boolean mIsPatchManage = false;
    /**
     * List order sent to the server: "desc" by default, or "asc" after selectOrder2.
     */
    private String mOrder = "desc";
    /**
     * Sent as wordptype when loading and as qx when exporting; qx sets it to "", "1", "2" or "3".
     */
    private String mQx = "";
    /**
     * Color filter: one of the four hex strings that setColor can also write, or "" to show every
     * color.
     */
    private String mColor = "";
    /**
     * Only getData sends it as word; it is set from the search box when a search is submitted and
     * reset to "" when the search bar is closed.
     */
    private String mSearchKey = "";
    /**
     * Current tab key, one of "All", "UnReviewed", "Unlearn" or "Remembe", the same keys read from
     * the response's info counts; sent as wordfrom and as fromstatus for moves.
     */
    private String mWordFrom = "All";
    /**
     * Tracks what the next tap on select-all will do: false means check all loaded words, true
     * means uncheck them.
     */
    private boolean mIsSelectAll = false;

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

    @ViewAnnotation(viewId = R.id.btn_confirm_export)
    private TextView btnConfirmExport;
    private WordDate1Adapter wordDateAdapter;
    /**
     * Flat row list: each date group (item type 1) is followed directly by its loaded words (item
     * type 2), so adapter positions equal indexes here.
     */
    private List<DemoItemBean> list = new ArrayList<>();
    /**
     * Holds the request parameters of the last successful getData load.
     */
    private HashMap<String, String> mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // init reads the annotated view fields such as etSearch and listView, so the injection
        // call must come before it.
        AnnotationUtils.injectActivity(this);
        // Paired with the unregister in onDestroy; refreshColor only receives events while this
        // activity is registered.
        EventBus.getDefault().register(this);
        init();
        getData();
    }

    /**
     * The counts are fetched on every resume so they are current after returning from
     * RememberWordActivity; on first launch this runs alongside the getData request made in
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTopNums();
    }

    /**
     * Posts the same parameters and endpoint as getData but only updates the four tab counts,
     * leaving the list and the loading dialog untouched.
     */
    private void refreshTopNums() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("cs_id", mCsId);
        mapParams.put("order", mOrder);
        mapParams.put("color", mColor);
        mapParams.put("word", mSearchKey);
        mapParams.put("wordptype", mQx);
        mapParams.put("wordfrom", mWordFrom);
        // Any parse error, such as a missing info key, is printed and the counts keep their old
        // text; a success value other than 1 changes nothing.
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", mapParams, object -> {
            try {
                int success = object.getInt("success");
                if (success == 1) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    JSONObject info = jsonObject.getJSONObject("info");

                    String num1 = String.valueOf(info.getInt("All"));
                    String num2 = String.valueOf(info.getInt("UnReviewed"));
                    String num3 = String.valueOf(info.getInt("Unlearn"));
                    String num4 = String.valueOf(info.getInt("Remembe"));
                    tvNum1.setText(num1);
                    tvNum2.setText(num2);
                    tvNum3.setText(num3);
                    tvNum4.setText(num4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(RefreshWordColorEvent event) {
        int id = event.getArg1();
        String color = (String) event.getObject();

        try {
            for (int i = 0; i < list.size(); i++) {
                DemoItemBean item = list.get(i);
                // The type check is needed because getData gives group rows their position as item
                // id; without it, group 3 would match a word whose id is 3.
                if (item.getItemType() == 2 && item.getItemId() == id) {
                    // Both the word's JSON data and the bean's color field are updated so each
                    // copy shows the new color; only the first matching word is changed before
                    // returning.
                    item.getData().put("color", color);
                    item.setColor(color);
                    wordDateAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (JSONException e) {
            // A failed color update on the word data is rethrown unchecked instead of being silently skipped.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared loading dialog that getData and export show through
        // LoadingDialog.getInstance.
        LoadingDialog.destroy();
    }

    /**
     * Wires the search box's IME search action and builds the adapter with empty params, the fixed
     * cs_id and the starting tab key; getData later replaces the params after each successful
     * load.
     */
    private void init() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsume = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchKey = etSearch.getText().toString();
                    // An empty search submit keeps the previous results; going back to the
                    // unfiltered list is done through hideSearchLayout, which clears mSearchKey.
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        getData();
                    }
                    isConsume = true;
                }
                return isConsume;
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this));
        wordDateAdapter = new WordDate1Adapter(this, list);
        wordDateAdapter.setParams(new HashMap<>());
        wordDateAdapter.setCsId(mCsId);
        wordDateAdapter.setWordFrom(mWordFrom);
        listView.setAdapter(wordDateAdapter);
    }

    /**
     * Rebuilds the list from the current filter fields. Each date group gets its position as item
     * id; only the first group is expanded and gets its words added right after it, while later
     * groups are added collapsed with no child list. For example, three dates where the first has
     * two words give rows [G0, W, W, G1, G2] at positions 0 to 4. A success value other than 1
     * leaves the list as it was.
     */
    private void getData() {
        LoadingDialog.getInstance(this).show();
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("cs_id", mCsId);
        mapParams.put("order", mOrder);
        mapParams.put("color", mColor);
        mapParams.put("word", mSearchKey);
        mapParams.put("wordptype", mQx);
        mapParams.put("wordfrom", mWordFrom);
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getmycishuwords", mapParams, object -> {
            // The loading dialog is hidden before parsing, so an exception below does not leave it
            // on screen.
            LoadingDialog.getInstance(this);
            LoadingDialog.hidden();
            try {
                int success = object.getInt("success");
                if (success == 1) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Clearing after a successful response means the old rows stay visible until
                    // the new data arrives.
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        DemoItemBean item = new DemoItemBean();
                        // Group ids are list positions in the server's array, not server ids;
                        // getIds only collects word ids, so these never reach a request.
                        item.setItemId(i);
                        item.setTitle(data.getJSONObject(i).getString("date_time"));
                        // 1: 日期分组项
                        item.setItemType(1);
                        list.add(item);

                        if (i == 0) {
                            item.setExpand(true);
                            JSONArray words = data.getJSONObject(i).getJSONArray("words");
                            List<DemoItemBean> childs = new ArrayList<>();
                            for (int j = 0; j < words.length(); j++) {
                                JSONObject wordObject = words.getJSONObject(j);
                                DemoItemBean owordItem = new DemoItemBean();
                                owordItem.setGroupId(item.getItemId());
                                owordItem.setItemId(wordObject.getInt("id"));
                                owordItem.setColor(wordObject.getString("color"));
                                owordItem.setTitle(wordObject.getString("word"));
                                owordItem.setTranslate(wordObject.getString("cixing"));
                                owordItem.setData(wordObject);
                                // 2: 单词子项
                                owordItem.setItemType(2);
                                childs.add(owordItem);
                                list.add(owordItem);
                            }
                            item.setChilds(childs);
                        } else {
                            item.setExpand(false);
                        }
                    }
                    // The adapter gets the exact parameters used for this load.
                    wordDateAdapter.setParams(mapParams);
                    mParams = mapParams;
                    wordDateAdapter.notifyDataSetChanged();

                    // 数据统计
                    JSONObject info = jsonObject.getJSONObject("info");
                    String num1 = String.valueOf(info.getInt("All"));
                    String num2 = String.valueOf(info.getInt("UnReviewed"));
                    String num3 = String.valueOf(info.getInt("Unlearn"));
                    String num4 = String.valueOf(info.getInt("Remembe"));
                    tvNum1.setText(num1);
                    tvNum2.setText(num2);
                    tvNum3.setText(num3);
                    tvNum4.setText(num4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Hides the three filter dropdowns, the batch-management bar and the color picker; most
     * buttons call it first so that only one panel is open.
     */
    private void closeAllSelect() {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
        layoutPatchManage1.setVisibility(View.GONE);
        layoutColors.setVisibility(View.GONE);
    }

    /**
     * Each tab handler passes its index for highlighting and the status key that becomes
     * mWordFrom.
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
     * Leaves any selection mode, resets all four tabs to the unselected look, highlights the one
     * at idx, stores the new status key and reloads. An idx outside 0 to 3 highlights nothing but
     * still switches the key.
     */
    private void switchTab(int idx, String wordfrom) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        mIsPatchManage = false;
        switchCheckBoxVisible();
        closeAllSelect();

        layoutTab1.setBackgroundResource(R.drawable.round_gray);
        layoutTab2.setBackgroundResource(R.drawable.round_gray);
        layoutTab3.setBackgroundResource(R.drawable.round_gray);
        layoutTab4.setBackgroundResource(R.drawable.round_gray);
        // Dark text marks the selected tab and gray the others; every tab is set to gray first so
        // only one ends up dark.
        int selectTextColor = Color.parseColor("#272625");
        int unSelectTextColor = Color.parseColor("#8C9095");

        tvNum1.setTextColor(unSelectTextColor);
        tvNum2.setTextColor(unSelectTextColor);
        tvNum3.setTextColor(unSelectTextColor);
        tvNum4.setTextColor(unSelectTextColor);
        tvLabel1.setTextColor(unSelectTextColor);
        tvLabel2.setTextColor(unSelectTextColor);
        tvLabel3.setTextColor(unSelectTextColor);
        tvLabel4.setTextColor(unSelectTextColor);

        if (idx == 0) {
            layoutTab1.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum1.setTextColor(selectTextColor);
            tvLabel1.setTextColor(selectTextColor);
        } else if (idx == 1) {
            layoutTab2.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum2.setTextColor(selectTextColor);
            tvLabel2.setTextColor(selectTextColor);
        } else if (idx == 2) {
            layoutTab3.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum3.setTextColor(selectTextColor);
            tvLabel3.setTextColor(selectTextColor);
        } else if (idx == 3) {
            layoutTab4.setBackgroundResource(R.drawable.round_textview_comm_btn_r10);
            tvNum4.setTextColor(selectTextColor);
            tvLabel4.setTextColor(selectTextColor);
        }
        // The adapter receives the same key that getData will send, keeping the two in step.
        mWordFrom = wordfrom;
        wordDateAdapter.setWordFrom(mWordFrom);
        getData();
    }

    /**
     * Swaps the title header for the search bar; no data is loaded until a search is submitted.
     */
    @ViewAnnotation(onclick = R.id.img_search)
    public void showSearchLayout(View v) {
        closeAllSelect();
        layoutSearch.setVisibility(View.VISIBLE);
        layoutHeader.setVisibility(View.GONE);
    }

    /**
     * Returns to the header, hides the keyboard and reloads without a search term.
     */
    @ViewAnnotation(onclick = R.id.btn_cancel_search)
    public void hideSearchLayout(View v) {
        closeAllSelect();
        layoutSearch.setVisibility(View.GONE);
        layoutHeader.setVisibility(View.VISIBLE);
        // Only the stored key is reset; the text typed in etSearch is left in the box.
        mSearchKey = "";
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        getData();
    }

    /**
     * Tapping the title opens the qx dropdown; the three filter dropdowns are shown one at a time,
     * each handler hiding the other two.
     */
    @ViewAnnotation(onclick = R.id.tv_title)
    public void selectFilter3(View v) {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.tv_select_1)
    public void selectFilter1(View v) {
        layoutFilter1.setVisibility(View.VISIBLE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.tv_select_2)
    public void selectFilter2(View v) {
        layoutFilter2.setVisibility(View.VISIBLE);
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    /**
     * Enters batch-management mode: the second button bar and the batch panel appear and every row
     * shows a check box.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_manage)
    public void patchManage(View v) {
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);
        layoutBtns3.setVisibility(View.GONE);
        layoutPatchManage1.setVisibility(View.VISIBLE);
        // Moving needs a source status, and moveWord sends mWordFrom as fromstatus, so the move
        // button is only offered on a specific status tab.
        if (mWordFrom.equals("All")) {
            tvMove.setVisibility(View.GONE); // All不显示移动按钮
        } else {
            tvMove.setVisibility(View.VISIBLE);
        }
        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    @ViewAnnotation(onclick = R.id.btn_cancel)
    public void cancel(View v) {
        onCancel();
    }

    /**
     * Leaves any selection mode and closes all panels, restoring the first button bar and the
     * recite button. Only visibility is changed here; the checked flags of words are not cleared
     * by this method.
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
     * Does the same steps as onCancel for the export bar's cancel button.
     */
    @ViewAnnotation(onclick = R.id.btn_cancel_export)
    public void cancelExport(View v) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        mIsPatchManage = false;
        switchCheckBoxVisible();
        closeAllSelect();
        btnRemember.setVisibility(View.VISIBLE);
    }

    /**
     * First tap (mIsSelectAll false) checks every loaded word and turns off the day selector on
     * groups that have words; the next tap unchecks them. Groups without a child list always get
     * the day selector on. Only words in child lists are touched, so collapsed groups without
     * loaded words are skipped.
     */
    @ViewAnnotation(onclick = R.id.tv_select_all)
    public void selectAll(View v) {
        boolean isSelected = mIsSelectAll; // 全选
        for (int i = 0; i < list.size(); i++) {
            DemoItemBean item = list.get(i);
            if (item.getChilds() != null) {
                item.setShowSelectDay(isSelected);
                List<DemoItemBean> childs = item.getChilds();
                for (int j = 0; j < childs.size(); j++) {
                    DemoItemBean owordItem = childs.get(j);
                    owordItem.setChecked(!isSelected);
                }
            } else {
                item.setShowSelectDay(true);
            }
            wordDateAdapter.notifyDataSetChanged();
        }
        mIsSelectAll = !mIsSelectAll;
    }

    /**
     * Copies mIsPatchManage onto every row, headers included, and sets the confirm-export button
     * to match, which overrides any visibility a caller set for that button before calling.
     */
    private void switchCheckBoxVisible() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setShowCheckBox(mIsPatchManage);
        }
        wordDateAdapter.notifyDataSetChanged();
        if (mIsPatchManage) {
            btnConfirmExport.setVisibility(View.VISIBLE);
        } else {
            btnConfirmExport.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the color picker panel; one of the five color buttons then applies the color to the
     * checked words.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_color)
    public void patchColor(View v) {
        closeAllSelect();
        layoutColors.setVisibility(View.VISIBLE);
    }

    /**
     * The four hex values here are the same ones the color filter sends, so recolored words match
     * the filter entries; setColor5 passes "" for no color.
     */
    @ViewAnnotation(onclick = R.id.btn_set_color_1)
    public void setColor1(View v) {
        setColor("#FF3D53");
    }

    @ViewAnnotation(onclick = R.id.btn_set_color_2)
    public void setColor2(View v) {
        setColor("#FFDA5B");
    }

    @ViewAnnotation(onclick = R.id.btn_set_color_3)
    public void setColor3(View v) {
        setColor("#D89BFF");
    }

    @ViewAnnotation(onclick = R.id.btn_set_color_4)
    public void setColor4(View v) {
        setColor("#58D58F");
    }

    @ViewAnnotation(onclick = R.id.btn_set_color_5)
    public void setColor5(View v) {
        setColor("");
    }

    /**
     * Posts the checked word ids with the new color. With nothing checked it only leaves selection
     * mode and sends no request. On success it exits the mode, sets the color on each checked word
     * row and then clears the selection.
     */
    private void setColor(String color) {
        layoutColors.setVisibility(View.GONE);
        String ids = getIds();
        if (ids.equals("")) {
            onCancel();
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("ids", ids);
        mapParams.put("cs_id", mCsId);
        mapParams.put("color", color);
        mapParams.put("wordfrom", mWordFrom);
        // The color is only applied locally once the server reports success; on failure the rows
        // keep their old color and the mode stays open.
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/setwordColor", mapParams, object -> {
            try {
                int success = object.getInt("success");
                if (success == 1) {
                    onCancel();
                    // The indexes are taken from the checked flags before cancelAllSelect runs,
                    // since after it the selection would no longer be readable.
                    List<Integer> indexs = getIndexs();
                    for (int i = 0; i < indexs.size(); i++) {
                        int index = indexs.get(i);
                        list.get(index).setColor(color);
                        wordDateAdapter.notifyItemChanged(index);
                    }
                    wordDateAdapter.cancelAllSelect();
                    wordDateAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Restores the first button bar before showing the move dialog, which receives the current tab
     * key as the source status.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_3)
    public void moveWord(View v) {
        layoutPatchManage1.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns1.setVisibility(View.VISIBLE);

        MoveWordDialog dialog = new MoveWordDialog(this);
        dialog.setData(mWordFrom);
        dialog.setConfirmOnclickListener(new MoveWordDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String toStatus) {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("cs_id", mCsId);
                mapParams.put("fromstatus", mWordFrom);
                // The ids are read when the user confirms, so they reflect the selection at that
                // moment; a success reloads the list so moved words leave this tab.
                mapParams.put("ids", getIds());
                mapParams.put("movvetostatus", toStatus);

                OkHttpRequestUtil.getInstance().formPost(WordList1Activity.this, "Reciteword2023/moveciword", mapParams, object -> {
                    try {
                        int success = object.getInt("success");
                        if (success == 1) {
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
     * Builds a comma-separated list of checked word ids from each group's child list; groups whose
     * child list is null contribute nothing. For example, checked ids 12 and 40 give "12,40"; no
     * checked words give "".
     */
    private String getIds() {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            DemoItemBean item = list.get(i);
            if (item.getChilds() != null) {
                List<DemoItemBean> childs = item.getChilds();
                for (int j = 0; j < childs.size(); j++) {
                    DemoItemBean owordItem = childs.get(j);
                    if (owordItem.isChecked()) {
                        ids += owordItem.getItemId() + ",";
                    }
                }
            }
        }
        // Drops the trailing comma that the loop appends after every id.
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Returns the positions in the flat list of checked word rows, so they can be passed straight
     * to notifyItemChanged; the caller stores the raw List as List<Integer>.
     */
    private List getIndexs() {
        List<Integer> indexs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DemoItemBean owordItem = list.get(i);
            if (owordItem.getItemType() == 2 && owordItem.isChecked()) {
                indexs.add(i);
            }
        }
        return indexs;
    }

    /**
     * Asks for confirmation and deletes the checked words on the server, then leaves batch mode
     * and reloads.
     */
    @ViewAnnotation(onclick = R.id.tv_patch_delete)
    public void patchDelete(View v) {
        String ids = getIds();
        if (ids.equals("")) { // 没有选择单词
            return;
        }
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTitle("提示");
        // The count comes from splitting the id string, e.g. "12,40" gives 2; the ids are captured
        // here, before the dialog, and reused when the user confirms.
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
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("ids", ids);
                mapParams.put("wordfrom", mWordFrom);
                // On success the first button bar is restored and getData rebuilds the rows;
                // failures leave the screen as it is.
                OkHttpRequestUtil.getInstance().formPost(WordList1Activity.this, "Myshengciben/delete", mapParams, object -> {
                    try {
                        int success = object.getInt("success");
                        if (success == 1) {
                            layoutBtns1.setVisibility(View.VISIBLE);
                            layoutBtns2.setVisibility(View.GONE);
                            layoutBtns3.setVisibility(View.GONE);
                            layoutPatchManage1.setVisibility(View.GONE);
                            mIsPatchManage = false;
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
     * Exports only the checked words; it returns at once if the VIP check reports false or nothing
     * is checked.
     */
    @ViewAnnotation(onclick = R.id.btn_export)
    public void exportWidthIds(View v) {
        if (!CommentAppUtil.isVip1(this)) {
            return;
        }
        String ids = getIds();
        if (ids.equals("")) { // 没有选择单词
            return;
        }

        ExportDialog dialog = new ExportDialog(this);
        dialog.setConfirmOnclickListener(new ExportDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirm(String ctype, String ftype) {
                onCancel();
                // The dialog reports ctype before ftype, while export takes ftype first, so the
                // arguments are swapped on purpose here.
                export(ftype, ctype, ids);
            }

        });

        dialog.show();
    }

    /**
     * Without storage write permission it only requests it, with request code 1, and this call
     * ends without exporting. With permission it posts to Myshengciben/export, and on success
     * downloads the generated file and offers it for sharing. An empty ids string is sent as
     * wordids, which is how exportAll asks for the export.
     */
    private void export(String ftype, String ctype, String ids) {
        wordDateAdapter.notifyDataSetChanged();
        // 检查SD卡读写权限
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 如果没权限，则去请求权限
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            // 请求外部存储写入权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // 说明已有该权限
            LoadingDialog.getInstance(this).show();
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("ftype", ftype);
            mapParams.put("ctype", ctype);
            mapParams.put("wordfrom", mWordFrom);
            mapParams.put("qx", mQx);
            mapParams.put("wordids", ids);
            // The export request sends the current tab key and qx filter with the chosen file and
            // content types.
            OkHttpRequestUtil.getInstance().formPost(WordList1Activity.this, "Myshengciben/export", mapParams, object -> {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        int id = object.getInt("id");
                        // The same map is reused for the download, so the download request carries
                        // every export parameter plus the id returned by the server.
                        mapParams.put("id", String.valueOf(id));
                        // The file path arrives in the download callback, where the loading dialog
                        // is hidden and the file is shared through openFile.
                        OkHttpRequestUtil.getInstance().downloadWord(WordList1Activity.this, "Myshengciben/down_export", mapParams, ftype, object1 -> {
                            try {
                                // The loading dialog shown above is hidden once the download
                                // callback runs. A failed export request hides it below.
                                LoadingDialog.getInstance(WordList1Activity.this);
                                LoadingDialog.hidden();
                                String path = object1.getString("path");
                                LogUtil.log(path);
                                openFile(WordList1Activity.this, new File(path), ftype);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                        // These run right after the download is started, without waiting for it,
                        // so the selection mode ends while the file is still being fetched.
                        onCancel();
                        wordDateAdapter.cancelAllSelect();
                        wordDateAdapter.notifyDataSetChanged();
                    } else {
                        LoadingDialog.getInstance(WordList1Activity.this);
                        LoadingDialog.hidden();
                    }
                } catch (Exception e) {
                    LoadingDialog.getInstance(WordList1Activity.this);
                    LoadingDialog.hidden();
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Enters export selection mode: the third button bar and confirm-export button show, the
     * recite button is hidden and rows get check boxes; the export itself starts from btn_export.
     */
    @ViewAnnotation(onclick = R.id.btn_export_all)
    public void export(View v) {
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
     * Exports without a selection: it leaves any selection mode, shows the third button bar
     * without the confirm button, then passes an empty id string to export after the dialog is
     * confirmed.
     */
    @ViewAnnotation(onclick = R.id.btn_export_all2)
    public void exportAll(View v) {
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

    public void openFile(Context context, File file, String ftype) {
        try {
            // The authority is the package name plus ".fileprovider", so a FileProvider declared
            // with that authority must cover the download folder. getUriForFile throws
            // IllegalArgumentException for a file outside its configured paths, and that exception
            // is not caught here.
            Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileprovider", file);
            // The file is offered through a share chooser rather than opened in a viewer; the MIME
            // type comes from the provider, and the read grant lets the receiving app access the
            // content URI.
            Intent intent = new Intent(Intent.ACTION_SEND);
            ContentResolver contentResolver = context.getContentResolver();
            String type = contentResolver.getType(uri);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享文件"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Enters reciting selection mode: every button bar is hidden, the start button appears and
     * rows get check boxes.
     */
    @ViewAnnotation(onclick = R.id.btn_remember)
    public void clickRemember(View v) {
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

    @ViewAnnotation(onclick = R.id.btn_start_remember)
    public void clickStarRemember(View v) {
        // Leaving the mode first restores the normal bars; the ids read afterwards still see the
        // checked flags, which onCancel does not change.
        onCancel();
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        layoutBtns3.setVisibility(View.GONE);
        btnRemember.setVisibility(View.VISIBLE);
        btnStarRemember.setVisibility(View.GONE);
        // With nothing checked the user gets a toast and stays on this screen in normal mode.
        String ids = getIds();
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.toast(this, "请选择要背的单词");
            return;
        }
        // The reciting screen receives cs_id, the checked ids and the current tab key as
        // recitetype.
        Intent intent = new Intent(this, RememberWordActivity.class);
        intent.putExtra("cs_id", mCsId);
        intent.putExtra("ids", ids);
        intent.putExtra("recitetype", mWordFrom);
        startActivity(intent);
        // The selection is cleared only after the reciting screen is started, since the ids were
        // already read.
        wordDateAdapter.cancelAllSelect();
    }

    @ViewAnnotation(onclick = R.id.tv_order_label_1)
    public void selectOrder1(View v) {
        selectOrder("desc", "从近到远");
    }


    @ViewAnnotation(onclick = R.id.tv_order_label_2)
    public void selectOrder2(View v) {
        selectOrder("asc", "从远到近");
    }

    /**
     * Closes the order dropdown, shows the chosen label, stores the order and reloads.
     */
    private void selectOrder(String order, String lable) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(lable);
        mOrder = order;
        getData();
    }

    @ViewAnnotation(onclick = R.id.tv_filter1)
    public void filter1(View v) {
        filter("#FF3D53", "红色");
    }


    @ViewAnnotation(onclick = R.id.tv_filter2)
    public void filter2(View v) {
        filter("#FFDA5B", "黄色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter3)
    public void filter3(View v) {
        filter("#D89BFF", "紫色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter4)
    public void filter4(View v) {
        filter("#58D58F", "绿色");
    }

    @ViewAnnotation(onclick = R.id.tv_filter5)
    public void filter5(View v) {
        filter("", "全部");
    }

    /**
     * Closes the color dropdown, shows the chosen label, stores the color and reloads; "" removes
     * the color filter.
     */
    private void filter(String color, String lable) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(lable);
        mColor = color;
        getData();
    }

    /**
     * The label shown in the title is taken from the tapped view's text, so each qx view must be a
     * TextView; the value sent is "" for the first option and "1" to "3" for the others.
     */
    @ViewAnnotation(onclick = R.id.tv_qx_1)
    public void qx1(View v) {
        qx("", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_2)
    public void qx2(View v) {
        qx("1", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_3)
    public void qx3(View v) {
        qx("2", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.tv_qx_4)
    public void qx4(View v) {
        qx("3", ((TextView) v).getText().toString());
    }

    /**
     * Asks for confirmation before resetting the reciting progress of this word book.
     */
    @ViewAnnotation(onclick = R.id.btn_reset_all)
    public void resetAll(View v) {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTitle("提示");
        tipDialog.setMessage("是否确认要重置当前背词进度，重新背诵该词书？ ");
        tipDialog.setConfirmOnclickListener("确认", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                tipDialog.dismiss();
                realResetAll();
            }
        });
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Sends two separate move requests, Remembe to Unlearn and UnReviewed to Unlearn, without
     * waiting for either. The loading dialog shown here is hidden by the getData reload that a
     * successful request starts, and each success triggers its own reload.
     */
    private void realResetAll() {
        LoadingDialog.getInstance(this).show();
        resetStateWorld("Remembe");
        resetStateWorld("UnReviewed");
    }

    /**
     * Moves the words of a whole status to Unlearn; unlike moveWord, no ids are sent.
     */
    private void resetStateWorld(String fromWordFrom) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("cs_id", mCsId);
        mapParams.put("fromstatus", fromWordFrom);
        mapParams.put("movvetostatus", "Unlearn");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/moveciword", mapParams, object -> {
            try {
                int success = object.getInt("success");
                if (success == 1) {
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Closes the qx dropdown, shows the chosen label in the title, stores the value and reloads.
     */
    private void qx(String qx, String lable) {
        layoutFilter3.setVisibility(View.GONE);
        tvTitle.setText(lable);
        mQx = qx;
        getData();
    }

    /**
     * Closes the screen; onDestroy then unregisters from EventBus and releases the loading dialog.
     */
    @ViewAnnotation(onclick = R.id.btn_back)
    public void closeAct(View v) {
        finish();
    }

}
