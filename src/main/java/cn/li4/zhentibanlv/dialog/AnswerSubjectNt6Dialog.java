/*
 * A bottom-anchored dialog that walks through a list of two-option subjects one at a time. It
 * posts answers and collect toggles to the server, and lets the user select words in the subject
 * text to copy, underline or un-underline, annotate, or report. setData (and optionally setIndex
 * and setMarkArr) must be called before show, because onCreate builds the views and then binds
 * mData at index through onChangeData. Selection events from the text view go to onSelectEvent,
 * which stores the words in mSelectWords and places the floating operation popup. The popup's
 * buttons then act on those stored words, and the host context is cast to ExamPhoneActivity to
 * reload data and look up marks.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subject dialog whose per-subject views are rebound in place by onChangeData rather than
 * recreated when paging.
 */
public class AnswerSubjectNt6Dialog extends Dialog {
    /**
     * The only TextSelectView here; it renders the subject text and is also the single entry of
     * viewList, at position 0.
     */
    private TextSelectView textSelectView2;
    private TextView mBtnPre,mBtnNext;
    private List<JSONObject> mData;
    /**
     * Position in mData of the subject on screen; prev/next change it, and the option listeners
     * read it at click time, so they always answer the current subject.
     */
    private  int index = 0;
    private Context mContext;
    private LinearLayout mPopOperationLayout;
    private View mTopTriangleView,mBottomTriangleView;
    /**
     * Words from the most recent selection event; each onSelectEvent replaces it, and the copy,
     * line, note and report buttons all read it.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    private LinearLayout mBtnAddLine;
    private String mPid;
    /**
     * Existing marks, each compared through its "tagtext" string against keys of the form
     * pid_pIndex_index_text_wordType.
     */
    private JSONArray mMarkJSONArray;
    /**
     * True when every selected word already has a mark; setAddLineState sets it and the add-line
     * click uses it to choose between deleting and adding marks.
     */
    private boolean mIsAllSame = false;
    /**
     * Views that get refreshed when another view reports a selection; onSelectEvent skips the one
     * whose position it is given.
     */
    private List<TextSelectView> viewList = new ArrayList<>();
    private int selectNum = 0;

    /**
     * The context is kept because it is later cast both to Activity, for requests, and to
     * ExamPhoneActivity, for host callbacks.
     */
    public AnswerSubjectNt6Dialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Must be set before any selection reaches setAddLineState, since isInMarkList iterates this
     * array directly.
     */
    public void setMarkArr(JSONArray markJSONArray) {
        mMarkJSONArray = markJSONArray;
    }
    /**
     * Linear scan with exact string equality against each entry's "tagtext"; it returns on the
     * first match, and an entry that is not an object or lacks the key is logged and skipped.
     */
    private boolean isInMarkList(String str) {
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.getString("tagtext").equals(str)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Decides whether the add-line button shows "underline" or "cancel underline" for the current
     * selection, and resizes it and the copy button to suit the label. With an empty selection the
     * loop never runs, isAllSame stays true, and the cancel state is shown.
     */
    private void setAddLineState() {
        String markstr = "";
        boolean isAllSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // Example: pid "88" and a word with pIndex 0, index 3, text "apple", wordType 10 give
            // "88_0_3_apple_10"; buildAddMarkParams builds the same key, so marks added there
            // match here.
            markstr = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            if (!isInMarkList(markstr)) {
                isAllSame = false;
            }
        }
        ImageView lineImg = findViewById(R.id.img_add_line);
        TextView textView =  findViewById(R.id.tv_add_line);
        LinearLayout mBtnCopy =  findViewById(R.id.btn_copy);

        // These casts require both buttons to sit directly inside a LinearLayout; the params are
        // mutated and then reapplied below so the new size and margins take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mBtnCopy.getLayoutParams();

        // The cancel label is longer, so the button widens to 50dp and both right margins shrink
        // from 30dp to 20dp.
        if (isAllSame) {
            lineImg.setImageResource(R.drawable.icon_cancle_line);
            textView.setText("取消划线");
            layoutParams.width = DensityUtil.dpToPx(mContext, 50);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 20), 0);
            layoutParams2.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 20), 0);
        } else {
            lineImg.setImageResource(R.drawable.icon_add_line);
            textView.setText("划线");
            layoutParams.width = DensityUtil.dpToPx(mContext, 30);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 30), 0);
            layoutParams2.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 30), 0);
        }
        mBtnAddLine.setLayoutParams(layoutParams);
        mBtnCopy.setLayoutParams(layoutParams2);
        // Cached so the add-line click does not have to recompute the state.
        mIsAllSame = isAllSame;
    }

    /**
     * Must come before show, because onCreate immediately reads mData.get(index); pid prefixes
     * every mark key and is sent as pzid.
     */
    public void setData(List<JSONObject> mData,String pid) {
        this.mData = mData;
        this.mPid = pid;
    }
    /**
     * Only the value used when the dialog is created affects the prev/next styling in initView;
     * changing it after show does not rebind the views.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Rebinds the number, option buttons, collect icon and text view for one subject; it runs at
     * creation and on every page change, and it replaces the click listeners each time.
     */
    public void onChangeData(JSONObject subject) {
        TextView no =  findViewById(R.id.tv_subject_no);
        try {
            // Example: num 7 is shown as "7.".
            no.setText(subject.getInt("num")+".");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView btnOption1 = findViewById(R.id.btn_option1);
        TextView btnOption2 = findViewById(R.id.btn_option2);
        // Both options are reset to gray first, so a previous subject's highlighted answer does
        // not carry over.
        btnOption1.setBackgroundResource(R.drawable.round_gray_big);
        btnOption2.setBackgroundResource(R.drawable.round_gray_big);
        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                btnOption2.setBackgroundResource(R.drawable.round_gray_big);
                // The first button sends option 0 and the second sends 1, the same zero-based
                // value later stored in user_answer.
                setAnswer(mData.get(index),0);
            }
        });
        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOption1.setBackgroundResource(R.drawable.round_gray_big);
                btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                setAnswer(mData.get(index),1);
            }
        });

        try {
            JSONObject optionObj = subject.getJSONObject("daan");
            int rightOption = optionObj.getInt("zhengque")-1;

            if (!subject.isNull("user_answer")) {  //有选答案的情况，选中上次答案
                // user_answer is stored zero-based as a string, so "0" maps to button 1 and "1" to
                // button 2; any other number leaves both gray.
                int answer = Integer.valueOf(subject.getString("user_answer"))+1;
                if (answer == 1) {
                    btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (answer == 2){
                    btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }

            }

            //收藏button
            ImageView btnCollect =  findViewById(R.id.img_collect);
            // collect value 2 shows the active icon; any other value shows the plain one.
            if (subject.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int tmid = subject.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> params = new HashMap<>();
                    params.put("id",String.valueOf(tmid));
                    params.put("types","1");
                    // Posts the subject id with types "1"; the response's data.collect drives the
                    // icon and is written back into subject, so revisiting this subject shows the
                    // new state.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, new OkHttpRequestUtil.NetCallBack() {
                        @Override
                        public void onRel(JSONObject o) {
                            try {
                                int resCode = o.getInt("success");
                                if (resCode == 1) {
                                    JSONObject data = o.getJSONObject("data");
                                    int isCollect = data.getInt("collect");
                                    if (isCollect == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);

                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                    }
                                    subject.put("collect",isCollect);
                                } else {
                                    String resMsg = o.getString("msg");
                                    ToastUtil.toast(mContext,resMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            LinearLayout contentLayout =  findViewById(R.id.layout_subjects);
            // Deferred until after layout, so getWidth returns the measured width instead of 0.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = contentLayout.getWidth();

                    int tmId = 0;
                    try {
                        tmId = subject.getInt("id");
                        String contsubjecttext = subject.getString("tigan");
                        // Keeps the text after the first full-width colon; with no colon, indexOf
                        // gives -1, +1 gives 0, and the whole string is kept.
                        contsubjecttext = contsubjecttext.substring(contsubjecttext.indexOf("：")+1);

                        // The host lays out the text into lines for the container width less 65dp;
                        // the returned line list and height then fill and size the view.
                        SelectTextParam param = ((ExamPhoneActivity) mContext).getWordLine(index,tmId,contsubjecttext, 10,width - DensityUtil.dpToPx(mContext,65), subject.getInt("num"),"T",true);
                        textSelectView2.setLinesData(param.lineList);
                        // The view takes the full container width and the computed height, so it
                        // fits the laid-out lines.
                        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width,param.height));
                        textSelectView2.setChapterMode(2);
                        textSelectView2.invalidate();
                        int finalTmId = tmId;
                        // Replaces the no-op listener installed in initView, so selection handling
                        // starts only once the text is laid out.
                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int selectMode, float left, float top, float bottom, float right, List<Word> list) {
                                // The final 0 is textSelectView2's position in viewList, so it is
                                // excluded from the refresh loop.
                                onSelectEvent(textSelectView2, selectMode, left, top, bottom, right, list,width, finalTmId,0);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog window never takes input focus, so key input stays with the activity behind
        // it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//将原本的背景设置成透明
        window.setDimAmount(0.5f);//用来调節Dialog周圍玻璃（灰暗）的程度 1为完全不透明
        setContentView(R.layout.dialog_answer_subject_nt6); //布局content设置在这个container里面
        changeDialogStyle(); //改变dialog的样式 位置在下面 宽度填充父窗
        initView();
        // Throws if setData was not called or index is outside mData.
        onChangeData(this.mData.get(index));

        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * Anchors the dialog to the bottom edge at full width, with its height wrapping the content.
     */
    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度为屏幕宽度
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);

            }
        }
    }

    /**
     * Caches the popup views, registers the text view at viewList position 0 with a placeholder
     * listener, and wires paging and closing. With a single subject at index 0, both paging
     * buttons start gray.
     */
    private void initView() {

        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        textSelectView2 =  findViewById(R.id.tv_option1);
        viewList.add(textSelectView2);
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int selectMode, float left, float top, float bottom, float right, List<Word> list) {
            }
        });
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext =  findViewById(R.id.btn_next_subject);
        // Gray means there is nowhere to go; the click handlers also check the bounds, so a gray
        // button does nothing.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }
        if (index == mData.size()-1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first subject this guard makes the click a no-op.
                if (index>0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    // The popup belongs to the selection on the previous subject, so it is hidden
                    // before rebinding; the activity is then told the new index.
                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the previous-button logic, bounded by the last index in mData.
                if (index<mData.size()-1) {
                    index++;
                    if (index == mData.size()-1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });
        View layout = findViewById(R.id.real_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //占位用，防止点到空白处关闭dialog
            }
        });
        // Closing only dismisses the dialog; selection and paging state stay in the fields.
        View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * left carries sentinels: -1 means no selection and hides the popup, -2 means a tap that opens
     * WordPhoneDialog for the first word, and any other value is the selection's bounds inside the
     * view. The index parameter is a position in viewList and shadows the subject index field.
     */
    private void onSelectEvent(View view,int selectMode, float left, float top, float bottom, float right, List<Word> list,int width,int tmId, int index) {
        //刷新其他view
        for (int k = 0; k < viewList.size(); k++) {
            if (k != index) {
                viewList.get(k).refresh();
            }
        }
        // Stored even for -1 and -2 events, so the buttons always act on the latest event's words.
        mSelectWords = list;
        if (left != -1 && left != -2) {  //有选中文字的情况
            mPopOperationLayout.setVisibility(View.VISIBLE);
            // Relies on mBtnAddLine, which is assigned during onCreate.
            setAddLineState();
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        // The -2 case already hid the popup above; list must hold at least one word here.
        if(left == -2) {   //点击事件
            WordPhoneDialog dialog = new WordPhoneDialog(mContext,textSelectView2);
            dialog.setWord(list.get(0),mPid,tmId,selectMode);
            dialog.show();
            return;
        }
        // Adding the view's top within its parent moves the selection bounds into the frame used
        // for the popup's margins.
        int textviewTopOffset = view.getTop();

        // Requires the popup to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int operateWidth = DensityUtil.dpToPx(mContext,236);
        int operateHeight = DensityUtil.dpToPx(mContext,70);
        layoutParams.width = operateWidth;
        // Clamps the popup inside width. Example at 3x density: width 1080, operateWidth 708 and
        // left 500 give 500+708 > 1080, so left1 = 372.
        int left1 = left + operateWidth > width ? width - operateWidth : (int) left;
        int top1;
        // If a 70dp popup above the selection would start above the top edge, it goes below the
        // selection's bottom with the upward triangle; otherwise it sits 60dp above the
        // selection's top with the downward triangle.
        if ((top + textviewTopOffset - operateHeight) < 0) {
            top1 = (int) (bottom) + textviewTopOffset;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            // The triangle is offset so it points at the selection start, with a 10dp minimum.
            // Continuing the example, 500-372 = 128 px exceeds 30 px, so the margin is 128; when
            // the popup was not shifted, the margin is 10dp.
            if ((int) left > left1){
                layoutParams1.setMargins((int) left-left1>DensityUtil.dpToPx(mContext,10) ? (int) left-left1 :DensityUtil.dpToPx(mContext,10),0,0,0);
            }  else {
                layoutParams1.setMargins(DensityUtil.dpToPx(mContext,10),0,0,0);
            }
            mTopTriangleView.setLayoutParams(layoutParams1);
        } else {
            top1 = (int) (top - DensityUtil.dpToPx(mContext,60)) + textviewTopOffset;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if ((int) left > left1){
                layoutParams1.setMargins((int) left-left1>DensityUtil.dpToPx(mContext,10) ? (int) left-left1 :DensityUtil.dpToPx(mContext,10),0,0,0);
            }  else {
                layoutParams1.setMargins(DensityUtil.dpToPx(mContext,10),0,0,0);
            }
            mBottomTriangleView.setLayoutParams(layoutParams1);
        }
        // left1 and top1 are applied as margins in the RelativeLayout, positioning the popup
        // absolutely.
        layoutParams.setMargins(left1, top1, 0, 0);
        mPopOperationLayout.setLayoutParams(layoutParams);
    }

    /**
     * Joins the selected words, each followed by a space, so "a" and "b" copy as "a b ". The popup
     * is hidden and the text view refreshed before copying, while mSelectWords still holds the
     * words.
     */
    private void initBtnCopyEvent() {
        View layout = findViewById(R.id.btn_copy);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String content = "";
                for (Word word :mSelectWords){
                    content = content + word.text +" ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(content);
            }
        });
    }

    private void initBtnAddLineEvent() {
        // Assigned here, not in initView, yet still within onCreate, before any selection can call
        // setAddLineState.
        mBtnAddLine =  findViewById(R.id.btn_add_line);
        mBtnAddLine.setVisibility(View.VISIBLE);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // Cancel path: each selected word's key is looked up through the host; words
                // without a mark id are skipped, and the rest are joined with a trailing comma,
                // e.g. "12,15,", before being passed to deleteNote.
                if (mIsAllSame){  //取消划线
                    String options = "";
                    for (int i = 0;i<mSelectWords.size();i++){
                        Word word = mSelectWords.get(i);
                        String str = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markid = ((ExamPhoneActivity)mContext).markId(str);
                        if (!TextUtils.isEmpty(markid)) {
                            options = options + markid +",";
                        }
                    }
                    ((ExamPhoneActivity)mContext).deleteNote(options,true);

                } else {
                    // Add path: on success the host reloads its data; on failure the server's msg
                    // is shown.
                    HashMap<String,String> params = buildAddMarkParams();
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", params, new OkHttpRequestUtil.NetCallBack() {
                        @Override
                        public void onRel(JSONObject o) {
                            try {
                                int resCode = o.getInt("success");
                                if (resCode == 1) {
                                    ((ExamPhoneActivity)mContext).getData();
                                } else {
                                    String resMsg = o.getString("msg");
                                    ToastUtil.toast(mContext,resMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Joins one key per selected word with "##^^##" between keys and none after the last, e.g.
     * "k1##^^##k2"; an empty selection gives an empty string. The request sends marktypes "1".
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagTexts = "";
        for (int j = 0;j<mSelectWords.size();j++) {
            Word word = mSelectWords.get(j);
            String markId = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagTexts = tagTexts + markId + (j== mSelectWords.size()-1 ? "" : "##^^##");
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("pzid",mPid);
        params.put("marktypes","1");
        params.put("tagtexts",tagTexts);
        return params;
    }

    /**
     * If the host finds an existing note for the same selection, that note is edited; otherwise a
     * new note dialog, titled from the selection, posts a marktype-4 note built by
     * buildAddNoteParams.
     */
    private void initBtnAddNoteEvent() {
        View btn = findViewById(R.id.btn_add_note);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject jsonObject = ((ExamPhoneActivity)mContext).isSameNoteDialog(mSelectWords);
                if (jsonObject != null) {
                    editNote(jsonObject,false);
                } else {
                    AddNoteDialog dialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords,dialog);
                    dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            HashMap<String,String> params = buildAddNoteParams(content);
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, new OkHttpRequestUtil.NetCallBack() {
                                @Override
                                public void onRel(JSONObject o) {
                                    try {
                                        int resCode = o.getInt("success");
                                        if (resCode == 1) {
                                            ((ExamPhoneActivity)mContext).getData();
                                        } else {
                                            String resMsg = o.getString("msg");
                                            ToastUtil.toast(mContext,resMsg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Prefills the dialog from the note's content, duan and tagtext, then posts modNote with the
     * note's id along with the same tagtext, duan and title, so only the content changes. If
     * reading a field fails, the dialog is still shown with what was set.
     */
    public void editNote(JSONObject jsonObject,boolean isOpenNoteDialog) {
        AddNoteDialog dialog1 = new AddNoteDialog(mContext);
        try {
            dialog1.setContent(jsonObject.getString("content"));
            dialog1.setMarkContent("引用：" +  jsonObject.getString("duan") + " ——" + CommentAppUtil.tagText(jsonObject.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog1.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {

                // A missing id, tagtext, duan or title in the note JSON lands in the catch below,
                // and no request is sent.
                try {
                    Map<String,String> params = new HashMap<>();
                    params.put("id", String.valueOf(jsonObject.getInt("id")));
                    params.put("pzid",mPid);
                    params.put("marktype","4");
                    params.put("tagtext",jsonObject.getString("tagtext"));
                    params.put("duan",jsonObject.getString("duan"));
                    params.put("content",content);
                    params.put("title",jsonObject.getString("title"));

                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, new OkHttpRequestUtil.NetCallBack() {
                        @Override
                        public void onRel(JSONObject o) {
                            try {
                                int resCode = o.getInt("success");
                                if (resCode == 1) {
                                    ((ExamPhoneActivity)mContext).getData();
                                } else {
                                    String resMsg = o.getString("msg");
                                    ToastUtil.toast(mContext,resMsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        dialog1.show();
    }

    /**
     * Builds note parameters from the selection, labelling word types 10 to 14 as tigan, A, B, C
     * and D and keeping any other type as its number. Example: pid "88" and a word with pIndex 0,
     * index 4, text "cat" and type 11 add "88_0_4_cat_A&,&"; every key, including the last, ends
     * with "&,&".
     */
    private HashMap<String, String> buildAddNoteParams(String noteContent) {
        //获取tagtext
        String tagTexts = "";
        int numeral = 1;
        int level = 1;
        for (int j = 0;j<mSelectWords.size();j++) {
            Word word = mSelectWords.get(j);
            // Paragraph and sentence come from the first word only; numeral is one-based, while
            // level is used as stored.
            if (j == 0) {
                numeral = word.pIndex+1;
                level = word.sentenceIndex;
            }
            String dep = String.valueOf(word.wordType);
            if (word.wordType == 10) {
                dep = "tigan";
            } else if (word.wordType == 11) {
                dep = "A";
            } else if (word.wordType == 12) {
                dep = "B";
            } else if (word.wordType == 13) {
                dep = "C";
            } else if (word.wordType == 14) {
                dep = "D";
            }
            String markId = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + dep;
            tagTexts +=  markId + "&,&";
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("pzid",mPid);
        params.put("marktype","4");
        params.put("tagtext",tagTexts);
        // A key ending in a label means the selection touches the subject text or an option, so
        // duan names the subject: "N题X选项" when option is set and tmNum is nonzero, "N题" when
        // option is null and tmNum is nonzero, and no duan when tmNum is 0.
        if (tagTexts.contains("_tigan&,&") || tagTexts.contains("_A&,&") || tagTexts.contains("_B&,&")|| tagTexts.contains("_C&,&") || tagTexts.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option == null || word.tmNum == 0) {
                if (word.tmNum != 0) {
                    params.put("duan", word.tmNum + "题");
                }
            }else {
                params.put("duan", word.tmNum + "题" + word.option+"选项");
            }
        } else {
            // Otherwise duan is paragraph and sentence, e.g. pIndex 2 and sentenceIndex 2 give
            // "3段2句". An empty selection also lands here, giving "1段1句".
            params.put("duan", numeral + "段" + level + "句");
        }
        params.put("content",noteContent);
        params.put("title","");
        return params;
    }

    /**
     * Sends the selected words, joined as for copy, through ReportErrDialog with reporttype "2"
     * and an empty word; the popup is hidden only after the report dialog is shown.
     */
    private void initBtnReportErr() {
        View view = findViewById(R.id.btn_report_err);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                for (Word word :mSelectWords){
                    content = content + word.text +" ";
                }
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word","");
                params.put("reporttype","2");
                params.put("userecontent",content);
                params.put("pid","12");
                params.put("year","2023");
                params.put("pz_id", mPid);
                dialog.setData(params);
                dialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * Only textSelectView2 is refreshed, since it is the only view registered in viewList.
     */
    private void allRefresh() {
        textSelectView2.refresh();
    }

    /**
     * selectNum is counted before the request and before this answer is stored, so it is the
     * number of subjects already answered before this click. Answering the last open subject
     * gives selectNum mData.size() - 1, and all are answered, so onSubjectComplete runs.
     * Re-answering when all are already answered does not run it. user_answer is
     * written only after the server reports success.
     */
    private void setAnswer(JSONObject question, int option) {
        try {
            // Recounted on every call, so the value reflects mData at this click and not any
            // earlier one.
            selectNum = 0;
            for (JSONObject jsonObject :mData){
                if (!jsonObject.isNull("user_answer")) {
                    selectNum++;
                }
            }
            Map<String,String> params = new HashMap<>();
            // pz_id comes from the subject's own pzid field, not from mPid.
            params.put("pz_id", String.valueOf(question.getInt("pzid")));
            params.put("xtm_id",String.valueOf(question.getInt("id")));
            params.put("option", String.valueOf(option));

            // CommentAppUtil adds its own entries to the same map before the request is sent.
            CommentAppUtil.autoWrongParams(params,mContext);

            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, new OkHttpRequestUtil.NetCallBack() {
                @Override
                public void onRel(JSONObject o) {
                    try {
                        int resCode = o.getInt("success");
                        if (resCode == 1) {
                            // Stored as a string, the form onChangeData parses to restore the
                            // highlighted option.
                            question.put("user_answer",String.valueOf(option));
                            boolean isAllChoose = true;
                            for (JSONObject jsonObject1 :mData) {
                                if (jsonObject1.isNull("user_answer")) {
                                    isAllChoose = false;
                                }
                            }
                            // Both tests must hold: every subject now has an answer, and exactly
                            // one was unanswered before this click.
                            if (isAllChoose == true && selectNum == mData.size() - 1) {
                                ((ExamPhoneActivity) mContext).onSubjectComplete();
                            }
                        } else {
                            String resMsg = o.getString("msg");
                            ToastUtil.toast(mContext,resMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
