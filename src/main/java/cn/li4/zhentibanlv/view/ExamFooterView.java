/*
 * Provides the footer bar of the exam screen. Both constructors inflate the footer layout and bind
 * every tappable area to a matching callback on a BtnListener supplied by the host.
 * setViewsVisible hides or shows the word, sentence and answer-sheet entries by the activity's
 * chapter type, and setBottomVisible toggles the two bottom rows. Getters expose the bound views
 * so the host can adjust them directly.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;

public class ExamFooterView extends LinearLayout {
    /**
     * Stored before init runs, because init inflates through it.
     */
    private Context context;
    private LinearLayout layoutOpenAnswerSheet;
    private LinearLayout layoutOpenPointWord;
    private ImageView btnOpenNav;
    private BtnListener btnListener;
    private LinearLayout btnOpenPointSentence;
    private LinearLayout layoutBottom1;
    private LinearLayout layoutBottom2;

    public ImageView getBtnOpenNav() {
        return btnOpenNav;
    }

    public LinearLayout getLayoutOpenPointWord() {
        return layoutOpenPointWord;
    }

    public LinearLayout getLayoutOpenAnswerSheet() {
        return layoutOpenAnswerSheet;
    }

    public LinearLayout getBtnOpenPointSentence() {
        return btnOpenPointSentence;
    }

    /**
     * Receives every footer tap; openNote is fired from two different views.
     */
    public interface BtnListener {
        void openNav();

        void openNote();

        void openPointWord();

        void openAnswerSheet();

        void openPointSentence();
    }

    /**
     * Call this before the user can tap, because every click handler dereferences the listener
     * without a null check.
     */
    public void setBtnListener(BtnListener listener) {
        this.btnListener = listener;
    }

    /**
     * Runs once from each constructor after context is set. It caches views by id so the getters
     * and setBottomVisible can use them.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_footer, this, true);
        layoutBottom1 = (LinearLayout) findViewById(R.id.layout_exam_bottom1);
        layoutBottom2 = (LinearLayout) findViewById(R.id.layout_exam_bottom2);

        btnOpenNav = (ImageView) findViewById(R.id.btn_open_nav);
        // The lambdas read btnListener at click time, so a listener set after construction is
        // still used.
        btnOpenNav.setOnClickListener(view -> {
            btnListener.openNav();
        });
        findViewById(R.id.btn_open_note_list).setOnClickListener(view -> {
            btnListener.openNote();
        });
        layoutOpenPointWord = (LinearLayout) findViewById(R.id.btn_open_point_word);
        layoutOpenPointWord.setOnClickListener(view -> {
            btnListener.openPointWord();
        });
        btnOpenPointSentence = (LinearLayout) findViewById(R.id.btn_open_point_sentence);
        btnOpenPointSentence.setOnClickListener(view -> {
            btnListener.openPointSentence();
        });
        layoutOpenAnswerSheet = (LinearLayout) findViewById(R.id.btn_answer_sheet);
        layoutOpenAnswerSheet.setOnClickListener(view -> {
            btnListener.openAnswerSheet();
        });
        // A second note-list view forwards to the same openNote callback as the first.
        findViewById(R.id.btn_open_note_list1).setOnClickListener(view -> {
            btnListener.openNote();
        });
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden row also frees its layout space.
     */
    public void setBottomVisible(boolean v1, boolean v2) {
        layoutBottom1.setVisibility(v1 ? VISIBLE : GONE);
        layoutBottom2.setVisibility(v2 ? VISIBLE : GONE);
    }

    /**
     * Chapter types 3 and 8 hide all three entries, type 4 hides only the answer sheet, and any
     * other type shows all three. For example, type 4 leaves word and sentence visible but the
     * answer sheet gone.
     */
    public void setViewsVisible(ExamPadActivity activity) {
        if (activity.getChapterType() == 3 || activity.getChapterType() == 8) {
            findViewById(R.id.btn_open_point_word).setVisibility(GONE);
            findViewById(R.id.btn_open_point_sentence).setVisibility(GONE);
            findViewById(R.id.btn_answer_sheet).setVisibility(GONE);
        } else {
            findViewById(R.id.btn_open_point_word).setVisibility(VISIBLE);
            findViewById(R.id.btn_open_point_sentence).setVisibility(VISIBLE);
            if (activity.getChapterType() == 4) {
                findViewById(R.id.btn_answer_sheet).setVisibility(GONE);
            } else {
                findViewById(R.id.btn_answer_sheet).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Both constructors build the full footer immediately, whether created in code or from XML.
     */
    public ExamFooterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
}
