/*
 * Shows a score as text with a row of five lit or unlit stars, and below it a second row of five
 * stars for the user's own rating. setScore decides the mode before the dialog is first shown: a
 * select of -1 leaves that row interactive, and any other value shows the earlier rating
 * read-only, hiding the confirm button and tips. In interactive mode each star tap stores a value
 * from 1 to 5 in clickScore and repaints the row, and confirm passes that value to the registered
 * listener. The confirm handler itself neither sends anything nor dismisses the dialog.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class ScoreDialog extends Dialog {
    /**
     * Score shown at the top; it lights the first row's stars by threshold.
     */
    private float score;
    private ImageView imgScore1;
    private ImageView imgScore2;
    private ImageView imgScore3;
    private ImageView imgScore4;
    private ImageView imgScore5;
    private TextView tvScore;
    private TextView btnConfirm;
    /**
     * True until setScore receives an earlier rating; false switches init to the read-only layout.
     */
    private boolean isCanConfirm = true;
    /**
     * The user's rating: 1 to 5 after a tap, otherwise the select value from setScore, or 0 if
     * setScore was never called.
     */
    private int clickScore;
    private OnConfirmOnclickListener mConfirmOnclickListener;

    /**
     * Callback that receives the chosen rating when confirm is pressed with a rating above 0.
     */
    public interface OnConfirmOnclickListener {
        /**
         * 发送确认事件
         */
        void onConfirmClick(int score);
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener listener) {
        mConfirmOnclickListener = listener;
    }



    public ScoreDialog(Context context) {
        super(context);
    }

    /**
     * select is the user's earlier rating, with -1 meaning none; init reads these fields in
     * onCreate, so call this before the dialog is first shown.
     */
    public void setScore(float score, int select) {
        this.score = score;
        this.clickScore = select;
        if (select != -1) {
            isCanConfirm = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must precede setContentView, so the title bar is removed first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_score);
        // Outside taps do not close the dialog; the close icon does.
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        tvScore = (TextView) findViewById(R.id.tv_score);
        // The float is shown as Java formats it, for example 4.0f as "4.0" and 3.5f as "3.5".
        tvScore.setText(String.valueOf(score));
        // Each star lights when the score is strictly above its position minus one, so a partial
        // score rounds up: 3.5 lights stars 1 to 4, 3.0 lights 1 to 3, and 0 lights none. Unlit
        // stars keep the drawable set in the layout.
        if (score > 0.0f) {
            ((ImageView) findViewById(R.id.img_score1)).setImageResource(R.drawable.icon_collect_active);
        }
        if (score > 1.0f) {
            ((ImageView) findViewById(R.id.img_score2)).setImageResource(R.drawable.icon_collect_active);
        }
        if (score > 2.0f) {
            ((ImageView) findViewById(R.id.img_score3)).setImageResource(R.drawable.icon_collect_active);
        }
        if (score > 3.0f) {
            ((ImageView) findViewById(R.id.img_score4)).setImageResource(R.drawable.icon_collect_active);
        }
        if (score > 4.0f) {
            ((ImageView) findViewById(R.id.img_score5)).setImageResource(R.drawable.icon_collect_active);
        }

        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imgScore1 = (ImageView) findViewById(R.id.img_score_active1);
        imgScore2 = (ImageView) findViewById(R.id.img_score_active2);
        imgScore3 = (ImageView) findViewById(R.id.img_score_active3);
        imgScore4 = (ImageView) findViewById(R.id.img_score_active4);
        imgScore5 = (ImageView) findViewById(R.id.img_score_active5);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);


        //已打过分
        if (!isCanConfirm) {
            btnConfirm.setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            if (clickScore > 0) {
                imgScore1.setImageResource(R.drawable.icon_collect_active);
            }
            if (clickScore > 1) {
                imgScore2.setImageResource(R.drawable.icon_collect_active);
            }
            if (clickScore > 2) {
                imgScore3.setImageResource(R.drawable.icon_collect_active);
            }
            if (clickScore > 3) {
                imgScore4.setImageResource(R.drawable.icon_collect_active);
            }
            if (clickScore > 4) {
                imgScore5.setImageResource(R.drawable.icon_collect_active);
            }
        } else {
            // Confirm calls the listener only when one is registered and a star has been tapped;
            // until then clickScore is -1 or 0 and the press does nothing.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmOnclickListener != null) {
                        if (clickScore > 0) {
                            mConfirmOnclickListener.onConfirmClick(clickScore);
                        }
                    }
                }
            });

            // Each star handler sets clickScore to its position, gives the confirm button its
            // active look, and fills stars up to and including itself while emptying the rest, so
            // tapping star 2 after star 4 leaves only stars 1 and 2 filled. The five handlers
            // differ only in that position.
            imgScore1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickScore = 1;

                    // The confirm button's look changes only after the first tap; its starting
                    // look comes from the layout.
                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));

                    imgScore1.setImageResource(R.drawable.icon_collect_active);
                    imgScore2.setImageResource(R.drawable.icon_collect);
                    imgScore3.setImageResource(R.drawable.icon_collect);
                    imgScore4.setImageResource(R.drawable.icon_collect);
                    imgScore5.setImageResource(R.drawable.icon_collect);
                }
            });

            imgScore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickScore = 2;

                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));

                    imgScore1.setImageResource(R.drawable.icon_collect_active);
                    imgScore2.setImageResource(R.drawable.icon_collect_active);
                    imgScore3.setImageResource(R.drawable.icon_collect);
                    imgScore4.setImageResource(R.drawable.icon_collect);
                    imgScore5.setImageResource(R.drawable.icon_collect);
                }
            });

            imgScore3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickScore = 3;

                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));

                    imgScore1.setImageResource(R.drawable.icon_collect_active);
                    imgScore2.setImageResource(R.drawable.icon_collect_active);
                    imgScore3.setImageResource(R.drawable.icon_collect_active);
                    imgScore4.setImageResource(R.drawable.icon_collect);
                    imgScore5.setImageResource(R.drawable.icon_collect);
                }
            });

            imgScore4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickScore = 4;

                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));

                    imgScore1.setImageResource(R.drawable.icon_collect_active);
                    imgScore2.setImageResource(R.drawable.icon_collect_active);
                    imgScore3.setImageResource(R.drawable.icon_collect_active);
                    imgScore4.setImageResource(R.drawable.icon_collect_active);
                    imgScore5.setImageResource(R.drawable.icon_collect);
                }
            });

            imgScore5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickScore = 5;
                    btnConfirm.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnConfirm.setTextColor(Color.parseColor("#272625"));
                    imgScore1.setImageResource(R.drawable.icon_collect_active);
                    imgScore2.setImageResource(R.drawable.icon_collect_active);
                    imgScore3.setImageResource(R.drawable.icon_collect_active);
                    imgScore4.setImageResource(R.drawable.icon_collect_active);
                    imgScore5.setImageResource(R.drawable.icon_collect_active);
                }
            });
        }

    }


}
