/*
 * Shows a bottom-anchored, non-modal dialog that walks through a list of question JSON objects,
 * one at a time, from the index chosen by the caller. onCreate loads the content view, then calls
 * initView to wire tabs and navigation, then calls onChangeData and openTmAna to fill the views
 * for mData.get(index). Prev and next buttons move the shared index, redraw both panes and report
 * the new index back to the hosting ExamPhoneActivity. The second tab swaps the option list for
 * the explanation pane and shows a floating video button when the current item has an interurl.
 * The collect icon posts a toggle request and writes the returned state back into the item.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetail461Dialog extends Dialog {
    /**
     * Used for VIP checks, toasts and network calls, and cast to ExamPhoneActivity by prev/next
     * and to Activity by the collect request, so the dialog must be built from that activity.
     */
    private Context mContext;

    private TextView mTvTab1;
    private TextView mTvTab2;

    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;

    private View mView1;
    private View mView2;

    private TextView mBtnPre;
    private TextView mBtnNext;
    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;
    private LinearLayout layoutOptions;

    /**
     * Position in mData of the item on screen; shared by onCreate, initView's button styling and
     * the prev/next listeners, which keep it within 0..mData.size()-1.
     */
    private int index = 0;
    /**
     * Must be non-empty and set through setData before the dialog is shown, because onCreate calls
     * mData.get(index) directly.
     */
    private List<JSONObject> mData;
    private boolean isShowFy = false;
    private String mPid;

    public SubjectDetail461Dialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Stores the list and extra values by reference; call before show(), since onCreate reads
     * mData without a null check.
     */
    public void setData(List<JSONObject> data, boolean isShowFy,String pid) {
        mData = data;
        this.isShowFy = isShowFy;
        mPid = pid;
    }

    /**
     * Only affects the first render when called before show(); after onCreate, the navigation
     * listeners own index and initView's button styling is not rerun.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Fills the option pane for one item: fifteen option labels from daan.xx, the title, the error
     * rate and the colours of fifteen answer badges. All fifteen entries are read before any view
     * is touched, so an xx array with fewer than 15 elements throws JSONException first and the
     * views keep showing the previous item.
     */
    private void onChangeData(JSONObject data) {
        try {
            // The question number is only used in the title text.
            int num = data.getInt("num");
            JSONObject daan = data.getJSONObject("daan");
            // Each xx element must carry name and subject strings; a missing key throws and skips
            // every update below.
            JSONArray xx = daan.getJSONArray("xx");

            // Label is name, a dot, then subject, so name "A" with subject "apple" gives
            // "A.apple".
            JSONObject o0 = xx.getJSONObject(0);
            String n0 = o0.getString("name") + ".";
            String s0 = o0.getString("subject");
            String subject0 = n0 + s0;

            JSONObject o1 = xx.getJSONObject(1);
            String n1 = o1.getString("name") + ".";
            String s1 = o1.getString("subject");
            String subject1 = n1 + s1;

            JSONObject o2 = xx.getJSONObject(2);
            String n2 = o2.getString("name") + ".";
            String s2 = o2.getString("subject");
            String subject2 = n2 + s2;

            JSONObject o3 = xx.getJSONObject(3);
            String n3 = o3.getString("name") + ".";
            String s3 = o3.getString("subject");
            String subject3 = n3 + s3;


            JSONObject o4 = xx.getJSONObject(4);
            String n4 = o4.getString("name") + ".";
            String s4 = o4.getString("subject");
            String subject4 = n4 + s4;

            JSONObject o5 = xx.getJSONObject(5);
            String n5 = o5.getString("name") + ".";
            String s5 = o5.getString("subject");
            String subject5 = n5 + s5;

            JSONObject o6 = xx.getJSONObject(6);
            String n6 = o6.getString("name") + ".";
            String s6 = o6.getString("subject");
            String subject6 = n6 + s6;

            JSONObject o7 = xx.getJSONObject(7);
            String n7 = o7.getString("name") + ".";
            String s7 = o7.getString("subject");
            String subject7 = n7 + s7;

            JSONObject o8 = xx.getJSONObject(8);
            String n8 = o8.getString("name") + ".";
            String s8 = o8.getString("subject");
            String subject8 = n8 + s8;


            JSONObject o9 = xx.getJSONObject(9);
            String n9 = o9.getString("name") + ".";
            String s9 = o9.getString("subject");
            String subject9 = n9 + s9;

            JSONObject o10 = xx.getJSONObject(10);
            String n10 = o10.getString("name") + ".";
            String s10 = o10.getString("subject");
            String subject10 = n10 + s10;

            JSONObject o11 = xx.getJSONObject(11);
            String n11 = o11.getString("name") + ".";
            String s11 = o11.getString("subject");
            String subject11 = n11 + s11;

            JSONObject o12 = xx.getJSONObject(12);
            String n12 = o12.getString("name") + ".";
            String s12 = o12.getString("subject");
            String subject12= n12 + s12;

            JSONObject o13 = xx.getJSONObject(13);
            String n13 = o13.getString("name") + ".";
            String s13 = o13.getString("subject");
            String subject13 = n13 + s13;

            JSONObject o14 = xx.getJSONObject(14);
            String n14 = o14.getString("name") + ".";
            String s14 = o14.getString("subject");
            String subject14 = n14 + s14;

            // Views are looked up on every call rather than cached; the layout must define
            // tv_option_1 to tv_option_15 or setText fails with a NullPointerException.
            TextView mTitle = findViewById(R.id.tv_tigan);
            TextView option1 = findViewById(R.id.tv_option_1);
            TextView option2 = findViewById(R.id.tv_option_2);
            TextView option3 = findViewById(R.id.tv_option_3);
            TextView option4 = findViewById(R.id.tv_option_4);
            TextView option5 = findViewById(R.id.tv_option_5);
            TextView option6 = findViewById(R.id.tv_option_6);
            TextView option7 = findViewById(R.id.tv_option_7);
            TextView option8 = findViewById(R.id.tv_option_8);
            TextView option9 = findViewById(R.id.tv_option_9);
            TextView option10 = findViewById(R.id.tv_option_10);
            TextView option11 = findViewById(R.id.tv_option_11);
            TextView option12 = findViewById(R.id.tv_option_12);
            TextView option13 = findViewById(R.id.tv_option_13);
            TextView option14 = findViewById(R.id.tv_option_14);
            TextView option15 = findViewById(R.id.tv_option_15);

            // Option view k shows xx element k-1, so tv_option_1 gets element 0.
            option1.setText(subject0);
            option2.setText(subject1);
            option3.setText(subject2);
            option4.setText(subject3);
            option5.setText(subject4);
            option6.setText(subject5);
            option7.setText(subject6);
            option8.setText(subject7);
            option9.setText(subject8);
            option10.setText(subject9);
            option11.setText(subject10);
            option12.setText(subject11);
            option13.setText(subject12);
            option14.setText(subject13);
            option15.setText(subject14);

            // Title becomes the number followed by the fixed suffix, for example 7 gives "7.备选项".
            mTitle.setText(num + ".备选项");

            // zhengque is counted from 1: value 1 colours btn_option1 and 15 colours btn_option15.
            int final_keys = data.getJSONObject("daan").getInt("zhengque");
            // -1 means no answer recorded; it matches no branch below, so no badge turns red.
            int user_answer = -1;
            // isNull is true both for an absent key and for JSON null, so either case keeps -1.
            if (!data.isNull("user_answer")) {
                String str = data.getString("user_answer");
                // The stored answer is a string holding a number; Integer.valueOf throws
                // NumberFormatException on non-numeric text, which the JSONException catch below
                // does not handle.
                user_answer = Integer.valueOf(str);
            }


            TextView tm_btn1 = findViewById(R.id.btn_option1);
            TextView tm_btn2 = findViewById(R.id.btn_option2);
            TextView tm_btn3 = findViewById(R.id.btn_option3);
            TextView tm_btn4 = findViewById(R.id.btn_option4);
            TextView tm_btn5 = findViewById(R.id.btn_option5);
            TextView tm_btn6 = findViewById(R.id.btn_option6);
            TextView tm_btn7 = findViewById(R.id.btn_option7);
            TextView tm_btn8 = findViewById(R.id.btn_option8);
            TextView tm_btn9 = findViewById(R.id.btn_option9);
            TextView tm_btn10 = findViewById(R.id.btn_option10);
            TextView tm_btn11 = findViewById(R.id.btn_option11);
            TextView tm_btn12 = findViewById(R.id.btn_option12);
            TextView tm_btn13 = findViewById(R.id.btn_option13);
            TextView tm_btn14 = findViewById(R.id.btn_option14);
            TextView tm_btn15 = findViewById(R.id.btn_option15);

            // usererrorrate is shown as-is with a percent sign appended, for example "35" becomes
            // "35%".
            String mTxtErrNum = data.getString("usererrorrate");
            TextView tv_tm_err_num = findViewById(R.id.tv_tm_err_num);
            tv_tm_err_num.setText(mTxtErrNum+"%");

            /**
             * 选项
             */
            tm_btn1.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn2.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn3.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn4.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn5.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn6.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn7.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn8.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn9.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn10.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn11.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn12.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn13.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn14.setBackgroundResource(R.drawable.round_gray_big);
            tm_btn15.setBackgroundResource(R.drawable.round_gray_big);
            // Every badge was reset to gray just above, so nothing carries over from the item
            // shown before. user_answer is counted from 0 here: 0 marks btn_option1 and 14 marks
            // btn_option15.
            if (user_answer == 0) {
                tm_btn1.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 1) {
                tm_btn2.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 2) {
                tm_btn3.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 3) {
                tm_btn4.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 4) {
                tm_btn5.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 5) {
                tm_btn6.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 6) {
                tm_btn7.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 7) {
                tm_btn8.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 8) {
                tm_btn9.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 9) {
                tm_btn10.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 10) {
                tm_btn11.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 11) {
                tm_btn12.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 12) {
                tm_btn13.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 13) {
                tm_btn14.setBackgroundResource(R.drawable.round_red);
            } else if (user_answer == 14) {
                tm_btn15.setBackgroundResource(R.drawable.round_red);
            }

            // Green is applied after red, so when a badge is both the user's pick and the correct
            // one it ends green. Example: user_answer 2 reddens btn_option3, and zhengque 3 then
            // turns that same badge green.
            if (final_keys == 1) {
                tm_btn1.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 2) {
                tm_btn2.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 3) {
                tm_btn3.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 4) {
                tm_btn4.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 5) {
                tm_btn5.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 6) {
                tm_btn6.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 7) {
                tm_btn7.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 8) {
                tm_btn8.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 9) {
                tm_btn9.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 10) {
                tm_btn10.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 11) {
                tm_btn11.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 12) {
                tm_btn12.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 13) {
                tm_btn13.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 14) {
                tm_btn14.setBackgroundResource(R.drawable.round_green);
            } else if (final_keys == 15) {
                tm_btn15.setBackgroundResource(R.drawable.round_green);
            }

        } catch (JSONException e) {
            // On any JSON failure the method logs and returns; views already updated stay as they
            // are.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Set before setContentView; changeDialogStyle adds to it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Transparent window background lets the layout's own shape show, while the 0.5 dim still
        // darkens the activity behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        // Must come before changeDialogStyle and initView, which rely on the inflated layout and
        // window attributes.
        setContentView(R.layout.dialog_subject_detail_461);
        changeDialogStyle();
        // initView reads index and mData.size() to style the prev/next buttons, so setData and
        // setIndex have to be called first.
        initView();
        // Both panes are filled for the starting item even though only the option pane is visible
        // at first.
        onChangeData(mData.get(index));
        openTmAna(mData.get(index));
    }

    /**
     * Makes the window full width, as tall as its content and pinned to the bottom of the screen.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // WRAP_CONTENT height means the dialog grows with the layout rather than filling
                // the screen.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Holds the current item's video URL after the second tab is opened, or null when the item has
     * none.
     */
    String interurl = null;

    /**
     * Binds the views once and installs all listeners; the listeners read the index field when
     * they run, not when they are created.
     */
    private void initView() {
        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);

        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        layoutOptions = findViewById(R.id.layout_options);

        // Captured by the tab listeners, which show or hide it depending on the tab and the item's
        // interurl.
        DragFloatActionButton dragFloatActionButton = findViewById(R.id.drag_btn_video);

        // First tab: bold, larger title, shows the question and option layouts, hides the
        // explanation and always hides the video button.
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
                layoutOptions.setVisibility(View.VISIBLE);
                dragFloatActionButton.setVisibility(View.GONE);
            }
        });

        // Second tab: switches to the explanation pane and decides the video button from the item
        // at the current index.
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommentAppUtil.isVip1 returns false, the tap changes nothing and the first
                // tab stays active.
                if (!CommentAppUtil.isVip1(mContext)) return;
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
                layoutOptions.setVisibility(View.GONE);
                try {
                    // An absent key, JSON null or an empty string all hide the video button and
                    // clear interurl; any other value is passed to the button and shown.
                    if(mData.get(index).isNull("interurl")||mData.get(index).getString("interurl").equals("")){
                        interurl = null;
                        findViewById(R.id.drag_btn_video).setVisibility(View.GONE);
                    }else {
                        try {
                            interurl =  mData.get(index).getString("interurl");
                            dragFloatActionButton.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


            }
        });

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        // Initial styling marks the buttons at the ends of the list gray. Example: with 5 items
        // and index 4, prev is black and next is gray.
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }
        // With a single item, index 0 is both first and last, so both buttons start gray.
        if (index == mData.size() - 1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        // Moves back one item when possible. Prev turns gray on reaching 0, and next always turns
        // black because a later item now exists.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the tap does nothing, so the gray styling is only a visual cue, not a
                // disabled state.
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));

                    // Both panes are refreshed together so the options and the explanation always
                    // describe the same item.
                    onChangeData(mData.get(index));
                    openTmAna(mData.get(index));
                    // Re-running the second tab's click reloads interurl and the video button for
                    // the new item; on the first tab the video button stays hidden.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }
            }
        });

        // Mirror of prev: moves forward while index is below the last position, grays next on
        // reaching the end and turns prev black.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < mData.size() - 1) {
                    index++;
                    if (index == mData.size() - 1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    onChangeData(mData.get(index));
                    openTmAna(mData.get(index));
                    // Same refresh as in prev, so an open explanation tab keeps its video button
                    // in step with the new item.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }
            }
        });

        // Swallows taps on the dialog body
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Closes the dialog; index and the item states changed by collect taps remain in the
        // shared list.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Fills the explanation text and the collect icon for one item and binds the icon's click to
     * that item's id. Each call replaces the earlier click listener, so taps always act on the
     * item shown last.
     */
    private void openTmAna(JSONObject data) {
        try {
            TextView tvAna = findViewById(R.id.tv_right_content);
            // jiexi is treated as HTML, so tags in it become styled text rather than literal
            // characters.
            tvAna.setText(Html.fromHtml(data.getString("jiexi")));
            ImageView btnCollect = findViewById(R.id.img_collect);
            // collect value 2 shows the active icon; any other number shows the plain one.
            int collect = data.getInt("collect");
            if (collect == 2) {//已收藏
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {//未收藏
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            // Read once here and captured by the listener, so a later item's id cannot leak into
            // this request.
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    // Sends the id with types "1" as a form post to Wrong_words/add; the response
                    // callback does the icon update.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, response -> {
                        try {
                            int success = response.getInt("success");
                            // Only success 1 is trusted; the collect state in data comes from the
                            // server rather than being flipped locally.
                            if (success == 1) {
                                int reCollect = response.getJSONObject("data").getInt("collect");
                                if (reCollect == 2) {//已收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {//未收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Writes the new state into the same JSONObject held in mData, so
                                // moving away and back shows the updated icon.
                                data.put("collect", reCollect);
                            } else {
                                // Any other success value shows the server's msg text as a toast
                                // and leaves the icon unchanged.
                                ToastUtil.toast(mContext, response.getString("msg"));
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
