/*
 * Shows one saved item as either a vocabulary word (type 1) or a note (any other type), switching
 * between two inflated layout sections in setData, which also fills the public id and text fields
 * from the server JSON. In word mode a long press swaps the translation for a delete button and a
 * later tap swaps it back; the delete button posts the word's ids and, on success, sets isDelete
 * and hides the whole view. In note mode a tap hands the stored JSON to the host activity's note
 * editor. While batch mode is on, a tap only toggles isSelected, which the list owner can read
 * along with isDelete.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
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
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectWordView extends LinearLayout {

    private TextView tvWord, tvYinbiao, tvTranslate, tvTitle, tvContent, tvTips;
    private LinearLayout btnDelete;
    private ImageView imgSelectView;
    /**
     * True only between a long press in word mode and the next plain tap; the tap branch reverts
     * the delete button only when this is set.
     */
    private boolean isDeleteShow = false;
    public boolean isDelete = false;
    public boolean isSelected = false;
    public boolean isBatchDeleteShow = false;
    private Context mContext;
    /**
     * Raw note JSON kept from setData so a tap can pass it unchanged to editNote.
     */
    JSONObject noteData;
    public int id, noteId, wordId, pzId, duanId, juxu;
    public String word, cx, cy, yinbiao, content;
    /**
     * Set only by setData; before that it is 0, so a long press does nothing and a tap (outside
     * batch mode) falls into the word branch with nothing to revert.
     */
    private int type;
    /**
     * Exactly "Listen" routes note edits to ExamListenActivity; any other value, including the
     * empty default, treats the context as ExamPadActivity.
     */
    private String activityName = "";

    public CollectWordView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CollectWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getType() {
        return type;
    }

    /**
     * Entering batch mode clears isSelected but does not reset the icon image; setSelect is what
     * changes the picture.
     */
    public void showSelect(boolean isBatchDeleteShow) {
        if (isBatchDeleteShow) {
            imgSelectView.setVisibility(View.VISIBLE);
            isSelected = false;
        } else {
            imgSelectView.setVisibility(View.GONE);
        }
        this.isBatchDeleteShow = isBatchDeleteShow;
    }

    public void setSelect(boolean isSelected) {
        if (isSelected) {
            imgSelectView.setImageResource(R.drawable.yellow_selected);
        } else {
            imgSelectView.setImageResource(R.drawable.unselected);
        }
        this.isSelected = isSelected;
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.collect_word_view, this, true);
        imgSelectView = findViewById(R.id.img_select_word);
        tvWord = findViewById(R.id.tv_word);
        tvYinbiao = findViewById(R.id.tv_yinbiao);
        tvTranslate = findViewById(R.id.tv_translate);
        btnDelete = findViewById(R.id.btn_delete_word);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("word_id", String.valueOf(wordId));
                params.put("pz_id", String.valueOf(pzId));
                params.put("duan_id", String.valueOf(duanId));
                params.put("juxu", String.valueOf(juxu));
                // The cast requires the view to be created with an Activity context. In the
                // callback, success equal to 1 toasts, marks isDelete and hides the view; any
                // other value toasts the server's msg; a missing key is caught and only printed.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", params, object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            ToastUtil.toast(mContext, "删除成功");
                            isDelete = true;
                            setVisibility(View.GONE);
                        } else {
                            ToastUtil.toast(mContext, object.getString("msg"));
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
        // Returning true in every case consumes the long press, so no click fires after it, even
        // when type is not 1 and nothing changes.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (type == 1) {
                    isDeleteShow = true;
                    tvTranslate.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                    CollectWordView.this.postInvalidate();
                }
                return true;
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Batch mode takes priority over both note editing and hiding the delete button.
                if (isBatchDeleteShow) {
                    if (isSelected) {
                        imgSelectView.setImageResource(R.drawable.unselected);
                        isSelected = false;
                    } else {
                        imgSelectView.setImageResource(R.drawable.yellow_selected);
                        isSelected = true;
                    }
                } else {
                    if (type == 2) { //笔记
                        // Each branch casts the context to a specific activity, so the view must
                        // live in that activity or the tap throws.
                        if (activityName.equals("Listen")) {
                            ((ExamListenActivity) mContext).editNote(noteData, false);
                        } else {
                            ((ExamPadActivity) mContext).getPopOperationView().editNote(noteData, false);
                        }
                    } else {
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

    public void setNoteTitle(String noteTitle) {
        TextView tvNoteTitle = findViewById(R.id.tv_title);
        tvNoteTitle.setText(noteTitle);
    }

    /**
     * A missing required key throws and is only printed, leaving fields set up to that key. The
     * nullable keys duan_id, juxu and yinbiao fall back to 0, 0 and "".
     */
    public void setData(JSONObject data, int type) {
        try {
            this.type = type;
            if (type == 1) { //生词
                findViewById(R.id.layout_word).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_note).setVisibility(View.GONE);
                id = data.getInt("id");
                word = data.getString("word");
                wordId = data.getInt("word_id");
                pzId = data.getInt("pz_id");
                duanId = data.isNull("duan_id") ? 0 : data.getInt("duan_id");
                juxu = data.isNull("juxu") ? 0 : data.getInt("juxu");
                yinbiao = data.isNull("yinbiao") ? "" : data.getString("yinbiao");
                cx = data.getString("cixing");
                cy = data.getString("ciyi");
                tvWord.setText(word);
                // A literal text "null" for the phonetic is shown as an empty label.
                tvYinbiao.setText(yinbiao.equals("null") ? "" : yinbiao);
                String translate = "";
                // Parts of cixing and ciyi are paired by index, one line each. Example: cixing
                // "n&v" with ciyi "A&B" gives "n.A\nv.B\n"; with ciyi "A" the second line is "v."
                // because a missing meaning becomes empty.
                String[] cxArray = cx.split("&");
                String[] cyArray = cy.split("&");
                for (int i = 0; i < cxArray.length; i++) {
                    translate += (i == cxArray.length ? "" : cxArray[i]) + "." + (i >= cyArray.length ? "" : cyArray[i]) + "\n";
                }
                tvTranslate.setText(translate);
            } else { //笔记
                noteData = data;
                findViewById(R.id.layout_word).setVisibility(View.GONE);
                findViewById(R.id.layout_note).setVisibility(View.VISIBLE);
                noteId = data.getInt("id");
                content = data.getString("content");
                tvContent.setText(content);
                String tagText = tagText(data.getString("tagtext"));
                // The tips line joins the quoted passage from duan with the tag words returned by
                // tagText.
                tvTips.setText("引用：" + data.getString("duan") + " ——" + tagText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on "&,&", then each piece on "_", and keeps the second-to-last field of pieces with
     * at least three fields. Example: "a_b_c&,&x_y" gives "b " because "x_y" has only two fields.
     */
    private String tagText(String tagtext) {
        String text = "";
        if (TextUtils.isEmpty(tagtext)) {
            return "";
        }
        String[] array = tagtext.split("&,&");
        for (int i = 0; i < array.length; i++) {
            String[] childs = array[i].split("_");
            if (childs != null && childs.length > 2) {
                String tailWord = childs[childs.length - 2];
                if (tailWord != null) {
                    text += tailWord + " ";
                }
            }
        }
        return text;
    }
}
