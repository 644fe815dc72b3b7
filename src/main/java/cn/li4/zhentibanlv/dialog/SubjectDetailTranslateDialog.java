/*
 * Shows a list of question items, each a JSONObject, in a dialog pinned to the bottom of the
 * screen that leaves the activity behind it touchable, and lets the user step through them.
 * Callers must call setData, and optionally setIndex, before the dialog is first shown, because
 * onCreate renders mData.get(index) at once. openTmAnaNewType1 fills the first tab's views and
 * binds the collect button for the current item. The second tab is gated by CommentAppUtil.isVip1
 * and shows the analysis layout and the draggable video button. The prev and next buttons move
 * index, re-render the item, re-run the second tab when it is open and report the new index to the
 * hosting ExamPhoneActivity.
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

public class SubjectDetailTranslateDialog extends Dialog {

    private Context mContext;

    /**
     * Items the dialog pages through; index selects the current one, and the prev and next
     * handlers keep it within 0..size-1.
     */
    private List<JSONObject> mData;
    private String mPid;
    private int index = 0;

    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private View mView1;
    private View mView2;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mBtnPre;
    private TextView mBtnNext;

    public void setData(List<JSONObject> data, String pid) {
        this.mData = data;
        this.mPid = pid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SubjectDetailTranslateDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not focusable, so key input and focus stay with the activity window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim of 0 leaves the activity behind at full brightness.
        getWindow().setDimAmount(0);

        setContentView(R.layout.dialog_subject_detail_translate);

        changeDialogStyle();
        initView();

        // Needs setData first: if mData is unset or index is out of range, this throws while the
        // dialog is being created.
        openTmAnaNewType1(mData.get(index));
    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Full width and content height, anchored at the bottom of the screen.
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
    }

    private void initView() {
        ScrollView scrollView = findViewById(R.id.scroll_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        //视频按钮
        DragFloatActionButton dragBtnVideo = (DragFloatActionButton) findViewById(R.id.drag_btn_video);

        // First tab: the selected label gets bold 18sp dark text and the other gets regular 15sp
        // grey. It shows the subject layout and hides the video button.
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
                dragBtnVideo.setVisibility(View.GONE);
            }
        });

        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断 vip等级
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

                // interurl is read from the current item each time this tab opens, so a
                // performClick after prev or next picks up the new item's URL. An empty or
                // JSON-null value hides the video button.
                try{
                    if(mData.get(index).isNull("interurl") || mData.get(index).getString("interurl").equals("")){
                        interurl = null;
                        findViewById(R.id.drag_btn_video).setVisibility(View.GONE);
                    }else{
                        try {
                            interurl = mData.get(index).getString("interurl");
                            dragBtnVideo.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        // Initial styling follows the index passed in: a button is grey at its end of the list and
        // black otherwise. With a single item, both buttons start grey.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }

        if (index == (mData.size() - 1)) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }
        // mContext must be an ExamPhoneActivity, because both navigation handlers cast it to
        // report the new index.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps index from going below 0, so clicking the grey button at index 0
                // does nothing.
                if (index > 0) {
                    index -= 1;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    // After stepping back there is always a next item, so next turns black.
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    openTmAnaNewType1(mData.get(index));
                    // Re-running the second tab's listener refreshes the video button for the new
                    // item, and it goes through the VIP check again.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    //改变主页tab的选中值
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 3 items starting at 0: the first click gives index 1 with both
                // buttons black. The second click gives 2, which equals size-1, so next turns
                // grey. A third click fails the guard.
                if (index < mData.size() - 1) {
                    index += 1;

                    if (index == (mData.size() - 1)) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    openTmAnaNewType1(mData.get(index));
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });

        // 拦截点击，避免穿透
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Video URL of the current item, set only by the second tab's listener; it is null when the
     * item has none.
     */
    String interurl = null;
    /**
     * Fills the views for one item from its JSON fields and rebinds the collect button to that
     * item. getString and getInt throw on missing keys; the exception is logged, and views after
     * the failing field keep what the previous item set.
     */
    public void openTmAnaNewType1(JSONObject data) {
        try {
            // 题目翻译
            ((TextView) findViewById(R.id.tv_tigan)).setText(data.getInt("num")+"题翻译");

            String tigan = data.getString("tigan");
            ((TextView) findViewById(R.id.tv_tm_ana_real_tigan)).setText(tigan);

            String zhengque = data.getString("zhengque");
            ((TextView) findViewById(R.id.tv_tm_ana_translate)).setText(zhengque);

            String ndz = data.getString("ndz");
            // An empty ndz hides its row. Otherwise ndz is parsed as a fraction and shown as a
            // percentage with two decimals, so "0.25" gives 25.00%.
            if(ndz.equals("")){
                findViewById(R.id.layout_ndz).setVisibility(View.GONE);
            }else{
                findViewById(R.id.layout_ndz).setVisibility(View.VISIBLE);
                double ndzValue = Double.valueOf(ndz);
                ((TextView) findViewById(R.id.tv_tm_err_num)).setText(String.format("%.2f", ndzValue*100) + "%");
            }

            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(data.getString("jiexi")));

            //收藏
            ImageView  btnCollect= findViewById(R.id.img_collect);
            // A collect value of 2 selects the active icon; any other value selects the plain one.
            int isCollect = data.getInt("collect");
            if (isCollect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            // The new listener replaces the previous item's one and captures this item's id, so
            // the button acts on the item opened last.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));//题目ID
                    param.put("types", "1");

                    // Requires mContext to be an Activity. On success, the returned collect value
                    // sets the icon and is written back into data, the same object held in mData,
                    // so revisiting this item shows the updated state. Otherwise the server's msg
                    // is shown as a toast.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", param, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int isCollect1 = response.getJSONObject("data").getInt("collect");
                                if (isCollect1 == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                data.put("collect", isCollect1);
                            } else {
                                ToastUtil.toast((Activity) mContext, response.getString("msg"));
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
