/*
 * Shows a bottom-anchored card for a word tapped in the listening exam and fills it from a chain
 * of server lookups. initView first asks the small word library. If that fails it asks the big
 * library with the word itself as ckdyv, and after that it asks for a Youdao translation; the
 * first successful reply is kept in mData and rendered by setViewData or onYoudao. Related-word
 * chips built by setViewData let the user switch to another word through getGlcData and
 * setGlcViewData, or go back to the head word redrawn from mData. Button handlers read the shared
 * fields wordId, ckdyv and wordText and call back into the hosting ExamListenActivity, and setWord
 * has to run before the dialog is shown.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed in is cast to Activity and ExamListenActivity in the handlers, so it must be
 * an ExamListenActivity instance.
 */
public class WordListenDialog extends Dialog {
    private Context mContext;
    private Word word;
    /**
     * Library key sent as ckdyv with the detail request; it comes from the small-library reply or,
     * on the big-library fallback, is the tapped word's text.
     */
    private String ckdyv = "";
    private String pzId;
    /**
     * Server id of the word currently rendered; it stays 0 until setViewData or setGlcViewData
     * parses a reply, so the first lookup in initView sends word_id as "0".
     */
    private int wordId;
    private ImageView imgCollect;
    private String wordText = "";
    /**
     * Sent as xtm_id whenever the word's wordType is 10 or higher.
     */
    private int tmId;
    private int windex;
    private boolean isGlc = false;
    /**
     * Set once the Youdao fallback succeeds; clicks on the head-word chip then redraw through
     * onYoudao instead of setViewData.
     */
    private boolean isYoudao = false;
    /**
     * The successful reply for the head word, from the small library, the big library or Youdao,
     * kept so the head-word chip can redraw it without a new request.
     */
    private JSONObject mData;
    public WordListenDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Stores the tapped word and its position context; onCreate reads word and pzId straight away,
     * so this must be called before show().
     */
    public void setWord(Word mWord,String mPzId,int mTmId,int mWindex) {
        word = mWord;
        pzId = mPzId;
        tmId = mTmId;
        windex = mWindex;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A fully transparent window background lets only the layout's own drawables show, while
        // the dim amount darkens the screen behind the dialog by half.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_word);
        // initView and initEvent look up views in dialog_word, so they have to follow
        // setContentView.
        changeDialogStyle();
        initView();
        initEvent();

    }

    /**
     * Makes the dialog a full-width sheet pinned to the bottom edge whose height follows its
     * content; the null checks skip the change when there is no window or no attributes.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }

    }

    /**
     * Binds the collect, detail and voice buttons and the outside-tap dismissal for the head word;
     * the handlers read the fields at click time, so they pick up values from replies that arrive
     * later.
     */
    private void initEvent() {
        imgCollect = (ImageView) findViewById(R.id.img_collect);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting is gated on isVip1; when it returns false the click does nothing
                // here.
                if(!CommentAppUtil.isVip1(mContext)){
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("word_id", String.valueOf(wordId));
                map.put("pz_id", pzId);
                // A wordType of 10 or more marks a word inside a question rather than the passage,
                // so the request carries xtm_id and an option letter: 10 gives T and 11 to 14 give
                // A to D, while 15 or more sends no option.
                if(word.wordType>=10){
                    map.put("xtm_id",String.valueOf(tmId));
                    map.put("windex",String.valueOf(word.index));
                    if(word.wordType==10){
                        map.put("option","T");
                    }else if(word.wordType==11){
                        map.put("option","A");
                    }else if(word.wordType==12){
                        map.put("option","B");
                    }else if(word.wordType==13){
                        map.put("option","C");
                    }else if(word.wordType==14){
                        map.put("option","D");
                    }
                }else{
                    // Passage words send their paragraph as pIndex+1, so pIndex 0 goes out as "1",
                    // and the sentence index goes out unchanged.
                    map.put("duan_id", String.valueOf(word.pIndex+1));
                    map.put("juxu", String.valueOf(word.sentenceIndex));
                    map.put("windex",String.valueOf(word.index));
                }
                // The reply's data.collect decides the icon: 2 shows the active icon and any other
                // value the plain one. After that the activity's getExamData is called.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", map, mData -> {
                    try{
                        if(mData.getInt("success") ==1  ){
                            if(mData.getJSONObject("data").getInt("collect") ==2){
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            }else{
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                            ((ExamListenActivity)mContext).getExamData();
                        }else{
                            ToastUtil.toast(mContext, mData.getString("msg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }
        });

        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same VIP gate as collecting; a false result leaves the dialog open.
                if(!CommentAppUtil.isVip1(mContext)){
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // The detail request reuses the position encoding of the collect request but
                // labels it subject or article. Passage words use the keys duan and ju instead of
                // duan_id and juxu and send no windex.
                if(word.wordType>=10){
                    map.put("xtm_id",String.valueOf(tmId));
                    map.put("windex",String.valueOf(word.index));
                    if(word.wordType==10){
                        map.put("option","T");
                    }else if(word.wordType==11){
                        map.put("option","A");
                    }else if(word.wordType==12){
                        map.put("option","B");
                    }else if(word.wordType==13){
                        map.put("option","C");
                    }else if(word.wordType==14){
                        map.put("option","D");
                    }
                    map.put("type","subject");
                }else{
                    map.put("duan", String.valueOf(word.pIndex+1));
                    map.put("ju", String.valueOf(word.sentenceIndex));
                    map.put("type","article");
                }
                map.put("word", word.text);
                map.put("library", "big");
                map.put("pz_id", pzId);
                // ckdyv stays "" until a small- or big-library lookup has succeeded, so a click
                // before that sends an empty value.
                map.put("ckdyv", ckdyv);
                map.put("auto", "0");
                ((ExamListenActivity) mContext).wordDetail(map);
                // The dialog closes right after the map is handed to wordDetail.
                WordListenDialog.this.dismiss();
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ExamListenActivity) mContext).playAudio(wordText);
            }
        });
        // Swallow clicks on the content so they do not reach the root layout
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A tap that reaches root_layout, which means outside real_layout, closes the dialog.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordListenDialog.this.dismiss();
            }
        });
    }

    /**
     * Looks up a related word by its text in the big word library and renders it with
     * setGlcViewData; a failed or unsuccessful reply leaves the card unchanged.
     */
    private void getGlcData( String Word) {
        //查询大词库单词
        Map<String, String> map = new HashMap<>();
        map.put("word", Word);
        OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "search/word_detail", map, mData -> {
            try{
                if (mData.getInt("success") == 1) {
                    setGlcViewData(mData);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the request for the tapped word and starts the three-step lookup; real_layout is set
     * visible only inside a success branch.
     */
    private void initView() {
        // tagsLayout must be assigned before any reply arrives, since setViewData and
        // setGlcViewData both use it.
        tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
        //判断是否有自动收藏
        Map<String, String> map = new HashMap<>();
        map.put("word", word.text);
        map.put("pz_id", pzId);
        map.put("library", "small");
        map.put("auto", "0");
        map.put("word_id", String.valueOf(wordId));
        if(word.wordType>=10){
            map.put("type","subject");
            map.put("xtm_id",String.valueOf(tmId));
            map.put("windex",String.valueOf(word.index));
            if(word.wordType==10){
                map.put("option","T");
            }else if(word.wordType==11){
                map.put("option","A");
            }else if(word.wordType==12){
                map.put("option","B");
            }else if(word.wordType==13){
                map.put("option","C");
            }else if(word.wordType==14){
                map.put("option","D");
            }
        }else{
            map.put("type","article");
            map.put("duan", String.valueOf(word.pIndex+1));
            map.put("ju", String.valueOf(word.sentenceIndex));
            map.put("windex",String.valueOf(word.index));
        }
        // autoCollect receives the small-library request here; the big-library step calls it again
        // after changing library and ckdyv in the same map.
        CommentAppUtil.autoCollect(map,mContext);

        //查询词库单词
        OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "Words/findWordWarehouse", map, mData -> {
            try{
                if (mData.getInt("success") == 1) {
                    // The word entry is nested at data.word.word; a missing level throws and is
                    // caught below, which ends the lookup with no fallback.
                    JSONObject wordItem = mData.getJSONObject("data").getJSONObject("word").getJSONObject("word");
                    // This branch and the big-library branch fill ckdyv and wordText. After a
                    // Youdao result they keep their initial empty strings, and btn_voice and
                    // btn_detail are hidden.
                    ckdyv = wordItem.getString("ckdyv");
                    wordText = wordItem.getString("word");
                    // Auto-play happens only on this small-library path; the big-library and
                    // Youdao branches do not call it.
                    if (CommentAppUtil.autoPlay(mContext)) {
                        ((ExamListenActivity) mContext).playAudio(wordText);
                    }
                    // The lambda parameter mData shadows the field, so this.mData is needed;
                    // inside a lambda, this is the dialog itself.
                    this.mData = mData;
                    setViewData(mData,false);
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                    // 自动收藏
                    if(mData.getJSONObject("data").getInt("auto_collect")==2){
                        ((ExamListenActivity)mContext).getExamData();
                    }
                    // A pid other than 0 shows flag_translate; with 0 the view keeps its layout
                    // visibility.
                    if(wordItem.getInt("pid")!=0){
                        findViewById(R.id.flag_translate).setVisibility(View.VISIBLE);
                    }
                } else {
                    // First fallback: the same request is sent again against the big library, with
                    // the tapped text as ckdyv.
                    map.put("library", "big");
                    map.put("ckdyv", word.text);
                    CommentAppUtil.autoCollect(map,mContext);
                    OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "Words/findWordWarehouse", map, mData1 -> {
                        try{
                            if (mData1.getInt("success") == 1) {
                                ckdyv = word.text;
                                wordText = mData1.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                                this.mData = mData1;
                                setViewData(mData1,false);
                                findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                // 自动收藏
                                if(mData1.getJSONObject("data").getInt("auto_collect")==2){
                                    ((ExamListenActivity)mContext).getExamData();
                                }
                            } else {
                                // Last fallback is a Youdao translation from English to Simplified
                                // Chinese; only passage words, with wordType below 10, include
                                // pzid and their paragraph and sentence position.
                                Map<String, String> map1 = new HashMap<>();
                                map1.put("ydfrom", "en");
                                map1.put("ydto", "zh-CHS");
                                map1.put("word", word.text);
                                if(word.wordType<10){
                                    map1.put("pzid", pzId);
                                    map1.put("duanluo", String.valueOf(word.pIndex+1));
                                    map1.put("juxu", String.valueOf(word.sentenceIndex));
                                }
                                map1.put("source", "android");
                                OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "Youdao/fanyi", map1, mData2 -> {
                                    try{
                                        if (mData2.getInt("success") == 1) {
                                            // Keeping the Youdao reply in mData lets the head-word
                                            // chip redraw it through onYoudao.
                                            this.mData = mData2;
                                            isYoudao = true;
                                            onYoudao(mData2);
                                            findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Renders a Youdao reply: the collect, report, detail and voice controls are hidden, the
     * tapped text is shown as the headword, and the translation is appended as one line.
     */
    private void onYoudao(JSONObject mData) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_word)).setText(word.text);

        // data arrives as a JSON string rather than an object, so it is read with getString and
        // parsed a second time.
        JSONObject youdaoData = new JSONObject(mData.getString("data"));
        LinearLayout layoutTranslate = (LinearLayout) findViewById(R.id.layout_translate);
        TextView item = new TextView(mContext);
        item.setText(youdaoData.getString("translation"));
        item.setTextSize(14);
        item.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        item.setLayoutParams(params);
        // layout_translate is not cleared first, so each call adds a line below the existing ones.
        layoutTranslate.addView(item);
    }

    /**
     * Renders a related word fetched from the big library and rebinds report, voice, collect and
     * detail to it. Unlike setViewData, it hides the tags and leaves the related-word chips as
     * they are.
     */
    private void setGlcViewData(JSONObject mData) {
        tagsLayout.setVisibility(View.GONE);
        try{
            JSONObject dataObj = mData.getJSONObject("data");
            // A collect value of 1 shows the plain icon, and any other value shows the active one.
            if(dataObj.getInt("collect")==1){
                imgCollect.setImageResource(R.drawable.icon_collect);
            }else{
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }
            JSONObject wordItem = dataObj.getJSONObject("word");
            JSONObject word = wordItem.getJSONObject("word");
            // wordId now refers to the related word until setViewData runs again.
            wordId = word.getInt("id");
            TextView tvWord = (TextView) findViewById(R.id.tv_word);
            String Word = word.getString("word");
            tvWord.setText(Word);
            TextView tvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
            String yinbiao = word.getString("yinbiao");
            // A phonetic that is empty or a single space hides the voice button and clears the
            // phonetic text.
            if(TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")){
                findViewById(R.id.btn_voice).setVisibility(View.GONE);
                tvYinbiao.setText("");
            }else{
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                tvYinbiao.setText(yinbiao);
            }
            LinearLayout layoutTranslate = (LinearLayout) findViewById(R.id.layout_translate);
            layoutTranslate.removeAllViews();
            // Each cx/cy pair becomes one line, and the pairs are also joined for the error
            // report: cx "n." with cy "x" adds "n.x " to the joined string.
            JSONArray cxArr = wordItem.getJSONArray("cx");
            String cxcyStr = "";
            for(int j=0;j<cxArr.length();j++) {
                JSONObject cxcy = cxArr.getJSONObject(j);
                String cx = cxcy.getString("cx");
                String cy = cxcy.getString("cy");
                cxcyStr += cx+cy+" ";
                TextView item = new TextView(mContext);
                item.setText(cx+cy);
                item.setTextSize(14);
                item.setTextColor(Color.parseColor("#272625"));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                item.setLayoutParams(params);
                layoutTranslate.addView(item);
            }
            String finalCxcyStr = cxcyStr;
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                    Map<String, String> map = new HashMap<>();
                    map.put("wordid", String.valueOf(wordId));
                    map.put("word", Word);
                    map.put("reporttype", "1");
                    // The report text is the word, a space and the joined meanings; for a word
                    // "run" with pairs "v."/"x" and "n."/"y" it is "run v.x n.y ".
                    map.put("userecontent", Word+" "+ finalCxcyStr);
                    reportErrDialog.setData(map);
                    reportErrDialog.show();

                }
            });
            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ExamListenActivity)mContext).playAudio(Word);
                }
            });
            // Collecting a related word is not tied to an exam position: pz_id is "0", the
            // position keys are empty, and no VIP check is made.
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("word_id", String.valueOf(wordId));
                    map.put("pz_id", "0");
                    map.put("duan_id", "");
                    map.put("juxu", "");
                    map.put("option", "");
                    map.put("xtm_id", "");
                    OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "Myshengciben/add", map, mData -> {
                        try{
                            if(mData.getInt("success") ==1  ){
                                if(mData.getJSONObject("data").getInt("collect") ==2){
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                }else{
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                ((ExamListenActivity)mContext).getExamData();
                            }else{
                                ToastUtil.toast(mContext, mData.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            });
            // Details for a related word go through wordDetailGlc with only its text.
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ExamListenActivity)mContext).wordDetailGlc(Word);
                    WordListenDialog.this.dismiss();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Holds the tag chips; it is assigned in initView, cleared and refilled by setViewData, and
     * hidden by setGlcViewData.
     */
    private LinearLayout tagsLayout;
    /**
     * Holds the related-word chips; setViewData assigns it before building chips, and initGlcFirst
     * depends on that.
     */
    private FlexBoxLayout flexBoxLayout;

    /**
     * Adds the head word as the first chip, shown in blue text, so the user can return to it after
     * viewing a related word. It shares tvList with the related chips so that one click can
     * recolor them all.
     */
    private void initGlcFirst(String Word, List<TextView> tvList, LinearLayout.LayoutParams params) {
        LinearLayout wordLayout =new LinearLayout(mContext);
        wordLayout.setPadding(0,0,DensityUtil.dpToPx(mContext,6),0);
        TextView word = new TextView(mContext);
        word.setText(Word);
        word.setTextColor(Color.parseColor("#3E89FA"));
        word.setBackgroundResource(R.drawable.round_glc);
        word.setTextSize(14);
        word.setGravity(Gravity.CENTER);
        word.setBackgroundResource(R.drawable.round_gray_big);
        word.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        word.setLayoutParams(params);
        wordLayout.addView(word);
        tvList.add(word);
        word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlighting goes by text, so every chip whose text equals the clicked one turns
                // blue and all the others turn gray.
                String clickedText = ((TextView) view).getText().toString();
                for(int i = 0;i<tvList.size();i++){
                    TextView word = tvList.get(i);
                    if(word.getText().toString().equals(clickedText)){
                        word.setTextColor(Color.parseColor("#3E89FA"));
                        word.setBackgroundResource(R.drawable.round_glc);
                    }else{
                        word.setTextColor(Color.parseColor("#272625"));
                        word.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // The head word is redrawn from the stored reply with isGlc true, so the chips are
                // not rebuilt; any other text triggers a big-library lookup.
                if(Word.equals(clickedText)){
                    try{
                        if (isYoudao) {
                            onYoudao(mData);
                        }else{
                            setViewData(mData, true);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }else{
                    getGlcData(clickedText);
                }
            }
        });
        flexBoxLayout.addView(wordLayout);
    }

    /**
     * Renders a library reply for the head word. With isGlc false it also builds the related-word
     * chips from glwoords; with true it skips them, which lets the head-word chip redraw without
     * duplicating chips. Tags, phonetic, meanings and the report handler are rebuilt on every
     * call.
     */
    private void setViewData(JSONObject mData, boolean isGlc) throws JSONException {
        flexBoxLayout = findViewById(R.id.layout_relative_words);
        JSONObject dataObj = mData.getJSONObject("data");
        if(dataObj.getInt("collect")==1){
            imgCollect.setImageResource(R.drawable.icon_collect);
        }else{
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        }
        JSONObject wordItem = dataObj.getJSONObject("word");
        JSONObject word = wordItem.getJSONObject("word");
        wordId = word.getInt("id");
        TextView tvWord = (TextView) findViewById(R.id.tv_word);
        String Word = word.getString("word");
        tvWord.setText(Word);
        // Calling initEvent again restores the head-word handlers for collect, detail and voice in
        // place of the ones setGlcViewData installs.
        initEvent();

        // Shared by chips and tags: 24 dp high with a 10 dp bottom margin, and a width that
        // follows the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));//分别是宽和高

        params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        if(!isGlc){
            //关联词词组
            JSONArray glcArr = word.getJSONArray("glwoords");
            List<TextView> tvList = new ArrayList<>();
            // An empty glwoords array adds no chips at all, not even the head-word chip.
            if(glcArr.length()>0){
                initGlcFirst(Word,tvList,params);
                for (int i = 0; i < glcArr.length(); i++) {
                    LinearLayout wordLayout =new LinearLayout(mContext);
                    wordLayout.setPadding(0,0,DensityUtil.dpToPx(mContext,6),0);
                    TextView glcword = new TextView(mContext);
                    glcword.setText(glcArr.getString(i));
                    glcword.setTextColor(Color.parseColor("#272625"));
                    glcword.setBackgroundResource(R.drawable.round_gray_big);
                    glcword.setTextSize(14);
                    glcword.setGravity(Gravity.CENTER);
                    glcword.setBackgroundResource(R.drawable.round_gray_big);
                    glcword.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                    glcword.setLayoutParams(params);
                    wordLayout.addView(glcword);
                    tvList.add(glcword);

                    glcword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String clickedText = ((TextView) view).getText().toString();
                            // Same text-based highlighting as the head-word chip, run over the
                            // shared tvList.
                            for(int i = 0;i<tvList.size();i++){
                                TextView word = tvList.get(i);
                                if(word.getText().toString().equals(clickedText)){
                                    word.setTextColor(Color.parseColor("#3E89FA"));
                                    word.setBackgroundResource(R.drawable.round_glc);
                                }else{
                                    word.setTextColor(Color.parseColor("#272625"));
                                    word.setBackgroundResource(R.drawable.round_gray_big);
                                }
                            }
                            if(Word.equals(clickedText)){
                                try{
                                    if (isYoudao) {
                                        // WordListenDialog.this.mData is required because this
                                        // method's own parameter mData shadows the field; the head
                                        // word is redrawn from the stored reply.
                                        onYoudao(WordListenDialog.this.mData);
                                    }else{
                                        setViewData(WordListenDialog.this.mData, true);
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }else{
                                getGlcData(clickedText);
                            }
                        }
                    });
                    flexBoxLayout.addView(wordLayout);
                }
            }
        }
        //显示标签
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);
        JSONArray tagArr = word.getJSONArray("tag");
        if(tagArr.length()>0) {
            for (int j = 0; j < tagArr.length(); j++) {
                LinearLayout tagLayout =new LinearLayout(mContext);
                tagLayout.setPadding(0,0,DensityUtil.dpToPx(mContext,7),0);
                TextView item = new TextView(mContext);
                item.setText(tagArr.getString(j));
                item.setTextColor(Color.parseColor("#3E89FA"));
                item.setTextSize(12);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.round_blue_circle);

                item.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                item.setLayoutParams(params);

                tagLayout.addView(item);
                tagsLayout.addView(tagLayout);
            }
        }
        TextView tvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
        String yinbiao = word.getString("yinbiao");
        // An empty or single-space phonetic hides the voice button and clears the text, the same
        // as in setGlcViewData.
        if(TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")){
            findViewById(R.id.btn_voice).setVisibility(View.GONE);
            tvYinbiao.setText("");
        }else{
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            tvYinbiao.setText(yinbiao);
        }
        LinearLayout layoutTranslate = (LinearLayout) findViewById(R.id.layout_translate);
        // Cleared first so that a redraw, including one after a related word was shown, does not
        // stack meanings.
        layoutTranslate.removeAllViews();
        JSONArray cxArr = wordItem.getJSONArray("cx");
        String cxcyStr = "";
        for(int j=0;j<cxArr.length();j++) {
            JSONObject cxcy = cxArr.getJSONObject(j);
            String cx = cxcy.getString("cx");
            String cy = cxcy.getString("cy");
            cxcyStr += cx+cy+" ";
            TextView item = new TextView(mContext);
            item.setText(cx+cy);
            item.setTextSize(14);
            item.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            item.setLayoutParams(params1);
            layoutTranslate.addView(item);
        }
        String finalCxcyStr = cxcyStr;
        // The report uses the head word, the current wordId and the joined meanings, and it closes
        // this dialog before opening ReportErrDialog.
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> map = new HashMap<>();
                map.put("wordid", String.valueOf(wordId));
                map.put("word", Word);
                map.put("reporttype", "1");
                map.put("userecontent", Word+" "+ finalCxcyStr);
                reportErrDialog.setData(map);
                reportErrDialog.show();

            }
        });

    }
}
