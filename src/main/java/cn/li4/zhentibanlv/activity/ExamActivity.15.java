package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PointSentenceAdapter;
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {

    private Timer mTimer;
    // 1 = read mode, 2 = answer mode
    private int mChapterMode = 1;

    private int mEnglishTypeNum = 2;
    private int mChapterType = 1;
    private int mChapterSubType = 0;
    private ImageView mImgPauseStart;
    private LinearLayout mBtnRestart, mBtnStop, mBtnPauseOrStart, mBtnAddLine;
    private List<JSONObject> mSubjectList = new ArrayList<>();

    private ScrollView mLayoutAnswerModeRight;
    private ScrollView mLayoutAnswerModeRight462;
    private LinearLayout mLayoutAnswerTime;
    private LinearLayout mLayoutBottomAnswerMode;
    private LinearLayout mLayoutBottomReadMode;
    private LinearLayout mLayoutDrawBoardOper;
    private LinearLayout mLayoutNewTypes1Options;
    private LinearLayout mLayoutReadModeRight;
    private ScrollView mLayoutSubject461;
    private ScrollView mLayoutSubjectAnalysis;
    private ScrollView mLayoutSubjectC2e;
    private ScrollView mLayoutSubjectNewTypeRight1;
    private ScrollView mLayoutSubjectNewTypeRight5;
    private ScrollView mLayoutSubjectNewTypeRight6;
    private ScrollView mLayoutSubjectTranslate;
    private ScrollView mLayoutSubjectTranslateSingle;
    private ScrollView mLayoutSubjectWriting;
    private LinearLayout mLayoutTab;
    private LinearLayout mLayoutTime;
    private LinearLayout mPopOperationLayout;
    private TextView mTvAnswerTime;
    private TextView mTvTabAnswerMode;
    private TextView mTvTabReadMode;
    private View mVTabBottomLineAnswerMode;
    private View mVTabBottomLineReadMode;
    private String mPid = "";
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    private int mTimeState = 0;
    private String mTimeStr = null;
    int mTmIndex = 0;

    /**
     * Fills the analysis panel for one question from `data` and wires previous/next to step
     * through mSubjectList by mTmIndex. Required keys are num, tigan, usererrorrate, tag, daan,
     * collect and id. If one is missing, the JSONException stops the method at that point, and the
     * views changed before it keep their new state.
     */
    public void openTmAna462(JSONObject data) {
        try {
            String rightLetter = "";
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_tm_ana_tigan_462))
                    .setText(data.getInt("num") + "." + data.getString("tigan"));
            // These views are reused for every question, so the translation line has to be hidden
            // explicitly. Otherwise the previous question's text would stay on screen.
            if (!data.isNull("tiganfy")) {
                TextView tvTiganFy = (TextView) findViewById(R.id.tv_tm_ana_tigan_fy_462);
                tvTiganFy.setText(data.getString("tiganfy"));
                tvTiganFy.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_tm_ana_tigan_fy_462).setVisibility(View.GONE);
            }

            String errorRate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(errorRate + "%");

            String tmtype = data.getString("tag");
            TextView tvTag = (TextView) findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            // The isNull test covers a JSON null tag, which getString would turn into the text
            // "null". Both an empty tag and a null tag hide the label.
            if (!tmtype.equals("") && !data.isNull("tag")) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tmtype is captured per call. Each call replaces the listener, so the
                        // label always opens the question currently shown.
                        Intent intent = new Intent(ExamActivity.this, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", mPid);
                        startActivity(intent);
                    }
                });
            } else {
                tvTag.setVisibility(View.GONE);
            }

            JSONObject answer = data.getJSONObject("daan");
            int rightNum = answer.getInt("zhengque");
            TextView tvRightOption = (TextView) findViewById(R.id.tv_right_option);
            // zhengque is 1-based, while the xx array and num2CharNewType take a 0-based index.
            // For example, zhengque 3 gives rightIndex 2.
            int rightIndex = rightNum - 1;
            tvRightOption.setText("\u6b63\u786e\u7b54\u6848\uff1a" + num2CharNewType(rightIndex));
            ((TextView) findViewById(R.id.tv_right_content))
                    .setText(Html.fromHtml(data.isNull("jtjq") ? "" : data.getString("jtjq")));

            int userAnswer;
            // user_answer arrives as a string and must hold a decimal integer. A missing or null
            // value is treated as unanswered (-1).
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            } else {
                userAnswer = -1;
            }
            answer.getJSONArray("xx").getJSONObject(rightIndex).getString("subject");

            // user answers are 0-based, the right answer is 1-based
            int userNum = userAnswer + 1;
            // For example, user_answer "2" gives userNum 3, which maps to "C". Numbers outside
            // 1..12, including the unanswered case, give an empty letter.
            String userLetter = userNum == 1 ? "A"
                    : userNum == 2 ? "B"
                    : userNum == 3 ? "C"
                    : userNum == 4 ? "D"
                    : userNum == 5 ? "E"
                    : userNum == 6 ? "F"
                    : userNum == 7 ? "G"
                    : userNum == 8 ? "H" : userNum == 9 ? "I" : userNum == 10 ? "J" : userNum == 11 ? "K" : userNum == 12 ? "L" : "";
            // Same mapping as userLetter, applied to the 1-based right answer. A rightNum outside
            // 1..12 leaves rightLetter empty.
            if (rightNum == 1) {
                rightLetter = "A";
            } else if (rightNum == 2) {
                rightLetter = "B";
            } else if (rightNum == 3) {
                rightLetter = "C";
            } else if (rightNum == 4) {
                rightLetter = "D";
            } else if (rightNum == 5) {
                rightLetter = "E";
            } else if (rightNum == 6) {
                rightLetter = "F";
            } else if (rightNum == 7) {
                rightLetter = "G";
            } else if (rightNum == 8) {
                rightLetter = "H";
            } else if (rightNum == 9) {
                rightLetter = "I";
            } else if (rightNum == 10) {
                rightLetter = "J";
            } else if (rightNum == 11) {
                rightLetter = "K";
            } else if (rightNum == 12) {
                rightLetter = "L";
            }

            // When there is no answer, only the "mine" row is hidden. The block below still shows
            // the right answer.
            if (userAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = (TextView) findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);
                tvMineAnswer.setText(userLetter);
                tvRightAnswer.setText(rightLetter);
                // The green background is set only on a match. The next block paints the same view
                // red in every other case, so a background left over from an earlier question is
                // always overwritten.
                if (userNum == rightNum) {
                    tvMineAnswer.setBackgroundResource(R.drawable.round_green);
                }
            }
            if (userAnswer == -1 || userNum != rightNum) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_mine_answer)).setBackgroundResource(R.drawable.round_red);
                ((TextView) findViewById(R.id.tv_right_answer)).setText(rightLetter);
            }

            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana_462);
            // In collect, 2 marks the question as collected. Any other value shows the inactive
            // icon.
            if (data.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            // The listener is replaced on each call and captures this question's id and data. A
            // tap always toggles the question now shown.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", params, result -> {
                        try {
                            if (result.getInt("success") == 1) {
                                int collect = result.getJSONObject("data").getInt("collect");
                                // The new state is written back into `data`. When `data` is the
                                // object held in mSubjectList, returning to this question shows
                                // the updated icon.
                                data.put("collect", collect);
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamActivity.this, result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            TextView btnPre = (TextView) findViewById(R.id.btn_pre_subject_new_type_ana);
            TextView btnNext = (TextView) findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // Grey marks the button that has no further question in its direction. With a single
            // question, both buttons are grey.
            if (mTmIndex == 0) {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }
            // openTmAna462 re-runs the styling above for the new index. The colours set inside
            // these listeners are therefore redone right after.
            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check makes a tap on a grey end button do nothing, since mTmIndex
                    // never leaves 0..size-1.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));
                        openTmAna462(mSubjectList.get(mTmIndex));
                    }
                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));
                        openTmAna462(mSubjectList.get(mTmIndex));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of "ci" entries into mListPointWord. Page 1 clears the list first, so
     * resetting pointWordPage to 1 refreshes the list instead of appending.
     */
    private void getPointWords() {
        Map<String, String> params = new HashMap<>();

        params.put("id", String.valueOf(mPid));
        params.put("type", "ci");
        params.put("page", String.valueOf(pointWordPage));

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    if (pointWordPage == 1){
                        mListPointWord.clear();
                    }

                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i=0; i<array.length(); i++){
                        list.add(array.getJSONObject(i));
                    }
                    mListPointWord.addAll(list);
                    pointWordAdapter.notifyDataSetChanged();
                    // The page advances only on success, so a failed request retries the same
                    // page. An empty page still advances it.
                    pointWordPage ++;
                } else {
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads one page of "ju" entries. Unlike getPointWords, nothing is cleared here, so every
     * successful call appends to mListPointSentence.
     */
    private void getPointSentence() {
        Map<String, String> params = new HashMap<>();

        params.put("id", String.valueOf(mPid));
        params.put("type", "ju");
        params.put("page", String.valueOf(pointWordPage));

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i=0; i<array.length(); i++){
                        list.add(array.getJSONObject(i));
                    }
                    mListPointSentence.addAll(list);
                    mPointSentenceAdapter.notifyDataSetChanged();
                    pointWordPage ++;
                } else {
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stops the running timer and saves the elapsed text per paper under "time_" + mPid. The
     * button row then offers only restart.
     */
    private void stopTime(){
        mTimeState = 0;
        mImgPauseStart.setImageResource(R.drawable.icon_start);
        // A cancelled java.util.Timer cannot schedule new tasks. Setting the field to null lets a
        // later start create a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        StorageUtil.put(this, "time_" + mPid, mTimeStr);
        mBtnRestart.setVisibility(View.VISIBLE);
        mBtnStop.setVisibility(View.GONE);
        mBtnPauseOrStart.setVisibility(View.GONE);
    }

    /**
     * Switches to read mode: styles the tabs, hides every right-hand panel except the read-mode
     * one, and reloads data with getData().
     */
    private void switchTabReadMode() {
        mChapterMode = 1;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));

        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mLayoutBottomReadMode.setVisibility(View.VISIBLE);
        mLayoutBottomAnswerMode.setVisibility(View.GONE);

        mBtnAddLine.setVisibility(View.GONE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.GONE);

        closeAllRightLayout();
        mLayoutReadModeRight.setVisibility(View.VISIBLE);
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);

        // Only chapter type 9 shows the option strip in read mode. Answer mode always hides it.
        if (mChapterType == 9){
            mLayoutNewTypes1Options.setVisibility(View.VISIBLE);
        } else {
            mLayoutNewTypes1Options.setVisibility(View.GONE);
        }
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);

        for (TextSelectView tv : mSelectViews) {
            tv.setCollectWordShow();
        }

        // A time of "00:00:00", or no saved time, leaves the answer-time bar hidden. Otherwise the
        // bar is shown with the last recorded time.
        if (mTimeStr != null && !mTimeStr.equals("00:00:00")) {
            mTvAnswerTime.setText(mTimeStr);
            mLayoutAnswerTime.setVisibility(View.VISIBLE);
        }
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    /**
     * Switches to answer mode and shows the right-hand panel for mChapterType. Types 1 and 2 use
     * the shared answer panel, 9 picks by mChapterSubType, 4 picks by mEnglishTypeNum, 6 uses the
     * 462 panel and 7 the 461 panel. Any other type leaves layout_right_subject hidden.
     */
    private void switchTabAnswerMode() {
        mChapterMode = 2;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT);
        mTvTabReadMode.setTextColor(Color.parseColor("#8C9095"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#272625"));

        mVTabBottomLineReadMode.setVisibility(View.GONE);
        mVTabBottomLineAnswerMode.setVisibility(View.VISIBLE);
        mLayoutBottomReadMode.setVisibility(View.GONE);
        mLayoutBottomAnswerMode.setVisibility(View.VISIBLE);

        mBtnAddLine.setVisibility(View.VISIBLE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.VISIBLE);

        closeAllRightLayout();
        // The shared answer panel and the container start hidden here. Only the type branches
        // below make them visible again.
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutTab.setVisibility(View.VISIBLE);
        mLayoutDrawBoardOper.setVisibility(View.GONE);

        mLayoutAnswerModeRight462.setVisibility(View.GONE);

        if (mChapterType == 1 || mChapterType == 2) {
            mLayoutAnswerModeRight.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);

        } else if (mChapterType == 9) {

            // Subtypes 6 and 5 have their own panels. Every other subtype of type 9 uses the first
            // new-type panel. Each branch starts at question index 0.
            if (mChapterSubType == 6) {
                mLayoutSubjectNewTypeRight6.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData6(0);
            } else if (mChapterSubType == 5){
                mLayoutSubjectNewTypeRight5.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData5(0);
            }else {
                mLayoutSubjectNewTypeRight1.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData(0);
            }
        } else if (mChapterType == 4) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            // An mEnglishTypeNum of 1 selects the multi-part translate panel. Any other value uses
            // the single one.
            if (mEnglishTypeNum == 1) {
                mLayoutSubjectTranslate.setVisibility(View.VISIBLE);
                setSubjectDataTranslate();
            } else {
                mLayoutSubjectTranslateSingle.setVisibility(View.VISIBLE);
                setSubjectDataTranslateSingle();
            }
        } else if (mChapterType == 6) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            mLayoutAnswerModeRight462.setVisibility(View.VISIBLE);

        } else if (mChapterType == 7) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            mLayoutSubject461.setVisibility(View.VISIBLE);
            setNewTypeSubjectData461(0);
        }

        mLayoutNewTypes1Options.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.icon_translate).setVisibility(View.GONE);
        for (TextSelectView tv : mSelectViews) {
            tv.setMarkWordShow();
        }

        mLayoutAnswerTime.setVisibility(View.GONE);
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    /**
     * Read-mode variant for writing-style chapters. Unlike switchTabReadMode, it keeps the
     * add-line button and time bar visible and shows a subject panel instead of the read-mode
     * panel.
     */
    private void switchTabReadModeWriting() {
        mChapterMode = 1;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));

        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mLayoutBottomReadMode.setVisibility(View.VISIBLE);
        mLayoutBottomAnswerMode.setVisibility(View.GONE);

        mBtnAddLine.setVisibility(View.VISIBLE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.VISIBLE);

        closeAllRightLayout();
        mLayoutReadModeRight.setVisibility(View.GONE);

        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutNewTypes1Options.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.icon_translate).setVisibility(View.GONE);

        // Chapter type 3 is the writing panel. Every other type reaching this method gets the C2e
        // panel.
        if (mChapterType == 3) {
            mLayoutSubjectWriting.setVisibility(View.VISIBLE);
            setSubjectDataWriting();
        } else {
            mLayoutSubjectC2e.setVisibility(View.VISIBLE);
            setSubjectDataC2e();
        }
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    /**
     * The first request uses page 1, which makes getPointWords clear its list.
     */
    private int pointWordPage = 1;
    private PointWordAdapter pointWordAdapter;
    private PointSentenceAdapter mPointSentenceAdapter;
    private List<JSONObject> mListPointWord = new ArrayList<>();
    private List<JSONObject> mListPointSentence = new ArrayList<>();

}
