/*
 * Runs the writing-practice screen. The user picks an exam type, then a year, then (for types "14"
 * and "15") a paper set. The screen shows the chosen question's prompt, lets the user write an
 * essay with a live word count, and sends it for AI correction. Each chip tap fetches the next
 * level from the server. The chosen question id (mPzId) then drives two requests: getPgList loads
 * the correction records and getExamData loads the prompt. getExamData finally calls initEdit,
 * which restores the saved draft and wires the counter and the save button. Every step reads
 * shared fields such as mPid, zwlx, mYear and mChapterTitle, so they must be set in that order.
 */
package cn.li4.zhentibanlv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写作练习
 */
@ViewAnnotation(layoutId = R.layout.activity_write_test_phone)
public class WriteTestPhoneActivity extends AppCompatActivity {
    /**
     * Top chip row holding the six exam types; its TextViews are collected in tvList1.
     */
    @ViewAnnotation(viewId = R.id.flex_layout1)
    private FlexboxLayout flexBoxLayout1;
    /**
     * Middle chip row holding the years returned by the year-list request; its TextViews are
     * collected in tvList2.
     */
    @ViewAnnotation(viewId = R.id.flex_layout2)
    private FlexboxLayout flexBoxLayout2;
    /**
     * Bottom chip row holding paper sets, filled only for pid "14" and "15"; its TextViews are
     * collected in tvList3.
     */
    @ViewAnnotation(viewId = R.id.flex_layout3)
    private FlexboxLayout flexBoxLayout3;
    @ViewAnnotation(viewId = R.id.layout_writing)
    private LinearLayout layoutWriting;
    @ViewAnnotation(viewId = R.id.et_writing)
    private EditText etWriting;
    @ViewAnnotation(viewId = R.id.btn_save_writing)
    private LinearLayout btnSave;
    @ViewAnnotation(viewId = R.id.tv_num)
    private TextView tvNum;
    @ViewAnnotation(viewId = R.id.tv_num_max)
    private TextView tvNumMax;
    @ViewAnnotation(viewId = R.id.tv_write_res_empty)
    private TextView tvEmpty;
    /**
     * Container for the paper-set row. onItemClick1 hides it for pid "12" and "13" and shows it
     * for the other types.
     */
    @ViewAnnotation(viewId = R.id.layout_suit)
    private LinearLayout layoutSuit;
    @ViewAnnotation(viewId = R.id.curr_num)
    private TextView tvCurrNum;
    @ViewAnnotation(viewId = R.id.curr_num_next)
    private TextView tvCurrNumNext;
    /**
     * Hint shown while the word count is below the minimum for the current type and hidden once
     * the minimum is reached.
     */
    @ViewAnnotation(viewId = R.id.curr_num_next1)
    private TextView tvCurrNumNext1;
    /**
     * Lists the AI correction records held in pgRecordList; the adapter is attached in initList.
     */
    @ViewAnnotation(viewId = R.id.list_writing_result)
    private NoScrollListView listView;

    @ViewAnnotation(viewId = R.id.tv_writing_tigan)
    private TextView tvTigan;
    @ViewAnnotation(viewId = R.id.tv_tigan_fanyi)
    private TextView tvTiganFanyi;
    @ViewAnnotation(viewId = R.id.img_exam)
    private ImageView image;
    /**
     * Prompt text, translation and banner URL of the current question, set by getExamData and
     * forwarded to the result screen when a finished record is opened.
     */
    private String tigan;
    private String tiganFanyi;
    private String imgUrl;
    /**
     * Id of the currently selected question. It is sent as "pz_id" for drafts and as "pzid" for
     * correction requests, and is empty when no matching title was found.
     */
    private String mPzId;
    private String mSuit;
    private String mChapterTitle;//文章标题
    /**
     * The six fixed exam-type entries; a chip's tag is its index into this list.
     */
    private List<WriteType> writeTypeList = new ArrayList<>();
    /**
     * One JSON object per displayed year, each with a "year" and a "data" array of questions, in
     * the same order as the year chips.
     */
    private List<JSONObject> yearsList = new ArrayList<>();
    /**
     * One JSON object per displayed paper set, each with a "suit" label and a "data" array of
     * questions, in the same order as the set chips.
     */
    private List<JSONObject> suitList = new ArrayList<>();
    /**
     * Chip TextViews of the three rows. Position i in each list matches the chip tagged i, which
     * lets onItemClick, onItemClick1 and onItemClick2 highlight by index.
     */
    List<TextView> tvList1 = new ArrayList<>();
    List<TextView> tvList2 = new ArrayList<>();
    List<TextView> tvList3 = new ArrayList<>();
    //文章层级分类
    //英语一：12；英语二：13；四级：14；六级：15
    private String mPid;
    private String mMonth;
    /**
     * Year of the selected year chip as a string. It is used in the result-screen title and in the
     * record-type label.
     */
    private String mYear;
    private String miaoshu;//命题描述，给AI用来做批改的参考

    //文章类型（大文章、小文章）
    //zwlx = 1，大文章；zwlx = 2，小文章
    private String zwlx;

    /**
     * Correction records for the current question. The adapter holds this same list, so getPgList
     * changes its contents in place and then notifies the adapter rather than replacing the list.
     */
    private List<JSONObject> pgRecordList = new ArrayList<>();
    private WritingResultNewAdapter mWritingResultAdapter1;
    /**
     * Kept so that initEdit can remove the previous counter before adding a new one; without this,
     * every question switch would stack another watcher on the same EditText.
     */
    private TextWatcher mTextWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the content is laid out under the status bar, and the status bar is made
        // transparent so the layout shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置状态栏全透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // init immediately uses annotated view fields such as listView and the flex rows, so
        // injection has to happen before it.
        AnnotationUtils.injectActivity(this);
        init();
    }

    private void init() {
        // The adapter is attached first so that later record refreshes always have an adapter to
        // notify.
        initList();
        initWriteTypeList();
    }

    /**
     * 判断editext内的内容是否可以再垂直方向滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //行数超过最大行数时可滚动
        return editText.getLineCount() > editText.getMaxLines();
    }

    /**
     * Runs each time a question's data arrives from getExamData, so it must re-wire everything for
     * the new question. It sets the minimum-words label, the scroll handling, the word counter,
     * the cleared-then-restored draft and the save button. It relies on mPid and mChapterTitle
     * already being set. Minimums: pid "12" is 100 when the title contains "A" and 160 otherwise;
     * pid "13" is 100 or 150; "14" is 120; "15" is 150. For any other pid the label keeps its
     * previous text.
     */
    @SuppressLint("SetTextI18n")
    private void initEdit() {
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
        // Request parameters for loading the saved draft of this question.
        Map<String, String> map = new HashMap<>();
        //id
        map.put("pz_id", mPzId);
        // The EditText sits inside a scrolling parent. While the text has more lines than its
        // maximum, the parent is told not to steal the gesture, so the drag scrolls the text box.
        // On ACTION_UP the parent may intercept again.
        etWriting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.et_writing) {
                    //只有在editext本身可以再垂直方向滚动时才禁止事件冒泡，以区分滚动两个view
                    if (canVerticalScroll(etWriting)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement, focus and its own scrolling.
                return false;
            }
        });
        // On the first call mTextWatcher is still null; later calls detach the watcher left by the
        // previous question before a new one is attached.
        etWriting.removeTextChangedListener(mTextWatcher);
        etWriting.addTextChangedListener(mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = etWriting.getText().toString().trim();
                // Empty text is special-cased because splitting an empty string in Java yields one
                // empty element, which would show a count of 1 instead of 0.
                String[] arr = str.isEmpty() ? new String[0] : str.split("\\s+");
                tvNum.setText(arr.length + "");
                tvCurrNum.setText(arr.length + "");
                // These branches use the same thresholds as the label set above. Below the
                // minimum, both counters turn red and the hint shows; at or above it, they turn
                // black and the hint hides. For example, pid "13" with a title not containing "A"
                // stays red at 149 words and turns black at 150.
                if (mPid.equals("12")) {
                    if (mChapterTitle.contains("A")) {//小文章
                        if (arr.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    } else {//B Part
                        if (arr.length < 160) {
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
                    if (mChapterTitle.contains("A")) {//小文章
                        if (arr.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    } else {//B Part
                        if (arr.length < 150) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                            tvCurrNumNext1.setVisibility(View.VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNum.setTextColor(Color.parseColor("#000000"));
                            tvCurrNumNext1.setVisibility(View.GONE);
                        }
                    }
                } else if (mPid.equals("14")) {//四级
                    // The "14" and "15" types have a single threshold each and do not check the
                    // chapter title.
                    if (arr.length < 120) {
                        tvNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNum.setTextColor(Color.parseColor("#F21030"));
                        tvCurrNumNext1.setVisibility(View.VISIBLE);
                    } else {
                        tvNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNum.setTextColor(Color.parseColor("#000000"));
                        tvCurrNumNext1.setVisibility(View.GONE);
                    }
                } else if (mPid.equals("15")) {//六级
                    if (arr.length < 150) {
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
        // Clearing the box runs the new watcher once, so the counters reset to 0 before the saved
        // draft, if any, arrives.
        etWriting.setText("");
        // Fetches this question's saved draft. The text is filled in only when the server reports
        // success 1, and setting it runs the watcher again so the counters match the draft.
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        JSONObject data = object.getJSONObject("data");
                        etWriting.setText(data.getString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is replaced on every initEdit call, so a tap always uses the current
        // question's mPid, mChapterTitle and mPzId.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members are stopped here. Any prompt shown to them is handled inside isVip1.
                if (!CommentAppUtil.isVip1(WriteTestPhoneActivity.this)) return;
                String str = etWriting.getText().toString();
                // The count uses trimmed text, with the same empty special case as the watcher.
                // The untrimmed str is what gets saved and submitted.
                String[] arr = str.trim().isEmpty() ? new String[0] : str.trim().split("\\s+");
                if (mPid.equals("12")) {
                    if (mChapterTitle.contains("A")) {//小文章
                        if (arr.length < 100) {
                            ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {//B Part
                        if (arr.length < 160) {
                            ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (mPid.equals("13")) {
                    if (mChapterTitle.contains("A")) {//小文章
                        if (arr.length < 100) {
                            ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {//B Part
                        if (arr.length < 150) {
                            ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (mPid.equals("14")) {//四级
                    if (arr.length < 120) {
                        ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                } else if (mPid.equals("15")) {//六级
                    if (arr.length < 150) {
                        ToastUtil.toastLong(WriteTestPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                }
                // A JSON failure inside saveWriting is rethrown as an unchecked exception, because
                // onClick cannot declare JSONException.
                try {
                    saveWriting(str);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    //保存写作
    private void saveWriting(String str) throws JSONException {
        //有在批改中的记录时，不能再提交批改
        if (pgRecordList.size() > 0) {
            // Only the first record is checked. If its states is 2, a correction is still running,
            // so a dialog is shown and nothing is sent. Otherwise the draft is saved, the text is
            // sent for correction, the record list is reloaded and a dialog whose confirm closes
            // the screen is shown.
            JSONObject jsonObject = pgRecordList.get(0);
            // getInt throws JSONException when "states" is missing, and saveWriting passes that to
            // its caller.
            if (jsonObject.getInt("states") == 2) {//批改中
                WritingDialog writingDialog = new WritingDialog(WriteTestPhoneActivity.this);
                writingDialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick() {
                        writingDialog.dismiss();
                    }
                });
                writingDialog.show();
                return;
            }
        }

        // First request: stores the raw text as the draft for this question under "pz_id". Only a
        // failure message is shown; success is silent.
        Map<String, String> map = new HashMap<>();
        //id
        map.put("pz_id", mPzId);
        map.put("content", str);
        OkHttpRequestUtil.getInstance().formPost(WriteTestPhoneActivity.this, "Usertmnote/addTMNote", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    // Any success value other than 1 shows the server's "msg" to the user.
                    if (success != 1) {
                        ToastUtil.toast(WriteTestPhoneActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //在标点符号后面加上空格，再把双空格替换为单空格
        str = str.replace(",", ", ");
        // Each punctuation mark gets a trailing space, then one pass turns double spaces into
        // single ones. For example, "Hi,there. Bye" becomes "Hi, there.  Bye" and then "Hi, there.
        // Bye". Three or more spaces in a row are reduced only once per pair.
        str = str.replace(".", ". ");
        str = str.replace("?", "? ");
        str = str.replace("!", "! ");
        str = str.replace(":", ": ");
        str = str.replace(";", "; ");
        str = str.replace("  ", " ");
        // A fresh map is used because the correction request uses different keys ("pzid",
        // "composition", "tmms") from the draft request.
        map = new HashMap<>();
        //id
        map.put("pzid", mPzId);
        //content
        map.put("composition", ExamUtils.stringByUrlEncodingChinese(str));
        //tmms
        map.put("tmms", miaoshu);
        // The response of the correction request is ignored. The draft save, this request and the
        // list reload below are all fired without waiting for one another.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPhoneActivity.this, "Aicorrect/correct", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
            }
        });

        // Reloads the record list for the current question while the dialog is shown.
        getPgList(mPzId);
        //弹窗
        WritingDialog dialog = new WritingDialog(WriteTestPhoneActivity.this);
        // Confirming this dialog closes the activity, unlike the in-progress dialog above, which
        // only dismisses itself.
        dialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 初始化批改列表
     */
    private void initList() {
        // The adapter is built on pgRecordList itself, so later clear/add calls followed by
        // notifyDataSetChanged are enough to refresh the list.
        mWritingResultAdapter1 = new WritingResultNewAdapter(this, R.layout.adapter_writing_result_new, pgRecordList);
        listView.setAdapter(mWritingResultAdapter1);
        // A record's "states" selects the action: 1 opens the result screen, 2 shows a wait toast,
        // 3 offers resubmission, and any other value does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pgRecordList directly, because the adapter shows that list in
                // the same order.
                JSONObject jsonObject = pgRecordList.get(position);
                Intent intent = new Intent(WriteTestPhoneActivity.this, WriteResultPhoneActivity.class);
                try {
                    int states = jsonObject.getInt("states");
                    // The result screen receives the record id plus the current prompt text,
                    // translation and banner. These belong to the question currently shown, not to
                    // anything stored in the record.
                    if (states == 1) {//批改完成
                        intent.putExtra("id", String.valueOf(jsonObject.getInt("id")));
                        intent.putExtra("img", imgUrl);
                        intent.putExtra("tigan", tigan);
                        intent.putExtra("fanyi", tiganFanyi);
                        String sub = "";
                        if (mPid.equals("12")) {
                            sub = "【英语一】";
                        } else if (mPid.equals("13")) {
                            sub = "【英语二】";
                        } else if (mPid.equals("14")) {
                            sub = "【四级】";
                        } else if (mPid.equals("15")) {
                            sub = "【六级】";
                        }
                        // Example: pid "14", mYear "2021" and chapter title "Writing" give "【四级】
                        // 2021年Writing". An unknown pid leaves the bracket part empty.
                        intent.putExtra("title", sub + " " + mYear + "年" + mChapterTitle);
                        startActivity(intent);
                    } else if (states == 2) {//批改中
                        ToastUtil.toastLong(WriteTestPhoneActivity.this, "批改中，请耐心等待");
                    } else if (states == 3) {//批改失败
                        // For a failed record, the user can resubmit it by id through reWriting or
                        // cancel.
                        TipDialog tipDialog = new TipDialog(WriteTestPhoneActivity.this);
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
                                    // The id is read from the record captured when the item was
                                    // tapped, not looked up again.
                                    reWriting(jsonObject.getInt("id"));
                                } catch (JSONException e) {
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

    //重新提交批改
    private void reWriting(int id) {
        //获取id后去提交给AI批改 /Aicorrect/recorrect id
        Map<String, String> map = new HashMap<>();
        //id
        map.put("id", String.valueOf(id));
        // Asks the server to correct the record with this id again. The response is ignored, and
        // the record list is not reloaded here.
        OkHttpRequestUtil.getInstance().formPost(this, "Aicorrect/recorrect", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
            }
        });
        //弹窗
        WritingDialog dialog = new WritingDialog(WriteTestPhoneActivity.this);
        // This dialog only dismisses itself, so the user stays on the screen after resubmitting.
        dialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取顶部的分类列表
     */
    private void initWriteTypeList() {
        // Each entry pairs a label with a pid and a zwlx: "2" for the shorter Part A essay, "1"
        // for the longer Part B essay, and "0" for the types "14" and "15", which pick their
        // question by paper set instead.
        WriteType writeType0 = new WriteType("英语一小作文", "12", "2");
        WriteType writeType1 = new WriteType("英语二小作文", "13", "2");
        WriteType writeType2 = new WriteType("英语一大作文", "12", "1");
        WriteType writeType3 = new WriteType("英语二大作文", "13", "1");
        // The four lists are appended in this order, so chip index 0 is the first entry above.
        WriteType writeType4 = new WriteType("四级作文", "14", "0");
        WriteType writeType5 = new WriteType("六级作文", "15", "0");
        writeTypeList.add(writeType0);
        writeTypeList.add(writeType1);
        writeTypeList.add(writeType2);
        writeTypeList.add(writeType3);
        writeTypeList.add(writeType4);
        writeTypeList.add(writeType5);

        // The chips are built after a 100 ms delay on a Handler created on the main thread. The
        // last step selects index 0, which starts the whole loading chain for the first exam type.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < writeTypeList.size(); i++) {
                    WriteType writeType = writeTypeList.get(i);
                    LinearLayout linearLayout = new LinearLayout(WriteTestPhoneActivity.this);
                    // Each chip is wrapped in a LinearLayout whose right and bottom padding of 6
                    // dp spaces the chips inside the flex row. The chip itself is 24 dp tall with
                    // 10 dp of side padding.
                    linearLayout.setPadding(0, 0, DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6), DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6));
                    TextView textView = new TextView(WriteTestPhoneActivity.this);
                    textView.setText(writeType.getTypeName());
                    textView.setTextColor(Color.parseColor("#CCCCCC"));
                    textView.setTextSize(12);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.round_gray);
                    textView.setPadding(DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0,
                            DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            DensityUtil.dpToPx(WriteTestPhoneActivity.this, 24));
                    textView.setLayoutParams(params);
                    linearLayout.addView(textView);
                    // The tag is the chip's index into writeTypeList and tvList1, which the click
                    // handler reads back.
                    textView.setTag(i);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curr = (int) v.getTag();
                            onItemClick(curr, tvList1);
                        }
                    });
                    tvList1.add(textView);
                    flexBoxLayout1.addView(linearLayout);
                }
                // Selects the first type by default, just as if its chip had been tapped.
                onItemClick(0, tvList1);
            }
        }, 100);
    }

    /**
     * Highlights the chip at index curr and greys the others. It then stores the chosen type's
     * zwlx before requesting its years, because getPzId reads zwlx later in the chain. The banner
     * image is hidden only for zwlx "2"; types "1" and "0" show it.
     */
    private void onItemClick(int curr, List<TextView> tvList) {
        for (int i = 0; i < tvList.size(); i++) {
            TextView textView = tvList.get(i);
            if (curr == i) {
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
                textView.setBackgroundResource(R.drawable.round_gray);
            }
        }
        // zwlx must be set here, before getYearsData's response arrives, because onItemClick1
        // passes it to getPzId.
        zwlx = writeTypeList.get(curr).getZwlx();
        getYearsData(writeTypeList.get(curr).getPid());
        if (zwlx.equals("2")) {//小文章
            image.setVisibility(View.GONE);
        } else {//大文章
            image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a year chip. curr indexes both tvList2 and yearsList, which are kept in the same
     * order. For pid "12" and "13", the question is picked directly from the year's list. For
     * other pids, a row of paper-set chips is built first and the question is picked there. mYear
     * is set before getPgList so the record label uses the new year.
     */
    private void onItemClick1(int curr, List<TextView> tvList) throws JSONException {
        for (int i = 0; i < tvList.size(); i++) {
            TextView textView = tvList.get(i);
            if (curr == i) {
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
                textView.setBackgroundResource(R.drawable.round_gray);
            }
        }
        JSONArray data = yearsList.get(curr).getJSONArray("data");
        mYear = String.valueOf(yearsList.get(curr).getInt("year"));
        // For the Part A/Part B types, the question id comes from the year's own list. getPzId
        // returns "" when no title matches, and that empty id is still sent to both requests.
        if (mPid.equals("12") || mPid.equals("13")) {
            String ppzId = getPzId(data);
            mPzId = ppzId;
            getPgList(mPzId);
            getExamData(ppzId);
            layoutSuit.setVisibility(View.GONE);
        } else {
            // For the other types, the old set chips and their backing lists are cleared before
            // rebuilding, so indices restart at 0.
            layoutSuit.setVisibility(View.VISIBLE);
            flexBoxLayout3.removeAllViews();
            suitList.clear();
            tvList3.clear();
            List<String> suitStr = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                suitList.add(jsonObject);
                suitStr.add(jsonObject.getString("suit"));
            }
            // Both lists are reversed together, so a set chip's index still points at the matching
            // entry in suitList.
            Collections.reverse(suitList);
            Collections.reverse(suitStr);

            // Set chips are built after 100 ms, and the first set is then selected, which loads
            // its question and records.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < suitStr.size(); i++) {
                        String str = suitStr.get(i);
                        LinearLayout linearLayout = new LinearLayout(WriteTestPhoneActivity.this);
                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6), DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6));
                        TextView textView = new TextView(WriteTestPhoneActivity.this);
                        textView.setText(str);
                        textView.setTextColor(Color.parseColor("#CCCCCC"));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.round_gray);
                        textView.setPadding(DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0,
                                DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                DensityUtil.dpToPx(WriteTestPhoneActivity.this, 24));
                        textView.setLayoutParams(params);
                        linearLayout.addView(textView);
                        // The tag is the chip's index into suitList and tvList3.
                        textView.setTag(i);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int curr = (int) v.getTag();
                                try {
                                    onItemClick2(curr, tvList3);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        tvList3.add(textView);
                        flexBoxLayout3.addView(linearLayout);
                    }
                    try {
                        onItemClick2(0, tvList3);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }, 100);
        }
    }

    /**
     * Handles a set chip. It highlights the chip, takes the first question in the set whose title
     * contains "写作", makes it current, and loads its records and prompt.
     */
    private void onItemClick2(int curr, List<TextView> tvList) throws JSONException {
        for (int i = 0; i < tvList.size(); i++) {
            TextView textView = tvList.get(i);
            if (curr == i) {
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else {
                textView.setTextColor(Color.parseColor("#CCCCCC"));
                textView.setBackgroundResource(R.drawable.round_gray);
            }
        }
        // curr indexes suitList, which was filled in the same order as the chips.
        JSONArray data = suitList.get(curr).getJSONArray("data");
        String ppzId = getPzId1(data);
        mPzId = ppzId;
        getPgList(ppzId);
        getExamData(ppzId);
    }

    /**
     * 获取年份数据
     */
    private void getYearsData(String pid) {
        // mPid is stored before the request because the response handler (through isHadPartA1),
        // the word counter and getPgList all read it.
        mPid = pid;
        Map<String, String> map = new HashMap<>();
        //id
        map.put("pid", pid);
        // Loads the year list for this pid. The year chips are rebuilt only when success is 1;
        // otherwise the previous chips stay.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPhoneActivity.this, "Tmlist/tmindex", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        // The old year chips and lists are cleared before refilling, so chip tags
                        // restart at 0.
                        flexBoxLayout2.removeAllViews();
                        yearsList.clear();
                        tvList2.clear();
                        JSONObject data = object.getJSONObject("data");
                        JSONArray yearlist = data.getJSONArray("yearlist");
                        List<String> yearsStr = new ArrayList<>();
                        for (int i = 0; i < yearlist.length(); i++) {
                            JSONObject jsonObject = yearlist.getJSONObject(i);
                            // For pid "12", a year is kept only if one of its questions is titled
                            // "Part A". Other pids keep every year.
                            if (isHadPartA1(jsonObject.getJSONArray("data"))) {
                                yearsList.add(jsonObject);
                                yearsStr.add(String.valueOf(jsonObject.getInt("year")));
                            }
                        }
                        // Both lists are reversed together, so chip index i still matches
                        // yearsList entry i.
                        Collections.reverse(yearsList);
                        Collections.reverse(yearsStr);

                        // Chips are built after 100 ms. The first year is selected only when at
                        // least one year was kept, so an empty list leaves the row empty and loads
                        // no question.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < yearsStr.size(); i++) {
                                    //去除没有Part A内容的年份
                                    boolean isPA = false;
                                    try {
                                        // isHadPartA tests yearsList entry i with the same rule
                                        // already used to fill yearsList, so the chip is added
                                        // only when that entry has a Part A question.
                                        isPA = isHadPartA(i);
                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                    if (isPA) {
                                        String str = yearsStr.get(i);
                                        LinearLayout linearLayout = new LinearLayout(WriteTestPhoneActivity.this);
                                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6), DensityUtil.dpToPx(WriteTestPhoneActivity.this, 6));
                                        TextView textView = new TextView(WriteTestPhoneActivity.this);
                                        textView.setText(str);
                                        textView.setTextColor(Color.parseColor("#CCCCCC"));
                                        textView.setTextSize(12);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setBackgroundResource(R.drawable.round_gray);
                                        textView.setPadding(DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0,
                                                DensityUtil.dpToPx(WriteTestPhoneActivity.this, 10), 0);
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                DensityUtil.dpToPx(WriteTestPhoneActivity.this, 24));
                                        textView.setLayoutParams(params);
                                        linearLayout.addView(textView);
                                        // The tag is the loop index, which is the position in
                                        // yearsList read by onItemClick1.
                                        textView.setTag(i);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int curr = (int) v.getTag();
                                                try {
                                                    onItemClick1(curr, tvList2);
                                                } catch (JSONException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        });
                                        tvList2.add(textView);
                                        flexBoxLayout2.addView(linearLayout);
                                    }
                                }
                                try {
                                    // Auto-selects the first year, as if its chip had been tapped.
                                    if (!yearsList.isEmpty()) onItemClick1(0, tvList2);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否有Part A内容
     */
    private boolean isHadPartA1(JSONArray jsonArray) throws JSONException {
        // Only pid "12" is filtered. For it, the result is true as soon as any question title
        // contains "Part A", and false for an empty array.
        if (!mPid.equals("12")) return true;
        for (int i = 0; i < jsonArray.length(); i++) {
            String title = jsonArray.getJSONObject(i).getString("title");
            if (title.contains("Part A")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有Part A内容
     */
    private boolean isHadPartA(int i) throws JSONException {
        // Same test as isHadPartA1, but it reads the "data" array of yearsList entry i, so i must
        // be within yearsList.
        if (!mPid.equals("12")) return true;
        JSONArray jsonArray = yearsList.get(i).getJSONArray("data");
        for (int j = 0; j < jsonArray.length(); j++) {
            String title = jsonArray.getJSONObject(j).getString("title");
            if (title.contains("Part A")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first question whose title contains "写作" together with "Part A" (when
     * zwlx is "2") or "Part B" (when zwlx is "1"). For any other zwlx, or when nothing matches, it
     * returns "".
     */
    private String getPzId(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            String title = jsonObject.getString("title");
            // zwlx comes from the exam type chosen in onItemClick, so changing types changes which
            // part is picked.
            if (zwlx.equals("2")) {
                if (title.contains("Part A") && title.contains("写作")) {
                    return String.valueOf(data.getJSONObject(i).getInt("id"));
                }
            } else if (zwlx.equals("1")) {
                if (title.contains("Part B") && title.contains("写作")) {
                    return String.valueOf(data.getJSONObject(i).getInt("id"));
                }
            }
        }
        // An empty string, not null, signals that no question was found; callers pass it on
        // unchanged.
        return "";
    }

    //找到标题包含写作的题目id
    private String getPzId1(JSONArray data) throws JSONException {
        // Unlike getPzId, there is no Part A/B check here; the first title containing "写作" wins.
        for (int i = 0; i < data.length(); i++) {
            if(data.getJSONObject(i).getString("title").contains("写作")){
                return String.valueOf(data.getJSONObject(i).getInt("id"));
            }
        }
        // Returns "" when the set has no writing question.
        return "";
    }

    /*
     * 获取题目信息
     */
    private void getExamData( String pzId) {
        // Loads the prompt of the question with this id. On success it stores the prompt fields,
        // shows the banner and texts, and then re-wires the editor.
        Map<String, String> map = new HashMap<>();
        //id
        map.put("id", pzId);
        // Nothing on screen changes when success is not 1 or when parsing throws; the exception is
        // only printed.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPhoneActivity.this, "Datas2/backtm_new", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        JSONObject data = object.getJSONObject("data");
                        JSONObject pzinfo = data.getJSONObject("pzinfo");
                        // These fields replace those of the previous question. miaoshu is later
                        // sent as "tmms" with the essay, and the title decides which minimum word
                        // count applies.
                        tigan = pzinfo.getString("tigan");
                        tiganFanyi = pzinfo.getString("fanyi");
                        miaoshu = pzinfo.getString("miaoshu");
                        imgUrl = pzinfo.getString("banner");
                        mChapterTitle = pzinfo.getString("title");
                        // Loads the banner into the image view; tapping it opens
                        // FeedbackImgActivity with the same URL.
                        ImageUtil.loadImage(WriteTestPhoneActivity.this, imgUrl, image, 20);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WriteTestPhoneActivity.this, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                        // The prompt and translation are rendered through Html.fromHtml, so HTML
                        // tags in the server text are shown as formatting.
                        tvTigan.setText(Html.fromHtml(tigan));//使用html标签进行修饰
                        tvTiganFanyi.setText(Html.fromHtml(tiganFanyi));//使用html标签进行修饰
                        // Called last so that initEdit sees the new mChapterTitle when it picks
                        // the minimum word count.
                        initEdit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 获取批改的列表
     */
    private void getPgList(String pzId) {
        // Loads the correction records of one question and shows them, or shows the empty text
        // when the server returns no info.
        Map<String, String> map = new HashMap<>();
        //id
        map.put("pzid", pzId);
        // Only a success value of 1 changes the list; on any other value the previous records stay
        // on screen.
        OkHttpRequestUtil.getInstance().formPost(WriteTestPhoneActivity.this, "Aicorrect/getlist", map, new OkHttpRequestUtil.NetRequestCallBack() {
            @Override
            public void success(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        JSONObject data = object.getJSONObject("data");
                        // When info is null, pgRecordList is cleared and the empty text is shown.
                        if (!data.isNull("info")) {
                            JSONArray jsonArray = object.getJSONObject("data").getJSONArray("info");
                            // The shared list is cleared and refilled rather than replaced,
                            // because the adapter holds this same list instance.
                            pgRecordList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                pgRecordList.add(jsonArray.getJSONObject(i));
                            }
                            // The freshly loaded records are passed through
                            // ExamUtils.handleErrorAiData before the adapter is told to redraw.
                            ExamUtils.handleErrorAiData(pgRecordList);
                            String sub = "";
                            if (mPid.equals("12")) {
                                sub = "英语一";
                            } else if (mPid.equals("13")) {
                                sub = "英语二";
                            } else if (mPid.equals("14")) {
                                sub = "四级";
                            } else if (mPid.equals("15")) {
                                sub = "六级";
                            }
                            //设置批改记录显示的年份与类型
                            mWritingResultAdapter1.setWritingType(mYear  + sub);
                            mWritingResultAdapter1.notifyDataSetChanged();
                            tvEmpty.setVisibility(View.GONE);
                        } else {
                            // When info is null, the list is cleared and the adapter notified, so
                            // records of the previous question do not stay visible.
                            pgRecordList.clear();
                            mWritingResultAdapter1.notifyDataSetChanged();
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound through the annotation to the close button; it ends the activity.
     */
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }
}
