/*
 * Renders a read-only word card for sharing. setData fills the word, pronunciation and a one-line
 * translation from a JSON object, shows the word layout and hides the note layout. The view has no
 * click handling.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectWordShareView extends LinearLayout {

    private Context mContext;
    private TextView tvWord;
    private TextView tvYinbiao;
    private TextView tvTranslate;

    public CollectWordShareView(Context context) {
        super(context);
        this.mContext = context;
        this.initView(context);
    }

    public CollectWordShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView(context);
    }

    /**
     * Filled by setData; public so other code can read the shown values.
     */
    public String word;
    public String yinbiao;
    public String cx;
    public String cy;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.collect_word_share_view, this, true);
        tvWord = findViewById(R.id.tv_word);
        tvYinbiao = findViewById(R.id.tv_yinbiao);
        tvTranslate = findViewById(R.id.tv_translate);
    }

    /**
     * Must be called after construction, since it uses the views found in initView. A missing key
     * makes getString throw; the exception is only printed, and the fields set before that point
     * keep their values.
     */
    public void setData(JSONObject msg) {
        try {
                findViewById(R.id.layout_word).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_note).setVisibility(View.GONE);
                this.word = msg.getString("word");
                this.yinbiao = msg.getString("yinbiao");
                this.cx = msg.getString("cixing");
                this.cy = msg.getString("ciyi");

                tvWord.setText(word);
                tvYinbiao.setText(yinbiao);

                // The part of speech and meaning are joined as stored, so "n&v" and "apple&eat"
                // show as "n&v.apple&eat"; nothing here splits on "&".
                tvTranslate.setText(cx + "." + cy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
