package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PzDetailAdapter;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.WordDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {
    private View mBottomTriangleView;
    private PzDetailAdapter mChapterAnalysisAdapter;
    private JSONObject mData;
    private ScrollView mLayoutChapterAnalysis;
    private LinearLayout mLayoutPointSentence;
    private LinearLayout mLayoutPointWord;
    private LinearLayout mLayoutReadModeRight;
    private ScrollView mLayoutSentenceDetail;
    private ScrollView mLayoutSubjectAnalysis;
    private LinearLayout mLayoutTabAnswerMode;
    private LinearLayout mLayoutTabReadMode;
    private ScrollView mLayoutWordDetail;
    public JSONArray mMarkJSONArray;
    private String mMonth;
    private LinearLayout mPopOperationLayout;
    private String mSuit;
    private View mTopTriangleView;
    private String mTotalText;
    private ScrollView scrollView;
    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private int mEnglishTypeNum = 2;//试卷类型，默认二
    private String mBookId = "";
    private String mYear = "";
    private int mChapterMode = 1;
    private int mChapterType = 1;
    private int mChapterSubType = 0; //题库细分题型
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    private List<TextView> mTranslateViews = new ArrayList<>();
    private List<Word> mSelectWords = new ArrayList<>();
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private List<JSONObject> mNavDataList = new ArrayList<>();
    int mTmIndex = 0;
    private WordDialog wordDialog = null;
    private List<Handwritings> listAll3 = new ArrayList<>();

    /**
     * Lays one paragraph's word objects out into lines that fit within width, then builds a
     * TextSelectView for them. The view is added to the container and to mSelectViews, so that
     * list stays in paragraph order.
     */
    private void initTextSelectView(int width, Context context, JSONArray array, Paint paint, int pIndex, LinearLayout container) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        List<Word> wordsData = new ArrayList<>();
        int unitHeight = DensityUtil.lineHeight(context);

        LogUtil.log("unitHeight:" + unitHeight);

        WordLine line = new WordLine();
        float linePaddingLeftRight = 20;
        float currentLineWidth = 0;
        //题型6时，在段首加上[编号]
        if (mChapterType == 6) {
            Word pWord = new Word();
            pWord.text = "[" + num2CharNewType(pIndex) + "]";
            pWord.pIndex = -1;
            pWord.index = -1;
            pWord.isCollect = false;
            pWord.isPoint = true;//一些标点等禁止点击的特殊内容
            pWord.wordType = 1;
            pWord.width = paint.measureText(pWord.text) + linePaddingLeftRight;
            pWord.isNote = false;
            pWord.isMark = false;
            wordsData.add(pWord);
            currentLineWidth += pWord.width;
        }
        // Starts at one line's height for the first line; each wrap below adds one more
        // unitHeight.
        int totalHeight = unitHeight;

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            //翻译题型以外，过滤掉state为4的内容
            int state = obj.getInt("state");
            // Entries with state 4 are kept only for the translation type (4).
            if (state == 4 && mChapterType != 4) {
                continue;
            }

            //英语类型为1的翻译题型，过滤掉带[]的内容
            if (mChapterType == 4 && mEnglishTypeNum == 1) {
                String name = obj.getString("name");
                // Skips any name that contains both a "[" and a "]", in any position.
                if (name.indexOf("[") != -1 && name.indexOf("]") != -1) {
                    continue;
                }
            }

            Word word = new Word();
            word.text = obj.getString("name");
            word.pIndex = pIndex;
            word.index = i;
            word.sentenceIndex = obj.getInt("juxu");
            // A missing or null collect field is treated as not collected.
            if(obj.isNull("collect")){
                word.isCollect = false;
            }
            else{
                word.isCollect = obj.getInt("collect") == 1;
            }
            // Only an Integer value counts; a word_type sent as the string "1" leaves the word
            // clickable.
            if ((obj.get("word_type") instanceof Integer) && obj.getInt("word_type") == 1) {
                word.isPoint = true;//一些标点等禁止点击的特殊内容
            } else {
                word.isPoint = false;
            }

            //动态设置text内容（对于题号）
            if (obj.has("types") && obj.getString("types").equals("number")) {
                word.wordType = 21;
                // The number text is 1-based: "3" maps to mSubjectList index 2. Integer.valueOf
                // throws NumberFormatException if the text is not numeric.
                word.isRight = isRight(Integer.valueOf(word.text) - 1);
                word.isAnswer = isAnswer(Integer.valueOf(word.text) - 1);
                if(mChapterType == 7){
                    // For type 7, the shown text is replaced by the subject's "num", so later taps
                    // look it up by num and not by position.
                    JSONObject questionJsonObject = mSubjectList.get(Integer.valueOf(word.text)-1);
                    word.tmNum = questionJsonObject.getInt("num");
                    word.text = String.valueOf(word.tmNum);
                }
            } else {
                word.wordType = obj.getInt("state"); 
            }

            if (word.wordType == 20) {
                //类型20的标记，对应段落的解析内容为空时不显示
                JSONArray jxArray = mData.getJSONArray("pzduanstruct");
                // Type 20 markers are kept only when pzduanstruct has an entry at this paragraph
                // index and its content is non-empty; otherwise the word is dropped.
                if (jxArray.length() > 0 && pIndex <= jxArray.length() - 1 && !jxArray.getJSONObject(pIndex).getString("content").equals("")) {
                    //正常显示
                } else {
                    continue;
                }
            }

            //处理题型9子类型3的题号
            if(mChapterType == 9 && mChapterSubType == 3 && word.text.contains("__")){
                int num = 0;
                word.wordType = 21;
                for(int index = 0; index < mSubjectList.size(); index++){
                    String subId = array.getJSONObject(i+1).getString("id");//下一个元素没有id时，取再下一个
                    if(subId.equals("")){
                        subId = array.getJSONObject(i+2).getString("id");
                    }
                    if(mSubjectList.get(index).getInt("id") == Integer.valueOf(subId)){
                        num = mSubjectList.get(index).getInt("num");
                        break;
                    }
                }
                word.tmNum = num;
                word.text = String.valueOf(num);
            }

            //处理翻译题号
            if (mChapterType == 4 && obj.getInt("state") == 4 && mEnglishTypeNum == 1) {
                int id = obj.getInt("id");
                word.text = getTranslateSubjectNo(id);
                word.wordType = 21;
            }

            //题号和序号使用固定宽度，其余按文字测量宽度
            if(word.wordType == 3 || word.wordType == 20 || word.wordType == 21) {
                word.width = DensityUtil.dpToPx(context,30);
            } else {
                word.width = paint.measureText(word.text) + linePaddingLeftRight;
            }
            word.isNote = isNote(word, mMarkJSONArray, mPid);
            word.isMark = isMark(word, mMarkJSONArray, mPid);

            //翻译题型标记译文
            if (mChapterType == 4 && mEnglishTypeNum == 1) {
                word.isTranslate = isTranslate(obj, pIndex);
            }

            wordsData.add(word);

            //判断换行逻辑
            currentLineWidth += word.width;
            // Greedy wrap. If this word pushes the line past width, it is taken off and i is
            // decremented, so the same JSON entry is read again and starts the next line. A word
            // wider than width on its own is not wrapped and stays on the current line, so the
            // loop cannot retry it forever.
            if (currentLineWidth > width && word.width < width) {
                //换行
                currentLineWidth -= word.width;
                totalHeight += unitHeight;
                wordsData.remove(wordsData.size() - 1);
                // Because the entry is read again from scratch, every filter and number lookup
                // above runs twice for a wrapped word; they must have no side effects.
                i--;

                line.wordsData.addAll(wordsData);
                wordsData.clear();
                lines.add(line);
                line = new WordLine();
                currentLineWidth = 0;
            }
        }

        if (wordsData.size() > 0) {
            //循环结束，如果没满一行
            line.wordsData.addAll(wordsData);
            wordsData.clear();
            lines.add(line);
        }
        LogUtil.log("height:" + totalHeight + " moreH:" + DensityUtil.dpToPx(context, 15));

        final TextSelectView view = new TextSelectView(context);
        // left is used as a code: -1 hides the popup, -2 is a tap on a number or word, -3 opens
        // sentence detail, -4 opens the paragraph analysis. Any other value is a real x position
        // for the popup.
        view.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float left, float top, float bottom, float right, List<Word> words) {
                mSelectWords = words;
                // Refreshing every other paragraph view keeps the selection to one paragraph at a
                // time.
                for (TextSelectView v : mSelectViews) {
                    if (v.getIndex() != index) {
                        v.refresh();
                    }
                }
                if (left == -1 || left == -2 || left == -3 || left == -4 ) {
                    mPopOperationLayout.setVisibility(View.GONE);
                } else {
                    mPopOperationLayout.setVisibility(View.VISIBLE);
                    setAddLineState();//操作框生成时，设置当前选中文字的标记状态
                }
                if(left == -2 ){//点击了题号或单词
                    if(words.get(0).wordType == 21){
                        // These types show the subject's "num" as text, so the index is found by
                        // searching for num. If nothing matches, mTmIndex keeps its previous
                        // value.
                        if(mChapterType==4 || mChapterType == 7 || mChapterSubType==3){
                            int subjectNum = Integer.valueOf(words.get(0).text);
                            for(int i=0; i<mSubjectList.size(); i++){
                                int subjectNumTemp = 0;
                                try {
                                     subjectNumTemp = mSubjectList.get(i).getInt("num");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(subjectNumTemp == subjectNum){
                                    mTmIndex = i;
                                    break;
                                }
                            }
                        }else {
                            mTmIndex = Integer.valueOf(words.get(0).text)-1;
                        }

                        if(mChapterMode == 1){
                            if(mChapterType == 4){
                                openTmAnaTranslate(mSubjectList.get(mTmIndex));
                            }else if(mChapterType == 7){
                                openTmAna461(mSubjectList.get(mTmIndex));
                            }else if(mChapterSubType==3){
                                openTmAnaNewType1(mSubjectList.get(mTmIndex));
                            }else{
                                openTmAnaWxtk(mSubjectList.get(mTmIndex));
                            }
                        }else if(mChapterType != 4){
                            if(mChapterType == 7){
                                setNewTypeSubjectData461(mTmIndex);
                            }else if(mChapterSubType==3){
                                setNewTypeSubjectData(mTmIndex);
                            }
                        }

                    }
                    else {
                        //点击单词，弹出单词详情
                        if (wordDialog != null){
                            // A tap on the same word never reopens it. If the dialog was already
                            // closed, the reference is only cleared, so the next tap opens a new
                            // dialog.
                            if(wordDialog.getWord().text.equals(words.get(0).text)){
                                //点击的是同一个单词
                                if(!wordDialog.isShowing()){
                                    wordDialog = null;
                                }
                                return;
                            }

                            wordDialog.dismiss();
                        }

                        wordDialog = new WordDialog(ExamActivity.this);
                        if(words != null && words.size() > 0){
                            wordDialog.setWord(words.get(0), mPid, 0, index);
                            wordDialog.show();
                        }

                    }
                    return;
                }
                if(left == -3){
                    if(words != null && words.size() > 0){
                        Word word = words.get(0);
                        // sentenceDetail is given the paragraph number one higher than
                        // Word.pIndex.
                        int pIndex = word.pIndex + 1;
                        int juxuIndex = word.sentenceIndex;
                        sentenceDetail(-1, "mLayoutReadModeRight", pIndex, juxuIndex);
                    }
                  return;
                }
                if(left == -4){
                    if(words != null && words.size() > 0){
                        Word word = words.get(0);
                        int index_ = word.pIndex;
                        List<JSONObject> mList = mChapterAnalysisAdapter.getList();
                        for(int i = 0; i < mList.size(); i++) {
                            JSONObject jsonObject = mList.get(i);
                            try {
                                // Expands only the analysis entry at this paragraph's index and
                                // collapses all others.
                                if (i == index_) {
                                    jsonObject.put("isExpand", true);
                                }else{
                                    jsonObject.put("isExpand", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mLayoutChapterAnalysis.setVisibility(View.VISIBLE);
                        mLayoutReadModeRight.setVisibility(View.GONE);
                        findViewById(R.id.v_line).setVisibility(View.GONE);
                        mLayoutWordDetail.setVisibility(View.GONE);
                        mLayoutReadModeRight.setVisibility(View.GONE);
                        mLayoutPointWord.setVisibility(View.GONE);
                        mLayoutPointSentence.setVisibility(View.GONE);
                        mLayoutSubjectAnalysis.setVisibility(View.GONE);
                        mLayoutSentenceDetail.setVisibility(View.GONE);
                        mChapterAnalysisAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                int viewTop = view.getTop();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
                //重新设置窗口宽度
                int popWidth;
                if(mChapterMode == 1){
                    popWidth = DensityUtil.dpToPx(context,180);
                }else {
                    popWidth = DensityUtil.dpToPx(context,236);
                }
                if(mChapterType == 3 || mChapterType == 8){
                    popWidth = DensityUtil.dpToPx(context,180);
                }
                lp.width = popWidth;
                int popHeight = DensityUtil.dpToPx(context,70);

                int left_;
                // Keeps the popup inside the right edge. For example, with width 1080, popWidth
                // 540 and left 700, the popup is placed at 540.
                if (left + popWidth > width) {
                    //如果悬浮框超出界面右侧边缘，就向左移动
                    left_ = width-popWidth;
                } else {
                    left_ = (int) left;
                }
                int top_;
                //选中区域上方空间不足时，显示在选中区域下方
                if (viewTop + top - popHeight < 0) {
                    top_ = (int) bottom + 30 + viewTop;
                    mTopTriangleView.setVisibility(View.VISIBLE);
                    mBottomTriangleView.setVisibility(View.GONE);
                    //重新设置小箭头位置
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                    int triangleLeft = (int) left;
                    if(triangleLeft > left_) {
                        int defaultLeft = DensityUtil.dpToPx(context, 10);
                        int leftDistance = triangleLeft - left_;
                        // The arrow sits under the selection's left edge, measured from the
                        // popup's left, but never closer than 10dp.
                        layoutParams.setMargins(leftDistance > defaultLeft ? leftDistance : defaultLeft, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                    }
                    mTopTriangleView.setLayoutParams(layoutParams);
                } else {
                    top_ = (int) (top - DensityUtil.dpToPx(context, 50)) + viewTop;
                    mTopTriangleView.setVisibility(View.GONE);
                    mBottomTriangleView.setVisibility(View.VISIBLE);
                    //重新设置小箭头位置
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                    int triangleLeft = (int) left;
                    if(triangleLeft > left_) {
                        int defaultLeft = DensityUtil.dpToPx(context, 10);
                        int leftDistance = triangleLeft - left_;
                        layoutParams.setMargins(leftDistance > defaultLeft ? leftDistance : defaultLeft, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                    }
                    mBottomTriangleView.setLayoutParams(layoutParams);
                }


                lp.setMargins(left_, top_, 0, 0);
                mPopOperationLayout.setLayoutParams(lp);
            }
        });
        view.setLinesData(lines);
        view.setIndex(pIndex);

        // Types 3 and 8 give the view the opposite of the current mode: 1 becomes 2 and anything
        // else becomes 1.
        if(mChapterType == 3 || mChapterType == 8){
            //这两种题型的模式取反
            view.setChapterMode(mChapterMode == 1 ? 2 : 1);
        }else {
            view.setChapterMode(mChapterMode);
        }
        // Adds 15dp below the last line.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, totalHeight + DensityUtil.dpToPx(context, 15)));
        container.addView(view);
        mSelectViews.add(view);
    }

    private void initLeftTranslate(JSONArray array, int pIndex, Context context, LinearLayout container) throws JSONException {
        // Adds a hidden translation view. Its position in mTranslateViews matches the paragraph
        // order in which this is called.
        JSONObject object = array.getJSONObject(pIndex);

        //翻译
        String zcont = object.getString("zcont");

        TextView translate = new TextView(context);
        translate.setText(zcont);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 15));
        translate.setLayoutParams(lp);
        translate.setTextSize(15);
        translate.setPadding(30, 30, 30, 30);
        translate.setLineSpacing(0, 2f);
        translate.setTextColor(Color.parseColor("#8C9095"));
        translate.setBackgroundColor(Color.parseColor("#F6F8FA"));
        translate.setVisibility(View.GONE);
        container.addView(translate);
        mTranslateViews.add(translate);

    }

    private void tmpInitNavData(){
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mPid = String.valueOf(getIntent().getExtras().getInt("pzId"));
        }
        // Book ids 12, 14 and 15 set type number 1 and id 13 sets 2. Any other id keeps the field
        // defaults.
        if (mNavDataList.size() == 0) {
            Map params = new HashMap<>();
            mBookId = bundle.getString("pid");
            if(mBookId.equals("12")){
                mEnglishType = "【英语一】";
                mEnglishTypeNum = 1;
            }else if(mBookId.equals("13")){
                mEnglishType = "【英语二】";
                mEnglishTypeNum = 2;
            }else if(mBookId.equals("14")){
                mEnglishType = "【四级】";
                mEnglishTypeNum = 1;
            }else if(mBookId.equals("15")){
                mEnglishType = "【六级】";
                mEnglishTypeNum = 1;
            }
            mYear = bundle.getString("year");
            params.put("pid", mBookId);
            params.put("year", mYear);
            //套题参数，为空时不传
            mSuit = bundle.getString("suit", "");
            mMonth= bundle.getString("month", "");

            // suit and month are sent only when suit is non-empty; month alone is never sent.
            if(!mSuit.equals("")){
                params.put("suit", mSuit);
                params.put("month", mMonth);
            }
            //记录学习进度
            StorageUtil.put(ExamActivity.this, "year", mYear);
            StorageUtil.put(ExamActivity.this, "pid", mBookId);
            StorageUtil.put(ExamActivity.this, "suit", mSuit);
            StorageUtil.put(ExamActivity.this, "month", mMonth);

            OkHttpRequestUtil.getInstance().formPost(this, "Datas2/getTestBySuit", params, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray array = response.getJSONObject("data").getJSONArray("data");
                        mTotalText = response.getJSONObject("data").getString("totaltext");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Marks only the navigation entry whose id equals the current pzId.
                            if(mPid.equals(String.valueOf(jsonObject.getInt("id")))){
                                jsonObject.put("isSelected", true);
                            }else {
                                jsonObject.put("isSelected", false);
                            }
                            mNavDataList.add(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void closeWinListener() {
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strokes are stored under separate keys for mode 2 ("draw_boar_") and other modes
                // ("draw_boar_1_"). An empty string is stored when there are none.
                if(mChapterMode == 2){//保存划线信息
                    if(listAll3.size() == 0){
                        StorageUtil.put(ExamActivity.this, "draw_boar_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamActivity.this, "draw_boar_" + mPid, listAll3.toString());
                    }
                } else {
                    if(listAll3.size() == 0){
                        StorageUtil.put(ExamActivity.this, "draw_boar_1_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamActivity.this, "draw_boar_1_" + mPid, listAll3.toString());
                    }
                }
                // For type 3 the activity closes only from the response callback, after the
                // writing note has been posted.
                if(mChapterType==3){
                    String content = ((EditText)findViewById(R.id.et_writing)).getText().toString();
                    Map params = new HashMap<>();
                    params.put("pz_id", mPid);
                    params.put("content", content);
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usertmnote/addTMNote", params,
                            response -> finish());
                }else {
                    finish();
                }
            }
        });
    }

    //切换阅读/答题模式
    private void initTabLayout() {
        mLayoutTabReadMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs scroll back to the top before switching mode.
                scrollView.scrollTo(0, 0);
                if(mChapterType==3 || mChapterType == 8){
                    switchTabReadModeWriting();
                }else {
                    switchTabReadMode();
                }
            }
        });

        mLayoutTabAnswerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                if(mChapterType==3 || mChapterType == 8){
                    // Answer mode is blocked for non-VIP users only in type 3; type 8 always
                    // switches.
                    if(mChapterType==3 && !CommentAppUtil.isVip(ExamActivity.this)){
                        return;
                    }
                    switchTabAnswerModeWriting();
                }else {
                    switchTabAnswerMode();
                }
            }
        });
    }

}
