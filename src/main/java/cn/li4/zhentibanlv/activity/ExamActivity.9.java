package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import java.util.ArrayList;
import java.util.List;

public class ExamActivity extends AppCompatActivity {

    private ScrollView mLayoutAnswerModeRight;
    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private int mEnglishTypeNum = 2;
    private String mYear = "";
    private int mChapterMode = 1;
    private int mChapterType = 1;
    private int mChapterSubType = 0;
    private String mTimeStr = null;


    private ScrollView scrollView;
    private ImageView mDrawBoard1, mDrawBoard2;
    private Paint paint;
    private Canvas mCanvas1, mCanvas2;
    private List<Handwritings> listAll1 = new ArrayList<>();
    private List<Handwritings> listAll2 = new ArrayList<>();
    /**
     * -1 until the first undo, which is when the redo snapshot is taken.
     */
    private int mHandwritingsIndex = -1;
    /**
     * Strokes of both boards in drawing order. Type 1 goes to board 1 and any other type to board
     * 2, so undo and redo can find the right board.
     */
    private List<Handwritings> listAll3 = new ArrayList<>();
    /**
     * Snapshot of listAll3 used by redo and by the undo that follows a clear.
     */
    private List<Handwritings> listAll3Copy = new ArrayList<>();
    private boolean isClearDrawBoard = false;

    private void initShare() {
        findViewById(R.id.btn_share_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (mChapterType == 1) {
                    intent = new Intent(ExamActivity.this, ExamShareActivity.class);
                } else if (mChapterType == 2) {
                    intent = new Intent(ExamActivity.this, ExamShareWxtkActivity.class);
                } else if (mChapterType == 3) {
                    intent = new Intent(ExamActivity.this, ExamShareWritingActivity.class);
                } else if (mChapterType == 4) {
                    if (mEnglishTypeNum == 1) {
                        intent = new Intent(ExamActivity.this, ExamShareTranslateActivity.class);
                    } else {
                        intent = new Intent(ExamActivity.this, ExamShareTranslateSingleActivity.class);
                    }
                } else if (mChapterType == 6) {
                    intent = new Intent(ExamActivity.this, ExamShare462Activity.class);
                } else if (mChapterType == 7) {
                    intent = new Intent(ExamActivity.this, ExamShare461Activity.class);
                } else if (mChapterType == 8) {
                    onShareC2e();
                    return;
                } else if (mChapterType == 9) {
                    if (mChapterSubType == 1 || mChapterSubType == 4) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType1Activity.class);
                    } else if (mChapterSubType == 2) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType2Activity.class);
                    } else if (mChapterSubType == 3) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType3Activity.class);
                    } else if (mChapterSubType == 5) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType5Activity.class);
                    } else if (mChapterSubType == 6) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType6Activity.class);
                    }
                }
                intent.putExtra("pid", mPid);
                intent.putExtra("enType", mEnglishType);
                intent.putExtra("year", mYear);
                // A null time is sent as "00:00:00".
                intent.putExtra("time", mTimeStr == null ? "00:00:00" : mTimeStr);
                startActivity(intent);
            }
        });
    }

    private void drawLines1() {
        // The canvas is cleared and every stroke is redrawn, so a removed stroke disappears from
        // the board.
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int m = 0; m < listAll1.size(); m++) {
            List<Handwriting> list = listAll1.get(m).list;
            for (int n = 0; n < list.size(); n++) {
                Handwriting handwriting = list.get(n);
                // Strokes are stored in scroll-content coordinates and shifted by the scroll
                // offset. For example, y=500 with scrollY=200 is drawn at 300.
                mCanvas1.drawLine(handwriting.x, handwriting.y - scrollView.getScrollY(),
                        handwriting.x1, handwriting.y1 - scrollView.getScrollY(), paint);
            }
        }
        mDrawBoard1.invalidate();

    }

    /**
     * This parameter shadows the scrollView field, so the offset comes from the view that is
     * passed in.
     */
    private void drawLines2(ScrollView scrollView) {
        mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int m = 0; m < listAll2.size(); m++) {
            List<Handwriting> list = listAll2.get(m).list;
            for (int n = 0; n < list.size(); n++) {
                Handwriting handwriting = list.get(n);
                mCanvas2.drawLine(handwriting.x, handwriting.y - scrollView.getScrollY(),
                        handwriting.x1, handwriting.y1 - scrollView.getScrollY(), paint);
            }
        }
        mDrawBoard2.invalidate();

    }

    // Undo: restores the strokes after a clear, otherwise removes the latest stroke
    private void preRefreshDrawBoard() {
        if (isClearDrawBoard) {
            // The snapshot is appended back to listAll3 and handed out again to the two board
            // lists.
            listAll3.addAll(listAll3Copy);
            for (int i = 0; i < listAll3.size(); i++) {
                Handwritings li = listAll3.get(i);
                if (li.type == 1) {
                    listAll1.add(li);
                } else {
                    listAll2.add(li);
                }
            }
            drawLines1();
            // Board 2 is only redrawn in mode 2.
            if (mChapterMode == 2) {
                drawLines2(mLayoutAnswerModeRight);
            }
            isClearDrawBoard = false;
        } else {
            if (listAll3.size() > 0) {
                // The snapshot is taken only while the index is -1, so later undos keep the full
                // history for redo.
                if (mHandwritingsIndex == -1) {
                    listAll3Copy.clear();
                    listAll3Copy.addAll(listAll3);
                }
                mHandwritingsIndex = listAll3.size() - 1;
                if (listAll3.get(mHandwritingsIndex).type == 1) {
                    // This assumes the latest stroke of a board is the last entry of that board's
                    // list, which holds as long as all three lists were filled in the same order.
                    listAll1.remove(listAll1.size() - 1);
                } else {
                    listAll2.remove(listAll2.size() - 1);
                }
                listAll3.remove(mHandwritingsIndex);
                drawLines1();
                if (mChapterMode == 2) {
                    drawLines2(mLayoutAnswerModeRight);
                }
            } else {
                // With nothing left to undo, the boards are just wiped.
                mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard1.postInvalidate();

                if (mChapterMode == 2) {
                    mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawBoard2.postInvalidate();
                }
            }
        }
    }

    // Redo: puts back the next stroke from the saved copy
    private void nexRefreshDrawBoard() {
        if (listAll3.size() < listAll3Copy.size()) {
            // listAll3 must be a prefix of the snapshot. With 5 saved and 3 present, entry 3 is
            // put back.
            listAll3.add(listAll3Copy.get(listAll3.size()));
            if (listAll3.get(listAll3.size() - 1).type == 1) {
                listAll1.add(listAll3.get(listAll3.size() - 1));
            } else {
                listAll2.add(listAll3.get(listAll3.size() - 1));
            }
            drawLines1();
            if (mChapterMode == 2) {
                drawLines2(mLayoutAnswerModeRight);
            }
        }
    }
}
