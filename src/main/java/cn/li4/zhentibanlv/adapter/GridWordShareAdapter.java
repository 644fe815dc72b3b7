/*
 * Supplies word cards from a List<JSONObject>: each card shows the word, its "yinbiao" text, and a
 * translation block built by pairing "cixing" and "ciyi" entries split on "&". It extends
 * BaseAdapter and keeps the list itself, so the count and items come from that list, and the item
 * id is just the position.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GridWordShareAdapter extends BaseAdapter {
    List<JSONObject> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public GridWordShareAdapter(Context context, int viewResourceId, List<JSONObject> objects) {
        layoutInflater = LayoutInflater.from(context);
        // The caller's list replaces the initial empty one, so changes to it change getCount, but
        // notifyDataSetChanged is still needed for the view to refresh.
        list = objects;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new card is inflated on each call and assigned to convertView, so the view passed in
        // is replaced.
        convertView = layoutInflater.inflate(R.layout.collect_word_share_view, parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        TextView tv_word = (TextView) convertView.findViewById(R.id.tv_word);
        TextView tv_yinbiao = (TextView) convertView.findViewById(R.id.tv_yinbiao);
        TextView tv_translate = (TextView) convertView.findViewById(R.id.tv_translate);

        try {
            String word = jsonObject.getString("word");
            String yinbiao = jsonObject.getString("yinbiao");
            String cixing = jsonObject.getString("cixing");
            String ciyi = jsonObject.getString("ciyi");
            tv_word.setText(word);
            tv_yinbiao.setText(yinbiao);

            // The two fields are parallel "&"-separated lists paired by index, each pair giving
            // one "type.content" line. For example, cixing "n&v" with ciyi "a&b" gives
            // "n.a\nv.b\n". Missing ciyi parts print as nothing after the dot, ciyi parts beyond
            // cixing's count are dropped, and an empty cixing still yields one line.
            String[] type = cixing.split("&");
            String[] content = ciyi.split("&");
            String str = "";
            for (int i = 0; i < type.length; i++) {
                str = str + (i == type.length ? "" : type[i]) +
                        "." + (i >= content.length ? "" : content[i]) + "\n";
            }
            tv_translate.setText(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
