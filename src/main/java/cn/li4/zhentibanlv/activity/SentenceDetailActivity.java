/*
 * Shows the detail screen for one sentence, loaded from a server form request and split into three
 * tabs: translation, analysis text with an optional structure image, and a web page. onCreate sets
 * up the window, initView wires the tab views and their click styling, then getData reads the
 * request parameters from the intent extras and hands them to sentenceDetail. The response handler
 * fills every view, lays out the sentence words into lines through getWordLine for TextSelectView,
 * builds tag chips and wires the collect and voice buttons. Audio goes through playAudio, which
 * chooses a source, and playMedia, which swaps in a fresh shared MediaPlayer unless onDestroy has
 * already set mIsDestroyed.
 */
package cn.li4.zhentibanlv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.WordPhoneSetenceDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceDetailActivity extends AppCompatActivity {
    private LinearLayout mLayoutTab1;   // tab 外层布局
    private LinearLayout mLayoutTab2;   // tab 外层布局
    private LinearLayout mLayoutTab3;   // tab 外层布局
    private TextView mTvTab1;   // tab title
    private TextView mTvTab2;   // tab title
    private TextView mTvTab3;   // tab title
    private View mView1;         // tab 下划线
    private View mView2;         // tab 下划线
    private View mView3;         // tab 下划线

    /**
     * Created up front so that playMedia and onDestroy can call stop and release without a null
     * check; playMedia replaces it with a new instance on every playback.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private TextSelectView tvSentenceContent;
    private TextView tvTranslate;
    private TextView tvMore;
    private WebView webViewMore;

    /**
     * Set by the response handler in sentenceDetail and read by the second tab's click handler to
     * decide whether the structure image is shown.
     */
    private boolean mIsHadImg = false;  //句子是否有图片
    /**
     * Checked by playMedia, because playback can be requested from network callbacks that arrive
     * after onDestroy has released the player.
     */
    private boolean mIsDestroyed = false;  //页面是否已销毁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the content is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_sentence_detail);

        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView must run first: the response handler started by getData uses the tab, text and
        // web view fields that initView assigns.
        initView();
        getData();
    }

    /**
     * 初始化 view
     */
    private void initView() {
        // The previous and next word buttons are hidden because this screen shows a single
        // sentence.
        findViewById(R.id.btn_pre_word).setVisibility(View.GONE);
        findViewById(R.id.btn_next_word).setVisibility(View.GONE);

        //tab
        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mLayoutTab3 = findViewById(R.id.layout_tab3);

        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mTvTab3 = findViewById(R.id.tv_tab3);

        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        mView3 = findViewById(R.id.v_tab3);

        tvTranslate = findViewById(R.id.layout_translate_sentence);
        tvMore = findViewById(R.id.tv_sentence_more);
        webViewMore = findViewById(R.id.webView_more);
        // Must come after webViewMore is assigned, since initWebView configures that field.
        initWebView();
        tvSentenceContent = findViewById(R.id.tv_sentence_content);
        // Empty placeholder listener; sentenceDetail replaces it once the sentence data has
        // arrived.
        tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int select, float type, float touchX, float touchY, float screenX, List<Word> mBeSelectedWords) {

            }
        });

        // Tab 1 shows only the translation. Each tab handler styles its own title bold, dark and
        // 18sp, the other two regular, grey and 15sp, and shows only its own underline.
        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab1.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab1.setTextColor(Color.parseColor("#272625"));
                mTvTab1.setTextSize(18);

                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);
                mTvTab3.setTypeface(Typeface.DEFAULT);
                mTvTab3.setTextColor(Color.parseColor("#8C9095"));
                mTvTab3.setTextSize(15);

                mView1.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.GONE);
                mView3.setVisibility(View.GONE);

                tvTranslate.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.GONE);
                webViewMore.setVisibility(View.GONE);
                // The structure image is hidden on this tab even when the sentence has one.
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });

        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs 2 and 3 react only when isVip1 returns true; otherwise the click is ignored
                // and no styling changes.
                if(!CommentAppUtil.isVip1(SentenceDetailActivity.this)){
                    return;
                }

                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);

                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);
                mTvTab3.setTypeface(Typeface.DEFAULT);
                mTvTab3.setTextColor(Color.parseColor("#8C9095"));
                mTvTab3.setTextSize(15);

                mView2.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);
                mView3.setVisibility(View.GONE);

                tvTranslate.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
                webViewMore.setVisibility(View.GONE);
                // The image is shown only when the response carried one; when it did not, the
                // response handler has already set it to GONE.
                if(mIsHadImg){
                    findViewById(R.id.img_sentence).setVisibility(View.VISIBLE);
                }
            }
        });

        // Tab 3 shows only the web view loaded from the jzcj field.
        mLayoutTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommentAppUtil.isVip1(SentenceDetailActivity.this)){
                    return;
                }

                mTvTab3.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab3.setTextColor(Color.parseColor("#272625"));
                mTvTab3.setTextSize(18);

                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);
                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);

                mView3.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);
                mView2.setVisibility(View.GONE);

                tvTranslate.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                webViewMore.setVisibility(View.VISIBLE);
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData() {
        // The extras must hold a HashMap under "param" and a request path under "url"; getExtras
        // returns null when the intent has no extras, which would throw here.
        Bundle bundle = getIntent().getExtras();
        Map<String, String> map = (HashMap<String, String>) bundle.getSerializable("param");
        String url = bundle.getString("url");
        int flexId = bundle.getInt("id");
        sentenceDetail(map, url, flexId);
    }

    /**
     * 句子详情
     */
    public void sentenceDetail(Map<String, String> map, String url, int flexId) {
        // The map is sent as form fields to the given path. Any JSONException while reading the
        // response aborts the remaining setup at that point and is only printed.
        OkHttpRequestUtil.getInstance().formPost(SentenceDetailActivity.this, url, map, res -> {
            try {
                if(res.getInt("success") == 1){
                    JSONObject data;
                    // The path "Datas2/findJuZi" returns the sentence directly under data; any
                    // other path nests it under data.datas.
                    if(url.equals("Datas2/findJuZi")){
                        data = res.getJSONObject("data");
                    }else{
                        data = res.getJSONObject("data").getJSONObject("datas");
                    }

                    //句子发音
                    String word = data.getString("econt");

                    //句子文本
                    TextView tvSentenceText = findViewById(R.id.tv_sentence_text);
                    int duanluo = data.getInt("duanluo");
                    int juxu = data.getInt("juxu");
                    // For example, duanluo 3 and juxu 2 give the label "Para 3 -S2".
                    tvSentenceText.setText("Para "+duanluo+" -S"+juxu);

                    //句子内容
                    JSONArray contentArr = data.getJSONArray("cont");
                    int pIndex = data.getInt("pid");
                    // Line width for the word layout is the parent width minus 60dp; for example,
                    // 1080px at density 3 gives 1080 - 180 = 900px.
                    int w = findViewById(R.id.layout_parent).getWidth() - DensityUtil.dpToPx(SentenceDetailActivity.this, 60);
                    // The paragraph number is passed as zero-based (duanluo - 1), while the
                    // sentence order juxu is passed unchanged.
                    SelectTextParam param = getWordLine(contentArr, w, pIndex, duanluo-1, juxu);
                    tvSentenceContent.setLinesData(param.lineList);
                    // The view is sized to exactly the computed width and the summed line height,
                    // so every laid-out line fits.
                    tvSentenceContent.setLayoutParams(new LinearLayout.LayoutParams(w, param.height));
                    tvSentenceContent.setOnlySearchWord(true);
                    tvSentenceContent.invalidate();
                    // Only an event whose type is -2.0F opens the dialog, using the first selected
                    // word, the pid as a string, 0 and the select value; dismissing the dialog
                    // refreshes the sentence view.
                    tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
                        @Override
                        public void onEvent(int select, float type, float touchX, float touchY, float screenX, List<Word> mBeSelectedWords) {
                            LogUtil.log(type+"-------------");
                            if(type == -2.0F){
                                WordPhoneSetenceDialog dialog = new WordPhoneSetenceDialog(SentenceDetailActivity.this);
                                dialog.setWord(mBeSelectedWords.get(0), String.valueOf(pIndex), 0, select);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        tvSentenceContent.refresh();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });

                    //句子翻译
                    String zcont = data.getString("zcont");
                    // This local shadows the field but looks up the same view id, so it is the
                    // same view.
                    TextView tvTranslate = findViewById(R.id.layout_translate_sentence);
                    tvTranslate.setText(zcont);

                    //句子长难句析
                    String jxStr = data.isNull("jiexi") ? "" : data.getString("jiexi");
                    if(!TextUtils.isEmpty(jxStr)){
                        mLayoutTab2.setVisibility(View.VISIBLE);
                    }
                    // The strong tags and the doctype line are removed before Html.fromHtml, so
                    // the analysis is shown without bold text or the doctype declaration.
                    jxStr = jxStr.replace("<strong>", "");
                    jxStr = jxStr.replace("</strong>", "");
                    jxStr = jxStr.replace("<!DOCTYPE html>", "");
                    LogUtil.log(jxStr);
                    tvMore.setText(Html.fromHtml(jxStr));

                    //网页内容
                    String jzcj = data.isNull("jzcj") ? "" : data.getString("jzcj");
                    // The jzcj value is a file name appended to a fixed upload path; tab 3 is
                    // shown and the page loaded only when it is non-empty.
                    if(!TextUtils.isEmpty(jzcj)){
                        mLayoutTab3.setVisibility(View.VISIBLE);
                        webViewMore.loadUrl("http://newtest.media.example/Uploads/file/juzi/"+jzcj);
                    }

                    //播放音频
                    ImageView btnSentenceVoice = findViewById(R.id.btn_sentence_voice);
                    // The click handler captures econt from this response, so each press replays
                    // the same sentence.
                    btnSentenceVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playAudio(word);
                        }
                    });

                    //是否有图片
                    ImageView imgSentence = findViewById(R.id.img_sentence);
                    // A null structimg clears the flag and hides the image. Otherwise the image is
                    // loaded, the flag is set so tab 2 can show it, and tapping it opens
                    // FeedbackImgActivity with the image URL.
                    if(!data.isNull("structimg")){
                        mIsHadImg = true;
                        String imgUrl = data.getString("structimg");
                        LogUtil.log(imgUrl);
                        ImageUtil.loadCenterImage(SentenceDetailActivity.this, imgUrl, imgSentence, 20);
                        imgSentence.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SentenceDetailActivity.this, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    }else{
                        mIsHadImg = false;
                        imgSentence.setVisibility(View.GONE);
                    }

                    //标签
                    FlexBoxLayout flexBoxLayout = findViewById(R.id.layout_tags_sentence);
                    // Old tag chips are removed first so a repeated load does not duplicate them.
                    // The chips themselves are built 100ms later from the top-level "tag" array of
                    // the response, not from data.
                    flexBoxLayout.removeAllViews();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray arr = res.getJSONArray("tag");
                                for(int i=0;i<arr.length();i++){
                                    LinearLayout layout = new LinearLayout(SentenceDetailActivity.this);

                                    // Each chip sits in its own LinearLayout whose 6dp right
                                    // padding spaces the chips inside the FlexBoxLayout.
                                    layout.setPadding(0, 0, DensityUtil.dpToPx(SentenceDetailActivity.this, 6), 0);
                                    TextView textView = new TextView(SentenceDetailActivity.this);
                                    textView.setText(arr.getString(i));
                                    textView.setTextColor(Color.parseColor("#272625"));
                                    textView.setTextSize(12);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setBackgroundResource(R.drawable.round_color1);
                                    textView.setPadding(DensityUtil.dpToPx(SentenceDetailActivity.this,10), 0, DensityUtil.dpToPx(SentenceDetailActivity.this,10), 0);
                                    // Each chip is 24dp tall and as wide as its text, with 10dp
                                    // horizontal padding and a 5dp bottom margin.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(SentenceDetailActivity.this,24));
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(SentenceDetailActivity.this,5));
                                    textView.setLayoutParams(params);
                                    layout.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tag text is read back from the clicked view and
                                            // passed to TagSentenceActivity.
                                            String tagStr = ((TextView)v).getText().toString();
                                            Intent intent = new Intent(SentenceDetailActivity.this, TagSentenceActivity.class);
                                            intent.putExtra("tagStr", tagStr);
                                            startActivity(intent);
                                        }
                                    });

                                    flexBoxLayout.addView(layout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);

                    //是否收藏
                    ImageView imgCollectSentence = findViewById(R.id.img_collect_sentence);
                    // Initial state: collect equal to 1 shows icon_collect, and any other value
                    // shows icon_collect_active.
                    if(res.getInt("collect") == 1){
                        imgCollectSentence.setImageResource(R.drawable.icon_collect);
                    }else{
                        imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                    }
                    imgCollectSentence.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling posts the same request map to the collection path. A
                            // returned data.collect of 2 shows icon_collect_active and any other
                            // value shows icon_collect; a failed request shows the server message
                            // and leaves the icon as it is.
                            OkHttpRequestUtil.getInstance().formPost(SentenceDetailActivity.this, "Datas2/collectionJuzi", map, res -> {
                                try {
                                    if(res.getInt("success") == 1){
                                        int collect = res.getJSONObject("data").getInt("collect");
                                        if(collect == 2){
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                                        }else{
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect);
                                        }
                                    }else{
                                        ToastUtil.toast(SentenceDetailActivity.this, res.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                }else{
                    // A response whose success is not 1 only shows its msg, and nothing on the
                    // screen is filled.
                    ToastUtil.toast(this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * JavaScript and DOM storage are enabled for the page; wide viewport and overview mode are off
     * so the page is laid out at the view's own width, and text zoom is fixed at 100 percent.
     */
    private void initWebView() {
        webViewMore.getSettings().setDomStorageEnabled(true);
        webViewMore.getSettings().setJavaScriptEnabled(true);
        webViewMore.getSettings().setUseWideViewPort(false);
        webViewMore.getSettings().setLoadWithOverviewMode(false);
        webViewMore.getSettings().setTextZoom(100);
    }

    /**
     * 播放音频
     */
    private void playMedia(String path){
        // After onDestroy the player has been released, so late requests from download callbacks
        // return here without touching it.
        if(mIsDestroyed){
            return;
        }
        // The previous player is stopped and released before a new one is made, so only one player
        // holds audio resources at a time.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            // prepareAsync returns at once; playback begins in onPrepared. The path may be a
            // remote URL or a local file path.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * YouDao 发音
     */
    public void playAudio(final String word){
        //词组、句子
        if(word.contains(" ")||word.contains("-")){
            // Text containing a space or hyphen counts as a phrase or sentence; for example,
            // "well-known" looks for a file named "well-known.mp3" in the app's external documents
            // directory.
            String fileName = word + ".mp3";

            String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + fileName;
            File file = new File(filePath);
            // If a file of that name already exists it is played directly, with no network
            // request.
            if(file.exists()){
                playMedia(filePath);
            }else{
                // Otherwise the server is asked for an audio URL, sending the platform and the
                // text. The file is downloaded and the path returned by the download callback is
                // played.
                Map<String, String> map = new HashMap<>();
                map.put("plat", "android");
                map.put("word", word);
                //获取音频文件的网址
                OkHttpRequestUtil.getInstance().formPost(SentenceDetailActivity.this, "Youdao2/sound", map, res -> {
                    try {
                        if(res.getInt("success") == 1){
                            String url = res.getJSONObject("data").getString("url");
                            //下载音频文件、播放
                            OkHttpRequestUtil.getInstance().download(SentenceDetailActivity.this, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject res) {
                                    LogUtil.log(res.toString());
                                    try {
                                        String path = res.getString("path");
                                        playMedia(path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            // A failed URL lookup shows the server message, and no audio plays.
                            ToastUtil.toast(this, res.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }else{  //单词
            //播放单词发音
            String url = "https://dict.youdao.com/dictvoice?type=0&audio="+word;
            playMedia(url);
        }
    }

    /**
     * 计算需要换行的单词
     */
    public SelectTextParam getWordLine(JSONArray content, int w, int pid, int pIndex, int sIndex) throws JSONException {
        // Greedy line breaking: words are placed left to right, and a word that would overflow the
        // width starts a new line. Returns the lines and their total height.
        List<WordLine> lineList = new ArrayList<>();    //所有行
        List<Word> wordList = new ArrayList<>();        //当前行的单词
        // Height starts at one line, so even an empty content array gives a height of one
        // lineHeight and an empty line list.
        int lineHeight = DensityUtil.lineHeight(SentenceDetailActivity.this);
        WordLine wordLine = new WordLine();
        Paint textPaint = new Paint();
        // Widths are measured at the app's font size setting, converted from dp to px.
        textPaint.setTextSize(DensityUtil.dpToPx(SentenceDetailActivity.this, CommentAppUtil.fontSize(SentenceDetailActivity.this)));
        int height = lineHeight;          //高度累加
        float lineWidth = 0;              //每行累计宽度
        for(int i=0;i<content.length();i++){
            JSONObject o = content.getJSONObject(i);
            Word word = new Word();
            word.text = o.getString("name");
            word.pIndex = pIndex;
            word.sentenceIndex = sIndex;
            // The index is the word's position in the content array.
            word.index = i;
            word.wordType = 1;
            //宽度的计算
            word.width = textPaint.measureText(word.text)+20;
            //拼接到末尾、满行
            wordList.add(word);
            // A break happens only when the word overflows the line and is itself narrower than w.
            // A word at least as wide as w stays on the current line and is never split.
            if(lineWidth+word.width > w && word.width < w){ //该添加换行
                height += lineHeight;   //增加行数
                //限制一行的宽度，超过需要换行
                wordList.remove(wordList.size()-1);
                // The overflowing word is removed and i is decremented, so the next iteration
                // rebuilds it as the first word of the new line. For example, with w = 300 and
                // widths 120, 120 and 100, the third word fails at 340, forces a break, and is
                // redone with lineWidth 100.
                i--;

                wordLine.wordsData.addAll(wordList);
                wordList.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();

                lineWidth = 0;           //清空累计宽度
            }else{  //不需要换行，挨个放入
                lineWidth += word.width;
            }
        }
        // Words left over after the loop form the last line; its height was already counted, by
        // the starting value or by the break that began it.
        if(wordList.size()>0){
            wordLine.wordsData.addAll(wordList);
            wordList.clear();
            lineList.add(wordLine);     //最后可能剩余的一行单词还需要放入集合内
        }

        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        param.height = height;

        return param;
    }

    @Override
    protected void onDestroy() {
        // Releases the current player. After this, playMedia does nothing on this instance.
        super.onDestroy();
        // The flag is set before the player is released so that any later playMedia call returns
        // early.
        mIsDestroyed = true;
        //释放音频资源
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }
}
