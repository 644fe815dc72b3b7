/*
 * Shows one daily English sentence with its translation, difficulty, tags, word list and analysis.
 * The user can collect it, share it, open its link, fold three sections and switch to another day.
 * onCreate loads the latest sentence through getData; getSentenceData loads a chosen one by id,
 * and getDaysData opens a DaysDialog given this activity and the current day. Both loaders hand a
 * successful reply to initViews, which fills the views and stores the ids that collect, share and
 * setStudy later send, so those actions always use the sentence loaded last.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.EveryDayWordAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.DaysDialog;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.EveryDayView;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_everyday)
public class EveryDayActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.txt_day_num)
    private TextView tvDayNum;
    @ViewAnnotation(viewId = R.id.tv_sentence_title)
    private TextView tvSentenceTitle;
    @ViewAnnotation(viewId = R.id.tv_sentence_content)
    private TextView tvSentenceContent;
    @ViewAnnotation(viewId = R.id.more_info_everyday)
    private LinearLayout layoutMoreInfo;
    @ViewAnnotation(viewId = R.id.btn_collect)
    private ImageView btnCollect;
    @ViewAnnotation(viewId = R.id.layout_sentence_translate)
    private TextView tvTranslate;
    @ViewAnnotation(viewId = R.id.layout_img_sentence)
    private LinearLayout layoutImgSentence;
    @ViewAnnotation(viewId = R.id.img_sentence)
    private ImageView ivSentence;
    @ViewAnnotation(viewId = R.id.layout_tags_sentence)
    private FlexBoxLayout layoutTags;
    @ViewAnnotation(viewId = R.id.img_difficulty)
    private ImageView iVDifficulty;
    @ViewAnnotation(viewId = R.id.img_difficulty1)
    private ImageView iVDifficulty1;
    @ViewAnnotation(viewId = R.id.img_difficulty2)
    private ImageView iVDifficulty2;
    @ViewAnnotation(viewId = R.id.img_difficulty3)
    private ImageView iVDifficulty3;
    @ViewAnnotation(viewId = R.id.img_difficulty4)
    private ImageView iVDifficulty4;
    @ViewAnnotation(viewId = R.id.list_view)
    private NoScrollListView listView1;
    @ViewAnnotation(viewId = R.id.list_view1)
    private LinearLayout listView2;
    @ViewAnnotation(viewId = R.id.v_dashLine)
    private View vDashLine;
    @ViewAnnotation(viewId = R.id.tv_bottom_btn)
    private TextView tvBottomBtn;
    @ViewAnnotation(viewId = R.id.tips)
    private LinearLayout layoutTips;
    @ViewAnnotation(viewId = R.id.btn_bottom1)
    private LinearLayout btnBottom;
    @ViewAnnotation(viewId = R.id.iv_sun)
    private ImageView ivSun;
    @ViewAnnotation(viewId = R.id.img_expand1_active)
    private ImageView imgExpand1Active;
    @ViewAnnotation(viewId = R.id.img_expand1_no_active)
    private ImageView imgExpand1NoActive;
    @ViewAnnotation(viewId = R.id.img_expand2_active)
    private ImageView imgExpand2Active;
    @ViewAnnotation(viewId = R.id.img_expand2_no_active)
    private ImageView imgExpand2NoActive;
    @ViewAnnotation(viewId = R.id.img_expand3_active)
    private ImageView imgExpand3Active;
    @ViewAnnotation(viewId = R.id.img_expand3_no_active)
    private ImageView imgExpand3NoActive;
    @ViewAnnotation(viewId = R.id.iv_out_link)
    private ImageView ivOutLink;

    /**
     * Set by initViews from juziinfo.id and sent by share and setStudy. It is 0 before any load.
     */
    private int id;//逐句id
    /**
     * Taken from xday. It is shown in the heading and passed to the days dialog as its current
     * index.
     */
    private int dayNum;
    /**
     * pid, duanluo and juxu come from juziinfo's pzid, duanluo and juxu, and together they
     * identify the sentence for the collect request.
     */
    private int pid;
    private int duanluo;
    private int juxu;
    /**
     * 1 when the loaded sentence is collected, per collectjz.
     */
    private int isCollect;
    private int sentenceId;
    /**
     * The link icon opens this URL. initViews hides the icon when the value is empty.
     */
    private String outLink;

    /**
     * Backs the word adapter. initViews clears and refills this list in place, so the adapter
     * created on the first load keeps seeing it.
     */
    private List<JSONObject> wordList = new ArrayList<JSONObject>();
    private List<JSONObject> anaList = new ArrayList<JSONObject>();
    private EveryDayWordAdapter everyDayWordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 21 the layout extends under the status bar, which is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before any annotated view field is touched, since nothing in this class assigns
        // them itself.
        AnnotationUtils.injectActivity(this);

        // Loads the latest sentence. No sentence id is known until its reply arrives.
        getData();
    }

    @ViewAnnotation(onclick = R.id.act_back)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_share)
    public void share(View view) {
        Intent intent = new Intent(this, EveryDayShareActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_day_more)
    public void more(View view) {
        getDaysData();
    }

    @ViewAnnotation(onclick = R.id.btn_analysis)
    public void checkAnalysis(View view) {
        // Reveals the hidden translation and analysis, swaps the prompt and bottom button for the
        // sun icon, and reports the current id as studied. getSentenceData undoes these visibility
        // changes for the next sentence.
        layoutMoreInfo.setVisibility(View.VISIBLE);
        tvTranslate.setVisibility(View.VISIBLE);
        layoutTips.setVisibility(View.GONE);
        vDashLine.setVisibility(View.GONE);
        btnBottom.setVisibility(View.GONE);
        ivSun.setVisibility(View.VISIBLE);

        setStudy();
    }

    @ViewAnnotation(onclick = R.id.iv_out_link)
    public void outLink(View view) {
        // Only reachable when outLink is non-empty, because initViews hides the icon otherwise.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outLink));
        startActivity(intent);
    }

    /**
     * Each section has a pair of icons. While the active icon shows, the section is open; tapping
     * it folds the section and shows the other icon, and the paired method reverses this. This
     * pair controls the structure image and its container.
     */
    @ViewAnnotation(onclick = R.id.img_expand1_active)
    public void expand1Active(View view) {
        imgExpand1Active.setVisibility(View.GONE);
        imgExpand1NoActive.setVisibility(View.VISIBLE);
        layoutImgSentence.setVisibility(View.GONE);
        ivSentence.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.img_expand1_no_active)
    public void expand1NoActive(View view) {
        imgExpand1Active.setVisibility(View.VISIBLE);
        imgExpand1NoActive.setVisibility(View.GONE);
        layoutImgSentence.setVisibility(View.VISIBLE);
        ivSentence.setVisibility(View.VISIBLE);
    }

    /**
     * The same toggle, for the tag box.
     */
    @ViewAnnotation(onclick = R.id.img_expand2_active)
    public void expand2Active(View view) {
        imgExpand2Active.setVisibility(View.GONE);
        imgExpand2NoActive.setVisibility(View.VISIBLE);
        layoutTags.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.img_expand2_no_active)
    public void expand2NoActive(View view) {
        imgExpand2Active.setVisibility(View.VISIBLE);
        imgExpand2NoActive.setVisibility(View.GONE);
        layoutTags.setVisibility(View.VISIBLE);
    }

    /**
     * The same toggle, for the word list.
     */
    @ViewAnnotation(onclick = R.id.img_expand3_active)
    public void expand3Active(View view) {
        imgExpand3Active.setVisibility(View.GONE);
        imgExpand3NoActive.setVisibility(View.VISIBLE);
        listView1.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.img_expand3_no_active)
    public void expand3NoActive(View view) {
        imgExpand3Active.setVisibility(View.VISIBLE);
        imgExpand3NoActive.setVisibility(View.GONE);
        listView1.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.btn_collect)
    public void collect(View view) {
        // Identifies the sentence by pid, duanluo and juxu rather than by id.
        Map<String, String> map = new HashMap<>();
        map.put("pid", String.valueOf(pid));
        map.put("duanluo", String.valueOf(duanluo));
        map.put("juxu", String.valueOf(juxu));
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/collectionJuzi", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONObject object = response.getJSONObject("data");
                        // The reply reports the new state: collect 2 shows the active icon, and
                        // any other value shows the plain one. The first state, set in initViews,
                        // uses collectjz 1 instead.
                        if (object.getInt("collect") == 2) {
                            btnCollect.setImageResource(R.drawable.icon_collect_active);
                        } else {
                            btnCollect.setImageResource(R.drawable.icon_collect);
                        }
                    } else {
                        ToastUtil.toast(EveryDayActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Daysentence/getlastsentence", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is hidden on every reply, before success is checked, so it
                // also closes on failure.
                LoadingDialog.getInstance(EveryDayActivity.this);
                LoadingDialog.hidden();
                try {
                    if (response.getInt("success") == 1) {
                        // A missing field makes initViews throw part way through. The exception is
                        // only printed, so the views set before that point keep the new values.
                        initViews(response);
                    } else {
                        ToastUtil.toast(EveryDayActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the views from a reply's data object and stores the ids used by later requests. The
     * steps run in order, and each getX throws JSONException if its key is missing, so any later
     * step is skipped. The words, tags and analysis are cleared before being refilled, so loading
     * another sentence replaces them rather than appending.
     */
    private void initViews(JSONObject response) throws JSONException {
        JSONObject dataObj = response.getJSONObject("data");
        JSONObject juziinfoObj = dataObj.getJSONObject("juziinfo");
        id = juziinfoObj.getInt("id");
        pid = juziinfoObj.getInt("pzid");
        duanluo = juziinfoObj.getInt("duanluo");
        juxu = juziinfoObj.getInt("juxu");
        sentenceId = juziinfoObj.getInt("jzid");
        String econt = juziinfoObj.getString("econt");
        int wordnum = juziinfoObj.getInt("wordnum");
        tvSentenceContent.setText(econt + "(" + wordnum + " words)");
        String zcont = juziinfoObj.getString("zcont");
        tvTranslate.setText(zcont);
        dayNum = juziinfoObj.getInt("xday");
        tvDayNum.setText("DAY " + dayNum + " START!");
        tvSentenceTitle.setText(juziinfoObj.getString("sourcetext"));
        isCollect = dataObj.getInt("collectjz");
        // collectjz 1 means the sentence is collected.
        if (isCollect == 1) {
            btnCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            btnCollect.setImageResource(R.drawable.icon_collect);
        }
        setDifficulty(juziinfoObj);
        tvBottomBtn.setText(juziinfoObj.getString("buttontext"));
        outLink = juziinfoObj.getString("outlink");
        if (outLink.equals("")) {
            ivOutLink.setVisibility(View.GONE);
        } else {
            ivOutLink.setVisibility(View.VISIBLE);
        }
        // When "structimg" is absent or null, the previous sentence's image and click listener are
        // cleared.
        if (!dataObj.isNull("structimg")) {
            String imgUrl = dataObj.getString("structimg");
            Glide.with(this).load(imgUrl).into(ivSentence);
            ivSentence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EveryDayActivity.this, FeedbackImgActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    startActivity(intent);
                }
            });
        } else {
            Glide.with(this).clear(ivSentence);
            ivSentence.setOnClickListener(null);
        }

        // The tags are read from taginfo.jztaginfo as an array of strings.
        JSONObject taginfoObj = dataObj.getJSONObject("taginfo");
        setTags(taginfoObj.getJSONArray("jztaginfo"));

        JSONArray wordsArr = dataObj.getJSONArray("djzword");
        wordList.clear();
        for (int i = 0; i < wordsArr.length(); i++) {
            wordList.add(wordsArr.getJSONObject(i));
        }
        // The adapter is created only on the first load and reused afterwards, since wordList is
        // refilled in place.
        if (everyDayWordAdapter == null) {
            everyDayWordAdapter = new EveryDayWordAdapter(this, R.layout.adapter_every_day_word, wordList);
            listView1.setAdapter(everyDayWordAdapter);
        } else {
            everyDayWordAdapter.notifyDataSetChanged();
        }

        JSONArray anaArr = dataObj.getJSONArray("djzanalysis");
        // The analysis entries are rebuilt as fresh EveryDayView children on each load.
        listView2.removeAllViews();
        for (int i = 0; i < anaArr.length(); i++) {
            EveryDayView view = new EveryDayView(this);
            view.init(this, anaArr.getJSONObject(i));
            listView2.addView(view);
        }
    }

    /**
     * Shows the first N of the five icons for difficulty N. For example, 3 shows the first three
     * and hides the last two; 0 or less shows none, and 5 or more shows all five. All five are
     * hidden first, so a lower value after a higher one takes effect.
     */
    private void setDifficulty(JSONObject object) throws JSONException {
        int difficulty = object.getInt("difficulty");
        iVDifficulty.setVisibility(View.GONE);
        iVDifficulty1.setVisibility(View.GONE);
        iVDifficulty2.setVisibility(View.GONE);
        iVDifficulty3.setVisibility(View.GONE);
        iVDifficulty4.setVisibility(View.GONE);
        if (difficulty > 0)
            iVDifficulty.setVisibility(View.VISIBLE);
        if (difficulty > 1)
            iVDifficulty1.setVisibility(View.VISIBLE);
        if (difficulty > 2)
            iVDifficulty2.setVisibility(View.VISIBLE);
        if (difficulty > 3)
            iVDifficulty3.setVisibility(View.VISIBLE);
        if (difficulty > 4)
            iVDifficulty4.setVisibility(View.VISIBLE);
    }

    private void setTags(JSONArray tagArray) {
        // Looks up the same view that is bound to layoutTags and clears it at once.
        FlexBoxLayout tagsBoxLayout = findViewById(R.id.layout_tags_sentence);
        tagsBoxLayout.removeAllViews();

        // The tags are added 100 ms later, on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < tagArray.length(); i++) {
                        // Each tag is a TextView 24 dp high with 10 dp side padding and a 5 dp
                        // bottom margin. It is wrapped in a LinearLayout whose 6 dp right padding
                        // spaces the tags in the box.
                        LinearLayout layout = new LinearLayout(EveryDayActivity.this);
                        layout.setPadding(0, 0, DensityUtil.dpToPx(EveryDayActivity.this, 6), 0);
                        TextView textView = new TextView(EveryDayActivity.this);
                        textView.setText(tagArray.getString(i));
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.round_color1);
                        textView.setPadding(DensityUtil.dpToPx(EveryDayActivity.this, 10), 0, DensityUtil.dpToPx(EveryDayActivity.this, 10), 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(EveryDayActivity.this, 24));
                        params.setMargins(0, 0, 0, DensityUtil.dpToPx(EveryDayActivity.this, 5));
                        textView.setLayoutParams(params);
                        layout.addView(textView);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped tag's own text is passed as tagStr to
                                // TagSentenceActivity.
                                String msg = ((TextView) v).getText().toString();
                                Intent intent = new Intent(EveryDayActivity.this, TagSentenceActivity.class);
                                intent.putExtra("tagStr",msg);
                                startActivity(intent);
                            }
                        });
                        tagsBoxLayout.addView(layout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Loads another sentence by id and is public, unlike the other loaders. All sections are reset
     * to open and the translation and analysis are hidden again before the request, so the next
     * sentence starts unrevealed.
     */
    public void getSentenceData(int id) {
        layoutMoreInfo.setVisibility(View.GONE);
        tvTranslate.setVisibility(View.GONE);
        layoutTips.setVisibility(View.VISIBLE);
        vDashLine.setVisibility(View.VISIBLE);
        btnBottom.setVisibility(View.VISIBLE);
        ivSun.setVisibility(View.GONE);
        imgExpand1Active.setVisibility(View.VISIBLE);
        imgExpand1NoActive.setVisibility(View.GONE);
        layoutImgSentence.setVisibility(View.VISIBLE);
        ivSentence.setVisibility(View.VISIBLE);
        imgExpand2Active.setVisibility(View.VISIBLE);
        imgExpand2NoActive.setVisibility(View.GONE);
        layoutTags.setVisibility(View.VISIBLE);
        imgExpand3Active.setVisibility(View.VISIBLE);
        imgExpand3NoActive.setVisibility(View.GONE);
        listView1.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(this, "Daysentence/getsentence", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingDialog.getInstance(EveryDayActivity.this);
                LoadingDialog.hidden();
                try {
                    if (response.getInt("success") == 1) {
                        initViews(response);
                    } else {
                        ToastUtil.toast(EveryDayActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getDaysData() {
        OkHttpRequestUtil.getInstance().formPost(this, "Daysentence/getsentencedays", new HashMap<>(), new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingDialog.getInstance(EveryDayActivity.this);
                LoadingDialog.hidden();
                try {
                    if (response.getInt("success") == 1) {
                        DaysDialog daysDialog = new DaysDialog(EveryDayActivity.this);
                        // Each day entry is passed to the dialog in a JSONObject list, and dayNum
                        // becomes its current index.
                        JSONArray dataArray = response.getJSONArray("data");
                        List<JSONObject> list = new ArrayList<JSONObject>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            list.add(dataArray.getJSONObject(i));
                        }
                        daysDialog.setList(list);
                        daysDialog.setCurrentIndex(dayNum);
                        // The dialog is given this activity, which exposes getSentenceData.
                        daysDialog.setEveryDayActivity(EveryDayActivity.this);
                        daysDialog.show();
                    } else {
                        ToastUtil.toast(EveryDayActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the sentence with the current id as studied. Only a failure reply shows a message.
     */
    private void setStudy(){
        Map<String, String> map = new HashMap<>();
        map.put("id",String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(this, "Daysentence/setisstuday", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                LoadingDialog.getInstance(EveryDayActivity.this);
                LoadingDialog.hidden();
                try {
                    if (response.getInt("success") != 1) {
                        ToastUtil.toast(EveryDayActivity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
