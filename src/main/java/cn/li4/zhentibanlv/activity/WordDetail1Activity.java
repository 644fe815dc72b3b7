/*
 * Shows one vocabulary word's details and lets the user step to neighbouring words, recolour the
 * word and hear it spoken. onCreate reads the request maps and list position from the Intent and
 * calls getData, which posts to the server and rebuilds every section and click listener from each
 * successful response, so navigation just calls getData again with new parameters. The state
 * shared across callbacks is params (its "id" entry is overwritten on paged moves), mPage, mColor
 * and the current MediaPlayer. setColor saves a colour and broadcasts a RefreshWordColorEvent, and
 * playAudio either plays a local or downloaded file or streams a remote voice URL through
 * playMedia.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WordDetailNoteAdapter;
import cn.li4.zhentibanlv.event.RefreshWordColorEvent;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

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

public class WordDetail1Activity extends AppCompatActivity {

    /**
     * Request map taken from the Intent extra "param". Its "cs_id" value picks the navigation mode
     * and the layout, and "wordfrom" is copied into every later request. In paged mode its "id"
     * entry is overwritten with each newly fetched word id, so later loads start from that word.
     */
    private HashMap<String,String> params;
    /**
     * Second Intent map, extra "param1", holding the list's filter and sort values ("color",
     * "order", "word", "ordertype"). It is only read, and its values are copied into the previous
     * and next requests so the neighbour comes from the same filtered list.
     */
    private HashMap<String,String> params1;
    /**
     * Replaced with a new instance on every playMedia call. Only the current instance is released
     * in onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * List position used only when cs_id is not "0". It starts from the Intent extra "index"
     * (default 1) and changes only after a page request succeeds. The previous button stops at 0.
     */
    private int mPage = 1;
    /**
     * Set in onDestroy so that audio callbacks arriving after the player is released return early
     * instead of touching it.
     */
    private boolean mPlayerReleased = false;
    /**
     * Colour of the word on screen, kept in a field so the close button can restore the matching
     * icon after setColor changes it. The local colour from the response would be stale by then.
     */
    private String mColor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_word_detail1);
        // Must be paired with the unregister in onDestroy, or EventBus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assumes the Intent carries extras whose "param" and "param1" values are HashMaps. A
        // missing bundle or a different type throws here, before anything is loaded.
        params = (HashMap<String, String>) getIntent().getExtras().getSerializable("param");
        params1 = (HashMap<String, String>) getIntent().getExtras().getSerializable("param1");
        mPage = getIntent().getIntExtra("index",1);
        // First load always uses the details endpoint, which takes the word id from params "id".
        getData(params,"Reciteword2023/getWordDetails");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag is raised before release so that any playMedia call arriving later returns
        // early.
        mPlayerReleased = true;
        mMediaPlayer.release();
    }

    /**
     * Posts requestParams to url and, when "success" is 1, rebinds the whole screen from the
     * response. The details endpoint returns the word under "data". The neighbour endpoint nests
     * it as data.data and reports the word id in data.condition.word_id. Each call replaces all
     * listeners and clears and refills the dynamic lists, so it can run repeatedly on the same
     * views. Nothing is shown or changed when "success" is not 1.
     */
    private void getData(HashMap<String, String> requestParams, String url) {
        OkHttpRequestUtil.getInstance().formPost(WordDetail1Activity.this, url, requestParams, response -> {
            try {
                if (response.getInt("success")==1) {
                    JSONObject data;
                    String wordId;
                    // The endpoint string alone decides how the response is read. A details
                    // response takes its word id from params, while a neighbour response for
                    // word_id 42 yields wordId "42" from its condition object.
                    if (url.equals("Reciteword2023/getWordDetails")) {
                        data = response.getJSONObject("data");
                        wordId = this.params.get("id");
                    } else {
                        data = response.getJSONObject("data").getJSONObject("data");
                        wordId = String.valueOf(response.getJSONObject("data").getJSONObject("condition").getInt("word_id"));
                    }
                    try {
                        ImageView btnPreWord = findViewById(R.id.btn_pre_word);
                        ImageView btnNextWord = findViewById(R.id.btn_next_word);
                        String finalWordId = wordId;
                        // Re-registered on each response so the click captures this response's
                        // word id. A listener from an earlier load would ask for the neighbour of
                        // the old word.
                        btnPreWord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When cs_id is "0" the server finds the neighbour from the
                                // current word_id, find_type and the list filters, and the answer
                                // is rendered directly through the neighbour-endpoint branch of
                                // getData. Otherwise the neighbour is found by page position.
                                if (params.get("cs_id").equals("0")) {
                                    HashMap<String, String> myParams = new HashMap<>();
                                    myParams.put("cs_id", params.get("cs_id"));
                                    myParams.put("wordfrom", params.get("wordfrom"));
                                    myParams.put("word_id", finalWordId);
                                    myParams.put("find_type", "UP");
                                    myParams.put("color", params1.get("color"));
                                    myParams.put("order", params1.get("order"));
                                    myParams.put("word", params1.get("word"));
                                    getData(myParams, "Reciteword2023/findnextorup");
                                } else {
                                    // Lower bound of paged navigation. For example, from mPage 3 a
                                    // press requests page "2" with one item per page, and once
                                    // mPage reaches 0 further presses do nothing.
                                    if (mPage == 0) {
                                        return;
                                    }
                                    HashMap<String, String> myParams = new HashMap<>();
                                    myParams.put("cs_id", params.get("cs_id"));
                                    myParams.put("wordfrom", params.get("wordfrom"));
                                    myParams.put("color", params1.get("color"));
                                    myParams.put("ordertype", params1.get("ordertype"));
                                    myParams.put("page", String.valueOf((mPage - 1)));
                                    myParams.put("pages", "1");
                                    // Two steps: fetch the single item on the target page to learn
                                    // its id, then load that id through the details endpoint.
                                    OkHttpRequestUtil.getInstance().formPost(WordDetail1Activity.this, "Reciteword2023/getmycishuwords", myParams, response1 -> {
                                        try {
                                            if (response1.getInt("success") == 1) {
                                                JSONObject data1 = response1.getJSONObject("data");
                                                JSONArray myData = data1.getJSONArray("data");
                                                // An empty page makes getJSONObject(0) throw. The
                                                // catch below logs it, and params, mPage and the
                                                // screen stay as they were.
                                                JSONObject obj = myData.getJSONObject(0);
                                                int id = obj.getInt("id");
                                                // Writing the id into the shared params map is what
                                                // makes the details request, and any later reload,
                                                // use the new word.
                                                WordDetail1Activity.this.params.put("id",String.valueOf(id));
                                                getData(WordDetail1Activity.this.params,"Reciteword2023/getWordDetails");
                                                // getData only starts a request, so mPage is already
                                                // updated when its response is rendered. It is taken
                                                // from the page just requested, so it moves by
                                                // exactly one.
                                                mPage = Integer.parseInt(myParams.get("page"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        });
                        btnNextWord.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors the previous button with find_type "DOWN" and page mPage
                                // + 1. There is no upper guard, so a page past the end goes
                                // through the same empty-page path as above.
                                if (params.get("cs_id").equals("0")) {
                                    HashMap<String, String> myParams = new HashMap<>();
                                    myParams.put("cs_id", params.get("cs_id"));
                                    myParams.put("wordfrom", params.get("wordfrom"));
                                    myParams.put("word_id", finalWordId);
                                    myParams.put("find_type", "DOWN");
                                    myParams.put("color", params1.get("color"));
                                    myParams.put("order", params1.get("order"));
                                    myParams.put("word", params1.get("word"));
                                    getData(myParams, "Reciteword2023/findnextorup");
                                } else {
                                    HashMap<String, String> myParams = new HashMap<>();
                                    myParams.put("cs_id", params.get("cs_id"));
                                    myParams.put("wordfrom", params.get("wordfrom"));
                                    myParams.put("color", params1.get("color"));
                                    myParams.put("ordertype", params1.get("ordertype"));
                                    myParams.put("page", String.valueOf((mPage + 1)));
                                    myParams.put("pages", "1");
                                    OkHttpRequestUtil.getInstance().formPost(WordDetail1Activity.this, "Reciteword2023/getmycishuwords", myParams, response1 -> {
                                        try {
                                            if (response1.getInt("success") == 1) {
                                                JSONObject data1 = response1.getJSONObject("data");
                                                JSONArray myData = data1.getJSONArray("data");
                                                JSONObject obj = myData.getJSONObject(0);
                                                int id = obj.getInt("id");
                                                WordDetail1Activity.this.params.put("id",String.valueOf(id));
                                                getData(WordDetail1Activity.this.params,"Reciteword2023/getWordDetails");
                                                mPage = Integer.parseInt(myParams.get("page"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                }
                            }
                        });
                        // The saved colour chooses which of the five icons is shown, and it is
                        // also copied into mColor for the close button and setColor.
                        String color = data.getString("color");
                        mColor = color;
                        ImageView btnOpenColor = findViewById(R.id.btn_open_color);
                        ImageView btnCloseColor = findViewById(R.id.btn_close_color);
                        View btnOpenColor1 = findViewById(R.id.btn_open_color1);
                        View btnOpenColor2 = findViewById(R.id.btn_open_color2);
                        View btnOpenColor3 = findViewById(R.id.btn_open_color3);
                        View btnOpenColor4 = findViewById(R.id.btn_open_color4);
                        String colorWordId = wordId;
                        LinearLayout layoutSetColor = findViewById(R.id.layout_set_color);
                        // All five icons are hidden first so exactly one ends up visible. A colour
                        // equal to the second string shows btnOpenColor2, and an empty or unknown
                        // colour falls back to btnOpenColor.
                        btnOpenColor.setVisibility(View.GONE);
                        btnOpenColor1.setVisibility(View.GONE);
                        btnOpenColor2.setVisibility(View.GONE);
                        btnOpenColor3.setVisibility(View.GONE);
                        btnOpenColor4.setVisibility(View.GONE);
                        if (color.equals("#FF3D53")) {
                            btnOpenColor1.setVisibility(View.VISIBLE);
                        } else if (color.equals("#FFDA5B")) {
                            btnOpenColor2.setVisibility(View.VISIBLE);
                        } else if (color.equals("#D89BFF")) {
                            btnOpenColor3.setVisibility(View.VISIBLE);
                        } else if (color.equals("#58D58F")) {
                            btnOpenColor4.setVisibility(View.VISIBLE);
                        } else {
                            btnOpenColor.setVisibility(View.VISIBLE);
                        }
                        // Each of the five icons opens the picker the same way: show the palette
                        // and the close button, and hide the icon that was clicked.
                        btnOpenColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.VISIBLE);
                                btnCloseColor.setVisibility(View.VISIBLE);
                                btnOpenColor.setVisibility(View.GONE);
                            }
                        });
                        btnOpenColor1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.VISIBLE);
                                btnCloseColor.setVisibility(View.VISIBLE);
                                btnOpenColor1.setVisibility(View.GONE);
                            }
                        });
                        btnOpenColor2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.VISIBLE);
                                btnCloseColor.setVisibility(View.VISIBLE);
                                btnOpenColor2.setVisibility(View.GONE);
                            }
                        });
                        btnOpenColor3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.VISIBLE);
                                btnCloseColor.setVisibility(View.VISIBLE);
                                btnOpenColor3.setVisibility(View.GONE);
                            }
                        });
                        btnOpenColor4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.VISIBLE);
                                btnCloseColor.setVisibility(View.VISIBLE);
                                btnOpenColor4.setVisibility(View.GONE);
                            }
                        });
                        // Closing without choosing restores the icon from mColor, which reflects
                        // any colour saved since this response was bound.
                        btnCloseColor.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                if (mColor.equals("#FF3D53")) {
                                    btnOpenColor1.setVisibility(View.VISIBLE);
                                } else if (mColor.equals("#FFDA5B")) {
                                    btnOpenColor2.setVisibility(View.VISIBLE);
                                } else if (mColor.equals("#D89BFF")) {
                                    btnOpenColor3.setVisibility(View.VISIBLE);
                                } else if (mColor.equals("#58D58F")) {
                                    btnOpenColor4.setVisibility(View.VISIBLE);
                                } else {
                                    btnOpenColor.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Five palette entries. The first four send the same four colour strings
                        // that the icon logic recognises, and color5 sends an empty string, which
                        // later shows the plain icon.
                        LinearLayout color1 = findViewById(R.id.color1);
                        LinearLayout color2 = findViewById(R.id.color2);
                        LinearLayout color3 = findViewById(R.id.color3);
                        LinearLayout color4 = findViewById(R.id.color4);
                        LinearLayout color5 = findViewById(R.id.color5);
                        color1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The palette closes at once, but the icon changes only when
                                // setColor's request succeeds. On failure no icon is visible until
                                // the next load.
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                setColor("#FF3D53", colorWordId, btnOpenColor, btnOpenColor1, btnOpenColor2, btnOpenColor3, btnOpenColor4);
                            }
                        });
                        color2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                setColor("#FFDA5B", colorWordId, btnOpenColor, btnOpenColor1, btnOpenColor2, btnOpenColor3, btnOpenColor4);
                            }
                        });
                        color3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                setColor("#D89BFF", colorWordId, btnOpenColor, btnOpenColor1, btnOpenColor2, btnOpenColor3, btnOpenColor4);
                            }
                        });
                        color4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                setColor("#58D58F", colorWordId, btnOpenColor, btnOpenColor1, btnOpenColor2, btnOpenColor3, btnOpenColor4);
                            }
                        });
                        color5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutSetColor.setVisibility(View.GONE);
                                btnCloseColor.setVisibility(View.GONE);
                                setColor("", colorWordId, btnOpenColor, btnOpenColor1, btnOpenColor2, btnOpenColor3, btnOpenColor4);
                            }
                        });

                        LinearLayout layoutBenjie = findViewById(R.id.layout_resource);
                        RelativeLayout layoutNote = findViewById(R.id.layout_note);

                        // word_form is read for both branches because jyc and cgcz are taken from
                        // it further down. A response without it throws and skips the rest of the
                        // rebuild.
                        JSONObject wordFrom = data.getJSONObject("word_form");
                        // cs_id "0" shows the word-form block and hides the notes. Any other value
                        // shows the notes list built from "csinfo" instead.
                        if (params.get("cs_id").equals("0")) {
                            layoutNote.setVisibility(View.GONE);
                            layoutBenjie.setVisibility(View.VISIBLE);

                            String wordForm = data.getJSONObject("word_form").getString("word_form");
                            String form = data.getString("form");
                            String zform = data.getString("zform");

                            // An empty word_form string hides the whole block, even if form or
                            // zform have text.
                            if (wordForm.equals("")) {
                                layoutBenjie.setVisibility(View.GONE);
                            }

                            TextView tv1 = findViewById(R.id.tv1);
                            tv1.setText(wordForm);
                            TextView tv2 = findViewById(R.id.tv2);
                            // form may contain HTML markup, so it is rendered through
                            // Html.fromHtml rather than as plain text.
                            tv2.setText(Html.fromHtml(form));
                            if (form.equals("")) {
                                tv2.setVisibility(View.GONE);
                            }
                            TextView tv3 = findViewById(R.id.tv3);
                            tv3.setText(zform);
                            if (zform.equals("")) {
                                tv3.setVisibility(View.GONE);
                            }

                            LinearLayout layoutTranslate2 = findViewById(R.id.layout_translate_small);
                            // Cleared first because getData runs again on every navigation.
                            // Without it each load would append another copy of the rows.
                            layoutTranslate2.removeAllViews();
                            JSONArray cxs = wordFrom.getJSONArray("cxs");
                            for (int i = 0; i < cxs.length(); i++) {
                                JSONObject obj = cxs.getJSONObject(i);
                                String cx = obj.getString("cx");
                                String cy = obj.getString("cy");
                                // Each row joins the two fields with no separator. For example cx
                                // "n." and cy "apple" would show as "n.apple".
                                String s = (cx + cy);
                                TextView tv = new TextView(this);
                                tv.setText(s);
                                tv.setTextSize(14);
                                tv.setTextColor(Color.parseColor("#3E89FA"));
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                                tv.setLayoutParams(params2);
                                layoutTranslate2.addView(tv);
                            }

                        } else {
                            layoutNote.setVisibility(View.VISIBLE);
                            layoutBenjie.setVisibility(View.GONE);

                            List<JSONObject> listViewData = new ArrayList<>();
                            JSONArray csinfo = data.getJSONArray("csinfo");
                            // An empty notes array hides the notes section, but the adapter is
                            // still set with an empty list.
                            if (csinfo.length() == 0) {
                                layoutNote.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < csinfo.length(); i++) {
                                JSONObject obj = csinfo.getJSONObject(i);
                                listViewData.add(obj);
                            }
                            NoScrollListView listView = findViewById(R.id.list_view_note);
                            listView.setAdapter(new WordDetailNoteAdapter(this,R.layout.adapter_word_detail_note,listViewData));
                        }

                        // isNull covers both a missing key and a JSON null, so either case leaves
                        // an empty string and hides the section below.
                        String jyc = "";
                        if (!wordFrom.isNull("jyc")) {
                            jyc = wordFrom.getString("jyc");
                        }
                        String cgcz = "";
                        if (!wordFrom.isNull("cgcz")) {
                            cgcz = wordFrom.getString("cgcz");
                        }
                        String kong = "";
                        if (!data.isNull("kong")) {
                            kong = data.getString("kong");
                        }

                        TextView tvKong = findViewById(R.id.tv_kong);
                        tvKong.setText(kong);
                        if (TextUtils.isEmpty(kong)) {
                            tvKong.setVisibility(View.GONE);
                        } else {
                            tvKong.setVisibility(View.VISIBLE);
                        }

                        // The cgcz and jyc sections are shown or hidden on every load, so a
                        // section left visible by the previous word is hidden again when this word
                        // has no value.
                        if (TextUtils.isEmpty(cgcz)) {
                            findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
                        } else {
                            TextView tv = findViewById(R.id.tv_cgcz);
                            tv.setText(cgcz);
                            findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.isEmpty(jyc)) {
                            findViewById(R.id.layout_jyc).setVisibility(View.GONE);
                        } else {
                            TextView tv = findViewById(R.id.tv_jyc);
                            tv.setText(jyc);
                            findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
                        }
                        // Read before any word text is set. A response without "lj" throws here
                        // and leaves the header still showing the previous word.
                        JSONArray lj = data.getJSONArray("lj");

                        TextView tvWordText = findViewById(R.id.tv_word_text);
                        String word = data.getString("word");
                        tvWordText.setText(word);
                        TextView tvYinbiao = findViewById(R.id.tv_yinbiao);
                        String yinbiao = data.getString("yinbiao");
                        tvYinbiao.setText(yinbiao);

                        LinearLayout btnPlayVoice = findViewById(R.id.btn_play_voice);
                        // Plays the pronunciation automatically on every load. The button replays
                        // the same word, captured from this response.
                        playAudio(word);
                        btnPlayVoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playAudio(word);
                            }
                        });

                        // A phonetic string made of a single space counts as empty and is hidden,
                        // like a null or empty one.
                        if (TextUtils.isEmpty(yinbiao) || yinbiao.equals(" ")) {
                            tvYinbiao.setVisibility(View.GONE);
                        } else {
                            tvYinbiao.setVisibility(View.VISIBLE);
                        }

                        LinearLayout layoutInnerLj = findViewById(R.id.layout_ztlj_inner);
                        layoutInnerLj.removeAllViews();
                        // The example section is hidden when there are no examples, but it is made
                        // visible again on the next load when there are some.
                        if (lj.length() == 0) {
                            findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < lj.length(); i++) {
                            JSONObject obj = lj.getJSONObject(i);
                            String lj1 = obj.getString("lj");
                            String ljfy = obj.getString("ljfy");

                            TextView tv = new TextView(this);
                            // Examples are numbered from 1 and rendered as HTML. For i = 0 and lj
                            // "<b>run</b>" the row reads "1." followed by a bold "run".
                            tv.setText(Html.fromHtml((i + 1) + "." + lj1));
                            tv.setTextSize(14);
                            tv.setLineSpacing(0,1.5f);
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 17dp separates a sentence from its translation, and the 47dp below
                            // the translation separates it from the next example pair.
                            params2.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                            tv.setLayoutParams(params2);
                            tv.setTextSize(14);
                            tv.setTextColor(Color.parseColor("#272625"));
                            layoutInnerLj.addView(tv);

                            TextView tv1 = new TextView(this);
                            tv1.setText(ljfy);
                            tv1.setTextSize(14);
                            tv1.setTextColor(Color.parseColor("#8C9095"));
                            tv1.setLineSpacing(0,1.5f);
                            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params3.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 47));
                            tv1.setLayoutParams(params3);
                            layoutInnerLj.addView(tv1);
                        }
                        LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
                        layoutTranslate.removeAllViews();
                        // Full part-of-speech rows go into layout_translate in both modes, using
                        // the same cx + cy join as the word-form rows.
                        JSONArray cxDetails = data.getJSONArray("cx_details");
                        for (int i = 0; i < cxDetails.length(); i++) {
                            JSONObject obj = cxDetails.getJSONObject(i);
                            String cx = obj.getString("cx");
                            String cy = obj.getString("cy");
                            String s = (cx + cy);
                            TextView tv = new TextView(this);
                            tv.setText(s);
                            tv.setTextSize(14);
                            tv.setTextColor(Color.parseColor("#272625"));
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params2.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                            tv.setLayoutParams(params2);
                            layoutTranslate.addView(tv);

                        }
                    } catch (JSONException e) {
                        // Any missing key aborts the rebuild at that point, leaving views set by
                        // earlier steps updated and later ones showing the previous word.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches a missing "success" or "data" in the response, and anything else thrown
                // while rebinding.
                e.printStackTrace();
            }
        });
    }

    /**
     * Saves a colour for one word and, on success, updates the icons and tells other screens. It
     * broadcasts a RefreshWordColorEvent carrying the word id as an int and the colour string,
     * stores the colour in mColor, and shows the icon matching it. An empty colour shows the plain
     * icon. The icon views are passed in because they belong to one getData call.
     */
    private void setColor(String color,String wordId, ImageView btnOpenColor, View btnOpenColor1, View btnOpenColor2, View btnOpenColor3, View btnOpenColor4) {
        Map<String,String> params = new HashMap<>();
        // The key is "ids", but only the single word id is sent.
        params.put("ids",wordId);
        params.put("cs_id", this.params.get("cs_id"));
        params.put("color",color);
        params.put("wordfrom", this.params.get("wordfrom"));
        OkHttpRequestUtil.getInstance().formPost(WordDetail1Activity.this, "Reciteword2023/setwordColor", params, response -> {
            try {
                if (response.getInt("success")==1) {
                    RefreshWordColorEvent event = new RefreshWordColorEvent();
                    // Integer.valueOf throws for a non-numeric id. The catch below then skips the
                    // post, the mColor update and the icon change.
                    event.setArg1(Integer.valueOf(wordId));
                    event.setObject(color);
                    EventBus.getDefault().post(event);
                    // Updated so the close button restores this new colour rather than the one
                    // from the last load.
                    mColor = color;
                    btnOpenColor.setVisibility(View.GONE);
                    btnOpenColor1.setVisibility(View.GONE);
                    btnOpenColor2.setVisibility(View.GONE);
                    btnOpenColor3.setVisibility(View.GONE);
                    btnOpenColor4.setVisibility(View.GONE);
                    if (color.equals("#FF3D53")) {
                        btnOpenColor1.setVisibility(View.VISIBLE);
                    } else if (color.equals("#FFDA5B")) {
                        btnOpenColor2.setVisibility(View.VISIBLE);
                    } else if (color.equals("#D89BFF")) {
                        btnOpenColor3.setVisibility(View.VISIBLE);
                    } else if (color.equals("#58D58F")) {
                        btnOpenColor4.setVisibility(View.VISIBLE);
                    } else {
                        btnOpenColor.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshWordColorEvent event) {

    }

    /**
     * Does nothing once onDestroy has run. Otherwise it stops and releases the current player,
     * creates a new one for url, prepares it asynchronously and starts it when prepared. Each call
     * therefore cuts off any sound still playing.
     */
    private void playMedia(String url) {
        if (mPlayerReleased) {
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
                    // Starts the field's player rather than mp. If another playMedia call replaced
                    // the field first, this starts the newer player.
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the audio source from the word's shape. A word containing a space or a hyphen is
     * looked up as "<word>.mp3" in the app's external Documents directory. If that file is absent,
     * the sound endpoint is asked for a URL, which is downloaded and played from the returned
     * path. Any other word is streamed directly from a remote voice URL.
     */
    public void playAudio(String word) {
        if (word.contains(" ") || word.contains("-")) {
            String s = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)+ File.separator+word+".mp3";
            File file = new File(s);
            if (file.exists()) {
                playMedia(s);
            } else {
                Map<String,String> params = new HashMap<>();
                params.put("plat","android");
                params.put("word",word);
                OkHttpRequestUtil.getInstance().formPost(WordDetail1Activity.this, "Youdao2/sound", params, response -> {
                    try {
                        if (response.getInt("success")==1) {
                            String url = response.getJSONObject("data").getString("url");
                            // The download callback reports the local file in its "path" field,
                            // and playback uses that path.
                            OkHttpRequestUtil.getInstance().download(WordDetail1Activity.this, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject obj) {
                                    LogUtil.log(obj.toString());
                                    try {
                                        String url = obj.getString("path");
                                        playMedia(url);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // On failure the server's "msg" text is shown as a toast, and nothing
                            // plays.
                            ToastUtil.toast(WordDetail1Activity.this, response.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } else {
            // A single word is appended to the voice URL as it is and streamed without caching.
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
        }
    }
}
