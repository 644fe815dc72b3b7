/*
 * Shows a bottom-anchored popup for one tapped word in an exam screen and lets the user listen to
 * it, collect it, report an error or open a detail view. Creating the dialog looks the word up in
 * the small word library first, then the big library, then a Youdao translation, and the first
 * success fills the card. setViewData draws a library result and also builds a row of related-word
 * chips. Tapping a chip either redraws a related word through setGlcViewData or restores the
 * cached first result from mData. The wordId, mData and mWordStr fields are shared by these paths
 * and always hold whatever was drawn last.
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
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.WordDetailActivity;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ExamRightView;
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
 * setWord must be called before show(), because onCreate starts the lookup at once and reads word,
 * pzId and tmId. Several paths cast the context to ExamPadActivity and call back into it, so the
 * dialog is expected to run inside that activity.
 */
public class WordPadDialog extends Dialog {

    /**
     * Word that was tapped. Its wordType chooses between the subject parameters (10 and above) and
     * the article parameters (below 10).
     */
    private Word word;
    private ImageView imgCollect;
    private Context mContext;
    private LinearLayout tagsLayout;
    private LinearLayout flagTranslate;
    private FlexBoxLayout flexBoxLayout;
    private JSONObject mData;
    /**
     * Id of the word currently on the card, taken from the most recent library response. The
     * collect and report actions send it, so after a chip tap they act on the related word.
     */
    private int wordId;
    /**
     * Stored by setWord; the request builders read word.index instead.
     */
    private int index;
    private int tmId;

    /**
     * Value returned by a small-library hit, later sent by the detail button. Only that success
     * path updates it.
     */
    private String ckdyv = "";
    private String pzId;

    private boolean isGlc = false;

    /**
     * Set once the Youdao fallback has filled the card, so re-selecting the first chip redraws
     * through onYoudao.
     */
    private boolean isYoudao = false;
    private boolean isFromSentence = false;
    /**
     * Passed through to ExamPadActivity.getPzData whenever a collect state change needs the
     * activity to reload.
     */
    private boolean isRefreshRight = true;

    /**
     * Text played by the voice buttons bound in initEvent. Each lookup path replaces it, and the
     * Youdao path uses the raw tapped text.
     */
    private String mWordStr = "";

    public WordPadDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public Word getWord() {
        return word;
    }

    public void setFromSentence(boolean b) {
        isFromSentence = b;
    }

    public void setRefreshRight(boolean b) {
        isRefreshRight = b;
    }

    /**
     * Only stores the values. It has to run before show(), since initView reads all of them during
     * onCreate.
     */
    public void setWord(Word word, String pzId, int tmId, int windex) {
        this.word = word;
        this.pzId = pzId;
        this.tmId = tmId;
        this.index = windex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which is why the window is set up
        // first. The window never takes focus, and it has a transparent background and no dim, so
        // the exam screen stays visible and usable behind it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        getWindow().setDimAmount(0);
        setContentView(R.layout.dialog_word);
        // Runs after setContentView, so the bottom, full-width and wrap-content attributes apply
        // to the inflated layout.
        changeDialogStyle();
        // initView only starts the network lookup. Its callbacks later read imgCollect, which
        // initEvent assigns.
        initView();
        initEvent();
    }

    private void changeDialogStyle() {
        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows
                // behind it instead of being consumed by the dialog.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Adds an "option" entry derived from wordType. Values 10 to 25 map to "T", then "A" through
     * "O", and values 31 to 45 map to "A" through "O". For example, 12 gives "B" and 33 gives "C".
     * Any other value, including 26 to 30, leaves the map without an option key.
     */
    private void setOptionParam(Map<String, String> param) {
        if (word.wordType == 10) param.put("option", "T");
        else if (word.wordType == 11) param.put("option", "A");
        else if (word.wordType == 12) param.put("option", "B");
        else if (word.wordType == 13) param.put("option", "C");
        else if (word.wordType == 14) param.put("option", "D");
        else if (word.wordType == 15) param.put("option", "E");
        else if (word.wordType == 16) param.put("option", "F");
        else if (word.wordType == 17) param.put("option", "G");
        else if (word.wordType == 18) param.put("option", "H");
        else if (word.wordType == 19) param.put("option", "I");
        else if (word.wordType == 20) param.put("option", "J");
        else if (word.wordType == 21) param.put("option", "K");
        else if (word.wordType == 22) param.put("option", "L");
        else if (word.wordType == 23) param.put("option", "M");
        else if (word.wordType == 24) param.put("option", "N");
        else if (word.wordType == 25) param.put("option", "O");

        // This chain is separate from the one above, but the two ranges do not overlap, so at most
        // one put runs.
        if (word.wordType == 31) param.put("option", "A");
        else if (word.wordType == 32) param.put("option", "B");
        else if (word.wordType == 33) param.put("option", "C");
        else if (word.wordType == 34) param.put("option", "D");
        else if (word.wordType == 35) param.put("option", "E");
        else if (word.wordType == 36) param.put("option", "F");
        else if (word.wordType == 37) param.put("option", "G");
        else if (word.wordType == 38) param.put("option", "H");
        else if (word.wordType == 39) param.put("option", "I");
        else if (word.wordType == 40) param.put("option", "J");
        else if (word.wordType == 41) param.put("option", "K");
        else if (word.wordType == 42) param.put("option", "L");
        else if (word.wordType == 43) param.put("option", "M");
        else if (word.wordType == 44) param.put("option", "N");
        else if (word.wordType == 45) param.put("option", "O");
    }

    /**
     * Builds the same collect parameters as the collect button. wordDetail receives them so the
     * detail screen can collect with the same location data.
     */
    private Map<String, String> getCollectParam() {
        Map<String, String> param = new HashMap<>();
        param.put("word_id", String.valueOf(wordId));
        param.put("pz_id", pzId);
        if (word.wordType >= 10) {
            param.put("xtm_id", String.valueOf(tmId));
            param.put("windex", String.valueOf(word.index));
            setOptionParam(param);
        } else {
            // The paragraph index is sent one-based, so pIndex 0 becomes "1", while the sentence
            // index is sent as stored.
            param.put("duan_id", String.valueOf(word.pIndex + 1));
            param.put("juxu", String.valueOf(word.sentenceIndex));
        }
        return param;
    }

    /**
     * Binds the listeners for the original word. Choosing the first chip calls this again, which
     * undoes the rebinding done by setGlcViewData for a related word.
     */
    private void initEvent() {
        imgCollect = this.findViewById(R.id.img_collect);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting is gated by the VIP check. A failed check returns silently from here,
                // although the helper itself may show feedback.
                if (!CommentAppUtil.isVip1(mContext)) return;
                Map<String, String> param = new HashMap<>();
                param.put("word_id", String.valueOf(wordId));
                param.put("pz_id", pzId);
                if (word.wordType >= 10) {
                    param.put("xtm_id", String.valueOf(tmId));
                    param.put("windex", String.valueOf(word.index));
                    setOptionParam(param);
                } else {
                    param.put("duan_id", String.valueOf(word.pIndex + 1));
                    param.put("juxu", String.valueOf(word.sentenceIndex));
                }
                // The server answers with the new collect state. The value 2 selects the active
                // icon and any other value selects the inactive one, and on success the activity
                // reloads so its other views pick up the change.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", param, result -> {
                    try {
                        if (result.getInt("success") == 1) {
                            JSONObject obj = result.getJSONObject("data");
                            if (obj.getInt("collect") == 2) {
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            } else {
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                            ((ExamPadActivity) mContext).getPzData(isRefreshRight);
                        } else {
                            ToastUtil.toast(mContext, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        // Both branches send the word with library "big" and auto "0". They differ only in the
        // location keys ("duan"/"ju" here instead of "duan_id"/"juxu") and in the type, which is
        // "subject" or "article".
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommentAppUtil.isVip1(mContext)) return;
                Map<String, String> param = new HashMap<>();
                if (word.wordType >= 10) {
                    param.put("xtm_id", String.valueOf(tmId));
                    param.put("windex", String.valueOf(word.index));
                    setOptionParam(param);
                    param.put("type", "subject");
                } else {
                    param.put("duan", String.valueOf(word.pIndex + 1));
                    param.put("ju", String.valueOf(word.sentenceIndex));
                    param.put("type", "article");
                }
                param.put("word", word.text);
                param.put("library", "big");
                param.put("pz_id", pzId);
                param.put("ckdyv", ckdyv);
                param.put("auto", "0");
                // From a sentence view a separate WordDetailActivity opens with the map as a
                // Serializable extra. Otherwise ExamPadActivity shows the detail itself and
                // receives the collect parameters as well. The dialog closes in both cases.
                if (isFromSentence) {
                    Intent intent = new Intent(mContext, WordDetailActivity.class);
                    intent.putExtra("param", (Serializable) param);
                    mContext.startActivity(intent);
                } else
                    ((ExamPadActivity) mContext).wordDetail(param, getCollectParam());
                dismiss();
            }
        });
        // The two voice buttons are alternatives. Only one is visible at a time, depending on
        // whether a phonetic string came back. Both play mWordStr, which is read when the button
        // is tapped and not when the listener is bound.
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayAudioUtil.getInstance().playAudio((Activity) mContext, mWordStr);
            }
        });
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayAudioUtil.getInstance().playAudio((Activity) mContext, mWordStr);
            }
        });
        // Consume clicks on the content so they do not reach the root layout and dismiss the dialog
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Tapping the root area outside real_layout closes the popup.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Looks up a related word's detail and draws it with setGlcViewData. A response with success
     * other than 1 is ignored and the card stays as it was.
     */
    private void getGlcData(String word) {
        Map<String, String> param = new HashMap<>();
        param.put("word", word);
        OkHttpRequestUtil.getInstance().formPost((ExamPadActivity) mContext, "search/word_detail", param, result -> {
            try {
                if (result.getInt("success") == 1) {
                    setGlcViewData(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Request chain: the small library first, then on failure the big library, then on failure
     * Youdao. Each step starts only from the previous step's callback, so at most one result fills
     * the card. If all three fail, real_layout is never made visible.
     */
    private void initView() {
        tagsLayout = findViewById(R.id.tags_layout);
        flagTranslate = findViewById(R.id.flag_translate);
        Map<String, String> param = new HashMap<>();
        // The parameter map is reused by the big-library retry, so every key set here is sent
        // again, with library changed and ckdyv added.
        param.put("word", word.text);
        param.put("pz_id", pzId);
        param.put("library", "small");
        param.put("auto", "0");
        if (word.wordType >= 10) {
            param.put("type", "subject");
            param.put("xtm_id", String.valueOf(tmId));
            param.put("windex", String.valueOf(word.index));
            setOptionParam(param);
        } else {
            param.put("type", "article");
            param.put("duan", String.valueOf(word.pIndex + 1));
            param.put("ju", String.valueOf(word.sentenceIndex));
        }
        // autoCollect receives the map before each request is sent. Its effect is not visible
        // here, but the response's auto_collect value is checked afterwards.
        CommentAppUtil.autoCollect(param, mContext);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, data -> {
            try {
                if (data.getInt("success") == 1) {
                    // Every read uses the nested path data → word → word. A missing key throws
                    // JSONException, and the catch below only logs it, leaving the card hidden.
                    ckdyv = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("ckdyv");
                    mData = data;
                    mWordStr = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                    // Auto-play depends on a setting read through CommentAppUtil and uses the
                    // server's spelling of the word.
                    if (CommentAppUtil.autoPlay(mContext))
                        PlayAudioUtil.getInstance().playAudio((Activity) mContext, mWordStr);
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                    setViewData(data, false);
                    // When auto_collect is 2, the server has already collected the word, so the
                    // activity reloads to reflect it.
                    if (data.getJSONObject("data").getInt("auto_collect") == 2)
                        ((ExamPadActivity) mContext).getPzData(isRefreshRight);
                    // Any non-zero pid reveals the flag_translate marker. Only the small-library
                    // path checks this.
                    if (data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getInt("pid") != 0)
                        flagTranslate.setVisibility(View.VISIBLE);
                } else {
                    // Not found in the small library: retry with the big library, then fall back to Youdao
                    param.put("library", "big");
                    // The big-library retry sends the tapped text as ckdyv, on top of the keys
                    // copied from the first request.
                    param.put("ckdyv", word.text);
                    CommentAppUtil.autoCollect(param, mContext);
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, dataBig -> {
                        try {
                            if (dataBig.getInt("success") == 1) {
                                mData = dataBig;
                                mWordStr = dataBig.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                                if (CommentAppUtil.autoPlay(mContext))
                                    PlayAudioUtil.getInstance().playAudio((Activity) mContext, mWordStr);
                                setViewData(dataBig, false);
                                findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                if (dataBig.getJSONObject("data").getInt("auto_collect") == 2)
                                    ((ExamPadActivity) mContext).getPzData(isRefreshRight);
                            } else {
                                // Youdao fallback with English as the source language and "zh-CHS"
                                // as the target. Article words (type below 10) also send the
                                // passage id and their one-based paragraph and sentence position.
                                // Subject words send only the text.
                                Map<String, String> m = new HashMap<>();
                                m.put("ydfrom", "en");
                                m.put("ydto", "zh-CHS");
                                m.put("word", word.text);
                                if (word.wordType < 10) {
                                    m.put("pzid", pzId);
                                    m.put("duanluo", String.valueOf(word.pIndex + 1));
                                    m.put("juxu", String.valueOf(word.sentenceIndex));
                                }
                                m.put("source", "android");
                                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", m, ydRes -> {
                                    try {
                                        if (ydRes.getInt("success") == 1) {
                                            mData = ydRes;
                                            // Youdao results carry no library spelling, so
                                            // playback uses the tapped text.
                                            mWordStr = word.text;
                                            // Set before onYoudao so that a later first-chip tap
                                            // knows to rebuild through onYoudao.
                                            isYoudao = true;
                                            onYoudao(ydRes);
                                            findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Draws the card from a Youdao result. Collect, report, detail and the phonetic voice button
     * are hidden because there is no library word id. Only the plain voice button stays, and it
     * plays mWordStr. The translation is appended to layout_translate without clearing it first.
     */
    private void onYoudao(JSONObject ydRes) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        TextView tvWord = this.findViewById(R.id.tv_word);
        tvWord.setText(word.text);
        // The "data" field holds JSON as a string, so it is parsed again before speakUrl and
        // translation are read.
        JSONObject ydData = new JSONObject(ydRes.getString("data"));
        // Auto-play here streams the returned speakUrl through playMedia instead of playAudio on
        // the word text.
        if (CommentAppUtil.autoPlay(mContext))
            PlayAudioUtil.getInstance().playMedia(ydData.getString("speakUrl"));
        LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
        TextView tvTranslate = new TextView(mContext);
        tvTranslate.setText(ydData.getString("translation"));
        tvTranslate.setTextSize(14);
        tvTranslate.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams params_tv_translate = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_tv_translate.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        tvTranslate.setLayoutParams(params_tv_translate);
        layoutTranslate.addView(tvTranslate);
    }

    /**
     * Draws a related word chosen from the chip row. The tag row is hidden because this response's
     * tags are not shown. The report, voice, collect and detail buttons are rebound to this word,
     * and the chip row is left untouched.
     */
    private void setGlcViewData(JSONObject result) {
        tagsLayout.setVisibility(View.GONE);
        try {
            JSONObject obj = result.getJSONObject("data");
            // The collect test here is reversed compared with the collect response: 1 means not
            // collected, and any other value shows the active icon.
            if (obj.getInt("collect") == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }
            JSONObject word = obj.getJSONObject("word");
            JSONObject wordMine = word.getJSONObject("word");
            // Overwrites the shared wordId, so the report and collect actions now refer to the
            // related word.
            wordId = wordMine.getInt("id");

            TextView tvWord = this.findViewById(R.id.tv_word);
            String word_str = wordMine.getString("word");
            tvWord.setText(word_str);
            TextView tvYinbiao = this.findViewById(R.id.tv_yinbiao);
            String yinbiao = wordMine.getString("yinbiao");
            // A phonetic that is null, empty or a single space counts as missing. In that case the
            // plain voice button replaces the one next to the phonetic text.
            if (!TextUtils.isEmpty(yinbiao) && !yinbiao.equals(" ")) {
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
                tvYinbiao.setText(yinbiao);
            } else {
                findViewById(R.id.btn_voice).setVisibility(View.GONE);
                findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
            }
            LinearLayout layoutTranslate = this.findViewById(R.id.layout_translate);
            // Cleared first so that switching between chips replaces the translation lines instead
            // of stacking them.
            layoutTranslate.removeAllViews();
            JSONArray cxData = word.getJSONArray("cx");
            String cxcyStr = "";
            for (int i = 0; i < cxData.length(); i++) {
                JSONObject cxObj = cxData.getJSONObject(i);
                String cx = cxObj.getString("cx");
                String cy = cxObj.getString("cy");
                // Builds one string of all senses for the error report. For example, entries
                // ("n.", "book") and ("v.", "reserve") give "n.book v.reserve " with a trailing
                // space.
                cxcyStr = cxcyStr + cx + cy + " ";
                TextView tvTranslate = new TextView(mContext);
                tvTranslate.setText(cx + cy);
                tvTranslate.setTextSize(14);
                tvTranslate.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams params_tv_translate = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params_tv_translate.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                tvTranslate.setLayoutParams(params_tv_translate);
                layoutTranslate.addView(tvTranslate);
            }
            // The lambda needs an effectively final copy of the accumulated string.
            String finalCxcyStr1 = cxcyStr;
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WordPadDialog.this.dismiss();
                    ReportErrDialog dialog = new ReportErrDialog(mContext);
                    Map<String, String> param = new HashMap<>();
                    param.put("wordid", String.valueOf(wordId));
                    param.put("word", word_str);
                    param.put("reporttype", "1");
                    param.put("userecontent", word_str + " " + finalCxcyStr1);
                    dialog.setData(param);
                    dialog.show();
                }
            });
            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayAudioUtil.getInstance().playAudio((Activity) mContext, word_str);
                }
            });
            findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayAudioUtil.getInstance().playAudio((Activity) mContext, word_str);
                }
            });
            // Collecting a related word sends pz_id "0" and empty location fields, since it has no
            // position in the passage. This listener does not repeat the VIP check of the original
            // collect button.
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> param = new HashMap<>();
                    param.put("word_id", String.valueOf(wordId));
                    param.put("pz_id", "0");
                    param.put("duan_id", "");
                    param.put("juxu", "");
                    param.put("option", "");
                    param.put("xtm_id", "");
                    OkHttpRequestUtil.getInstance().formPost((ExamPadActivity) mContext, "Myshengciben/add", param, result -> {
                        try {
                            if (result.getInt("success") == 1) {
                                JSONObject obj = result.getJSONObject("data");
                                if (obj.getInt("collect") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                ((ExamPadActivity) mContext).getPzData(isRefreshRight);
                            } else {
                                ToastUtil.toast(mContext, result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Instead of opening a new screen, this switches ExamPadActivity's right panel
                    // to its word-detail view and loads the related word there.
                    ExamRightView examRightView = ((ExamPadActivity) mContext).examRightView;
                    examRightView.setViewsVisible(false, examRightView.examRightWordDetailView,
                            "examRightWordDetailView");
                    examRightView.examRightWordDetailView.wordDetailGlc(word_str);
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the originally looked-up word as the first chip, in the highlight text color, because
     * it starts out selected. The tvList passed in is shared with the chips built after it, so
     * selection can be reset across the whole row.
     */
    private void initGlcFirst(String word, List<TextView> tvList, LinearLayout.LayoutParams params) {
        LinearLayout glcLayout = new LinearLayout(mContext);
        glcLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
        TextView glc = new TextView(mContext);
        glc.setText(word);
        glc.setTextColor(Color.parseColor("#3E89FA"));
        glc.setBackgroundResource(R.drawable.round_glc);
        glc.setTextSize(14);
        glc.setGravity(Gravity.CENTER);
        glc.setBackgroundResource(R.drawable.round_gray_big);
        glc.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        glc.setLayoutParams(params);
        glcLayout.addView(glc);
        // Registered in tvList before the other chips are added, so it takes part in the same
        // selection reset.
        tvList.add(glc);
        glc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = ((TextView) view).getText().toString();
                // Selection is compared by text, so every chip whose text equals the tapped one is
                // highlighted and all the others are reset to the default style.
                for (int i = 0; i < tvList.size(); i++) {
                    TextView textView = tvList.get(i);
                    if (textView.getText().toString().equals(text)) {
                        textView.setTextColor(Color.parseColor("#3E89FA"));
                        textView.setBackgroundResource(R.drawable.round_glc);
                    } else {
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // The first chip is matched by the text it was built with, so it restores the
                // cached lookup even when the server spelled the word differently.
                if (word.equals(text)) {
                    try {
                        // Restores the card from mData, which holds the original response, without
                        // a network call. Calling initEvent first rebinds the original listeners,
                        // and passing true stops setViewData from building a second copy of the
                        // chip row.
                        if (isYoudao) onYoudao(mData);
                        else {
                            initEvent();
                            setViewData(mData, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    getGlcData(text);
            }
        });
        flexBoxLayout.addView(glcLayout);
    }

    /**
     * Draws a library result onto the card. When isGlc is false it also builds the related-word
     * chip row, and when true it leaves the existing row in place. It throws JSONException if any
     * expected key is missing, and callers catch and log that.
     */
    private void setViewData(JSONObject data, boolean isGlc) throws JSONException {
        // Looked up on every call because initGlcFirst and the delayed chip builder both read this
        // field.
        flexBoxLayout = findViewById(R.id.layout_relative_words);
        JSONObject obj = data.getJSONObject("data");
        if (obj.getInt("collect") == 1) {
            imgCollect.setImageResource(R.drawable.icon_collect);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        }
        JSONObject word = obj.getJSONObject("word");
        JSONObject wordMine = word.getJSONObject("word");
        wordId = wordMine.getInt("id");

        TextView tvWord = this.findViewById(R.id.tv_word);
        String word_str = wordMine.getString("word");
        tvWord.setText(word_str);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        // The chip row is built only on the first draw. Re-selecting the first chip passes true so
        // the row is not duplicated.
        if (!isGlc) {
            JSONArray arr_first = wordMine.getJSONArray("glwoords");
            List<TextView> tvList = new ArrayList<>();
            if (arr_first.length() > 0) {
                // The row is built 200 ms later, on the looper of the thread running this method.
                // If glwoords is empty, no chips are made, not even the one for the original word.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The original word goes in first, so it is first in both tvList and
                            // the layout. It uses word_str as returned by the server, not the
                            // tapped text.
                            initGlcFirst(word_str, tvList, params);
                            for (int i = 0; i < arr_first.length(); i++) {
                                LinearLayout glcLayout = new LinearLayout(mContext);
                                glcLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
                                TextView glc = new TextView(mContext);
                                glc.setText(arr_first.getString(i));
                                glc.setTextColor(Color.parseColor("#272625"));
                                glc.setBackgroundResource(R.drawable.round_gray_big);
                                glc.setTextSize(14);
                                glc.setGravity(Gravity.CENTER);
                                glc.setBackgroundResource(R.drawable.round_gray_big);
                                glc.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10),
                                        0);
                                glc.setLayoutParams(params);
                                // Each related chip carries its array position as its tag.
                                glc.setTag(i);
                                glcLayout.addView(glc);
                                tvList.add(glc);
                                glc.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String text = ((TextView) view).getText().toString();
                                        for (int i = 0; i < tvList.size(); i++) {
                                            TextView textView = tvList.get(i);
                                            if (textView.getText().toString().equals(text)) {
                                                textView.setTextColor(Color.parseColor("#3E89FA"));
                                                textView.setBackgroundResource(R.drawable.round_glc);
                                            } else {
                                                textView.setTextColor(Color.parseColor("#272625"));
                                                textView.setBackgroundResource(R.drawable.round_gray_big);
                                            }
                                        }
                                        // Related chips always fetch from the server. Only the
                                        // first chip can restore from the cached mData.
                                        getGlcData(text);
                                    }
                                });
                                flexBoxLayout.addView(glcLayout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        }
        // The tag row is cleared and shown again before the tags are added.
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);
        // Any number of tags, including none, is handled. An empty array leaves the row visible
        // but empty.
        JSONArray arr = wordMine.getJSONArray("tag");
        if (arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {
                LinearLayout tagLayout = new LinearLayout(mContext);
                tagLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 7), 0);
                TextView tagText = new TextView(mContext);
                tagText.setText(arr.getString(i));
                tagText.setTextColor(Color.parseColor("#3E89FA"));
                tagText.setTextSize(12);
                tagText.setGravity(Gravity.CENTER);
                tagText.setBackgroundResource(R.drawable.round_blue_circle);
                tagText.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                tagText.setLayoutParams(params);
                tagLayout.addView(tagText);
                tagsLayout.addView(tagLayout);
            }
        }
        // Same phonetic rule as in setGlcViewData. A null, empty or single-space phonetic swaps in
        // the plain voice button.
        TextView tvYinbiao = this.findViewById(R.id.tv_yinbiao);
        String yinbiao = wordMine.getString("yinbiao");
        if (!TextUtils.isEmpty(yinbiao) && !yinbiao.equals(" ")) {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
            tvYinbiao.setText(yinbiao);
        } else {
            findViewById(R.id.btn_voice).setVisibility(View.GONE);
            findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        }
        LinearLayout layoutTranslate = this.findViewById(R.id.layout_translate);
        // Cleared before the senses are added, so redrawing from the cache replaces the lines left
        // by a related word.
        layoutTranslate.removeAllViews();
        JSONArray cxData = word.getJSONArray("cx");
        String cxcyStr = "";
        for (int i = 0; i < cxData.length(); i++) {
            JSONObject cxObj = cxData.getJSONObject(i);
            String cx = cxObj.getString("cx");
            String cy = cxObj.getString("cy");
            // The report text is built as "word_str " followed by each sense concatenated with a
            // trailing space. With senses ("adj.", "fast") it becomes "quick adj.fast ".
            cxcyStr = cxcyStr + cx + cy + " ";
            TextView tvTranslate = new TextView(mContext);
            tvTranslate.setText(cx + cy);
            tvTranslate.setTextSize(14);
            tvTranslate.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams params_tv_translate = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_tv_translate.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            tvTranslate.setLayoutParams(params_tv_translate);
            layoutTranslate.addView(tvTranslate);
        }
        String finalCxcyStr1 = cxcyStr;
        // Bound again on every draw so the report sends the current wordId and text. It closes
        // this popup before opening ReportErrDialog.
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordPadDialog.this.dismiss();
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> param = new HashMap<>();
                param.put("wordid", String.valueOf(wordId));
                param.put("word", word_str);
                param.put("reporttype", "1");
                param.put("userecontent", word_str + " " + finalCxcyStr1);
                dialog.setData(param);
                dialog.show();
            }
        });
    }
}
