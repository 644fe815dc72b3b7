/*
 * Shows one word's detail page and lets the user step backward and forward through a word list
 * passed in the launching intent. onCreate reads the list, the start index and a request map from
 * the intent, then calls getData. getData posts that map to fetch the word entry and also calls
 * getLj, which fetches example sentences. Each reply is dropped if the index has moved on before
 * it arrives. The previous and next buttons copy the neighbouring item's fields into the shared
 * mParams map before calling getData again. Pronunciation goes through playAudio, which chooses a
 * cached file, a downloaded file or a streamed URL, and then playMedia, which replaces the single
 * MediaPlayer.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailPreNextActivity extends AppCompatActivity {

    /**
     * Word list parsed from the "list" extra; each item is read for "duanluo" (may be null),
     * "juxu", "ckdyv" and "word" when the user navigates.
     */
    private JSONArray mWords;
    /**
     * Request map taken from the "param" extra and changed in place on each navigation, so it
     * always describes the word being loaded; the collect handler also reads its "pz_id", "duan"
     * and "ju" keys.
     */
    private Map<String, String> mParams;
    /**
     * Position in mWords, and also the token that stale network replies are checked against; the
     * initial -1 is replaced in onCreate.
     */
    private int mCurrIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内容延伸到状态栏以下，状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_word_detail_pre_next);
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            // A malformed "list" extra is rethrown unchecked, so the activity cannot open without
            // a parseable array.
            mWords = new JSONArray(getIntent().getStringExtra("list"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Falls back to 0 when the extra is absent; the value is used as given.
        mCurrIndex = getIntent().getIntExtra("index", 0);
        // The cast needs the extra to be a HashMap, and the first request sends it unchanged, so
        // it must already hold the starting word's fields.
        mParams = (HashMap<String, String>) getIntent().getExtras().getSerializable("param");

        // Loads the starting word before the navigation buttons are wired.
        getData();

        findViewById(R.id.btn_pre_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no wrap-around: on the first item the tap is ignored and nothing is
                // reloaded.
                if (mCurrIndex == 0) return;
                mCurrIndex--;
                try {
                    JSONObject item = mWords.getJSONObject(mCurrIndex);
                    // A null paragraph becomes 0, so "duan" is sent as "0".
                    int duan = item.isNull("duanluo") ? 0 : item.getInt("duanluo");
                    int ju = item.getInt("juxu");
                    String ckdyv = item.getString("ckdyv");
                    String word = item.getString("word");
                    // Only these four keys are overwritten; any other keys from the intent, such
                    // as "pz_id", stay the same across navigation.
                    mParams.put("duan", String.valueOf(duan));
                    mParams.put("ju", String.valueOf(ju));
                    mParams.put("ckdyv", ckdyv);
                    mParams.put("word", word);
                    getData();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        findViewById(R.id.btn_next_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a list of 5 words, a tap at index 4 returns at once; otherwise the index
                // moves forward and the same field copy as the previous button runs.
                if (mCurrIndex == mWords.length() - 1) return;
                mCurrIndex++;
                try {
                    JSONObject item = mWords.getJSONObject(mCurrIndex);
                    int duan = item.isNull("duanluo") ? 0 : item.getInt("duanluo");
                    int ju = item.getInt("juxu");
                    String ckdyv = item.getString("ckdyv");
                    String word = item.getString("word");
                    mParams.put("duan", String.valueOf(duan));
                    mParams.put("ju", String.valueOf(ju));
                    mParams.put("ckdyv", ckdyv);
                    mParams.put("word", word);
                    getData();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Fetches the current word's entry and fills every section of the page from it; getLj loads
     * the example-sentence section in parallel.
     */
    private void getData() {
        // Snapshot of the index this request belongs to; the callback compares it against the live
        // field.
        final int index = mCurrIndex;
        // The sentence lookup runs on its own request, so the two sections can arrive in either
        // order.
        getLj(mParams.get("word"));

        // Passes the same map that is about to be posted.
        CommentAppUtil.autoCollect(mParams, this);
        OkHttpRequestUtil.getInstance().formPost(this, "Words/findWordWarehouse", mParams, response -> {
            // If the user taps next twice quickly, the reply for index 3 comes back while
            // mCurrIndex is 4 and is discarded, so an older word never overwrites a newer one.
            if (index != mCurrIndex) return;
            try {
                int success = response.getInt("success");
                // When success is not 1 nothing is redrawn, and the previous word's content stays
                // on screen.
                if (success == 1) {
                    JSONObject data = response.getJSONObject("data");
                    try {
                        JSONObject wordInfo = data.getJSONObject("word");
                        JSONObject _word = wordInfo.getJSONObject("word");
                        final int word_id = _word.getInt("id");
                        // Null fields become empty strings so that the TextUtils.isEmpty checks
                        // further down hide their sections.
                        String kong = _word.isNull("kong") ? "" : _word.getString("kong");
                        JSONArray lj = wordInfo.getJSONArray("lj");
                        String jyc = _word.isNull("jyc") ? "" : _word.getString("jyc");
                        String cgcz = _word.isNull("cgcz") ? "" : _word.getString("cgcz");
                        String yinbiao = _word.getString("yinbiao");
                        int collect = data.getInt("collect");

                        String cxcyStr = "";

                        TextView tvWord = findViewById(R.id.tv_word_text);
                        final String word = _word.getString("word");

                        // Pronunciation starts on every load, including each previous or next
                        // step.
                        playAudio(word);
                        tvWord.setText(word);

                        TextView tvYinBiao = findViewById(R.id.tv_yinbiao);
                        tvYinBiao.setText(yinbiao);

                        TextView tvKong = findViewById(R.id.tv_kong);
                        tvKong.setText(kong);
                        if (TextUtils.isEmpty(kong)) {
                            tvKong.setVisibility(View.GONE);
                        } else {
                            tvKong.setVisibility(View.VISIBLE);
                        }

                        LinearLayout layoutPlayVoice = findViewById(R.id.btn_play_voice);
                        // The listener is reset on every load so that it captures this reply's
                        // word.
                        layoutPlayVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                playAudio(word);
                            }
                        });

                        LinearLayout layoutLjOther = findViewById(R.id.layout_ztlj_inner_other);
                        // Cleared before refilling; without this, views from earlier words would
                        // pile up on each navigation.
                        layoutLjOther.removeAllViews();
                        if (lj.length() == 0) {
                            findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
                        }
                        for (int j = 0; j < lj.length(); j++) {
                            JSONObject ljItem = lj.getJSONObject(j);
                            String ljI = ljItem.getString("lj");
                            String ljfy = ljItem.getString("ljfy");

                            TextView layoutLjI = new TextView(this);
                            // Numbering starts at 1, so the first item reads "1." before the
                            // sentence, and any HTML tags in the sentence are rendered.
                            layoutLjI.setText(Html.fromHtml((j + 1) + "." + ljI));
                            layoutLjI.setTextSize(14f);
                            layoutLjI.setLineSpacing(0, 1.5f);
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            int dp17 = DensityUtil.dpToPx(this, 17);
                            lparams.setMargins(0, 0, 0, dp17);
                            layoutLjI.setLayoutParams(lparams);
                            layoutLjI.setTextSize(14f);
                            layoutLjI.setTextColor(Color.parseColor("#272625"));
                            layoutLjOther.addView(layoutLjI);

                            TextView layoutLjfyI = new TextView(this);
                            layoutLjfyI.setText(ljfy);
                            layoutLjfyI.setTextSize(14f);
                            layoutLjfyI.setTextColor(Color.parseColor("#8C9095"));
                            layoutLjfyI.setLineSpacing(0, 1.5f);
                            LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            int dp47 = DensityUtil.dpToPx(this, 47);
                            lparams1.setMargins(0, 0, 0, dp47);
                            layoutLjfyI.setLayoutParams(lparams1);
                            layoutLjOther.addView(layoutLjfyI);
                        }

                        LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
                        layoutTranslate.removeAllViews();
                        JSONArray cx = wordInfo.getJSONArray("cx");
                        for (int j = 0; j < cx.length(); j++) {
                            JSONObject cxItem = cx.getJSONObject(j);
                            String cxString = cxItem.getString("cx");
                            String cy = cxItem.getString("cy");
                            // For entries ("n.", "apple") and ("v.", "eat"), the string becomes
                            // "n.apple v.eat ", with a trailing space, and is later used in the
                            // error report.
                            cxcyStr += cxString + cy + " ";

                            TextView cxI = new TextView(this);
                            cxI.setText(cxString + cy);
                            cxI.setTextSize(14f);
                            cxI.setTextColor(Color.parseColor("#272625"));
                            LinearLayout.LayoutParams clparms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            int dp10 = DensityUtil.dpToPx(this, 10);
                            clparms.setMargins(0, 0, 0, dp10);
                            cxI.setLayoutParams(clparms);
                            layoutTranslate.addView(cxI);
                        }

                        if (TextUtils.isEmpty(cgcz)) {
                            findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
                        } else {
                            TextView tv_cgcz = findViewById(R.id.tv_cgcz);
                            tv_cgcz.setText(cgcz);
                            findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(jyc)) {
                            findViewById(R.id.layout_jyc).setVisibility(View.GONE);
                        } else {
                            TextView tv_jyc = findViewById(R.id.tv_jyc);
                            tv_jyc.setText(jyc);
                            findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
                        }

                        final ImageView imgCollect = findViewById(R.id.img_collect_word);
                        // Each tap posts a new map built from word_id and the current mParams; a
                        // missing key is sent as "0".
                        imgCollect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap<>();
                                params.put("word_id", String.valueOf(word_id));
                                params.put("pz_id", mParams.get("pz_id") == null ? "0" : mParams.get("pz_id"));
                                params.put("duan_id", mParams.get("duan") == null ? "0" : mParams.get("duan"));
                                params.put("juxu", mParams.get("ju") == null ? "0" : mParams.get("ju"));
                                OkHttpRequestUtil.getInstance().formPost(WordDetailPreNextActivity.this, "Myshengciben/add", params, response -> {
                                    try {
                                        int success = response.getInt("success");
                                        if (success == 1) {
                                            JSONObject data = response.getJSONObject("data");
                                            // The reply's collect value decides the icon: 2 shows
                                            // the active icon, and any other value shows the plain
                                            // one.
                                            if (data.getInt("collect") == 2) {
                                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                                            } else {
                                                imgCollect.setImageResource(R.drawable.icon_collect);
                                            }
                                        } else {
                                            ToastUtil.toast(WordDetailPreNextActivity.this, response.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        });

                        // The initial state uses the entry's collect field: 1 shows the plain
                        // icon, and any other value shows the active one.
                        if (collect == 1) {
                            imgCollect.setImageResource(R.drawable.icon_collect);
                        } else {
                            imgCollect.setImageResource(R.drawable.icon_collect_active);
                        }

                        // The string is copied to a final local because the anonymous click
                        // listener can only capture effectively final variables.
                        final String cxcyStr2 = cxcyStr;
                        findViewById(R.id.btn_report_err_word).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReportErrDialog reportErrDialog = new ReportErrDialog(WordDetailPreNextActivity.this);
                                Map<String, String> params = new HashMap<>();
                                params.put("wordid", String.valueOf(word_id));
                                params.put("word", word);
                                params.put("reporttype", "1");
                                // For the word "apple" with the string from above, the content
                                // sent is "apple n.apple v.eat ".
                                params.put("userecontent", word + " " + cxcyStr2);
                                reportErrDialog.setData(params);
                                reportErrDialog.show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Searches sentences containing the given text and shows up to three, each as the English
     * sentence, its translation and its source title.
     */
    private void getLj(String text) {
        // Same stale-reply guard as in getData, keyed to the index at call time.
        final int index = mCurrIndex;
        Map<String, String> params = new HashMap<>();
        params.put("type", "ci");
        params.put("txt", text);
        OkHttpRequestUtil.getInstance().formPost(this, "search2/list_ju", params, response -> {
            if (index != mCurrIndex) return;
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONObject("data").getJSONArray("data");
                    LinearLayout layout = findViewById(R.id.layout_ztlj_inner);
                    // The whole section is hidden when the search returns nothing, and shown again
                    // when a later word has results.
                    if (data.length() == 0) {
                        findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                    }
                    layout.removeAllViews();
                    // 最多显示前三条例句
                    for (int i = 0; i < data.length() && i < 3; i++) {
                        JSONObject item = data.getJSONObject(i);
                        String econt = item.getString("econt");
                        String zcont = item.getString("zcont");
                        String title = item.getString("title");

                        TextView layoutI = new TextView(this);
                        // Rewrites opening and closing b tags as coloured spans, matching only the
                        // tag name b itself, so any attributes after "<b" are kept.
                        String econt2 = econt.replaceAll("<b(?=[\\s>])", "<span style=\"color:#3E89FA\";").replaceAll("</b(?=[\\s>])", "</span");
                        LogUtil.log(econt2);
                        // Each sentence is numbered from 1 and passed through Html.fromHtml, so
                        // the rewritten spans show the highlighted word in colour.
                        layoutI.setText(Html.fromHtml((i + 1) + "." + econt2));
                        layoutI.setTextSize(14f);
                        layoutI.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int dp17 = DensityUtil.dpToPx(this, 17);
                        lparams.setMargins(0, 0, 0, dp17);
                        layoutI.setLayoutParams(lparams);
                        layoutI.setTextColor(Color.parseColor("#272625"));
                        layoutI.setTextSize(14f);
                        layout.addView(layoutI);

                        TextView layoutII = new TextView(this);
                        layoutII.setText(zcont);
                        layoutII.setTextSize(14f);
                        layoutII.setTextColor(Color.parseColor("#8C9095"));
                        layoutII.setLineSpacing(0, 1.5f);
                        layout.addView(layoutII);

                        // The title line gets a top margin of 10dp and a bottom margin of 30dp,
                        // which separates one sentence group from the next.
                        TextView layoutIII = new TextView(this);
                        layoutIII.setText(title);
                        layoutIII.setTextSize(14f);
                        layoutIII.setTextColor(Color.parseColor("#3E89FA"));
                        layoutIII.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int dp10 = DensityUtil.dpToPx(this, 10);
                        int dp30 = DensityUtil.dpToPx(this, 30);
                        lparams3.setMargins(0, dp10, 0, dp30);
                        layoutIII.setLayoutParams(lparams3);
                        layout.addView(layoutIII);
                    }
                } else {
                    // When success is not 1 the server message is toasted, and the section keeps
                    // whatever it showed before.
                    ToastUtil.toast(this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Created with the activity and replaced on every playMedia call; it is set to null once the
     * activity is destroyed.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    @Override
    protected void onDestroy() {
        // Setting the field to null after release makes any later playMedia call, such as one from
        // a late download callback, return without acting.
        mMediaPlayer.release();
        mMediaPlayer = null;
        super.onDestroy();
    }

    /**
     * Stops and releases the current player, then builds a fresh one for the given path or URL and
     * starts it once it has been prepared asynchronously.
     */
    private void playMedia(String url) {
        if (mMediaPlayer == null) return;
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // This reads the field, which by now holds the newly created player rather
                    // than the one released above.
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playAudio(String content) {
        // Text containing a space or hyphen, such as "ice cream", goes through the local cache or
        // a server lookup; a plain single word is streamed directly.
        if (content.contains(" ") || content.contains("-")) {
            // For "ice cream" the path is the app's external documents folder plus "ice
            // cream.mp3"; if that file exists, it is played without any network call.
            String SAVE_REAL_PATH = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + content + ".mp3";
            File file = new File(SAVE_REAL_PATH);
            if (file.exists()) {
                playMedia(SAVE_REAL_PATH);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", content);
                // This server call returns a remote URL for the sound, which the download call
                // then fetches.
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, response -> {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            JSONObject data = response.getJSONObject("data");
                            String url = data.getString("url");
                            // The download callback passes a JSON object whose "path" names the
                            // downloaded file, and that path is then given to playMedia.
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
                            ToastUtil.toast(this, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            // The word is appended to the query as is, with no encoding, which the branch above
            // keeps to text without spaces or hyphens.
            String url = "https://dict.youdao.com/dictvoice?type=0&audio=" + content;
            playMedia(url);
        }
    }
}
