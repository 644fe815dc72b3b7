/*
 * Shows a writing task's title, prompt and prompt translation, with the last two rendered from
 * HTML. It also shows an exam image that opens FeedbackImgActivity when tapped. The four setters
 * only store values, and init reads them inside onCreate, so they must be called before show.
 * Confirm only dismisses. Like WritingDialog, it is half-dimmed and cannot be closed by a touch
 * outside.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.FeedbackImgActivity;
import cn.li4.zhentibanlv.view.ImageUtil;

public class WritingTiganDialog extends Dialog {

    private TextView btnConfirm;

    private String title;

    private String tigan;

    private String tiganFanyi;

    private String imgUrl;

    /**
     * Overloads Dialog.setTitle. A String argument picks this method, which only stores the text
     * for tv_title and does not set a window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTigan(String tigan) {
        this.tigan = tigan;
    }

    public void setTiganFanyi(String tiganFanyi) {
        this.tiganFanyi = tiganFanyi;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public WritingTiganDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);


        setContentView(R.layout.dialog_writing_tigan);
        setCanceledOnTouchOutside(false);

        init();
    }

    private void init() {
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm has no listener here; it only closes the dialog.
                dismiss();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvTigan = findViewById(R.id.tv_tigan);
        TextView tvTiganFanyi = findViewById(R.id.tv_tigan_fanyi);

        tvTitle.setText(title);
        tvTigan.setText(Html.fromHtml(tigan));
        tvTiganFanyi.setText(Html.fromHtml(tiganFanyi));

        ImageView imgExam = findViewById(R.id.img_exam);
        // ImageUtil draws imgUrl into imgExam; the tap handler below passes the same URL on.
        ImageUtil.loadImage(getContext(), imgUrl, imgExam, 20);

        imgExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedbackImgActivity.class);
                // Only the URL string is passed, under the imgUrl key.
                intent.putExtra("imgUrl", imgUrl);
                getContext().startActivity(intent);
            }
        });
    }

    public interface OnConfirmOnclickListener {
        void onConfirmClick();
    }


}
