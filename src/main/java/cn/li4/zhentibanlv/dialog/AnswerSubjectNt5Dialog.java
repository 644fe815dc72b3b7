/*
 * Shows one answer-matching question at a time from a list of JSON entries, as a bottom-anchored,
 * non-focusable dialog that lets touches outside it reach the activity behind. Each entry lists
 * seven or eight lettered options, and an option chosen for one entry is greyed out and blocked
 * for every other entry. onCreate builds the window, initView wires previous/next/close, and
 * onChangeData renders the entry at index and attaches fresh option and collect listeners.
 * Choosing an option posts it to the server, and only a successful response writes user_answer
 * back into mData. The hosting context must be an ExamPhoneActivity, which is told about
 * navigation and about completion.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSubjectNt5Dialog extends Dialog {
    /**
     * Position in mData of the entry on screen. Click handlers read it when they run, not when
     * they are registered, so they always act on the current entry.
     */
    private int index = 0;
    /**
     * Entries read by this dialog carry id, pzid, num, tigan, collect, an optional user_answer and
     * daan.xx, the option array.
     */
    private List<JSONObject> mData;
    private String mPid;
    private TextView textSelectView1;
    private TextView textSelectView2;
    private TextView textSelectView3;
    private TextView textSelectView4;
    private TextView textSelectView5;
    private TextView mBtnNext;
    private TextView mBtnPre;
    private Context mContext;
    /**
     * setIndex and setData must both be called before the dialog is first shown, because onCreate
     * calls mData.get(index) and initView reads mData.size().
     */
    public void setIndex(int index){
        this.index = index;
    }
    public void setData(List<JSONObject> data,String pId){
        mData = data;
        mPid = pId;
    }
    /**
     * Number of entries that already had an answer when the latest setAnswer call started; it is
     * read later by that call's response handler.
     */
    private int selectNum = 0;
    /**
     * The context is later cast to Activity and to ExamPhoneActivity, so it must be an
     * ExamPhoneActivity.
     */
    public AnswerSubjectNt5Dialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Fills every view for one entry and replaces all option and collect listeners, so each
     * listener closes over this tm and its id.
     */
    private void onChangeData(JSONObject tm){
        LogUtil.log(tm.toString());
        try {
            int id = tm.getInt("id");
            String tigan = tm.getString("tigan");
            int num = tm.getInt("num");
            // Writes the entry number with a trailing dot into the tv_tigan view, for example num
            // 3 shows as "3.".
            textSelectView1.setText(num + ".");
            TextView textTitle = findViewById(R.id.tv_tigan_1);
            textTitle.setText(tigan);
            JSONObject daan = tm.getJSONObject("daan");
            JSONArray xx = daan.getJSONArray("xx");
            // Options 0 to 6 are read unconditionally; with fewer than seven a JSONException is
            // thrown, caught at the end, and the views set so far keep the new entry while the
            // rest keep the previous one.
            JSONObject a = xx.getJSONObject(0);
            String aStr = a.getString("subject");
            // Each option line is "[name] subject", so name "B" with subject "apple" becomes "[B]
            // apple".
            String aName = "[" + a.getString("name")+"] ";
            final String aaa = aName + aStr;
            JSONObject b = xx.getJSONObject(1);
            String bName = "[" + b.getString("name")+"] ";
            String bStr = b.getString("subject");
            final String bbb = bName + bStr;
            JSONObject c = xx.getJSONObject(2);
            String cName = "[" + c.getString("name")+"] ";
            String cStr = c.getString("subject");
            final String ccc = cName + cStr;
            JSONObject d = xx.getJSONObject(3);
            String dName = "[" + d.getString("name")+"] ";
            String dStr = d.getString("subject");
            final String ddd = dName + dStr;
            JSONObject e = xx.getJSONObject(4);
            String eName = "[" + e.getString("name")+"] ";
            String eStr = e.getString("subject");
            final String eee = eName + eStr;
            JSONObject f = xx.getJSONObject(5);
            String fName = "[" + f.getString("name")+"] ";
            String fStr = f.getString("subject");
            final String fff = fName + fStr;
            JSONObject g = xx.getJSONObject(6);
            String gName = "[" + g.getString("name")+"] ";
            String gStr = g.getString("subject");
            final String ggg = gName + gStr;
            String hhh = "";
            JSONObject h = null;
            // The eighth option is used only when the array has exactly eight items; with nine it
            // is hidden and the extra items are never read.
            if(xx.length() == 8){
                h = xx.getJSONObject(7);
                String hName = "[" + h.getString("name")+"] ";
                String hStr = h.getString("subject");
                hhh = hName + hStr;
            }

            TextView textView1 = findViewById(R.id.tv_option_1);
            TextView textView2 = findViewById(R.id.tv_option_2);
            TextView textView3 = findViewById(R.id.tv_option_3);
            TextView textView4 = findViewById(R.id.tv_option_4);
            TextView textView5 = findViewById(R.id.tv_option_5);
            TextView textView6 = findViewById(R.id.tv_option_6);
            TextView textView7 = findViewById(R.id.tv_option_7);
            TextView textView8 = findViewById(R.id.tv_option_8);
            // Visibility is set on every call, so moving from an eight-option entry to a
            // seven-option one hides the eighth row again.
            if(xx.length() == 8){
                textView8.setVisibility(View.VISIBLE);
            }else{
                textView8.setVisibility(View.GONE);
            }
            textView1.setText(aaa);
            textView2.setText(bbb);
            textView3.setText(ccc);
            textView4.setText(ddd);
            textView5.setText(eee);
            textView6.setText(fff);
            textView7.setText(ggg);
            textView8.setText(hhh);

            final TextView btnOption1 = findViewById(R.id.btn_option1);
            final TextView btnOption2 = findViewById(R.id.btn_option2);
            final TextView btnOption3 = findViewById(R.id.btn_option3);
            final TextView btnOption4 = findViewById(R.id.btn_option4);
            final TextView btnOption5 = findViewById(R.id.btn_option5);
            final TextView btnOption6 = findViewById(R.id.btn_option6);
            final TextView btnOption7 = findViewById(R.id.btn_option7);
            final TextView btnOption8 = findViewById(R.id.btn_option8);
            if(xx.length() == 8){
                btnOption8.setVisibility(View.VISIBLE);
            }else{
                btnOption8.setVisibility(View.GONE);
            }
            String b0 = a.getString("name");
            String b1 = b.getString("name");
            String b2 = c.getString("name");
            String b3 = d.getString("name");
            String b4 = e.getString("name");
            String b5 = f.getString("name");
            String b6 = g.getString("name");
            btnOption1.setText(b0);
            // The tag holds the letter's position from char2num; buttons 6 to 8 send that tag as
            // the chosen option.
            btnOption1.setTag(char2num(b0));
            btnOption2.setText(b1);
            btnOption2.setTag(char2num(b1));
            btnOption3.setText(b2);
            btnOption3.setTag(char2num(b2));
            btnOption4.setText(b3);
            btnOption4.setTag(char2num(b3));
            btnOption5.setText(b4);
            btnOption5.setTag(char2num(b4));
            btnOption6.setText(b5);
            btnOption6.setTag(char2num(b5));
            btnOption7.setText(b6);
            btnOption7.setTag(char2num(b6));

            // h is non-null only in this branch, matching the branch above that read it.
            if(xx.length() == 8){
                String b7 = h.getString("name");
                btnOption8.setText(b7);
                btnOption8.setTag(char2num(h.getString("name")));
            }

            // -1 stands for no answer; setAnswer stores user_answer as a digit string, which is
            // parsed back here.
            int selectOption = -1;
            if(!tm.isNull("user_answer")) {
                try {
                    selectOption = Integer.valueOf(tm.getString("user_answer"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            // Restores the highlight for a stored answer and greys options already taken by other
            // entries.
            setOptionBtnBg(index,selectOption);

            // A position taken by another entry ignores the click. The highlight is set before the
            // request, while user_answer is written only after the server reports success.
            btnOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(0,index))return;
                    setOptionBtnBg(index,char2num(btnOption1.getText().toString()));
                    // Buttons 1 to 5 send their fixed position 0 to 4 as the option.
                    setAnswer(tm,0);
                }
            });

            btnOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(1,index))return;
                    setOptionBtnBg(index,char2num(btnOption2.getText().toString()));
                    setAnswer(tm,1);
                }
            });

            btnOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(2,index))return;
                    setOptionBtnBg(index,char2num(btnOption3.getText().toString()));
                    setAnswer(tm,2);
                }
            });

            btnOption4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(3,index))return;
                    setOptionBtnBg(index,char2num(btnOption4.getText().toString()));
                    setAnswer(tm,3);
                }
            });

            btnOption5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(4,index))return;
                    setOptionBtnBg(index,char2num(btnOption5.getText().toString()));
                    setAnswer(tm,4);
                }
            });

            btnOption6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(5,index))return;
                    setOptionBtnBg(index,char2num(btnOption6.getText().toString()));
                    // Sends the tag, which is char2num of this button's letter; it equals the
                    // position 5 when the letters run A, B, C and so on in order.
                    setAnswer(tm,(int)v.getTag());
                }
            });

            btnOption7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(6,index))return;
                    setOptionBtnBg(index,char2num(btnOption7.getText().toString()));
                    setAnswer(tm,(int)v.getTag());
                }
            });

            btnOption8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(7,index))return;
                    setOptionBtnBg(index,char2num(btnOption8.getText().toString()));
                    setAnswer(tm,(int)v.getTag());
                }
            });

            final ImageView btnCollect = findViewById(R.id.img_collect);
            // A collect value of 2 shows the active icon; any other value shows the plain one.
            if(tm.getInt("collect")==2){
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }else{
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            btnCollect.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Map<String,String> params = new HashMap<>();
                    // Sends this entry's id with types "1"; the response carries the new collect
                    // value, which decides the icon.
                    params.put("id",String.valueOf(id));
                    params.put("types","1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, response -> {
                        try {
                            if(response.getInt("success") == 1){
                                int col = response.getJSONObject("data").getInt("collect");
                                if(col == 2){
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                }else{
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Written back into the entry so that navigating away and back
                                // shows the latest state.
                                tm.put("collect",col);
                            }else{
                                ToastUtil.toast(mContext,response.getString("msg"));
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int char2num(String s){
        if(s.equals("A")){
            return 0;
        }else if(s.equals("B")){
            return 1;
        }else if(s.equals("C")){
            return 2;
        }else if(s.equals("D")){
            return 3;
        }else if(s.equals("E")){
            return 4;
        }else if(s.equals("F")){
            return 5;
        }else if(s.equals("G")){
            return 6;
        }else if(s.equals("H")){
            return 7;
        }else if(s.equals("I")){
            return 8;
        }
        return 0;
    }

    /**
     * Resets all eight buttons to dark text on the gray shape, greys the text of positions taken
     * by other entries, then highlights the button whose letter matches answer.
     */
    private void setOptionBtnBg(int idx,int answer){
        final TextView btnOption1 = findViewById(R.id.btn_option1);
        final TextView btnOption2 = findViewById(R.id.btn_option2);
        final TextView btnOption3 = findViewById(R.id.btn_option3);
        final TextView btnOption4 = findViewById(R.id.btn_option4);
        final TextView btnOption5 = findViewById(R.id.btn_option5);
        final TextView btnOption6 = findViewById(R.id.btn_option6);
        final TextView btnOption7 = findViewById(R.id.btn_option7);
        final TextView btnOption8 = findViewById(R.id.btn_option8);
        btnOption1.setTextColor(Color.parseColor("#272625"));
        btnOption2.setTextColor(Color.parseColor("#272625"));
        btnOption3.setTextColor(Color.parseColor("#272625"));
        btnOption4.setTextColor(Color.parseColor("#272625"));
        btnOption5.setTextColor(Color.parseColor("#272625"));
        btnOption6.setTextColor(Color.parseColor("#272625"));
        btnOption7.setTextColor(Color.parseColor("#272625"));
        btnOption8.setTextColor(Color.parseColor("#272625"));
        btnOption1.setBackgroundResource(R.drawable.round_gray_big);
        btnOption2.setBackgroundResource(R.drawable.round_gray_big);
        btnOption3.setBackgroundResource(R.drawable.round_gray_big);
        btnOption4.setBackgroundResource(R.drawable.round_gray_big);
        btnOption5.setBackgroundResource(R.drawable.round_gray_big);
        btnOption6.setBackgroundResource(R.drawable.round_gray_big);
        btnOption7.setBackgroundResource(R.drawable.round_gray_big);
        btnOption8.setBackgroundResource(R.drawable.round_gray_big);

        // Greying changes only the text colour; the click guard in each listener is what blocks
        // the option.
        if(isBtnAnswered(0,idx)){
            btnOption1.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(1,idx)){
            btnOption2.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(2,idx)){
            btnOption3.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(3,idx)){
            btnOption4.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(4,idx)){
            btnOption5.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(5,idx)){
            btnOption6.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(6,idx)){
            btnOption7.setTextColor(Color.parseColor("#B8B8B8"));
        }

        if(isBtnAnswered(7,idx)){
            btnOption8.setTextColor(Color.parseColor("#B8B8B8"));
        }

        // Only the first button whose text equals the letter is highlighted; answer -1 yields an
        // empty string, which matches no lettered button.
        if(num2CharNewType(answer).equals(btnOption1.getText().toString())){
            btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption2.getText().toString())){
            btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption3.getText().toString())){
            btnOption3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption4.getText().toString())){
            btnOption4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption5.getText().toString())){
            btnOption5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption6.getText().toString())){
            btnOption6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption7.getText().toString())){
            btnOption7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(answer).equals(btnOption8.getText().toString())){
            btnOption8.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Returns true when any entry other than currIndex has user_answer equal to num. For example,
     * if entries 0 and 2 hold answers 3 and 1, then isBtnAnswered(3, 2) is true and
     * isBtnAnswered(3, 0) is false, so an entry can always reselect its own answer.
     */
    private boolean isBtnAnswered(int num, int currIndex){
        for(int i=0;i<mData.size();i++){
            JSONObject obj = mData.get(i);
            if(!obj.isNull("user_answer")) {
                try {
                    // The comparison is against the position number, not the letter, so it depends
                    // on setAnswer having stored positions.
                    int k = Integer.valueOf(obj.getString("user_answer"));
                    if(num == k && i!=currIndex){
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //设置空背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置背景变暗的程度，0表示不变暗，1表示全暗
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_subject_nt5);
        // Must run after setContentView and before initView.
        changeDialogStyle();
        initView();
        // Renders the starting entry; an index outside mData throws here.
        onChangeData(mData.get(index));
    }

    /**
     * 设置dialog得样式和效果
     */
    private void changeDialogStyle() {
        // Makes the window full width and content height, and returns early if there is no window
        // or no attributes.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
        // window reach the activity behind.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口从屏幕底部弹出
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * The previous and next buttons are greyed at the two ends of the list. The grey look is only
     * visual, because each click handler also checks the bounds.
     */
    private void initView() {
        textSelectView1 = findViewById(R.id.tv_tigan);
        textSelectView2 = findViewById(R.id.tv_option1);
        textSelectView3 = findViewById(R.id.tv_option2);
        textSelectView4 = findViewById(R.id.tv_option3);
        textSelectView5 = findViewById(R.id.tv_option4);
        mBtnPre  = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        if(index == 0){
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        }else{
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }

        if(index == mData.size()-1){
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        }else{
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the index, restyles both buttons, re-renders, then tells the activity
                // the new index and calls reOpenDrawBoard.
                if(index > 0){
                    index --;

                    if(index == 0){
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }

                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    // Re-rendering installs new listeners bound to the newly selected entry.
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous handler: the next button greys out on reaching the last
                // entry, and the previous button is enabled again.
                if(index < mData.size()-1){
                    index++;

                    if(index == mData.size()-1){
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }

                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });

        // 拦截内容区域的点击
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            // The empty handler makes the content area clickable, so taps between widgets stop
            // there.
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; answers already stored in mData stay there.
                dismiss();
            }
        });
    }

    /**
     * Records option for tm on the server and, on success, in mData, then checks whether this
     * answer completed the set.
     */
    private void setAnswer(JSONObject tm,int option){
        try {
            // Counted before the request. For example, with five entries and four answered,
            // selectNum is 4; answering the last one then gives 4 == 5 - 1 and onSubjectComplete
            // runs, while changing an answer when all five are set gives 5 and nothing fires.
            selectNum = 0;
            for(JSONObject obj:mData){
                if(!obj.isNull("user_answer")){
                    selectNum++;
                }
            }
            Map<String,String> params = new HashMap<>();
            // The request carries the entry's pzid, its id and the option number.
            params.put("pz_id", String.valueOf(tm.getInt("pzid")));
            params.put("xtm_id", String.valueOf(tm.getInt("id")));
            params.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(params, mContext);
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, response -> {
                try {
                    if(response.getInt("success") == 1){
                        boolean flag = true;
                        for(JSONObject obj:mData){
                            if(obj.getInt("id") == tm.getInt("id")){
                                // Every entry sharing tm's id gets the answer, stored as a string
                                // to match the parsing in onChangeData and isBtnAnswered.
                                obj.put("user_answer", String.valueOf(option));
                            }
                            // The null check runs after the put above, so flag includes the
                            // answer stored by this response.
                            if(obj.isNull("user_answer")){
                                flag = false;
                            }
                        }
                        // Fires only when every entry has an answer now and all but one had one
                        // before this request.
                        if(flag && selectNum == mData.size() - 1){
                            ((ExamPhoneActivity) mContext).onSubjectComplete();
                        }
                    }else{
                        // On failure the server message is shown, and mData keeps its previous
                        // answer even though the button is already highlighted.
                        ToastUtil.toast(mContext,response.getString("msg"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 0 to 7 onto A to H and any other value onto an empty string, so it reverses char2num
     * only for 0 to 7.
     */
    private String num2CharNewType(int answer){
        return answer == 0 ? "A" : answer == 1 ? "B" : answer == 2 ? "C" : answer == 3 ? "D"
                : answer == 4 ? "E": answer == 5 ? "F" : answer == 6 ? "G" : answer == 7 ? "H" : "";
    }
}
