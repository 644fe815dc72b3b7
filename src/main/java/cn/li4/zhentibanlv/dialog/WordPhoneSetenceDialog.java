/*
 * Shows a bottom-anchored popup without dimming for a word tapped on a sentence screen, looks the
 * word up through a chain of server calls, and offers collect, detail, audio, error report and
 * related-word chips. setWord must be called before the dialog is first shown, because onCreate
 * runs initView, which reads word, pzId and tmId to build the first request. initView tries the
 * small library, then the big library, then the Youdao/fanyi translation. The first success fills
 * the card through setViewData or onYoudao and is kept in mData. Related-word chips call
 * getGlcData, which swaps in another word's data and listeners; the first chip restores the main
 * word through initEvent and setViewData. Audio and reloads go to whichever of three sentence
 * activities hosts the dialog.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.SentenceDetailActivity;
import cn.li4.zhentibanlv.activity.SentenceDetailPointPreNextActivity;
import cn.li4.zhentibanlv.activity.SentenceDetailPreNextActivity;
import cn.li4.zhentibanlv.activity.WordDetailActivity;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request casts mContext to Activity, so the dialog has to be built with an Activity
 * context.
 */
public class WordPhoneSetenceDialog extends Dialog {
    private String pzId;
    private int tmId;
    /**
     * Server id of the word now on the card. setViewData and setGlcViewData assign it, and the
     * collect and report listeners read it, so it follows a related word while one is shown.
     */
    private int wordId;
    private Context mContext;
    private ImageView imgCollect;
    /**
     * Holds the response from whichever initView lookup succeeded. getGlcData never writes it, so
     * the first chip can redraw the main word from it.
     */
    private JSONObject mData;
    /**
     * Sent as the ckdyv parameter when WordDetailActivity is opened.
     */
    private String ckdyv = "";
    private LinearLayout tagsLayout;
    private String wordText = "";
    private boolean isGlc = false;
    /**
     * Holds the related-word chips. setViewData assigns it before the delayed chip build that adds
     * to it, and initGlcFirst reads it.
     */
    private FlexBoxLayout flexBoxLayout;
    private Word word;
    /**
     * Set to true only when initView's translation fallback succeeds. It makes the first chip
     * redraw through onYoudao instead of setViewData.
     */
    private boolean isYoudao = false;
    private int windex;

    public WordPhoneSetenceDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public Word getWord() {
        return word;
    }

    /**
     * Must run before show(), because onCreate reads word, pzId and tmId in initView to build the
     * first lookup.
     */
    public void setWord(Word word, String pzId, int tmId, int windex) {
        this.word = word;
        this.pzId = pzId;
        this.tmId = tmId;
        this.windex = windex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, so it comes first. FLAG_NOT_FOCUSABLE
        // leaves input focus with the activity behind.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置无标题和背景全透明
        // A dim amount of zero leaves the activity behind at full brightness.
        getWindow().setDimAmount(0f);
        setContentView(R.layout.dialog_word_phone);
        // initView's request callbacks use imgCollect, which initEvent assigns just after that
        // request has been started.
        changeDialogStyle();
        initView();
        initEvent();
    }

    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            if (layoutParam != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                layoutParam.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // The window spans the full width, takes the height of its content and sits
                // against the bottom edge.
                layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParam.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParam);
            }
        }
    }

    private void initEvent() {
        imgCollect = findViewById(R.id.img_collect);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }

                // For article words the position keys here are duan_id and juxu; subject words
                // send xtm_id, windex and option instead. Example: pIndex 2 and sentenceIndex 4
                // give duan_id "3" and juxu "4".
                Map<String, String> param = new HashMap<>();
                param.put("word_id",wordId + "");
                param.put("pz_id",pzId);
                if(word.wordType >= 10){
                    param.put("xtm_id",tmId+"");
                    param.put("windex",word.index+"");
                    setOptionParam(param);
                }else{
                    param.put("duan_id",(word.pIndex + 1)+"");
                    param.put("juxu",word.sentenceIndex+"");
                }

                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", param, new OkHttpRequestUtil.okCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A collect value of 2 shows the active icon and any other value the
                            // plain one. A failed result shows the server's msg as a toast.
                            if (result.getInt("success") == 1) {
                                if (result.getJSONObject("data").getInt("collect") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Asks the host activity to reload through its getData.
                                refreshData();

                            } else {
                                ToastUtil.toast(mContext, result.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });

        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }

                Map<String, String> param = new HashMap<>();
                // The subject/article split follows the same wordType threshold of 10 as initView,
                // but the position keys here are duan and ju.
                if(word.wordType >= 10){
                    param.put("xtm_id",tmId+"");
                    param.put("windex",word.index+"");
                    setOptionParam(param);
                    param.put("type","subject");
                }else{
                    param.put("duan",(word.pIndex + 1)+"");
                    param.put("ju",word.sentenceIndex+"");
                    param.put("type","article");
                }
                param.put("word",word.text);
                // library is fixed to big and auto to 0, while initView starts with small. ckdyv
                // is whatever the last successful lookup stored, or empty.
                param.put("library","big");
                param.put("pz_id",pzId);
                param.put("ckdyv",ckdyv);
                param.put("auto","0");

                Intent i = new Intent(mContext, WordDetailActivity.class);
                // The HashMap goes across whole as a Serializable extra under the key param. The
                // cast works because HashMap implements Serializable.
                i.putExtra("param", (Serializable) param);
                mContext.startActivity(i);


                dismiss();
            }
        });

        // Both voice buttons play wordText. setViewData shows one of them and hides the other,
        // depending on whether yinbiao is present.
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        // Makes real_layout clickable with a no-op listener, so a tap on it runs nothing, while a
        // tap on root_layout dismisses the dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Plays wordText, which a successful small- or big-library lookup sets. Before that, or after
     * the translation fallback, it is the empty string.
     */
    private void playAudio() {
        if(mContext instanceof SentenceDetailActivity){
            ((SentenceDetailActivity)mContext).playAudio(wordText);
        }else if(mContext instanceof SentenceDetailPointPreNextActivity){
            ((SentenceDetailPointPreNextActivity)mContext).playAudio(wordText);
        }else if(mContext instanceof SentenceDetailPreNextActivity){
            ((SentenceDetailPreNextActivity)mContext).playAudio(wordText);
        }
    }
    /**
     * Plays the given text instead of wordText. Related words and the translation fallback use it,
     * since wordText holds the main word.
     */
    private void playAudio(String word) {
        if(mContext instanceof SentenceDetailActivity){
            ((SentenceDetailActivity)mContext).playAudio(word);
        }else if(mContext instanceof SentenceDetailPointPreNextActivity){
            ((SentenceDetailPointPreNextActivity)mContext).playAudio(word);
        }else if(mContext instanceof SentenceDetailPreNextActivity){
            ((SentenceDetailPreNextActivity)mContext).playAudio(word);
        }
    }

    /**
     * Calls getData on whichever of the three sentence activities hosts the dialog. Any other host
     * is left untouched.
     */
    private void refreshData(){
        if(mContext instanceof SentenceDetailActivity){
            ((SentenceDetailActivity)mContext).getData();
        }else if(mContext instanceof SentenceDetailPointPreNextActivity){
            ((SentenceDetailPointPreNextActivity)mContext).getData();
        }else if(mContext instanceof SentenceDetailPreNextActivity){
            ((SentenceDetailPreNextActivity)mContext).getData();
        }
    }

    /**
     * Looks up a related word through search/word_detail and redraws the card with setGlcViewData.
     * It leaves mData, wordText and ckdyv as they were, so the main word can still be restored.
     */
    private void getGlcData(String word) {
        Map<String, String> param = new HashMap<>();
        param.put("word", word);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "search/word_detail", param, new OkHttpRequestUtil.okCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("success") == 1) {
                        setGlcViewData(result);
                    } else {
                        // On a failed lookup the related word is sent for translation. Unlike
                        // initView's fallback, no sentence position is sent, and isYoudao and
                        // mData stay unchanged.
                        Map<String, String> param = new HashMap<>();
                        param.put("ydfrom", "en");
                        param.put("ydto", "zh-CHS");
                        param.put("word", word);
                        param.put("source", "android");
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", param, new OkHttpRequestUtil.okCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {

                                try {
                                    if (result.getInt("success") == 1) {
                                        onYoudao(result, word);
                                        // btn_voice_s is rewired to speak this related word,
                                        // because the listener from initEvent plays wordText,
                                        // which still holds the main word.
                                        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                playAudio(word);
                                            }
                                        });
                                        findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps wordType to an option letter. Values 10 to 25 give T, then A through O in order.
     * Example: 13 gives C and 25 gives O. Values outside the handled ranges add no option key.
     */
    private void setOptionParam(Map<String,String> param){
        if (word.wordType == 10) {
            param.put("option","T");
        } else if (word.wordType == 11) {
            param.put("option","A");
        } else if (word.wordType == 12) {
            param.put("option","B");
        } else if (word.wordType == 13) {
            param.put("option","C");
        } else if (word.wordType == 14) {
            param.put("option","D");
        } else if (word.wordType == 15) {
            param.put("option","E");
        } else if (word.wordType == 16) {
            param.put("option","F");
        } else if (word.wordType == 17) {
            param.put("option","G");
        } else if (word.wordType == 18) {
            param.put("option","H");
        } else if (word.wordType == 19) {
            param.put("option","I");
        } else if (word.wordType == 20) {
            param.put("option","J");
        } else if (word.wordType == 21) {
            param.put("option","K");
        } else if (word.wordType == 22) {
            param.put("option","L");
        } else if (word.wordType == 23) {
            param.put("option","M");
        } else if (word.wordType == 24) {
            param.put("option","N");
        } else if (word.wordType == 25) {
            param.put("option","O");
        }


        // This chain runs on its own, but its range of 31 to 45 does not overlap the first, so at
        // most one put happens. 31 to 45 give A through O; for example 33 gives C, like 13.
        if (word.wordType == 31) {
            param.put("option","A");
        } else if (word.wordType == 32) {
            param.put("option","B");
        } else if (word.wordType == 33) {
            param.put("option","C");
        } else if (word.wordType == 34) {
            param.put("option","D");
        } else if (word.wordType == 35) {
            param.put("option","E");
        } else if (word.wordType == 36) {
            param.put("option","F");
        } else if (word.wordType == 37) {
            param.put("option","G");
        } else if (word.wordType == 38) {
            param.put("option","H");
        } else if (word.wordType == 39) {
            param.put("option","I");
        } else if (word.wordType == 40) {
            param.put("option","J");
        } else if (word.wordType == 41) {
            param.put("option","K");
        } else if (word.wordType == 42) {
            param.put("option","L");
        } else if (word.wordType == 43) {
            param.put("option","M");
        } else if (word.wordType == 44) {
            param.put("option","N");
        } else if (word.wordType == 45) {
            param.put("option","O");
        }
    }

    private void initView() {
        tagsLayout = findViewById(R.id.tags_layout);

        // This map is reused for the big-library retry below, so any key put here is sent again
        // there.
        Map<String, String> param = new HashMap<>();
        param.put("word", word.text);
        param.put("pz_id", pzId);
        param.put("library", "small");
        param.put("auto", "0");

        // wordType 10 and above is treated as a subject word, with xtm_id, windex and option.
        // Lower values are article words with 1-based duan and the raw sentenceIndex as ju.
        if(word.wordType >= 10){
            param.put("type","subject");
            param.put("xtm_id",tmId+"");
            param.put("windex",word.index+"");
            setOptionParam(param);
        }else{
            param.put("type","article");
            param.put("duan",(word.pIndex + 1)+"");
            param.put("ju",word.sentenceIndex+"");
        }
        // autoCollect is given the map before each send of this lookup.
        CommentAppUtil.autoCollect(param,mContext);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, new OkHttpRequestUtil.okCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getInt("success") == 1) {
                        // ckdyv and wordText come from this response or the big-library one. The
                        // translation fallback leaves them as they were.
                        JSONObject wordJson = result.getJSONObject("data").getJSONObject("word").getJSONObject("word");
                        ckdyv = wordJson.getString("ckdyv");
                        wordText = wordJson.getString("word");
                        // Audio plays right away only when CommentAppUtil.autoPlay allows it for
                        // this context.
                        if (CommentAppUtil.autoPlay(mContext)) {
                            playAudio();
                        }
                        mData = result;
                        findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                        setViewData(result, false);
                        result.getJSONObject("data").getInt("auto_collect");
                        // A nonzero pid shows flag_translate. Only the small-library path checks
                        // it.
                        if(wordJson.getInt("pid") != 0){
                            findViewById(R.id.flag_translate).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The retry mutates the same map: library becomes big and ckdyv the tapped
                        // text, while every position field from the first attempt is kept.
                        param.put("library","big");
                        param.put("ckdyv",word.text);
                        CommentAppUtil.autoCollect(param,mContext);
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, new OkHttpRequestUtil.okCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    if (result.getInt("success") == 1) {
                                        mData = result;
                                        JSONObject wordJson = result.getJSONObject("data").getJSONObject("word").getJSONObject("word");
                                        // optString falls back to the tapped text when the
                                        // big-library word has no ckdyv.
                                        ckdyv = wordJson.optString("ckdyv", word.text);
                                        wordText = wordJson.getString("word");
                                        if (CommentAppUtil.autoPlay(mContext)) {
                                            playAudio();
                                        }
                                        setViewData(result, false);
                                        findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                        result.getJSONObject("data").getInt("auto_collect");
                                    } else {
                                        // A fresh map is built for the translation request, so
                                        // library, pz_id and the other lookup keys are not sent.
                                        Map<String, String> param = new HashMap<>();
                                        param.put("ydfrom", "en");
                                        param.put("ydto", "zh-CHS");
                                        param.put("word", word.text);
                                        // 文章类型的词附带句子位置
                                        if(word.wordType < 10){
                                            param.put("pzid", pzId);
                                            param.put("duanluo", (word.pIndex + 1)+"");
                                            param.put("juxu", word.sentenceIndex+"");
                                        }
                                        param.put("source", "android");
                                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", param, new OkHttpRequestUtil.okCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {

                                                try {
                                                    if (result.getInt("success") == 1) {
                                                        mData = result;
                                                        // mData and isYoudao are set together so that the
                                                        // first chip can later redraw this translation.
                                                        isYoudao = true;
                                                        onYoudao(result, word.text);
                                                        findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Switches the card to translation mode, keeping only the word, btn_voice_s and one
     * translation line and hiding collect, tags, report, detail and btn_voice. data arrives as a
     * JSON string, so it is read with getString and parsed again before translation is taken.
     * Earlier translation rows are removed first, so repeated calls don't pile up.
     */
    private void onYoudao(JSONObject result, String word) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        TextView tvWord = findViewById(R.id.tv_word);
        tvWord.setText(word);
        JSONObject youdaoJson = new JSONObject(result.getString("data"));
        LinearLayout transParentLayout = findViewById(R.id.layout_translate);
        transParentLayout.removeAllViews();

        TextView tvYoudao = new TextView(mContext);
        tvYoudao.setText(youdaoJson.getString("translation"));

        tvYoudao.setTextSize(14);
        tvYoudao.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams relParasTransParent = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relParasTransParent.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        tvYoudao.setLayoutParams(relParasTransParent);
        transParentLayout.addView(tvYoudao);
    }

    /**
     * Shows a related word fetched by getGlcData. The listeners set here replace those on
     * imgCollect, btn_voice, btn_voice_s and btn_detail until the first chip calls initEvent again.
     * setViewData re-sets only the report listener.
     */
    private void setGlcViewData(JSONObject result) {
        // Tags are hidden for a related word and only come back when setViewData finds a non-empty
        // tag array.
        tagsLayout.setVisibility(View.GONE);
        try {
            JSONObject data = result.getJSONObject("data");
            // A collect value of 1 shows the plain icon and any other value the active one.
            if (data.getInt("collect") == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }

            JSONObject wordJson = data.getJSONObject("word");
            JSONObject word = wordJson.getJSONObject("word");
            wordId = word.getInt("id");
            TextView tvWord = findViewById(R.id.tv_word);
            final String strWord = word.getString("word");
            tvWord.setText(strWord);

            TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
            String yinbiao = word.getString("yinbiao");
            // A yinbiao that is empty or a single space hides btn_voice and shows btn_voice_s.
            // Otherwise btn_voice shows along with the yinbiao text.
            if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
                findViewById(R.id.btn_voice).setVisibility(View.GONE);
                findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
                tvYinbiao.setText(yinbiao);
            }

            LinearLayout transParentLayout = findViewById(R.id.layout_translate);
            transParentLayout.removeAllViews();
            JSONArray arrCy = wordJson.getJSONArray("cx");
            String cxcyStr = "";
            // Each cx/cy pair becomes one row, and cxcyStr collects them for the report. Example:
            // pairs ("a","b") and ("c","d") give rows "ab" and "cd" and cxcyStr "ab cd ".
            for (int n = 0; n < arrCy.length(); n++) {
                JSONObject detailJosn = arrCy.getJSONObject(n);
                String cx = detailJosn.getString("cx");
                String cy = detailJosn.getString("cy");
                cxcyStr += cx + cy + " ";

                TextView tvTransParent = new TextView(mContext);
                tvTransParent.setText(cx + cy);

                tvTransParent.setTextSize(14);
                tvTransParent.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams relParasTransParent = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relParasTransParent.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                tvTransParent.setLayoutParams(relParasTransParent);
                transParentLayout.addView(tvTransParent);
            }

            final String cxcyStr1 = cxcyStr;
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ReportErrDialog dialog = new ReportErrDialog(mContext);
                    Map<String, String> param = new HashMap<>();
                    param.put("wordid", wordId + "");
                    param.put("word", strWord);
                    param.put("reporttype", "1");
                    param.put("userecontent", strWord + " " + cxcyStr1);
                    dialog.setData(param);
                    dialog.show();
                }
            });

            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(strWord);
                }
            });
            findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(strWord);
                }
            });

            // Collecting a related word sends pz_id "0" and empty position and option fields, and
            // it does not call refreshData.
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String, String> param = new HashMap<>();
                    param.put("word_id",wordId + "");
                    param.put("pz_id","0");
                    param.put("duan_id","");
                    param.put("juxu","");
                    param.put("option","");
                    param.put("xtm_id","");

                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", param, new OkHttpRequestUtil.okCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                if (result.getInt("success") == 1) {
                                    if (result.getJSONObject("data").getInt("collect") == 2) {
                                        imgCollect.setImageResource(R.drawable.icon_collect_active);
                                    } else {
                                        imgCollect.setImageResource(R.drawable.icon_collect);
                                    }

                                } else {
                                    ToastUtil.toast(mContext, result.getString("msg"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            });

            // While a related word is shown, the detail button only closes the dialog.
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the chip for the main word, which goes first into flexBoxLayout and tvList and starts
     * in the selected style. The other chips share tvList, so each click restyles all of them.
     */
    private void initGlcFirst(final String wordTmp, final List<TextView> tvList, LinearLayout.LayoutParams relParas) {
        LinearLayout flexLayout = new LinearLayout(mContext);
        flexLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);

        TextView tvRelativeWord = new TextView(mContext);
        tvRelativeWord.setText(wordTmp);
        tvRelativeWord.setTextColor(Color.parseColor("#3E89FA"));
        tvRelativeWord.setBackgroundResource(R.drawable.round_glc);

        tvRelativeWord.setTextSize(14);
        tvRelativeWord.setGravity(Gravity.CENTER);
        tvRelativeWord.setBackgroundResource(R.drawable.round_gray_big);
        tvRelativeWord.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        tvRelativeWord.setLayoutParams(relParas);
        flexLayout.addView(tvRelativeWord);

        tvList.add(tvRelativeWord);

        tvRelativeWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strWord = ((TextView) v).getText().toString();

                // Selection goes by text: every chip whose text equals the tapped one takes the
                // selected style, and the rest the normal one.
                for (int n = 0; n < tvList.size(); n++) {
                    TextView textViewTmp = tvList.get(n);
                    if (textViewTmp.getText().toString().equals(strWord)) {
                        textViewTmp.setTextColor(Color.parseColor("#3E89FA"));
                        textViewTmp.setBackgroundResource(R.drawable.round_glc);
                    } else {
                        textViewTmp.setTextColor(Color.parseColor("#272625"));
                        textViewTmp.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // wordTmp is the text this chip was built with, so the first chip restores the
                // cached word and its original listeners.
                if(wordTmp.equals(strWord)){
                    // initEvent finds imgCollect again and puts back the original listeners that
                    // setGlcViewData replaced. setViewData then runs with noGlc true, so the chips
                    // are not built a second time.
                    initEvent();
                    try {
                        if(isYoudao){
                            onYoudao(mData,wordTmp);
                        }else{
                            setViewData(mData, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    getGlcData(strWord);
                }

            }
        });
        flexBoxLayout.addView(flexLayout);
    }

    /**
     * Fills the card from a findWordWarehouse response and shows the report, detail and collect
     * views that onYoudao may have hidden. noGlc false builds the related-word chips; true keeps
     * the ones already there. A missing key throws JSONException, which the callers catch and
     * print.
     */
    private void setViewData(JSONObject result, boolean noGlc) throws JSONException {
        flexBoxLayout = findViewById(R.id.layout_relative_words);
        findViewById(R.id.btn_report_err).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        imgCollect.setVisibility(View.VISIBLE);
        JSONObject data = result.getJSONObject("data");
        if (data.getInt("collect") == 1) {
            imgCollect.setImageResource(R.drawable.icon_collect);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        }

        JSONObject wordJson = data.getJSONObject("word");
        JSONObject word = wordJson.getJSONObject("word");
        wordId = word.getInt("id");
        TextView tvWord = findViewById(R.id.tv_word);
        final String strWord = word.getString("word");
        tvWord.setText(strWord);
        int textMargin = DensityUtil.dpToPx(mContext, 10);
        // relParas, 24 dp high with a 10 dp bottom margin, is shared by the chips and the tags
        // below.
        LinearLayout.LayoutParams relParas = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
        relParas.setMargins(0, 0, 0, textMargin);

        if(!noGlc){
            JSONArray relativeWordArr = word.getJSONArray("glwoords");
            final List<TextView> tvList = new ArrayList<>();
            if (relativeWordArr.length() > 0) {
                // The chips are built 200 ms later on a Handler tied to the calling thread's
                // Looper. tvList and relParas are captured for that run, and an empty glwoords
                // array builds no chips at all.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initGlcFirst(strWord, tvList, relParas);

                            // One chip for each glwoords entry follows the main-word chip, tagged
                            // with its array index and starting unselected. Example: glwoords
                            // ["a","b"] gives the chips main, a, b.
                            for (int n = 0; n < relativeWordArr.length(); n++) {
                                LinearLayout flexLayout = new LinearLayout(mContext);
                                flexLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);

                                TextView tvRelativeWord = new TextView(mContext);
                                tvRelativeWord.setText(relativeWordArr.getString(n));
                                tvRelativeWord.setTextColor(Color.parseColor("#272625"));
                                tvRelativeWord.setBackgroundResource(R.drawable.round_gray_big);

                                tvRelativeWord.setTextSize(14);
                                tvRelativeWord.setGravity(Gravity.CENTER);
                                tvRelativeWord.setBackgroundResource(R.drawable.round_gray_big);
                                tvRelativeWord.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                                tvRelativeWord.setLayoutParams(relParas);
                                tvRelativeWord.setTag(n);
                                flexLayout.addView(tvRelativeWord);

                                tvList.add(tvRelativeWord);

                                tvRelativeWord.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String strWord = ((TextView) v).getText().toString();

                                        for (int n = 0; n < tvList.size(); n++) {
                                            TextView textViewTmp = tvList.get(n);
                                            if (textViewTmp.getText().toString().equals(strWord)) {
                                                textViewTmp.setTextColor(Color.parseColor("#3E89FA"));
                                                textViewTmp.setBackgroundResource(R.drawable.round_glc);

                                            } else {
                                                textViewTmp.setTextColor(Color.parseColor("#272625"));
                                                textViewTmp.setBackgroundResource(R.drawable.round_gray_big);
                                            }
                                        }
                                        // Any related chip loads its word through getGlcData,
                                        // while mData keeps the main word.
                                        getGlcData(strWord);
                                    }
                                });
                                flexBoxLayout.addView(flexLayout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        }


        // Tags are rebuilt from scratch when the array has entries. An empty array leaves
        // tagsLayout's visibility and children as they were.
        JSONArray tagArr = word.getJSONArray("tag");
        if(tagArr.length() > 0){
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            for (int n = 0; n < tagArr.length(); n++) {
                LinearLayout flexLayout = new LinearLayout(mContext);
                flexLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 7), 0);
                TextView tv = new TextView(mContext);
                tv.setText(tagArr.getString(n));
                tv.setTextColor(Color.parseColor("#3E89FA"));
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.round_blue_circle);
                tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                tv.setLayoutParams(relParas);
                flexLayout.addView(tv);
                tagsLayout.addView(flexLayout);
            }
        }

        TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
        String yinbiao = word.getString("yinbiao");
        // Same rule as setGlcViewData: an empty or single-space yinbiao swaps btn_voice for
        // btn_voice_s.
        if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
            findViewById(R.id.btn_voice).setVisibility(View.GONE);
            findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
            tvYinbiao.setText(yinbiao);
        }

        LinearLayout transParentLayout = findViewById(R.id.layout_translate);
        transParentLayout.removeAllViews();
        JSONArray arrCy = wordJson.getJSONArray("cx");
        String cxcyStr = "";
        // The translation rows are rebuilt, and cxcyStr gathers "cx+cy " for each pair to go into
        // the error report.
        for (int n = 0; n < arrCy.length(); n++) {
            JSONObject detailJosn = arrCy.getJSONObject(n);
            String cx = detailJosn.getString("cx");
            String cy = detailJosn.getString("cy");
            cxcyStr += cx + cy + " ";

            TextView tvTransParent = new TextView(mContext);
            tvTransParent.setText(cx + cy);

            tvTransParent.setTextSize(14);
            tvTransParent.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams relParasTransParent = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relParasTransParent.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            tvTransParent.setLayoutParams(relParasTransParent);
            transParentLayout.addView(tvTransParent);
        }

        final String cxcyStr1 = cxcyStr;
        // Closes this dialog first, then opens ReportErrDialog with reporttype 1 and userecontent
        // set to the word, a space and cxcyStr1. Example: word "w" with pairs "ab" and "cd" gives
        // "w ab cd ".
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> param = new HashMap<>();
                param.put("wordid", wordId + "");
                param.put("word", strWord);
                param.put("reporttype", "1");
                param.put("userecontent", strWord + " " + cxcyStr1);
                dialog.setData(param);
                dialog.show();
            }
        });

    }
}
