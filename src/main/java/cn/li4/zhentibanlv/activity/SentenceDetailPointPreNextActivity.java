/*
 * Shows one sentence of a passage with its translation, an analysis tab, an extra web page tab, a
 * structure image, tags and a collect toggle, and lets the user step to the previous or next
 * sentence. onCreate builds the views in initView, then getData reads the passage id, the starting
 * position and the list of sentence ids from the intent extras. Every load, whether the first one
 * or one from the previous and next buttons, goes through sentenceDetail. It posts the passage id
 * and sentence id and fills all views from the reply. getWordLine lays the sentence words out into
 * lines for TextSelectView, and the speaker button plays the sentence through playAudio and
 * playMedia, which share one MediaPlayer field.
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

public class SentenceDetailPointPreNextActivity extends AppCompatActivity {

    /**
     * Draws the sentence words line by line; its lines, size and event listener are set again on
     * every load.
     */
    private TextSelectView tvSentenceContent;
    /**
     * Replaced by playMedia on each playback and released in onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private LinearLayout mLayoutTab3;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private TextView mTvTab3;
    private View mView1;
    private View mView2;
    private View mView3;
    private TextView tvTranslate;
    private TextView tvMore;
    private WebView webViewMore;
    /**
     * Set by each load when the reply has a structure image; the second tab reads it to decide
     * whether to show the image.
     */
    private boolean mIsHadImg = false;
    /**
     * Selected tab: 0 is translation, 1 is analysis, 2 is the web page. A load reads it so the
     * image and the web tab fallback match the tab on screen.
     */
    private int mTabIndex = 0;
    /**
     * Read from the extras while it is empty; once set, getData keeps it.
     */
    private String mPid;
    /**
     * Sentence ids of the passage, in order; mCurrIndex points into it.
     */
    private ArrayList<String> mSentence;
    /**
     * Stays -1 until getData reads the starting position; the previous and next buttons keep it
     * between 0 and size minus 1 by refusing to move past either end.
     */
    private int mCurrIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // For status Bar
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
        // initView must run first, since getData starts a request whose reply writes to the view
        // fields that initView assigns.
        initView();
        getData();
    }

    private void initWebView() {
        // The third tab loads a remote page, so script and DOM storage are turned on; a text zoom
        // of 100 keeps the system font scale from resizing that page.
        webViewMore.getSettings().setDomStorageEnabled(true);
        webViewMore.getSettings().setJavaScriptEnabled(true);
        webViewMore.getSettings().setUseWideViewPort(false);
        webViewMore.getSettings().setLoadWithOverviewMode(false);
        webViewMore.getSettings().setTextZoom(100);
    }

    private void initView() {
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
        initWebView();
        tvSentenceContent = findViewById(R.id.tv_sentence_content);
        // Placeholder listener that ignores every event; sentenceDetail replaces it once a
        // sentence is loaded.
        tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float deleteWidth, float deleteHeight, float x, float y, List<Word> sentenceWordList) {

            }
        });
        // The first tab needs no membership check, and code also clicks it when a new sentence has
        // no web page while the third tab is open.
        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabIndex = 0;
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
                // The structure image belongs to the second tab only, so it is hidden here
                // whatever mIsHadImg says.
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and third tabs do nothing unless isVip1 returns true; the tab state
                // and views then stay as they were.
                if (!CommentAppUtil.isVip1(SentenceDetailPointPreNextActivity.this)) {
                    return;
                }
                mTabIndex = 1;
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
                // The image is shown only when the current sentence has one; a load that finds
                // none also hides it.
                if (mIsHadImg) {
                    findViewById(R.id.img_sentence).setVisibility(View.VISIBLE);
                }
            }
        });
        mLayoutTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(SentenceDetailPointPreNextActivity.this)) {
                    return;
                }
                mTabIndex = 2;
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
                // Shows the web page loaded by the last sentenceDetail call, with the translation,
                // analysis and image hidden.
                webViewMore.setVisibility(View.VISIBLE);
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_pre_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first sentence the click is ignored, so the index never goes below 0.
                if (mCurrIndex == 0) {
                    return;
                }
                // The index moves first and the id at the new index is requested; the reply then
                // redraws the whole screen for that sentence.
                mCurrIndex--;
                Map<String, String> params = new HashMap<>();
                params.put("pid", mPid);
                params.put("id", mSentence.get(mCurrIndex));
                sentenceDetail(params);
            }
        });
        findViewById(R.id.btn_next_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last id the click is ignored, so get never reads past the end of the
                // list.
                if (mCurrIndex == mSentence.size() - 1) {
                    return;
                }
                mCurrIndex++;
                Map<String, String> params = new HashMap<>();
                params.put("pid", mPid);
                params.put("id", mSentence.get(mCurrIndex));
                sentenceDetail(params);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released when the screen goes away; playMedia checks
        // isDestroyed so it does not touch the player after this.
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    public void getData() {
        Bundle bundle = getIntent().getExtras();
        // Extras are read only while mPid is empty; once it is set, a later call reuses the stored
        // pid, list and index.
        if (TextUtils.isEmpty(mPid)) {
            mPid = bundle.getString("pid");
            mCurrIndex = bundle.getInt("index");
            mSentence = bundle.getStringArrayList("sentenceList");
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", mPid);
        params.put("id", mSentence.get(mCurrIndex));
        sentenceDetail(params);
    }

    /**
     * Posts the pid and id in params. When success is 1 it fills the label, word lines,
     * translation, analysis, web tab, image, tags and collect icon from the reply; any other value
     * shows the reply's msg as a toast. A parsing exception is printed and stops the filling at
     * that point.
     */
    public void sentenceDetail(final Map<String, String> params) {
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/cnjshow", params, res -> {
            try {
                if (res.getInt("success") == 1) {
                    JSONObject data = res.getJSONObject("data").getJSONObject("datas");
                    final String text = data.getString("econt");
                    TextView tvSentenceText = findViewById(R.id.tv_sentence_text);
                    int para = data.getInt("duanluo");
                    int jiexu = data.getInt("juxu");
                    // duanluo and juxu give the paragraph and sentence numbers, so 3 and 2 show
                    // "Para 3 -S2".
                    tvSentenceText.setText("Para " + para + " -S" + jiexu);
                    JSONArray arr = data.getJSONArray("cont");
                    int pid = data.getInt("pid");
                    // Lines are broken for the parent width minus 60 dp, the same width the text
                    // view is then given.
                    int width = findViewById(R.id.layout_parent).getWidth() - DensityUtil.dpToPx(this, 60);
                    // The paragraph number is passed minus one, so paragraph 3 becomes pIndex 2,
                    // while the sentence number is passed as is.
                    SelectTextParam selectTextParam = getWordLine(arr, width, pid, para - 1, jiexu);
                    tvSentenceContent.setLinesData(selectTextParam.lineList);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, selectTextParam.height);
                    tvSentenceContent.setLayoutParams(layoutParams);
                    tvSentenceContent.setOnlySearchWord(true);
                    tvSentenceContent.invalidate();
                    // Replaces the placeholder from initView. This listener reacts only when
                    // deleteWidth is -2: it opens a dialog for the first word of the list it gets,
                    // tagged with the pid from the reply and the paragraph index from the event,
                    // and redraws the text when that dialog closes.
                    tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
                        @Override
                        public void onEvent(int pIndex, float deleteWidth, float deleteHeight, float x, float y, List<Word> sentenceWordList) {
                            if (deleteWidth == -2) {
                                final WordPhoneSetenceDialog dialog = new WordPhoneSetenceDialog(SentenceDetailPointPreNextActivity.this);
                                dialog.setWord(sentenceWordList.get(0), String.valueOf(pid), 0, pIndex);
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
                    String zcont = data.getString("zcont");
                    TextView tvTranslate = findViewById(R.id.layout_translate_sentence);
                    tvTranslate.setText(zcont);
                    TextView tvMore = findViewById(R.id.tv_sentence_more);
                    // A null analysis counts as empty, and the second tab is made visible only
                    // when there is text.
                    String jiexi = data.isNull("jiexi") ? "" : data.getString("jiexi");
                    if (!TextUtils.isEmpty(jiexi)) {
                        mLayoutTab2.setVisibility(View.VISIBLE);
                    }
                    // Strong tags and a doctype line are stripped before Html.fromHtml renders the
                    // rest into the text view.
                    jiexi = jiexi.replace("<strong>", "").replace("</strong>", "").replace("<!DOCTYPE html>", "");
                    LogUtil.log(jiexi);
                    tvMore.setText(Html.fromHtml(jiexi));

                    String jzcj = data.isNull("jzcj") ? "" : data.getString("jzcj");
                    // With a page name, the third tab is shown and the web view loads that file
                    // from the static server. Without one, the tab is hidden, and if it was the
                    // open tab the first tab is clicked so a hidden tab is never left selected.
                    if (!TextUtils.isEmpty(jzcj)) {
                        mLayoutTab3.setVisibility(View.VISIBLE);
                        webViewMore.loadUrl("http://static.example/Uploads/file/juzi/" + jzcj);
                    } else {
                        mLayoutTab3.setVisibility(View.GONE);
                        if (mTabIndex == 2) {
                            mLayoutTab1.performClick();
                        }
                    }

                    ImageView ivSpeak = findViewById(R.id.btn_sentence_voice);
                    // The click plays the English sentence text econt captured from this reply.
                    ivSpeak.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playAudio(text);
                        }
                    });

                    final ImageView imgSentence = findViewById(R.id.img_sentence);
                    // A non-null structimg marks the sentence as having an image. It is shown at
                    // once only if the second tab is open, otherwise on the next click of that
                    // tab, and tapping it opens the image screen with its URL.
                    if (!data.isNull("structimg")) {
                        mIsHadImg = true;
                        final String imgUrl = data.getString("structimg");
                        LogUtil.log(imgUrl);
                        if (mTabIndex == 1) {
                            imgSentence.setVisibility(View.VISIBLE);
                        }
                        ImageUtil.loadCenterImage(this, imgUrl, imgSentence, 20);
                        imgSentence.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SentenceDetailPointPreNextActivity.this, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        mIsHadImg = false;
                        imgSentence.setVisibility(View.GONE);
                    }

                    final FlexBoxLayout flexBoxLayout = findViewById(R.id.layout_tags_sentence);
                    // The old tags are removed now and the new ones are added 100 ms later from
                    // the same reply; a JSON error there is only printed.
                    flexBoxLayout.removeAllViews();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray tag = res.getJSONArray("tag");
                                for (int i = 0; i < tag.length(); i++) {
                                    // Each tag sits in its own layout whose 6 dp right padding
                                    // spaces tags apart, with a 5 dp bottom margin between rows;
                                    // tapping a tag opens the tag sentence screen with the tag
                                    // text.
                                    LinearLayout layout = new LinearLayout(SentenceDetailPointPreNextActivity.this);
                                    layout.setPadding(0, 0, DensityUtil.dpToPx(SentenceDetailPointPreNextActivity.this, 6), 0);
                                    TextView textView = new TextView(SentenceDetailPointPreNextActivity.this);
                                    textView.setText(tag.getString(i));
                                    textView.setTextColor(Color.parseColor("#272625"));
                                    textView.setTextSize(12);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setBackgroundResource(R.drawable.round_color1);
                                    textView.setPadding(DensityUtil.dpToPx(SentenceDetailPointPreNextActivity.this, 10), 0,
                                            DensityUtil.dpToPx(SentenceDetailPointPreNextActivity.this, 10), 0);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(SentenceDetailPointPreNextActivity.this, 24));
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(SentenceDetailPointPreNextActivity.this, 5));
                                    textView.setLayoutParams(params);
                                    layout.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String tagStr = ((TextView) v).getText().toString();
                                            Intent intent = new Intent(SentenceDetailPointPreNextActivity.this, TagSentenceActivity.class);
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
                    final ImageView imgCollectSentence = findViewById(R.id.img_collect_sentence);
                    // A collect value of 1 shows icon_collect and any other value shows
                    // icon_collect_active.
                    int isCollect = res.getInt("collect");
                    if (isCollect == 1) {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect);
                    } else {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                    }
                    imgCollectSentence.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same pid and id params that loaded this sentence are posted, so
                            // the click acts on the sentence shown. A reply collect value of 2
                            // sets the active icon and any other value sets the plain one; a
                            // failure shows msg.
                            OkHttpRequestUtil.getInstance().formPost(SentenceDetailPointPreNextActivity.this, "Datas2/collectionJuzi", params, object -> {
                                try {
                                    if (object.getInt("success") == 1) {
                                        if (object.getJSONObject("data").getInt("collect") == 2) {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                                        } else {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect);
                                        }
                                    } else {
                                        ToastUtil.toast(SentenceDetailPointPreNextActivity.this, object.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                } else {
                    ToastUtil.toast(this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Each call drops the old player and builds a new one, so a new sound stops any sound still
     * playing. On a destroyed activity it does nothing, since onDestroy has already released the
     * player.
     */
    private void playMedia(String url) {
        if (isDestroyed()) {
            return;
        }
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            // Preparing runs in the background and playback starts from onPrepared, so the caller
            // is not blocked while a remote URL loads.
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

    public void playAudio(String text) {
        // Text with a space or hyphen is looked up as a cached mp3 named after the text in the
        // app's documents folder; other text, a single word, is streamed from the dictionary voice
        // URL with the text appended.
        if (text.contains(" ") || text.contains("-")) {
            String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + text + ".mp3";
            File file = new File(path);
            if (file.exists()) {
                playMedia(path);
            } else {
                // Without a cached file, the sound service returns a URL, and the file is
                // downloaded and played from the path in the download reply. A failed lookup shows
                // msg.
                Map params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", text);
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            String url = object.getJSONObject("data").getString("url");
                            OkHttpRequestUtil.getInstance().download(this, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    LogUtil.log(response.toString());
                                    try {
                                        String path = response.getString("path");
                                        playMedia(path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + text);
        }
    }

    /**
     * Splits the sentence words into lines that fit the given width and
     * returns the lines together with the total height they need.
     */
    public SelectTextParam getWordLine(JSONArray arr, int screenWidth, int pid, int pIndex, int sentenceIndex) throws JSONException {
        // Words collect in a pending list; when the next word would overflow, the pending words
        // become a line and the loop retries that word on a fresh line.
        List<WordLine> moveSentenceLineList = new ArrayList();
        List<Word> moveSentenceWordList = new ArrayList();
        int lineHeight = DensityUtil.lineHeight(this);
        WordLine moveSentenceLine = new WordLine();
        Paint paint = new Paint();
        // Each word is measured at the user's font size in dp and given 20 px extra, the room it
        // takes in the view.
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        // Height starts at one line, so an empty array still gives one line's height and no lines.
        int height = lineHeight;
        float moveSentenceLineWidth = 0;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject word = arr.getJSONObject(i);
            Word moveSentenceWord = new Word();
            moveSentenceWord.text = word.getString("name");
            moveSentenceWord.pIndex = pIndex;
            moveSentenceWord.sentenceIndex = sentenceIndex;
            moveSentenceWord.index = i;
            moveSentenceWord.wordType = 1;
            moveSentenceWord.width = paint.measureText(moveSentenceWord.text) + 20;
            moveSentenceWordList.add(moveSentenceWord);
            // Take a width of 300 and words of 120, 120 and 100: the first two make 240 and the
            // third would make 340, so the first two form a line, height grows by one line and i--
            // retries the third word on a new line at 100. A word at least as wide as the whole
            // width fails the second test and goes on the current line, which keeps i-- from
            // retrying it forever.
            if (moveSentenceLineWidth + moveSentenceWord.width > screenWidth && moveSentenceWord.width < screenWidth) {
                i--;
                height += lineHeight;
                moveSentenceWordList.remove(moveSentenceWordList.size() - 1);
                moveSentenceLine.wordsData.addAll(moveSentenceWordList);
                moveSentenceWordList.clear();
                moveSentenceLineList.add(moveSentenceLine);
                moveSentenceLine = new WordLine();
                moveSentenceLineWidth = 0;
            } else {
                moveSentenceLineWidth += moveSentenceWord.width;
            }
        }
        // The last pending words form the final line; the starting value of height already counted
        // it.
        if (moveSentenceWordList.size() > 0) {
            moveSentenceLine.wordsData.addAll(moveSentenceWordList);
            moveSentenceWordList.clear();
            moveSentenceLineList.add(moveSentenceLine);
        }
        SelectTextParam selectTextParam = new SelectTextParam();
        selectTextParam.lineList = moveSentenceLineList;
        selectTextParam.height = height;
        return selectTextParam;
    }
}
