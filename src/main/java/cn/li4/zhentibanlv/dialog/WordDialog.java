/*
 * Looks up one exam word on the server and shows its entry in a full-width, bottom-anchored panel
 * with no dim, so the exam screen behind stays visible and keeps receiving outside touches.
 * setWord must be called before show(), because onCreate runs initView, which reads word, paperId
 * and subjectId to build the lookup. initView tries "Words/findWordWarehouse" with library
 * "small", then with "big", then the "Youdao/fanyi" endpoint; the reply that succeeds is kept in
 * mData and drawn by setViewData or onYoudao. Related-word chips from setViewData load other
 * entries through getGlcData and setGlcViewData, and the first chip redraws mData. The collect,
 * detail and voice buttons post to the server or call methods on the host activity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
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
 * Bottom-anchored word panel over an exam screen. The host must be an ExamPhoneActivity, which the
 * callbacks cast it to.
 */
public class WordDialog extends Dialog {
    /**
     * Serves as the view context and, after a cast, as the Activity handed to every
     * OkHttpRequestUtil.formPost call.
     */
    private Context mContext;
    /**
     * Read without a null check in onCreate and in every click handler, so setWord has to run
     * before the dialog is shown.
     */
    private Word word;
    /**
     * Sent as xtm_id only for words whose wordType is 10 or more.
     */
    private int subjectId;
    /**
     * Server id of the entry drawn last, by setViewData or setGlcViewData; the collect and
     * report-error handlers read it at click time, so after a related word is opened they act on
     * that word. It stays 0 until a library lookup succeeds.
     */
    private int wordId;
    /**
     * Sent as pz_id to the library, collect and detail endpoints, and as pzid to the translation
     * endpoint for article words.
     */
    private String paperId;
    private LinearLayout tagsLayout;
    private LinearLayout flagTranslate;
    private FlexBoxLayout flexBoxLayout;
    private ImageView imgCollect;
    /**
     * Filled only by a successful small-library reply and forwarded in the detail request. The
     * big-library path puts word.text into its request map but leaves this field unchanged.
     */
    private String ckdyv = "";
    private int windex;
    private boolean isGlc = false;
    /**
     * Reply that the panel was first drawn from, either a library entry or a translation result;
     * the first related-word chip redraws from it.
     */
    private JSONObject mData;
    /**
     * Set when the translation fallback succeeds, so a redraw goes through onYoudao instead of
     * setViewData.
     */
    private boolean isYoudao = false;

    /**
     * When true, the detail button opens WordDetailActivity directly instead of delegating to
     * ExamPhoneActivity.
     */
    private boolean isFromSentence = false;
    public Word getWord() {
        return word;
    }

    public void setFromSentence(boolean fromSentence) {
        isFromSentence = fromSentence;
    }

    /**
     * Must run before show(): initView reads these values when onCreate builds the lookup request.
     */
    public void setWord(Word word, String paperId, int subjectId, int windex) {
        this.word = word;
        this.paperId = paperId;
        this.subjectId = subjectId;
        this.windex = windex;
    }

    /**
     * Only stores the context; views are looked up and requests are started later, in onCreate.
     */
    public WordDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set up before setContentView because requestFeature has to come before any
        // content is added.
        Window window = getWindow() ;
        //去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // FLAG_NOT_FOCUSABLE stops the panel from taking input focus, so focus and key input stay
        // with the host window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 如果不设置，默认会有个黑色的透明背景
        window.setDimAmount(0f);    // 去除dialog背景灰色
        // The layout has to exist before changeDialogStyle, initView and initEvent, since all
        // three use findViewById on it. initEvent is where imgCollect is looked up, and
        // setViewData, setGlcViewData and onYoudao set its icon or visibility.
        setContentView(R.layout.dialog_word);
        //改变对话框的大小
        changeDialogStyle();
        initView();
        initEvent();
    }
    /**
     * Spelling returned by the server and played by both voice buttons from initEvent. It stays ""
     * until a lookup succeeds, so an early tap passes an empty string to playAudio.
     */
    private String mWordStr = "";

    /**
     * FLAG_NOT_TOUCH_MODAL sends touches outside the panel's bounds to the window behind instead
     * of letting the dialog consume them. Bottom gravity with MATCH_PARENT width and WRAP_CONTENT
     * height makes the panel span the screen width and only take the height its content needs.
     */
    private void changeDialogStyle(){
        Window window = this.getWindow();
        if( window != null ) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            if( wlp != null ) {
                wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.gravity = Gravity.BOTTOM;
                window.setAttributes(wlp);
            }
        }
    }

    /**
     * Maps wordType to an option letter. Values 10 through 25 give T, A, B ... O: 10 gives "T", 11
     * gives "A", 25 gives "O". Values 31 through 45 give A through O: 31 gives "A", 45 gives "O".
     * Any other value, such as 26 through 30, leaves "option" out of the map. Every caller checks
     * wordType >= 10 first.
     */
    private void setOptionParam(Map<String, String> param){
        if(word.wordType == 10){
            param.put("option", "T");
        }else if(word.wordType == 11){
            param.put("option", "A");
        }else if(word.wordType == 12){
            param.put("option", "B");
        }else if(word.wordType == 13){
            param.put("option", "C");
        }else if(word.wordType == 14){
            param.put("option", "D");
        }else if(word.wordType == 15){
            param.put("option", "E");
        }else if(word.wordType == 16){
            param.put("option", "F");
        }else if(word.wordType == 17){
            param.put("option", "G");
        }else if(word.wordType == 18){
            param.put("option", "H");
        }else if(word.wordType == 19){
            param.put("option", "I");
        }else if(word.wordType == 20){
            param.put("option", "J");
        }else if(word.wordType == 21){
            param.put("option", "K");
        }else if(word.wordType == 22){
            param.put("option", "L");
        }else if(word.wordType == 23){
            param.put("option", "M");
        }else if(word.wordType == 24){
            param.put("option", "N");
        }else if(word.wordType == 25){
            param.put("option", "O");
        }
        // The second chain is separate from the first, but the two ranges do not overlap, so at
        // most one letter is written. For example, 33 matches nothing above and puts "C" here.
        if(word.wordType == 31){
            param.put("option", "A");
        }else if(word.wordType == 32){
            param.put("option", "B");
        }else if(word.wordType == 33){
            param.put("option", "C");
        }else if(word.wordType == 34){
            param.put("option", "D");
        }else if(word.wordType == 35){
            param.put("option", "E");
        }else if(word.wordType == 36){
            param.put("option", "F");
        }else if(word.wordType == 37){
            param.put("option", "G");
        }else if(word.wordType == 38){
            param.put("option", "H");
        }else if(word.wordType == 39){
            param.put("option", "I");
        }else if(word.wordType == 40){
            param.put("option", "J");
        }else if(word.wordType == 41){
            param.put("option", "K");
        }else if(word.wordType == 42){
            param.put("option", "L");
        }else if(word.wordType == 43){
            param.put("option", "M");
        }else if(word.wordType == 44){
            param.put("option", "N");
        }else if(word.wordType == 45){
            param.put("option", "O");
        }
    }

    /**
     * Binds the main-word handlers. It runs from onCreate and again when the first related-word
     * chip is tapped. That second call swaps back the collect, detail and voice listeners that
     * setGlcViewData replaced for a related word.
     */
    private void initEvent() {
        imgCollect = findViewById(R.id.img_collect);
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when CommentAppUtil.isVip1 returns false.
                if(!CommentAppUtil.isVip1(mContext)){
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("word_id", String.valueOf(wordId));
                param.put("pz_id", paperId);

                //  文章: duan_id, juxu
                //  专项: xtm_id, windex, option
                if(word.wordType >= 10){
                    param.put("xtm_id", String.valueOf(subjectId));
                    param.put("windex", String.valueOf(word.index));
                    setOptionParam(param);
                }else{
                    param.put("duan_id", String.valueOf(word.pIndex + 1));
                    param.put("juxu", String.valueOf(word.sentenceIndex));
                }
                // On success, a collect value of 2 shows the active icon and any other value shows
                // the plain one. Then the host's getData is called so the exam screen can refresh.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", param, (data) -> {
                    try {
                        if(data.getInt("success") == 1){
                            JSONObject dataO = data.getJSONObject("data");
                            if(dataO.getInt("collect") == 2){
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            }else{
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                            ((ExamPhoneActivity)mContext).getData();
                        }else{
                            // On failure the server's msg is shown as a toast and the icon stays
                            // as it was.
                            ToastUtil.toast(mContext, data.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        // Sends the same position keys as initView's lookup, plus library "big", the ckdyv taken
        // from the small-library reply, and auto "0".
        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommentAppUtil.isVip1(mContext)){
                    return;
                }
                Map<String, String> param = new HashMap<>();
                //  文章: duan, ju
                //  专项: xtm_id, windex, option
                if(word.wordType >= 10){
                    param.put("xtm_id", String.valueOf(subjectId));
                    param.put("windex", String.valueOf(word.index));
                    setOptionParam(param);
                    param.put("type", "subject");
                }else{
                    param.put("duan", String.valueOf(word.pIndex + 1));
                    param.put("ju", String.valueOf(word.sentenceIndex));
                    param.put("type", "article");
                }
                param.put("word", word.text);
                param.put("library", "big");
                param.put("pz_id", paperId);
                param.put("ckdyv", ckdyv);
                param.put("auto", "0");
                // A HashMap is Serializable, so the whole request map travels as one "param" extra
                // to WordDetailActivity. Otherwise the host opens the detail itself in
                // "mLayoutReadModeRight".
                if(isFromSentence){
                    Intent detailIntent = new Intent(mContext, WordDetailActivity.class);
                    detailIntent.putExtra("param", (Serializable) param);
                    mContext.startActivity(detailIntent);
                }else{
                    ((ExamPhoneActivity)mContext).wordDetail(param, "mLayoutReadModeRight");
                }
                // The panel closes after either branch has opened the detail.
                dismiss();
            }
        });
        // Both voice buttons play mWordStr. setViewData and onYoudao decide which of the two is
        // visible.
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity)mContext).playAudio(mWordStr);
            }
        });
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity)mContext).playAudio(mWordStr);
            }
        });
        // The empty listener makes real_layout clickable, so taps on it are consumed there and do
        // nothing.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A tap that reaches root_layout closes the panel.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Looks up a related word by its text alone, with no paper position. Only a success reply
     * redraws the panel through setGlcViewData, so a failure leaves the current entry on screen.
     */
    private void getGlcData(String glc){
        Map<String, String> param = new HashMap<>();
        param.put("word", glc);
        OkHttpRequestUtil.getInstance().formPost((ExamPhoneActivity) mContext, "search/word_detail", param, (data) -> {
            try {
                if(data.getInt("success") == 1){
                    setGlcViewData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * tagsLayout and flagTranslate are looked up before the request starts because the success
     * callback writes to them. The same param map is reused for the big-library retry, so that
     * retry carries every key set here.
     */
    private void initView(){
        tagsLayout = findViewById(R.id.tags_layout);
        flagTranslate = findViewById(R.id.flag_translate);

        Map<String, String> param = new HashMap<>();
        param.put("word", word.text);
        param.put("pz_id", paperId);
        param.put("library", "small");
        param.put("auto", "0");

        if(word.wordType >= 10){
            param.put("type", "subject");
            param.put("xtm_id", String.valueOf(subjectId));
            param.put("windex", String.valueOf(word.index));
            setOptionParam(param);
        }else{
            param.put("type", "article");
            param.put("duan", String.valueOf(word.pIndex + 1));
            param.put("ju", String.valueOf(word.sentenceIndex));
        }
        // Called on the map before each library request, including the retry below, after library
        // has changed.
        CommentAppUtil.autoCollect(param, mContext);
        // 先查小词库，失败再查大词库，最后回退到有道翻译
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, (data) -> {
            try {
                if(data.getInt("success") == 1){
                    // ckdyv, word and pid are all read from the nested data.word.word object. If
                    // any read throws, the catch at the bottom prints the error and real_layout is
                    // not made visible by this path.
                    ckdyv = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("ckdyv");
                    mData = data;
                    mWordStr = data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                    if(CommentAppUtil.autoPlay(mContext)){
                        ((ExamPhoneActivity)mContext).playAudio(mWordStr);
                    }
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                    setViewData(data, false);
                    // An auto_collect value of 2 has the host refresh through getData, in the same
                    // way a manual collect does.
                    if(data.getJSONObject("data").getInt("auto_collect") == 2){
                        ((ExamPhoneActivity)mContext).getData();
                    }
                    // flagTranslate appears only when pid is non-zero, and only on the
                    // small-library path.
                    if(data.getJSONObject("data").getJSONObject("word").getJSONObject("word").getInt("pid") != 0){
                        flagTranslate.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Changes the shared map in place: library becomes "big" and ckdyv is the raw
                    // word.text. ckdyv is not written to the field on this path.
                    param.put("library", "big");
                    param.put("ckdyv", word.text);
                    CommentAppUtil.autoCollect(param, mContext);
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, (data2) -> {
                        try {
                            if(data2.getInt("success") == 1){
                                mData = data2;
                                mWordStr = data2.getJSONObject("data").getJSONObject("word").getJSONObject("word").getString("word");
                                if(CommentAppUtil.autoPlay(mContext)){
                                    ((ExamPhoneActivity)mContext).playAudio(mWordStr);
                                }
                                setViewData(data2, false);
                                findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                if(data2.getJSONObject("data").getInt("auto_collect") == 2){
                                    ((ExamPhoneActivity)mContext).getData();
                                }
                            }
                            else {
                                // A new map is built for the translation request, with English to
                                // zh-CHS. pzid, duanluo and juxu are added only for article words
                                // (wordType below 10), and duanluo is pIndex plus one like duan
                                // above.
                                Map<String, String> param2 = new HashMap<String, String>();
                                param2.put("ydfrom", "en");
                                param2.put("ydto", "zh-CHS");
                                param2.put("word", word.text);
                                if(word.wordType < 10) {
                                    param2.put("pzid", paperId);
                                    param2.put("duanluo", String.valueOf(word.pIndex + 1));
                                    param2.put("juxu", String.valueOf(word.sentenceIndex));
                                }
                                param2.put("source", "android");
                                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", param2, dataString -> {
                                    try{
                                        if(dataString.getInt("success") == 1){
                                            mData = dataString;
                                            // The translation reply carries no library word, so
                                            // the looked-up text is used for audio.
                                            mWordStr = word.text;
                                            if(CommentAppUtil.autoPlay(mContext)){
                                                ((ExamPhoneActivity)mContext).playAudio(mWordStr);
                                            }
                                            // Set before onYoudao runs, so a later redraw picks
                                            // the translation layout.
                                            isYoudao = true;
                                            onYoudao(dataString);
                                            findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                                        }
                                    }catch(Exception e){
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
     * Draws a translation result in place of a library entry. It hides collect, report-error and
     * detail because there is no wordId to act on, and keeps only the small voice button. The
     * title uses the field word.text, because the local declared below shadows the field name.
     */
    private void onYoudao(JSONObject data) throws JSONException {
        imgCollect.setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);

        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.tv_word)).setText(word.text);

        // The reply's data value is read with getString and parsed again as an object, then its
        // translation string becomes one line with a 10dp bottom margin.
        JSONObject word = new JSONObject(data.getString("data"));
        LinearLayout translateLayout = findViewById(R.id.layout_translate);
        TextView textView = new TextView(mContext);
        textView.setText(word.getString("translation"));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        textView.setLayoutParams(lp);
        translateLayout.addView(textView);
    }

    /**
     * Draws a related word over the main entry. Tags are hidden, the icon, yinbiao and cx lines
     * are drawn the same way as in setViewData, and no chip row is built. The report, voice,
     * collect and detail listeners are then rebound to this word until the first chip calls
     * initEvent again.
     */
    private void setGlcViewData(JSONObject data){
        tagsLayout.setVisibility(View.GONE);
        try {
            JSONObject jsData = data.getJSONObject("data");
            if(jsData.getInt("collect") == 1){
                imgCollect.setImageResource(R.drawable.icon_collect);
            }else{
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }
            JSONObject jsWord = jsData.getJSONObject("word");
            JSONObject jsbase = jsWord.getJSONObject("word");

            // This replaces the main word's id, so collect and report act on the related word from
            // now on.
            wordId = jsbase.getInt("id");
            TextView wordTV = findViewById(R.id.tv_word);
            String word = jsbase.getString("word");
            wordTV.setText(word);

            TextView yinbiaoTV = findViewById(R.id.tv_yinbiao);
            String yinbiao = jsbase.getString("yinbiao");
            // An empty or single-space yinbiao hides the full voice button and shows the small
            // one; otherwise the yinbiao is displayed.
            if(TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")){
                findViewById(R.id.btn_voice).setVisibility(View.GONE);
                findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
                yinbiaoTV.setText(yinbiao);
            }

            LinearLayout translateLayout = findViewById(R.id.layout_translate);
            // Clearing first means the previous word's cx lines are replaced rather than extended.
            translateLayout.removeAllViews();
            JSONArray array = jsWord.getJSONArray("cx");
            String cxcyStr = "";
            for(int i = 0; i < array.length(); i++){
                JSONObject jsObj = array.getJSONObject(i);
                String cx = jsObj.getString("cx");
                String cy = jsObj.getString("cy");
                // Builds the text for the error report. For example, entries {cx:"a", cy:"b"} and
                // {cx:"c", cy:"d"} give "ab cd ", including the trailing space.
                cxcyStr += cx + cy + " ";

                TextView textView = new TextView(mContext);
                textView.setText(cx + cy);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
                textView.setLayoutParams(lp);
                translateLayout.addView(textView);
            }
            // An effectively final copy is needed because the click listener below captures it.
            String cxcyStr2 = cxcyStr;
            findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                    Map<String, String> param = new HashMap<>();
                    param.put("wordid", String.valueOf(wordId));
                    param.put("word", word);
                    param.put("reporttype", "1");
                    // The report is prefilled with the word, a space, and the joined cx and cy
                    // text.
                    param.put("userecontent", word + " " + cxcyStr2);
                    reportErrDialog.setData(param);
                    reportErrDialog.show();
                }
            });
            findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity)mContext).playAudio(word);
                }
            });
            findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity)mContext).playAudio(word);
                }
            });

            // A related word has no place in the paper, so pz_id is "0" and the position keys are
            // sent empty. The icon rule matches initEvent's collect handler.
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

                    OkHttpRequestUtil.getInstance().formPost((ExamPhoneActivity) mContext, "Myshengciben/add", param, (data2) -> {
                        try {
                            if(data2.getInt("success") == 1){
                                JSONObject dataO = data2.getJSONObject("data");
                                if(dataO.getInt("collect") == 2){
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                }else{
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                ((ExamPhoneActivity)mContext).getData();
                            }else{
                                ToastUtil.toast(mContext, data2.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            // The detail view is opened by text through the host's wordDetailGlc, in the same
            // right-hand layout as the main word.
            findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ExamPhoneActivity)mContext).wordDetailGlc(word, "mLayoutReadModeRight");
                    dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the chip for the main word at the front of the related-word row and registers it in
     * tvList. Its listener redraws the stored reply rather than issuing a new lookup.
     */
    private void initGlcFirst(String text, List<TextView> tvList, LinearLayout.LayoutParams layoutParams){
        LinearLayout glcLayout = new LinearLayout(mContext);
        glcLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#3E89FA"));
        tv.setBackgroundResource(R.drawable.round_glc);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.round_gray_big);
        tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
        tv.setLayoutParams(layoutParams);
        glcLayout.addView(tv);

        tvList.add(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chips are matched by text, so every chip whose text equals the tapped one is
                // highlighted and all others are reset to grey.
                String str = ((TextView)v).getText().toString();
                for(int m = 0; m < tvList.size(); m++){
                    TextView tvSubs = tvList.get(m);
                    if(tvSubs.getText().toString().equals(str)){
                        tvSubs.setTextColor(Color.parseColor("#3E89FA"));
                        tvSubs.setBackgroundResource(R.drawable.round_glc);
                    }else{
                        tvSubs.setTextColor(Color.parseColor("#272625"));
                        tvSubs.setBackgroundResource(R.drawable.round_gray_big);
                    }
                }
                // initEvent restores the main word's collect, detail and voice handlers. The saved
                // reply is then redrawn, with isSub true so setViewData does not build a second
                // chip row.
                if(text.equals(str)){
                    initEvent();
                    try {
                        if(isYoudao){
                            onYoudao(mData);
                        }else{
                            setViewData(mData, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    getGlcData(str);
                }
            }
        });
        flexBoxLayout.addView(glcLayout);
    }
    /**
     * Draws one library reply. It sets the icon, wordId and title, and, only when isSub is false,
     * schedules the chip row. It then redraws the tags, the yinbiao with the voice-button choice,
     * and the cx lines, and binds report-error. A missing key throws JSONException to the caller,
     * and every caller catches and prints it.
     */
    private void setViewData(JSONObject data, boolean isSub) throws JSONException {
        // Assigned here because initGlcFirst and the chip loop add their chips to it.
        flexBoxLayout = findViewById(R.id.layout_relative_words);
        JSONObject jsData = data.getJSONObject("data");
        // A collect value of 1 shows the plain icon and any other value shows the active one.
        if(jsData.getInt("collect") == 1){
            imgCollect.setImageResource(R.drawable.icon_collect);
        }else{
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        }
        JSONObject jsWord = jsData.getJSONObject("word");
        JSONObject jsbase = jsWord.getJSONObject("word");

        wordId = jsbase.getInt("id");
        TextView wordTV = findViewById(R.id.tv_word);
        String word = jsbase.getString("word");
        wordTV.setText(word);

        // One 24dp-high LayoutParams with a 10dp bottom margin is shared by every chip and tag
        // created in this call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        // Only a first draw builds chips. A redraw from the first chip passes true, so the
        // existing row is kept.
        if(!isSub){
            JSONArray array1 = jsbase.getJSONArray("glwoords");
            List<TextView> tvList = new ArrayList<>();

            // When glwoords is empty, no row is built at all, not even the main word's chip.
            if(array1.length() > 0){
                // Posted on a Handler bound to the current thread's Looper and run 200 ms later.
                // tvList collects the main chip first and then one chip per related word, so each
                // chip's listener sees all of them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initGlcFirst(word, tvList, layoutParams);
                            for(int j = 0; j < array1.length(); j++){
                                LinearLayout glcLayout = new LinearLayout(mContext);
                                glcLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6), 0);
                                TextView tv = new TextView(mContext);
                                tv.setText(array1.getString(j));
                                tv.setTextColor(Color.parseColor("#272625"));
                                tv.setBackgroundResource(R.drawable.round_gray_big);
                                tv.setTextSize(14);
                                tv.setGravity(Gravity.CENTER);
                                tv.setBackgroundResource(R.drawable.round_gray_big);
                                tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                                tv.setLayoutParams(layoutParams);
                                tv.setTag(j);
                                glcLayout.addView(tv);

                                tvList.add(tv);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String str = ((TextView)v).getText().toString();
                                        for(int m = 0; m < tvList.size(); m++){
                                            TextView tvSubs = tvList.get(m);
                                            if(tvSubs.getText().toString().equals(str)){
                                                tvSubs.setTextColor(Color.parseColor("#3E89FA"));
                                                tvSubs.setBackgroundResource(R.drawable.round_glc);
                                            }else{
                                                tvSubs.setTextColor(Color.parseColor("#272625"));
                                                tvSubs.setBackgroundResource(R.drawable.round_gray_big);
                                            }
                                        }
                                        // Each related chip highlights itself by text and loads
                                        // its entry through getGlcData.
                                        getGlcData(str);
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

        // The tag array must be present; if it is missing, the JSONException ends the redraw here,
        // before yinbiao and the cx lines are drawn.
        JSONArray tagArray = jsbase.getJSONArray("tag");
        // Cleared and shown again first, so a redraw replaces the tags instead of appending them.
        tagsLayout.removeAllViews();
        tagsLayout.setVisibility(View.VISIBLE);
        if(tagArray.length() > 0){
            for(int j = 0; j < tagArray.length(); j++){
                LinearLayout tagLayout = new LinearLayout(mContext);
                tagLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 7), 0);
                TextView tv = new TextView(mContext);
                tv.setText(tagArray.getString(j));
                tv.setTextColor(Color.parseColor("#3E89FA"));
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.round_blue_circle);
                tv.setPadding(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 10), 0);
                tv.setLayoutParams(layoutParams);
                tagLayout.addView(tv);
                tagsLayout.addView(tagLayout);
            }
        }

        // Same voice-button rule as setGlcViewData: an empty or single-space yinbiao shows only
        // the small button.
        TextView yinbiaoTV = findViewById(R.id.tv_yinbiao);
        String yinbiao = jsbase.getString("yinbiao");
        if(TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")){
            findViewById(R.id.btn_voice).setVisibility(View.GONE);
            findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_voice_s).setVisibility(View.GONE);
            yinbiaoTV.setText(yinbiao);
        }

        LinearLayout translateLayout = findViewById(R.id.layout_translate);
        // Cleared so that a redraw from the first chip replaces the related word's lines instead
        // of adding to them.
        translateLayout.removeAllViews();
        JSONArray array = jsWord.getJSONArray("cx");
        String cxcyStr = "";
        for(int i = 0; i < array.length(); i++){
            JSONObject jsObj = array.getJSONObject(i);
            String cx = jsObj.getString("cx");
            String cy = jsObj.getString("cy");
            cxcyStr += cx + cy + " ";

            TextView textView = new TextView(mContext);
            textView.setText(cx + cy);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            textView.setLayoutParams(lp);
            translateLayout.addView(textView);
        }
        String cxcyStr2 = cxcyStr;
        // The panel is closed before ReportErrDialog opens. The report carries the id and text of
        // the main word, reporttype "1", and the word followed by its joined cx and cy text.
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> param = new HashMap<>();
                param.put("wordid", String.valueOf(wordId));
                param.put("word", word);
                param.put("reporttype", "1");
                param.put("userecontent", word + " " + cxcyStr2);
                reportErrDialog.setData(param);
                reportErrDialog.show();
            }
        });
    }
}
