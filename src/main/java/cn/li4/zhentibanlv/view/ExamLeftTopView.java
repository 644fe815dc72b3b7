/*
 * Fills the upper-left panel of the exam screen for one paper: the title line, two counts, the
 * source, a cover image, a collect toggle, a rating dialog, tag chips, a highlighted-word tip and
 * a translate toggle. After construction, initData must be called with the ExamPadActivity. It
 * copies the paper JSON and chapter settings into fields, then runs each init step, and those
 * steps read the fields. Collecting, rating, word lookup and score refresh go through form posts
 * whose callbacks update views later; the context is cast to Activity for those calls. A missing
 * required JSON key during initData stops the remaining steps and is rethrown unchecked.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.FeedbackImgActivity;
import cn.li4.zhentibanlv.activity.TagActivity;
import cn.li4.zhentibanlv.dialog.PointWordDialog;
import cn.li4.zhentibanlv.dialog.ScoreDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamLeftTopView extends LinearLayout {
    private Context context;
    /**
     * The paper JSON taken from the activity in initData; a score refresh passes fresh data to
     * setScore but leaves this field as it was.
     */
    private JSONObject data;
    private String englishType;
    private String year;
    private String pid;
    private int chapterMode;
    private int chapterType;
    private ExamLeftTopView.BtnListener btnListener;
    private ExamPadActivity examPadActivity;
    /**
     * Kept as a field so the rating dialog reads the newest average at tap time; it keeps its
     * previous value when a response has no "avg".
     */
    float avgScore = 0f;
    /**
     * Number of content words whose word_type is the integer 1, reset before each count and shown
     * in the tip text.
     */
    int mPointWordNum = 0;

    public interface BtnListener {
        void translate();
    }

    public void setBtnListener(ExamLeftTopView.BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public ExamLeftTopView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public ExamLeftTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_exam_pad_left_top, this, true);
    }

    /**
     * The fields must be assigned first because every step below reads them instead of the
     * activity. A missing key such as title, juzinum, cinum, source, banner or collect throws
     * JSONException. That skips the remaining steps, including translate setup, and is rethrown as
     * RuntimeException.
     */
    public void initData(ExamPadActivity argActivity) {
        try {
            examPadActivity = argActivity;
            data = argActivity.getData();
            englishType = argActivity.getEnglishType();
            year = argActivity.getYear();
            pid = argActivity.getPid();
            chapterMode = argActivity.getChapterMode();
            chapterType = argActivity.getChapterType();

            // 标题
            initPzTitle();
            // 图
            initPzDetailImg();
            // 收藏
            initPzCollect();
            // score
            setScore(data);
            initTagsLeft();
            // 点词
            getPointWord();
            initTips();

            //translate
            initTranslate();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The icon mirrors the activity's translate flag: the en icon while translation is on, the ch
     * icon while it is off.
     */
    private void initTranslate() {
        findViewById(R.id.icon_translate).setOnClickListener(view -> {
            clickTranslate();
        });
        ImageView translate = findViewById(R.id.icon_translate);
        if (examPadActivity.isIsTranslate()) {
            translate.setImageResource(R.drawable.icon_en);
        } else {
            translate.setImageResource(R.drawable.icon_ch);
        }
    }

    /**
     * Flips the flag held by the activity, so other views reading it see the change. It then
     * updates this icon and the content view's translation rows, refreshes both option groups, and
     * notifies the listener last so the host sees the already-updated state.
     */
    private void clickTranslate() {
        ImageView translate = findViewById(R.id.icon_translate);
        if (examPadActivity.isIsTranslate()) {
            examPadActivity.setIsTranslate(false);
            translate.setImageResource(R.drawable.icon_ch);
            examPadActivity.examLeftView.examLeftContentView.setTranslateVisibility(false);
        } else {
            examPadActivity.setIsTranslate(true);
            translate.setImageResource(R.drawable.icon_en);
            examPadActivity.examLeftView.examLeftContentView.setTranslateVisibility(true);
        }
        examPadActivity.examLeftView.switchOptionsFyNt1();
        examPadActivity.examLeftView.switchOptionsFyNt2();

        btnListener.translate();
    }

    /**
     * Re-reads chapterMode from the activity but keeps the chapterType stored by initData. Types 3
     * and 8 hide tags, tips, counts and source, and show translate only outside mode 1. Other
     * types always show tags, counts and source. In mode 1 they show translate plus tv_tips if
     * highlighting is enabled; in other modes they hide translate and show tv_tips1 without
     * checking the highlight setting, unlike initTips.
     */
    public void setViewsVisible() {
        chapterMode = examPadActivity.getChapterMode();

        if (chapterType == 3 || chapterType == 8) {
            findViewById(R.id.layout_tag_outter).setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.layout_nums).setVisibility(View.GONE);
            findViewById(R.id.tv_source).setVisibility(View.GONE);

            if (chapterMode == 1) {
                findViewById(R.id.icon_translate).setVisibility(View.GONE);
            } else {
                findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);
            }
        } else {
            // mode
            if (chapterMode == 1) {
                findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);
                if (CommentAppUtil.isPointWordLight(context)) {
                    findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_tips1).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_tips).setVisibility(View.GONE);
                    findViewById(R.id.tv_tips1).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.icon_translate).setVisibility(View.GONE);
                findViewById(R.id.tv_tips).setVisibility(View.GONE);
                findViewById(R.id.tv_tips1).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.layout_tag_outter).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_nums).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_source).setVisibility(View.VISIBLE);
        }
    }

    // 标题
    private void initPzTitle() throws JSONException {
        String title = data.getString("title");
        TextView tvTitle = findViewById(R.id.tv_exam_title);
        // For example, englishType "A", year "2020" and title "T" give "A 2020年 T".
        tvTitle.setText(englishType + " " + year + "年 " + title);

        int juzinum = data.getInt("juzinum");
        int cinum = data.getInt("cinum");
        TextView tvSwNum = findViewById(R.id.tv_sw_num);
        tvSwNum.setText(String.valueOf(juzinum));
        TextView tvSwNum1 = findViewById(R.id.tv_sw_num1);
        tvSwNum1.setText(String.valueOf(cinum));

        TextView tvSource = findViewById(R.id.tv_source);
        tvSource.setText("来源：" + data.getString("source"));

    }

    private void initPzDetailImg() throws JSONException {
        // Only the first banner entry is used; an empty array throws here and ends initData.
        JSONArray banner = data.getJSONArray("banner");
        final String imgUrl = banner.getJSONObject(0).getString("imgurl");
        ImageView img = findViewById(R.id.img_exam);
        ImageUtil.loadImage(context, imgUrl, img, 20);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                context.startActivity(intent);
            }
        });
    }

    private void initPzCollect() throws JSONException {
        int collect = data.getInt("collect");
        final ImageView imgCollect = findViewById(R.id.icon_collect_exam);
        // A collect value of 2 means collected and shows the active icon; any other value shows
        // the plain icon.
        if (collect == 2) {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect);
        }
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("id", pid);
                params.put("types", "3");
                // Every tap posts the pid with types "3". The icon is then set from the state the
                // server returns rather than flipped locally, so it always matches the server's
                // answer. A failure shows the server's message.
                OkHttpRequestUtil.getInstance().formPost((Activity) context, "Collect2023/addcollect", params, new OkHttpRequestUtil.DataListener() {
                    @Override
                    public void response(JSONObject s) {
                        try {
                            if (s.getInt("success") == 1) {
                                int state = s.getJSONObject("data").getInt("state");
                                if (state == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(context, s.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void setScore(final JSONObject data) throws JSONException {
        LinearLayout layoutScore = findViewById(R.id.btn_set_score);
        // The double is turned into a float through its string form, so an "avg" of 4.5 becomes
        // "4.5" and then 4.5f.
        if (data.has("avg"))
            avgScore = Float.valueOf(String.valueOf(data.getDouble("avg")));
        layoutScore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final ScoreDialog scoreDialog = new ScoreDialog(context);
                // Stays null when "dafen" is absent or JSON null, and is then handed to the dialog
                // as -1.
                Integer userScore = null;
                if (!data.isNull("dafen")) {
                    try {
                        userScore = data.getInt("dafen");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //获得外层数据data
                scoreDialog.setScore(avgScore, userScore != null ? userScore : -1);
                scoreDialog.setConfirmOnclickListener(new ScoreDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(int score) {
                        Map<String, String> params = new HashMap<>();
                        params.put("id", pid);
                        params.put("num", String.valueOf(score));
                        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Datas/dafen", params, new OkHttpRequestUtil.DataListener() {
                            @Override
                            public void response(JSONObject s) {
                                try {
                                    if (s.getInt("success") == 1) {
                                        // After a successful rating, the paper is fetched again so
                                        // setScore can rebind this listener with new dafen and avg
                                        // values. The dialog closes only on success, so a failure
                                        // leaves it open under the server's message.
                                        getPzData(pid);
                                        scoreDialog.dismiss();
                                    } else {
                                        ToastUtil.toast(context, s.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                scoreDialog.show();
            }
        });
    }

    /**
     * Refreshes only the score state from the fresh paper data; other views keep what initData
     * set, and a non-success response is ignored.
     */
    public void getPzData(String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", pid);
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Datas2/backtm_new", params, new OkHttpRequestUtil.DataListener() {
            @Override
            public void response(JSONObject s) {
                try {
                    if (s.getInt("success") == 1) {
                        JSONObject data = s.getJSONObject("data");

                        // score
                        setScore(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The activity-wide flag makes this run once per activity even if initData is called again.
     * Both requests below, the word dialog and the tip count, sit behind the same guard.
     */
    private void getPointWord() {
        if (examPadActivity.isShowPointWordDialog) {
            return;
        }
        examPadActivity.isShowPointWordDialog = true;

        // The marker is stored per pid and read before the request; the dialog is skipped when it
        // equals "true".
        String hadShow = StorageUtil.get(context, "point_word_dialog_" + pid);

        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("wordtype", "1");
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Words2/getPzZncWord", params, new OkHttpRequestUtil.DataListener() {
            @Override
            public void response(JSONObject s) {
                try {
                    if (s.getInt("success") == 1) {
                        JSONArray data = s.getJSONArray("data");
                        // An empty word list ends here before the marker is checked, so no dialog
                        // appears.
                        if (data.length() <= 0) {
                            return;
                        }

                        if (hadShow.equals("true")) {
                            return;
                        }

                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Each entry holds the word object two levels deep under "word"; every
                            // word is marked isSelect true so the dialog opens with all of them
                            // chosen.
                            JSONObject wordObj = data.getJSONObject(i).getJSONObject("word").getJSONObject("word");
                            wordObj.put("isSelect", true);
                            list.add(wordObj);
                        }
                        PointWordDialog dialog = new PointWordDialog(context);
                        dialog.setData(list, pid, examPadActivity.mBookId);
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Map<String, String> params1 = new HashMap<>();
        params1.put("id", pid);
        // Sent independently of the word request above, so the two responses may arrive in either
        // order.
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Datas2/backtm_new", params1, new OkHttpRequestUtil.DataListener() {
            @Override
            public void response(JSONObject s) {
                try {
                    if (s.getInt("success") == 1) {
                        JSONObject data = s.getJSONObject("data");
                        JSONArray all = data.getJSONArray("conts");

                        mPointWordNum = 0;
                        for (int i = 0; i < all.length(); i++) {
                            JSONArray conts;
                            // For chapter types 1, 9, 4, 6, 3 and 8, econt is an object holding a
                            // cont array; for every other type, econt is the array itself.
                            if (examPadActivity.getChapterType() == 1 || examPadActivity.getChapterType() == 9 || examPadActivity.getChapterType() == 4 || examPadActivity.getChapterType() == 6 || examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {
                                conts = all.getJSONObject(i).getJSONObject("econt").getJSONArray("cont");
                            } else {
                                conts = all.getJSONObject(i).getJSONArray("econt");
                            }
                            for (int j = 0; j < conts.length(); j++) {
                                JSONObject word = conts.getJSONObject(j);
                                // Only a word_type parsed as an integer is counted; a value parsed
                                // as a string, such as "1", is skipped.
                                if (word.get("word_type") instanceof Integer) {
                                    if (word.getInt("word_type") == 1) {
                                        mPointWordNum++;
                                    }
                                }
                            }
                        }
                        setTipContent(mPointWordNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The text goes through Html.fromHtml so the count and phrase inside the span tags render as
     * styled text; a count of 12 is inserted as "12" between them.
     */
    public void setTipContent(int tipsSize) {
        String tipsText = "伴侣君已默认为你 <span style=\"color:#3E89FA\";>高亮显示</span> 真题中的 <span style=\"color:#3E89FA\";>" + tipsSize + "</span> 个「重难点词汇」";
        TextView tvTips = findViewById(R.id.tv_tips);
        tvTips.setText(Html.fromHtml(tipsText));
    }

    /**
     * Same branches as setViewsVisible, except that outside mode 1, tv_tips1 appears only when
     * highlighting is enabled. Types 3 and 8 hide both tips here and leave the translate icon
     * unchanged.
     */
    public void initTips() {
        boolean isPointWordOpened = CommentAppUtil.isPointWordLight(context);
        if (chapterType == 3 || chapterType == 8) {
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.tv_tips1).setVisibility(View.GONE);
        } else if (chapterMode == 1) {
            findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);
            if (isPointWordOpened) {
                findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_tips1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_tips).setVisibility(View.GONE);
                findViewById(R.id.tv_tips1).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.icon_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            if (isPointWordOpened) {
                findViewById(R.id.tv_tips1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_tips1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The container is cleared at once, but the chips are built 100 ms later on a Handler tied to
     * the calling thread's looper, and data is read at that moment. Each tag gets a wrapper with 6
     * dp right padding for spacing around a 24 dp high chip.
     */
    private void initTagsLeft() {
        final LinearLayout flexBoxLayout = findViewById(R.id.layout_tags);
        flexBoxLayout.removeAllViews();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data.has("tag")) {
                        JSONArray tags = data.getJSONArray("tag");
                        for (int i = 0; i < tags.length(); i++) {
                            LinearLayout tagLayout = new LinearLayout(context);
                            tagLayout.setPadding(0, 0, DensityUtil.dpToPx(context, 6), 0);

                            TextView textView = new TextView(context);
                            textView.setText(tags.getString(i));
                            textView.setTextColor(Color.parseColor("#272625"));
                            textView.setTextSize(12);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundResource(R.drawable.round_color1);
                            textView.setPadding(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 10), 0);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 24));
                            textView.setLayoutParams(lp);

                            tagLayout.addView(textView);

                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tag is read back from the tapped chip's text and sent
                                    // with the activity's mBookId under the "pid" extra.
                                    String tagStr = ((TextView) view).getText().toString();
                                    Intent intent = new Intent(context, TagActivity.class);
                                    intent.putExtra("tagStr", tagStr);
                                    intent.putExtra("pid", examPadActivity.mBookId);
                                    context.startActivity(intent);
                                }
                            });

                            flexBoxLayout.addView(tagLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }
}
