/*
 * Shows a question that displays only its number, with four option texts in the
 * adapter_subject_share_wxtk layout. When selection display is on, the user's chosen option is
 * marked red and the correct option green. Rows have no listeners. setShowSelect flips the marking
 * for all rows and triggers a redraw.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectShareWxtkAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;
    /**
     * Defaults to true, so marks appear until setShowSelect(false) is called.
     */
    private boolean isShowSelect = true;

    public SubjectShareWxtkAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is hard-coded, so the constructor's resource argument has no effect on rows.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_subject_share_wxtk, parent, false);
        JSONObject item = (JSONObject) getItem(position);

        try {
            TextView tvTitle = view.findViewById(R.id.tv_subject_no);
            tvTitle.setText(item.getInt("num") + ".");

            // xx needs entries at indexes 0 to 3. A shorter array throws, and the catch returns
            // the row without the remaining texts or marks.
            JSONArray optionList = item.getJSONObject("daan").getJSONArray("xx");
            TextView tvA = view.findViewById(R.id.tv_option1);
            TextView tvB = view.findViewById(R.id.tv_option2);
            TextView tvC = view.findViewById(R.id.tv_option3);
            TextView tvD = view.findViewById(R.id.tv_option4);
            TextView btnA = view.findViewById(R.id.tv_option_content1);
            TextView btnB = view.findViewById(R.id.tv_option_content2);
            TextView btnC = view.findViewById(R.id.tv_option_content3);
            TextView btnD = view.findViewById(R.id.tv_option_content4);

            btnA.setText(optionList.getJSONObject(0).getString("subject"));
            btnB.setText(optionList.getJSONObject(1).getString("subject"));
            btnC.setText(optionList.getJSONObject(2).getString("subject"));
            btnD.setText(optionList.getJSONObject(3).getString("subject"));

            if (isShowSelect) {
                // This compares the 0-based string "0" to "3". If the key is absent the exception
                // skips the correct-answer mark as well.
                String answer = item.getString("user_answer");

                if (answer.equals("0")) {
                    tvA.setBackgroundResource(R.drawable.round_red);

                } else if (answer.equals("1")) {
                    tvB.setBackgroundResource(R.drawable.round_red);

                } else if (answer.equals("2")) {
                    tvC.setBackgroundResource(R.drawable.round_red);

                } else if (answer.equals("3")) {
                    tvD.setBackgroundResource(R.drawable.round_red);
                }

                int option = item.getJSONObject("daan").getInt("zhengque");   // 1-4 对应 A-D
                // This runs after the red step, so a correct choice ends green. For example,
                // user_answer "2" with zhengque 3 turns C red and then green.
                if (option == 1) {
                    tvA.setBackgroundResource(R.drawable.round_green);

                } else if (option == 2) {
                    tvB.setBackgroundResource(R.drawable.round_green);

                } else if (option == 3) {
                    tvC.setBackgroundResource(R.drawable.round_green);

                } else if (option == 4) {
                    tvD.setBackgroundResource(R.drawable.round_green);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
