/*
 * Lists template sentences, each with the mbgn title, mbnr and mbfy text, and an mbfl analysis
 * rendered from HTML that can be expanded or collapsed. The expanded state lives on the item
 * itself as isExpand; the button flips it and calls notifyDataSetChanged, which rebuilds the row
 * from the new value. Every item must carry isExpand before display, since getBoolean throws when
 * it is missing and the analysis and button then stay unbound.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingTemplateSentenceAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    public WritingTemplateSentenceAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_writing_template_sentence, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            ((TextView) view.findViewById(R.id.tv_title)).setText(object.getString("mbgn"));
            ((TextView) view.findViewById(R.id.tv_en)).setText(object.getString("mbnr"));
            ((TextView) view.findViewById(R.id.tv_ch)).setText(object.getString("mbfy"));
            // Kept on the item rather than the view because rows are rebuilt from scratch on every
            // getView call.
            boolean isExpand = object.getBoolean("isExpand");
            TextView jiexitv = view.findViewById(R.id.tv_jiexi);
            jiexitv.setText(Html.fromHtml(object.getString("mbfl")));
            jiexitv.setVisibility(isExpand ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.btn_expand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the current value from the item rather than the bound copy, so
                        // each tap alternates the state, for example true becomes false.
                        boolean isExpand = object.getBoolean("isExpand");
                        object.put("isExpand", !isExpand);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A failure here is rethrown unchecked, unlike binding errors, which are
                        // only logged.
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
