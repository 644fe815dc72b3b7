/*
 * Runs an essay practice screen: the user picks an essay type, then a year, and for types other
 * than pid "12" and "13" also a set, and the screen loads that question, any saved draft, a live
 * word counter and the list of AI grading records. Selection flows in a chain: onItemClick calls
 * getYearsData, whose response builds year chips and selects the first through onItemClick1; that
 * either resolves mPzId directly or builds set chips and selects the first through onItemClick2.
 * Both paths end in getPgList and getExamData, and getExamData's response calls initEdit. The
 * fields mPid, zwlx, mYear, mPzId and mChapterTitle carry the current selection between these
 * asynchronous callbacks, so each must be set before the callback that reads it runs.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WritingResultNewAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.WriteType;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.WritingDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotated views are first used after AnnotationUtils.injectActivity runs in onCreate, so a
 * new annotated field must not be touched before that call.
 */
@ViewAnnotation(layoutId = R.layout.activity_write_test_pad)
public class WriteTestPadActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.et_writing)
    private EditText etWriting;
    @ViewAnnotation(viewId = R.id.tv_write_res_empty)
    private TextView tvEmpty;
    @ViewAnnotation(viewId = R.id.tv_writing_tigan)
    private TextView tvTigan;
    @ViewAnnotation(viewId = R.id.tv_tigan_fanyi)
    private TextView tvTiganFanyi;
    @ViewAnnotation(viewId = R.id.list_writing_result)
    private NoScrollListView listView;
    /**
     * Built in initList over pgRecordList itself, so getPgList refills that list and then calls
     * notifyDataSetChanged instead of giving the adapter a new list.
     */
    private WritingResultNewAdapter mWritingResultAdapter1;
    @ViewAnnotation(viewId = R.id.flex_layout1)
    private FlexBoxLayout flexBoxLayout1;
    @ViewAnnotation(viewId = R.id.flex_layout2)
    private FlexBoxLayout flexBoxLayout2;
    @ViewAnnotation(viewId = R.id.flex_layout3)
    private FlexBoxLayout flexBoxLayout3;
    /**
     * Filled once in initWriteTypeList; its index order matches tvList1 and the tag set on each
     * type chip, so onItemClick(index) reads the same entry the user tapped.
     */
    private List<WriteType> writeTypeList = new ArrayList<>();
    /**
     * Year objects from the Tmlist/tmindex response after filtering and reversal; a year chip's
     * tag is its index here, and onItemClick1 reads "data" and "year" from the entry at that
     * index.
     */
    private List<JSONObject> yearsList = new ArrayList<>();
    /**
     * Set entries of the chosen year, reversed together with their titles so that a set chip's tag
     * indexes the matching entry in onItemClick2.
     */
    private List<JSONObject> suitList = new ArrayList<>();
    /**
     * The three chip lists hold the TextViews of flexBoxLayout1, 2 and 3 in display order; the
     * onItemClick methods loop over them to highlight the tapped one and grey out the rest.
     */
    List<TextView> tvList1 = new ArrayList<>();
    List<TextView> tvList2 = new ArrayList<>();
    List<TextView> tvList3 = new ArrayList<>();
    /**
     * Assigned in getYearsData from the chosen WriteType; the values "12" to "15" choose the word
     * minimums, labels and type names in this class, and any other value gets no minimum check.
     */
    private String mPid; // 英语一/二/4/6
    /**
     * Read by getPzId to choose between Part A and Part B, and by onItemClick to hide the image
     * when it is "2".
     */
    private String zwlx; // 作文类型 0：小作文和大作文都有  1： 大作文  2：小作文
    private String mSuit;
    /**
     * Id of the current question, resolved by getPzId or getPzId1 and sent to
     * Usertmnote/getTMNote, Usertmnote/addTMNote and Datas2/backtm_new.
     */
    private String mPzId;
    @ViewAnnotation(viewId = R.id.img_exam)
    private ImageView image;
    @ViewAnnotation(viewId = R.id.tv_num)
    private TextView tvNum;
    @ViewAnnotation(viewId = R.id.tv_num_max)
    private TextView tvNumMax;
    @ViewAnnotation(viewId = R.id.curr_num)
    private TextView tvCurrNum;
    @ViewAnnotation(viewId = R.id.btn_save_writing)
    private LinearLayout btnSave;
    /**
     * Taken from "banner" in getExamData and passed on to the image viewer and the result screen.
     */
    private String imgUrl;
    /**
     * Grading records from Aicorrect/getlist; the click handler treats states 1, 2 and 3
     * differently, and saveWriting checks the states of the entry at index 0.
     */
    private List<JSONObject> pgRecordList = new ArrayList<>();
    /**
     * Set in onItemClick1 from the chosen year and used in the result title and the adapter's type
     * label.
     */
    private String mYear;
    private String miaoshu; // 题目描述
    private String tigan;
    private String tiganFanyi;
    /**
     * Checked with contains("A") to choose the smaller minimum: for pid "12", a title containing
     * "A" needs 100 words and any other title needs 160.
     */
    private String mChapterTitle; // 题目标题
    @ViewAnnotation(viewId = R.id.layout_writing)
    private LinearLayout layoutWriting;
    @ViewAnnotation(viewId = R.id.curr_num_next)
    private TextView tvCurrNumNext;
    @ViewAnnotation(viewId = R.id.curr_num_next1)
    private TextView tvCurrNumNext1;
    @ViewAnnotation(viewId = R.id.layout_suit)
    private LinearLayout layoutSuit;
    /**
     * Kept so the next initEdit can remove this watcher before adding a new one; initEdit runs
     * after every question load.
     */
    private TextWatcher mTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21, so the transparent status bar and full-screen
        // layout are applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            final int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(systemUiVisibility);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must come before init, because init immediately uses listView and flexBoxLayout1.
        AnnotationUtils.injectActivity(this);
        init();
    }

    /**
     * initList runs first so mWritingResultAdapter1 exists before any getPgList response that the
     * type selection in initWriteTypeList sets off.
     */
    private void init() {
        initList();
        initWriteTypeList();
    }

    // 内容行数超过最大行数时可以竖向滚动
    private boolean canVerticalScroll(EditText editText) {
        // True when the text wraps past the view's limit, for example 12 lines with a maximum of
        // 8, which is when the touch handler in initEdit keeps scrolling inside the EditText.
        return editText.getLineCount() > editText.getMaxLines();
    }

    // 初始化数据
    private void initEdit() {
        // Sets the minimum shown next to the counter: pid "12" needs 100 for an "A" title or else
        // 160, "13" needs 100 or else 150, "14" needs 120, "15" needs 150, and other pids leave
        // the label unchanged. These values must match afterTextChanged and the save check.
        if (mPid.equals("12")) {
            if (mChapterTitle.contains("A")) {
                tvCurrNumNext.setText("/100(最小词数)");
            } else {
                tvCurrNumNext.setText("/160(最小词数)");
            }
        } else if (mPid.equals("13")) {
            if (mChapterTitle.contains("A")) {
                tvCurrNumNext.setText("/100(最小词数)");
            } else {
                tvCurrNumNext.setText("/150(最小词数)");
            }
        } else if (mPid.equals("14")) {
            tvCurrNumNext.setText("/120(最小词数)");
        } else if (mPid.equals("15")) {
            tvCurrNumNext.setText("/150(最小词数)");
        }
        // Request body for loading the saved draft of the question that getExamData just loaded.
        Map<String, Object> parmasMap = new HashMap<>();
        parmasMap.put("pz_id", mPzId);
        // While the content overflows, the parent is asked not to intercept touches so dragging
        // scrolls the text, and on ACTION_UP interception is allowed again; returning false leaves
        // normal EditText handling, such as the cursor and selection, in place.
        etWriting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_writing) {
                    if (canVerticalScroll(etWriting)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        //这句话的作用 告诉父view，我的单击事件我自行处理，不要阻碍我
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            //这句话的作用 抬手时告诉父view，你可以拦截单击事件了
                        }
                    }
                }
                return false;
            }
        });
        // Without this removal, each question load would add one more watcher and the counter
        // would be updated several times per keystroke.
        etWriting.removeTextChangedListener(mTextWatcher);
        // The new watcher is assigned to mTextWatcher inside the call so the next initEdit can
        // remove exactly this instance.
        etWriting.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputStr = etWriting.getText().toString();
                String[] inputArr = inputStr.trim().isEmpty() ? new String[0] : inputStr.trim().split("\\s+");
                tvNum.setText(inputArr.length + "");
                tvCurrNum.setText(inputArr.length + "");
                // The counters turn red and tvCurrNumNext1 is shown while the count is below the
                // minimum, and turn black with tvCurrNumNext1 hidden once it is reached; for pid
                // "13" with a title without "A", 149 words is red and 150 is black.
                if (mPid.equals("12")) {
                    if (mChapterTitle.contains("A")) {
                        if (inputArr.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    } else {
                        if (inputArr.length < 160) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    }
                } else if (mPid.equals("13")) {
                    if (mChapterTitle.contains("A")) {
                        if (inputArr.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    } else {
                        if (inputArr.length < 150) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    }
                } else if (mPid.equals("14")) {
                    if (inputArr.length < 120) {
                        tvNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNumNext1.setVisibility(View.VISIBLE);
                    } else {
                        tvNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNumNext1.setVisibility(View.GONE);
                    }
                } else if (mPid.equals("15")) {
                    if (inputArr.length < 150) {
                        tvNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNumNext1.setVisibility(View.VISIBLE);
                    } else {
                        tvNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNumNext1.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Clearing fires the watcher, so the counters reset to 0 and the previous question's text
        // is gone before the saved draft arrives.
        etWriting.setText("");
        // On success the saved draft replaces the empty text and the watcher recounts it; if the
        // request fails or success is not 1, the field stays empty.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Usertmnote/getTMNote", parmasMap, jsonObj -> {
            try {
                if (jsonObj.getInt("success") == 1) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    String content = data.getString("content");
                    etWriting.setText(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // setOnClickListener replaces the previous handler, so each initEdit leaves one save
        // handler, which reads the mPid and mChapterTitle current at click time.
        btnSave.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // When CommentAppUtil.isVip1 returns false the click does nothing further here.
                if(!CommentAppUtil.isVip1(WriteTestPadActivity.this)){
                    return;
                }
                String etWritingStr = etWriting.getText().toString();
                // This uses the same whitespace split as the live counter, so the count shown
                // and the count checked agree. These minimums must stay in step with the label set
                // at the top of initEdit and the colour checks in afterTextChanged.
                String[] etWritingStrArr = etWritingStr.trim().isEmpty() ? new String[0] : etWritingStr.trim().split("\\s+");
                // Below the minimum, a toast is shown and nothing is sent; pids other than "12" to
                // "15" skip the check and go straight to saving.
                if (mPid.equals("12")) {
                    if (mChapterTitle.contains("A")) {
                        if (etWritingStrArr.length < 100) {
                            ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {
                        if (etWritingStrArr.length < 160) {
                            ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (mPid.equals("13")) {
                    if (mChapterTitle.contains("A")) {
                        if (etWritingStrArr.length < 100) {
                            ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {
                        if (etWritingStrArr.length < 150) {
                            ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (mPid.equals("14")) {
                    if (etWritingStrArr.length < 120) {
                        ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                } else if (mPid.equals("15")) {
                    if (etWritingStrArr.length < 150) {
                        ToastUtil.toastLong(WriteTestPadActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                }
                // A JSONException from reading a record's states in saveWriting is rethrown
                // unchecked from the click handler.
                try {
                    saveWriting(etWritingStr);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Bound to the tv_left view through the onclick annotation and closes the screen.
     */
    @ViewAnnotation(onclick = R.id.tv_left)
    public void closeAct(View view) {
        finish();
    }

    // 保存写作
    private void saveWriting(String etWritingStr) throws JSONException {
        // 最近一条记录仍在批改中时，只弹出提示
        if (pgRecordList.size() > 0 && pgRecordList.get(0).getInt("states") == 2) {
            // Reached when the first grading record has states 2, the state the list click reports
            // as still being graded; only a dialog is shown, and neither the draft nor a new
            // grading request is sent.
            WritingDialog dialog = new WritingDialog(this);
            dialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // The raw text is saved under mPzId first; the grading request below is sent right after
        // without waiting for this response, so the two may complete in either order.
        Map<String, Object> parmasMap = new HashMap<>();
        parmasMap.put("pz_id", mPzId);
        parmasMap.put("content", etWritingStr);
        // On failure the server's msg is shown as a toast; a successful save is silent.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Usertmnote/addTMNote", parmasMap, jsonObj -> {
            try {
                if (jsonObj.getInt("success") != 1) {
                    ToastUtil.toast(WriteTestPadActivity.this, jsonObj.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // This request sends mPid under the key "pzid", not the question id mPzId.
        Map<String, Object> parmasMap1 = new HashMap<>();
        parmasMap1.put("pzid", mPid);
        // A space is added after each of , . ? ! : ; and then double spaces are collapsed in one
        // pass: "Hi,there. Ok" becomes "Hi, there.  Ok" and then "Hi, there. Ok", while a run of
        // three spaces becomes two. This runs after the word-count check, so it does not change
        // whether the save is allowed.
        etWritingStr = etWritingStr.replace(",", ", ");
        etWritingStr = etWritingStr.replace(".", ". ");
        etWritingStr = etWritingStr.replace("?", "? ");
        etWritingStr = etWritingStr.replace("!", "! ");
        etWritingStr = etWritingStr.replace(":", ": ");
        etWritingStr = etWritingStr.replace(";", "; ");
        etWritingStr = etWritingStr.replace("  ", " ");

        // The composition goes through ExamUtils.stringByUrlEncodingChinese, and tmms carries the
        // question description read in getExamData.
        parmasMap1.put("composition", ExamUtils.stringByUrlEncodingChinese(etWritingStr));
        parmasMap1.put("tmms", miaoshu);
        // The grading response is ignored; success is not checked here.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Aicorrect/correct", parmasMap1, jsonObj -> {
        });
        // The list is requested again so the new record can appear, and confirming the dialog
        // closes the screen.
        getPgList();
        WritingDialog dialog = new WritingDialog(this);
        dialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                finish();
            }
        });
        dialog.show();
    }

    private void initList() {
        // The adapter reads pgRecordList directly, so the clear and add in getPgList must be
        // followed by notifyDataSetChanged, as they are there.
        mWritingResultAdapter1 = new WritingResultNewAdapter(this, R.layout.adapter_writing_result_new, pgRecordList);
        listView.setAdapter(mWritingResultAdapter1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The record's states chooses the action: 1 opens the result screen, 2 shows a
                // wait toast, 3 offers to resubmit, and any other value does nothing.
                JSONObject jsonObject = pgRecordList.get(i);
                Intent intent = new Intent(WriteTestPadActivity.this, WriteResultPadActivity.class);
                try {
                    int states = jsonObject.getInt("states");
                    if (states == 1) {
                        // The record id is passed as a string together with the current question's
                        // image, stem and translation.
                        intent.putExtra("id", String.valueOf(jsonObject.getInt("id")));
                        intent.putExtra("img", imgUrl);
                        intent.putExtra("tigan", tigan);
                        intent.putExtra("fanyi", tiganFanyi);

                        String typeStr = "";
                        if (mPid.equals("12")) {
                            typeStr = "【英语一】";
                        } else if (mPid.equals("13")) {
                            typeStr = "【英语二】";
                        } else if (mPid.equals("14")) {
                            typeStr = "【四级】";
                        } else if (mPid.equals("15")) {
                            typeStr = "【六级】";
                        }
                        // The title is the bracketed type name, a space, mYear, 年 and
                        // mChapterTitle; for pids outside "12" to "15" the bracket part is empty.
                        intent.putExtra("title", typeStr + " " + mYear + "年" + mChapterTitle);
                        startActivity(intent);
                    } else if (states == 2) {
                        ToastUtil.toastLong(WriteTestPadActivity.this, "批改中，请耐心等待");
                    } else if (states == 3) {
                        TipDialog tipDialog = new TipDialog(WriteTestPadActivity.this);
                        tipDialog.setTitle("提示");
                        tipDialog.setMessage("上次网络堵塞，批改失败，是否重新提交给 AI进行再次批改");
                        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.setConfirmOnclickListener("重新提交", new TipDialog.OnConfirmOnclickListener() {
                            @Override
                            public void onYesClick() {
                                tipDialog.dismiss();
                                try {
                                    // The record's own id is resubmitted, not the current mPzId.
                                    reWriting(jsonObject.getInt("id"));
                                } catch (JSONException e) {
                                    // A record without an int id is rethrown unchecked from the
                                    // dialog callback.
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        tipDialog.show();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    // 重新提交批改
    private void reWriting(int id) {
        // 重新批改，显示提示语
        Map<String, Object> parmasMap = new HashMap<>();
        // The id is sent as a string; the response is ignored, the dialog is shown whatever the
        // outcome, and the list is not refreshed here.
        parmasMap.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Aicorrect/recorrect", parmasMap, jsonObj -> {
        });
        WritingDialog dialog = new WritingDialog(this);
        dialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initWriteTypeList() {
        // The order of additions below sets the chip order and the index that onItemClick uses to
        // read writeTypeList.
        WriteType type_xiao_yi_zuowen = new WriteType("英语一小作文", "12", "2");
        WriteType type_xiao_er_zuowen = new WriteType("英语二小作文", "13", "2");
        WriteType type_da_yi_zuowen = new WriteType("英语一大作文", "12", "1");
        WriteType type_da_er_zuowen = new WriteType("英语二大作文", "13", "1");
        WriteType type_si_ji_zuowen = new WriteType("四级作文", "14", "0");
        WriteType type_liu_ji_zuowen = new WriteType("六级作文", "15", "0");

        writeTypeList.add(type_xiao_yi_zuowen);
        writeTypeList.add(type_xiao_er_zuowen);
        writeTypeList.add(type_da_yi_zuowen);
        writeTypeList.add(type_da_er_zuowen);
        writeTypeList.add(type_si_ji_zuowen);
        writeTypeList.add(type_liu_ji_zuowen);
        for (int i = 0; i < writeTypeList.size(); i++) {
            WriteType writeType = writeTypeList.get(i);
            // 最外层 LinearLayout
            LinearLayout outLayout = new LinearLayout(this);
            // Right and bottom padding leave a 6dp gap between chips as the FlexBoxLayout wraps
            // them.
            outLayout.setPadding(0, 0, DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6));

            // 内层 TextView
            TextView textView = new TextView(this);
            textView.setText(writeType.getTypeName());
            textView.setTextColor(Color.parseColor("#CCCCCC"));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
            textView.setBackgroundResource(R.drawable.round_gray);
            textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);

            // 设置布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度为包裹内容
                    DensityUtil.dpToPx(this, 24) // 高度为24dp
            );
            textView.setLayoutParams(layoutParams);

            // 将 TextView 添加到最外层 LinearLayout 中
            outLayout.addView(textView);

            // The tag keeps the chip's index, so one shared click logic maps a tap back to
            // writeTypeList through onItemClick.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag(); // 获取子 View 的索引
                    onItemClick(position, tvList1);
                }
            });

            // tvList1 gets chips in the same order as writeTypeList, so the index passed to
            // onItemClick means the same entry in both lists.
            tvList1.add(textView);
            // 将最外层 LinearLayout 添加到 FlexBoxLayout 中
            flexBoxLayout1.addView(outLayout);
        }
        // 默认第0个选中
        onItemClick(0, tvList1);
    }

    /**
     * Highlights the chosen type chip, records its zwlx and loads the years for its pid, which
     * sets off the rest of the selection chain.
     */
    private void onItemClick(int index, List<TextView> list) {
        for (int i = 0; i < list.size(); i++) {
            TextView textView = list.get(i);
            if (index == i) {
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
                textView.setBackgroundResource(R.drawable.round_gray);
            }
        }
        // zwlx is assigned before the years request because getPzId, reached later from that
        // request's callback, reads it.
        zwlx = writeTypeList.get(index).getZwlx();
        getYearsData(writeTypeList.get(index).getPid());
        // Types with zwlx "2" hide the question image, and all other types show it.
        if (zwlx.equals("2")) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }

    // 点击公共布局的竖排TextView切换选择
    private void onItemClick1(int index, List<TextView> list) throws JSONException {
        for (int i = 0; i < list.size(); i++) {
            TextView textView = list.get(i);
            if (index == i) {
                textView.setTextColor(Color.parseColor("#272625"));  // 设置点击选中的字体颜色（由实际需求决定）
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);  // 设置选择状态下背景色
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));  // 设置非选中状态下字体颜色
                textView.setBackgroundResource(R.drawable.round_gray);  // 设置非选中状态下背景色
            }
        }
        // The tapped year's "data" array lists its questions; mYear is taken from the same entry
        // so titles and labels match the chosen year.
        JSONArray dataArr = yearsList.get(index).getJSONArray("data");
        mYear = String.valueOf(yearsList.get(index).getInt("year"));

        // 英语一或者英语二按作文类型直接加载题目，其他类型还需选择套题
        if (mPid.equals("12") || mPid.equals("13")) {
            // getPzId returns an empty string when no title matches, and that value is still
            // passed to getPgList and getExamData.
            mPzId = getPzId(dataArr);
            getPgList();
            getExamData(mPzId);

            layoutSuit.setVisibility(View.GONE);
        } else {
            layoutSuit.setVisibility(View.VISIBLE);
            // Old set chips, entries and TextViews are cleared first so that picking another year
            // does not add duplicates or break the tag-to-index mapping.
            flexBoxLayout3.removeAllViews();
            suitList.clear();
            tvList3.clear();

            List<String> titleList = new ArrayList<>();
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject object = dataArr.getJSONObject(i);
                suitList.add(object);
                titleList.add(object.getString("suit"));
            }
            // Both lists are reversed together so the chip at position i still matches suitList
            // entry i.
            Collections.reverse(suitList);
            Collections.reverse(titleList);
            for (int i = 0; i < titleList.size(); i++) {
                // 创建最外层 LinearLayout
                String title = titleList.get(i);
                LinearLayout outLayout = new LinearLayout(this);
                outLayout.setPadding(0  , 0, DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6));

                // 创建内层 TextView
                TextView textView = new TextView(this);
                textView.setText(title);
                textView.setTextColor(Color.parseColor("#CCCCCC"));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                textView.setBackgroundResource(R.drawable.round_gray);
                textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);

                // 设置布局参数
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度为包裹内容
                        DensityUtil.dpToPx(this, 24) // 高度为24dp
                );
                textView.setLayoutParams(layoutParams);

                // 将 TextView 添加到最外层 LinearLayout 中
                outLayout.addView(textView);

                // The tag is the position in the reversed lists and is passed to onItemClick2 to
                // index suitList.
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag(); // 获取子 View 的索引
                        try {
                            onItemClick2(position, tvList3);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

                tvList3.add(textView);
                // 将最外层 LinearLayout 添加到 FlexBoxLayout 中
                flexBoxLayout3.addView(outLayout);
            }
            // 默认第0个选中
            onItemClick2(0, tvList3);
        }
    }

    /**
     * Highlights the chosen set chip, takes that set's "data" array and loads the question found
     * in it, then refreshes the records.
     */
    private void onItemClick2(int index, List<TextView> list) throws JSONException {
        for (int i = 0; i < list.size(); i++) {
            TextView textView = list.get(i);
            if (index == i) {
                textView.setTextColor(Color.parseColor("#272625"));  // 设置点击选中的字体颜色（由实际需求决定）
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);  // 设置选择状态下背景色
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));  // 设置非选中状态下字体颜色
                textView.setBackgroundResource(R.drawable.round_gray);  // 设置非选中状态下背景色
            }
        }
        JSONObject object = suitList.get(index);
        JSONArray dataArr = object.getJSONArray("data");
        // getPzId1 takes the first title containing 写作 and returns an empty string if none does.
        mPzId = getPzId1(dataArr);
        getPgList();
        getExamData(mPzId);
    }

    /**
     * mPid is set before the request is sent, so code that runs before the response already sees
     * the new pid.
     */
    private void getYearsData(String pid) {
        mPid = pid;
        Map<String, Object> mParamsMap = new HashMap<>();
        mParamsMap.put("pid", mPid);
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Tmlist/tmindex", mParamsMap, jsonObj -> {
            try {
                if (jsonObj.getInt("success") == 1) {
                    // The old year chips are cleared inside the success callback, so after a
                    // failed request the previous years stay on screen.
                    flexBoxLayout2.removeAllViews();
                    yearsList.clear();
                    tvList2.clear();
                    JSONArray yearArr = jsonObj.getJSONObject("data").getJSONArray("yearlist");

                    List<String> yearList = new ArrayList<>();
                    for (int i = 0; i < yearArr.length(); i++) {
                        JSONObject yearObj = yearArr.getJSONObject(i); // 年份
                        // For pid "12" a year is kept only if one of its titles contains "Part A";
                        // for other pids every year is kept.
                        if (isHadPartA1(yearObj.getJSONArray("data"))) {
                            yearsList.add(yearObj);
                            yearList.add(String.valueOf(yearObj.getInt("year")));
                        } // 这里只放有PartA的所有年份
                    }
                    // Years and their labels are reversed together to keep their indexes aligned,
                    // which the chip tags rely on.
                    Collections.reverse(yearsList);
                    Collections.reverse(yearList);
                    for (int i = 0; i < yearList.size(); i++) {
                        // isHadPartA checks the already filtered list with the same rule, so each
                        // kept year gets a chip and chip position i matches yearsList index i.
                        if (isHadPartA(i)) {
                            // 创建最外层 LinearLayout
                            String year = yearList.get(i);
                            LinearLayout outLayout = new LinearLayout(WriteTestPadActivity.this);
                            outLayout.setPadding(0  , 0, DensityUtil.dpToPx(WriteTestPadActivity.this, 6), DensityUtil.dpToPx(WriteTestPadActivity.this, 6));

                            // 创建内层 TextView
                            TextView textView = new TextView(WriteTestPadActivity.this);
                            textView.setText(year);
                            textView.setTextColor(Color.parseColor("#CCCCCC"));
                            textView.setTextSize(12);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                            textView.setBackgroundResource(R.drawable.round_gray);
                            textView.setPadding(DensityUtil.dpToPx(WriteTestPadActivity.this, 10), 0, DensityUtil.dpToPx(WriteTestPadActivity.this, 10), 0);

                            // 设置布局参数
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, // 宽度为包裹内容
                                    DensityUtil.dpToPx(WriteTestPadActivity.this, 24) // 高度为24dp
                            );
                            textView.setLayoutParams(layoutParams);

                            // 将 TextView 添加到最外层 LinearLayout 中
                            outLayout.addView(textView);

                            textView.setTag(i);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int position = (int) view.getTag(); // 获取子 View 的索引
                                    try {
                                        onItemClick1(position, tvList2);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });

                            tvList2.add(textView);
                            // 将最外层 LinearLayout 添加到 FlexBoxLayout 中
                            flexBoxLayout2.addView(outLayout);
                        }
                    }
                    // The first year is selected by default; if no year passed the filter,
                    // yearsList.get(0) throws, and the catch below only prints the error.
                    onItemClick1(0, tvList2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 判断当前年该pid是否有Part A
    private boolean isHadPartA1(JSONArray dataArr) throws JSONException {
        // Applies the Part A filter to a raw year's data array; for example, a pid "12" year whose
        // titles contain "Part B" but not "Part A" returns false.
        if (!mPid.equals("12")) {
            return true;
        } else {
            boolean isHadA = false;
            for (int j = 0; j < dataArr.length(); j++) {
                JSONObject object = dataArr.getJSONObject(j);
                String title = object.getString("title");
                if (title.contains("Part A")) {
                    isHadA = true;
                    break;
                }
            }
            return isHadA;
        }
    }

    /**
     * Same test as isHadPartA1, but it reads the data array from yearsList by index.
     */
    private boolean isHadPartA(int index) throws JSONException {
        if (!mPid.equals("12")) {
            return true;
        } else {
            JSONArray dataArr2 = yearsList.get(index).getJSONArray("data");
            boolean isHadA = false;
            for (int j = 0; j < dataArr2.length(); j++) {
                JSONObject object = dataArr2.getJSONObject(j);
                String title = object.getString("title");
                if (title.contains("Part A")) {
                    isHadA = true;
                    break;
                }
            }
            return isHadA;
        }

    }

    /**
     * With zwlx "2" it returns the id of the first title containing both "Part A" and 写作, and with
     * "1" the first containing "Part B" and 写作; any other zwlx returns an empty string.
     */
    private String getPzId(JSONArray dataArr) throws JSONException {
        String id = "";
        for (int j = 0; j < dataArr.length(); j++) {
            JSONObject object = dataArr.getJSONObject(j);
            String title = object.getString("title");
            if (zwlx.equals("2")) {
                if (title.contains("Part A") && title.contains("写作")) {
                    // The id is read as an int and passed on as its decimal string.
                    id = String.valueOf(dataArr.getJSONObject(j).getInt("id"));
                    break;
                }
            } else if (zwlx.equals("1")) {
                if (title.contains("Part B") && title.contains("写作")) {
                    id = String.valueOf(dataArr.getJSONObject(j).getInt("id"));
                    break;
                }
            }

        }
        return id;
    }

    /**
     * Used for sets, where no Part A or Part B choice is made and the first title with 写作 is
     * taken.
     */
    private String getPzId1(JSONArray dataArr) throws JSONException {
        String id = "";
        for (int j = 0; j < dataArr.length(); j++) {
            JSONObject object = dataArr.getJSONObject(j);
            String title = object.getString("title");
            if (title.contains("写作")) {
                id = String.valueOf(dataArr.getJSONObject(j).getInt("id"));
                break;
            }
        }
        return id;
    }

    /**
     * Fills the question fields from "pzinfo" and calls initEdit last, because initEdit and its
     * save handler read mChapterTitle and the word minimums depend on it.
     */
    private void getExamData(String mPzId) {
        Map<String, Object> parmasMap = new HashMap<>();
        parmasMap.put("id", mPzId);
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Datas2/backtm_new", parmasMap, jsonObj -> {
            try {
                if (jsonObj.getInt("success") == 1) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    JSONObject pzInfo = data.getJSONObject("pzinfo");
                    tigan = pzInfo.getString("tigan");
                    tiganFanyi = pzInfo.getString("fanyi");
                    miaoshu = pzInfo.getString("miaoshu");
                    imgUrl = pzInfo.getString("banner");
                    mChapterTitle = pzInfo.getString("title");
                    ImageUtil.loadImage(WriteTestPadActivity.this, imgUrl, image, 20);
                    // The handler reads imgUrl when tapped, so it opens whatever banner the latest
                    // question loaded.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(WriteTestPadActivity.this, FeedbackImgActivity.class);
                            intent.putExtra("imgUrl", imgUrl);
                            startActivity(intent);
                        }
                    });
                    // The stem and its translation are rendered as HTML, not as plain text.
                    tvTigan.setText(Html.fromHtml(tigan));
                    tvTiganFanyi.setText(Html.fromHtml(tiganFanyi));
                    // Runs on every successful question load, which resets the editor and requests
                    // the draft for the new mPzId.
                    initEdit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches all grading records; the request sends the literal "no" for pzid, not mPzId.
     */
    private void getPgList() {
        Map<String, Object> parmasMap = new HashMap<>();
        parmasMap.put("pzid", "no");
        OkHttpRequestUtil.getInstance().formPost(WriteTestPadActivity.this, "Aicorrect/getlist", parmasMap, jsonObj -> {
            try {
                if (jsonObj.getInt("success") == 1) {
                    // When "info" is null, only the empty-state text is shown and the old records
                    // stay in pgRecordList.
                    if (!jsonObj.getJSONObject("data").isNull("info")) {
                        JSONArray jsonArray = jsonObj.getJSONObject("data").getJSONArray("info");
                        // The list is cleared and refilled in place, then passed to
                        // ExamUtils.handleErrorAiData before the adapter is told to redraw.
                        pgRecordList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            pgRecordList.add(jsonArray.getJSONObject(i));
                        }
                        ExamUtils.handleErrorAiData(pgRecordList);
                        String typeStr = "";
                        if (mPid.equals("12")) {
                            typeStr = "英语一";
                        } else if (mPid.equals("13")) {
                            typeStr = "英语二";
                        } else if (mPid.equals("14")) {
                            typeStr = "四级";
                        } else if (mPid.equals("15")) {
                            typeStr = "六级";
                        }
                        // The adapter label joins mYear and the type name, for example mYear
                        // followed by 六级 for pid "15"; a pid outside "12" to "15" gives mYear
                        // alone.
                        mWritingResultAdapter1.setWritingType(mYear + typeStr);
                        mWritingResultAdapter1.notifyDataSetChanged();
                        tvEmpty.setVisibility(View.GONE);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
