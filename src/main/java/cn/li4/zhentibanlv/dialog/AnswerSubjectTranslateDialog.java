/*
 * Shows a bottom-anchored, non-modal dialog that pages through a list of translation questions
 * held as JSON objects, showing one at a time in a TranslateAnswerPhoneView. `setData` must run
 * before the dialog is first shown, because `onCreate` builds the views from `mData`. Navigation
 * saves the current answer, moves `index` and reports the new position to the hosting
 * ExamPhoneActivity. An edit tab and an AI-result tab share the view area. The tag on `tvTabEdit`
 * records that the user chose the edit tab, so later AI results do not pull them away from it.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.bean.TranslateAiResult;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPhoneView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import android.widget.TextView;

public class AnswerSubjectTranslateDialog extends Dialog {

    private Context mContext;

    /**
     * Questions to page through; the list size sets the navigation bounds and whether single mode
     * is used.
     */
    private List<JSONObject> mData;

    private String mPid;

    /**
     * Position of the shown question in mData; `changeIndex` keeps it within 0 to size-1.
     */
    private int index = 0;

    private TextView mBtnPre, mBtnNext;

    private TranslateAnswerPhoneView answerPhoneView;

    private TextView tvTabEdit, tvTabAi;

    private View lineTabEdit, lineTabAi, layoutAiResultAction;

    public AnswerSubjectTranslateDialog(Context context) {
        super(context, R.style.dialog_no_soft);
        mContext = context;
    }

    /**
     * Call this before the dialog is first shown; `initView` reads `mData.size()` during
     * `onCreate`.
     */
    public void setData(List<JSONObject> data, String pid) {
        mData = data;
        mPid = pid;
    }

    /**
     * Only stores the value; after creation the view changes only when `initOrUpdateData` is
     * called.
     */
    public void setIndex(int val) {
        index = val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);
        setContentView(R.layout.dialog_answer_subject_translate);
        // `initView` must come first, since `initOrUpdateData` uses `answerPhoneView`.
        // `changeDialogStyle` needs `setContentView` done, because it looks up `root_layout`.
        initView();
        initOrUpdateData();
        changeDialogStyle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The soft-input mode is applied again each time the dialog starts, so the layout stays
        // put when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void changeDialogStyle() {
        // 获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // 1.不拦截窗体外的触摸事件，width/height:窗体宽/高
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 2.靠底部显示
                lp.gravity = Gravity.BOTTOM;
                // 3.软键盘弹出时不调整布局
                lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
                //将设置好的属性set回去
                dialogWindow.setAttributes(lp);
            }

            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 增加导航栏高度padding
        Resources resources = mContext.getResources();
        // Pads the bottom of the root layout by the system navigation bar height, so the bottom
        // controls sit above that bar.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        findViewById(R.id.root_layout).setPadding(0, 0, 0, height);
    }

    private void initView() {
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);
        // Previous and next move by -1 and +1; `changeIndex` ignores moves past either end.
        mBtnPre.setOnClickListener(v -> {
            changeIndex(-1);
        });
        mBtnNext.setOnClickListener(v -> {
            changeIndex(1);
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is ignored while the answer view reports input in progress; otherwise
                // the answer is saved and the dialog dismissed.
                if (answerPhoneView.isInputIng()) {
                    return;
                }
                saveContent(true);
            }
        });

        tvTabEdit = findViewById(R.id.tv_tab_edit);
        lineTabEdit = findViewById(R.id.line_tab_edit);
        tvTabAi = findViewById(R.id.tv_tab_ai);
        lineTabAi = findViewById(R.id.line_tab_ai);

        // A click on the edit tab passes `userClick=true`, which sets the tag that keeps later AI
        // results on the edit tab.
        tvTabEdit.setOnClickListener(v -> {
            switchEditTab(true);
        });
        // Forwards to the tab text, so clicks on the icon also go through `switchAiTab(true)` and
        // its checks.
        findViewById(R.id.iv_tab_ai).setOnClickListener(v -> {
            tvTabAi.performClick();
        });
        tvTabAi.setOnClickListener(v -> {
            switchAiTab(true);
        });

        layoutAiResultAction = findViewById(R.id.layout_ai_result_action);
        layoutAiResultAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the view to translate again; `switchEditTab` enables this action only when
                // the current result is `STATE_COMPLETE`.
                answerPhoneView.redoTranslate();
            }
        });

        answerPhoneView = findViewById(R.id.answerView);
        // With exactly one question, the view runs in single mode and the previous/next row is
        // hidden.
        if (mData.size() == 1) {
            answerPhoneView.setSingleModel(true);
            findViewById(R.id.layout_pre_next).setVisibility(View.GONE);
        }
        // Hands the dialog's score, number and collect views to `answerPhoneView`, which updates
        // them itself.
        answerPhoneView.setTvAnswerScore(findViewById(R.id.tv_answer_score));
        answerPhoneView.setTvAnswerScoreParent(findViewById(R.id.layout_answer_score));
        answerPhoneView.setTvAnswerScoreCriteria(findViewById(R.id.tv_answer_score_criteria));

        answerPhoneView.setTvTranslateNo(findViewById(R.id.tv_translate_no));
        answerPhoneView.setImgCollectTranslate(findViewById(R.id.img_collect_translate));
        answerPhoneView.initListener();

        // Called by the view when its AI result changes. A null result, or an edit tab the user
        // chose (tag set), shows the edit tab. Otherwise the AI tab opens with `userClick=false`,
        // which skips the click check in `switchAiTab`.
        answerPhoneView.setMAiResultChangeCallBack(new Function1<TranslateAiResult, Unit>() {
            @Override
            public Unit invoke(TranslateAiResult result) {
                if (result == null || AnswerSubjectTranslateDialog.this.tvTabEdit.getTag()!=null) {
                    AnswerSubjectTranslateDialog.this.switchEditTab(false);
                } else {
                    AnswerSubjectTranslateDialog.this.switchAiTab(false);
                }
                return null;
            }
        });

        // Colours the navigation buttons for the starting index.
        updateNextLayoutUI();
    }

    /**
     * Only a user click sets the tag; programmatic calls leave any earlier choice as it is.
     */
    private void switchEditTab(boolean userClick) {
        if (userClick) tvTabEdit.setTag(true);
        tvTabEdit.setTextColor(Color.parseColor("#272625"));
        lineTabEdit.setVisibility(View.VISIBLE);
        tvTabAi.setTextColor(Color.parseColor("#8C9095"));
        lineTabAi.setVisibility(View.INVISIBLE);

        answerPhoneView.getAiResultView().hide();
        answerPhoneView.getAnswerEditView().setVisibility(View.VISIBLE);

        // STATE_COMPLETE, STATE_ERROR and the rest map to enabled, hidden, and shown but disabled at half alpha.
        if (answerPhoneView.getCurrentAiResult() != null) {
            if (TranslateAiResult.STATE_COMPLETE == answerPhoneView.getCurrentAiResult().getStates()) {
                layoutAiResultAction.setVisibility(View.VISIBLE);
                layoutAiResultAction.setEnabled(true);
                layoutAiResultAction.setAlpha(1f);
            } else if (TranslateAiResult.STATE_ERROR == answerPhoneView.getCurrentAiResult().getStates()) {
                layoutAiResultAction.setVisibility(View.GONE);
            } else {
                layoutAiResultAction.setVisibility(View.VISIBLE);
                layoutAiResultAction.setEnabled(false);
                layoutAiResultAction.setAlpha(0.5f);
            }
        } else {
            layoutAiResultAction.setVisibility(View.GONE);
        }
    }

    private void switchAiTab(boolean userClick) {
        if (userClick) {
            // A user click with no result, or with STATE_ERROR, asks the view first. A false return
            // leaves the tabs unchanged.
            if (answerPhoneView.getCurrentAiResult() == null || answerPhoneView.getCurrentAiResult().getStates() == TranslateAiResult.STATE_ERROR) {
                if (!answerPhoneView.onAiViewClick()) return;
            }
        }

        // Clearing the tag lets later AI results switch tabs automatically again.
        tvTabEdit.setTag(null);

        // `INVISIBLE` rather than `GONE` keeps the edit view's layout space while the AI result
        // shows over it.
        answerPhoneView.getAnswerEditView().setVisibility(View.INVISIBLE);
        tvTabEdit.setTextColor(Color.parseColor("#8C9095"));
        lineTabEdit.setVisibility(View.INVISIBLE);
        tvTabAi.setTextColor(Color.parseColor("#272625"));
        lineTabAi.setVisibility(View.VISIBLE);

        layoutAiResultAction.setVisibility(View.GONE);
        answerPhoneView.getAiResultView().show();
    }

    /**
     * @param val 切换的间隔 向前-1 向后1
     */
    private void changeIndex(int val) {
        // Example: with 3 questions at index 2, `val=+1` gives 3, which is not below size 3, so
        // the method returns without saving or moving.
        int targetIndex = index + val;
        if (targetIndex < 0 || targetIndex >= mData.size()) {
            return;
        }
        // Saves before `index` and the view's data change, so the answer goes with the question
        // being left.
        saveContent(false);
        index = targetIndex;
        updateNextLayoutUI();

        ((ExamPhoneActivity) mContext).setTmIndex(index);
        ((ExamPhoneActivity) mContext).reOpenDrawBoard();

        // Resets the edit-tab choice, so each new question starts with automatic tab switching.
        tvTabEdit.setTag(null);
        answerPhoneView.setData(mData.get(index), index);
    }

    private void updateNextLayoutUI() {
        // Index 0 greys previous and the last index greys next. With one question, the first
        // branch matches, but the row is hidden in single mode anyway.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        } else if (index == mData.size() - 1) {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }
    }

    /**
     * 初始化或刷新数据
     */
    public void initOrUpdateData() {
        // Public, so the host can refresh after changing data or index; any exception, such as an
        // index outside mData, is printed and swallowed.
        try {
            answerPhoneView.setData(mData.get(index), index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存笔记
     *
     * @param isFinish 是否全部保存之后退出整个笔记填写操作, true是，false否
     */
    private void saveContent(boolean isFinish) {
        // The answer is saved whatever `isFinish` is; `isFinish` only decides whether the dialog
        // then closes.
        answerPhoneView.saveAnswer(true);
        if (isFinish) dismiss();
    }

}
