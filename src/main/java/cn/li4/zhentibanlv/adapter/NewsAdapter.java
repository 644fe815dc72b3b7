/*
 * Renders one news section per item: a header with the item's "tagname" and "note", a "more"
 * button that opens the full list for that section, and an embedded list or grid of the articles
 * in its "data" array. The caller supplies the row layout id and, through setLocation, the page
 * the section sits on. That value and the first article's "subtitle" together pick which
 * sub-adapter and row layout the articles use. Phones get a NoScrollListView and tablets a
 * NoScrollGridView, and tapping an article opens ZixunActivity with that article's id and full
 * JSON.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ZixunActivity;
import cn.li4.zhentibanlv.activity.ZixunListActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.NoScrollGridView;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * Inflated for every section row; it must contain tv_title, tv_subtitle, btn_more, grid_view
     * and list_view, since getView looks all of them up.
     */
    private int layoutId;
    /**
     * 新闻资讯所在页面
     */
    private String location;

    public NewsAdapter(Context context, int layoutId, List objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.mContext = context;
    }

    /**
     * Must be set before rows are drawn whenever a section's first article has no subtitle,
     * because getView then calls location.equals.
     */
    public void setLocation(String location){
        this.location = location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(jsonObject.getString("tagname"));
            TextView tvSubTitle = view.findViewById(R.id.tv_subtitle);
            tvSubTitle.setText(jsonObject.getString("note"));

            // Copied into final locals so the click listener below can capture them; the listener
            // fires later, after getView has returned.
            final int id = jsonObject.getInt("id");
            final String tagname = jsonObject.getString("tagname");

            view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the section's full list, keyed by the section "id" sent as "classId",
                    // plus its "tagname".
                    Intent intent = new Intent(mContext, ZixunListActivity.class);
                    intent.putExtra("classId", id);
                    intent.putExtra("tagname", tagname);
                    mContext.startActivity(intent);
                }
            });

            // A new list is built per row from "data". The sub-adapter and the click handlers
            // share this same list, so the position i given to onItemClick indexes the tapped
            // article.
            final List list = new ArrayList<JSONObject>();
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }

            // With an empty "data" array neither view is configured, so both keep the visibility
            // the layout gives them.
            if (list.size() > 0) {

                //二级标题显示模式判断
                JSONObject jsonObjectZero = (JSONObject) list.get(0);
                // A JSON null and an empty "subtitle" both count as no subtitle. Only the first
                // article is checked, so the whole section uses one mode.
                String subtitle = jsonObjectZero.isNull("subtitle")?"":jsonObjectZero.getString("subtitle");
                // Traced: location "2" always takes this branch. Location "1" takes it only when
                // the first subtitle is non-empty; "1" with a null subtitle falls to the
                // PointNewsSub1Adapter branch below.
                if (!subtitle.equals("")||!location.equals("1")) {
                    PointNewsSubAdapter adapter = new PointNewsSubAdapter(mContext, R.layout.adapter_point_news_sub, list);

                    NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
                    NoScrollListView listView = (NoScrollListView) view.findViewById(R.id.list_view);

                    // Only one of the two views is shown, and the other is hidden so the section
                    // does not appear twice.
                    if (DensityUtil.isPad(mContext)) {
                        listView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(mContext, ZixunActivity.class);
                                try {
                                    // A missing "id" becomes an unchecked exception here, so it
                                    // escapes the click handler instead of being logged.
                                    intent.putExtra("id", ((JSONObject) list.get(i)).getInt("id"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent.putExtra("from", "point");
                                // The whole article object is passed as its JSON string, alongside
                                // the id and the fixed source tag "point".
                                intent.putExtra("param", ((JSONObject) list.get(i)).toString());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(mContext, ZixunActivity.class);
                                try {
                                    intent.putExtra("id", ((JSONObject) list.get(i)).getInt("id"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent.putExtra("from", "point");
                                intent.putExtra("param", ((JSONObject) list.get(i)).toString());
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                else{
                    // Used when location is "1" and the first article has no subtitle. The
                    // pad/phone split and click handling are the same as above; only the
                    // sub-adapter and its row layout differ.
                    PointNewsSub1Adapter adapter = new PointNewsSub1Adapter(mContext, R.layout.adapter_point_news_sub_1, list);

                    NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
                    NoScrollListView listView = (NoScrollListView) view.findViewById(R.id.list_view);

                    if (DensityUtil.isPad(mContext)) {
                        listView.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(mContext, ZixunActivity.class);
                                try {
                                    intent.putExtra("id", ((JSONObject) list.get(i)).getInt("id"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent.putExtra("from", "point");
                                intent.putExtra("param", ((JSONObject) list.get(i)).toString());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(mContext, ZixunActivity.class);
                                try {
                                    intent.putExtra("id", ((JSONObject) list.get(i)).getInt("id"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                                intent.putExtra("from", "point");
                                intent.putExtra("param", ((JSONObject) list.get(i)).toString());
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }

        } catch (JSONException e) {
            // A JSONException anywhere above stops binding at that point, and the partly filled
            // row is still returned.
            e.printStackTrace();
        }

        return view;
    }
}
