package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.dialog.PointWordDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {

    private String mPid = "";

    //笔记列表
    private NoteListDialog mNoteListDialog;

    // 选中的单词
    private List<Word> mSelectWords = new ArrayList<>();
    private ScrollView mLayoutSentenceDetail;
    private String mLastShowLayoutName;
    private List<CollectWordView> mCollectWordList = new ArrayList<>();
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private String mTimeStr = null;


    private HashMap<String, String> buildAddNoteParams(String content) {
        int dropDownIndex = 1;
        int inheritIndex = 1;
        String noteContent = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if (i == 0) {
                // Only the first selected word sets the quoted paragraph and sentence. pIndex
                // counts from 0, so pIndex 2 is shown as paragraph 3.
                dropDownIndex = word.pIndex + 1;
                inheritIndex = word.sentenceIndex;
            }
            // Types 10 to 14 become "tigan", "A", "B", "C" and "D"; any other type stays numeric.
            // isNote builds the same key, so both mappings must change together.
            String wordTypeString = word.wordType == 10 ? "tigan" : word.wordType == 11 ? "A" : word.wordType == 12 ? "B" : word.wordType == 13 ? "C" : word.wordType == 14 ? "D" : String.valueOf(word.wordType);
            // Each word becomes pid_pIndex_index_text_type, and every key ends with "&,&". For pid
            // "p", pIndex 2, index 5, text "go" and type 11, the key is "p_2_5_go_A&,&".
            String str = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
            noteContent = noteContent + str + "&,&";

        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", noteContent);
        // If any selected word is a question or option word, "duan" comes from the first word's
        // tmNum and option. If tmNum is 0, no "duan" is sent at all.
        if (noteContent.contains("_tigan&,&") || noteContent.contains("_A&,&") || noteContent.contains("_B&,&") || noteContent.contains("_C&,&") || noteContent.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                params.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                params.put("duan", word.tmNum + "题");
            }
        } else {
            // With no words selected, this falls back to "1段1句" and tagtext is empty.
            params.put("duan", dropDownIndex + "段" + inheritIndex + "句");
        }
        params.put("content", content);
        params.put("title", "");
        return params;
    }

    /**
     * 判断文本是否已经笔记过
     *
     * @param word
     * @param items
     * @return
     */
    private boolean isNote(Word word, JSONArray items, String pid) throws JSONException {
        // Checks whether a note (marktype 4) already covers this word, using the key format
        // written by buildAddNoteParams.
        String wordTypeString = word.wordType == 10 ? "tigan" : word.wordType == 11 ? "A" : word.wordType == 12 ? "B" : word.wordType == 13 ? "C" : word.wordType == 14 ? "D" : String.valueOf(word.wordType);
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Only items whose marktype parses as an Integer are checked; all other items are
            // skipped.
            if (item.get("marktype") instanceof Integer) {
                int marktype = item.getInt("marktype");
                String tagtext = item.getString("tagtext");
                // The trailing "&,&" keeps a key from matching a longer one: key "p_2_5_go_1"
                // alone would also be found inside "p_2_5_go_10&,&".
                if (marktype == 4 && tagtext.contains(str + "&,&")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断文本是否已经标记过
     *
     * @param word
     * @param items
     * @return
     */
    private boolean isMark(Word word, JSONArray items, String pid) throws JSONException {
        // Unlike isNote, the type stays numeric, there is no "&,&" after the key, and any marktype
        // other than 4 counts as a mark.
        String wordTypeString = String.valueOf(word.wordType);
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.get("marktype") instanceof Integer) {
                int marktype = item.getInt("marktype");
                String tagtext = item.getString("tagtext");
                if (marktype != 4 && tagtext.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 编辑笔记
     */
    public void editNote(JSONObject data, boolean isOpenNoteDialog) {
        if (mNoteListDialog != null) {
            mNoteListDialog.dismiss();
        }
        // The note list is closed first so that the edit dialog is not stacked over it.
        AddNoteDialog addNoteDialog = new AddNoteDialog(ExamActivity.this);
        try {
            addNoteDialog.setContent(data.getString("content"));
            addNoteDialog.setMarkContent("引用：" + data.getString("duan") + " ——" + CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> map = new java.util.HashMap<>();
                    // An edit resends the note's id, tagtext, duan and title unchanged; only the
                    // content comes from the dialog.
                    map.put("id", String.valueOf(data.getInt("id")));
                    map.put("pzid", mPid);
                    map.put("marktype", "4");
                    map.put("tagtext", data.getString("tagtext"));
                    map.put("duan", data.getString("duan"));
                    map.put("content", content);
                    map.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/modNote", map, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                // The list reopens before getData, so it can appear while the page
                                // is still refreshing.
                                if (isOpenNoteDialog) {
                                    openNoteList();
                                }
                                getData();
                            } else {
                                ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        addNoteDialog.show();
    }

    /**
     * 获取笔记内容
     */
    public void getExamNote() {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pzid", mPid);
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usernote/findUserNote", map, object -> {
            try {
                TextView tvExamNote = findViewById(R.id.tv_exam_note);
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    String note = data.getString("note");
                    tvExamNote.setText(note);
                    tvExamNote.setTextColor(Color.parseColor("#272625"));
                    // The write button is rebound on every fetch, so it always opens with the
                    // latest saved note. After a failed fetch it opens empty.
                    openAddNoteDialog(note);
                } else {
                    tvExamNote.setText("请写下你本篇文章的精读感受吧~");
                    tvExamNote.setTextColor(Color.parseColor("#A4A4A4"));
                    openAddNoteDialog("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 获取重难点词汇
     */
    private void getPointWord() {
        // The flag is read before the request, so the dialog compares against the value from
        // before this call.
        String isGet = StorageUtil.get(ExamActivity.this, "point_word_dialog_" + mPid);
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pid", mPid);
        map.put("wordtype", "1");
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Words2/getPzZncWord", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    // Any successful response sets the flag, even with an empty list. The
                    // point-word dialog therefore appears at most once per pid.
                    StorageUtil.put(ExamActivity.this, "point_word_dialog_" + mPid, "true");
                    JSONArray data = object.getJSONArray("data");
                    if (data.length() > 0) {
                        String tips = "伴侣君已默认为你 <span style=\"color:#3E89FA\";>高亮显示</span> 真题中的 <span style=\"color:#3E89FA\";>" + data.length() + "</span> 个「重难点词汇」";
                        TextView tvTips = findViewById(R.id.tv_tips);
                        tvTips.setText(Html.fromHtml(tips));
                        // The tip text is always refreshed. The dialog opens only when the words
                        // were not shown before.
                        if (!isGet.equals("true")) {
                            List<JSONObject> items = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                JSONObject word = item.getJSONObject("word");
                                JSONObject word1 = word.getJSONObject("word");
                                // Every word is preselected in the dialog.
                                word1.put("isSelect", true);
                                items.add(word1);
                            }
                            PointWordDialog pointWordDialog = new PointWordDialog(ExamActivity.this);
                            pointWordDialog.setData(items, mPid, "");
                            pointWordDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 写笔记弹窗
     */
    private void openAddNoteDialog(String note) {
        // Each call replaces the click listener, so only the note text from the last call is used.
        ImageView btnExamNote = findViewById(R.id.btn_exam_note);
        btnExamNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNoteDialog addNoteDialog = new AddNoteDialog(ExamActivity.this);
                addNoteDialog.setContent(note);
                addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        Map<String, String> map = new java.util.HashMap<>();
                        map.put("pzid", mPid);
                        map.put("note", content);
                        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Usernote/addUserNote", map, object -> {
                            try {
                                if (object.getInt("success") == 1) {
                                    // After a save, the note is fetched again. That fetch updates
                                    // the text and rebinds this button.
                                    getExamNote();
                                } else {
                                    ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
                addNoteDialog.show();
            }
        });
    }

    /**
     * 删除笔记
     */
    public void deleteNote(String ids, boolean isFinish) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/delNotes", map, object -> {
            try {
                // Matching note views are hidden without checking the delete result's success
                // flag.
                for (CollectWordView collectWord : mCollectWordList) {
                    if (ids.contains(String.valueOf(collectWord.noteId))) {
                        collectWord.isDelete = true;
                        collectWord.setVisibility(View.GONE);
                    }
                }

                // getData reloads the page only when the caller asks; otherwise only the views are
                // hidden.
                if (isFinish) {
                    getData();
                }

                // The open note list is refreshed after every delete. When no list dialog exists,
                // the fetched data is dropped.
                Map<String, String> map1 = new java.util.HashMap<>();
                map1.put("pzid", String.valueOf(mPid));
                map1.put("marktype", "4");
                OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/getNoteList", map1, object1 -> {
                    try {
                        if (object1.getInt("success") == 1) {
                            if (mNoteListDialog != null) {
                                JSONArray list = object1.getJSONArray("data");
                                List<JSONObject> items = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    items.add(item);
                                }
                                mNoteListDialog.setList(items);
                            }
                        } else {
                            ToastUtil.toast(ExamActivity.this, object1.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 删除标记
     *
     * @param ids
     */
    public void deleteCollectWords(String ids, String noteIds) {
        // With no word ids there is nothing to send to the word book. Selection is cleared, and
        // notes are still deleted if any are given.
        if (TextUtils.isEmpty(ids)) {
            for (CollectWordView collectWord : mCollectWordList) {
                collectWord.showSelect(false);
            }
            if (!TextUtils.isEmpty(noteIds)) {
                deleteNote(noteIds, true);
            }
            return;
        }
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pid", mPid);
        map.put("ids", ids);
        map.put("wordfrom", "All");
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Myshengciben/deletewordsbypz", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    for (CollectWordView collectWord : mCollectWordList) {
                        if (ids.contains(String.valueOf(collectWord.id))) {
                            collectWord.isDelete = true;
                            collectWord.setVisibility(View.GONE);
                        }
                        // Selection is cleared on every view, not only on deleted ones.
                        collectWord.showSelect(false);
                    }
                    // deleteNote is called with true and calls getData itself, so getData is only
                    // called here when there are no notes to delete.
                    if (!TextUtils.isEmpty(noteIds)) {
                        deleteNote(noteIds, true);
                    } else {
                        getData();
                    }
                } else {
                    ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Keeps the list passed in as the same object; later changes made through that list are seen
     * here.
     */
    public void refreshSubjectList(List<JSONObject> subjectList) {
        mSubjectList = subjectList;
    }

    /**
     * 做完真题
     */
    public void onSubjectComplete() {
        TipDialog tipDialog = new TipDialog(ExamActivity.this);
        tipDialog.setTitle("去精读吧！");
        // The elapsed time is included only when mTimeStr is set.
        tipDialog.setMessage(mTimeStr == null ? "恭喜你！已完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！" : "恭喜你！已在" + mTimeStr + "内，完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！");
        tipDialog.setConfirmOnclickListener("切换精读模式", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                // The timer is stopped before switching to read mode.
                stopTime();
                switchTabReadMode();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 句子详解
     */
    public void sentenceDetail(int mId, String mLayoutName, int mParagraph, int mSentence) {
        // Non-VIP users get no request and no feedback here.
        if (!CommentAppUtil.isVip(ExamActivity.this)) {
            return;
        }
        Map<String, String> map = new java.util.HashMap<>();
        String url = "";
        // An id of -1 means the sentence is looked up by paragraph and sentence order instead of
        // by id.
        if (mId != -1) {
            map.put("id", String.valueOf(mId));
            url = "Datas2/cnjshow";
        } else {
            // 按段落和句序查询
            map.put("pid", mPid);
            map.put("duanluo", String.valueOf(mParagraph));
            map.put("juxu", String.valueOf(mSentence));
            url = "Datas2/findJuZi";
        }
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, url, map, res -> {
            try {
                if (res.getInt("success") == 1) {
                    // Other right-side panels are closed before this one is shown. The name of the
                    // panel that asked for it is kept in mLastShowLayoutName.
                    closeAllRightLayout();
                    mLastShowLayoutName = mLayoutName;
                    mLayoutSentenceDetail.setVisibility(View.VISIBLE);
                    JSONObject data;
                    int dataId = 0;
                    // The two endpoints return different shapes. A lookup by paragraph returns the
                    // sentence directly under "data", with "tag" and "collect" at the top level. A
                    // lookup by id nests the sentence under "data.datas", with "tag" and "collect"
                    // under "data".
                    if (mId == -1) {
                        data = res.getJSONObject("data");
                        // dataId is read only in the paragraph lookup; the id lookup already has
                        // mId for collecting.
                        dataId = data.getInt("id");
                    } else {
                        data = res.getJSONObject("data").getJSONObject("datas");
                    }
                    // 句子原文
                    String econt = data.getString("econt");
                    TextView tvSentenceText = findViewById(R.id.tv_sentence_text);
                    tvSentenceText.setText("Para " + data.getInt("duanluo") + " -S" + data.getInt("juxu"));
                    TextView tvSentenceEcont = findViewById(R.id.layout_sentence_econt);
                    tvSentenceEcont.setText(econt);

                    // 句子翻译
                    String zcont = data.getString("zcont");
                    TextView tvTranslate = findViewById(R.id.layout_translate_sentence);
                    tvTranslate.setText(zcont);

                    // 句子解析
                    TextView tvSentenceMore = findViewById(R.id.tv_sentence_more);
                    String jiexi = data.getString("jiexi");
                    // A JSON null read with getString comes back as the text "null", so it is
                    // cleared here.
                    jiexi = jiexi.equals("null") ? "" : jiexi;
                    // 去除特定字符串
                    jiexi = jiexi.replace("<strong>", "");
                    jiexi = jiexi.replace("</strong>", "");
                    LogUtil.log(jiexi);
                    tvSentenceMore.setText(Html.fromHtml(jiexi));

                    // 播放句子
                    ImageView btnSentenceVoice = findViewById(R.id.btn_sentence_voice);
                    btnSentenceVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playAudio(econt);
                        }
                    });

                    // 句子结构图
                    ImageView imgSentence = findViewById(R.id.img_sentence);
                    if (!data.isNull("structimg")) {
                        String imgUrl = data.getString("structimg");
                        ImageUtil.loadImage(ExamActivity.this, imgUrl, imgSentence, 20);
                        imgSentence.setVisibility(View.VISIBLE);
                        imgSentence.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ExamActivity.this, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        imgSentence.setVisibility(View.GONE);
                    }

                    // 句子标签
                    FlexBoxLayout layoutTagsSentence = findViewById(R.id.layout_tags_sentence);
                    // Old tags are cleared first so that opening another sentence does not add
                    // tags on top of them.
                    layoutTagsSentence.removeAllViews();

                    // The tag chips are built 100 ms later. They are added after the rest of the
                    // panel has been filled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray list;
                                if (mId == -1) {
                                    list = res.getJSONArray("tag");
                                } else {
                                    list = res.getJSONObject("data").getJSONArray("tag");
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    LinearLayout linearLayout = new LinearLayout(ExamActivity.this);
                                    linearLayout.setPadding(0, 0, DensityUtil.dpToPx(ExamActivity.this, 6), 0);
                                    // 创建一个 TextView
                                    TextView textView = new TextView(ExamActivity.this);

                                    textView.setText(list.getString(i));  // 设置 TextView 的文本
                                    textView.setTextColor(Color.parseColor("#272625"));            // 设置 TextView 的文本颜色
                                    textView.setTextSize(12);                        // 设置 TextView 的文本大小
                                    textView.setGravity(Gravity.CENTER);            // 设置 TextView 的文本居中
                                    textView.setBackgroundResource(R.drawable.round_color1); // 设置 TextView 的圆角背景
                                    textView.setPadding(DensityUtil.dpToPx(ExamActivity.this, 10), 0, DensityUtil.dpToPx(ExamActivity.this, 10), 0);            // 设置 TextView 的内边距
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(ExamActivity.this, 24));
                                    // 设置 marginBottom
                                    layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(ExamActivity.this, 5)); // 左上右下的外边距
                                    textView.setLayoutParams(layoutParams);

                                    linearLayout.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String tagstr = ((TextView) v).getText().toString();
                                            Intent intent = new Intent(ExamActivity.this, TagSentenceActivity.class);
                                            intent.putExtra("tagStr", tagstr);
                                            startActivity(intent);
                                        }
                                    });

                                    layoutTagsSentence.addView(linearLayout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);  // 延迟100毫秒

                    // 收藏句子
                    ImageView imgCollectSentence = findViewById(R.id.img_collect_sentence);
                    int isCollect = 0;
                    if (mId == -1) {
                        isCollect = res.getInt("collect");
                    } else {
                        isCollect = res.getJSONObject("data").getInt("collect");
                    }
                    // Initially, collect == 1 shows icon_collect and any other value shows the
                    // active icon. After a toggle, state 2 shows the active icon.
                    if (isCollect == 1) {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect);
                    } else {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                    }
                    int finalDataId = dataId;
                    imgCollectSentence.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new java.util.HashMap<>();
                            map.put("id", String.valueOf(mId == -1 ? finalDataId : mId));
                            // Type "2" goes with the sentence id from the paragraph lookup, and
                            // type "1" goes with the id passed in.
                            map.put("types", mId == -1 ? "2" : "1");
                            OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Collect2023/addcollect", map, object -> {
                                try {
                                    if (object.getInt("success") == 1) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data.getInt("state") == 2) {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                                        } else {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect);
                                        }
                                    } else {
                                        ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });

                        }
                    });

                } else {
                    ToastUtil.toast(ExamActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    public void wordDetailGlc(String word, String layoutName) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("word", word);
        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "search/word_detail", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    // layoutName passes through so the result is shown in the panel that asked for
                    // it.
                    setWordDetailViewData(object.getJSONObject("data"), layoutName);
                } else {
                    ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The example request starts right away, in parallel with the detail request; it does not
        // wait for the detail result.
        getLj(map.get("word"));
    }
}
