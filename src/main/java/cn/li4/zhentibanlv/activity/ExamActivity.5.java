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

public class ExamActivity extends AppCompatActivity {

    /**
     * Each entry is a question object read by key: num, tigan, daan.xx (items with subject and
     * name), collect, id and an optional user_answer.
     */
    private List<JSONObject> mSubjectList=new ArrayList<>();

    // 当前显示题目索引
    int mTmIndex = 0;
    /**
     * Renders the question at index into the type-5 layout, which holds seven option buttons plus
     * an optional eighth. index must be a valid position in mSubjectList. After filtering, at
     * least seven options must remain. With fewer, getJSONObject fails part-way and the views
     * already set keep their new values.
     */
    private void setNewTypeSubjectData5(final int index) {

        JSONObject object=mSubjectList.get(index);
        try {
            final int num = object.getInt("num");
            String tigan = object.getString("tigan");
            TextView tigan_id =  (TextView)findViewById(R.id.tv_tigan_new_type5);
            TextView tigan_right_id =  (TextView)findViewById(R.id.tv_tigan_new_type_right5);
            tigan_id.setText(num+"题");
            tigan_right_id.setText(tigan);

            JSONArray xx_array = object.getJSONObject("daan").getJSONArray("xx");
            // 去掉内容含全角括号的选项（倒序遍历，删除不影响后续下标）
            for (int i = xx_array.length() - 1; i >= 0; i--) {
                // Because the array is read from the stored entry, this removal also changes the
                // entry in mSubjectList. Running the filter again on a later visit removes nothing
                // more, so the result stays the same.
                if (xx_array.getJSONObject(i).getString("subject").indexOf("（") != -1) {
                    xx_array.remove(i);
                }
            }

            // 选项内容和它选项字母再次组合
            String option_new_type_1 = xx_array.getJSONObject(0).getString("subject");
            String item_name_new_type_1 ="["+ xx_array.getJSONObject(0).getString("name")+"] ";
            option_new_type_1 = item_name_new_type_1+option_new_type_1;

            String option_new_type_2 = xx_array.getJSONObject(1).getString("subject");
            String item_name_new_type_2 ="["+ xx_array.getJSONObject(1).getString("name")+"] ";
            option_new_type_2 = item_name_new_type_2+option_new_type_2;

            String option_new_type_3 = xx_array.getJSONObject(2).getString("subject");
            String item_name_new_type_3 ="["+ xx_array.getJSONObject(2).getString("name")+"] ";
            option_new_type_3 = item_name_new_type_3+option_new_type_3;

            String option_new_type_4 = xx_array.getJSONObject(3).getString("subject");
            String item_name_new_type_4 ="["+ xx_array.getJSONObject(3).getString("name")+"] ";
            option_new_type_4 = item_name_new_type_4+option_new_type_4;

            String option_new_type_5 = xx_array.getJSONObject(4).getString("subject");
            String item_name_new_type_5 ="["+ xx_array.getJSONObject(4).getString("name")+"] ";
            option_new_type_5 = item_name_new_type_5+option_new_type_5;

            String option_new_type_6 = xx_array.getJSONObject(5).getString("subject");
            String item_name_new_type_6 ="["+ xx_array.getJSONObject(5).getString("name")+"] ";
            option_new_type_6 = item_name_new_type_6+option_new_type_6;

            String option_new_type_7 = xx_array.getJSONObject(6).getString("subject");
            String item_name_new_type_7 ="["+ xx_array.getJSONObject(6).getString("name")+"] ";
            option_new_type_7 = item_name_new_type_7+option_new_type_7;
            String option_new_type_8 = "";
            JSONObject item_type_8 = null;
            // Only exactly eight remaining options show an eighth. With more than eight, the
            // extras are never displayed. item_type_8 stays null otherwise and is read only under
            // the same check.
            if(xx_array.length()==8){
                option_new_type_8 = xx_array.getJSONObject(7).getString("subject");
                String item_name_new_type_8 ="["+ xx_array.getJSONObject(7).getString("name")+"] ";
                option_new_type_8 = item_name_new_type_8+option_new_type_8;

                item_type_8 = xx_array.getJSONObject(7);
            }

            TextView option_new_type5_id_1 =  (TextView)findViewById(R.id.tv_option_new_type_right5_1);
            TextView option_new_type5_id_2 =  (TextView)findViewById(R.id.tv_option_new_type_right5_2);
            TextView option_new_type5_id_3 =  (TextView)findViewById(R.id.tv_option_new_type_right5_3);
            TextView option_new_type5_id_4 =  (TextView)findViewById(R.id.tv_option_new_type_right5_4);
            TextView option_new_type5_id_5 =  (TextView)findViewById(R.id.tv_option_new_type_right5_5);
            TextView option_new_type5_id_6 =  (TextView)findViewById(R.id.tv_option_new_type_right5_6);
            TextView option_new_type5_id_7 =  (TextView)findViewById(R.id.tv_option_new_type_right5_7);

            TextView option_new_type5_id_8 =  (TextView)findViewById(R.id.tv_option_new_type_right5_8);
            if(xx_array.length()==8){
                // 有8个选项且有第8个选项
                option_new_type5_id_8.setVisibility(View.VISIBLE);
            }else {
                option_new_type5_id_8.setVisibility(View.GONE);

            }

            option_new_type5_id_1.setText(option_new_type_1);
            option_new_type5_id_2.setText(option_new_type_2);
            option_new_type5_id_3.setText(option_new_type_3);
            option_new_type5_id_4.setText(option_new_type_4);
            option_new_type5_id_5.setText(option_new_type_5);
            option_new_type5_id_6.setText(option_new_type_6);
            option_new_type5_id_7.setText(option_new_type_7);
            // When there is no eighth option this writes an empty string, which clears text left
            // from the previously shown question.
            option_new_type5_id_8.setText(option_new_type_8);

            final TextView btn_option_new_type5_1 =  (TextView)findViewById(R.id.btn_option_new_type5_1);
            final TextView btn_option_new_type5_2 = (TextView) findViewById(R.id.btn_option_new_type5_2);
            final TextView btn_option_new_type5_3 = (TextView) findViewById(R.id.btn_option_new_type5_3);
            final TextView btn_option_new_type5_4 = (TextView) findViewById(R.id.btn_option_new_type5_4);
            final TextView btn_option_new_type5_5 = (TextView) findViewById(R.id.btn_option_new_type5_5);
            final TextView btn_option_new_type5_6 = (TextView) findViewById(R.id.btn_option_new_type5_6);
            final TextView btn_option_new_type5_7 = (TextView) findViewById(R.id.btn_option_new_type5_7);
            final TextView btn_option_new_type5_8 = (TextView) findViewById(R.id.btn_option_new_type5_8);

            final TextView btn_option_new_type5_0 = (TextView) findViewById(R.id.btn_option_new_type5_0);

            // btn_option_new_type5_0 is visible exactly when the eighth button is hidden. It gets
            // no text, tag or listener here.
            if(xx_array.length()==8){
                btn_option_new_type5_8.setVisibility(View.VISIBLE);
                btn_option_new_type5_0.setVisibility(View.GONE);
            }else {
                btn_option_new_type5_8.setVisibility(View.GONE);
                btn_option_new_type5_0.setVisibility(View.VISIBLE);
            }


            String tmp_1 = xx_array.getJSONObject(0).getString("name");
            String tmp_2 = xx_array.getJSONObject(1).getString("name");
            String tmp_3 = xx_array.getJSONObject(2).getString("name");
            String tmp_4 = xx_array.getJSONObject(3).getString("name");
            String tmp_5 = xx_array.getJSONObject(4).getString("name");
            String tmp_6 = xx_array.getJSONObject(5).getString("name");
            String tmp_7 = xx_array.getJSONObject(6).getString("name");
            btn_option_new_type5_1.setText(tmp_1);
            // The tag holds the value char2num gives for the letter. The click listeners read it
            // back with an Integer cast and pass it to setAnswer.
            btn_option_new_type5_1.setTag(char2num(tmp_1));

            btn_option_new_type5_2.setText(tmp_2);
            btn_option_new_type5_2.setTag(char2num(tmp_2));

            btn_option_new_type5_3.setText(tmp_3);
            btn_option_new_type5_3.setTag(char2num(tmp_3));

            btn_option_new_type5_4.setText(tmp_4);
            btn_option_new_type5_4.setTag(char2num(tmp_4));

            btn_option_new_type5_5.setText(tmp_5);
            btn_option_new_type5_5.setTag(char2num(tmp_5));
            btn_option_new_type5_6.setText(tmp_6);
            btn_option_new_type5_6.setTag(char2num(tmp_6));

            btn_option_new_type5_7.setText(tmp_7);
            btn_option_new_type5_7.setTag(char2num(tmp_7));
            // With seven options the eighth button keeps its previous text and tag but stays
            // hidden, so it cannot be clicked.
            if(xx_array.length()==8){
                // 有8个选项且有第8个选项
                btn_option_new_type5_8.setText(item_type_8.getString("name"));
                btn_option_new_type5_8.setTag(char2num(item_type_8.getString("name")));
            }


            // user_answer is stored as text and must parse as an integer when present. A
            // NumberFormatException would not be caught by the JSONException handler below. It
            // becomes -1 when the field is missing or null.
            int user_answer = !object.isNull("user_answer") ? Integer.valueOf(object.getString("user_answer")) : -1;
            // The saved choice is highlighted before the listeners are attached, so a revisited
            // question shows its earlier answer.
            setOptionBtnBg5(index,user_answer);
            final JSONObject tmObj = object;
            btn_option_new_type5_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard uses the button's slot (0 to 7 after filtering), not its letter.
                    // An answered slot ignores the tap and changes neither the highlight nor the
                    // answer.
                    if(isBtnAnswered(0, index)){
                        return;
                    }
                    // The highlight goes letter to number here and back to letter in
                    // setOptionBtnBg5. It only lands on this button if num2CharNewType returns the
                    // same text char2num was given.
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_1.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(1, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_2.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(2, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_3.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(3, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_4.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });

            btn_option_new_type5_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(4, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_5.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(5, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_6.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(6, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_7.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });

            btn_option_new_type5_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(7, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_8.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            // 收藏
            final ImageView img_collect_new_type5 = findViewById(R.id.img_collect_new_type5);
            img_collect_new_type5.setImageResource(R.drawable.icon_collect);
            // A value of 2 means collected. Any other value shows the plain icon.
            if(object.getInt("collect") == 2){
                img_collect_new_type5.setImageResource(R.drawable.icon_collect_active);
            }else {
                img_collect_new_type5.setImageResource(R.drawable.icon_collect);
            }

            // id and index are captured for this render only. The next render attaches a new
            // listener that replaces this one.
            final int id = object.getInt("id");
            img_collect_new_type5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // The request toggles the collection state on the server. The response's
                    // data.collect decides which icon is shown.
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this,  "Wrong_words/add",params, response -> {
                        try {
                            int success = response.getInt("success");

                            if(success==1){
                                // 成功
                                JSONObject dataJson = response.getJSONObject("data");
                                int collect = dataJson.getInt("collect");
                                if(collect==2){
                                    // 收藏
                                    img_collect_new_type5.setImageResource(R.drawable.icon_collect_active);
                                    // The cached entry is updated too, so a later render of this
                                    // question reads the new collect value instead of the one
                                    // loaded originally.
                                    mSubjectList.get(index).put("collect",2);
                                }else {
                                    img_collect_new_type5.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect",1);
                                }
                            }else {
                                // Any success value other than 1 only shows the server's msg. The
                                // icon and cached entry stay unchanged.
                                ToastUtil.toast(ExamActivity.this,response.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Errors from reading the response or writing to the cached entry are
                            // only logged.
                            e.printStackTrace();
                        }
                    });
                }
            });


            //上一题和下一题
            this.mTmIndex = index;
            // The field is updated before the navigation buttons are styled. The listeners read
            // mTmIndex, not the captured index, so they always step from the question currently
            // shown.
            final TextView btn_pre_subject5 =  (TextView)findViewById(R.id.btn_pre_subject5);
            final TextView btn_next_subject5 =  (TextView)findViewById(R.id.btn_next_subject5);

            btn_pre_subject5.setVisibility(View.VISIBLE);
            btn_next_subject5.setVisibility(View.VISIBLE);

            // The first question gets a gray previous button. Its listener is still attached, but
            // the bounds check in it makes the tap do nothing.
            if(mTmIndex==0){
                btn_pre_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject5.setTextColor(Color.parseColor("#B8B8B8"));
            }else {
                btn_pre_subject5.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject5.setTextColor(Color.parseColor("#272625"));
            }

            // With a single question, both previous and next show gray because index 0 is also the
            // last.
            if(mTmIndex==mSubjectList.size()-1){
                btn_next_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject5.setTextColor(Color.parseColor("#B8B8B8"));
            }else {
                btn_next_subject5.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject5.setTextColor(Color.parseColor("#272625"));
            }

            btn_pre_subject5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check keeps mTmIndex at 0 or above before re-rendering.
                    if(mTmIndex>0){
                        // 上一题
                        mTmIndex--;
                        // This styling is set again by the re-render below, which applies the same
                        // rules to the new mTmIndex.
                        if(mTmIndex == 0){
                            btn_pre_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject5.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_next_subject5.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject5.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData5(mTmIndex);
                    }

                }
            });

            btn_next_subject5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check keeps mTmIndex below mSubjectList.size() before re-rendering.
                    if(mTmIndex<mSubjectList.size()-1){
                        // 下一题
                        mTmIndex++;
                        if(mTmIndex ==mSubjectList.size()-1){
                            btn_next_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject5.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject5.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject5.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData5(mTmIndex);
                    }
                }
            });

        } catch (JSONException e) {
            // A malformed question is only logged. Views updated before the failure keep their new
            // content and listeners.
            e.printStackTrace();
        }
    }

    /**
     * Restyles the seven buttons of the non-type-5 layout. Here pos is the button position 0 to 6,
     * used directly. Any other value, such as -1, leaves every button gray.
     */
    private void setOptionBtnBg(int index,int pos){
        TextView btn_option_new_type1 = findViewById(R.id.btn_option_new_type1);
        TextView btn_option_new_type2 = findViewById(R.id.btn_option_new_type2);
        TextView btn_option_new_type3 = findViewById(R.id.btn_option_new_type3);
        TextView btn_option_new_type4 = findViewById(R.id.btn_option_new_type4);
        TextView btn_option_new_type5 = findViewById(R.id.btn_option_new_type5);
        TextView btn_option_new_type6 = findViewById(R.id.btn_option_new_type6);
        TextView btn_option_new_type7 = findViewById(R.id.btn_option_new_type7);

        // Colors and backgrounds are reset first so the previous question's highlight does not
        // carry over.
        btn_option_new_type1.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type2.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type3.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type4.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type6.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type7.setTextColor(Color.parseColor("#272625"));


        btn_option_new_type1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type2.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type3.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type4.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type6.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type7.setBackgroundResource(R.drawable.round_gray_big);


        // Answered slots get gray text but keep their background, so one slot can be both grayed
        // and highlighted.
        if(isBtnAnswered(0, index)){
            btn_option_new_type1.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(1, index)){
            btn_option_new_type2.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(2, index)){
            btn_option_new_type3.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(3, index)){
            btn_option_new_type4.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(4, index)){
            btn_option_new_type5.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(5, index)){
            btn_option_new_type6.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(6, index)){
            btn_option_new_type7.setTextColor(Color.parseColor("#B8B8B8"));
        }
        // 高亮选中的选项
        if(pos==0){
            btn_option_new_type1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==1){
            btn_option_new_type2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==2){
            btn_option_new_type3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==3){
            btn_option_new_type4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==4){
            btn_option_new_type5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==5){
            btn_option_new_type6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==6){
            btn_option_new_type7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }

    }

    /**
     * Restyles the eight type-5 buttons. Unlike setOptionBtnBg, pos is matched against button text
     * through num2CharNewType. It therefore depends on the letters set in setNewTypeSubjectData5,
     * not on button order.
     */
    private void setOptionBtnBg5(int index,int pos){
        TextView btn_option_new_type5_1 = (TextView) findViewById(R.id.btn_option_new_type5_1);
        TextView btn_option_new_type5_2 = (TextView) findViewById(R.id.btn_option_new_type5_2);
        TextView btn_option_new_type5_3 = (TextView) findViewById(R.id.btn_option_new_type5_3);
        TextView btn_option_new_type5_4 = (TextView) findViewById(R.id.btn_option_new_type5_4);
        TextView btn_option_new_type5_5 = (TextView) findViewById(R.id.btn_option_new_type5_5);
        TextView btn_option_new_type5_6 = (TextView) findViewById(R.id.btn_option_new_type5_6);
        TextView btn_option_new_type5_7 = (TextView) findViewById(R.id.btn_option_new_type5_7);
        TextView btn_option_new_type5_8 = (TextView) findViewById(R.id.btn_option_new_type5_8);

        // Every button, including a hidden eighth, is reset so a stale highlight cannot remain.
        btn_option_new_type5_1.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_2.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_3.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_4.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_5.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_6.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_7.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_8.setTextColor(Color.parseColor("#272625"));

        btn_option_new_type5_1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_2.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_3.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_4.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_5.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_6.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_7.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_8.setBackgroundResource(R.drawable.round_gray_big);
        // Answered state is checked by slot 0 to 7 for the question at index, the same slots the
        // click guards use.
        if(isBtnAnswered(0, index)){
            btn_option_new_type5_1.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(1, index)){
            btn_option_new_type5_2.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(2, index)){
            btn_option_new_type5_3.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(3, index)){
            btn_option_new_type5_4.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(4, index)){
            btn_option_new_type5_5.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(5, index)){
            btn_option_new_type5_6.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(6, index)){
            btn_option_new_type5_7.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(7, index)){
            btn_option_new_type5_8.setTextColor(Color.parseColor("#B8B8B8"));
        }

        // Only the first button whose text matches is highlighted. A hidden eighth button that
        // still holds an earlier letter is checked last.
        if(num2CharNewType(pos).equals(btn_option_new_type5_1.getText().toString())){
            btn_option_new_type5_1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_2.getText().toString())){
            btn_option_new_type5_2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_3.getText().toString())){
            btn_option_new_type5_3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_4.getText().toString())){
            btn_option_new_type5_4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_5.getText().toString())){
            btn_option_new_type5_5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_6.getText().toString())){
            btn_option_new_type5_6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_7.getText().toString())){
            btn_option_new_type5_7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_8.getText().toString())){
            btn_option_new_type5_8.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }


    }
    /**
     * Two-button variant: pos 0 or 1 highlights one button. Any other value leaves both gray.
     */
    private void setOptionBtnBg6(int index,int pos){
        TextView btn_option_new_type6_1 = findViewById(R.id.btn_option_new_type6_1);
        TextView btn_option_new_type6_2 = findViewById(R.id.btn_option_new_type6_2);

        btn_option_new_type6_1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type6_2.setBackgroundResource(R.drawable.round_gray_big);
        if(pos==0){
            btn_option_new_type6_1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==1){
            btn_option_new_type6_2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }

    }

}
