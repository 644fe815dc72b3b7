/*
 * Progress box for an update download that the user cannot close. The progress text may be pushed
 * before or after the view exists.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

/**
 * 下载进度 Dialog: shows the download progress text ("42%") of an app update.
 */
public class DownloadDialog extends Dialog {

    private TextView tvProgress;
    /**
     * Keeps the latest text so that a value set before onCreate still appears once the view is
     * built; it starts at "0%".
     */
    private String progress = "0%";

    public DownloadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_download);
        // Neither the back key nor an outside tap closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvProgress = findViewById(R.id.tv_progress);
        tvProgress.setText(progress);
    }

    public void setProgress(String progress) {
        this.progress = progress;
        // Before onCreate, tvProgress is null, so the text is only stored here and applied in
        // onCreate.
        if (tvProgress != null) {
            tvProgress.setText(progress);
        }
    }
}
