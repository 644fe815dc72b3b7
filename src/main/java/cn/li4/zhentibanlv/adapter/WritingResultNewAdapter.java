/*
 * Renders each writing submission record: a date from add_time, a level from dangwei shown as a
 * Chinese numeral plus up to five filled icons, the score, the zwnr text, a type label built from
 * zwlx, and a state icon and label from states. scoreStr and writingType come from setters and are
 * read during binding, so they must be set before rows are drawn or followed by
 * notifyDataSetChanged. Binding order matters: states is handled last, so states 2 or 3 overwrite
 * the score already written with "-".
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DateUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingResultNewAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    /**
     * Indexed directly by dangwei, so it covers levels 0 through 10.
     */
    private String[] chArr = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private String writingType;
    private String scoreStr;
    public WritingResultNewAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }
    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }
    public void setWritingType(String writingType) {
        this.writingType = writingType;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_writing_result_new, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            ((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.timestampToDateYmd(object.getInt("add_time")));
            // isNull is true both for a missing key and for JSON null, so either gives 0, which
            // shows the zero numeral and fills no icons.
            int dangwei = object.isNull("dangwei") ? 0 : object.getInt("dangwei");
            ((TextView) view.findViewById(R.id.tv_level)).setText("第" + chArr[dangwei] + "档");
            // Each threshold fills one more icon, for example dangwei 3 fills the first three;
            // icons not reached keep their layout image, and any value of 5 or more fills all
            // five.
            if (dangwei >= 1) {
                ((ImageView) view.findViewById(R.id.img_difficulty)).setImageResource(R.drawable.icon_collect_active);
            }
            if (dangwei >= 2) {
                ((ImageView) view.findViewById(R.id.img_difficulty1)).setImageResource(R.drawable.icon_collect_active);
            }
            if (dangwei >= 3) {
                ((ImageView) view.findViewById(R.id.img_difficulty2)).setImageResource(R.drawable.icon_collect_active);
            }
            if (dangwei >= 4) {
                ((ImageView) view.findViewById(R.id.img_difficulty3)).setImageResource(R.drawable.icon_collect_active);
            }
            if (dangwei >= 5) {
                ((ImageView) view.findViewById(R.id.img_difficulty4)).setImageResource(R.drawable.icon_collect_active);
            }
            // Same missing-or-null-to-0 rule as dangwei.
            int defen = object.isNull("defen") ? 0 : object.getInt("defen");
            ((TextView) view.findViewById(R.id.tv_score1)).setText(String.valueOf(defen));
            ((TextView) view.findViewById(R.id.tv_score2)).setText(scoreStr);

            ((TextView) view.findViewById(R.id.tv_content)).setText(object.getString("zwnr"));

            // zwlx is required and throws if absent; values other than 0, 1 and 2 leave the type
            // suffix empty.
            int zwlx = object.getInt("zwlx");
            String zwlxStr = "";
            if (zwlx == 0) {
                zwlxStr = "作文";
            } else if (zwlx == 1) {
                zwlxStr = "大作文";
            } else if (zwlx == 2) {
                zwlxStr = "小作文";
            }
            // With zfen the record's own full score replaces scoreStr, for example zfen 25 gives
            // "/25分". Without it, years and ptitle, if present, prefix the type, for example years
            // 2020 plus ptitle P plus the suffix; otherwise writingType is used.
            if (object.has("zfen")) {
                ((TextView) view.findViewById(R.id.tv_type)).setText(writingType + zwlxStr);
                ((TextView) view.findViewById(R.id.tv_score2)).setText("/" + object.getInt("zfen") + "分");
            } else {
                if (object.has("years")) {
                    ((TextView) view.findViewById(R.id.tv_type)).setText(object.getInt("years") + object.getString("ptitle") + zwlxStr);
                } else {
                    ((TextView) view.findViewById(R.id.tv_type)).setText(writingType + zwlxStr);
                }
                ((TextView) view.findViewById(R.id.tv_score2)).setText(scoreStr);
            }

            // Values other than 1, 2 and 3 leave the label empty and the icon as in the layout.
            int states = object.getInt("states");
            String tvState = "";
            ImageView iv = view.findViewById(R.id.iv_state);
            if (states == 1) {
                tvState = "已完成";
                iv.setImageResource(R.drawable.icon_write_success);
            } else if (states == 2) {
                tvState = "批改中";
                ((TextView) view.findViewById(R.id.tv_score1)).setText("-");
                iv.setImageResource(R.drawable.icon_write_wait);
            } else if (states == 3) {
                tvState = "失败";
                ((TextView) view.findViewById(R.id.tv_score1)).setText("-");
                iv.setImageResource(R.drawable.icon_write_fail);
            }
            ((TextView) view.findViewById(R.id.tv_state)).setText(tvState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
