/*
 * A dialog that collects export settings: four independent on/off content options, plus one format
 * out of three mutually exclusive choices. Each tap updates an int field and swaps the tapped
 * view's background drawable, so the drawables are the only visible record of the state. Choosing
 * the txt format and selecting any of options 2–4 block each other: option 7 refuses while any of
 * them is on, and they ignore taps while txt is active. Both sides are greyed to show this.
 * Confirm turns the fields into a comma-separated option string and a file-type string and hands
 * both to the registered listener.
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
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class ExportDialog extends Dialog {

    private OnConfirmOnclickListener mConfirmOnclickListener;

    private TextView btnConfirm;

    private TextView tvOption1;
    private TextView tvOption2;
    private TextView tvOption3;
    private TextView tvOption4;
    private TextView tvOption5;
    private TextView tvOption6;
    private TextView tvOption7;//只有未选择2/3/4时，才允许选择此项

    /**
     * option1 to option4 hold 0 or 1 for the four content toggles; confirm joins them in this
     * order.
     */
    private int option1 = 0;
    private int option2 = 0;
    private int option3 = 0;
    private int option4 = 0;
    /**
     * mType is the chosen format: -1 for none, 0 for option 5 (xlsx), 1 for option 6 (doc), 2 for
     * option 7 (txt). At most one of options 5–7 is highlighted at a time.
     */
    private int mType = -1;

    public ExportDialog(Context context) {
        super(context);
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener mConfirmOnclickListener) {
        this.mConfirmOnclickListener = mConfirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_export);

        init();
    }


    private void init() {

        //如果点击中心控件，则不响应点击事件
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The root covers the area around the centre panel, so a tap outside the panel closes the
        // dialog without calling the listener.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvOption1 = findViewById(R.id.option1);
        tvOption2 = findViewById(R.id.option2);
        tvOption3 = findViewById(R.id.option3);
        tvOption4 = findViewById(R.id.option4);
        tvOption5 = findViewById(R.id.option5);
        tvOption6 = findViewById(R.id.option6);
        tvOption7 = findViewById(R.id.option7);


        // Option 1 toggles freely; unlike options 2–4, it is never blocked by the format choice.
        tvOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option1 == 0) {
                    option1 = 1;
                    tvOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else {
                    option1 = 0;
                    tvOption1.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                }
            }
        });

        tvOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While txt (mType 2) is chosen, options 2–4 are greyed and ignore taps. Otherwise
                // the toggle flips, and setBtn7Bg then greys or frees option 7 to match the new
                // values.
                if ( mType == 2){
                    return;
                }
                if (option2 == 0) {
                    option2 = 1;
                    tvOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else {
                    option2 = 0;
                    tvOption2.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                }
                setBtn7Bg();
            }
        });

        tvOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mType == 2){
                    return;
                }
                if (option3 == 0) {
                    option3 = 1;
                    tvOption3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else {
                    option3 = 0;
                    tvOption3.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                }
                setBtn7Bg();
            }
        });

        tvOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mType == 2){
                    return;
                }
                if (option4 == 0) {
                    option4 = 1;
                    tvOption4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else {
                    option4 = 0;
                    tvOption4.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                }
                setBtn7Bg();
            }
        });

        tvOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setBtn7Bg runs first. In the mType 2 branch, option 7 is then explicitly shown
                // as unselected, and setBg(0) turns options 2–4 from grey back to unselected;
                // their values are all 0, because txt could only be chosen that way.
                setBtn7Bg();

                // Works like a radio button. Tapping the active format clears it to -1; tapping
                // from another format moves the highlight. For example, going from mType 1 to 0
                // unhighlights option 6 and highlights option 5.
                if (mType == -1) {
                    mType = 0;
                    tvOption5.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if ( mType == 0){
                    mType = -1;
                    tvOption5.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                } else if ( mType == 1){
                    mType = 0;
                    tvOption5.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    tvOption6.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                } else if ( mType == 2){
                    mType = 0;
                    setBg(0);
                    tvOption7.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    tvOption5.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }
        });

        tvOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtn7Bg();
                // Same switching as option 5, but targeting mType 1. The return in the -1 branch
                // only skips the remaining cases.
                if (mType == -1) {
                    mType = 1;
                    tvOption6.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    return;
                } else if ( mType == 0){
                    mType = 1;
                    tvOption5.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    tvOption6.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if ( mType == 1){
                    mType = -1;
                    tvOption6.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                } else if ( mType == 2){
                    mType = 1;
                    setBg(0);
                    tvOption7.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    tvOption6.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }
        });

        tvOption7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txt cannot be chosen while any of options 2–4 is on. That is why setBg(1) can
                // grey them without resetting their values: they are already 0.
                if ( option2 ==1 || option3 == 1 || option4 == 1 ){
                    return;
                }
                if (mType == -1) {
                    mType = 2;
                    tvOption7.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    setBg(1);
                } else if ( mType == 0){
                    mType = 2;
                    tvOption5.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    tvOption7.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    setBg(1);
                } else if ( mType == 1){
                    mType = 2;
                    tvOption6.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    tvOption7.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    setBg(1);
                } else if (mType == 2){
                    // Tapping txt again clears the format and turns options 2–4 back from grey to
                    // selectable.
                    mType = -1;
                    tvOption7.setBackgroundResource(R.drawable.round_white_circle_border_r20);
                    setBg(0);
                }
            }
        });

        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the listener is called, so the callback runs while
                // the dialog is already closing.
                dismiss();

                // Lists the four toggles in order. For example, options 1 and 3 on gives
                // "1,0,1,0".
                String options = option1 + "," + option2 + "," + option3 + "," + option4;

                // Stays empty when no format is chosen (mType -1), so in that case the listener
                // receives an empty type string.
                String fileType = "";

                if( mType == 0 ){
                    fileType = "xlsx";
                } else if ( mType == 1 ){
                    fileType = "doc";
                } else if ( mType == 2 ){
                    fileType = "txt";
                }

                mConfirmOnclickListener.onConfirm(options,  fileType);
            }
        });
    }


    /**
     * Greys option 7 whenever any of options 2–4 is 1, matching the guard in option 7's click
     * handler; otherwise option 7 is shown as unselected.
     */
    private void setBtn7Bg(){

        if ( option2 ==1 || option3 == 1 || option4 == 1 ) {
            tvOption7.setBackgroundResource(R.drawable.round_gray_big);
        } else {
            tvOption7.setBackgroundResource(R.drawable.round_white_circle_border_r20);
        }
    }

    /**
     * bgType 0 shows options 2–4 as unselected, and any other value greys them. Only their
     * backgrounds change, never option2 to option4.
     */
    private void setBg( int bgType ){
        if ( bgType == 0 ){
            tvOption2.setBackgroundResource(R.drawable.round_white_circle_border_r20);
            tvOption3.setBackgroundResource(R.drawable.round_white_circle_border_r20);
            tvOption4.setBackgroundResource(R.drawable.round_white_circle_border_r20);
        } else {
            tvOption2.setBackgroundResource(R.drawable.round_gray_big);
            tvOption3.setBackgroundResource(R.drawable.round_gray_big);
            tvOption4.setBackgroundResource(R.drawable.round_gray_big);
        }
    }

    public interface OnConfirmOnclickListener {
        void onConfirm(String options, String type);
    }
}
