/*
 * Shows a bottom-anchored, non-modal dialog over an ExamPhoneActivity that steps through a list of
 * JSON question records one at a time. It has a question tab and a VIP-gated analysis tab. Callers
 * must call setData, and optionally setIndex, before the dialog is shown, because onCreate renders
 * mData.get(index) at once. The previous and next buttons move the shared index, re-render through
 * openTmAnaNewType1, reapply the analysis tab if it was open, and report the new index back to the
 * activity. The collect toggle posts to the server and writes the returned state back into the
 * same record.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.DragFloatActionButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailNt5Dialog extends Dialog {

    private TextView mBtnPre;
    private TextView mBtnNext;
    /**
     * Position in mData of the record on screen. The navigation listeners keep it within
     * 0..mData.size()-1, but setIndex stores any value unchecked.
     */
    private int index = 0;
    /**
     * Holds the current record's interurl while the analysis tab shows the video button, and null
     * otherwise.
     */
    String interurl = null;
    private List<JSONObject> mData;

    private LinearLayout mLayoutTab1;

    private LinearLayout mLayoutTab2;

    private TextView mTvTab1;

    private TextView mTvTab2;

    private View mView1;

    private View mView2;

    private LinearLayout layoutSubjectAna;

    private RelativeLayout layoutSubject;

    private String mPid;
    /**
     * Cast to ExamPhoneActivity and Activity in the listeners, so the dialog must be constructed
     * with such an activity or those clicks throw ClassCastException.
     */
    private Context mContext;

    public SubjectDetailNt5Dialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * 设置这个弹出dialog的数据
     *
     * @param data
     * @param isShowFy
     * @param pid
     */
    public void setData(List<JSONObject> data, boolean isShowFy, String pid) {
        // The list is kept by reference, so collect values that the toggle writes into a record
        // land in the caller's objects too.
        mData = data;
        mPid = pid;
    }

    /**
     * 设置应该显示第几条解析
     */
    public void setIndex(int index) {
        // Read once by onCreate to pick the first record and by initView to shade the buttons. An
        // out-of-range value makes mData.get throw in onCreate.
        this.index = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which Android enforces by throwing
        // otherwise.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE the window takes no input focus, so key events go to the
        // activity behind.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_subject_detail_nt1);
        changeDialogStyle();
        initView();
        // Runs after initView so every view and listener exists before the first record is drawn.
        // A null mData fails here.
        openTmAnaNewType1(mData.get(index));
    }

    private void changeDialogStyle() {
        Window win = this.getWindow();
        // With no window or attributes the dialog keeps its theme's default size and position.
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        if (lp == null) {
            return;
        }
        // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
        // window reach the activity behind.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Full width, height fitted to content, pinned to the screen bottom.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
    }

    private void initView() {
        ScrollView view = findViewById(R.id.scroll_view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        // Captured by both tab listeners. Tab 1 always hides it, and tab 2 shows it only for
        // records with a video URL.
        DragFloatActionButton dragFloatActionButton=findViewById(R.id.drag_btn_video);
        // Selecting tab 1 makes its label bold, 18sp and dark, dims tab 2 to 15sp grey, swaps the
        // underline views, and shows the question block instead of the analysis.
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
                layoutSubject.setVisibility(View.VISIBLE);
                layoutSubjectAna.setVisibility(View.GONE);
                dragFloatActionButton.setVisibility(View.GONE);

            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-VIP users get no response at all, and the tab state stays as it was. The
                // gate also applies when navigation re-clicks this tab.
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);

                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);

                mView2.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);
                layoutSubject.setVisibility(View.GONE);
                layoutSubjectAna.setVisibility(View.VISIBLE);
                
                try {
                    // The video button appears only when interurl is present, not JSON null and
                    // not an empty string. A JSONException is rethrown unchecked.
                    if (!mData.get(index).isNull("interurl")&&!mData.get(index).getString("interurl").equals("")) {
                        try {
                            interurl = mData.get(index).getString("interurl");
                            dragFloatActionButton.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }else {  interurl = null;   findViewById(R.id.drag_btn_video).setVisibility(View.GONE);}
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);
        // Initial shading marks the ends. With 3 records and index 2, previous is black and next
        // is grey. With a single record both are grey.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }

        if (index == mData.size() - 1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: at index 1 a tap moves to 0 and greys previous. Next always turns
                // black, since moving back leaves at least one later record.
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    openTmAnaNewType1(mData.get(index));
                    // Re-clicking tab 2 refreshes the video button for the new record. After that
                    // the activity is told the new index so its own selection follows.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    //重置
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the previous button. Stepping from size-2 to size-1 greys next, and
                // previous turns black.
                if (index < mData.size() - 1) {
                    index++;
                    if (index == mData.size() - 1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    openTmAnaNewType1(mData.get(index));
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    //重置
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }

            }
        });
        // The empty listener makes the content container clickable, so taps on its blank areas are
        // consumed there and do not pass to parent views.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The activity's resetTvColor runs before dismiss, so the activity restores its
        // highlighted text when the dialog closes.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ExamPhoneActivity)mContext).resetTvColor();
                dismiss();
            }
        });
    }

    //新题型的显示解析
    public void openTmAnaNewType1(JSONObject data) {
        // A JSONException from a missing key stops filling at that point, leaving later views with
        // the previous record's values. It is only printed.
        try {
            TextView tvTigan = findViewById(R.id.tv_tigan);
            // Example: num 5 gives "5题 答案选项".
            tvTigan.setText(data.getInt("num") + "题 答案选项");
            String tiGan = data.getString("tigan");
            TextView tvTiganDetail = findViewById(R.id.tv_tm_ana_real_tigan);
            tvTiganDetail.setText(tiGan);
            // -1 marks a record with no stored answer.
            int userAnswer = -1;
            if (!data.isNull("user_answer")) {
                // A non-numeric user_answer throws NumberFormatException, which the JSONException
                // handler does not catch.
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            // user_answer 从0开始，zhengque 从1开始
            int rightAnswer = data.getJSONObject("daan").getInt("zhengque");
            // Maps answers 1..8 to letters A..H, and anything else becomes an empty string.
            // Example: user_answer "2" becomes 3, giving "C". zhengque 3 also gives "C", so the
            // answer counts as correct.
            int mUserAnswerL = userAnswer + 1;
            String mUserAnswerText = mUserAnswerL == 1 ? "A" : mUserAnswerL == 2 ? "B" : mUserAnswerL == 3 ? "C" : mUserAnswerL == 4 ? "D" : mUserAnswerL == 5 ? "E" : mUserAnswerL == 6 ? "F" : mUserAnswerL == 7 ? "G" : mUserAnswerL == 8 ? "H" : "";

            String mRightAnswerText = rightAnswer == 1 ? "A" : rightAnswer == 2 ? "B" : rightAnswer == 3 ? "C" : rightAnswer == 4 ? "D" : rightAnswer == 5 ? "E" : rightAnswer == 6 ? "F" : rightAnswer == 7 ? "G" : rightAnswer == 8 ? "H" : "";

            // Unanswered records hide the user's row, and the check below then shows the
            // right-answer row.
            if (userAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_right_answer)).setText(mRightAnswerText);
            } else {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMyAnswer = findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvMyAnswer.setText(mUserAnswerText);
                tvRightAnswer.setText(mRightAnswerText);
                // Green marks a correct answer and red a wrong one, compared on the 1-based value.
                if (userAnswer + 1 == rightAnswer) {
                    tvMyAnswer.setBackgroundResource(R.drawable.round_green);
                } else {
                    tvMyAnswer.setBackgroundResource(R.drawable.round_red);
                }
            }

            // The right-answer row shows only when the question is unanswered or answered wrongly.
            // Example: user_answer "0" with zhengque 2 gives A against B, so the row shows.
            if (userAnswer == -1 || userAnswer + 1 != rightAnswer) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
            }
            TextView tvOptionWateDetail = findViewById(R.id.tv_tm_ana_right_option);
            // This view path always hides the option detail and translation views.
            tvOptionWateDetail.setVisibility(View.GONE);
            TextView tvOptionFy = findViewById(R.id.tv_tm_ana_option_fy);
            tvOptionFy.setVisibility(View.GONE);
            // Shown as given with "%" added, so "37" reads "37%".
            String errorTilv = data.getString("usererrorrate");
            TextView tvErrorTilv = findViewById(R.id.tv_tm_err_num);
            tvErrorTilv.setText(errorTilv + "%");
            // The tag view ends hidden when the key is missing, JSON null or an empty string. The
            // second check is the one that decides visibility.
            String tag = data.isNull("tag") ? "" : data.getString("tag");
            TextView tvShareTag = findViewById(R.id.tv_tm_tag);
            if (data.isNull("tag")) {
                tvShareTag.setVisibility(View.GONE);
            } else {
                tvShareTag.setVisibility(View.VISIBLE);
                tvShareTag.setText(tag);
            }
            if (tag.equals("")) {
                tvShareTag.setVisibility(View.GONE);
            } else {
                tvShareTag.setVisibility(View.VISIBLE);
            }
            TextView tvWjx = findViewById(R.id.tv_right_content);
            String jtjq = data.getString("jtjq");
            // jtjq is rendered as HTML markup, not plain text.
            tvWjx.setText(Html.fromHtml(jtjq));
            // 显示收藏
            ImageView btnCollect = findViewById(R.id.img_collect);
            // A collect value of 2 means collected, and any other value shows the inactive icon.
            if (data.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            // Each render replaces the icon's listener, so a tap always targets the record now
            // shown.
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    // The request sends the record id with types "1". The icon follows the
                    // server's returned collect value, not a local flip.
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, res -> {
                        try {
                            // On success the icon and the record's collect field are updated.
                            // Otherwise the server's msg is shown as a toast, and parse errors in
                            // the callback are only printed.
                            if (res.getInt("success") == 1) {
                                JSONObject resData = res.getJSONObject("data");
                                int collect = resData.getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Writing into data updates the element held in mData, so
                                // navigating away and back shows the new state.
                                data.put("collect", collect);
                            } else {
                                ToastUtil.toast((Activity) mContext, res.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
