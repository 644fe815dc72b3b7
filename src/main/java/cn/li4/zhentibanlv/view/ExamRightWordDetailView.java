/*
 * Shows a dictionary entry for one word in a ScrollView panel on the exam screen. The constructor
 * inflates the layout, and initData must supply the ExamPadActivity before wordDetail or
 * wordDetailGlc, because every request, created TextView, dp conversion and toast uses it.
 * wordDetail sends two form posts to the same endpoint: the first fills the text through
 * setWordDetailViewData, and the second, with library=small added, wires the collect icon.
 * wordDetailGlc uses another endpoint but the same filler. Both also call getLj for search
 * sentences. Each response rebuilds its own section and clears the rows a previous lookup added.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 考试界面右侧单词详情
 */
public class ExamRightWordDetailView extends ScrollView {
    /**
     * Stored by the constructors before init runs, because init inflates with it.
     */
    private Context context;
    /**
     * Stays null until initData runs.
     */
    private ExamPadActivity examPadActivity;
    /**
     * Must be set before the close button is tapped, because the click handler calls it directly.
     */
    private BtnListener btnListener;


    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * The view never hides itself; closing is left to the host through this callback.
     */
    public interface BtnListener {
        //关闭单词详情
        void closeWordDetail();
    }

    /**
     * Inflating with attachToRoot true puts the layout inside this ScrollView, so every later
     * findViewById resolves against it. Both constructors call this.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_word_detail, this, true);

        findViewById(R.id.btn_close_word).setOnClickListener(v -> {
            btnListener.closeWordDetail();
        });


    }

    /**
     * 初始化参数
     *
     * @param examPadActivity
     */
    public void initData(ExamPadActivity examPadActivity) {
        // Must run before any lookup or click, because those paths use this activity.
        this.examPadActivity = examPadActivity;

    }

    /**
     * 显示单词详情数据
     *
     * @param data 数据
     */
    private void setWordDetailViewData(JSONObject data) {
        // Expects data.word.word to hold the fields id, word, kong, yinbiao, jyc and cgcz, and
        // data.word to hold the arrays lj and cx. A missing key throws a JSONException that is
        // caught at the end. Views updated before the failing read keep their new values, and the
        // rest keep the previous word's values.
        try {
            JSONObject word = data.getJSONObject("word");
            // The scalar fields sit in the inner "word" object, and the lj and cx lists sit one
            // level up.
            JSONObject array = word.getJSONObject("word");

            // id and word1 are final so the click listeners below can capture them.
            final int id = array.getInt("id");
            final String word1 = array.getString("word");
            final String kong = array.getString("kong");
            JSONArray box = word.getJSONArray("lj");

            final String jyc = array.getString("jyc");
            final String cgcz = array.getString("cgcz");

            String yinbiao = array.getString("yinbiao");
            TextView tv_word_text = findViewById(R.id.tv_word_text);
            tv_word_text.setText(word1);

            TextView tv_yinbiao = findViewById(R.id.tv_yinbiao);
            tv_yinbiao.setText(yinbiao);


            TextView tvKong = findViewById(R.id.tv_kong);
            tvKong.setText(kong);
            // The kong line is hidden when it is empty.
            if (TextUtils.isEmpty(kong)) {
                tvKong.setVisibility(View.GONE);
            } else {
                tvKong.setVisibility(View.VISIBLE);
            }


            // The listener is replaced on each fill, so playback always uses the word most
            // recently shown.
            LinearLayout btnPlayVoice = findViewById(R.id.btn_play_voice);
            btnPlayVoice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayAudioUtil.getInstance().playAudio(examPadActivity, word1);
                }
            });


            //没音标则不显示播放按钮
            if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
                btnPlayVoice.setVisibility(View.GONE);
            } else {
                btnPlayVoice.setVisibility(View.VISIBLE);
            }


            //单词自带的例句
            LinearLayout layoutZtljInnerOther = findViewById(R.id.layout_ztlj_inner_other);
            // Cleared before rebuilding so repeated lookups don't stack rows from earlier words.
            layoutZtljInnerOther.removeAllViews();
            if (box.length() == 0) {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < box.length(); i++) {
                JSONObject jsonObject = box.getJSONObject(i);
                String lj = jsonObject.getString("lj");
                String ljfy = jsonObject.getString("ljfy");

                // Each lj entry becomes two rows: the numbered sentence parsed as HTML (i=0 gets
                // the prefix "1."), then its plain translation.
                TextView tvZtljExInner = new TextView(examPadActivity);
                tvZtljExInner.setText(Html.fromHtml((i + 1) + "." + lj));
                tvZtljExInner.setTextSize(14);
                tvZtljExInner.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 17dp gap under the sentence and the 47dp gap under the translation set the
                // pairs apart from each other.
                params.setMargins(0, 0, 0, DensityUtil.dpToPx(examPadActivity, 17));
                tvZtljExInner.setLayoutParams(params);
                tvZtljExInner.setTextSize(14);
                tvZtljExInner.setTextColor(Color.parseColor("#272625"));

                layoutZtljInnerOther.addView(tvZtljExInner);


                TextView tvZtljExInnerEx = new TextView(examPadActivity);
                tvZtljExInnerEx.setText(ljfy);
                tvZtljExInnerEx.setTextSize(14);
                tvZtljExInnerEx.setTextColor(Color.parseColor("#8C9095"));
                tvZtljExInnerEx.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, 0, 0, DensityUtil.dpToPx(examPadActivity, 47));
                tvZtljExInnerEx.setLayoutParams(params1);
                layoutZtljInnerOther.addView(tvZtljExInnerEx);


            }
            //翻译 加入 词性和词义
            LinearLayout linearLayout = findViewById(R.id.layout_translate);
            linearLayout.removeAllViews();
            // Each cx entry is shown as one row and is also appended to cxcy with a trailing
            // space. For example, ("n.","A") and ("v.","B") give "n.A v.B ".
            JSONArray jsonArray = word.getJSONArray("cx");
            String cxcy = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cx = jsonObject.getString("cx");
                String cy = jsonObject.getString("cy");
                cxcy += cx + cy + " ";
                TextView textView = new TextView(examPadActivity);
                textView.setText(cx + cy);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtil.dpToPx(examPadActivity, 10));
                textView.setLayoutParams(params);
                linearLayout.addView(textView);
            }

            // The cgcz and jyc sections are shown only when their text is non-empty, and their
            // text is set only in that case.
            if (TextUtils.isEmpty(cgcz)) {
                findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
            } else {
                TextView tvCgcz = findViewById(R.id.tv_cgcz);
                tvCgcz.setText(cgcz);
                findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);

            }
            if (TextUtils.isEmpty(jyc)) {
                findViewById(R.id.layout_jyc).setVisibility(View.GONE);
            } else {
                TextView text_jyc = findViewById(R.id.tv_jyc);
                text_jyc.setText(jyc);
                findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);

            }
            // Copied into an effectively final local so the anonymous listener can capture the
            // built string.
            String finalCxcy = cxcy;
            findViewById(R.id.btn_report_err_word).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportErrDialog reportErrDialog = new ReportErrDialog(examPadActivity);
                    Map<String, String> params = new HashMap<>();
                    params.put("wordid", String.valueOf(id));
                    params.put("word", word1);
                    // The report payload carries word id, the word, type "1", and the word plus
                    // its senses. For example, "run" with the senses above gives "run n.A v.B ".
                    params.put("reporttype", "1");
                    params.put("userecontent", word1 + " " + finalCxcy);
                    reportErrDialog.setData(params);
                    reportErrDialog.show();
                }
            });

        } catch (JSONException e) {
            // Any JSON failure is only printed, and the panel stays partly filled.
            e.printStackTrace();
        }


    }

    /**
     * 查看单词详情
     *
     * @param data    词库接口数据
     * @param collect 生词本数据
     */

    public void wordDetail(Map<String, String> data, Map<String, String> collect) {
        //单词详情
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Words/findWordWarehouse", data, jsonObject -> {
            // The first response fills the text sections. A success value other than 1 shows the
            // server's msg instead.
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    setWordDetailViewData(object);
                    //auto_collect为2时重新获取数据
                    if (jsonObject.getJSONObject("data").getInt("auto_collect") == 2) {
                        examPadActivity.getPzData(false);
                    }
                } else {
                    ToastUtil.toast(examPadActivity, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //收藏操作
        data.put("library", "small");
        // The second response only sets up the collect icon and its click handler.
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Words/findWordWarehouse", data, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Taken from the response so the point-word list can be updated after a
                    // toggle.
                    int wordId = object.getJSONObject("word").getJSONObject("word").getInt("id");
                    ImageView imgCollectWord = findViewById(R.id.img_collect_word);
                    // A collect value of 1 shows the plain icon, and any other value shows the
                    // active one.
                    int collect1 = object.getInt("collect");
                    // Each tap posts the caller's collect map to Myshengciben/add. The returned
                    // collect state decides the icon: 2 shows it as active, and anything else
                    // shows it as plain.
                    imgCollectWord.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Myshengciben/add", collect, result -> {
                                try {
                                    if (result.getInt("success") == 1) {
                                        JSONObject resultData = result.getJSONObject("data");
                                        int collectState = resultData.getInt("collect");

                                        if (collectState == 2) {
                                            imgCollectWord.setImageResource(R.drawable.icon_collect_active);
                                        } else {
                                            imgCollectWord.setImageResource(R.drawable.icon_collect);
                                        }
                                        // Keeps examRightPointWordView's copy of this word in step
                                        // with the new state, then reloads through
                                        // getPzData(false).
                                        examPadActivity.examRightView.examRightPointWordView.refreshCollect(wordId, collectState);
                                        examPadActivity.getPzData(false);
                                    } else {
                                        ToastUtil.toast(examPadActivity, result.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });
                        }
                    });

                    if (collect1 == 1) {
                        imgCollectWord.setImageResource(R.drawable.icon_collect);
                    } else {
                        imgCollectWord.setImageResource(R.drawable.icon_collect_active);
                    }

                } else {
                    ToastUtil.toast(examPadActivity, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // The sentence search is keyed by the "word" entry of the caller's map.
        getLj(data.get("word"));
    }

    /**
     * 加载单词的例句（最多3条）
     *
     * @param word 单词
     */


    private void getLj(String word) {
        // Searches by word ("ci") for the text given.
        Map<String, String> map = new HashMap<>();
        //按词查询
        map.put("type", "ci");
        map.put("txt", word);

        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "search2/list_ju", map, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {

                    JSONObject object = jsonObject.getJSONObject("data");//data
                    JSONArray jsonArray = object.getJSONArray("data");//data
                    LinearLayout layoutZtljInner = findViewById(R.id.layout_ztlj_inner);

                    // Visibility follows the full result count, although at most three entries are
                    // drawn.
                    if (jsonArray.length() == 0) {
                        findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                    }

                    layoutZtljInner.removeAllViews();
                    // Stops at the smaller of the array length and 3.
                    for (int i = 0; i < jsonArray.length() && i < 3; i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String econt = jsonObject1.getString("econt");
                        String zcont = jsonObject1.getString("zcont");
                        String title = jsonObject1.getString("title");
                        TextView tvZtljInner = new TextView(examPadActivity);
                        // Rewrites the bold open and close markers into span tags that carry the
                        // same colour as the title row below.
                        econt = econt.replace("<b", "<span style=\"color:#3E89FA\";");
                        econt = econt.replace("</b", "</span");

                        LogUtil.log(econt);
                        // Numbered from 1, the same way as the word's own examples.
                        tvZtljInner.setText(Html.fromHtml((i + 1) + "." + econt));
                        tvZtljInner.setTextSize(14);
                        tvZtljInner.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, DensityUtil.dpToPx(examPadActivity, 17));
                        tvZtljInner.setLayoutParams(params);
                        tvZtljInner.setTextColor(Color.parseColor("#272625"));
                        tvZtljInner.setTextSize(14);
                        layoutZtljInner.addView(tvZtljInner);
                        TextView tvZtljInnerEx = new TextView(examPadActivity);
                        tvZtljInnerEx.setText(zcont);
                        tvZtljInnerEx.setTextSize(14);
                        tvZtljInnerEx.setTextColor(Color.parseColor("#8C9095"));
                        tvZtljInnerEx.setLineSpacing(0, 1.5f);
                        // The translation row is added with no margins of its own, so it sits
                        // directly under its sentence.
                        layoutZtljInner.addView(tvZtljInnerEx);
                        TextView tvZtljInnerExt = new TextView(examPadActivity);
                        tvZtljInnerExt.setText(title);
                        tvZtljInnerExt.setTextSize(14);
                        tvZtljInnerExt.setTextColor(Color.parseColor("#3E89FA"));
                        tvZtljInnerExt.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // A 10dp top gap and a 30dp bottom gap separate each sentence group from
                        // the next.
                        params1.setMargins(0, DensityUtil.dpToPx(examPadActivity, 10), 0, DensityUtil.dpToPx(examPadActivity, 30));
                        tvZtljInnerExt.setLayoutParams(params1);
                        layoutZtljInner.addView(tvZtljInnerExt);
                    }

                } else {
                    ToastUtil.toast(examPadActivity, jsonObject.getString("msg"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        });

    }

    /**
     * 查看单词详情
     *
     * @param word 单词
     */
    public void wordDetailGlc(String word) {
        // The map holds only the word.
        Map<String, String> map = new HashMap<>();
        map.put("word", word);
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "search/word_detail", map, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // The response data goes straight to setWordDetailViewData, so this endpoint
                    // must return the same word/lj/cx shape. No collect icon handler is set here.
                    setWordDetailViewData(object);
                } else {
                    ToastUtil.toast(context, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Sentence lookup for the same word, started without waiting for the detail response.
        getLj(map.get("word"));
    }

    /**
     * Both constructors store context before init, because init inflates with it.
     */
    public ExamRightWordDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightWordDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();


    }


}
