package cn.li4.zhentibanlv.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WritingResultAdapter;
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

/**
 * Exam screen. mPid is sent as pz_id with every note save, and mSubjectList holds one JSON object
 * per question.
 */
public class ExamActivity extends AppCompatActivity {
    private WritingResultAdapter mWritingResultAdapter;

    private String mPid = "";
    /**
     * The value 8 sends a successful untargeted save to the writing answer tab; any other value
     * goes to the read tab.
     */
    private int mChapterType = 1;
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private List<JSONObject> mSentsFeedbackList = new ArrayList<>();


    /**
     * Needs at least five entries in mSubjectList. Fewer throws IndexOutOfBoundsException, which
     * the JSONException handler here does not catch.
     */
    private void setSubjectDataTranslate() {
        try {
            TextView tv_translate_no1 = findViewById(R.id.tv_translate_no1);
            TextView tv_tigan_translate1 = findViewById(R.id.tv_tigan_translate1);
            EditText et_translate1 = findViewById(R.id.et_translate1);
            TextView tv_translate_no2 = findViewById(R.id.tv_translate_no2);
            TextView tv_tigan_translate2 = findViewById(R.id.tv_tigan_translate2);
            EditText et_translate2 = findViewById(R.id.et_translate2);
            TextView tv_translate_no3 = findViewById(R.id.tv_translate_no3);
            TextView tv_tigan_translate3 = findViewById(R.id.tv_tigan_translate3);
            EditText et_translate3 = findViewById(R.id.et_translate3);
            TextView tv_translate_no4 = findViewById(R.id.tv_translate_no4);
            TextView tv_tigan_translate4 = findViewById(R.id.tv_tigan_translate4);
            EditText et_translate4 = findViewById(R.id.et_translate4);
            TextView tv_translate_no5 = findViewById(R.id.tv_translate_no5);
            TextView tv_tigan_translate5 = findViewById(R.id.tv_tigan_translate5);
            EditText et_translate5 = findViewById(R.id.et_translate5);

            translateTv(tv_translate_no1, tv_tigan_translate1, et_translate1, 0);
            translateCollect(findViewById(R.id.img_collect_translate1), 0);

            translateTv(tv_translate_no2, tv_tigan_translate2, et_translate2, 1);
            translateCollect(findViewById(R.id.img_collect_translate2), 1);

            translateTv(tv_translate_no3, tv_tigan_translate3, et_translate3, 2);
            translateCollect(findViewById(R.id.img_collect_translate3), 2);

            translateTv(tv_translate_no4, tv_tigan_translate4, et_translate4, 3);
            translateCollect(findViewById(R.id.img_collect_translate4), 3);

            translateTv(tv_translate_no5, tv_tigan_translate5, et_translate5, 4);
            translateCollect(findViewById(R.id.img_collect_translate5), 4);

            // Empty boxes are skipped. Each filled box is saved under its own question id, so none
            // of these saves switches tabs from its callback.
            findViewById(R.id.btn_save_translate1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject1 = mSubjectList.get(0);
                        String s1 = et_translate1.getText().toString();
                        if (!TextUtils.isEmpty(s1)) {
                            int id1 = jsonObject1.getInt("id");
                            saveTranslate1(id1, s1);
                        }
                        JSONObject jsonObject2 = mSubjectList.get(1);
                        String s2 = et_translate2.getText().toString();
                        if (!TextUtils.isEmpty(s2)) {
                            int id2 = jsonObject2.getInt("id");
                            saveTranslate1(id2, s2);
                        }
                        JSONObject jsonObject3 = mSubjectList.get(2);
                        String s3 = et_translate3.getText().toString();
                        if (!TextUtils.isEmpty(s3)) {
                            int id3 = jsonObject3.getInt("id");
                            saveTranslate1(id3, s3);
                        }
                        JSONObject jsonObject4 = mSubjectList.get(3);
                        String s4 = et_translate4.getText().toString();
                        if (!TextUtils.isEmpty(s4)) {
                            int id4 = jsonObject4.getInt("id");
                            saveTranslate1(id4, s4);
                        }
                        JSONObject jsonObject5 = mSubjectList.get(4);
                        String s5 = et_translate5.getText().toString();
                        if (!TextUtils.isEmpty(s5)) {
                            int id5 = jsonObject5.getInt("id");
                            saveTranslate1(id5, s5);
                        }

                        // The switch to the read tab runs 500 ms after the requests are sent,
                        // whether or not the server has answered them.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                switchTabReadMode();
                            }
                        }, 500);
                    } catch (JSONException e) {
                        // A JSONException on a later row stops the remaining saves and the tab
                        // switch. Saves already sent are not undone.
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two independent requests: the text is saved as a note for mPid and is also sent for
     * scoring. Neither request waits for the other.
     */
    private void saveWriting(String string) {
        Map<String, String> map1 = new HashMap<>();
        map1.put("pz_id", mPid);
        map1.put("content", string);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/addTMNote", map1, res -> {
            try {
                if (res.getInt("success") != 1) {
                    ToastUtil.toast(ExamActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Map<String, String> map2 = new HashMap<>();
        map2.put("text", string);
        map2.put("grade", "default");
        OkHttpRequestUtil.getInstance().formPost(this, "Youdao/getAnswer", map2, res -> {
            try {
                if (res.getInt("success") == 1) {
                    String data = res.getString("data");
                    // The raw response is cached before it is parsed, so a response without
                    // "Result" is cached too. For mPid "12" the key is "writing_result_12".
                    StorageUtil.put(ExamActivity.this, "writing_result_" + mPid, data);
                    onWritingRes(data);
                } else {
                    ToastUtil.toast(ExamActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Throws JSONException when a required field is missing. The callback in saveWriting catches
     * it.
     */
    private void onWritingRes(String data) throws JSONException {
        JSONObject jsonObjectRes = new JSONObject(data);
        // Without "Result" only the toast is shown, and any earlier result stays on screen.
        if (!jsonObjectRes.has("Result")) {
            ToastUtil.toastLong(this, "请确保内容不包含中文以及中文标点！");
            return;
        }

        JSONObject jsonObject = jsonObjectRes.getJSONObject("Result");

        int totalScore = jsonObject.getInt("totalScore");
        String essayAdvice = jsonObject.getString("essayAdvice");
        ((TextView) findViewById(R.id.tv_writing_jiexi)).setText(String.valueOf(essayAdvice));
        ((TextView) findViewById(R.id.tv_writing_score)).setText(String.valueOf(totalScore));

        JSONObject majorScoreObj = jsonObject.getJSONObject("majorScore");
        double japiScore = majorScoreObj.getDouble("WordScore");
        double gramScore = majorScoreObj.getDouble("GrammarScore");
        double focuScore = majorScoreObj.getDouble("StructureScore");
        double topiScore = majorScoreObj.getDouble("topicScore");
        ((TextView) findViewById(R.id.tv_score1)).setText(String.valueOf(japiScore));
        ((TextView) findViewById(R.id.tv_score2)).setText(String.valueOf(gramScore));
        ((TextView) findViewById(R.id.tv_score3)).setText(String.valueOf(focuScore));
        ((TextView) findViewById(R.id.tv_score4)).setText(String.valueOf(topiScore));

        JSONObject essayFeedbackObj = jsonObject.getJSONObject("essayFeedback");
        JSONArray sentsFeedback = essayFeedbackObj.getJSONArray("sentsFeedback");
        // Entries are collected into a new list first, so a parse failure leaves
        // mSentsFeedbackList with its earlier contents.
        List<JSONObject> mSentsFeedbackList1 = new ArrayList<>();
        for (int i = 0; i < sentsFeedback.length(); i++) {
            JSONObject sentsFeedbackObj = sentsFeedback.getJSONObject(i);
            mSentsFeedbackList1.add(sentsFeedbackObj);
        }
        findViewById(R.id.layout_writing_res).setVisibility(View.VISIBLE);
        mSentsFeedbackList.clear();
        mSentsFeedbackList.addAll(mSentsFeedbackList1);
        mWritingResultAdapter.notifyDataSetChanged();
    }

    /**
     * An id of -1 sends no xtm_id. Only that case switches tabs after a successful save.
     */
    private void saveTranslate1(int id, String s1) {
        Map<String, String> map = new HashMap<>();
        map.put("pz_id", mPid);

        if (id != -1) {
            map.put("xtm_id", String.valueOf(id));
        }

        map.put("content", s1);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/addTMNote", map, res -> {
            try {
                if (res.getInt("success") == 1) {
                    if (id == -1) {
                        if (mChapterType == 8) {
                            switchTabAnswerModeWriting();
                        } else {
                            switchTabReadMode();
                        }
                    }
                } else {
                    ToastUtil.toast(ExamActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills one question row from mSubjectList at index. For num 3 the label reads "3.".
     */
    private void translateTv(TextView tv1, TextView tv2, EditText et, int index) throws JSONException {
        JSONObject jsonObject = mSubjectList.get(index);
        int num = jsonObject.getInt("num");
        String tigan = jsonObject.getString("tigan");
        final int id = jsonObject.getInt("id");

        tv1.setText(num + ".");
        tv2.setText(tigan);
        // When user_answer is null, the edit box keeps whatever text it already had.
        if (!jsonObject.isNull("user_answer")) {
            et.setText(jsonObject.getString("user_answer"));
        }
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saves on every loss of focus, including when the box is empty. The save button
                // does not do this.
                if (!hasFocus) {
                    String s = et.getText().toString();
                    saveTranslate1(id, s);
                }
            }
        });
    }

    private void translateCollect(final ImageView btnCollect, final int index) throws JSONException {
        JSONObject jsonObject = mSubjectList.get(index);

        btnCollect.setImageResource(R.drawable.icon_collect);
        // A collect value of 2 shows the active icon. Any other value shows the plain one.
        if (jsonObject.getInt("collect") == 2) {
            btnCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            btnCollect.setImageResource(R.drawable.icon_collect);
        }

        final int id = jsonObject.getInt("id");
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map3 = new HashMap<>();
                map3.put("id", String.valueOf(id));
                map3.put("types", "1");
                OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", map3, res -> {
                    try {
                        if (res.getInt("success") == 1) {
                            JSONObject resultObj = res.getJSONObject("data");
                            // The server's returned state decides the icon, and the cached entry
                            // is set to 2 or 1 to match it. The click does not toggle anything
                            // locally.
                            if (resultObj.getInt("collect") == 2) {
                                btnCollect.setImageResource(R.drawable.icon_collect_active);
                                mSubjectList.get(index).put("collect", 2);
                            } else {
                                btnCollect.setImageResource(R.drawable.icon_collect);
                                mSubjectList.get(index).put("collect", 1);
                            }
                        } else {
                            ToastUtil.toast(ExamActivity.this, res.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }


}
