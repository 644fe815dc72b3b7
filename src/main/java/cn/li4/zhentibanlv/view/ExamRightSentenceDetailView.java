/*
 * A scrollable side panel that shows one sentence in detail: its position, English text,
 * translation, a text analysis tab, a web-page analysis tab, a structure image, tag chips, a voice
 * button and a collect toggle. The constructors inflate the layout, wire the two tabs and
 * configure the WebView. initData must then supply the ExamPadActivity, because sentenceDetail
 * uses it for the request, the pid, toasts and starting activities. sentenceDetail posts a form
 * request and fills every part from the response. mIsHadImg is shared between that response and
 * the first tab's click handler, so the handler knows whether to show the image again. For users
 * who are not VIP, both analysis areas are capped in height and a shadow group is shown over them.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.FeedbackImgActivity;
import cn.li4.zhentibanlv.activity.TagSentenceActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.utils.UIUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamRightSentenceDetailView extends ScrollView {
    private Context context;
    private LinearLayout mLayoutTab2;
    private LinearLayout mLayoutTab3;
    private TextView mTvTab2;
    private TextView mTvTab3;
    private View mView2;
    private View mView3;
    private TextView tvMore;

    private WebView webViewMore;

    private ExamPadActivity examPadActivity;

    private Group vipGroup;
    /**
     * Set by each response. The tab2 click reads it to decide whether to show again the image that
     * tab3 hides.
     */
    private boolean mIsHadImg = false;
    private BtnListener btnListener;
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_sentence_detail,this,true);

        findViewById(R.id.btn_close_sentence).setOnClickListener(v -> btnListener.closeSentenceDetail());

        // Tapping the shadow calls isVip1 with the stored activity. That activity is null until
        // initData has run.
        findViewById(R.id.vip_shadow).setOnClickListener(v -> {
            CommentAppUtil.isVip1(examPadActivity);
        });

        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mLayoutTab3 = findViewById(R.id.layout_tab3);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mTvTab3 = findViewById(R.id.tv_tab3);
        mView2 = findViewById(R.id.v_tab2);
        mView3 = findViewById(R.id.v_tab3);
        tvMore = findViewById(R.id.tv_sentence_more);
        webViewMore = findViewById(R.id.webView_more);
        vipGroup = findViewById(R.id.vip_group);

        // Selects the text-analysis tab. Its title becomes bold 18sp dark text while tab3 drops to
        // regular 15sp grey; the text analysis is shown and the WebView is hidden.
        mLayoutTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);

                mTvTab3.setTypeface(Typeface.DEFAULT);
                mTvTab3.setTextColor(Color.parseColor("#8C9095"));
                mTvTab3.setTextSize(15);

                mView2.setVisibility(View.VISIBLE);
                mView3.setVisibility(View.GONE);

                // The image comes back only if the current sentence has one; otherwise it stays
                // hidden.
                if(mIsHadImg){
                    findViewById(R.id.img_sentence).setVisibility(VISIBLE);
                }

                tvMore.setVisibility(View.VISIBLE);
                webViewMore.setVisibility(GONE);
            }
        });

        // Mirror of the tab2 handler for the web-page tab. It always hides the structure image,
        // whatever mIsHadImg holds.
        mLayoutTab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab3.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab3.setTextColor(Color.parseColor("#272625"));
                mTvTab3.setTextSize(18);

                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);

                mView3.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.GONE);

                findViewById(R.id.img_sentence).setVisibility(GONE);

                tvMore.setVisibility(View.GONE);
                webViewMore.setVisibility(VISIBLE);
            }
        });

        initWebView();

    }

    private void initWebView() {
        // JavaScript and DOM storage are enabled so the loaded page can run its scripts. Wide
        // viewport and overview mode are off, so the page lays out at the view's own width, and
        // text zoom is fixed at 100 percent.
        webViewMore.setVerticalScrollBarEnabled(false);
        webViewMore.getSettings().setDomStorageEnabled(true);
        webViewMore.getSettings().setJavaScriptEnabled(true);
        webViewMore.getSettings().setUseWideViewPort(false);
        webViewMore.getSettings().setLoadWithOverviewMode(false);
        webViewMore.getSettings().setTextZoom(100);
    }


    public ExamRightSentenceDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightSentenceDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Must be called before sentenceDetail or any tap that needs the activity.
     */
    public void initData(ExamPadActivity activity){
        this.examPadActivity = activity;
    }
    /**
     * Has two lookup modes. A real id posts {id} to "Datas2/cnjshow". An id of -1 posts the pid
     * with paragraph d and sentence j to "Datas2/findJuZi"; for example, d = 3 and j = 2 sends
     * duanluo = 3 and juxu = 2.
     */
    public void sentenceDetail(int id,int d, int j) {
        //直接跳转到更多解析内容
        mLayoutTab2.performClick();
        HashMap<String,String> params = new HashMap<>();
        String url;
        if(id != -1){
            params.put("id",String.valueOf(id));
            url = "Datas2/cnjshow";
        }else {
            params.put("pid", examPadActivity.getPid());
            params.put("duanluo",String.valueOf(d));
            params.put("juxu",String.valueOf(j));
            url = "Datas2/findJuZi";
        }
        // The response shapes differ by mode. In find mode, "data" is the sentence itself and
        // carries its server id. In id mode, the sentence sits under "data"."datas".
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, url, params, res -> {
                try {
                    if (res.getInt("success") == 1) {
                        JSONObject datas;
                        int i = 0;
                        if(id == -1){
                            //id为-1时（查找句子）
                            datas =  res.getJSONObject("data");
                            // i keeps the sentence id found on the server, so the collect request
                            // can use it in find mode.
                            i = datas.getInt("id");
                        }else {
                            //根据id获取
                            datas = res.getJSONObject("data").getJSONObject("datas");
                        }
                        String text = datas.getString("econt");
                        final TextView textView = findViewById(R.id.tv_sentence_text);
                        // For example, duanluo 3 and juxu 2 display as "Para 3 -S2".
                        textView.setText("Para " + datas.getInt("duanluo") + " -S" + datas.getInt("juxu"));
                        TextView textView1 = findViewById(R.id.layout_sentence_econt);
                        textView1.setText(text);
                        String zcont = datas.getString("zcont");
                        TextView textView2 = findViewById(R.id.layout_translate_sentence);
                        textView2.setText(zcont);

                        String jiexi = datas.getString("jiexi");
                        // A literal "null" string from the server is treated as no analysis, and
                        // <strong> tags are stripped before the text is rendered through
                        // Html.fromHtml.
                        jiexi = (jiexi.equals("null") ? "" : jiexi).replace("<strong>","").replace("</strong>","");
                        LogUtil.log(jiexi);
                        TextView textViewMore = findViewById(R.id.tv_sentence_more);
                        // Without analysis text, the tab2 header and its text area are both
                        // hidden.
                        if(!TextUtils.isEmpty(jiexi)){
                            mLayoutTab2.setVisibility(VISIBLE);
                            textViewMore.setVisibility(View.VISIBLE);
                            textViewMore.setText(Html.fromHtml(jiexi));
                        }else {
                            mLayoutTab2.setVisibility(View.GONE);
                            textViewMore.setVisibility(View.GONE);
                        }

                        String jzcj = "";
                        // isNull guards both a missing key and a JSON null, so jzcj stays empty in
                        // either case.
                        if(!datas.isNull("jzcj")){
                            jzcj = datas.getString("jzcj");
                        }

                            // When a page name is present, tab3 is shown and the page is loaded
                            // from a fixed base path plus that name. If there is no text analysis,
                            // tab3 is selected automatically so the panel does not open on an
                            // empty tab.
                            if (!TextUtils.isEmpty(jzcj)) {
                                mLayoutTab3.setVisibility(View.VISIBLE);
                                webViewMore.loadUrl("http://files.example/Uploads/file/juzi/" + jzcj);

                                if(TextUtils.isEmpty(jiexi)){
                                    mLayoutTab3.performClick();
                                }
                            } else {
                                mLayoutTab3.setVisibility(View.GONE);
                            }

                        // 判断是否为vip，非vip文本更多和长篇幅解析仅支持预览
                        if(!CommentAppUtil.isVip1(examPadActivity,false)
                                && (!TextUtils.isEmpty(jzcj) || !TextUtils.isEmpty(jiexi))){

                            // For a user who is not VIP and has any analysis to show, the shadow
                            // group appears and both the text and the WebView are capped at 150dp.
                            vipGroup.setVisibility(View.VISIBLE);
                            int maxHeight = UIUtils.dp2px(context,150);
                            textViewMore.setMaxHeight(maxHeight);
                            ConstraintLayout.LayoutParams layoutParamsWebView = (ConstraintLayout.LayoutParams) webViewMore.getLayoutParams();
                            layoutParamsWebView.matchConstraintMaxHeight = maxHeight;

                        }else {
                            // Lifts both caps, so a limit set for an earlier non-VIP sentence does
                            // not persist.
                            textViewMore.setMaxHeight(Integer.MAX_VALUE);
                            ConstraintLayout.LayoutParams layoutParamsWebView = (ConstraintLayout.LayoutParams) webViewMore.getLayoutParams();
                            layoutParamsWebView.matchConstraintMaxHeight = Integer.MAX_VALUE;
                            vipGroup.setVisibility(View.GONE);
                        }

                        // The listener is replaced on each response, so it reads out the English
                        // text of the sentence currently shown.
                        findViewById(R.id.btn_sentence_voice).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PlayAudioUtil.getInstance().playAudio(examPadActivity,text);
                            }
                        });

                        final ImageView sentenceImg = findViewById(R.id.img_sentence);
                        if(!datas.isNull("structimg")){
                            mIsHadImg = true;
                            String imgUrl = datas.getString("structimg");

                            ImageUtil.loadImage(context,imgUrl,sentenceImg,20);
                            // Follows the active tab: the image stays hidden while tab3's
                            // indicator is visible.
                            sentenceImg.setVisibility(mView3.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            sentenceImg.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, FeedbackImgActivity.class);
                                    intent.putExtra("imgUrl", imgUrl);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // Clearing the flag stops a later tab2 click from showing a stale
                            // image.
                            mIsHadImg = false;
                            sentenceImg.setVisibility(View.GONE);
                        }

                        // 标签处理
                        final FlexBoxLayout flexBoxLayout = findViewById(R.id.layout_tags_sentence);
                        // Chips are cleared at once so old tags vanish immediately. The new chips
                        // are then built 100 ms later through a Handler, which clears the layout
                        // again first.
                        flexBoxLayout.removeAllViews();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    flexBoxLayout.removeAllViews();

                                    JSONArray jsonArray;
                                    // The tag array follows the same mode split as the data. A
                                    // missing "tag" key throws; the catch below only logs it, so
                                    // no chips are built and the container's visibility is left as
                                    // it was.
                                    if(id == -1){
                                        jsonArray = res.getJSONArray("tag");
                                    }else {
                                        jsonArray = res.getJSONObject("data").getJSONArray("tag");
                                    }
                                    // The chip container's parent is hidden when there are no
                                    // tags.
                                    if(jsonArray != null && jsonArray.length() > 0){
                                        ((View) flexBoxLayout.getParent()).setVisibility(View.VISIBLE);
                                    }else {
                                        ((View) flexBoxLayout.getParent()).setVisibility(View.GONE);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        LinearLayout linearLayout = new LinearLayout(examPadActivity);
                                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(examPadActivity, 6), 0);
                                        TextView textView = new TextView(examPadActivity);
                                        textView.setText(jsonArray.getString(i));
                                        textView.setTextColor(Color.parseColor("#272625"));
                                        textView.setTextSize(12);
                                        textView.setGravity(Gravity.CENTER);
                                        textView.setBackgroundResource(R.drawable.round_color1);
                                        textView.setPadding(DensityUtil.dpToPx(examPadActivity, 10), 0, DensityUtil.dpToPx(examPadActivity, 10), 0);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(examPadActivity, 24));
                                        // Unlike the chips in the analysis panel, these also get a
                                        // 5dp bottom margin, which separates rows when the chips
                                        // wrap.
                                        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(examPadActivity, 5));
                                        textView.setLayoutParams(layoutParams);
                                        linearLayout.addView(textView);
                                        // Tapping a chip opens TagSentenceActivity, passing the
                                        // chip's text as "tagStr".
                                        textView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TextView textView = (TextView) v;
                                                String content = textView.getText().toString();
                                                // 跳转到标签搜索界面
                                                Intent intent = new Intent(examPadActivity, TagSentenceActivity.class);
                                                intent.putExtra("tagStr", content);
                                                examPadActivity.startActivity(intent);
                                            }
                                        });
                                        flexBoxLayout.addView(linearLayout);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);

                        // 收藏
                        ImageView imgCollect = findViewById(R.id.img_collect_sentence);
                        int collect;
                        // Copied into a final local so the click listener below can capture it.
                        final int finalI1 = i;
                        // The "collect" flag sits at the top level in find mode and under "data"
                        // in id mode. A value of 1 selects icon_collect, and any other value
                        // selects icon_collect_active.
                        if(id == -1){
                            collect = res.getInt("collect");
                        }else {
                            collect = res.getJSONObject("data").getInt("collect");
                        }
                        if (collect == 1) {
                            imgCollect.setImageResource(R.drawable.icon_collect);
                        } else {
                            imgCollect.setImageResource(R.drawable.icon_collect_active);
                        }

                        imgCollect.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> params = new HashMap<>();
                                // Find mode sends the server id with types "2", and id mode sends
                                // the given id with types "1". For example, id = -1 and i = 57
                                // posts id = 57 and types = 2.
                                params.put("id", String.valueOf(id == -1 ? finalI1 : id));
                                params.put("types", id == -1 ? "2" : "1");
                                OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Collect2023/addcollect",
                                        params, res -> {
                                                try {
                                                    if (res.getInt("success") == 1) {
                                                        // On success, the activity's point-sentence list
                                                        // reloads. The icon then follows the returned state:
                                                        // 2 gives icon_collect_active, and any other value
                                                        // gives icon_collect.
                                                        examPadActivity.examRightView.examRightPointSentenceView.getData();
                                                        JSONObject datas = res.getJSONObject("data");
                                                        if (datas.getInt("state") == 2) {
                                                            imgCollect.setImageResource(R.drawable.icon_collect_active);
                                                        } else {
                                                            imgCollect.setImageResource(R.drawable.icon_collect);
                                                        }
                                                    }else {
                                                        // On failure, the server's message is shown as a
                                                        // toast and the icon is left unchanged.
                                                        ToastUtil.toast(examPadActivity,res.getString("msg"));
                                                    }
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                        });
                            }
                        });
                    } else {
                        // A failed lookup shows the server's message and leaves the panel showing
                        // whatever it held before.
                        ToastUtil.toast(examPadActivity, res.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception in filling the panel is only logged, so the parts filled
                    // before it remain and the rest keep their previous content.
                    e.printStackTrace();
                }
        });
    }



    public interface BtnListener {
        void closeSentenceDetail();
    }
}
