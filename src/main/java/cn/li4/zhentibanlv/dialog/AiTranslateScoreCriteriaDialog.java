/*
 * Shows scoring criteria for a translation exercise in a centered dialog, with the text chosen by
 * the book id passed to the constructor. onCreate removes the title, makes the background
 * transparent and dims the screen. It then inflates the layout, sizes and centers the window,
 * fills a scrollable text view and wires the OK button to dismiss. Only book ids 12 through 15
 * have criteria text; any other id shows an empty body.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.li4.zhentibanlv.R;

public class AiTranslateScoreCriteriaDialog extends Dialog {

    private Context mContext;

    /**
     * Fixed at construction and read only by getContent when the view is filled in onCreate.
     */
    private int mBookId;

    public AiTranslateScoreCriteriaDialog(@NonNull Context context, int bookId) {
        super(context);
        mContext = context;
        mBookId = bookId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Dialog的标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //布局延伸到整个屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_ai_translate_score_criteria);

        // Runs after setContentView because initView and initEvent look views up in the inflated
        // layout.
        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * Makes the window full width with wrapped height and centers it, or returns early if the
     * window or its attributes are null.
     */
    private void changeDialogStyle(){

        Window win=getWindow();
        if(win==null) {
            return;
        }


        WindowManager.LayoutParams lp=win.getAttributes();
        if(lp ==null) {
            return;
        }
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;

        lp.gravity=Gravity.CENTER;
        win.setAttributes(lp);

    }

    private void initEvent(){
        // The OK button only dismisses; nothing is reported back to the caller.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void initView(){
        TextView tvContent = findViewById(R.id.tv_content);
        // Lets a long criteria text scroll inside the TextView when the layout limits its height.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        tvContent.setText(getContent());

    }

    // scoring criteria text for each book id
    private String getContent() {
        // Case 12 gives five items at 2 points each, 10 in total, with deduction rules. Case 13
        // gives one 15-point item in four bands. Cases 14 and 15 share the same five bands and
        // differ only in the 四级 or 六级 heading.
        switch (mBookId) {
            case 12:
                return "5小题，每题2分，满分10分\n" +
                        "如果句子译文明显扭曲原文意思，该句得分最多不超过0.5分。\n" +
                        "如果考生就一个题目提供了两个或两个以上的译法，若均正确，给分；如果其中一个译法有错，按错误译法评分。\n" +
                        "中文错别字不个别扣分，按每题累计扣分。每三个错别字扣0.5分，无0.25扣分。";
            case 13:
                return "共1小题，共15分\n" +
                        "第四档（13~15分）：很好地完成了试题规定的任务。理解准确无误；表达通顺清楚；没有错译、漏译。\n" +
                        "第三档（9~12分）：基本完成了试题规定的任务。理解基本准确；表达比较通顺；没有重大错译、漏译。\n" +
                        "第二档（5~8分）：未能按要求完成试题规定的任务。理解原文不够准确；表达欠通顺；有明显错译、漏译。\n" +
                        "第一档（0~4分）：未完成试题规定的任务。不能理解原文；表达不通顺；文字支离破碎。";
            case 14:
                return "大学生四级 共1小题，共15分\n" +
                        "第五档（13~15分）：译文准确表达了原文的意思。译文流畅，结构清晰，用词贴切，基本无语言错误，仅有个别小错。\n" +
                        "第四档（10~12分）：译文基本表达了原文的意思。结构较清晰，语言通顺，但有少量语言错误。\n" +
                        "第三档（7~9分）：译文勉强表达了原文的意思。译文勉强连贯，语言错误相当多，其中有一些是严重错误。\n" +
                        "第二档（4~6分）：译文仅表达了小部分原文的意思。译文连贯性差，有相当多的严重语言错误。\n" +
                        "第一档（1~3分）：除个别词语或句子，译文基本没有表达原文的意思。";
            case 15:
                return "大学生六级 共1小题，共15分\n" +
                        "第五档（13~15分）：译文准确表达了原文的意思。译文流畅，结构清晰，用词贴切，基本无语言错误，仅有个别小错。\n" +
                        "第四档（10~12分）：译文基本表达了原文的意思。结构较清晰，语言通顺，但有少量语言错误。\n" +
                        "第三档（7~9分）：译文勉强表达了原文的意思。译文勉强连贯，语言错误相当多，其中有一些是严重错误。\n" +
                        "第二档（4~6分）：译文仅表达了小部分原文的意思。译文连贯性差，有相当多的严重语言错误。\n" +
                        "第一档（1~3分）：除个别词语或句子，译文基本没有表达原文的意思。";
            default:
                // Any other book id leaves the dialog body blank.
                return "";
        }
    }
}
