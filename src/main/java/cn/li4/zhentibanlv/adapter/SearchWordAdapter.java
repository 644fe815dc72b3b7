/*
 * Renders each sentence search hit as a row with a title, an English text whose matches of the
 * search key are coloured through HTML, a second text, and a strip of tag chips. Callers set
 * searchKey and type before the list draws, because getView reads them every time it builds a row.
 * Tapping a chip opens TagSentenceActivity for that chip's text. Tapping the row opens
 * SentenceDetailActivity with a request map built from the item's id, pid, duanluo and juxu.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.SentenceDetailActivity;
import cn.li4.zhentibanlv.activity.TagSentenceActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordAdapter extends ArrayAdapter {


    private Context mContext;

    private String searchKey = "";
    private String type = "";

    public SearchWordAdapter(Context context, int resourceId, List list) {
        super(context, resourceId, list);
        mContext = context;
    }

    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
    }

    public void setType(String type){

        this.type = type;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_search_word,parent,false);
        JSONObject jsonObject = (JSONObject)getItem(position);
        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            TextView tv3 = view.findViewById(R.id.tv3);
            tv1.setText(jsonObject.getString("title"));
            String econt = jsonObject.getString("econt");
            econt = econt.replace(searchKey,"<span style=\"color:#3E89FA\";>"+searchKey+"</span>" );
            tv2.setText(Html.fromHtml(econt));
            tv3.setText(jsonObject.getString("zcont"));

            JSONArray jsonArray = jsonObject.getJSONArray("tag_arr");
            LinearLayout ll = view.findViewById(R.id.layout_sentence_tags);
            // An empty tag_arr leaves the inflated layout's own children in place; a non-empty one
            // clears them first.
            if (jsonArray.length() > 0) {
                ll.removeAllViews();
                int color = Color.parseColor("#272625");
                int padding = DensityUtil.dpToPx(mContext, 10);

                // A single LayoutParams instance, 25dp high with a 5dp end margin, is shared by
                // every chip in the row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 25));
                lp.setMarginEnd(DensityUtil.dpToPx(mContext, 5));

                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = jsonArray.getString(i);
                    TextView tvTag = new TextView(mContext);

                    tvTag.setTextColor(color);
                    tvTag.setTextSize(12);
                    tvTag.setPadding(padding, 0, padding, 0);
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setLayoutParams(lp);
                    tvTag.setText(name);
                    // Only the chip at index 0 gets the highlight, whatever its text.
                    if ((type.equals("tag")||type.equals("zndjztag")) && i==0){  //高亮搜索的tag标签
                        tvTag.setBackgroundResource(R.drawable.round_search_tag_active_bg);
                        tvTag.setTextColor(Color.parseColor("#3E89FA"));
                    }else{
                        tvTag.setBackgroundResource(R.drawable.round_search_tag_bg);
                    }

                    tvTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chip's displayed text is read back at click time and sent as
                            // tagStr.
                            TextView textView = (TextView) v;
                            String tagStr = textView.getText().toString();
                            Intent intent = new Intent(mContext, TagSentenceActivity.class);
                            intent.putExtra("tagStr", tagStr);
                            mContext.startActivity(intent);
                        }
                    });
                    ll.addView(tvTag);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // If any of these four fields is missing, the click only logs the
                        // exception and opens nothing.
                        int id = jsonObject.getInt("id");
                        int pid = jsonObject.getInt("pid");
                        int duanluo = jsonObject.getInt("duanluo");
                        int juxu = jsonObject.getInt("juxu");
                        // The HashMap is passed as a Serializable extra. The detail screen
                        // receives the request path in url and the id again as a separate int
                        // extra.
                        Map<String, String> param = new HashMap<>();
                        Intent intent = new Intent(mContext, SentenceDetailActivity.class);
                        param.put("id", String.valueOf(id));
                        param.put("pid", String.valueOf(pid));
                        param.put("duanluo", String.valueOf(duanluo));
                        param.put("juxu", String.valueOf(juxu));

                        intent.putExtra("param", (Serializable) param);
                        intent.putExtra("url", "Datas2/findJuZi");
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
