package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.AnswerDialog;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.event.CountDownEvent;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectView462;
import cn.li4.zhentibanlv.view.SubjectViewWxtk;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {

    private ScrollView mLayoutSubjectC2e;
    private LinearLayout mLayoutNewTypes1Options;
    private ScrollView mLayoutSubjectWriting;
    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private String mYear = "";
    private String mChapterTitle = "";
    private int mChapterMode = 1;
    private LinearLayout mPopOperationLayout;
    private NoteListDialog mNoteListDialog;
    public JSONArray mMarkJSONArray;
    /**
     * Holds the text views of every subject view built so far, across all question types.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    private List<Word> mSelectWords = new ArrayList<>();
    private boolean mIsAllSame = false;
    private LinearLayout mBtnAddLine;
    /**
     * Question entries. Each is expected to carry duanluo, id, num, tigan and daan.xx.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private Timer mTimer;
    private int mTime = 0;
    private TextView mTvTime;
    private LinearLayout mLayoutTime;
    private String mTimeStr = null;
    private TextView mTvAnswerTime;
    private LinearLayout mLayoutAnswerTime;
    private List<SubjectView> mSubjectViewList = new ArrayList<>();
    private List<SubjectViewWxtk> mSubjectViewWxtkList = new ArrayList<>();
    private List<SubjectView462> mSubjectView462List = new ArrayList<>();
    private List<JSONObject> mNavDataList = new ArrayList<>();
    private int mNavIndex = 0;
    private TextView mTvTabReadMode;
    private TextView mTvTabAnswerMode;
    private View mVTabBottomLineReadMode;
    private View mVTabBottomLineAnswerMode;
    private LinearLayout mLayoutBottomReadMode;
    private LinearLayout mLayoutBottomAnswerMode;
    private ScrollView mLayoutAnswerModeRight;
    private ScrollView mLayoutAnswerModeRight462;
    private AnswerDialog mAnswerDialog = null;

    private void switchTabAnswerModeWriting() {
        // Answer mode is stored as 2. The field starts at 1.
        this.mChapterMode = 2;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT);
        mTvTabReadMode.setTextColor(Color.parseColor("#8C9095"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#272625"));
        mVTabBottomLineReadMode.setVisibility(View.GONE);
        mVTabBottomLineAnswerMode.setVisibility(View.VISIBLE);
        mLayoutBottomReadMode.setVisibility(View.GONE);
        mLayoutBottomAnswerMode.setVisibility(View.VISIBLE);
        mBtnAddLine.setVisibility(View.GONE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.GONE);

        // All side panels and question-type layouts are hidden first, so the views filled by
        // getData start from a single visible state.
        closeAllRightLayout();
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);

        mLayoutNewTypes1Options.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);

        for (TextSelectView textSelectView : this.mSelectViews) {
            textSelectView.setCollectWordShow();
        }

        // mTimeStr stays null until the first tick. Both null and a zero time hide the
        // elapsed-time row.
        if (this.mTimeStr == null || this.mTimeStr.equals("00:00:00")) {
            this.mLayoutAnswerTime.setVisibility(View.GONE);
        } else {
            this.mTvAnswerTime.setText(this.mTimeStr);
            this.mLayoutAnswerTime.setVisibility(View.VISIBLE);
        }

        // The draw-board button is only shown after getData has been called.
        getData();

        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    private void calculateTime() {
        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CountDownEvent countDownEvent = new CountDownEvent();
                EventBus.getDefault().post(countDownEvent);
            }
        }, 0, 1000);
    }

    /**
     * The timer ticks on a Timer thread. Delivering through EventBus on MAIN is what makes it safe
     * to touch mTvTime here. Ticks only arrive while this activity is registered with the default
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(CountDownEvent countDownEvent) {
        // Uses pre-increment, so the first tick shows "00:00:01", not "00:00:00". mTime counts the
        // ticks delivered since calculateTime started.
        this.mTimeStr = secondConvertHourMinSecond(++this.mTime);
        this.mTvTime.setText(this.mTimeStr);
    }

    /**
     * Formats a second count as HH:MM:SS. For example, 3725 gives "01:02:05" (3725 / 3600 = 1
     * hour, 125 / 60 = 2 minutes, 5 seconds). Negative input gives "00:00:00". Hours are not
     * capped, so 360000 seconds gives "100:00:00".
     */
    private String secondConvertHourMinSecond(int second) {
        if (second < 0) return "00:00:00";

        String str = "";
        // Hours are only zero-padded below 10, and a zero hour is written as the literal "00:".
        long h = second / 60 / 60;
        if (h > 0) {
            str += (h < 10 ? "0" + h : h);
            str += ":";
        } else {
            str += "00:";
        }

        long m = (second % 3600) / 60;
        str += (m < 10 ? "0" + m : m);
        str += ":";

        long s = second % 60;
        str += (s < 10 ? "0" + s : s);

        return str;
    }

    private void openNoteList() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", String.valueOf(this.mPid));
        params.put("marktype", "4");
        // The note list is requested with marktype "4" for the current mPid.
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/getNoteList", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONArray data = result.getJSONArray("data");
                    // A new dialog is built on every successful response and replaces the previous
                    // reference.
                    mNoteListDialog = new NoteListDialog(ExamActivity.this);
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        list.add(data.getJSONObject(i));
                    }
                    mNoteListDialog.setList(list);
                    // The title is the English type, the year followed by 年, and the chapter
                    // title, separated by spaces.
                    mNoteListDialog.setTitle(mEnglishType + " " + mYear + "年 " + mChapterTitle);
                    mNoteListDialog.show();
                } else {
                    // When success is not 1, the server's "msg" is shown. Parse failures are only
                    // logged.
                    ToastUtil.toast(ExamActivity.this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setAddLineState() {
        // With an empty selection the loop never runs, so allState stays true and the button shows
        // the "cancel underline" state.
        boolean allState = true;
        for (int i = 0; i < this.mSelectWords.size(); i++) {
            Word word = this.mSelectWords.get(i);
            // This key must match the "tagtext" format saved in mMarkJSONArray:
            // pid_pIndex_index_text_wordType. Changing the order or the separator makes every word
            // look unmarked.
            if (!this.isInMarkList(this.mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType)) {
                allState = false;
            }
        }
        ImageView imgAddLine = findViewById(R.id.img_add_line);
        TextView tvAddLine = findViewById(R.id.tv_add_line);
        LinearLayout btnCopy = findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams btnAddLineLp = (LinearLayout.LayoutParams) this.mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams btnCopyLp = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();
        // The wider 50dp button and the 20dp margins make room for the longer four-character
        // label. The short label uses 30dp and 30dp margins.
        if (allState) {
            imgAddLine.setImageResource(R.drawable.icon_cancle_line);
            tvAddLine.setText("取消划线");
            btnAddLineLp.width = DensityUtil.dpToPx(this, 50);
            btnAddLineLp.setMargins(0, 0, DensityUtil.dpToPx(this, 20), 0);
            btnCopyLp.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 20), 0);
        } else {
            imgAddLine.setImageResource(R.drawable.icon_add_line);
            tvAddLine.setText("划线");
            btnAddLineLp.width = DensityUtil.dpToPx(this, 30);
            btnAddLineLp.setMargins(0, 0, DensityUtil.dpToPx(this, 30), 0);
            btnCopyLp.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30), 0);
        }
        this.mBtnAddLine.setLayoutParams(btnAddLineLp);
        btnCopy.setLayoutParams(btnCopyLp);

        // This caches whether every selected word is already marked, so later actions can choose
        // between adding and removing without rescanning.
        this.mIsAllSame = allState;
    }

    /**
     * This is a linear scan of mMarkJSONArray, which must be non-null. Entries that fail to parse
     * are skipped rather than aborting the search.
     */
    private boolean isInMarkList(String tagtext) {
        for (int i = 0; i < this.mMarkJSONArray.length(); i++) {
            try {
                JSONObject o = this.mMarkJSONArray.getJSONObject(i);
                if (o.getString("tagtext").equals(tagtext)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns the id of the first mark whose tagtext matches, or "" when there is none. If tagtext
     * is duplicated, later entries are never returned.
     */
    private String markId(String tagtext) {
        for (int i = 0; i < this.mMarkJSONArray.length(); i++) {
            try {
                JSONObject o = this.mMarkJSONArray.getJSONObject(i);
                if (o.getString("tagtext").equals(tagtext)) {
                    return String.valueOf(o.getInt("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public void nullAnswerDialog() {
        this.mAnswerDialog = null;
    }

    public void setNavIndex(int i) {
        // Indexes outside mNavDataList are ignored without feedback.
        if (i < 0) return;
        if (i > this.mNavDataList.size() - 1) return;

        // mNavIndex is updated before the id is read. If "id" is missing, the index changes but
        // mPid and the loaded data stay as they were.
        this.mNavIndex = i;
        try {
            this.mPid = this.mNavDataList.get(i).getString("id");
            getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SubjectView per entry in mSubjectList whose "duanluo" equals cnum + 1. cnum is
     * zero-based and duanluo one-based, so cnum 0 picks duanluo 1.
     */
    private void addSubjectView(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectView subjectView = new SubjectView(context);
            subjectView.setData(o);

            int pid = o.getInt("id");
            // i is the position in the whole mSubjectList, not among the filtered entries. The
            // stem is laid out 30dp narrower than the view, while options use 65dp to leave room
            // for their labels.
            SelectTextParam p1 = this.getWordLine(i, pid, o.getString("tigan"),
                    10, width - DensityUtil.dpToPx(context, 30), o.getInt("num"), null);

            TextSelectView textSelectView = subjectView.getTextSelectView1();
            textSelectView.setLinesData(p1.lineList);
            textSelectView.setLayoutParams(new LinearLayout.LayoutParams(width, p1.height));
            textSelectView.invalidate();
            textSelectView.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    // The stem passes its own view as the anchor, while the option listeners below
                    // pass the option's parent view.
                    onSelectEvent(subjectView, textSelectView, eventId, x, y, dx, dy, words, width, pid);
                }
            });

            // This needs daan.xx to hold at least four options. A shorter array throws
            // JSONException and ends the loop, and views already added stay in parent.
            SelectTextParam p2 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"),
                    11,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "A");
            TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setLinesData(p2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width, p2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView2.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p3 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"),
                    12,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "B");
            TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setLinesData(p3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(width, p3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView3.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p4 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"),
                    13,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "C");
            TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setLinesData(p4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(width, p4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView4.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p5 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"),
                    14,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "D");
            TextSelectView textSelectView5 = subjectView.getTextSelectView5();
            textSelectView5.setLinesData(p5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(width, p5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView5.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            // Stem and option views are tagged 101 to 105, parallel to the text codes 10 to 14
            // passed to getWordLine.
            textSelectView.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            // Every text view is collected into mSelectViews so that mode switches can update all
            // of them, for example with setCollectWordShow.
            mSelectViews.add(textSelectView);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
            mSelectViews.add(textSelectView5);
            mSubjectViewList.add(subjectView);

            parent.addView(subjectView);
        }
    }

    /**
     * This is the same filtering as addSubjectView, but there is no stem text view. Only options A
     * to D are built, tagged 102 to 105, and their events go to onSelectEventWxtk.
     */
    private void addSubjectViewWxtk(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectViewWxtk subjectView = new SubjectViewWxtk(context);
            subjectView.setData(o);

            int pid = o.getInt("id");

            SelectTextParam p2 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"),
                    11,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "A");
            TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setLinesData(p2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width, p2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView2.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p3 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"),
                    12,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "B");
            TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setLinesData(p3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(width, p3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView3.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p4 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"),
                    13,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "C");
            TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setLinesData(p4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(width, p4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView4.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p5 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"),
                    14,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "D");
            TextSelectView textSelectView5 = subjectView.getTextSelectView5();
            textSelectView5.setLinesData(p5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(width, p5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView5.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
            mSelectViews.add(textSelectView5);
            mSubjectViewWxtkList.add(subjectView);

            parent.addView(subjectView);
        }
    }

    /**
     * Only the stem is built here. It is laid out 65dp narrower than the view and tagged 100, and
     * its events go to onSelectEventWxtk with the parent view as the anchor.
     */
    private void addSubjectView462(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectView462 subjectView = new SubjectView462(context);
            subjectView.setData(o);

            int pid = o.getInt("id");

            SelectTextParam p1 = this.getWordLine(i, o.getInt("id"), o.getString("tigan"),
                    10, width - DensityUtil.dpToPx(context, 65), o.getInt("num"), null);
            TextSelectView textSelectView = subjectView.getTextSelectView();
            textSelectView.setLinesData(p1.lineList);
            textSelectView.setLayoutParams(new LinearLayout.LayoutParams(width, p1.height));
            textSelectView.invalidate();
            textSelectView.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            textSelectView.setIndex(100);

            mSelectViews.add(textSelectView);
            mSubjectView462List.add(subjectView);

            parent.addView(subjectView);
        }
    }

}
