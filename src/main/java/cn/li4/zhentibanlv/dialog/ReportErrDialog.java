/*
 * Collects an error report: the user picks one of four categories, types a note in the box shown
 * for that category, and confirms. The selection lives in errTypeIndex and errType, which the four
 * category buttons set and the confirm button reads. The map given to setData must contain
 * "reporttype" and is written into directly: "types" and "usernote" are added before it is posted
 * to "Wordfback/addwordfback". Report type "3" skips the request and only shows the success toast.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.Map;

public class ReportErrDialog extends Dialog {
    private Context context;
    private ImageView imgErr1;
    private ImageView imgErr2;
    private ImageView imgErr3;
    private ImageView imgErr4;
    private EditText etErr1;
    private EditText etErr2;
    private EditText etErr3;
    private EditText etErr4;
    /**
     * Index of the chosen category, 0 to 3; -1 means nothing chosen yet, and the confirm button
     * refuses to proceed.
     */
    int errTypeIndex = -1;
    /**
     * Request parameters supplied by the caller; this same map object receives the added keys.
     */
    private Map<String, String> params;
    private TextView tvErr1;
    private TextView tvErr2;
    private TextView tvErr3;
    private TextView tvErr4;
    private TextView btnConfirm;
    /**
     * Label text of the chosen category, sent as the "types" value.
     */
    private String errType;

    public ReportErrDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be called before the dialog is shown, since init reads "reporttype" from this map.
     */
    public void setData(Map<String, String> map) {
        this.params = map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_report_err);
        // Touches outside the window do not close it; the cancel button, a successful report or a
        // back press do.
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        imgErr1 = (ImageView) findViewById(R.id.img_report_err1);
        imgErr2 = (ImageView) findViewById(R.id.img_report_err2);
        imgErr3 = (ImageView) findViewById(R.id.img_report_err3);
        imgErr4 = (ImageView) findViewById(R.id.img_report_err4);

        tvErr1 = (TextView) findViewById(R.id.tv_err1);
        tvErr2 = (TextView) findViewById(R.id.tv_err2);
        tvErr3 = (TextView) findViewById(R.id.tv_err3);
        // reporttype "1" labels the first three categories as part-of-speech, meaning and
        // example-sentence errors; any other value gives vocabulary, translation and
        // missing-sentence labels. The fourth label comes from the layout. A map without
        // "reporttype" makes this call throw.
        if (params.get("reporttype").equals("1")) {
            tvErr1.setText("词性错误");
            tvErr2.setText("词义错误");
            tvErr3.setText("例句错误");
        } else {
            tvErr1.setText("词汇错误");
            tvErr2.setText("翻译错误");
            tvErr3.setText("缺句漏句");
        }

        etErr1 = (EditText) findViewById(R.id.et_err1);
        etErr2 = (EditText) findViewById(R.id.et_err2);
        etErr3 = (EditText) findViewById(R.id.et_err3);
        etErr4 = (EditText) findViewById(R.id.et_err4);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each category button records its label and index, highlights only its own icon and shows
        // only its own note box, so exactly one box is visible at a time. The four handlers differ
        // only in which index and views they pick.
        findViewById(R.id.btn_report_err1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errType = tvErr1.getText().toString();
                errTypeIndex = 0;
                imgErr1.setImageResource(R.drawable.yellow_selected);
                imgErr2.setImageResource(R.drawable.unselected);
                imgErr3.setImageResource(R.drawable.unselected);
                imgErr4.setImageResource(R.drawable.unselected);

                etErr1.setVisibility(View.VISIBLE);
                etErr2.setVisibility(View.GONE);
                etErr3.setVisibility(View.GONE);
                etErr4.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_report_err2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errType = tvErr2.getText().toString();
                errTypeIndex = 1;
                imgErr1.setImageResource(R.drawable.unselected);
                imgErr2.setImageResource(R.drawable.yellow_selected);
                imgErr3.setImageResource(R.drawable.unselected);
                imgErr4.setImageResource(R.drawable.unselected);

                etErr1.setVisibility(View.GONE);
                etErr2.setVisibility(View.VISIBLE);
                etErr3.setVisibility(View.GONE);
                etErr4.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_report_err3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errType = tvErr3.getText().toString();
                errTypeIndex = 2;
                imgErr1.setImageResource(R.drawable.unselected);
                imgErr2.setImageResource(R.drawable.unselected);
                imgErr3.setImageResource(R.drawable.yellow_selected);
                imgErr4.setImageResource(R.drawable.unselected);

                etErr1.setVisibility(View.GONE);
                etErr2.setVisibility(View.GONE);
                etErr3.setVisibility(View.VISIBLE);
                etErr4.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btn_report_err4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth category sends a fixed label instead of reading a TextView, since
                // only three label views are looked up.
                errType ="其他";
                errTypeIndex = 3;
                imgErr1.setImageResource(R.drawable.unselected);
                imgErr2.setImageResource(R.drawable.unselected);
                imgErr3.setImageResource(R.drawable.unselected);
                imgErr4.setImageResource(R.drawable.yellow_selected);

                etErr1.setVisibility(View.GONE);
                etErr2.setVisibility(View.GONE);
                etErr3.setVisibility(View.GONE);
                etErr4.setVisibility(View.VISIBLE);
            }
        });

        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a category must be chosen, then its note must be non-empty;
                // each failure shows a toast and leaves the dialog open.
                if (errTypeIndex == -1) {
                    ToastUtil.toast(context, "请选择报错类型");
                } else {
                    // "types" is written before the note is checked, so an empty note still leaves
                    // it in the caller's map.
                    params.put("types", errType);
                    String errBz ="";
                    // Only the box for the chosen index is read; text typed into another
                    // category's box before switching is ignored.
                    if (errTypeIndex == 0) {
                        errBz = etErr1.getText().toString();
                    } else if (errTypeIndex == 1) {
                        errBz = etErr2.getText().toString();
                    } else if (errTypeIndex == 2) {
                        errBz = etErr3.getText().toString();
                    } else if (errTypeIndex == 3) {
                        errBz = etErr4.getText().toString();
                    }

                    if (TextUtils.isEmpty(errBz)) {
                        ToastUtil.toast(context, "请填写报错备注");
                    } else {
                        // For reporttype "3" nothing is sent and usernote is not added, yet the
                        // user still sees the success toast.
                        if (params.get("reporttype").equals("3")) {
                            ToastUtil.toast(context, "报错成功");
                            dismiss();
                        } else {
                            params.put("usernote", errBz);
                            // The context is cast to Activity for the request helper, so the
                            // dialog must be built with an Activity context.
                            OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wordfback/addwordfback", params, response -> {
                                try {
                                    if (response.getInt("success") == 1) {
                                        ToastUtil.toast(context, "报错成功");
                                        dismiss();
                                    } else {
                                        // A failed response shows the server's msg and keeps the
                                        // dialog open with the note intact.
                                        ToastUtil.toast(context, response.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    }
                }
            }
        });
    }
}
