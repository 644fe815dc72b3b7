package cn.li4.zhentibanlv.activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows exam subjects from mSubjectList one at a time. mTmIndex tracks which subject is on screen,
 * and the previous/next buttons re-render through the same method that drew the current subject.
 */
public class ExamActivity extends AppCompatActivity {

    /**
     * Only the values 1 to 4 change the stem in setNewTypeSubjectData. With the default 0, or any
     * other value, tv_tigan keeps whatever text it already had.
     */
    private int mChapterSubType = 0;
    /**
     * Holds the subject objects that navigation indexes into. When it is empty, any render call
     * throws IndexOutOfBoundsException from get(index).
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    //当前题目索引
    int mTmIndex = 0;

    /**
     * Renders the subject at index into the seven-option layout. The subject's "daan.xx" array
     * needs at least seven entries. With fewer, getJSONObject throws JSONException, the catch
     * below swallows it, and none of the views or listeners after that point are updated.
     */
    private void setNewTypeSubjectData(int index){
        JSONObject data = mSubjectList.get(index);
        try {
            int num = data.getInt("num");
            String tg = data.getString("tigan");
            JSONObject answerData = data.getJSONObject("daan");
            JSONArray jsonArr = answerData.getJSONArray("xx");
            JSONObject option1 = jsonArr.getJSONObject(0);
            String item1 = "["+option1.getString("name")+"] "+option1.getString("subject");

            JSONObject option2 = jsonArr.getJSONObject(1);
            String item2 = "["+option2.getString("name")+"] "+option2.getString("subject");

            JSONObject option3 = jsonArr.getJSONObject(2);
            String item3 = "["+option3.getString("name")+"] "+option3.getString("subject");

            JSONObject option4 = jsonArr.getJSONObject(3);
            String item4 = "["+option4.getString("name")+"] "+option4.getString("subject");

            JSONObject option5 = jsonArr.getJSONObject(4);
            String item5 = "["+option5.getString("name")+"] "+option5.getString("subject");

            JSONObject option6 = jsonArr.getJSONObject(5);
            String item6 = "["+option6.getString("name")+"] "+option6.getString("subject");

            JSONObject option7 = jsonArr.getJSONObject(6);
            String item7 = "["+option7.getString("name")+"] "+option7.getString("subject");

            TextView tv_tigan = findViewById(R.id.tv_tigan_new_type1);
            TextView item1_text = findViewById(R.id.tv_option_new_type_right1);
            TextView item2_text = findViewById(R.id.tv_option_new_type_right2);
            TextView item3_text = findViewById(R.id.tv_option_new_type_right3);
            TextView item4_text = findViewById(R.id.tv_option_new_type_right4);
            TextView item5_text = findViewById(R.id.tv_option_new_type_right5);
            TextView item6_text = findViewById(R.id.tv_option_new_type_right6);
            TextView item7_text = findViewById(R.id.tv_option_new_type_right7);
            //题干截到全角括号前，补填空横线
            if (mChapterSubType == 1 || mChapterSubType == 2){
                // The stem must contain a full-width '（'. Without one, indexOf returns -1 and
                // substring(0, -1) throws StringIndexOutOfBoundsException. The JSONException catch
                // does not handle that exception. For example, "A（B）" becomes "A ______".
                String tg_sub = tg.substring(0, tg.indexOf("（"))+" ______";
                tv_tigan.setText(num+"."+tg_sub);
            //题备选项
            }else if (mChapterSubType == 4 || mChapterSubType == 3){
                // Types 3 and 4 show only the number and a fixed label instead of the stem.
                tv_tigan.setText(num+".题备选项");
            }
            item1_text.setText(item1);
            item2_text.setText(item2);
            item3_text.setText(item3);
            item4_text.setText(item4);
            item5_text.setText(item5);
            item6_text.setText(item6);
            item7_text.setText(item7);

            TextView item1_btn = findViewById(R.id.btn_option_new_type1);
            TextView item2_btn = findViewById(R.id.btn_option_new_type2);
            TextView item3_btn = findViewById(R.id.btn_option_new_type3);
            TextView item4_btn = findViewById(R.id.btn_option_new_type4);
            TextView item5_btn = findViewById(R.id.btn_option_new_type5);
            TextView item6_btn = findViewById(R.id.btn_option_new_type6);
            TextView item7_btn = findViewById(R.id.btn_option_new_type7);

            //设置选项背景颜色
            int user_answer = -1;
            //判断是否已作答
            if (!data.isNull("user_answer")){
                // The stored answer is a numeric string. A non-numeric value makes Integer.valueOf
                // throw NumberFormatException, which the JSONException catch does not handle.
                user_answer = Integer.valueOf(data.getString("user_answer"));
                // -1 marks an unanswered subject. Both branches pass through setOptionBtnBg, so
                // the option backgrounds are reset on every render.
                setOptionBtnBg(index, user_answer);
            }else{
                setOptionBtnBg(index, user_answer);
            }

            // The listeners capture this subject and index. setOnClickListener replaces the
            // listeners from the previous render, so a click always applies to the subject
            // currently drawn.
            JSONObject currentSubject = data;
            item1_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once isBtnAnswered reports true for this option, clicks do nothing. The
                    // type-6 layout has no such check.
                    if (isBtnAnswered(0, index)) {
                        return;
                    }
                    // Option positions 0 to 6 match the order of the "xx" array.
                    setOptionBtnBg(index, 0);
                    setAnswer(currentSubject, 0);
                }
            });
            item2_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(1, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 1);
                    setAnswer(currentSubject, 1);
                }
            });
            item3_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(2, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 2);
                    setAnswer(currentSubject, 2);
                }
            });
            item4_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(3, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 3);
                    setAnswer(currentSubject, 3);
                }
            });
            item5_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(4, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 4);
                    setAnswer(currentSubject, 4);
                }
            });
            item6_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(5, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 5);
                    setAnswer(currentSubject, 5);
                }
            });
            item7_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(6, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 6);
                    setAnswer(currentSubject, 6);
                }
            });

            //判断收藏状态
            ImageView img_collect = findViewById(R.id.img_collect_new_type1);
            img_collect.setImageResource(R.drawable.icon_collect);
            // Only collect == 2 counts as collected. Every other value shows the inactive icon.
            if (data.getInt("collect") == 2){
                img_collect.setImageResource(R.drawable.icon_collect_active);
            }else{
                img_collect.setImageResource(R.drawable.icon_collect);
            }
            //收藏题目
            int id = data.getInt("id");
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and stored state follow the server's reply rather than being
                    // toggled locally.
                    Map<String,String> requestData = new HashMap<String,String>();
                    requestData.put("id",String.valueOf(id));
                    requestData.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this,
                            "Wrong_words/add", requestData, response -> {
                        try {
                            // If success is anything other than 1, the server's msg is shown and
                            // nothing changes. A reply missing these fields is only printed, and
                            // the icon stays as it was.
                            if(response.getInt("success") == 1){
                                if (response.getJSONObject("data").getInt("collect") == 2){
                                    img_collect.setImageResource(R.drawable.icon_collect_active);
                                    // Writing the state back into the list entry makes the icon
                                    // correct when this subject is rendered again after
                                    // navigation.
                                    mSubjectList.get(index).put("collect", 2);
                                }else{
                                    img_collect.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect", 1);
                                }
                            }else{
                                ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            /**
             * 上/下题按钮事件
             */
            mTmIndex = index;
            // Set mTmIndex before these lines, because the button styles and the click handlers
            // read it rather than index.
            TextView btn_pre_subject = findViewById(R.id.btn_pre_subject);
            TextView btn_next_subject = findViewById(R.id.btn_next_subject);

            btn_pre_subject.setVisibility(View.VISIBLE);
            btn_next_subject.setVisibility(View.VISIBLE);

            //初始背景、字体颜色 第一个没有，最后一个无向下
            if (mTmIndex == 0) {
                btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#272625"));
            }

            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard keeps mTmIndex within 0 to size-1, because the gray button stays
                    // clickable.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // The re-render below recomputes both button styles. These inline updates
                        // only remain visible if that render throws before mTmIndex is reassigned.
                        btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject.setTextColor(Color.parseColor("#272625"));

                        // Re-rendering rebinds every listener, including this one, for the new
                        // index.
                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
            btn_next_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This bound matches the gray state set for the last subject. Without it,
                    // mSubjectList.get would throw IndexOutOfBoundsException.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the subject at index into the two-button type-6 layout. Its navigation always calls
     * this method again, so every subject reached this way is drawn with the type-6 layout.
     */
    private void setNewTypeSubjectData6(int index){
        JSONObject data = mSubjectList.get(index);
        try {
            int num = data.getInt("num");
            String tg = data.getString("tigan");

            // The option text is everything after the first full-width '：'. For example, "问：ABC"
            // gives "ABC". When there is no '：', indexOf returns -1, substring(0) applies, and the
            // whole stem is shown.
            String item1 = tg.substring(tg.indexOf("：")+1);

            TextView tv_tigan = findViewById(R.id.tv_tigan_new_type6);
            TextView item1_text = findViewById(R.id.tv_option_new_type_right6_1);
            // This layout shows only the number and "题". The stem text itself appears as the
            // option text.
            tv_tigan.setText(num+"题");
            item1_text.setText(item1);

            TextView item1_btn = findViewById(R.id.btn_option_new_type6_1);
            TextView item2_btn = findViewById(R.id.btn_option_new_type6_2);

            //设置选项背景颜色
            int user_answer = -1;
            //判断是否已作答
            if (!data.isNull("user_answer")){
                user_answer = Integer.valueOf(data.getString("user_answer"));
                setOptionBtnBg6(index, user_answer);
            }else{
                // -1 marks an unanswered subject, so both buttons get their initial background.
                setOptionBtnBg6(index, user_answer);
            }

            item1_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no isBtnAnswered check here, so clicking the other button replaces
                    // an earlier answer.
                    setOptionBtnBg6(index, 0);
                    // data is the same object held in mSubjectList at index.
                    setAnswer(data, 0);
                }
            });
            item2_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOptionBtnBg6(index, 1);
                    setAnswer(data, 1);
                }
            });
            //判断收藏状态
            ImageView img_collect = findViewById(R.id.img_collect_new_type6);
            img_collect.setImageResource(R.drawable.icon_collect);
            if (data.getInt("collect") == 2){
                img_collect.setImageResource(R.drawable.icon_collect_active);
            }else{
                img_collect.setImageResource(R.drawable.icon_collect);
            }
            //收藏题目
            int id = data.getInt("id");
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> requestData = new HashMap<String,String>();
                    requestData.put("id",String.valueOf(id));
                    requestData.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this,
                            "Wrong_words/add", requestData, response -> {
                                try {
                                    if(response.getInt("success") == 1){
                                        // Only collect == 2 counts as collected. The list entry is
                                        // updated so that a later re-render shows the same state.
                                        if (response.getJSONObject("data").getInt("collect") == 2){
                                            img_collect.setImageResource(R.drawable.icon_collect_active);
                                            mSubjectList.get(index).put("collect", 2);
                                        }else{
                                            img_collect.setImageResource(R.drawable.icon_collect);
                                            mSubjectList.get(index).put("collect", 1);
                                        }
                                    }else{
                                        // When success is not 1, the server's msg is shown and the
                                        // icon and list entry stay unchanged.
                                        ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                }
            });

            /**
             * 上/下题按钮事件
             */
            mTmIndex = index;
            // The type-6 layout has its own previous/next buttons, which are separate from the
            // seven-option layout's.
            TextView btn_pre_subject = findViewById(R.id.btn_pre_subject6);
            TextView btn_next_subject = findViewById(R.id.btn_next_subject6);

            btn_pre_subject.setVisibility(View.VISIBLE);
            btn_next_subject.setVisibility(View.VISIBLE);

            //初始背景、字体颜色 第一个没有，最后一个无向下
            if (mTmIndex == 0) {
                btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#272625"));
            }

            // When index is the last position, the next button is gray. With a single subject,
            // both buttons are gray.
            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard keeps mTmIndex at 0 or above, because the gray button still
                    // receives clicks.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // setNewTypeSubjectData6 below recomputes these styles from mTmIndex, so
                        // these lines only matter if that render fails early.
                        btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
            btn_next_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard stops mTmIndex at the last position, so mSubjectList.get cannot
                    // go out of range.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
