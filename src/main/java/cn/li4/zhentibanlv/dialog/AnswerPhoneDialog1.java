/*
 * Shows the answers for a set of passages as swipeable pages in a bottom-anchored dialog, with an
 * indicator kept in step. setData must run before the dialog is shown: it stores the passages,
 * book id and year, and parses the current chapter id. initView then opens the page whose "pz.id"
 * equals that chapter id. The answer-sheet button starts AnswerSheetActivity with the passages
 * serialized as a JSON string. Tapping root_layout closes the dialog and clears the reference held
 * by the ExamPadActivity or ExamPhoneActivity that hosts it.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.AnswerSheetActivity;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.AnswerViewPagerAdapter;
import cn.li4.zhentibanlv.view.ScrollableIndicatorView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示答案 Dialog
 */

public class AnswerPhoneDialog1 extends Dialog {
    /**
     * Passage objects; each must contain "pz" with an integer "id".
     */
    private List<JSONObject> data;
    private String bookId;
    private String year;
    private int chapterId;
    private ViewPager viewPager;
    private Context mContext;

    public AnswerPhoneDialog1(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * chapterId must be an integer string; otherwise Integer.valueOf throws NumberFormatException
     * here.
     */
    public void setData(List<JSONObject> data, String bookId, String year, String chapterId) {
        this.data = data;
        this.bookId = bookId;
        this.year = year;
        this.chapterId = Integer.valueOf(chapterId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);      // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去除window黑边
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_phone1);

        changeDialogStyle();
        initView();
        initEvent();
    }

    private void changeDialogStyle() {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initEvent() {
        // The empty listener consumes taps on real_layout so they do not close the dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when mContext is null. Any host other than
                // ExamPadActivity is cast to ExamPhoneActivity.
                dismiss();
                if (mContext == null) return;
                if (mContext instanceof ExamPadActivity) {
                    ((ExamPadActivity) mContext).nullAnswerDialog();
                } else ((ExamPhoneActivity) mContext).nullAnswerDialog();

            }
        });
        findViewById(R.id.btn_go_answer_sheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AnswerSheetActivity.class);
                // The passage list travels to AnswerSheetActivity as one JSON array string.
                intent.putExtra("list", new JSONArray(data).toString());
                intent.putExtra("bookId", bookId);
                intent.putExtra("year", year);
                mContext.startActivity(intent);
            }
        });
    }

    public void initView() {
        viewPager = findViewById(R.id.view_pager);

        ScrollableIndicatorView siv = findViewById(R.id.scrollableIndicatorView);
        // The indicator gets one slot per passage before any page is selected.
        siv.setItemCount(data.size());

        AnswerViewPagerAdapter adapter = new AnswerViewPagerAdapter(mContext, data, bookId);
        viewPager.setAdapter(adapter);

        // 定位到当前篇章
        for (int i = 0; i < data.size(); i++) {
            try {
                JSONObject chapterJson = data.get(i).getJSONObject("pz");
                int id = chapterJson.getInt("id");
                // If no id matches, the pager stays on its default first page.
                if (chapterId == id) {
                    viewPager.setCurrentItem(i);
                    siv.setCurrentItem(i);
                    break;
                }
            } catch (JSONException e) {
                // A passage without "pz" or "id" aborts initView with a RuntimeException.
                throw new RuntimeException(e);
            }
        }

        // The listener is added after the initial jump, which is why the indicator is set directly
        // above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the indicator on the page the user swipes to.
                siv.setCurrentItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
