/*
 * Renders one row per JSONObject, showing its scfy and scnr text, a voice button that hands scnr
 * to the PlayVoiceListener, and a collect icon drawn from the item's collect field. Tapping the
 * collect icon runs two chained form posts: Words/findWordWarehouse turns scnr into a word id,
 * then Myshengciben/add posts that id together with pid. On success the item's collect value is
 * overwritten in place, the list is redrawn and OnCollectListener.refreshData runs. mContext is
 * cast to Activity for requests and toasts, so the adapter must be built with an Activity context.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingMoreAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    private PlayVoiceListener playVoiceListener;
    private OnCollectListener onCollectListener;
    /**
     * Sent as pz_id in the add request and read when the icon is tapped, not at bind time, so a
     * later setPid also applies to rows already on screen.
     */
    private String pid;
    public WritingMoreAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }

    public void setPlayVoiceListener(PlayVoiceListener playVoiceListener) {
        this.playVoiceListener = playVoiceListener;
    }

    public void setOnCollectListener(OnCollectListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public interface PlayVoiceListener {
        void playVoice(String str);
    }

    public interface OnCollectListener {
        void refreshData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call; attachToRoot is false because the ListView attaches
        // the returned view itself.
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_writing_more, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            // Both click listeners capture en, so the text played and looked up is the value read
            // at bind time.
            String en = object.getString("scnr");
            ((TextView) view.findViewById(R.id.tv_ch)).setText(object.getString("scfy"));
            ((TextView) view.findViewById(R.id.tv_en)).setText(en);
            view.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoiceListener.playVoice(en);
                }
            });
            ImageView ivCollect = view.findViewById(R.id.btn_collect);
            // Only the value 2 selects the active icon; any other number shows the plain one. A
            // missing or non-numeric collect throws here, so the text and voice button are bound
            // but the icon gets no click listener.
            if (object.getInt("collect") == 2) {
                ivCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                ivCollect.setImageResource(R.drawable.icon_collect);
            }
            ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("word", en);
                    // The nested callback chain means the add request is only sent once a word id
                    // has been parsed from the first response.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Words/findWordWarehouse", params, response -> {
                        String wordId;
                        try {
                            // Expects data.word.word.id. A missing level shows the server message
                            // and stops the collect.
                            wordId = String.valueOf(response.getJSONObject("data").getJSONObject("word").getJSONObject("word").getInt("id"));
                        } catch (JSONException e) {
                            ToastUtil.toast((Activity) mContext, response.optString("msg"));
                            return;
                        }
                        Map<String, String> params1 = new HashMap<>();
                        params1.put("word_id", wordId);
                        params1.put("pz_id", pid);
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", params1, res2 -> {
                            try {
                                // object is the adapter's own item, so putting the server's
                                // collect value and calling notifyDataSetChanged makes the rebuilt
                                // row pick its icon from the new value, for example 2 gives the
                                // active icon.
                                if (res2.getInt("success") == 1) {
                                    object.put("collect", res2.getJSONObject("data").getInt("collect"));
                                    notifyDataSetChanged();
                                    // Runs after the local redraw so the host can reload its own
                                    // data on top of the updated row.
                                    onCollectListener.refreshData();
                                } else {
                                    ToastUtil.toast((Activity) mContext, res2.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
