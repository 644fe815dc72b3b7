/*
 * Shows one sentence from a list passed in by the caller and lets the user step backwards and
 * forwards through that list, fetching each sentence's details from the server by pid, paragraph
 * (duanluo) and sentence order (juxu). getData reads the extras once, getIndex finds the starting
 * position in mSentence, and the prev/next buttons move mCurrIndex and call sentenceDetail again.
 * sentenceDetail fills in the English text (laid out into word lines by getWordLine), translation,
 * analysis, web page, image, tags and collect state, and decides which of the three tabs may
 * appear. The tab handlers and the response callback share mTabIndex and mIsHadImg to keep the
 * image and panels in step. Audio goes through playAudio and playMedia, which swap a single
 * MediaPlayer that onDestroy releases.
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
import android.view.ViewGroup;
import android.view.Window;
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

public class SentenceDetailPreNextActivity extends AppCompatActivity {

    /**
     * Holds the one active player; playMedia releases it and assigns a fresh instance on every
     * play, so code that needs the player reads this field rather than keeping its own reference.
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
    private TextSelectView tvSentenceContent;

    /**
     * Selected tab: 0 shows the translation, 1 the analysis text with an optional image, 2 the web
     * view. The response callback reads it to decide whether to show the image now or to fall back
     * to the first tab.
     */
    private int mTabIndex = 0;
    /**
     * Whether the most recently loaded sentence had a "structimg"; the second tab's handler uses
     * it to decide whether to show img_sentence.
     */
    private boolean mIsHadImg = false;
    /**
     * Passage id from the extras; once it is set, getData no longer re-reads the extras.
     */
    private String mPid;
    /**
     * Position of the current sentence in mSentence; stays -1 if getIndex finds no match, in which
     * case the prev button does nothing.
     */
    private int mCurrIndex = -1;
    /**
     * Parsed from the "sentenceList" extra; each element needs integer "duanluo" and "juxu"
     * fields, or the prev/next handlers throw a RuntimeException.
     */
    private JSONArray mSentence;
    /**
     * Paragraph and sentence numbers from the extras, used by getIndex to locate the start and by
     * getData as fallback request values.
     */
    private int mDuanluo = -1;
    private int mJuxu = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //状态栏透明，内容延伸到状态栏下方
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_sentence_detail);
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views are looked up before getData starts the first request, because its response
        // callback writes to the fields that initView sets.
        initView();
        getData();
    }

    private void initWebView() {
        // DOM storage and JavaScript are enabled for the pages loaded into the third tab; fixing
        // text zoom at 100 stops page text from following the system font-size setting.
        webViewMore.getSettings().setDomStorageEnabled(true);
        webViewMore.getSettings().setJavaScriptEnabled(true);//支持js
        webViewMore.getSettings().setUseWideViewPort(false);
        webViewMore.getSettings().setLoadWithOverviewMode(false);
        webViewMore.getSettings().setTextZoom(100);//字体大小百分之百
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
        // Placeholder listener that ignores selection events until sentenceDetail replaces it once
        // a sentence has loaded.
        tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int lineIndex, float x1, float y1, float x2, float y2, List<Word> wordsData) {
            }
        });
        // Each tab handler gives its own label bold 18sp dark text and shows its underline view,
        // sets the other two labels to plain 15sp grey with their underlines hidden, and leaves
        // only its own content panel visible. The first tab shows the translation and always hides
        // the image.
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
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs 2 and 3 are gated by CommentAppUtil.isVip1; when it returns false the click
                // changes nothing, so mTabIndex and the panels stay as they were.
                if(!CommentAppUtil.isVip1(SentenceDetailPreNextActivity.this))
                    return;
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
                // Shown only when the last response carried a "structimg"; when mIsHadImg is false
                // the response has already set the image GONE.
                if (mIsHadImg) {
                    findViewById(R.id.img_sentence).setVisibility(View.VISIBLE);
                }
            }
        });
        mLayoutTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommentAppUtil.isVip1(SentenceDetailPreNextActivity.this))
                    return;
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
                webViewMore.setVisibility(View.VISIBLE);
                findViewById(R.id.img_sentence).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_pre_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the first sentence, and -1 (start not found) also stops here. The
                // request uses the duanluo/juxu stored in the list element, not the index itself.
                if (mCurrIndex <= 0) {
                    return;
                }
                mCurrIndex--;
                Map<String, String> params = new HashMap<>();
                params.put("pid", mPid);
                try {
                    params.put("duanluo", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("duanluo")));
                    params.put("juxu", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("juxu")));
                    sentenceDetail(params);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        findViewById(R.id.btn_next_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last element. Example: with 5 sentences, a click at mCurrIndex 4 is
                // ignored, while a click at 3 moves to 4 and sends element 4's numbers.
                if (mCurrIndex == mSentence.length() - 1) {
                    return;
                }
                mCurrIndex++;
                Map<String, String> params = new HashMap<>();
                params.put("pid", mPid);
                try {
                    params.put("duanluo", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("duanluo")));
                    params.put("juxu", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("juxu")));
                    sentenceDetail(params);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void getData() {
        Bundle bundle = getIntent().getExtras();
        // Extras are read only while mPid is empty; pid, duanluo and juxu arrive as strings and
        // sentenceList as a JSON array string.
        if (TextUtils.isEmpty(mPid)) {
            mPid = bundle.getString("pid");
            try {
                mDuanluo = Integer.valueOf(bundle.getString("duanluo"));
                mJuxu = Integer.valueOf(bundle.getString("juxu"));
                String sentenceList = bundle.getString("sentenceList");
                mSentence = new JSONArray(sentenceList);
                getIndex();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", mPid);
        // If getIndex left mCurrIndex at -1, getJSONObject(-1) throws JSONException and the
        // request falls back to the numbers from the extras; otherwise the matched element
        // supplies the same values.
        try {
            params.put("duanluo", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("duanluo")));
            params.put("juxu", String.valueOf(mSentence.getJSONObject(mCurrIndex).getInt("juxu")));
        } catch (JSONException e) {
            params.put("duanluo", String.valueOf(mDuanluo));
            params.put("juxu", String.valueOf(mJuxu));
        }
        sentenceDetail(params);
    }

    private void getIndex() {
        // Linear scan for the first element whose duanluo and juxu both equal the extras' values,
        // so a duplicate pair later in the list is never chosen. Example: [(1,1),(1,2),(2,1)] with
        // duanluo 1 and juxu 2 gives mCurrIndex 1. A malformed element reached before the match
        // aborts with a RuntimeException.
        for (int index = 0; index<mSentence.length(); index++) {
            try {
                JSONObject object = mSentence.getJSONObject(index);
                if (object.getInt("duanluo") == mDuanluo && object.getInt("juxu") == mJuxu) {
                    mCurrIndex = index;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts params to "Datas2/findJuZi". On success 1 it refills every part of the page from
     * "data" plus the top-level "tag" and "collect"; any other value shows the server's "msg" as a
     * toast. Exceptions inside the callback, including missing keys, are only printed, so parts
     * filled before the failing key keep their new content.
     */
    public void sentenceDetail(Map<String, String> params) {
        OkHttpRequestUtil.getInstance().formPost(
                SentenceDetailPreNextActivity.this,
                "Datas2/findJuZi",
                params,
                res -> {
                    try {
                        int success = res.getInt("success");
                        if (success == 1) {
                            JSONObject data = res.getJSONObject("data");
                            // Text
                            String englishText = data.getString("econt");
                            TextView tvSentenceText = findViewById(R.id.tv_sentence_text);
                            int duanluo = data.getInt("duanluo");
                            int juxu = data.getInt("juxu");
                            // Header label, e.g. duanluo 3 and juxu 2 give "Para 3 -S2".
                            tvSentenceText.setText("Para " + duanluo + " -S" + juxu);
                            // 划词
                            JSONArray wordArray = data.getJSONArray("cont");
                            int pid = data.getInt("pid");
                            View layoutParent = findViewById(R.id.layout_parent);
                            // Usable width is the parent's current pixel width minus 60dp. The
                            // same value drives the wrapping in getWordLine and the view's layout
                            // width, so the two stay equal.
                            int widthPxUsed = layoutParent.getWidth() - DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 60);
                            // The words' pIndex is set to one less than the response's duanluo,
                            // while juxu is passed unchanged.
                            SelectTextParam selectTextParam = getWordLine(wordArray, widthPxUsed, pid, duanluo - 1, juxu);
                            tvSentenceContent.setLinesData(selectTextParam.lineList);
                            // Height comes from getWordLine: one lineHeight per laid-out line.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPxUsed, selectTextParam.height);
                            tvSentenceContent.setLayoutParams(layoutParams);
                            tvSentenceContent.setOnlySearchWord(true);
                            tvSentenceContent.invalidate();
                            tvSentenceContent.setEventListener(new TextSelectView.EventListener() {
                                @Override
                                public void onEvent(int lineIndex, float x1, float y1, float x2, float y2, List<Word> wordsData) {
                                    LogUtil.log(x1 + "-------------");
                                    // Only events with x1 equal to -2 open the word dialog, for
                                    // the first word in wordsData with this sentence's pid and
                                    // lineIndex; other events are logged and ignored. The text
                                    // view is refreshed when the dialog is dismissed.
                                    if (x1 == -2) {
                                        WordPhoneSetenceDialog dialog = new WordPhoneSetenceDialog(SentenceDetailPreNextActivity.this);
                                        dialog.setWord(wordsData.get(0), String.valueOf(pid), 0, lineIndex);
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
                            // 句子翻译
                            String zcont = data.getString("zcont");
                            TextView tvTranslateContent = findViewById(R.id.layout_translate_sentence);
                            tvTranslateContent.setText(zcont);
                            // 更多分析
                            TextView tvMoreContent = findViewById(R.id.tv_sentence_more);
                            String jiexi = "";
                            // isNull is true both for a missing key and for JSON null, so either
                            // case leaves jiexi empty; a non-empty value makes the second tab
                            // visible.
                            if (!data.isNull("jiexi")) {
                                jiexi = data.getString("jiexi");
                            }
                            if (!TextUtils.isEmpty(jiexi)) {
                                mLayoutTab2.setVisibility(View.VISIBLE);
                            }
                            // Strong tags and the doctype are stripped before Html.fromHtml
                            // renders the remaining markup into the TextView.
                            String content = jiexi.replace("<strong>", "").replace("</strong>", "").replace("<!DOCTYPE html>", "");
                            LogUtil.log(content);
                            tvMoreContent.setText(Html.fromHtml(content));
                            // 网页数据
                            String jzcj = "";
                            if (!data.isNull("jzcj")) {
                                jzcj = data.getString("jzcj");
                            }
                            // A non-empty "jzcj" is appended as a file name to the server's upload
                            // path and loaded into the web view. Otherwise the third tab is
                            // hidden, and if it was selected, performClick runs the first tab's
                            // handler so labels and panels switch back.
                            if (!TextUtils.isEmpty(jzcj)) {
                                mLayoutTab3.setVisibility(View.VISIBLE);
                                webViewMore.loadUrl("http://app.example/Uploads/file/juzi/" + jzcj);
                            } else {
                                mLayoutTab3.setVisibility(View.GONE);
                                if (mTabIndex == 2) {
                                    mLayoutTab1.performClick();
                                }
                            }
                            // 语音
                            ImageView imgAudio = findViewById(R.id.btn_sentence_voice);
                            imgAudio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // englishText is captured from this response, and the listener
                                    // is replaced on every load, so the button always plays the
                                    // sentence loaded most recently.
                                    playAudio(englishText);
                                }
                            });
                            // 图片
                            ImageView imgSentence = findViewById(R.id.img_sentence);
                            final String imgUrl;
                            // Sets mIsHadImg for the second tab's handler. The image is loaded
                            // either way but made visible now only if the second tab (mTabIndex 1)
                            // is selected, so switching tabs later shows it without another
                            // request. Tapping it opens FeedbackImgActivity with the URL.
                            if (!data.isNull("structimg")) {
                                mIsHadImg = true;
                                imgUrl = data.getString("structimg");
                                LogUtil.log(imgUrl);
                                if (mTabIndex == 1) {
                                    imgSentence.setVisibility(View.VISIBLE);
                                }
                                ImageUtil.loadCenterImage(this, imgUrl, imgSentence, 20);
                                imgSentence.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(SentenceDetailPreNextActivity.this, FeedbackImgActivity.class);
                                        intent.putExtra("imgUrl", imgUrl);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                mIsHadImg = false;
                                imgSentence.setVisibility(View.GONE);
                            }
                            FlexBoxLayout layoutTags= findViewById(R.id.layout_tags_sentence);
                            // Old tags are removed immediately, and new ones are added 100 ms
                            // later through a Handler on the current thread's looper. Tags come
                            // from the top-level "tag" array, not from "data". Each tag is wrapped
                            // in a LinearLayout with 6dp right padding for spacing in the
                            // FlexBoxLayout, and tapping it opens TagSentenceActivity with the tag
                            // text. If "tag" is missing the error is printed and no tags appear.
                            layoutTags.removeAllViews();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONArray tagArray = res.getJSONArray("tag");
                                        for (int i = 0; i< tagArray.length(); i++) {
                                            LinearLayout linearLayout = new LinearLayout(SentenceDetailPreNextActivity.this);
                                            linearLayout.setPadding(0, 0, DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 6), 0);
                                            TextView tvTag = new TextView(SentenceDetailPreNextActivity.this);
                                            tvTag.setText(tagArray.getString(i));
                                            tvTag.setTextColor(Color.parseColor("#272625"));
                                            tvTag.setTextSize(12);
                                            tvTag.setGravity(Gravity.CENTER);
                                            tvTag.setBackgroundResource(R.drawable.round_color1);
                                            tvTag.setPadding(DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 10), 0, DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 10), 0);
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 24));
                                            lp.setMargins(0, 0, 0 , DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, 5));
                                            tvTag.setLayoutParams(lp);
                                            linearLayout.addView(tvTag);
                                            tvTag.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String tag = ((TextView) v).getText().toString();
                                                    Intent intent = new Intent(SentenceDetailPreNextActivity.this, TagSentenceActivity.class);
                                                    intent.putExtra("tagStr", tag);
                                                    startActivity(intent);
                                                }
                                            });
                                            layoutTags.addView(linearLayout);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                            // 是否收藏
                            ImageView imgCollect = findViewById(R.id.img_collect_sentence);
                            // A top-level "collect" of 1 shows icon_collect and any other value
                            // icon_collect_active. Tapping posts this sentence's params map to
                            // "Datas2/collectionJuzi"; a returned data.collect of 2 shows
                            // icon_collect_active and any other value icon_collect, while a failed
                            // call shows the server's "msg".
                            int collect = res.getInt("collect");
                            if (collect == 1) {
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            } else {
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            }
                            imgCollect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OkHttpRequestUtil.getInstance().formPost(
                                            SentenceDetailPreNextActivity.this,
                                            "Datas2/collectionJuzi",
                                            params,
                                            new OkHttpRequestUtil.ICallBack() {
                                                @Override
                                                public void onResponse(JSONObject object) {
                                                    try {
                                                        int success = object.getInt("success");
                                                        if (success == 1) {
                                                            JSONObject data = object.getJSONObject("data");
                                                            int collect = data.getInt("collect");
                                                            if (collect == 2) {
                                                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                                                            } else {
                                                                imgCollect.setImageResource(R.drawable.icon_collect);
                                                            }
                                                        } else {
                                                            ToastUtil.toast(SentenceDetailPreNextActivity.this, object.getString("msg"));
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                    );
                                }
                            });
                        } else {
                            ToastUtil.toast(SentenceDetailPreNextActivity.this, res.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Returns early once the activity is destroyed, because onDestroy has already released the
     * player. Otherwise the previous player is stopped and released, and a new one is prepared
     * asynchronously from the file path or URL and started in onPrepared through the field. An
     * IOException from setDataSource is only printed.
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
     * Text containing a space or hyphen uses a cached mp3 in the app's external Documents
     * directory named after the text, if one exists. Otherwise it asks the server's sound endpoint
     * for a URL, downloads it through OkHttpRequestUtil.download and plays the "path" returned in
     * that callback. Other text is streamed directly from a dictionary voice URL with the word
     * appended. Example: "take off" looks for "take off.mp3", while "apple" is streamed.
     */
    public void playAudio(String word) {
        if (word.contains(" ") || word.contains("-")) {
            String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(path);
            if (file.exists()) {
                playMedia(path);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", word);
                OkHttpRequestUtil.getInstance().formPost(
                        SentenceDetailPreNextActivity.this,
                        "Youdao2/sound",
                        params,
                        object -> {
                            try {
                                int success = object.getInt("success");
                                if (success == 1) {
                                    JSONObject data = object.getJSONObject("data");
                                    String url = data.getString("url");
                                    OkHttpRequestUtil.getInstance().download(
                                            this,
                                            url,
                                            new OkHttpRequestUtil.ICallBack() {
                                                @Override
                                                public void onResponse(JSONObject object) {
                                                    LogUtil.log(object.toString());
                                                    try {
                                                        String path = object.getString("path");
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
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
        }
    }

    /**
     * Greedy line wrapping that measures each word with a Paint at the user's font size and starts
     * a new WordLine whenever the next word would pass textWidthUsed. Returns the lines together
     * with the total pixel height.
     */
    public SelectTextParam getWordLine(JSONArray wordArray, int textWidthUsed, int pid, int pIndex, int sentenceIndex) throws JSONException {
        List<WordLine> linesData = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(SentenceDetailPreNextActivity.this);
        // totalY starts at one line height, so an empty wordArray yields no lines but still a
        // one-line height.
        int totalY = lineHeight;
        WordLine wordLine = new WordLine();
        float x = 0;
        Paint textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.dpToPx(SentenceDetailPreNextActivity.this, CommentAppUtil.fontSize(SentenceDetailPreNextActivity.this)));
        for (int i = 0; i<wordArray.length(); i++) {
            JSONObject wordObject = wordArray.getJSONObject(i);
            Word word = new Word();
            word.text = wordObject.getString("name");
            word.pIndex = pIndex;
            word.sentenceIndex = sentenceIndex;
            word.index = i;
            word.wordType = 1;
            // Each word's box is its measured text width plus 20 px, using the dp font size from
            // CommentAppUtil.fontSize converted to pixels.
            word.width = textPaint.measureText(word.text) + 20;
            words.add(word);
            // A word wraps only when it would overflow and is narrower than the full width: it is
            // dropped from the pending list and i is decremented, so the same element is measured
            // again at x 0 on the new line. A word at least as wide as the line is never wrapped,
            // which keeps the retry from looping forever; it just extends x. Example: width 300
            // and widths 120, 120, 100 put the first two on line one (x 240); the third would
            // reach 340, so it restarts line two and totalY ends at two line heights.
            if (x + word.width > textWidthUsed && word.width < textWidthUsed) {  // 换行
                totalY += lineHeight;
                words.remove(words.size() - 1);
                i--;
                wordLine.wordsData.addAll(words);
                words.clear();
                linesData.add(wordLine);
                wordLine = new WordLine();
                x = 0;
            } else {
                x += word.width;
            }
        }
        // Flushes the last, partly filled line.
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            linesData.add(wordLine);
        }
        SelectTextParam selectTextParam = new SelectTextParam();
        selectTextParam.lineList = linesData;
        selectTextParam.height = totalY;
        return selectTextParam;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen closes; later download callbacks reach playMedia,
        // whose isDestroyed check keeps them from touching the released player.
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }
}
