/*
 * Runs one word-recitation session, one card at a time. onCreate reads the session mode and
 * filters from the launching intent, and init sends the first request. getData renders each card
 * from the server response. The three next buttons on a card post that card's ids back and fetch
 * the next card through getData again, until the server reports the session is done. Fields hold
 * the session parameters, which are reused by every request, and per-card state (current word,
 * typed text, reveal flag, touch time), which each new card resets. A stored "rememberMode" of "2"
 * switches cards to a spelling exercise. Side features set a coloured marker on the word and play
 * its pronunciation.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordDetailNoteAdapter;
import cn.li4.zhentibanlv.bean.RememberTextParam;
import cn.li4.zhentibanlv.bean.Word;
import cn.li4.zhentibanlv.bean.WordLine;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshWordColorEvent;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.SoftKeyboardUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;
import cn.li4.zhentibanlv.view.RememberWordSentenceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RememberWordActivity extends AppCompatActivity {
    /**
     * Each call to playMedia stops, releases and replaces this player, so it only ever holds the
     * player for the latest sound.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * The count shown in the header. It is the number of ids in the explicit-list case, and
     * otherwise the "wordnum" extra unchanged.
     */
    private String mWordNum = "";// 背单词数量
    /**
     * The raw "wordnum" extra. It is sent to the server unchanged in review mode and in the list
     * mode with a nonzero cs_id.
     */
    private String mParamWordNum = "";// 背单词数量
    private String mOrdertype = "";// 背单词顺序
    private String rememberType;// 记单词，复习功能
    /**
     * The value "0" selects the explicit-ids path in init and in the next-word requests, when the
     * mode is neither "学习" nor "复习".
     */
    private String mCsId;
    /**
     * A comma-separated id list. It is only sent to the server when cs_id is "0" and the mode is
     * neither "学习" nor "复习".
     */
    private String ids;
    /**
     * Sent as "recitetype" on every session request, and as "wordfrom" when a word colour is
     * saved.
     */
    private String mWordFrom;

    /**
     * This and the next field are only sent when the mode is neither "学习" nor "复习" and cs_id is
     * not "0".
     */
    private String mWordlistcolor = "";
    private String mWordlistordertype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在Android5.0及以上系统，布局延伸到状态栏下，状态栏透明（实现沉浸式状态栏）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout must be set before any findViewById call below; the listeners and the header
        // text depend on it.
        setContentView(R.layout.activity_remember_word);
        // Registration is matched by unregister in onDestroy. EventBus requires a registered class
        // to have at least one @Subscribe method, which doNothing provides.
        EventBus.getDefault().register(this);

        // The title back button and the system back key both go through onBack, so both get the
        // same exit confirmation.
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The activity must be started with extras; a null bundle would fail on the next line.
        // Every key falls back to "" when absent, so later equals calls never see null.
        Bundle bundle = getIntent().getExtras();
        rememberType = bundle.getString("rememberType", "");
        mCsId = bundle.getString("cs_id", "");
        ids = bundle.getString("ids", "");
        mWordFrom = bundle.getString("recitetype", "");
        mParamWordNum = bundle.getString("wordnum", "");
        mOrdertype = bundle.getString("ordertype", "");

        mWordlistcolor = bundle.getString("wordlistcolor", "");
        mWordlistordertype = bundle.getString("wordlistordertype", "");

        // Example: cs_id "0", no rememberType and ids "5,8,13" give a count of 3. Any other
        // combination shows the "wordnum" extra instead.
        if (mCsId.equals("0") && rememberType.equals("")) {
            mWordNum = String.valueOf(ids.split(",").length);
        } else {
            mWordNum = mParamWordNum;
        }
        TextView textView = findViewById(R.id.tv_word_num);
        textView.setText(mWordNum + "个");
        // init has to run after the fields above are filled, because it builds the first request
        // from them.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Builds the parameters for the first card from the session mode and posts them to the recite
     * endpoint. The response is rendered by getData. The finish panel's "again" button also calls
     * init to restart with the same parameters.
     */
    private void init() {
        HashMap<String, String> map = new HashMap<>();
        // The "学习" mode identifies words by source and cs_id only.
        if (rememberType.equals("学习")) {
            map.put("recitetype", mWordFrom);
            map.put("cs_id", mCsId);
        } else if (rememberType.equals("复习")) {
            map.put("recitetype", mWordFrom);
            map.put("wordnum", mParamWordNum);// 复习
            map.put("ordertype", mOrdertype);
        } else {
            map.put("cs_id", mCsId);
            map.put("recitetype", mWordFrom);
            if (mCsId.equals("0")) {
                map.put("ids", ids);
            } else {
                map.put("wordnum", mParamWordNum);
                map.put("ordertype", mOrdertype);
                map.put("wordlistcolor", mWordlistcolor);
                map.put("wordlistordertype", mWordlistordertype);
            }
        }

        // The response handler in getData also wires the next buttons, which post to a different
        // endpoint but reuse the same handler.
        getData(map, "Reciteword2023/recite");
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Shared exit path. Once the finish panel is showing the session is over, so the activity
     * closes at once. Otherwise the user must confirm in a dialog, and only the confirm button
     * finishes.
     */
    private void onBack() {
        // layout_finish is made visible only by the "您已全部答完" branch in getData, and hidden again
        // by its "again" button.
        if (findViewById(R.id.layout_finish).getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTitle("伴侣君提示");
        tipDialog.setMessage("您是否要退出此次背词流程？");
        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.setConfirmOnclickListener("退出", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                tipDialog.dismiss();
                finish();
            }
        });
        tipDialog.show();
    }

    /**
     * Posts reqParam to url and renders the returned card into the shared layout. It is the single
     * renderer for both the first card and every following one. Views are reused between cards, so
     * each section is reset, cleared or re-bound here, and listeners are replaced each time so
     * they capture the current card's ids and word. A failed response either shows the finish
     * panel or a tip dialog. Any exception is only printed.
     */
    private void getData(HashMap<String, String> reqParam, String url) {
        OkHttpRequestUtil.getInstance().formPost(this, url,
                reqParam, object -> {
                    try {
                        // Any value other than 1 falls to the else branch, which reads "msg".
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            // 拿到ID
                            String wordId = String.valueOf(data.getInt("word_id"));
                            // 本次背词的ID
                            String csReciteWordId = String.valueOf(data.getInt("csrecite_word_id"));
                            // num and count are ints in the JSON and are kept as strings because
                            // they are shown and sent back as form fields. Example: num 3 and
                            // count 20 show "3/20".
                            String num = String.valueOf(data.getInt("num"));
                            String count = String.valueOf(data.getInt("count"));
                            try {
                                TextView tvNum = findViewById(R.id.tv_num);
                                tvNum.setText(num + "/" + count);

                                TextView btnNext1 = findViewById(R.id.btn_next1);
                                TextView btnNext2 = findViewById(R.id.btn_next2);
                                TextView btnNext3 = findViewById(R.id.btn_next3);

                                final ScrollView scrollView = findViewById(R.id.scroll_view);

                                final LinearLayout layoutContent = findViewById(R.id.layout_content);
                                final LinearLayout layoutContent1 = findViewById(R.id.layout_content_1);
                                final LinearLayout layoutTips = findViewById(R.id.layout_tips);
                                // Every card starts collapsed: tips visible, details and answer
                                // buttons hidden. The reveal flag is cleared to match, so a tap
                                // can reveal this card.
                                layoutTips.setVisibility(View.VISIBLE);
                                layoutContent.setVisibility(View.GONE);
                                findViewById(R.id.layout_bottom_btns).setVisibility(View.GONE);

                                mIsShowContent = false;
                                // setOnClickListener replaces the previous card's listener, so
                                // each click reports this card's word_id, csrecite_word_id and
                                // num. The three next buttons build identical requests except for
                                // "type" ("0", "1" or "2").
                                btnNext1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("cs_id", mCsId);
                                        params.put("type", "0");
                                        params.put("word_id", wordId);
                                        params.put("csrecite_word_id", csReciteWordId);
                                        params.put("recitetype", mWordFrom);
                                        params.put("num", num);
                                        // The same mode rules as init, except that cs_id has
                                        // already been put for every mode here, including "复习".
                                        if (rememberType.equals("复习")) {
                                            params.put("wordnum", mParamWordNum);// 复习
                                            params.put("ordertype", mOrdertype);
                                        } else if (!rememberType.equals("学习")) {
                                            if (mCsId.equals("0")) {
                                                params.put("ids", ids);
                                            } else {
                                                params.put("wordnum", mParamWordNum);
                                                params.put("ordertype", mOrdertype);
                                                params.put("wordlistcolor", mWordlistcolor);
                                                params.put("wordlistordertype", mWordlistordertype);
                                            }
                                        }
                                        // The nextWord response goes through this same method, so
                                        // the next card replaces this one in the same views.
                                        getData(params, "Reciteword2023/nextWord");
                                    }
                                });
                                btnNext2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("cs_id", mCsId);
                                        // Identical to the first next button except for type "1".
                                        params.put("type", "1");
                                        params.put("word_id", wordId);
                                        params.put("csrecite_word_id", csReciteWordId);
                                        params.put("recitetype", mWordFrom);
                                        params.put("num", num);
                                        if (rememberType.equals("复习")) {
                                            params.put("wordnum", mParamWordNum);// 复习
                                            params.put("ordertype", mOrdertype);
                                        } else if (!rememberType.equals("学习")) {
                                            if (mCsId.equals("0")) {
                                                params.put("ids", ids);
                                            } else {
                                                params.put("wordnum", mParamWordNum);
                                                params.put("ordertype", mOrdertype);
                                                params.put("wordlistcolor", mWordlistcolor);
                                                params.put("wordlistordertype", mWordlistordertype);
                                            }
                                        }
                                        getData(params, "Reciteword2023/nextWord");
                                    }
                                });
                                btnNext3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("cs_id", mCsId);
                                        // Identical to the first next button except for type "2".
                                        params.put("type", "2");
                                        params.put("word_id", wordId);
                                        params.put("csrecite_word_id", csReciteWordId);
                                        params.put("recitetype", mWordFrom);
                                        params.put("num", num);
                                        if (rememberType.equals("复习")) {
                                            params.put("wordnum", mParamWordNum);// 复习
                                            params.put("ordertype", mOrdertype);
                                        } else if (!rememberType.equals("学习")) {
                                            if (mCsId.equals("0")) {
                                                params.put("ids", ids);
                                            } else {
                                                params.put("wordnum", mParamWordNum);
                                                params.put("ordertype", mOrdertype);
                                                params.put("wordlistcolor", mWordlistcolor);
                                                params.put("wordlistordertype", mWordlistordertype);
                                            }
                                        }
                                        getData(params, "Reciteword2023/nextWord");
                                    }
                                });

                                // A missing "word" object throws JSONException. The inner catch
                                // stops building the card at that point and only prints the error.
                                JSONObject wordObj = data.getJSONObject("word");

                                // 标记颜色
                                final String color = wordObj.getString("color");
                                // The marker area has five views: four coloured markers and a
                                // default icon for no colour. Exactly one is visible while the
                                // palette is closed.
                                final ImageView imgOpenColor = (ImageView) findViewById(R.id.btn_open_color);
                                final ImageView imgCloseColor = (ImageView) findViewById(R.id.btn_close_color);
                                final View openColor1 = findViewById(R.id.btn_open_color1);
                                final View openColor2 = findViewById(R.id.btn_open_color2);
                                final View openColor3 = findViewById(R.id.btn_open_color3);
                                final View openColor4 = findViewById(R.id.btn_open_color4);
                                // wordIdValue is passed to setColor as the "ids" form field and
                                // also parsed back to an int for the refresh event.
                                final String wordIdValue = wordId;
                                final LinearLayout layoutSetColor = findViewById(R.id.layout_set_color);
                                // Hide all five first, because the previous card may have left any
                                // one of them visible.
                                imgOpenColor.setVisibility(View.GONE);
                                openColor1.setVisibility(View.GONE);
                                openColor2.setVisibility(View.GONE);
                                openColor3.setVisibility(View.GONE);
                                openColor4.setVisibility(View.GONE);
                                // Any colour string outside the four known values, including "",
                                // falls through to the default icon.
                                if (color.equals("#FF3D53")) {
                                    openColor1.setVisibility(View.VISIBLE);
                                } else if (color.equals("#FFDA5B")) {
                                    openColor2.setVisibility(View.VISIBLE);
                                } else if (color.equals("#D89BFF")) {
                                    openColor3.setVisibility(View.VISIBLE);
                                } else if (color.equals("#58D58F")) {
                                    openColor4.setVisibility(View.VISIBLE);
                                } else {
                                    imgOpenColor.setVisibility(View.VISIBLE);
                                }
                                // Opening the palette hides only the icon that was tapped and
                                // shows the close button. The chosen colour is applied by the
                                // color1 to color5 handlers below.
                                imgOpenColor.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.VISIBLE);
                                        imgCloseColor.setVisibility(View.VISIBLE);
                                        imgOpenColor.setVisibility(View.GONE);
                                    }
                                });

                                // The same opening behaviour for each of the four coloured
                                // markers.
                                openColor1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.VISIBLE);
                                        imgCloseColor.setVisibility(View.VISIBLE);
                                        openColor1.setVisibility(View.GONE);
                                    }
                                });
                                openColor2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.VISIBLE);
                                        imgCloseColor.setVisibility(View.VISIBLE);
                                        openColor2.setVisibility(View.GONE);
                                    }
                                });
                                openColor3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.VISIBLE);
                                        imgCloseColor.setVisibility(View.VISIBLE);
                                        openColor3.setVisibility(View.GONE);
                                    }
                                });
                                openColor4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.VISIBLE);
                                        imgCloseColor.setVisibility(View.VISIBLE);
                                        openColor4.setVisibility(View.GONE);
                                    }
                                });
                                // Closing without choosing restores the marker from the colour
                                // captured when this card loaded.
                                imgCloseColor.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        findViewById(R.id.btn_close_color).setVisibility(View.GONE);
                                        if (color.equals("#FF3D53")) {
                                            openColor1.setVisibility(View.VISIBLE);
                                        } else if (color.equals("#FFDA5B")) {
                                            openColor2.setVisibility(View.VISIBLE);
                                        } else if (color.equals("#D89BFF")) {
                                            openColor3.setVisibility(View.VISIBLE);
                                        } else if (color.equals("#58D58F")) {
                                            openColor4.setVisibility(View.VISIBLE);
                                        } else {
                                            imgOpenColor.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                final LinearLayout color1 = findViewById(R.id.color1);
                                final LinearLayout color2 = findViewById(R.id.color2);
                                final LinearLayout color3 = findViewById(R.id.color3);
                                final LinearLayout color4 = findViewById(R.id.color4);
                                final LinearLayout color5 = findViewById(R.id.color5);
                                // Each swatch closes the palette at once. The marker itself
                                // changes only after setColor's request succeeds.
                                color1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        imgCloseColor.setVisibility(View.GONE);
                                        setColor("#FF3D53", wordIdValue, imgOpenColor, openColor1, openColor2, openColor3, openColor4);
                                    }
                                });
                                color2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        imgCloseColor.setVisibility(View.GONE);
                                        setColor("#FFDA5B", wordIdValue, imgOpenColor, openColor1, openColor2, openColor3, openColor4);
                                    }
                                });
                                color3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        imgCloseColor.setVisibility(View.GONE);
                                        setColor("#D89BFF", wordIdValue, imgOpenColor, openColor1, openColor2, openColor3, openColor4);
                                    }
                                });
                                color4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        imgCloseColor.setVisibility(View.GONE);
                                        setColor("#58D58F", wordIdValue, imgOpenColor, openColor1, openColor2, openColor3, openColor4);
                                    }
                                });
                                // Passing "" saves an empty colour, which setColor shows as the
                                // default icon.
                                color5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        layoutSetColor.setVisibility(View.GONE);
                                        imgCloseColor.setVisibility(View.GONE);
                                        setColor("", wordIdValue, imgOpenColor, openColor1, openColor2, openColor3, openColor4);
                                    }
                                });


                                // word_form holds the base form plus the optional jyc and cgcz
                                // strings and the cxs sense list.
                                JSONObject wordForm = wordObj.getJSONObject("word_form");
                                final String word_word_from = wordObj.getJSONObject("word_form").getString("word_form");
                                final String from = wordObj.getString("form");
                                final String zform = wordObj.getString("zform");
                                final String jyc;
                                // isNull is true both for a missing key and for JSON null. Either
                                // way the value becomes "", and the matching section is hidden
                                // below.
                                if (wordForm.isNull("jyc")) {
                                    jyc = "";
                                } else {
                                    jyc = wordForm.getString("jyc");
                                }
                                final String cgcz;
                                if (wordForm.isNull("cgcz")) {
                                    cgcz = "";
                                } else {
                                    cgcz = wordForm.getString("cgcz");
                                }

                                final String kong;
                                if (wordObj.isNull("kong")) {
                                    kong = "";
                                } else {
                                    kong = wordObj.getString("kong");
                                }

                                // The kong text is hidden when empty, so a blank value takes no
                                // space.
                                final TextView tvKong = findViewById(R.id.tv_kong);
                                tvKong.setText(kong);
                                if (TextUtils.isEmpty(kong)) {
                                    tvKong.setVisibility(View.GONE);
                                } else {
                                    tvKong.setVisibility(View.VISIBLE);
                                }

                                // The cgcz and jyc sections are each shown only with non-empty
                                // text, which is set before the section is made visible.
                                if (TextUtils.isEmpty(cgcz)) {
                                    findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
                                } else {
                                    ((TextView) findViewById(R.id.tv_cgcz)).setText(cgcz);
                                    findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
                                }

                                if (TextUtils.isEmpty(jyc)) {
                                    findViewById(R.id.layout_jyc).setVisibility(View.GONE);
                                } else {
                                    ((TextView) findViewById(R.id.tv_jyc)).setText(jyc);
                                    findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
                                }

                                // Only the resource section's visibility depends on form. The same
                                // HTML is still set into tv2 below and split into lines in
                                // spelling mode.
                                if (from.equals("")) {
                                    findViewById(R.id.layout_resource).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.layout_resource).setVisibility(View.VISIBLE);
                                }

                                LinearLayout layoutTranslateSmall = findViewById(R.id.layout_translate_small);
                                // Removing old children first is required because the container is
                                // reused. Without it, each card's senses would be appended after
                                // the previous card's.
                                layoutTranslateSmall.removeAllViews();
                                JSONArray cxs = wordForm.getJSONArray("cxs");
                                for (int j = 0; j < cxs.length(); j++) {
                                    JSONObject jobj = cxs.getJSONObject(j);
                                    String cx = jobj.getString("cx");
                                    String cy = jobj.getString("cy");

                                    // One TextView per sense, each the concatenation of cx and cy,
                                    // with a 10 dp bottom margin between entries.
                                    TextView textView = new TextView(this);
                                    textView.setText(cx + cy);
                                    textView.setTextSize(14);
                                    textView.setTextColor(Color.parseColor("#3E89FA"));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                                    textView.setLayoutParams(params);
                                    layoutTranslateSmall.addView(textView);
                                }

                                ((TextView) findViewById(R.id.tv1)).setText(word_word_from);
                                ((TextView) findViewById(R.id.tv2)).setText(Html.fromHtml(from));
                                ((TextView) findViewById(R.id.tv3)).setText(zform);

                                String word = wordObj.getString("word");
                                // wordStr is the field the spelling watcher compares against.
                                // Setting it here lets the watcher always judge against the
                                // current card.
                                wordStr = word;

                                final TextView tvWord = findViewById(R.id.tv_word_text);
                                tvWord.setText(word);
                                final EditText etWord = findViewById(R.id.tv_word_edit);

                                final LinearLayout layoutBottom = findViewById(R.id.layout_bottom);

                                // The empty listener makes top_layout clickable. Taps on it are
                                // consumed there instead of reaching the reveal handlers on the
                                // views behind it.
                                findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                // Reveals the details once per card: the flag blocks repeat work
                                // until the next card resets it.
                                findViewById(R.id.scroll_view_inner).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!mIsShowContent) {
                                            layoutTips.setVisibility(View.GONE);
                                            layoutContent.setVisibility(View.VISIBLE);
                                            findViewById(R.id.layout_bottom_btns).setVisibility(View.VISIBLE);
                                            mIsShowContent = true;
                                            // 背词模式
                                            String rememberMode = StorageUtil.get(RememberWordActivity.this, "rememberMode", "1");
                                            // The spelling mode is read again at reveal time. When
                                            // it is "2", revealing ends the exercise: the input
                                            // bar and sentence view hide and the real word shows.
                                            if (rememberMode.equals("2")) {
                                                layoutBottom.setVisibility(View.GONE);
                                                layoutContent1.setVisibility(View.GONE);
                                                etWord.setVisibility(View.GONE);
                                                tvWord.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });
                                // A second reveal path for taps on the scroll view. Only a short
                                // press counts as a tap, so scrolling does not reveal the card.
                                scrollView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        switch (motionEvent.getAction()) {
                                            case MotionEvent.ACTION_DOWN:
                                                // The press start time is stored in the field time,
                                                // because the UP event arrives in a later call.
                                                time = System.currentTimeMillis();
                                                break;
                                            case MotionEvent.ACTION_UP:
                                                long time1 = System.currentTimeMillis() - time;
                                                // Example: DOWN at 1000 ms and UP at 1200 ms gives
                                                // 200 < 300, so the card is revealed. A 500 ms hold
                                                // is treated as a scroll and changes nothing.
                                                if (time1 < 300 && !mIsShowContent) {
                                                    layoutTips.setVisibility(View.GONE);
                                                    layoutContent.setVisibility(View.VISIBLE);
                                                    findViewById(R.id.layout_bottom_btns).setVisibility(View.VISIBLE);
                                                    mIsShowContent = true;
                                                    // 背词模式
                                                    String rememberMode = StorageUtil.get(RememberWordActivity.this, "rememberMode", "1");
                                                    if (rememberMode.equals("2")) {
                                                        layoutBottom.setVisibility(View.GONE);
                                                        layoutContent1.setVisibility(View.GONE);
                                                        etWord.setVisibility(View.GONE);
                                                        tvWord.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Returning false lets the ScrollView keep handling the
                                        // same events, so scrolling still works.
                                        return false;
                                    }
                                });

                                // 背词模式
                                String rememberMode = StorageUtil.get(this, "rememberMode", "1");
                                // Spelling mode: the word is hidden and typed into etWord. The
                                // sentence is drawn by the custom view tv2e with the typed letters
                                // filled in.
                                if (rememberMode.equals("2")) {
                                    isShow = false;
                                    // Clear the previous card's input before the new watcher is
                                    // attached below. etTxt is reset too, so the show/hide button
                                    // starts from empty text.
                                    etWord.setText("");
                                    etTxt = "";
                                    layoutBottom.setVisibility(View.VISIBLE);
                                    layoutTips.setVisibility(View.GONE);
                                    // These are the layout params already attached to etWord; they
                                    // are edited and re-applied once tvWord has a measured width.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) etWord.getLayoutParams();

                                    // Posting waits for layout, since getWidth is 0 before
                                    // measurement. It sizes the input to the width of the hidden
                                    // word, then focuses it and opens the keyboard.
                                    tvWord.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layoutParams.width=tvWord.getWidth();
                                            LogUtil.log("tvWordWidth:"+layoutParams.width+20);
                                            etWord.setLayoutParams(layoutParams);

                                            etWord.setVisibility(View.VISIBLE);
                                            etWord.requestFocus();
                                            SoftKeyboardUtil.show(RememberWordActivity.this);
                                        }
                                    });

                                    // layout_content_1 replaces layout_content for this card. The
                                    // reveal handlers swap them back.
                                    layoutContent1.setVisibility(View.VISIBLE);
                                    layoutContent.setVisibility(View.GONE);
                                    // INVISIBLE rather than GONE keeps tvWord laid out and
                                    // measured. The width read in the posted runnable depends on
                                    // that, and it also keeps the layout from shifting while the
                                    // word is hidden.
                                    tvWord.setVisibility(View.INVISIBLE);
                                    ((TextView) findViewById(R.id.tv1_e)).setText(word_word_from);
                                    final RememberWordSentenceView tv2e = findViewById(R.id.tv2_e);
                                    // Posted for the same reason as above. Line breaking in
                                    // getWordLine needs the container's real width.
                                    layoutContent1.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int rootWidth = layoutContent1.getWidth();
                                            RememberTextParam rememberTextParam = null;
                                            try {
                                                rememberTextParam = getWordLine(from, word, rootWidth);
                                                tv2e.setLinesData(rememberTextParam.lineList);
                                            } catch (JSONException e) {
                                                // A malformed sentence here surfaces as an unchecked
                                                // exception on the UI thread instead of being
                                                // printed like other card errors.
                                                throw new RuntimeException(e);
                                            }
                                            // The view's height is the total from getWordLine, so
                                            // a sentence broken into three lines gets three line
                                            // heights, plus a 20 dp top margin.
                                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(rootWidth, rememberTextParam.height);
                                            layoutParams1.setMargins(0, DensityUtil.dpToPx(RememberWordActivity.this, 20), 0, 0);
                                            tv2e.setLayoutParams(layoutParams1);
                                            tv2e.setWord(word);
                                        }
                                    });
                                    ((TextView) findViewById(R.id.tv3_e)).setText(zform);


                                    // The typed word is compared with wordStr by exact,
                                    // case-sensitive equality. The previous card's watcher is
                                    // removed first, so one watcher judges each keystroke.
                                    etWord.removeTextChangedListener(mTextWatcher);
                                    etWord.addTextChangedListener(mTextWatcher = new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                            // etTxt mirrors the field and is read again by the
                                            // show/hide button when it restores the typed text.
                                            etTxt = charSequence.toString();
                                            // Input longer than the word counts as a misspelling:
                                            // an error toast and a cleared field.
                                            if (etTxt.length() > wordStr.length()) {
                                                etTxt = etTxt.substring(0, wordStr.length());
                                                etWord.setText(etTxt);
                                                etWord.setSelection(etTxt.length());
                                                toast("单词拼写错误");
                                                etWord.setText("");
                                            } else {
                                                // The answer is judged only when the typed length
                                                // equals the word's length. Shorter input is left
                                                // alone so the user can keep typing.
                                                if (etTxt.length() == wordStr.length()) {
                                                    if (!etTxt.equals(wordStr)) {
                                                        toast("单词拼写错误");
                                                        // setText runs this watcher again with empty text,
                                                        // which is shorter than the word, so that second
                                                        // pass only redraws the sentence.
                                                        etWord.setText("");
                                                    } else {
                                                        toast("单词拼写正确");
                                                    }
                                                }
                                            }
                                            // The sentence view is redrawn with the current typed
                                            // text after each change.
                                            tv2e.setWriteWord(etTxt);
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                        }
                                    });

                                    ImageView imgShowHide = (ImageView) findViewById(R.id.img_show_hide);
                                    ImageView imgPlayVoice = (ImageView) findViewById(R.id.img_play_voice);
                                    imgShowHide.setImageResource(R.drawable.icon_show);
                                    // Peek button: while pressed it shows the real word and fills
                                    // the sentence with it. On release or cancel it returns to the
                                    // input field and the user's own text.
                                    imgShowHide.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent) {
                                            LogUtil.log(motionEvent.getAction() + "");
                                            switch (motionEvent.getAction()) {
                                                case MotionEvent.ACTION_DOWN:
                                                // MOVE is grouped with DOWN so the word stays
                                                // visible while the finger moves on the button.
                                                case MotionEvent.ACTION_MOVE:
                                                    tvWord.setVisibility(View.VISIBLE);
                                                    etWord.setVisibility(View.GONE);
                                                    imgShowHide.setImageResource(R.drawable.icon_show);
                                                    tv2e.setWriteWord(word);
                                                    break;
                                                // Any other action, such as UP or CANCEL, restores
                                                // the typed state. The icon becomes icon_hide at
                                                // this point, while during the press it shows
                                                // icon_show.
                                                default:
                                                    tvWord.setVisibility(View.INVISIBLE);
                                                    etWord.setVisibility(View.VISIBLE);
                                                    imgShowHide.setImageResource(R.drawable.icon_hide);
                                                    tv2e.setWriteWord(etTxt);
                                            }
                                            // Returning true claims the gesture. Without it, the
                                            // MOVE and UP events would not reach this listener
                                            // after DOWN.
                                            return true;
                                        }
                                    });

                                    // Replays the same pronunciation that played when the card
                                    // loaded.
                                    imgPlayVoice.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            playAudio(word);
                                        }
                                    });

                                    // The empty listener keeps taps on the input bar from passing
                                    // through to the card behind it.
                                    layoutBottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    });

                                    // 软键盘弹出时底部栏上移
                                    layoutBottom.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                                        @Override
                                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                                            // The bottom system inset grows while the keyboard is
                                            // open. Example: an 800 px inset gives an 800 px
                                            // bottom margin, so the bar sits just above the
                                            // keyboard, and the margin shrinks again as the inset
                                            // does.
                                            int height = insets.getSystemWindowInsetBottom();
                                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutBottom.getLayoutParams();
                                            layoutParams.bottomMargin = height;
                                            layoutBottom.setLayoutParams(layoutParams);
                                            return insets;
                                        }
                                    });
                                }

                                // 笔记
                                RelativeLayout layoutNote = findViewById(R.id.layout_note);
                                // The notes panel is shown first and hidden only when csinfo is
                                // empty, so a card with notes undoes the previous card's hiding.
                                layoutNote.setVisibility(View.VISIBLE);
                                final List<JSONObject> noteList = new ArrayList<>();
                                JSONArray csinfo = wordObj.getJSONArray("csinfo");
                                if (csinfo.length() == 0) {
                                    layoutNote.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < csinfo.length(); i++) {
                                    JSONObject jobj = csinfo.getJSONObject(i);
                                    noteList.add(jobj);
                                }
                                NoScrollListView lvNote = findViewById(R.id.list_view_note);
                                // A new adapter per card replaces the previous card's notes list.
                                WordDetailNoteAdapter adapter = new WordDetailNoteAdapter(this, R.layout.adapter_word_detail_note, noteList);
                                lvNote.setAdapter(adapter);

                                JSONArray ztlj = wordObj.getJSONArray("lj");
                                // Pronunciation plays automatically as soon as the card is built.
                                playAudio(word);
                                // 音标
                                TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
                                String yinbiao = wordObj.getString("yinbiao");
                                tvYinbiao.setText(yinbiao);

                                findViewById(R.id.btn_play_voice).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        playAudio(word);
                                    }
                                });
                                // A single space is treated like an empty phonetic string and
                                // hides the view.
                                if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
                                    tvYinbiao.setVisibility(View.GONE);
                                } else {
                                    tvYinbiao.setVisibility(View.VISIBLE);
                                }
                                LinearLayout layoutZtljInner = findViewById(R.id.layout_ztlj_inner);
                                layoutZtljInner.removeAllViews();

                                // The example section is hidden for an empty array. The loop below
                                // then adds nothing after the clear above.
                                if (ztlj.length() == 0) {
                                    findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < ztlj.length(); i++) {
                                    JSONObject jobj = ztlj.getJSONObject(i);
                                    String lj = jobj.getString("lj");
                                    String ljfy = jobj.getString("ljfy");
                                    TextView textView = new TextView(this);
                                    // Examples are numbered from 1 and the sentence may contain
                                    // HTML markup. Example: the second entry is rendered from "2."
                                    // followed by its lj text.
                                    textView.setText(Html.fromHtml((i + 1) + "." + lj));
                                    textView.setTextSize(14);
                                    textView.setLineSpacing(0, 1.5f);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // A 17 dp gap separates each sentence from its translation.
                                    // The larger 47 dp gap below the translation separates one
                                    // example from the next.
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                                    textView.setLayoutParams(params);
                                    textView.setTextSize(14);
                                    textView.setTextColor(Color.parseColor("#272625"));
                                    layoutZtljInner.addView(textView);


                                    TextView textView1 = new TextView(this);
                                    textView1.setText(ljfy);
                                    textView1.setTextSize(14);
                                    textView1.setTextColor(Color.parseColor("#8C9095"));
                                    textView1.setLineSpacing(0, 1.5f);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 47));
                                    textView1.setLayoutParams(params1);
                                    layoutZtljInner.addView(textView1);
                                }

                                LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
                                layoutTranslate.removeAllViews();
                                // The same cx_details senses are rendered into two containers,
                                // layout_translate and layout_translate1, each cleared first.
                                JSONArray cxs1 = wordObj.getJSONArray("cx_details");
                                for (int j = 0; j < cxs1.length(); j++) {
                                    JSONObject jobj = cxs1.getJSONObject(j);
                                    String cx = jobj.getString("cx");
                                    String cy = jobj.getString("cy");

                                    TextView textView = new TextView(this);
                                    textView.setText(cx + cy);
                                    textView.setTextSize(14);
                                    textView.setTextColor(Color.parseColor("#272625"));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                                    textView.setLayoutParams(params);

                                    layoutTranslate.addView(textView);
                                }
                                LinearLayout layoutTranslate1 = findViewById(R.id.layout_translate1);
                                layoutTranslate1.removeAllViews();
                                for (int j = 0; j < cxs1.length(); j++) {
                                    JSONObject jobj = cxs1.getJSONObject(j);
                                    String cx = jobj.getString("cx");
                                    String cy = jobj.getString("cy");

                                    TextView textView = new TextView(this);
                                    textView.setText(cx + cy);
                                    textView.setTextSize(14);
                                    textView.setTextColor(Color.parseColor("#272625"));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                                    textView.setLayoutParams(params);
                                    layoutTranslate1.addView(textView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-success response carries a message. The exact text "您已全部答完"
                            // marks the end of the session, and anything else is shown in a tip
                            // dialog.
                            String msg = object.getString("msg");
                            if (msg.equals("您已全部答完")) {
                                // The finish panel replaces the card, progress and answer buttons.
                                // onBack then closes the activity without asking.
                                findViewById(R.id.layout_finish).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_num).setVisibility(View.GONE);
                                findViewById(R.id.scroll_view).setVisibility(View.GONE);
                                findViewById(R.id.layout_bottom_btns).setVisibility(View.GONE);
                                findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        RememberWordActivity.this.finish();
                                    }
                                });
                                findViewById(R.id.btn_again).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Restores the collapsed card state, then starts a new
                                        // session with the original parameters through init.
                                        findViewById(R.id.layout_finish).setVisibility(View.GONE);
                                        findViewById(R.id.tv_num).setVisibility(View.VISIBLE);
                                        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                                        findViewById(R.id.layout_tips).setVisibility(View.VISIBLE);
                                        findViewById(R.id.layout_content).setVisibility(View.GONE);
                                        findViewById(R.id.layout_bottom_btns).setVisibility(View.GONE);
                                        mIsShowContent = false;
                                        init();
                                    }
                                });
                            } else {
                                DialogUtil.openTipDialogTitle(this, "提示", object.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        // The outer catch covers JSON errors in the response header and in the
                        // non-success branch; they are only printed.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Shows msg in the in-layout toast view and hides it after 2000 ms. Each call starts its own
     * timer on a new Handler.
     */
    private void toast(String msg) {
        TextView tv = findViewById(R.id.toast);
        tv.setText(msg);
        tv.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 2000);
    }

    // 把带 <font> 标记的例句拆成单词，标记中的单词单独成一项
    private String[] getWords(String from) {
        List<String> list = new ArrayList<>();
        while (true) {
            // The loop runs only while "<font" appears after position 0. Text with no tag, or
            // whose first tag starts at index 0, yields an empty array.
            if (from.contains("<font") && from.indexOf("<font") - 1 >= 0) {
                // The plain text before the tag, minus the one character just before "<font", is
                // split on single spaces into separate words.
                String start = from.substring(0, from.indexOf("<font") - 1);
                String[] startArr = start.split(" ");
                for (int i = 0; i < startArr.length; i++) {
                    list.add(startArr[i]);
                }
                // The marked word is cut out by fixed offsets from the start of "<font" and from
                // the first "font>". The markup must match the exact layout those offsets assume,
                // or the wrong text is taken.
                String word = from.substring(from.indexOf("<font") + 22, from.indexOf("font>") - 2);
                list.add(word);
                // end is the position just past the closing tag as these fixed offsets measure it.
                // Reaching or passing the string's length means nothing follows the tag.
                int end = from.indexOf("font>") + 6;
                if (end >= from.length()) {
                    break;
                }
                // Scanning continues on the remainder, so each tag is handled in turn from left to
                // right.
                from = from.substring(end);
                // With no further tag, the remainder is split on spaces and added as the last
                // words.
                if (!from.contains("<font")) {
                    String[] endArr = from.split(" ");
                    for (int i = 0; i < endArr.length; i++) {
                        list.add(endArr[i]);
                    }
                    break;
                }
            } else {
                break;
            }
        }
        String[] r = new String[list.size()];
        r = list.toArray(r);
        return r;
    }

    /**
     * Per-card state shared between getData's listeners and the methods below: the current word,
     * the typed text and the current watcher.
     */
    String wordStr = "";
    String etTxt = "";
    /**
     * Kept so the next spelling card can remove this watcher before adding its own.
     */
    TextWatcher mTextWatcher;
    boolean isShow = false;
    /**
     * Time of the last ACTION_DOWN on the scroll view, in milliseconds, used for the 300 ms tap
     * test.
     */
    long time = 0L;

    // 按可用宽度把例句单词分行，并计算总高度
    public RememberTextParam getWordLine(String html, String word, int rootWidth) throws JSONException {
        List<WordLine> linesWord = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        // Every line has the same height, so the total height is the line count times lineHeight,
        // starting at one line.
        int lineHeight = DensityUtil.lineHeight(this);
        int textHeight = lineHeight;
        float textWidth = 0;
        WordLine wordLine = new WordLine();
        String[] strings = getWords(html);
        LogUtil.log(strings.toString());
        Paint paint = new Paint();
        // The paint uses the app's font size converted to pixels, so measured widths should track
        // the size the sentence view draws with.
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            Word word1 = new Word();
            // Entries equal to "<font" are skipped and never placed on a line.
            if (!str.equals("<font")) {
                word1.text = str;
                // Each word's width is its measured text width plus a fixed 20.
                word1.width = paint.measureText(word1.text) + 20;
                words.add(word1);

                // Example: rootWidth 300 and words of width 120, 100 and 110. The first two sum to
                // 220, and 220 + 110 = 330 > 300, so the line ends. A word at least as wide as
                // rootWidth never wraps and overflows the current line.
                if (textWidth + word1.width > rootWidth && word1.width < rootWidth) {
                    textHeight += lineHeight;
                    LogUtil.log(word1.text);
                    // The word that did not fit is taken off the pending list and i is stepped
                    // back. It is then measured again as the first word of the fresh line, which
                    // the code creates with textWidth reset to 0.
                    words.remove(words.size() - 1);
                    i--;

                    wordLine.wordsData.addAll(words);
                    words.clear();
                    linesWord.add(wordLine);

                    wordLine = new WordLine();
                    textWidth = 0;
                } else {
                    textWidth += word1.width;
                }
            }
        }
        // The last partial line is flushed here. In the example above it holds the 110-wide word,
        // giving two lines and a height of 2 × lineHeight.
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            linesWord.add(wordLine);
        }

        RememberTextParam rememberTextParam = new RememberTextParam();
        rememberTextParam.lineList = linesWord;
        rememberTextParam.height = textHeight;

        return rememberTextParam;
    }

    // 释义内容是否已显示
    private boolean mIsShowContent = false;

    /**
     * Saves color for the word whose id is ids, then updates the marker and notifies subscribers.
     * On failure or a non-success reply nothing changes on screen; the palette was already closed
     * by the click handler.
     */
    private void setColor(
            final String color,
            final String ids,
            final ImageView imgOpenColor,
            final View openColor1,
            final View openColor2,
            final View openColor3,
            final View openColor4
    ) {
        // "ids" carries the single word id from the card, and "wordfrom" carries the session's
        // recitetype.
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        params.put("cs_id", mCsId);
        params.put("color", color);
        params.put("wordfrom", mWordFrom);
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/setwordColor",
                params, object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            RefreshWordColorEvent event = new RefreshWordColorEvent();
                            // Integer.valueOf needs a numeric id. The card's id comes from getInt,
                            // so it is. A non-numeric value would throw and be swallowed by the
                            // catch below before any marker update.
                            event.setArg1(Integer.valueOf(ids));
                            event.setObject(color);
                            EventBus.getDefault().post(event);

                            // The same single-marker rule as when the card loads: all five are
                            // hidden, then the one for the new colour is shown.
                            imgOpenColor.setVisibility(View.GONE);
                            openColor1.setVisibility(View.GONE);
                            openColor2.setVisibility(View.GONE);
                            openColor3.setVisibility(View.GONE);
                            openColor4.setVisibility(View.GONE);
                            if (color.equals("#FF3D53")) {
                                openColor1.setVisibility(View.VISIBLE);
                            } else if (color.equals("#FFDA5B")) {
                                openColor2.setVisibility(View.VISIBLE);
                            } else if (color.equals("#D89BFF")) {
                                openColor3.setVisibility(View.VISIBLE);
                            } else if (color.equals("#58D58F")) {
                                openColor4.setVisibility(View.VISIBLE);
                            } else {
                                imgOpenColor.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Always discards the current player and creates a fresh one for url. Playback starts only
     * when asynchronous preparation finishes, and an IOException from setDataSource just leaves
     * the new player idle.
     */
    private void playMedia(String url) {
        // The old player is stopped and released before the field is replaced, so it is not kept
        // alive while the new one loads.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();//不会阻塞主线程(相对于prepare)
            // The listener starts mMediaPlayer, which is still this player unless another
            // playMedia call has replaced it before preparation ends.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();//准备完成后开启音乐播放
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the pronunciation of word. Words containing a space or hyphen use a cached file in the
     * app's external documents folder, or ask the server for a sound URL, download it and play the
     * returned path. Single words are streamed directly from the dictionary voice URL.
     */
    public void playAudio(String word) {
        if (word.contains(" ") || word.contains("-")) {
            // The cache file is named after the word itself plus ".mp3", in the app-specific
            // documents directory.
            final String path = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(path);
            if (file.exists()) {
                playMedia(path);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", word);
                // The server returns a download URL in data.url. The downloader's callback then
                // supplies a local "path", which is what gets played.
                OkHttpRequestUtil.getInstance().formPost(this, "Youdao2/sound", params, object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            String url = object.getJSONObject("data").getString("url");
                            OkHttpRequestUtil.getInstance().download(RememberWordActivity.this, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    LogUtil.log(jsonObject.toString());
                                    try {
                                        String path = jsonObject.getString("path");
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
            // The word is appended to the query unencoded; this path is reached only when it has
            // no space or hyphen.
            String url = "https://dict.youdao.com/dictvoice?type=0&audio=" + word;
            playMedia(url);
        }
    }

    /**
     * Receives the RefreshWordColorEvent that setColor itself posts and ignores it. Its presence
     * is what lets register in onCreate succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshWordColorEvent e) {

    }
}
