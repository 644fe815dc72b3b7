/*
 * Shows a bottom-anchored lookup panel for one word and plays its pronunciation, while the screen
 * behind stays visible, undimmed and touchable. The caller sets the word and a dismiss listener
 * before show. onCreate then styles the window, starts the lookup in initView and wires the
 * buttons in initEvent. initView asks Words/findWordWarehouse first and fills the panel through
 * setViewData; on failure it falls back to Youdao/fanyi and onYoudao. playAudio and playMedia
 * share the mMediaPlayer field, which onStop releases.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.WordDetailActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordWriteDialog extends Dialog {

    private OnDismissListener onDismissListener;

    /**
     * playMedia replaces this instance on every call, so the field holds the current player, if
     * any, which onStop stops and releases.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Read during onCreate by initView and, when auto play is on, by initEvent, so setWord must
     * run before show; playAudio calls contains on it, so it must not be null.
     */
    private String word;
    /**
     * Every request casts this to Activity, so the dialog has to be created with an Activity
     * context.
     */
    private Context mContext;


    public interface OnDismissListener {
        void onDismiss();
    }

    public WordWriteDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Each call stops and releases the current player before creating a new one, so only one clip
     * plays at a time. Playback starts later, from the prepared callback. An IOException from
     * setDataSource is only printed, and the new unprepared player stays in the field.
     */
    private void playMedia(String path) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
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
     * Chooses a source by the shape of the word. With no space and no hyphen, e.g. "book", it
     * streams the Youdao dictvoice URL directly. A phrase such as "look up" or "well-known" plays
     * from "look up.mp3" (or "well-known.mp3") in the app's external documents directory when that
     * file exists; otherwise it is fetched through the server.
     */
    public void playAudio(String word) {
        if (!word.contains(" ") && !word.contains("-")) {
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
        } else {
            String filePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(filePath);
            if (file.exists()) {
                playMedia(filePath);
            } else {
                // Two-step fetch: Youdao2/sound returns data.url, which download then fetches; its
                // callback must carry a path that playMedia can open. A success value other than 1
                // shows the server's msg as a toast.
                Map<String, String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", word);
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao2/sound", params, json -> {
                    try {
                        if (json.getInt("success") == 1) {
                            JSONObject data = json.getJSONObject("data");
                            String url = data.getString("url");
                            OkHttpRequestUtil.getInstance().download((Activity) mContext, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject json) {
                                    LogUtil.log(json.toString());
                                    try {

                                        String path = json.getString("path");

                                        playMedia(path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            ToastUtil.toast(mContext, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The transparent background and zero dim leave the activity behind fully visible around
        // the panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);

        setContentView(R.layout.dialog_word_phone);

        // These run after setContentView, so every findViewById inside them finds the inflated
        // views.
        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * Pins the window to the bottom edge at full screen width, with its height set by its content.
     */
    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                attributes.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
            }
        }
    }

    private void initEvent() {
        // Collect and detail stay hidden until setViewData shows them for a word found in the
        // warehouse; the Youdao fallback never shows them.
        findViewById(R.id.img_collect).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);

        // CommentAppUtil.autoPlay decides whether the pronunciation plays as soon as the panel
        // opens.
        if (CommentAppUtil.autoPlay(mContext)) {
            playAudio(word);
        }
        // onYoudao makes btn_voice_s visible and setViewData makes btn_voice visible, depending on
        // which lookup succeeded; both buttons play the same word.
        findViewById(R.id.btn_voice_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playAudio(word);
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playAudio(word);
            }
        });
        // Swallow clicks on the content so they don't reach the root layout
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A tap on the backdrop outside real_layout closes the panel. onDismissListener is called
        // without a null check, so it must be set before show.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onDismissListener.onDismiss();
                dismiss();
            }
        });
    }

    /**
     * Hides the warehouse-only controls, then requests the word. real_layout is made visible only
     * when one of the two lookups succeeds, and exceptions in either callback are just printed.
     */
    private void initView() {
        findViewById(R.id.tags_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_report_err).setVisibility(View.GONE);
        findViewById(R.id.btn_detail).setVisibility(View.GONE);
        findViewById(R.id.btn_voice).setVisibility(View.GONE);
        // The same map feeds CommentAppUtil.autoCollect and the warehouse request, with library
        // fixed to big and ckdyv equal to the word.
        Map<String, String> param = new HashMap<>();
        param.put("word", word);
        param.put("library", "big");
        param.put("ckdyv", word);
        CommentAppUtil.autoCollect(param, mContext);

        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", param, json -> {
            try {
                if (json.getInt("success") == 1) {
                    setViewData(json, false);
                    findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
                } else {
                    // Any success value other than 1 falls back to an en to zh-CHS Youdao
                    // translation of the raw word; a failed fallback leaves the panel as it was.
                    Map<String, String> params = new HashMap<>();
                    params.put("ydfrom", "en");
                    params.put("ydto", "zh-CHS");
                    params.put("word", word);
                    params.put("source", "android");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao/fanyi", params, json2 -> {
                        try {
                            if (json2.getInt("success") == 1) {
                                onYoudao(json2, word);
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
     * Fills the panel from a warehouse hit, reading data.collect, data.word.word (id, word,
     * yinbiao) and data.word.cx. A missing key throws JSONException to initView's catch, so
     * real_layout is not made visible.
     */
    private void setViewData(JSONObject json, boolean shengcib) throws JSONException {
        findViewById(R.id.btn_report_err).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_detail).setVisibility(View.VISIBLE);

        ImageView img_collect = findViewById(R.id.img_collect);
        img_collect.setVisibility(View.VISIBLE);

        JSONObject data = json.getJSONObject("data");
        // collect 1 shows icon_collect and any other value shows icon_collect_active. The toggle
        // response below maps collect 2 to icon_collect_active and anything else to icon_collect.
        if (data.getInt("collect") == 1) {
            img_collect.setImageResource(R.drawable.icon_collect);
        } else {
            img_collect.setImageResource(R.drawable.icon_collect_active);
        }
        JSONObject jsonwordObj = data.getJSONObject("word");
        // 单词基础数据
        JSONObject wordbase = jsonwordObj.getJSONObject("word");
        int wordid = wordbase.getInt("id");

        TextView word = findViewById(R.id.tv_word);
        String wordStr = wordbase.getString("word");
        word.setText(wordStr);
        // 音标
        TextView yinbiao = findViewById(R.id.tv_yinbiao);
        String yinbiaoStr = wordbase.getString("yinbiao");

        findViewById(R.id.btn_voice_s).setVisibility(View.GONE);

        // A blank or single-space yinbiao shows 发音 as the label instead; btn_voice is visible
        // either way.
        if (TextUtils.isEmpty(yinbiaoStr) || yinbiaoStr.equals(" ")) {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            yinbiao.setText("发音");
        } else {
            findViewById(R.id.btn_voice).setVisibility(View.VISIBLE);
            yinbiao.setText(yinbiaoStr);
        }
        // 中译
        LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
        layoutTranslate.removeAllViews();

        // Adds one line per part of speech and builds cxcy for the error report. For example,
        // entries {n., 书} and {v., 预订} give the rows "n.书" and "v.预订" and make cxcy "n.书 v.预订 ",
        // with a trailing space.
        JSONArray jsonArray = jsonwordObj.getJSONArray("cx");
        String cxcy = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String cx = obj.getString("cx");
            String cy = obj.getString("cy");
            cxcy += cx + cy + " ";
            TextView textView = new TextView(mContext);

            textView.setText(cx+cy);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#272625"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
            textView.setLayoutParams(params);
            layoutTranslate.addView(textView);
        }
        // 纠错
        String finalCxcy = cxcy;
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This panel closes before the report dialog opens. The report text is the word, a
                // space, then cxcy, e.g. "book n.书 v.预订 ".
                dismiss();
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("wordid", String.valueOf(wordid));
                params.put("word", wordStr);
                params.put("reporttype", "1");
                params.put("userecontent", wordStr + " " + finalCxcy);
                dialog.setData(params);
                dialog.show();
            }
        });

        findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns silently unless CommentAppUtil.isVip is true; the collect icon below
                // uses the same gate.
                if (!CommentAppUtil.isVip(mContext)) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("word", wordStr);
                params.put("library", "big");
                params.put("ckdyv", wordStr);
                params.put("auto", "0");

                Intent intent = new Intent(mContext, WordDetailActivity.class);
                // A HashMap is Serializable, so the cast passes the whole map as one extra; auto 0
                // is added to the keys that initView sent.
                intent.putExtra("param", (Serializable) params);
                mContext.startActivity(intent);
                dismiss();
            }
        });

        img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CommentAppUtil.isVip(mContext)) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("word_id", String.valueOf(wordid));
                // Toggles the word in Myshengciben by word_id and updates the icon from the
                // returned collect value; failures toast the server's msg.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", params, json -> {
                    try {
                        if (json.getInt("success") == 1) {
                            if (json.getJSONObject("data").getInt("collect") == 2) {
                                img_collect.setImageResource(R.drawable.icon_collect_active);
                            } else {
                                img_collect.setImageResource(R.drawable.icon_collect);
                            }
                        } else {
                            ToastUtil.toast(mContext, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Fills the panel from a Youdao result: it shows the queried word itself and the single
     * translation string. It also reveals btn_voice_s, while btn_voice stays hidden from initView.
     */
    private void onYoudao(JSONObject json, String word) throws JSONException {
        findViewById(R.id.btn_voice_s).setVisibility(View.VISIBLE);
        TextView wordview = findViewById(R.id.tv_word);
        wordview.setText(word);
        // data is read as text and parsed again as a JSON object before translation is taken from
        // it.
        JSONObject data = new JSONObject(json.getString("data"));
        // 中译
        LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
        layoutTranslate.removeAllViews();
        TextView textView = new TextView(mContext);
        textView.setText(data.getString("translation"));
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#272625"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 10));
        textView.setLayoutParams(params);
        layoutTranslate.addView(textView);
    }

    /**
     * Releases the player and nulls the field, so a later playMedia skips the stop and release
     * step and creates a fresh player.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
