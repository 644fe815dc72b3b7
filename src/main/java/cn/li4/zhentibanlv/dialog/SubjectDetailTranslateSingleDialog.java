/*
 * Shows one item's translation and analysis in a bottom-anchored dialog over a half-dimmed
 * activity, with no stepping between items. setData and setIndex must be called before show(),
 * since onCreate renders mData.get(index) once and index never changes afterwards.
 * openTmAnaNewType1 fills the translation, the ndz percentage and the analysis HTML. The two tab
 * listeners swap between the subject and analysis layouts and keep err_num visible only on the
 * first tab when ndz is not empty. Behind CommentAppUtil.isVip1, the second tab also shows the
 * video button when the item has an interurl.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.view.DragFloatActionButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailTranslateSingleDialog extends Dialog {

    private Context mContext;

    /**
     * Items handed in by the caller; only the one at index is ever displayed.
     */
    private List<JSONObject> mData;
    private String mPid;
    private int index = 0;

    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private View mView1;
    private View mView2;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mBtnPre;
    private TextView mBtnNext;

    public void setData(List<JSONObject> data, String pid) {
        this.mData = data;
        this.mPid = pid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SubjectDetailTranslateSingleDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not focusable, so key input and focus stay with the activity window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Darkens the activity behind by half, while touches outside still reach it through
        // FLAG_NOT_TOUCH_MODAL set in changeDialogStyle.
        getWindow().setDimAmount((float) 0.5);

        setContentView(R.layout.dialog_subject_detail_translate_single);

        changeDialogStyle();
        initView();

        // Throws during creation if setData was not called or index is out of range.
        openTmAnaNewType1(mData.get(index));
    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
    }

    private void initView() {
        ScrollView scrollView = findViewById(R.id.scroll_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        //视频按钮
        DragFloatActionButton dragBtnVideo = (DragFloatActionButton) findViewById(R.id.drag_btn_video);

        // First tab: the selected label gets bold 18sp styling, the subject layout is shown and
        // the video button hidden. optString returns "" for a missing ndz, so a missing key hides
        // err_num here instead of throwing.
        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab1.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab1.setTextColor(Color.parseColor("#272625"));
                mTvTab1.setTextSize(18);
                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);
                mView1.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.GONE);
                layoutSubject.setVisibility(View.VISIBLE);
                layoutSubjectAna.setVisibility(View.GONE);
                // err_num is shown on the first tab when ndz is not empty, and hidden on the
                // second tab.
                findViewById(R.id.err_num).setVisibility(mData.get(index).optString("ndz").equals("") ? View.GONE : View.VISIBLE);
                dragBtnVideo.setVisibility(View.GONE);
            }
        });

        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断 vip等级
                if (!CommentAppUtil.isVip1(mContext)) return;

                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);
                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);
                mView2.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);
                findViewById(R.id.err_num).setVisibility(View.GONE);
                layoutSubject.setVisibility(View.GONE);
                layoutSubjectAna.setVisibility(View.VISIBLE);

                // An empty or JSON-null interurl hides the video button. Otherwise the URL is
                // stored in interurl, passed to the button, and the button is shown. A
                // JSONException is rethrown as an unchecked exception.
                try{
                    if(mData.get(index).isNull("interurl") || mData.get(index).getString("interurl").equals("")){
                        interurl = null;
                        findViewById(R.id.drag_btn_video).setVisibility(View.GONE);
                    }else{
                        try {
                            interurl = mData.get(index).getString("interurl");
                            dragBtnVideo.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        // 拦截点击，避免穿透
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Video URL of the displayed item as last read by the second tab; it is null when the item has
     * none.
     */
    String interurl = null;
    /**
     * Fills the translation, ndz and analysis views for one item and is called once from onCreate.
     * A missing key throws JSONException, which is logged, leaving the views after it unfilled.
     */
    public void openTmAnaNewType1(JSONObject data) {
        try {
            String zhengque = data.getString("zhengque");
            ((TextView) findViewById(R.id.tv_tm_ana_translate)).setText(zhengque);

            String ndz = data.getString("ndz");
            // An empty ndz hides err_num; otherwise the fraction is shown as a two-decimal
            // percentage, so "0.25" becomes 25.00%. The first tab's listener applies the same
            // visibility rule when that tab is chosen again.
            if(ndz.equals("")){
                findViewById(R.id.err_num).setVisibility(View.GONE);
            }else{
                findViewById(R.id.err_num).setVisibility(View.VISIBLE);
                double ndzValue = Double.valueOf(ndz);
                ((TextView) findViewById(R.id.tv_tm_err_num)).setText(String.format("%.2f", ndzValue*100) + "%");
            }

            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(data.getString("jiexi")));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
