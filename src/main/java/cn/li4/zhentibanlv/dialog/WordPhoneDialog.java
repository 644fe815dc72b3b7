/*
 * Shows a bottom-anchored word card over the exam screen for a word the reader tapped, then fills
 * it from a chain of server lookups. setWord must run before the first show, because onCreate goes
 * straight into initView, which reads the word. initView queries the small word library, then the
 * big one, and last the translation endpoint, stopping at the first success. The winning response
 * fills the shared fields mData, mWordStr, ckdyv and wordId, which the collect, detail, report and
 * voice buttons read later. Related-word chips can swap the card to another word and restore it
 * from mData, and dismissing the card resets the word.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.activity.WordDetailActivity;
import cn.li4.zhentibanlv.examview.TextSelectView;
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

public class WordPhoneDialog extends Dialog {

    /**
     * Cast to Activity for requests and to ExamPhoneActivity for audio, refreshing and
     * related-word detail, so the dialog must be created with an ExamPhoneActivity as its context.
     */
    private Context mContext;
    /**
     * Set through setWord before the first show and replaced with a fresh Word when the dialog is
     * dismissed.
     */
    private Word word;
    private String pzId;
    private int tmId;
    private int windex;
    /**
     * Id of the word whose data the card shows now; the collect and report actions send it, and
     * each response that fills the card overwrites it.
     */
    private int wordId;
    private FlexBoxLayout flexBoxLayout;
    private ImageView imgCollect;
    /**
     * Filled only from a successful small-library response and stays empty otherwise; the detail
     * screen receives it.
     */
    private String ckdyv = "";
    private boolean isGlc = false;
    /**
     * Set when the main word fell through to the translation endpoint, so restoring from a chip
     * redraws with onYoudao instead of setViewData.
     */
    private boolean isYoudao = false;
    /**
     * Response for the main word, kept so the first chip can redraw the card after a related word
     * replaced its contents.
     */
    private JSONObject mData;
    private LinearLayout tagsLayout;
    /**
     * Text the voice buttons play; empty until a lookup succeeds.
     */
    private String mWordStr = "";
    /**
     * Kept so initGlcFirst can reinstall the original collect and detail handlers after
     * setGlcViewData replaced them.
     */
    private View.OnClickListener mCollectListener;
    private View.OnClickListener mDetailListener;

    public Word getWord() {
        return word;
    }

    /**
     * Must be called before the dialog is first shown; onCreate reads word.text and word.wordType,
     * and a null word would fail there.
     */
    public void setWord(Word word, String pId, int tId, int w) {
        this.word = word;
        this.pzId = pId;
        tmId = tId;
        windex = w;
    }

    /**
     * The dismiss listener asks the text view to redraw, so the selected word can be redrawn once
     * the card is gone; a null view is tolerated.
     */
    public WordPhoneDialog(Context context, final TextSelectView textSelectView) {
        super(context, R.style.dialog);
        mContext = context;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (textSelectView != null) {
                    textSelectView.refresh();
                }
                // Replacing the word with a fresh Word whose text is "-1" means getWord after
                // dismissal no longer returns the word that was shown.
                word = new Word();
                word.text = "-1";
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A window that is not focusable leaves key focus with the activity beneath.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim amount of zero keeps the screen behind the card undimmed.
        getWindow().setDimAmount(0);
        setContentView(R.layout.dialog_word_phone);
        // Style first, then views, then handlers: initView sends the lookup and initEvent reads
        // views that setContentView must already have inflated.
        changeDialogStyle();
        initView();
        initEvent();
    }



    private void changeDialogStyle() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            if (layoutParams != null) {
                // With touch-modal off, touches outside the window's bounds pass on to the windows
                // behind instead of being held by the dialog.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(layoutParams);
            }
        }
    }

    private void initEvent() {
        imgCollect = findViewById(R.id.img_collect);
        // Toggles the word in the collection for VIP users; everyone else gets an immediate return
        // with no request sent.
        imgCollect.setOnClickListener(mCollectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip(mContext)) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("word_id", String.valueOf(wordId));
                param.put("pz_id", pzId);
                // Types 10 and above carry a question and option position; lower types carry a
                // paragraph and sentence position.
                if (word.wordType >= 10) {
                    param.put("xtm_id", String.valueOf(tmId));
                    param.put("windex", String.valueOf(word.index));
                    setOptionParam(param);
                } else {
                    // The paragraph index is sent plus one, so a word in the first paragraph
                    // (pIndex 0) goes out as "1".
                    param.put("duan_id", String.valueOf(word.pIndex + 1));
                    param.put("juxu", String.valueOf(word.sentenceIndex));
                }
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", param, data -> {
                    try {
                        if (data.getInt("success") == 1) {
                            // A collect value of 2 shows the active icon and any other value the
                            // inactive one; the activity then reloads its list.
                            if (data.getJSONObject("data").getInt("collect") == 2) {
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            } else {
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                            ((ExamPhoneActivity) mContext).getData();
                        } else {
                            ToastUtil.toast(mContext, data.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        // Opens the detail screen with the big library and the same position fields as the lookup,
        // then closes the card.
        findViewById(R.id.btn_detail).setOnClickListener(mDetailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip(mContext)) {
                    return;
                }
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
                // Carries the value from the small-library response, or the empty string when the
                // word came from the big library.
                param.put("ckdyv", ckdyv);
                param.put("auto", "0");
                Intent intent = new Intent(mContext, WordDetailActivity.class);
                // HashMap is Serializable, so the map can travel as an intent extra.
                intent.putExtra("param", (Serializable) param);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        // Plays only when mWordStr is already non-empty at this point; the lookup callbacks in
        // initView play the word on their own.
        if (CommentAppUtil.autoPlay(mContext) && !TextUtils.isEmpty(mWordStr)) {
            ((ExamPhoneActivity) mContext).playAudio(mWordStr);
        }
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity) mContext).playAudio(mWordStr);
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity) mContext).playAudio(mWordStr);
            }
        });
        // An empty click handler makes the card consume taps, so tapping inside it never reaches
        // root_layout and dismisses.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on the area around the card close the dialog.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads a related word by its text and shows it with setGlcViewData; failing that, it shows a
     * translation. Neither path touches mData or isYoudao, so the main word's cached response
     * stays available for restoring.
     */
    private void getGlcData(final String w) {
        Map<String, String> param = new HashMap<>();
        param.put("word", w);
        OkHttpRequestUtil.getInstance().formPost((ExamPhoneActivity) mContext, "search/word_detail", param, data -> {
            try {
                if (data.getInt("success") == 1) {
                    setGlcViewData(data);
                } else {
                    // The fallback sends no position fields, only the word and language pair.
                    Map<String, String> param1 = new HashMap<>();
                    param1.put("ydfrom", "en");
                    param1.put("ydto", "zh-CHS");
                    param1.put("word", w);
                    param1.put("source", "android");
                    OkHttpRequestUtil.getInstance().formPost((ExamPhoneActivity) mContext, "Youdao/fanyi", param1, data1 -> {
                        try {
                            if (data1.getInt("success") == 1) {
                                onYoudao(data1, w);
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
     * Maps wordType to an option letter through two ranges. Types 10 to 25 give T, then A to O,
     * and types 31 to 45 give A to O. For example, 12 gives "B" and 33 gives "C". Any other type
     * leaves "option" unset.
     */
    private void setOptionParam(Map<String, String> param) {
        if (word.wordType == 10) {
            param.put("option", "T");
        } else if (word.wordType == 11) {
            param.put("option", "A");
        } else if (word.wordType == 12) {
            param.put("option", "B");
        } else if (word.wordType == 13) {
            param.put("option", "C");
        } else if (word.wordType == 14) {
            param.put("option", "D");
        } else if (word.wordType == 15) {
            param.put("option", "E");
        } else if (word.wordType == 16) {
            param.put("option", "F");
        } else if (word.wordType == 17) {
            param.put("option", "G");
        } else if (word.wordType == 18) {
            param.put("option", "H");
        } else if (word.wordType == 19) {
            param.put("option", "I");
        } else if (word.wordType == 20) {
            param.put("option", "J");
        } else if (word.wordType == 21) {
            param.put("option", "K");
        } else if (word.wordType == 22) {
            param.put("option", "L");
        } else if (word.wordType == 23) {
            param.put("option", "M");
        } else if (word.wordType == 24) {
            param.put("option", "N");
        } else if (word.wordType == 25) {
            param.put("option", "O");
        }
        // Separate from the chain above because the ranges do not overlap, so at most one letter
        // is put.
        if (word.wordType == 31) {
            param.put("option", "A");
        } else if (word.wordType == 32) {
            param.put("option", "B");
        } else if (word.wordType == 33) {
            param.put("option", "C");
        } else if (word.wordType == 34) {
            param.put("option", "D");
        } else if (word.wordType == 35) {
            param.put("option", "E");
        } else if (word.wordType == 36) {
            param.put("option", "F");
        } else if (word.wordType == 37) {
            param.put("option", "G");
        } else if (word.wordType == 38) {
            param.put("option", "H");
        } else if (word.wordType == 39) {
            param.put("option", "I");
        } else if (word.wordType == 40) {
            param.put("option", "J");
        } else if (word.wordType == 41) {
            param.put("option", "K");
        } else if (word.wordType == 42) {
            param.put("option", "L");
        } else if (word.wordType == 43) {
            param.put("option", "M");
        } else if (word.wordType == 44) {
            param.put("option", "N");
        } else if (word.wordType == 45) {
            param.put("option", "O");
        }
    }

    /**
     * Builds the small-library request from the word's position and sends it. The same map is
     * reused for the big-library retry, which is why it is final.
     */
    private void initView() {
        tagsLayout = findViewById(R.id.tags_layout);
        final Map<String, String> param = new HashMap<>();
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
        // Called again after the map changes for the retry, on the modified map.
        CommentAppUtil.autoCollect(param, mContext);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, data -> {
            try {
                if (data.getInt("success") == 1) {
                    // Each success path below reads word.word from data, so a response lacking
                    // those keys throws and lands in the catch without showing the card.
                    ckdyv = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("ckdyv");
                    mData = data;
                    mWordStr = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                    if (CommentAppUtil.autoPlay(mContext)) {
                        ((ExamPhoneActivity) mContext).playAudio(mWordStr);
                    }
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                    setViewData(data, false);
                    if (data.getJSONObject("data").getInt("auto_collect") == 2) { //刷新收藏列表数据
                        ((ExamPhoneActivity) mContext).getData();
                    }
                    // The translate flag is shown only when pid is non-zero; it is never hidden
                    // here.
                    if (data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getInt("pid") != 0) {
                        findViewById(R.id.flag_translate).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Switching library to big and adding ckdyv set to the raw text turn the same
                    // map into the second attempt.
                    param.put("library", "big");
                    param.put("ckdyv", word.text);
                    CommentAppUtil.autoCollect(param, mContext);
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, data1 -> {
                        try {
                            if (data1.getInt("success") == 1) {
                                mData = data1;
                                mWordStr = data1.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                                if (CommentAppUtil.autoPlay(mContext)) {
                                    ((ExamPhoneActivity) mContext).playAudio(mWordStr);
                                }
                                setViewData(data1, false);
                                findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                if (data1.getJSONObject("data").getInt("auto_collect") == 2) { //刷新收藏列表数据
                                    ((ExamPhoneActivity) mContext).getData();
                                }
                            } else {
                                Map<String, String> param2 = new HashMap<>();
                                param2.put("ydfrom", "en");
                                param2.put("ydto", "zh-CHS");
                                param2.put("word", word.text);
                                // Only article words (type below 10) send the paragraph and
                                // sentence; question words send the word alone.
                                if (word.wordType < 10) {
                                    param2.put("pzid", pzId);
                                    param2.put("duanluo", String.valueOf(word.pIndex + 1)); //按段落翻译才需要传这两个字段
                                    param2.put("juxu", String.valueOf(word.sentenceIndex)); //按段落翻译才需要传这两个字段
                                }
                                param2.put("source", "android");
                                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", param2, data2 -> {
                                    try {
                                        if (data2.getInt("success") == 1) {
                                            mData = data2;
                                            mWordStr = word.text;
                                            // The main word now comes from the translation
                                            // endpoint, so chip restores and later redraws use
                                            // onYoudao.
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
     * Reduces the card to the word, one translation line and the small voice button, hiding
     * collect, tags, report, detail and the large voice button. It throws JSONException when keys
     * are missing, and its callers catch it.
     */
    private void onYoudao(JSONObject data, String w) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        tagsLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        TextView wordTv = findViewById(R.id.tv_word);
        wordTv.setText(w);
        // The payload under "data" is read as a string and parsed again into its own object.
        JSONObject youdaoData = new JSONObject(data.getString("data"));
        // Auto-play here plays the response's speakUrl with playMedia rather than playing the word
        // text with playAudio.
        if (CommentAppUtil.autoPlay(mContext)) {
            ((ExamPhoneActivity) mContext).playMedia(youdaoData.getString("speakUrl"));
        }
        LinearLayout layout_translate = findViewById(R.id.layout_translate);
        layout_translate.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setText(youdaoData.getString("translation"));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParam.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        textView.setLayoutParams(lineParam);
        layout_translate.addView(textView);
    }

    /**
     * Shows a related word from search/word_detail in the card and points every button at that
     * word. The first chip later restores the main word.
     */
    private void setGlcViewData(JSONObject data) {
        tagsLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject_data = data.getJSONObject("data");
            if (jsonObject_data.getInt("collect") == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }
            JSONObject jsonObject = jsonObject_data.getJSONObject("word");
            JSONObject strObj = jsonObject.getJSONObject("word");
            // Overwriting wordId makes report and collect act on the related word until the card
            // is restored.
            wordId = strObj.getInt("id");
            TextView tv_word = findViewById(R.id.tv_word);
            final String word = strObj.getString("word");
            tv_word.setText(word);


            TextView tv_yinbiao = findViewById(R.id.tv_yinbiao);
            String yinbiao = strObj.getString("yinbiao");
            findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
            // An empty phonetic string, or a single space, shows a fixed label instead.
            if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                tv_yinbiao.setText("发音");
            } else {
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                tv_yinbiao.setText(yinbiao);
            }
            LinearLayout layout_translate = findViewById(R.id.layout_translate);
            layout_translate.removeAllViews();
            JSONArray cxArray = jsonObject.getJSONArray("cx");
            String cxcyStr = "";
            for (int j = 0; j < cxArray.length(); j++) {
                JSONObject cxObj = cxArray.getJSONObject(j);
                String cx = cxObj.getString("cx");
                String cy = cxObj.getString("cy");
                // Each entry adds its cx and cy values plus a space; entries ("a","b") and
                // ("c","d") build "ab cd ".
                cxcyStr = cxcyStr + cx + cy + " ";
                TextView textView = new TextView(mContext);
                textView.setText(cx + cy);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lineParam.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                textView.setLayoutParams(lineParam);
                layout_translate.addView(textView);
            }
            final String finalCxcyStr = cxcyStr;
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card closes before the report dialog opens, so the two never show
                    // together.
                    dismiss();
                    ReportErrDialog dialog = new ReportErrDialog(mContext);
                    Map<String, String> param = new HashMap<>();
                    param.put("wordid", String.valueOf(wordId));
                    param.put("word", word);
                    param.put("reporttype", "1");
                    param.put("userecontent", word + " " + finalCxcyStr);
                    dialog.setData(param);
                    dialog.show();
                }
            });
            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity) mContext).playAudio(word);
                }
            });
            // Replaces the VIP-checked handler with one that sends pz_id "0" and blank position
            // fields, since the related word has no place in the exam text.
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("word_id", String.valueOf(wordId));
                    param.put("pz_id", "0");
                    param.put("duan_id", "");
                    param.put("juxu", "");
                    param.put("option", "");
                    param.put("xtm_id", "");
                    OkHttpRequestUtil.getInstance().formPost((ExamPhoneActivity) mContext, "Myshengciben/add", param, data1 -> {
                        try {
                            if (data1.getInt("success") == 1) {
                                if (data1.getJSONObject("data").getInt("collect") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, data1.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            // Detail for a related word is handed to the activity rather than opening
            // WordDetailActivity.
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity) mContext).wordDetailGlc(word);
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the main word as the first chip, styled as selected, and registers it in tvList so
     * every chip's tap can restyle the whole row. Needs flexBoxLayout, so setViewData must have
     * run first.
     */
    private void initGlcFirst(final String word, final List<TextView> tvList, LinearLayout.LayoutParams param) {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
        TextView tv = new TextView(mContext);
        tv.setText(word);
        tv.setTextColor(Color.parseColor("#3E89FA"));
        tv.setBackgroundResource(R.drawable.round_glc);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.round_gray_big);
        tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        tv.setLayoutParams(param);
        ll.addView(tv);
        tvList.add(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ((TextView) v).getText().toString();
                // Matching is by text, so chips with the same text are all highlighted together.
                for (int j = 0; j < tvList.size(); j++) {
                    TextView textView = tvList.get(j);
                    if (textView.getText().toString().equals(s)) {
                        textView.setTextColor(Color.parseColor("#3E89FA"));
                        textView.setBackgroundResource(R.drawable.round_glc);
                    } else {
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // Restores the cached response when the tapped chip's text equals the text this
                // chip was built with, the server's spelling of the selected word.
                if (word.equals(s)) {
                    try {
                        if (isYoudao) {
                            onYoudao(mData, word);
                        } else {
                            // Reinstalling the saved handlers undoes what setGlcViewData set
                            // before the card is redrawn from mData.
                            imgCollect.setOnClickListener(mCollectListener);
                            findViewById(R.id.btn_detail).setOnClickListener(mDetailListener);
                            setViewData(mData, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    getGlcData(s);
                }
            }
        });

        flexBoxLayout.addView(ll);
    }

    /**
     * Fills the card from a word-library response: collect state, word, chips, tags, phonetics and
     * meanings. The caller decides whether chips are built through noGlc, and every call here
     * passes false. Throws JSONException on missing keys, and callers catch it.
     */
    private void setViewData(JSONObject data, boolean noGlc) throws JSONException {
        flexBoxLayout = findViewById(R.id.layout_relative_words);
        flexBoxLayout.setHorizontalSpace(6);
        flexBoxLayout.setVerticalSpace(10);
        // Clearing first stops chips from an earlier redraw piling up when the card is restored.
        flexBoxLayout.removeAllViews();

        findViewById(R.id.btn_report_err).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);
        imgCollect.setVisibility(View.VISIBLE);
        JSONObject jsonObject_data = data.getJSONObject("data");
        if (jsonObject_data.getInt("collect") == 1) {
            imgCollect.setImageResource(R.drawable.icon_collect);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        }
        JSONObject jsonObject = jsonObject_data.getJSONObject("word");
        JSONObject strObj = jsonObject.getJSONObject("word");
        wordId = strObj.getInt("id");
        TextView tv_word = findViewById(R.id.tv_word);
        final String word = strObj.getString("word");
        tv_word.setText(word);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
        // With noGlc false, the large voice button is rebound to mWordStr and chips are built from
        // the related-word list.
        if (!noGlc) {
            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity) mContext).playAudio(mWordStr);
                }
            });
            // An empty list builds no chips at all, not even the main-word chip.
            final JSONArray jsonArray = strObj.getJSONArray("glwoords");
            final List<TextView> tvList = new ArrayList<>();
            if (jsonArray.length() > 0) {
                // post queues the chip building on the UI thread to run after this call returns;
                // the lambda reads word, tvList and param, which must stay final.
                flexBoxLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initGlcFirst(word, tvList, param);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                LinearLayout ll = new LinearLayout(mContext);
                                TextView textView1 = new TextView(mContext);
                                textView1.setText(jsonArray.getString(j));
                                textView1.setTextColor(Color.parseColor("#272625"));
                                textView1.setBackgroundResource(R.drawable.round_gray_big);
                                textView1.setTextSize(14);
                                textView1.setGravity(Gravity.CENTER);
                                textView1.setBackgroundResource(R.drawable.round_gray_big);
                                textView1.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                                textView1.setLayoutParams(param);
                                textView1.setTag(j);
                                ll.addView(textView1);
                                tvList.add(textView1);
                                textView1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String s = ((TextView) v).getText().toString();
                                        for (int j = 0; j < tvList.size(); j++) {
                                            TextView textView = tvList.get(j);
                                            if (textView.getText().toString().equals(s)) {
                                                textView.setTextColor(Color.parseColor("#3E89FA"));
                                                textView.setBackgroundResource(R.drawable.round_glc);
                                            } else {
                                                textView.setTextColor(Color.parseColor("#272625"));
                                                textView.setBackgroundResource(R.drawable.round_gray_big);
                                            }
                                        }
                                        // Related-word chips always fetch fresh data; only the
                                        // main-word chip restores from the cache.
                                        getGlcData(s);
                                    }
                                });
                                flexBoxLayout.addView(ll);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Tags reuse the 24 dp chip height from param.
        final JSONArray tagsArray = strObj.getJSONArray("tag");
        // An empty tag array leaves tagsLayout as it was, so hiding it after onYoudao or
        // setGlcViewData depends on those methods.
        if (tagsArray.length() > 0) {
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            for (int j = 0; j < tagsArray.length(); j++) {
                LinearLayout ll = new LinearLayout(mContext);
                ll.setPadding(0, 0, DensityUtil.dpToPx(mContext, 7), 0);
                TextView textView1 = new TextView(mContext);
                textView1.setText(tagsArray.getString(j));
                textView1.setTextColor(Color.parseColor("#3E89FA"));
                textView1.setTextSize(12);
                textView1.setGravity(Gravity.CENTER);
                textView1.setBackgroundResource(R.drawable.round_blue_circle);
                textView1.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                textView1.setLayoutParams(param);
                ll.addView(textView1);
                tagsLayout.addView(ll);
            }
        }


        TextView tv_yinbiao = findViewById(R.id.tv_yinbiao);
        String yinbiao = strObj.getString("yinbiao");
        findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
        // Same rule as for related words: empty or a single space shows the fixed label, and the
        // large voice button is shown either way.
        if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            tv_yinbiao.setText("发音");
        } else {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            tv_yinbiao.setText(yinbiao);
        }
        LinearLayout layout_translate = findViewById(R.id.layout_translate);
        layout_translate.removeAllViews();
        JSONArray cxArray = jsonObject.getJSONArray("cx");
        String cxcyStr = "";
        // The meanings list is rebuilt from scratch, one line per entry, and the entries are
        // gathered into the text the report sends.
        for (int j = 0; j < cxArray.length(); j++) {
            JSONObject cxObj = cxArray.getJSONObject(j);
            String cx = cxObj.getString("cx");
            String cy = cxObj.getString("cy");
            cxcyStr = cxcyStr + cx + cy + " ";
            TextView textView = new TextView(mContext);
            textView.setText(cx + cy);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParam.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            textView.setLayoutParams(lineParam);
            layout_translate.addView(textView);
        }
        final String finalCxcyStr = cxcyStr;
        // The report prefills the word and its collected meanings, joined by a space, with wordId
        // from this response.
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> param = new HashMap<>();
                param.put("wordid", String.valueOf(wordId));
                param.put("word", word);
                param.put("reporttype", "1");
                param.put("userecontent", word + " " + finalCxcyStr);
                dialog.setData(param);
                dialog.show();
            }
        });
    }
}
