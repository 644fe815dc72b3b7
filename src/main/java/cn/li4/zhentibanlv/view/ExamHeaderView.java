/*
 * Builds the exam screen's header bar and passes each button tap to a host-supplied BtnListener,
 * keeping only the header's own visual state here. The view inflates its layout into itself. It
 * restyles the two tabs locally before notifying the listener. It swaps the tab strip for the
 * drawing-board toolbar when the listener allows it, and swaps back when the board is turned off.
 * The host must register the listener before any tap, because every click handler calls it
 * directly. The host also calls setViewsVisible with the activity, which picks the tab labels and
 * decides whether to show a saved answer time.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.SettingActivity;
import cn.li4.zhentibanlv.dialog.HelpDialog;
import cn.li4.zhentibanlv.utils.StorageUtil;

public class ExamHeaderView extends RelativeLayout {
    private Context context;
    private LinearLayout layoutExamTab1;

    private ImageView btnDrawBoard;
    private ImageView btnDownloadPdf;
    private ImageView btnShare;
    private LinearLayout layoutExamTab2;
    public TextView tvExamTab1;
    public TextView tvExamTab2;
    public View vExamTab1;
    public View vExamTab2;
    private LinearLayout layoutTab;
    private LinearLayout layoutDrawBoard;
    private LinearLayout layoutAnswerTime;
    private TextView tvAnswerTime;
    public TextView testLog;

    public LinearLayout getLayoutExamTab1() {
        return layoutExamTab1;
    }

    public ImageView getBtnDrawBoard() {
        return btnDrawBoard;
    }

    public ImageView getBtnDownloadPdf() {
        return btnDownloadPdf;
    }

    public ImageView getBtnShare() {
        return btnShare;
    }

    public LinearLayout getLayoutExamTab2() {
        return layoutExamTab2;
    }

    /**
     * Call this before the header can receive taps, since every click handler calls btnListener
     * with no check.
     */
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private BtnListener btnListener;

    /**
     * Implemented by the host screen; each method matches one header button, and the header
     * changes its own layout only around drawBoardOpen and drawBoardOff.
     */
    public interface BtnListener {
        void back();

        void switchTab1();

        void switchTab2();

        void downloadPdf();

        void share();

        /**
         * The return value gates the header swap: false leaves the tab strip and the draw button
         * in place.
         */
        boolean drawBoardOpen();

        void drawBoardPen();

        void drawBoardSwitchPen(boolean isPen);

        void drawBoardColor();

        void drawBoardEraser();

        void drawBoardPre();

        void drawBoardNext();

        void drawBoardClear();

        void drawBoardOff();
    }

    public ExamHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true makes the inflated children direct children of this
        // view, which is why the findViewById calls below work without a parent reference.
        inflater.inflate(R.layout.layout_exam_pad_header, this, true);

        // 返回
        findViewById(R.id.btn_title_back).setOnClickListener(view -> {
            btnListener.back();
        });

        //tab
        layoutTab = findViewById(R.id.layout_tab);
        layoutExamTab1 = findViewById(R.id.layout_exam_tab1);
        // The tab is restyled before the listener is told, so the selection shows even if the
        // host's switch work is slow.
        layoutExamTab1.setOnClickListener(view -> {
            clickTab1();
            btnListener.switchTab1();
        });
        layoutExamTab2 = findViewById(R.id.layout_exam_tab2);
        layoutExamTab2.setOnClickListener(view -> {
            clickTab2();
            btnListener.switchTab2();
        });
        tvExamTab1 = findViewById(R.id.tv_exam_tab1);
        tvExamTab2 = findViewById(R.id.tv_exam_tab2);
        vExamTab1 = findViewById(R.id.v_exam_tab1);
        vExamTab2 = findViewById(R.id.v_exam_tab2);

        //draw board
        layoutDrawBoard = findViewById(R.id.layout_draw_board_oper);
        findViewById(R.id.btn_draw_board_color).setOnClickListener(view -> {
            btnListener.drawBoardColor();
        });

        findViewById(R.id.btn_draw_board_eraser).setOnClickListener(view -> {
            btnListener.drawBoardEraser();
        });

        findViewById(R.id.btn_draw_board_pen).setOnClickListener(view -> {
            btnListener.drawBoardPen();
        });

        // Goes through drawBoardOff so the tab strip is restored before the listener hears about
        // it, instead of calling the listener directly as the other toolbar buttons do.
        findViewById(R.id.btn_draw_board_off).setOnClickListener(view -> {
            drawBoardOff();
        });

        findViewById(R.id.btn_draw_board_pre).setOnClickListener(view -> {
            btnListener.drawBoardPre();
        });

        findViewById(R.id.btn_draw_board_next).setOnClickListener(view -> {
            btnListener.drawBoardNext();
        });

        findViewById(R.id.btn_draw_board_clear).setOnClickListener(view -> {
            btnListener.drawBoardClear();
        });

        layoutAnswerTime = findViewById(R.id.layout_answer_time);
        tvAnswerTime = findViewById(R.id.tv_answer_time);

        // 画板
        btnDrawBoard = findViewById(R.id.btn_draw_board);
        btnDownloadPdf = findViewById(R.id.btn_download_pdf);
        btnDrawBoard.setOnClickListener(view -> {
            openDrawBoard();
        });
        btnDownloadPdf.setOnClickListener(view -> {
            btnListener.downloadPdf();
        });

        //share
        btnShare = findViewById(R.id.btn_share_exam);
        btnShare.setOnClickListener(view -> {
            btnListener.share();
        });

        //setting
        findViewById(R.id.btn_setting_exam).setOnClickListener(view -> {
            setting();
        });

        findViewById(R.id.btn_help).setOnClickListener(view -> {
            help();
        });

        testLog = findViewById(R.id.test_log);
    }

    /**
     * Chapter types 3 and 8 get one pair of tab labels and leave the share button as the layout
     * defines it; every other type gets the other pair and makes the share button visible. The
     * answer time is shown only when a time is stored for this pid, chapter mode is 1, and the
     * time is not all zeros. For example, a stored "00:12:30" in mode 1 is shown, while the same
     * value in mode 2 is hidden.
     */
    public void setViewsVisible(ExamPadActivity argActivity) {
        if (argActivity.getChapterType() == 3 || argActivity.getChapterType() == 8) {
            tvExamTab1.setText("题目");
            tvExamTab2.setText("范文解析");
        } else {
            findViewById(R.id.btn_share_exam).setVisibility(View.VISIBLE);
            tvExamTab1.setText("精读模式");
            tvExamTab2.setText("解题模式");
        }

        String pid = argActivity.getPid();
        // Times are stored per paper under a key of "time_" followed by the pid, so each paper
        // keeps its own record.
        String recordTime = StorageUtil.get(context, "time_" + pid);
        if (!TextUtils.isEmpty(recordTime) && argActivity.getChapterMode() == 1) {
            // A stored zero time counts as no record and hides the row.
            if (!recordTime.equals("00:00:00")) {
                tvAnswerTime.setText(recordTime);
                layoutAnswerTime.setVisibility(View.VISIBLE);
            } else {
                layoutAnswerTime.setVisibility(View.GONE);
            }
        } else {
            layoutAnswerTime.setVisibility(View.GONE);
        }
    }

    private void setting() {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private void help() {
        HelpDialog dialog = new HelpDialog(context);
        dialog.show();
    }

    /**
     * Only changes the layout after the host confirms the board opened; the toolbar then replaces
     * both the draw button and the tab strip until drawBoardOff reverses this.
     */
    private void openDrawBoard() {
        if (!btnListener.drawBoardOpen()) {
            return;
        }
        layoutDrawBoard.setVisibility(VISIBLE);
        btnDrawBoard.setVisibility(GONE);
        layoutTab.setVisibility(GONE);
    }

    /**
     * The text is updated even when the row is hidden, so a later call that only shows the row
     * displays the latest time.
     */
    public void setAnswerTime(String time, boolean visible) {
        tvAnswerTime.setText(time);
        layoutAnswerTime.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Public so the host can set the selected tab without triggering a listener callback. The
     * chosen tab is drawn bold in the darker color and the other plain in the lighter color, and
     * only the chosen tab's indicator is visible; clickTab2 is the mirror image.
     */
    public void clickTab1() {
        tvExamTab1.setTypeface(Typeface.DEFAULT_BOLD);
        tvExamTab1.setTextColor(Color.parseColor("#272625"));
        tvExamTab2.setTypeface(Typeface.DEFAULT);
        tvExamTab2.setTextColor(Color.parseColor("#8C9095"));
        vExamTab1.setVisibility(VISIBLE);
        vExamTab2.setVisibility(GONE);
    }

    public void clickTab2() {
        tvExamTab2.setTypeface(Typeface.DEFAULT_BOLD);
        tvExamTab2.setTextColor(Color.parseColor("#272625"));
        tvExamTab1.setTypeface(Typeface.DEFAULT);
        tvExamTab1.setTextColor(Color.parseColor("#8C9095"));
        vExamTab2.setVisibility(VISIBLE);
        vExamTab1.setVisibility(GONE);
    }

    /**
     * Starts false, so the first toggle reports true (pen) to the listener and each later toggle
     * alternates.
     */
    boolean isPen = false;

    private void drawBoardSwitchPen() {
        isPen = !isPen;
        btnListener.drawBoardSwitchPen(isPen);
    }

    /**
     * Exact reverse of openDrawBoard, and the layout is restored before the listener is notified.
     */
    private void drawBoardOff() {
        layoutDrawBoard.setVisibility(GONE);
        btnDrawBoard.setVisibility(VISIBLE);
        layoutTab.setVisibility(VISIBLE);
        btnListener.drawBoardOff();
    }
}
