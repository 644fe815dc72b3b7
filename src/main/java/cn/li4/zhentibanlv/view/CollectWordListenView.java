/*
 * Displays one row of a collection list in an exam-listening screen: either a saved word (type 1)
 * or a note (type 2), chosen by setData. Word rows can be long-pressed to reveal a delete button,
 * which posts the word's ids to the server and hides the row on success. A click follows a fixed
 * order: in batch mode it toggles selection; otherwise a note row either seeks listening playback
 * or opens the note editor, depending on setActivityName; otherwise it collapses the delete
 * button. The host context must be ExamListenActivity.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectWordListenView extends LinearLayout {

    /**
     * Cast to ExamListenActivity for the delete request and for note clicks; any other host throws
     * ClassCastException at those points.
     */
    private Context mContext;
    private TextView tvWord;
    private TextView tvYinbiao;
    private TextView tvTranslate;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTips;
    private LinearLayout btnDelete;
    private ImageView imgSelectView;
    /**
     * True while a long press has swapped the translation for the delete button; a plain click
     * outside batch mode swaps them back.
     */
    private boolean isDeleteShow = false;

    public CollectWordListenView(Context context) {
        super(context);
        this.mContext = context;
        this.initView(context);
    }

    public CollectWordListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView(context);
    }

    /**
     * The value "Listen" makes note clicks call pointListen; any other value, including the
     * default empty string, makes them call editNote.
     */
    public void setActivityName(String name) {
        this.activityName = name;
    }

    /**
     * Set by setData; it drives both the long-press and click behaviour, where 1 means a word row
     * and 2 a note row.
     */
    private int type;

    public int getType() {
        return this.type;
    }

    /**
     * Filled by setData for word rows; wordId, pzId, duanId and juxu are the values the delete
     * request sends.
     */
    public int id;
    public String word;
    public int pzId;
    public int wordId;
    public int duanId;
    public int juxu;
    public String yinbiao;
    public String cx;
    public String cy;

    /**
     * Public so code outside this view can read them: isDelete turns true after a successful
     * removal, and isSelected and isBatchDeleteShow reflect multi-select state.
     */
    public boolean isDelete = false;
    public boolean isSelected = false;//是否选中
    public boolean isBatchDeleteShow = false;//是否显示批量删除
    private String activityName = "";

    /**
     * Showing the checkbox resets isSelected to false but does not change the icon, so call
     * setSelect to keep the image in line with the flag.
     */
    public void showSelect(boolean show) {
        if (show) {
            imgSelectView.setVisibility(View.VISIBLE);
            isSelected = false;
        } else {
            imgSelectView.setVisibility(View.GONE);
        }
        isBatchDeleteShow = show;
    }

    public void setSelect(boolean selected) {
        if (selected) {
            imgSelectView.setImageResource(R.drawable.yellow_selected);
        } else {
            imgSelectView.setImageResource(R.drawable.unselected);
        }
        isSelected = selected;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.collect_word_listen_view, this, true);
        imgSelectView = findViewById(R.id.img_select_word);
        tvWord = findViewById(R.id.tv_word);
        tvYinbiao = findViewById(R.id.tv_yinbiao);
        tvTranslate = findViewById(R.id.tv_translate);
        btnDelete = findViewById(R.id.btn_delete_word);
        // Removal is sent to "Myshengciben/add" with this word's ids. The host is the
        // ExamListenActivity that creates this view.
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id is sent as a string; duanId and juxu are 0 when setData found them
                // missing or null.
                Map<String, String> params = new HashMap<>();
                params.put("word_id", String.valueOf(wordId));
                params.put("pz_id", String.valueOf(pzId));
                params.put("duan_id", String.valueOf(duanId));
                params.put("juxu", String.valueOf(juxu));
                // On success 1, the row toasts, sets isDelete and hides itself. Otherwise the
                // server's msg is toasted. Any parsing error is only printed.
                OkHttpRequestUtil.getInstance().formPost((ExamListenActivity) mContext, "Myshengciben/add", params, result -> {
                    try {
                        if (result.getInt("success") == 1) {
                            ToastUtil.toast(mContext,"删除成功");
                            isDelete = true;
                            setVisibility(GONE);
                        } else {
                            ToastUtil.toast(mContext,result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvTips = findViewById(R.id.tv_tips);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only word rows react. Returning true consumes the long press, so the click
                // listener does not also run for it.
                if (type ==1){
                    isDeleteShow = true;
                    tvTranslate.setVisibility(GONE);
                    btnDelete.setVisibility(VISIBLE);
                    postInvalidate();
                }
                return true;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch mode is checked first, so during multi-select a click only toggles
                // selection and never opens a note or hides the delete button.
                if (isBatchDeleteShow) {//多选状态
                    if (isSelected) {
                        imgSelectView.setImageResource(R.drawable.unselected);
                        isSelected = false;
                    } else {
                        imgSelectView.setImageResource(R.drawable.yellow_selected);
                        isSelected = true;
                    }
                } else {
                    if (type==2){
                        if (activityName.equals("Listen")){
                            // Passes the note's "s" value to pointListen; if that key is missing,
                            // the JSONException is rethrown as a RuntimeException instead of being
                            // logged.
                            try {
                                ((ExamListenActivity)mContext).pointListen(noteData.getInt("s"));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }else {
                            ((ExamListenActivity) mContext).editNote(noteData, false);
                        }
                    }else {
                        if (isDeleteShow) {
                            btnDelete.setVisibility(View.GONE);
                            tvTranslate.setVisibility(View.VISIBLE);
                            isDeleteShow = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks the title view up again instead of using the field, so it works whatever initView has
     * assigned.
     */
    public void setNoteTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * The raw note object, stored so a click can hand it to pointListen or editNote; only setData
     * with a type other than 1 sets it.
     */
    public JSONObject noteData;
    public int noteId;
    public String content;


    /**
     * A missing key makes getInt or getString throw. The JSONException is caught below, so the
     * fields read before the failure keep their new values and later ones keep the old values.
     */
    public void setData(JSONObject msg, int type) {
        try {
            this.type = type;
            if (type == 1) {//本地单词
                findViewById(R.id.layout_word).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_point_listen).setVisibility(View.GONE);

                this.id = msg.getInt("id");
                this.word = msg.getString("word");
                this.wordId = msg.getInt("word_id");
                this.pzId = msg.getInt("pz_id");
                // isNull is true both for a missing key and for a JSON null, so these three fields
                // fall back to 0 or "" instead of throwing.
                this.duanId = msg.isNull("duan_id") ? 0 : msg.getInt("duan_id");
                this.juxu = msg.isNull("juxu") ? 0 : msg.getInt("juxu");
                this.yinbiao = msg.isNull("yinbiao") ? "" : msg.getString("yinbiao");
                this.cx = msg.getString("cixing");
                this.cy = msg.getString("ciyi");

                tvWord.setText(word);
                // The literal text "null" is also shown as an empty pronunciation.
                tvYinbiao.setText(yinbiao.equals("null") ? "" : yinbiao);

                // Parts of speech and meanings are paired by position: "n&v" with "apple&eat"
                // gives "n.apple\nv.eat\n". If ciyi has fewer parts, the later lines end after the
                // dot, for example "v.\n".
                String[] chs = cx.split("&");
                String[] chs2 = cy.split("&");
                String translate = "";
                for (int i = 0; i < chs.length; i++) {
                    translate += ((i == chs.length) ? "" : chs[i]) +
                            "."
                            + ((i >= chs2.length) ? "" : chs2[i]) +
                            "\n";
                }
                tvTranslate.setText(translate);

            } else {//笔记
                this.noteData = msg;
                findViewById(R.id.layout_word).setVisibility(View.GONE);
                findViewById(R.id.layout_point_listen).setVisibility(View.VISIBLE);
                // Note rows show a numeric index plus the content and translation strings; getInt
                // and getString throw if any of these keys is missing.
                int index = msg.getInt("index");
                ((TextView) findViewById(R.id.tv_index)).setText(String.valueOf(index));
                String content = msg.getString("content");
                String translate = msg.getString("translate");

                ((TextView) findViewById(R.id.tv1)).setText(content);
                ((TextView) findViewById(R.id.tv2)).setText(translate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String tagText(String tags) {
        if (TextUtils.isEmpty(tags)) return "";
        String[] arr = tags.split("&,&");
        String text = "";
        for (int i = 0; i < arr.length; i++) {
            String[] s = arr[i].split("_");
            if (s != null && s.length > 2) {
                String x = s[s.length - 2];
                if (x != null) {
                    text += x + " ";
                }
            }

        }
        return text;
    }
}
