/*
 * Shows a bottom-anchored, non-modal panel with the dictionary entry for one word tapped in a
 * listening exam, and lets the user play it, collect it, open its detail page, report an error or
 * browse related words. After setWord, onCreate styles the window, initView starts a lookup chain
 * (small word library, then big library, then a translation service) and initEvent wires the
 * buttons. Each response is drawn by setViewData, setGlcViewData or onYoudao. These share wordId,
 * wordText, imgCollect and the button views, so the last render decides what the buttons act on.
 * The context must be an ExamListenPhoneActivity, because audio playback, exam refresh and
 * related-word detail are delegated to it through casts.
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
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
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

public class WordListenPhoneDialog extends Dialog {

    /**
     * Host passed to the constructor; request callbacks and button handlers cast it to Activity or
     * ExamListenPhoneActivity, so another context type fails with ClassCastException when a
     * handler runs.
     */
    private Context mContext;
    /**
     * Container for related-word chips, looked up in setViewData; chips are only ever appended to
     * it.
     */
    private FlexBoxLayout flexBoxLayout;
    /**
     * Word the dialog was opened for; its wordType, index, pIndex and sentenceIndex decide which
     * request fields describe its position.
     */
    private Word word;
    /**
     * Exam paper id sent with lookups, collection and detail requests for the main word.
     */
    private String pzId;
    /**
     * Question id, sent as xtm_id when wordType is 10 or above.
     */
    private int tmId;
    private int windex;
    /**
     * Holds tag chips; setViewData clears and refills it, while setGlcViewData and onYoudao hide
     * it.
     */
    private LinearLayout tagsLayout;
    /**
     * Assigned in initEvent and used by every render; its click listener is swapped between the
     * main-word and related-word versions.
     */
    private ImageView imgCollect;
    /**
     * Server id of the word currently drawn; each render overwrites it, and the collect and report
     * handlers read it at click time, so they target the last word shown.
     */
    private int wordId;
    /**
     * Filled only from a successful small-library lookup and forwarded to the detail page; the
     * other lookup paths leave it at its initial value.
     */
    private String ckdyv = "";
    /**
     * Text handed to playAudio by both voice buttons registered in initEvent; every render
     * overwrites it, so they play the word currently shown.
     */
    private String wordText = "";
    private boolean isGlc = false;
    /**
     * Set when the main lookup ended at the translation service, so redrawing the main word from
     * mData goes through onYoudao instead of setViewData.
     */
    private boolean isYoudao = false;
    /**
     * Last response for the main word, kept so tapping the first related-word chip can redraw it
     * without a new request; related-word lookups never overwrite it.
     */
    private JSONObject mData;

    public Word getWord() {
        return word;
    }

    /**
     * Must be called before show(), since onCreate reads word, pzId and tmId straight away to
     * build the first request.
     */
    public void setWord(Word word, String pzId, int tmId, int windex) {
        this.word = word;
        this.pzId = pzId;
        this.tmId = tmId;
        this.windex = windex;
    }

    /**
     * Applies the R.style.dialog theme; nothing is loaded until onCreate.
     */
    public WordListenPhoneDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * requestFeature must precede setContentView, because Android rejects feature requests once
     * content is added. FLAG_NOT_FOCUSABLE keeps input focus with the activity, and the
     * transparent background with zero dim leaves the exam visible and undarkened behind the
     * panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);
        setContentView(R.layout.dialog_word_phone);

        changeDialogStyle();

        // initView only starts the request; its callbacks draw through imgCollect, which initEvent
        // assigns, so drawing relies on the response arriving after initEvent has run.
        initView();
        initEvent();
    }

    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Full width, content height and bottom gravity make the panel a strip along the
                // bottom edge of the screen.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;

                // The edited params only take effect once handed back through setAttributes.
                window.setAttributes((android.view.WindowManager.LayoutParams) params);
            }
        }
    }

    /**
     * Registers the handlers for the main word. It runs once from onCreate and again when the
     * first related-word chip is tapped, which puts back the collect, detail and voice listeners
     * that setGlcViewData replaced and re-reads imgCollect.
     */
    private void initEvent() {
        imgCollect = findViewById(R.id.img_collect);
        imgCollect.setOnClickListener(v -> {
            // A user failing the isVip1 check gets no request and no message; the tap is simply
            // ignored.
            if (!CommentAppUtil.isVip1(mContext)) {
                return;            //不是VIP
            }
            Map<String,String> params = new HashMap<>();
            // wordId comes from the last render, so a tap before any lookup succeeds sends the
            // field's default of 0.
            params.put("word_id", String.valueOf(wordId));
            params.put("pz_id", pzId);

            // Types 10 and above are words inside a question, located by question id, word index
            // and an option letter; lower types are passage words, located by paragraph and
            // sentence.
            if (word.wordType >= 10) {
                params.put("xtm_id", String.valueOf(tmId));
                params.put("windex",String.valueOf(word.index));

                // Types 10 to 14 map to T, A, B, C and D; for example wordType 12 sends option B.
                // A type of 15 or more sends no option field.
                if (word.wordType == 10) {
                    params.put("option", "T");
                } else if (word.wordType == 11) {
                    params.put("option", "A");
                } else if (word.wordType == 12) {
                    params.put("option", "B");
                } else if (word.wordType == 13) {
                    params.put("option", "C");
                } else if (word.wordType == 14) {
                    params.put("option", "D");
                }

            } else {
                // The paragraph index is sent plus one, so pIndex 0 goes out as duan_id 1; the
                // sentence index is sent unchanged.
                params.put("duan_id", String.valueOf(word.pIndex+1));
                params.put("juxu", String.valueOf(word.sentenceIndex));
                params.put("windex",String.valueOf(word.index));
            }

            // Toggles the word in the user's vocabulary book; the response's collect value drives
            // the icon.
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext,"Myshengciben/add",params, data->{
                try {
                    int status = data.getInt("success");
                    // On success the icon follows the new state (2 shows the active icon, anything
                    // else the plain one) and the activity reloads the exam data; on failure the
                    // server's msg is toasted.
                    if (status == 1) {
                        int collect = data.getJSONObject("data").getInt("collect");
                        if (collect == 2) {
                            imgCollect.setImageResource(R.drawable.icon_collect_active);
                        } else {
                            imgCollect.setImageResource(R.drawable.icon_collect);
                        }
                        ((ExamListenPhoneActivity)mContext).getExamData();
                    } else {
                        ToastUtil.toast(mContext, data.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
        // Opens the full detail page for the main word, behind the same VIP gate as collecting.
        findViewById(R.id.btn_detail).setOnClickListener(v->{
            if (!CommentAppUtil.isVip1(mContext)) {
                return;            //不是VIP
            }
            Map<String,String> params = new HashMap<>();
            if (word.wordType >= 10) {
                params.put("xtm_id", String.valueOf(tmId));
                params.put("windex",String.valueOf(word.index));
                if (word.wordType == 10) {
                    params.put("option", "T");
                } else if (word.wordType == 11) {
                    params.put("option", "A");
                } else if (word.wordType == 12) {
                    params.put("option", "B");
                } else if (word.wordType == 13) {
                    params.put("option", "C");
                } else if (word.wordType == 14) {
                    params.put("option", "D");
                }
                // type tells the detail page whether the word sits in a question or the passage;
                // the passage branch uses duan and ju keys rather than the duan_id and juxu sent
                // when collecting.
                params.put("type", "subject");
            } else {
                params.put("duan", String.valueOf(word.pIndex+1));
                params.put("ju", String.valueOf(word.sentenceIndex));
                params.put("type", "article");
            }
            // The tapped text is sent together with ckdyv from the small-library lookup, asking
            // the big library.
            params.put("word", word.text);
            params.put("library", "big");
            params.put("pz_id", pzId);
            params.put("ckdyv", ckdyv);
            params.put("auto", "0");

            Intent intent = new Intent(mContext, WordDetailActivity.class);
            // The request map travels whole as a Serializable extra named param, and the panel
            // closes once the activity has been started.
            intent.putExtra("param", (Serializable) params);
            mContext.startActivity(intent);
            dismiss();
        });
        // Both voice buttons play wordText; renders show only one of them, chosen by whether a
        // phonetic transcription exists.
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamListenPhoneActivity)mContext).playAudio(wordText);
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamListenPhoneActivity)mContext).playAudio(wordText);
            }
        });

        // Swallow clicks on the content so they don't reach the root's dismiss handler
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Taps on the root area outside the content panel close the dialog.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Looks up a related word chosen from the chips and draws it with setGlcViewData. Neither this
     * path nor its fallback touches mData or isYoudao, so the main word can still be redrawn
     * afterwards.
     */
    private void getGlcData(String word1) {
        Map<String,String> params = new HashMap<>();
        params.put("word", word1);

        OkHttpRequestUtil.getInstance().formPost((ExamListenPhoneActivity)mContext,"search/word_detail",params, data->{
            try {
                int status = data.getInt("success");
                if (status == 1) {
                    setGlcViewData(data);
                } else {
                    // On failure it falls back to the translation service with the bare word,
                    // sending no exam position.
                    Map<String,String> params1 = new HashMap<>();
                    params1.put("ydfrom", "en");
                    params1.put("ydto", "zh-CHS");
                    params1.put("word", word1);
                    params1.put("source", "android");
                    OkHttpRequestUtil.getInstance().formPost((ExamListenPhoneActivity)mContext,"Youdao/fanyi",params1, data1->{
                        try {
                            int status1 = data1.getInt("success");
                            // A failed translation leaves the previous content on screen with no
                            // message.
                            if (status1 == 1){
                                onYoudao(data1, word1);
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

    /**
     * Looks up the main word in up to three steps, each started only when the previous one reports
     * failure: the small word library, then the big library with ckdyv set to the tapped text,
     * then the translation service. A parsing exception in any step prints its stack trace and
     * ends the chain there.
     */
    private void initView() {
        tagsLayout = findViewById(R.id.tags_layout);

        Map<String,String> params = new HashMap<>();
        params.put("word", word.text);
        params.put("pz_id", pzId);
        params.put("library", "small");
        params.put("auto", "0");

        // Same position rule as when collecting, but with duan and ju keys and a type of subject
        // or article.
        if (word.wordType >= 10) {
            params.put("type", "subject");
            params.put("xtm_id", String.valueOf(tmId));
            params.put("windex",String.valueOf(word.index));
            if (word.wordType == 10) {
                params.put("option", "T");
            } else if (word.wordType == 11) {
                params.put("option", "A");
            } else if (word.wordType == 12) {
                params.put("option", "B");
            } else if (word.wordType == 13) {
                params.put("option", "C");
            } else if (word.wordType == 14) {
                params.put("option", "D");
            }
        } else {
            params.put("type", "article");
            params.put("duan", String.valueOf(word.pIndex+1));
            params.put("ju", String.valueOf(word.sentenceIndex));
        }

        // The map is passed to CommentAppUtil.autoCollect before each lookup; the retry calls it
        // again after library and ckdyv have changed.
        CommentAppUtil.autoCollect(params, mContext);
        OkHttpRequestUtil.getInstance().formPost((Activity)mContext,"Words/findWordWarehouse",params, data->{
            try {
                int status = data.getInt("success");
                if (status == 1) {
                    // The entry sits at data.word.word; ckdyv and the display spelling are taken
                    // from it before drawing, so autoplay uses the server's spelling rather than
                    // the tapped text.
                    JSONObject w = data.getJSONObject("data").getJSONObject("word").getJSONObject("word");
                    ckdyv =w.getString("ckdyv");
                    wordText = w.getString("word");
                    // Autoplay, when CommentAppUtil.autoPlay allows it, starts before the panel is
                    // drawn.
                    if (CommentAppUtil.autoPlay(mContext)) {
                        ((ExamListenPhoneActivity)mContext).playAudio(wordText);
                    }

                    // Stored before setViewData so the first related-word chip can redraw this
                    // response later.
                    mData= data;
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                    setViewData(data, false);
                    // An auto_collect of 2 makes the activity reload the exam data.
                    if (data.getJSONObject("data").getInt("auto_collect") == 2) {
                        ((ExamListenPhoneActivity)mContext).getExamData();
                    }
                    // A non-zero pid reveals the flag_translate marker; only the small-library
                    // path checks it.
                    if (w.getInt("pid") != 0) {
                        findViewById(R.id.flag_translate).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The same map is reused: put replaces library with big and adds ckdyv, so
                    // every position field from the first attempt is sent again.
                    params.put("library", "big");
                    params.put("ckdyv", word.text);
                    CommentAppUtil.autoCollect(params, mContext);
                    OkHttpRequestUtil.getInstance().formPost((Activity)mContext,"Words/findWordWarehouse",params, data1->{
                        try {
                            int status1 = data1.getInt("success");
                            if (status1 == 1) {
                                // mData is replaced here, but ckdyv is not read from this
                                // response.
                                mData= data1;
                                setViewData(data1, false);
                                findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                if (data1.getJSONObject("data").getInt("auto_collect") == 2) {
                                    ((ExamListenPhoneActivity)mContext).getExamData();
                                }
                            } else {
                                // Last resort: the translation service. Passage words also send
                                // pzid, duanluo (pIndex plus one) and juxu; question words send
                                // only the word.
                                Map<String,String> params1 = new HashMap<>();
                                params1.put("ydfrom", "en");
                                params1.put("ydto", "zh-CHS");
                                params1.put("word", word.text);
                                if (word.wordType < 10) {
                                    params1.put("pzid", pzId);
                                    params1.put("duanluo", String.valueOf(word.pIndex+1));
                                    params1.put("juxu", String.valueOf(word.sentenceIndex));
                                }
                                params1.put("source", "android");
                                OkHttpRequestUtil.getInstance().formPost((Activity)mContext,"Youdao/fanyi",params1, data2->{
                                    try {
                                        int status2 = data2.getInt("success");
                                        if (status2 == 1){
                                            mData = data2;
                                            // Set together with mData so any later redraw of the
                                            // main word takes the translation layout.
                                            isYoudao = true;
                                            onYoudao(data2, word.text);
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
     * Draws a translation-only result: collect, tags, report, detail and the phonetic voice button
     * are hidden and only the small voice button stays, playing word1 through wordText.
     * Related-word chips are left as they are.
     */
    private void onYoudao(JSONObject result, String word1) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);

        TextView tvWord = findViewById(R.id.tv_word);
        tvWord.setText(word1);
        wordText = word1;

        // data is read as a string and parsed again as a JSON object before its translation field
        // is shown.
        JSONObject youdaoData = new JSONObject(result.getString("data"));
        LinearLayout parent = findViewById(R.id.layout_translate);
        // Clearing first keeps earlier meanings from stacking under the translation.
        parent.removeAllViews();

        TextView cxTextView = new TextView(mContext);
        cxTextView.setText(youdaoData.getString("translation"));
        cxTextView.setTextSize(14);
        cxTextView.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        cxTextView.setLayoutParams(params);
        parent.addView(cxTextView);
    }

    /**
     * Draws a related word from search/word_detail. It hides the tags and replaces the report,
     * voice, collect and detail listeners with versions tied to this word; tapping the first chip
     * later runs initEvent and setViewData to bring back the main word's handlers.
     */
    private void setGlcViewData(JSONObject data) {
        this.tagsLayout.setVisibility(View.GONE);
        this.imgCollect.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_report_err).setVisibility(View.VISIBLE);
        try {
            JSONObject data1 = data.getJSONObject("data");
            int collect = data1.getInt("collect");
            // Here collect 1 shows the plain icon and any other value the active one.
            if (collect == 1) {
                this.imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                this.imgCollect.setImageResource(R.drawable.icon_collect_active);
            }

            JSONObject word1 = data1.getJSONObject("word");
            JSONObject w = word1.getJSONObject("word");
            // wordId now points at the related word, so the report dialog and the collect handler
            // below act on it.
            this.wordId = w.getInt("id");
            TextView tvWord = findViewById(R.id.tv_word);
            String wordTmp = w.getString("word");
            tvWord.setText(wordTmp);
            wordText = wordTmp;

            TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
            String yinbiao = w.getString("yinbiao");
            // A phonetic that is empty or a single space counts as missing: the small voice button
            // replaces the full one and the phonetic text is cleared.
            if (!TextUtils.isEmpty(yinbiao) && !yinbiao.equals(" ")) {
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
                tvYinbiao.setText(yinbiao);
            } else {
                findViewById(R.id.btn_voice).setVisibility(View.GONE);
                findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
                tvYinbiao.setText("");
            }

            LinearLayout parent = findViewById(R.id.layout_translate);
            parent.removeAllViews();
            // Each cx/cy pair becomes one line of meaning and is also appended, followed by a
            // space, to the text quoted in an error report.
            JSONArray cxArray = word1.getJSONArray("cx");
            String cxcyStr = "";
            for (int i = 0; i < cxArray.length(); i++) {
                JSONObject item = cxArray.getJSONObject(i);
                String cx = item.getString("cx");
                String cy = item.getString("cy");
                cxcyStr += cx + cy + " ";
                TextView cxTextView = new TextView(mContext);
                cxTextView.setText(cx + cy);
                cxTextView.setTextSize(14);
                cxTextView.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                cxTextView.setLayoutParams(params);
                parent.addView(cxTextView);
            }

            String finalCxcyStr = cxcyStr;
            // Reporting closes this panel first and opens ReportErrDialog prefilled with the
            // related word, reporttype 1 and its meanings.
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ReportErrDialog dialog = new ReportErrDialog(mContext);
                    Map<String,String> params = new HashMap<>();
                    params.put("wordid", String.valueOf(wordId));
                    params.put("word", wordTmp);
                    params.put("reporttype", "1");
                    params.put("userecontent", wordTmp + " " + finalCxcyStr);
                    dialog.setData(params);
                    dialog.show();
                }
            });

            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamListenPhoneActivity)mContext).playAudio(wordTmp);
                }
            });

            // Collecting a related word sends its id with pz_id 0 and empty position fields, since
            // it has no place in the exam; no VIP check precedes this request.
            this.imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Map<String,String> params = new HashMap<>();
                    params.put("word_id", String.valueOf(wordId));
                    params.put("pz_id", "0");
                    params.put("duan_id", "");
                    params.put("juxu", "");
                    params.put("option", "");
                    params.put("xtm_id", "");

                    OkHttpRequestUtil.getInstance().formPost((ExamListenPhoneActivity)mContext,"Myshengciben/add",params, data->{
                        try {
                            int status = data.getInt("success");
                            if (status == 1) {
                                int collect = data.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                ((ExamListenPhoneActivity)mContext).getExamData();
                            } else {
                                ToastUtil.toast(mContext, data.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            // Detail for a related word is opened by the activity's wordDetailGlc rather than
            // WordDetailActivity, then the panel closes.
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ExamListenPhoneActivity)mContext).wordDetailGlc(wordTmp);
                    dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the chip for the main word ahead of the related-word chips and registers it in tvList
     * so highlighting covers every chip. Tapping it redraws the main word from mData instead of
     * fetching; tapping any other text fetches through getGlcData.
     */
    private void initGlcFirst(String word1,List<TextView> tvList, LinearLayout.LayoutParams layoutParams ) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
        TextView tv = new TextView(mContext);
        tv.setText(word1);
        tv.setTextColor(Color.parseColor("#3E89FA"));
        tv.setBackgroundResource(R.drawable.round_glc);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        // This second background call wins, so the main-word chip starts with blue text on the
        // gray background; its first tap gives it the round_glc background.
        tv.setBackgroundResource(R.drawable.round_gray_big);
        tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        tv.setLayoutParams(layoutParams);
        layout.addView(tv);
        tvList.add(tv);
        String finalWordTmp = word1;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView)v;
                String word2 = textView.getText().toString();
                // Highlighting compares texts, so every chip whose text equals the tapped one
                // turns blue and all the others reset to gray.
                for (int i=0; i < tvList.size(); i++) {
                    TextView textView1 = tvList.get(i);
                    if (textView1.getText().toString().equals(word2)) {
                        textView1.setTextColor(Color.parseColor("#3E89FA"));
                        textView1.setBackgroundResource(R.drawable.round_glc);
                    } else {
                        textView1.setTextColor(Color.parseColor("#272625"));
                        textView1.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // The first chip is matched by the text it was built with, the server's spelling.
                if (word1.equals(word2)) {
                    // initEvent runs before the redraw so the main-word listeners are back in
                    // place; setViewData with noGlc true then leaves the chips as they are.
                    initEvent();
                    try {
                        if (isYoudao) {
                            onYoudao(mData, finalWordTmp);
                        } else {
                            setViewData(mData, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getGlcData(word2);
                }
            }
        });
        flexBoxLayout.addView(layout);
    }

    /**
     * Renders a dictionary response for the main word. noGlc is true when redrawing from mData, in
     * which case the related-word chips already exist and are not rebuilt. flexBoxLayout is never
     * cleared, so rebuilding would duplicate them.
     */
    private void setViewData(JSONObject data, boolean noGlc) throws JSONException {
        this.flexBoxLayout = findViewById(R.id.layout_relative_words);

        findViewById(R.id.btn_report_err).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        this.imgCollect.setVisibility(View.VISIBLE);

        // Missing fields throw JSONException out to the caller's catch, ending the draw part-way.
        JSONObject data1 = data.getJSONObject("data");
        // collect 1 shows the plain icon; any other value shows the active one.
        int collect = data1.getInt("collect");
        if (collect == 1) {
            this.imgCollect.setImageResource(R.drawable.icon_collect);
        } else {
            this.imgCollect.setImageResource(R.drawable.icon_collect_active);
        }

        JSONObject word1 = data1.getJSONObject("word");
        JSONObject w = word1.getJSONObject("word");
        this.wordId = w.getInt("id");
        TextView tvWord = findViewById(R.id.tv_word);
        String wordTmp = w.getString("word");
        tvWord.setText(wordTmp);
        wordText = wordTmp;

        // One LayoutParams instance, 24 dp high with a 10 dp bottom margin, is shared by every
        // chip and tag built below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        if (!noGlc) {
            JSONArray glcArr = w.getJSONArray("glwoords");
            List<TextView> tvList = new ArrayList<>();

            if (glcArr.length() > 0) {
                // Chips are built 200 ms later through a Handler on the current thread's looper.
                // The runnable captures glcArr, tvList and wordTmp, so a later redraw cannot
                // change what it builds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The main-word chip is added before the loop, so the chips read: main
                            // word, then glwoords in server order.
                            initGlcFirst(wordTmp, tvList, layoutParams);
                            for (int i = 0; i < glcArr.length(); i++) {
                                LinearLayout layout = new LinearLayout(mContext);
                                layout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
                                TextView tv = new TextView(mContext);
                                tv.setText(glcArr.getString(i));
                                tv.setTextColor(Color.parseColor("#272625"));
                                tv.setBackgroundResource(R.drawable.round_gray_big);
                                tv.setTextSize(14);
                                tv.setGravity(Gravity.CENTER);
                                tv.setBackgroundResource(R.drawable.round_gray_big);
                                tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                                tv.setLayoutParams(layoutParams);
                                // Each related chip's tag holds its position in glwoords.
                                tv.setTag(i);
                                layout.addView(tv);
                                tvList.add(tv);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TextView textView = (TextView)v;
                                        String word2 = textView.getText().toString();
                                        for (int i=0; i < tvList.size(); i++) {
                                            TextView textView1 = tvList.get(i);
                                            if (textView1.getText().toString().equals(word2)) {
                                                textView1.setTextColor(Color.parseColor("#3E89FA"));
                                                textView1.setBackgroundResource(R.drawable.round_glc);
                                            } else {
                                                textView1.setTextColor(Color.parseColor("#272625"));
                                                textView1.setBackgroundResource(R.drawable.round_gray_big);
                                            }
                                        }
                                        // Unlike the first chip, every related chip fetches its
                                        // word again on each tap.
                                        getGlcData(word2);
                                    }
                                });
                                flexBoxLayout.addView(layout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },200);

            }
        }


        // Tags are shown only when the array is non-empty; with none, tagsLayout keeps its
        // previous visibility, which is hidden after setGlcViewData or onYoudao.
        JSONArray tagArray = w.getJSONArray("tag");
        if (tagArray.length() > 0) {
            this.tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            for (int i = 0; i < tagArray.length(); i++) {

                LinearLayout layout = new LinearLayout(mContext);
                layout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 7), 0);
                TextView tv = new TextView(mContext);
                tv.setText(tagArray.getString(i));
                tv.setTextColor(Color.parseColor("#3E89FA"));
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.round_blue_circle);
                tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                tv.setLayoutParams(layoutParams);
                layout.addView(tv);
                tagsLayout.addView(layout);
            }
        }


        TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
        String yinbiao = w.getString("yinbiao");
        // An empty or single-space phonetic switches to the small voice button.
        if (!TextUtils.isEmpty(yinbiao) && !yinbiao.equals(" ")) {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_voice_s).setVisibility(View.GONE);

            tvYinbiao.setText(yinbiao);
        } else {
            findViewById(R.id.btn_voice).setVisibility(View.GONE);
            findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        }


        LinearLayout parent = findViewById(R.id.layout_translate);
        parent.removeAllViews();
        // Meanings are rebuilt from scratch on each call. For cx entries n./apple and v./run the
        // lines read n.apple and v.run, and cxcyStr becomes "n.apple v.run " with a trailing
        // space.
        JSONArray cxArray = word1.getJSONArray("cx");
        String cxcyStr = "";
        for (int i = 0; i < cxArray.length(); i++) {
            JSONObject item = cxArray.getJSONObject(i);
            String cx = item.getString("cx");
            String cy = item.getString("cy");
            cxcyStr += cx + cy + " ";
            TextView cxTextView = new TextView(mContext);
            cxTextView.setText(cx + cy);
            cxTextView.setTextSize(14);
            cxTextView.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            cxTextView.setLayoutParams(params);
            parent.addView(cxTextView);
        }

        String finalCxcyStr = cxcyStr;
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String,String> params = new HashMap<>();
                params.put("wordid", String.valueOf(wordId));
                params.put("word", wordTmp);
                params.put("reporttype", "1");
                // For the word apple with the meanings above, userecontent is "apple n.apple v.run
                // ", the word, a space, then the joined meanings.
                params.put("userecontent", wordTmp + " " + finalCxcyStr);
                dialog.setData(params);
                dialog.show();
            }
        });
    }
}
