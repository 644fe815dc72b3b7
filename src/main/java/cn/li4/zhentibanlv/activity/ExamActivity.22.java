package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {

    private LinearLayout mLayoutPointWord;
    private LinearLayout mLayoutPointSentence;
    private ScrollView mLayoutWordDetail;
    private ScrollView mLayoutSentenceDetail;
    private ScrollView mLayoutSubjectAnalysis;
    private ScrollView mLayoutSubjectNewTypeRight1;
    private ScrollView mLayoutSubjectNewTypeRight5;
    private ScrollView mLayoutSubjectNewTypeRight6;
    private ScrollView mLayoutSubjectTranslate;
    private ScrollView mLayoutSubjectTranslateSingle;
    private ScrollView mLayoutSubject461;
    private ScrollView mLayoutSubjectC2e;
    private ScrollView mLayoutSubjectWriting;

    private ScrollView mLayoutChapterAnalysis;

    private String mPid = "";

    private String mEnglishType = "【英语一】";
    private String mYear = "";

    private int mChapterMode = 1;
    private int mChapterType = 1;

    private List<TextSelectView> mSelectViews = new ArrayList<>();

    private String mTimeStr = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // A zero time is never stored, so a value saved earlier under the same key is kept.
            // The time is saved only while a timer exists.
            if (mTimeStr != null && !mTimeStr.equals("00:00:00")) {
                StorageUtil.put(this, "time_" + mPid, mTimeStr);
            }
        }

    }

    @Override
    public void onBackPressed() {

        // 退出页面保存草稿
        if (mChapterMode == 2) {
            // An empty list is stored as an empty string rather than as the list's toString()
            // form.
            if (listAll3.size() == 0) {
                StorageUtil.put(this, "draw_boar_" + mPid, "");
            } else {
                StorageUtil.put(this, "draw_boar_" + mPid, listAll3.toString());
            }
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(this, "draw_boar_1_" + mPid, "");
            } else {
                StorageUtil.put(this, "draw_boar_1_" + mPid, listAll3.toString());
            }
        }

        // Chapter types 3 and 8 upload the typed text first. The page finishes only inside the
        // request callback, so if no callback comes, it stays open.
        if (mChapterType == 3) {
            String content = ((EditText)findViewById(R.id.et_writing)).getText().toString();
            Map<String,String> map = new HashMap<>();
            map.put("pz_id", mPid);
            map.put("content", content);
            OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
                finish();
            });
        } else if (mChapterType == 8) {
            // Type 8 reads a different input field from type 3 but posts to the same note
            // endpoint.
            String content = ((EditText)findViewById(R.id.et_c_2_e)).getText().toString();
            Map<String,String> map = new HashMap<>();
            map.put("pz_id", mPid);
            map.put("content", content);
            OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
                finish();
            });
        } else {
            // All other chapter types close right away without uploading anything.
            finish();
        }

    }

    private List<Handwritings> listAll3 = new ArrayList<>();
    LinearLayout layout1 = null;


    // 单词详情
    public void wordDetail(Map<String,String> map, String name) {
        // The auto-collect setting is added to the request map before it is sent.
        CommentAppUtil.autoCollect(map, this);
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Words/findWordWarehouse", map, (JSONObject object) -> {
            try {
                if (object.getInt("success") == 1) {
                    setWordDetailViewData(object.getJSONObject("data"), name);
                    // An auto_collect value of 2 means the word was collected as a side effect, so
                    // the exam data is reloaded to show it.
                    if (object.getJSONObject("data").getInt("auto_collect") == 2) {
                        getData();
                    }
                } else {
                    ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // The extra example sentences are requested at the same time as the word lookup, without
        // waiting for it. The two responses can arrive in either order.
        getLj(map.get("word"));
    }

    // 显示右边的数据
    private void setWordDetailViewData(JSONObject data, String name) {
        // Hides every right-side panel and resets sentence highlights before one panel is shown
        // again.
        closeAllRightLayout();

        // The name is remembered as the last shown panel and must not be null. Only these two
        // names show the word detail panel; any other name leaves every right panel hidden.
        mLastShowLayoutName = name;
        if (mLastShowLayoutName.equals("mLayoutReadModeRight")) {
            mLayoutWordDetail.setVisibility(View.VISIBLE);
        } else if (mLastShowLayoutName.equals("mLayoutPointWord")) {
            mLayoutWordDetail.setVisibility(View.VISIBLE);
        }

        try {
            JSONObject wordObject = data.getJSONObject("word");
            JSONObject wordName = wordObject.getJSONObject("word");
            final int id = wordName.getInt("id");
            String kong = wordName.getString("kong");
            JSONArray arrayLj = wordObject.getJSONArray("lj");
            final String jyc = wordName.getString("jyc");
            final String cgcz = wordName.getString("cgcz");
            String yb = wordName.getString("yinbiao");
            int collect = data.getInt("collect");
            TextView tvWord = findViewById(R.id.tv_word_text);
            final String word = wordName.getString("word");
            tvWord.setText(word);
            ((TextView)findViewById(R.id.tv_yinbiao)).setText(yb);

            TextView tvKong = findViewById(R.id.tv_kong);
            tvKong.setText(kong);
            if (TextUtils.isEmpty(kong)) {
                tvKong.setVisibility(View.GONE);
            } else {
                tvKong.setVisibility(View.VISIBLE);
            }
            LinearLayout btn = findViewById(R.id.btn_play_voice);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(word);
                }
            });
            // A phonetic string that is empty or a single space hides the voice button. Nothing in
            // this method sets the button visible again.
            if (TextUtils.isEmpty(yb) || yb.equals(" ")) {
                btn.setVisibility(View.GONE);
            }

            LinearLayout layoutInner = findViewById(R.id.layout_ztlj_inner_other);
            // Cleared first because this panel is reused for every word; otherwise sentences from
            // the previous word would stay.
            layoutInner.removeAllViews();

            if (arrayLj.length() == 0) {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < arrayLj.length(); i++) {
                JSONObject objectLj = arrayLj.getJSONObject(i);
                String lj = objectLj.getString("lj");
                String ljfy = objectLj.getString("ljfy");

                TextView tvLj = new TextView(this);
                // Numbering starts at 1, and the sentence is parsed as HTML so markup in it is
                // rendered.
                tvLj.setText(Html.fromHtml((i + 1) + "." + lj));
                tvLj.setTextSize(14);
                tvLj.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params_tv_lj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_lj.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                tvLj.setLayoutParams(params_tv_lj);
                tvLj.setTextSize(14);
                tvLj.setTextColor(Color.parseColor("#272625"));
                layoutInner.addView(tvLj);

                TextView tvLjfy = new TextView(this);
                tvLjfy.setText(ljfy);
                tvLjfy.setTextSize(14);
                tvLjfy.setTextColor(Color.parseColor("#8C9095"));
                tvLjfy.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params_tv_ljfy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_ljfy.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 47));
                tvLjfy.setLayoutParams(params_tv_ljfy);
                layoutInner.addView(tvLjfy);
            }

            LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
            layoutTranslate.removeAllViews();

            JSONArray arrayCx = wordObject.getJSONArray("cx");

            String cxcyStr = "";
            for (int i = 0; i < arrayCx.length(); i++) {
                JSONObject objectCx = arrayCx.getJSONObject(i);
                String cx = objectCx.getString("cx");
                String cy = objectCx.getString("cy");
                // Builds one string of all senses, each followed by a space, for the error report.
                // For example, senses ("n.", "book") and ("v.", "reserve") give "n.book v.reserve
                // ".
                cxcyStr += cx + cy + " ";

                TextView tvCx = new TextView(this);
                tvCx.setText(cx + cy);
                tvCx.setTextSize(14);
                tvCx.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams params_tv_cx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_cx.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                tvCx.setLayoutParams(params_tv_cx);
                layoutTranslate.addView(tvCx);
            }

            if (TextUtils.isEmpty(cgcz)) {
                findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.tv_cgcz)).setText(cgcz);
                findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(jyc)) {
                findViewById(R.id.layout_jyc).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.tv_jyc)).setText(jyc);
                findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
            }

            ImageView imgCollect = findViewById(R.id.img_collect_word);
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = new HashMap<>();
                    map.put("word_id", String.valueOf(id));
                    map.put("pz_id", "0");
                    map.put("xtm_id", "0");
                    // The server answers with the new state (2 means collected). The icon follows
                    // the response, not the tap.
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Myshengciben/add", map, (JSONObject object) -> {
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                int collect = data.getInt("collect");
                                if (collect == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Only the first point word with the same id is updated. The loop
                                // stops after that match.
                                for (int i = 0; i < mListPointWord.size(); i++ ) {
                                    if (id == mListPointWord.get(i).getInt("id")) {
                                        mListPointWord.get(i).put("collect", collect);
                                        pointWordAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // The exam data is reloaded after every successful collect change.
                                getData();
                            } else {
                                ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            });

            // 是否收藏此单词，1不收藏2已收藏
            if (collect == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }

            final String cxcyStrF = cxcyStr;
            findViewById(R.id.btn_report_err_word).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportErrDialog dialog = new ReportErrDialog(ExamActivity.this);
                    Map<String,String> map = new HashMap<>();
                    map.put("wordid", String.valueOf(id));
                    map.put("word", word);
                    map.put("reporttype", "1");
                    // The report text is the word, a space, and then all senses.
                    map.put("userecontent", word + " " + cxcyStrF);
                    dialog.setData(map);
                    dialog.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取增添例句
    private void getLj(String word) {
        Map<String,String> map = new HashMap<>();
        map.put("type", "ci");
        map.put("txt", word);
        // Search type "ci" looks up sentences for a single word.
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "search2/list_ju", map, (JSONObject object) -> {
            try {
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray arrayData = data.getJSONArray("data");
                    LinearLayout layout = findViewById(R.id.layout_ztlj_inner);
                    // Visibility follows the full result count, even though at most three
                    // sentences are added below.
                    if (arrayData.length() == 0) {
                        findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                    }
                    layout.removeAllViews();
                    for (int i = 0; i < arrayData.length(); i++) {
                        // At most three sentences are shown, whatever the server returns.
                        if (i >= 3) {
                            break;
                        }
                        JSONObject obj = arrayData.getJSONObject(i);
                        String econtStr = obj.getString("econt");
                        String zcontStr = obj.getString("zcont");
                        String title = obj.getString("title");

                        TextView tvEcont = new TextView(this);
                        // Bold tags become blue spans. Only the tag openings are replaced, so the
                        // original '>' characters stay. For example, "<b>go</b>" becomes "<span
                        // style=\"color:#3E89FA\";>go</span>".
                        String econt = econtStr.replace("<b", "<span style=\"color:#3E89FA\";").replace("</b","</span");
                        LogUtil.log(econt);
                        tvEcont.setText(Html.fromHtml((i + 1) + "." + econt));
                        tvEcont.setTextSize(14);
                        tvEcont.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params_tv_lj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_tv_lj.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                        tvEcont.setLayoutParams(params_tv_lj);
                        tvEcont.setTextColor(Color.parseColor("#272625"));
                        tvEcont.setTextSize(14);
                        layout.addView(tvEcont);

                        TextView tvZcont = new TextView(this);
                        tvZcont.setText(zcontStr);
                        tvZcont.setTextSize(14);
                        tvZcont.setTextColor(Color.parseColor("#8C9095"));
                        tvZcont.setLineSpacing(0, 1.5f);
                        layout.addView(tvZcont);

                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(title);
                        tvTitle.setTextSize(14);
                        tvTitle.setTextColor(Color.parseColor("#3E89FA"));
                        tvTitle.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params_tv_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_tv_title.setMargins(0, DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30));
                        tvTitle.setLayoutParams(params_tv_title);
                        layout.addView(tvTitle);
                    }
                } else {
                    ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    private MediaPlayer mMediaPlayer = new MediaPlayer();
    public void playAudio(String word) {
        // Stops any playing word before a new player takes its place.
        mMediaPlayer.stop();
        try {
            mMediaPlayer = new MediaPlayer();
            // The word is appended to the request URL as given.
            mMediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
            // Preparation is asynchronous. Playback starts only in the prepared callback below.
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

    private LinearLayout mLayoutReadModeRight;
    private String mLastShowLayoutName;
    private PointWordAdapter pointWordAdapter;
    private List<JSONObject> mListPointWord = new ArrayList<>();

    private void closeAllRightLayout() {
        mLayoutReadModeRight.setVisibility(View.GONE);
        mLayoutWordDetail.setVisibility(View.GONE);
        mLayoutPointWord.setVisibility(View.GONE);
        mLayoutPointSentence.setVisibility(View.GONE);
        mLayoutSentenceDetail.setVisibility(View.GONE);
        mLayoutSubjectAnalysis.setVisibility(View.GONE);
        mLayoutChapterAnalysis.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);

        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        // 复位选择的句子
        for (TextSelectView view : mSelectViews) {
            // Passing -1 for all four positions clears the highlighted sentence in every text
            // view.
            view.setSubjectSentencePosition(-1, -1, -1, -1);
        }
    }

    private void initSubjectList() {
    }

    private Timer mTimer;

    /**
     * Maps 10 to "T" and 11–14 to "A"–"D". Any other number gives an empty string.
     */
    private String num2Char(int num) {
        if (num == 10) {
            return "T";
        } else if (num == 11) {
            return "A";
        } else if (num == 12) {
            return "B";
        } else if (num == 13) {
            return "C";
        } else if (num == 14) {
            return "D";
        }
        return "";
    }

    /**
     * Maps 0–14 to "A"–"O" in order. Anything outside that range gives an empty string.
     */
    private String num2CharNewType(int num) {
        if (num == 0) {
            return "A";
        } else if (num == 1) {
            return "B";
        } else if (num == 2) {
            return "C";
        } else if (num == 3) {
            return "D";
        } else if (num == 4) {
            return "E";
        } else if (num == 5) {
            return "F";
        } else if (num == 6) {
            return "G";
        } else if (num == 7) {
            return "H";
        } else if (num == 8) {
            return "I";
        } else if (num == 9) {
            return "J";
        } else if (num == 10) {
            return "K";
        } else if (num == 11) {
            return "L";
        } else if (num == 12) {
            return "M";
        } else if (num == 13) {
            return "N";
        } else if (num == 14) {
            return "O";
        }
        return "";
    }

    /**
     * The answer is saved before sharing. The share page opens only after the save request calls
     * back.
     */
    private void onShareC2e() {
        String content = ((EditText)findViewById(R.id.et_c_2_e)).getText().toString();
        Map<String,String> map = new HashMap<>();
        map.put("pz_id", mPid);
        map.put("content", content);
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
            Intent intent = new Intent(this, ExamShareC2eActivity.class);
            intent.putExtra("pid", mPid);
            intent.putExtra("enType", mEnglishType);
            intent.putExtra("year", mYear);
            // If no time has been recorded, "00:00:00" is sent.
            intent.putExtra("time", mTimeStr == null ? "00:00:00" : mTimeStr);
            startActivity(intent);
        });
    }

    /**
     * Runs on the main thread because getData may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExamData(RefreshExamDataEvent event) {
        getData();
    }
}
