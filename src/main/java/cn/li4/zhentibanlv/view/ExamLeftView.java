/*
 * Builds the left-hand pane of the exam pad screen. It inflates the pane layout and finds the top
 * bar, the passage content, the new-question-type section and the scroll view; after initData
 * stores the ExamPadActivity, that activity's chapter type, chapter mode and data decide which
 * parts are shown. For chapter types 3 and 8 outside mode 1, setViewsVisible shows the analysis
 * text and fetches two server lists, template sentences and sentence-writing items, into list
 * views whose adapters share this view's own lists. initData has to run before setViewsVisible or
 * the option-translation switches, because they read the activity and the adapters that initData
 * creates.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.adapter.WritingMoreAdapter;
import cn.li4.zhentibanlv.adapter.WritingTemplateSentenceAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamLeftView extends RelativeLayout {
    private Context context;
    /**
     * Receives the top bar's translate tap, which init forwards straight to it, so it needs
     * setting with setBtnListener before that button is used.
     */
    private BtnListener btnListener;
    public ScrollView scrollView;
    /**
     * Stays null until initData; setViewsVisible returns early while it is null.
     */
    private ExamPadActivity examPadActivity = null;
    private PopOperationView popOperationView;
    public ExamLeftContentView examLeftContentView;
    public ExamNewTypesLeftView examNewTypesLeftView;
    private ExamLeftTopView examLeftTopView;
    /**
     * 模版句型
     */
    private NoScrollListView writingTemplateSentenceList;
    /**
     * Backing list handed to the template adapter in initData; it is cleared and refilled in place
     * so the adapter sees each new response, which means it must not be reassigned.
     */
    private List<JSONObject> templateSentenceList = new ArrayList<>();
    private WritingTemplateSentenceAdapter writingTemplateSentenceAdapter = null;
    /**
     * 写句子（写作）
     */
    private NoScrollListView writingMoreListView;
    /**
     * Shared with the sentence-writing adapter under the same rule: mutate in place, never
     * reassign.
     */
    private List<JSONObject> writingMoreList = new ArrayList<>();
    private WritingMoreAdapter writingMoreAdapter = null;

    public ExamLeftView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init() {
        // attachToRoot is true, so the layout is placed inside this view and the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_left, this, true);
        examLeftTopView = findViewById(R.id.layout_left_top);
        // Forwards the top bar's translate button to this view's own listener.
        examLeftTopView.setBtnListener(new ExamLeftTopView.BtnListener() {
            @Override
            public void translate() {
                btnListener.translate();
            }
        });
        examLeftContentView = findViewById(R.id.layout_exam);
        examNewTypesLeftView = findViewById(R.id.layout_newtypes);
        scrollView = findViewById(R.id.scroll_view_left);
    }

    public void initData(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        popOperationView = examPadActivity.getPopOperationView();
        // The child views receive the activity before initExamNtLeftViews reads its chapter type
        // and mode.
        examLeftTopView.initData(examPadActivity);
        examLeftContentView.setData(examPadActivity);
        // 新题型类型的初始化
        initExamNtLeftViews();

        /**
         * 模版列表
         */
        writingTemplateSentenceList = findViewById(R.id.list_view_mbjx);
        // The adapter is built over templateSentenceList itself, so getWritingTemplateSentence
        // only has to refill that list and notify.
        writingTemplateSentenceAdapter = new WritingTemplateSentenceAdapter(examPadActivity, R.layout.adapter_writing_template_sentence, templateSentenceList);
        writingTemplateSentenceList.setAdapter(writingTemplateSentenceAdapter);
        /**
         * 写句子列表
         */
        writingMoreAdapter = new WritingMoreAdapter(examPadActivity, R.layout.adapter_writing_more, writingMoreList);
        // After a collect action in a row, the activity reloads its data with getPzData(true)
        // rather than this view patching the row.
        writingMoreAdapter.setOnCollectListener(new WritingMoreAdapter.OnCollectListener() {
            @Override
            public void refreshData() {
                //收藏后刷新数据
                examPadActivity.getPzData(true);
            }
        });
        // A row's play action hands its sentence text to the activity, which plays it.
        writingMoreAdapter.setPlayVoiceListener(new WritingMoreAdapter.PlayVoiceListener() {
            @Override
            public void playVoice(String jzContent) {
                examPadActivity.playAudio(jzContent);
            }
        });
        writingMoreListView = findViewById(R.id.list_view_xzsctz);
        writingMoreListView.setAdapter(writingMoreAdapter);
    }

    private void initExamNtLeftViews() {
        // Looked up by the same id as examNewTypesLeftView, so this shows or hides that same
        // section.
        LinearLayout llnt = findViewById(R.id.layout_newtypes);
        // Visible only in mode 1 for chapter type 9 or 7. For example, type 7 in mode 2 ends up
        // GONE, and any other type is hidden whatever the mode.
        if (examPadActivity.getChapterType() == 9 && examPadActivity.getChapterMode() == 1) {
            llnt.setVisibility(VISIBLE);
        } else if (examPadActivity.getChapterType() == 7) {
            if (examPadActivity.getChapterMode() == 1) {
                llnt.setVisibility(VISIBLE);
            } else {
                llnt.setVisibility(GONE);
            }
        } else {
            llnt.setVisibility(GONE);
        }

        // initViews runs whether or not the section was made visible.
        examNewTypesLeftView.initViews(examPadActivity);
    }

    /**
     * Sets visibility by chapter type and mode, then refreshes the top bar and both
     * option-translation rows. Throws JSONException when the activity's data lacks a key read
     * here, such as tigan, pzinfo or jiexi.
     */
    public void setViewsVisible() throws JSONException {
        LinearLayout layoutBottomC2E = findViewById(R.id.layout_bottom_c_2_e);
        // Hidden first so that only the type 3/8, non-mode-1 branch below shows it again.
        layoutBottomC2E.setVisibility(GONE);

        TextView tvTigan = findViewById(R.id.tv_writing_tigan);
        TextView tvTiganFanyi = findViewById(R.id.tv_tigan_fanyi);
        // Comes after the bottom layout is hidden, so even without an activity that layout ends up
        // GONE.
        if (examPadActivity == null) {
            return;
        }
        // In mode 1, types 3 and 8 show the stem and its translation in place of the content view.
        // Other modes show the content view plus the analysis and the two fetched lists.
        if (examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {
            if (examPadActivity.getChapterMode() == 1) {
                tvTigan.setVisibility(VISIBLE);
                examLeftContentView.setVisibility(GONE);
                tvTigan.setText(Html.fromHtml(examPadActivity.getData().getString("tigan")));
                String fanyi = examPadActivity.getData().getJSONObject("pzinfo").getString("fanyi");
                // getString yields the text "null" for a JSON null, so that text, like an empty
                // string, hides the translation row.
                if (TextUtils.isEmpty(fanyi) || fanyi.equalsIgnoreCase("null")) {
                    tvTiganFanyi.setVisibility(GONE);
                } else {
                    tvTiganFanyi.setVisibility(VISIBLE);
                    tvTiganFanyi.setText(Html.fromHtml(fanyi));
                }
            } else {
                tvTigan.setVisibility(GONE);
                tvTiganFanyi.setVisibility(GONE);
                examLeftContentView.setVisibility(VISIBLE);
                layoutBottomC2E.setVisibility(VISIBLE);
                String jiexi = examPadActivity.getData().getString("jiexi");
                TextView tvJiexiC2E = findViewById(R.id.tv_jiexi_c_2_e);
                tvJiexiC2E.setText(Html.fromHtml(jiexi));

                // Both requests go out together and each callback refills only its own list, so
                // they may complete in either order.
                getWritingTemplateSentence();
                getWritingMore();
            }
        } else {
            // All other chapter types show the stem without its translation and keep the content
            // view.
            tvTigan.setVisibility(VISIBLE);
            tvTiganFanyi.setVisibility(GONE);
            examLeftContentView.setVisibility(VISIBLE);
        }

        examLeftTopView.setViewsVisible();
        switchOptionsFyNt1();
        switchOptionsFyNt2();
    }

    /**
     * Posts the current pid to Datas2/getmblist. A success flag of 1 with data replaces
     * templateSentenceList; any other flag shows the server message as a toast, and a parse
     * failure is only logged, leaving the list as it was.
     */
    private void getWritingTemplateSentence() {
        Map params = new HashMap<>();
        params.put("pid", examPadActivity.getPid());
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Datas2/getmblist", params, jsonObject -> {
            try {
                int code = jsonObject.getInt("success");
                if (code == 1) {
                    String msg = jsonObject.getString("msg");
                    // A success response with this message means there are no templates. It
                    // clears the previous list before returning.
                    if (msg.equals("没有数据")) {
                        templateSentenceList.clear();
                        writingTemplateSentenceAdapter.notifyDataSetChanged();
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray datas = data.getJSONArray("datas");
                    templateSentenceList.clear();
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject jo = datas.getJSONObject(i);
                        // Every item is marked as not expanded before display; the flag is written
                        // into the JSON object itself.
                        jo.put("isExpand", false);
                        templateSentenceList.add(jo);
                    }
                    writingTemplateSentenceAdapter.notifyDataSetChanged();
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.toast(examPadActivity, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same request pattern against Datas2/getsclist, but without the no-data message check.
     */
    private void getWritingMore() {
        Map params = new HashMap<>();
        params.put("pid", examPadActivity.getPid());
        // The adapter receives the pid before the request, so it has it even if the request fails.
        writingMoreAdapter.setPid(examPadActivity.getPid());
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Datas2/getsclist", params, jsonObject -> {
            try {
                int code = jsonObject.getInt("success");
                if (code == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray datas = data.getJSONArray("datas");
                    // Cleared only after data and datas were read, so a success response without
                    // them throws inside the try and the previous items stay on screen.
                    writingMoreList.clear();
                    for (int i = 0; i < datas.length(); i++) {
                        writingMoreList.add(datas.getJSONObject(i));
                    }
                    writingMoreAdapter.notifyDataSetChanged();
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.toast(examPadActivity, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 显示或隐藏新题型2的选项翻译
     */
    public void switchOptionsFyNt2() {
        // All seven translation views are shown only when the activity's translate flag is on and
        // the chapter mode is 1; otherwise all seven are hidden.
        TextView tvOptionNT2A = findViewById(R.id.tv_option_nt2_1_fy);
        TextView tvOptionNT2B = findViewById(R.id.tv_option_nt2_2_fy);
        TextView tvOptionNT2C = findViewById(R.id.tv_option_nt2_3_fy);
        TextView tvOptionNT2D = findViewById(R.id.tv_option_nt2_4_fy);
        TextView tvOptionNT2E = findViewById(R.id.tv_option_nt2_5_fy);
        TextView tvOptionNT2F = findViewById(R.id.tv_option_nt2_6_fy);
        TextView tvOptionNT2G = findViewById(R.id.tv_option_nt2_7_fy);
        if (examPadActivity.isIsTranslate() && examPadActivity.getChapterMode() == 1) {
            tvOptionNT2A.setVisibility(VISIBLE);
            tvOptionNT2B.setVisibility(VISIBLE);
            tvOptionNT2C.setVisibility(VISIBLE);
            tvOptionNT2D.setVisibility(VISIBLE);
            tvOptionNT2E.setVisibility(VISIBLE);
            tvOptionNT2F.setVisibility(VISIBLE);
            tvOptionNT2G.setVisibility(VISIBLE);
        } else {
            tvOptionNT2A.setVisibility(GONE);
            tvOptionNT2B.setVisibility(GONE);
            tvOptionNT2C.setVisibility(GONE);
            tvOptionNT2D.setVisibility(GONE);
            tvOptionNT2E.setVisibility(GONE);
            tvOptionNT2F.setVisibility(GONE);
            tvOptionNT2G.setVisibility(GONE);
        }

    }

    /**
     * 显示或隐藏新题型1的选项翻译
     */
    public void switchOptionsFyNt1() {
        // Same rule as the type-2 row, except that sub type 6 shows only the first five. For
        // example, translate on, mode 1 and sub type 6 give A to E visible and F and G GONE.
        TextView tvOptionA = findViewById(R.id.tv_option_new_type1_fy1);
        TextView tvOptionB = findViewById(R.id.tv_option_new_type1_fy2);
        TextView tvOptionC = findViewById(R.id.tv_option_new_type1_fy3);
        TextView tvOptionD = findViewById(R.id.tv_option_new_type1_fy4);
        TextView tvOptionE = findViewById(R.id.tv_option_new_type1_fy5);
        TextView tvOptionF = findViewById(R.id.tv_option_new_type1_fy6);
        TextView tvOptionG = findViewById(R.id.tv_option_new_type1_fy7);
        if (examPadActivity.isIsTranslate() && examPadActivity.getChapterMode() == 1) {
            tvOptionA.setVisibility(VISIBLE);
            tvOptionB.setVisibility(VISIBLE);
            tvOptionC.setVisibility(VISIBLE);
            tvOptionD.setVisibility(VISIBLE);
            tvOptionE.setVisibility(VISIBLE);
            if (examPadActivity.getChapterSubType() == 6) {
                tvOptionF.setVisibility(GONE);
                tvOptionG.setVisibility(GONE);
            } else {
                tvOptionF.setVisibility(VISIBLE);
                tvOptionG.setVisibility(VISIBLE);
            }
        } else {
            tvOptionA.setVisibility(GONE);
            tvOptionB.setVisibility(GONE);
            tvOptionC.setVisibility(GONE);
            tvOptionD.setVisibility(GONE);
            tvOptionE.setVisibility(GONE);
            tvOptionF.setVisibility(GONE);
            tvOptionG.setVisibility(GONE);
        }
    }

    /**
     * Gives callers the top bar that init found and initData filled.
     */
    public ExamLeftTopView getExamLeftTopView() {
        return examLeftTopView;
    }

    public interface BtnListener {
        void translate();
    }
}
