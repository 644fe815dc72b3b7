package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.PointWordSentenceActivity;
import cn.li4.zhentibanlv.activity.SentenceDetailPointPreNextActivity;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointSentenceAdapter1 extends ArrayAdapter {
    /**
     * This is the list given to the superclass, so the row click builds its id list from the
     * adapter's current items.
     */
    private List<JSONObject> list;
    private Context mContext;
    private PointWordSentenceActivity pointWordSentenceActivity;
    private MediaPlayer mMediaPlayer;
    private String pzId;

    public PointSentenceAdapter1(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        this.mContext = context;
        this.list = list;
    }

    public void setExamPadActivity(PointWordSentenceActivity pointWordSentenceActivity) {
        this.pointWordSentenceActivity = pointWordSentenceActivity;
    }

    public void setPzId(String pzId) {
        this.pzId = pzId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.adapter_point_word, parent, false);
        final JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvWord = layout.findViewById(R.id.tv_word);
            final int pid = jsonObject.getInt("pid");
            int duanluo = jsonObject.getInt("duanluo");
            int juxu = jsonObject.getInt("juxu");
            // For duanluo 1 and juxu 3 the label reads Para 1 -S3.
            tvWord.setText("Para " + duanluo + " -S" + juxu);

            TextView tvTranslate = layout.findViewById(R.id.tv_translate);
            final String enStr = jsonObject.getString("econt");
            tvTranslate.setText(enStr);

            final ImageView imgCollect = layout.findViewById(R.id.btn_collect);
            int collect = jsonObject.getInt("collect");
            // Only collect equal to 2 shows the active icon; any other value shows the plain one.
            if (collect == 2) {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect);
            }

            final int wordId = jsonObject.getInt("id");
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map map = new HashMap();
                    map.put("id", String.valueOf(wordId));
                    map.put("types", "1");
                    // The context is cast to Activity for the request helper, so the adapter must
                    // be created with an Activity context.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/addcollect", map, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                if (data.getInt("state") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Storing the returned state in the item means the redraw
                                // triggered by notifyDataSetChanged shows the same icon the
                                // response set.
                                jsonObject.put("collect", data.getInt("state"));
                                notifyDataSetChanged();
                            } else {
                                // On failure only the server's msg is shown; icon and stored state
                                // are left unchanged.
                                ToastUtil.toast(mContext, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            layout.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activit = (Activity) getContext();
                    PlayAudioUtil.getInstance().playAudio(activit, enStr);
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SentenceDetailPointPreNextActivity.class);
                    // pid travels as a String while id and index are ints, so the receiving screen
                    // must read each with the matching typed getter.
                    intent.putExtra("pid", String.valueOf(pid));
                    intent.putExtra("id", wordId);
                    intent.putExtra("index", position);
                    ArrayList<String> list1 = new ArrayList<>();
                    // Ids are gathered when the row is tapped, in list order. Three items with ids
                    // 7, 9 and 12 give [7, 9, 12], and index 1 points at 9.
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            list1.add(String.valueOf(list.get(i).getInt("id")));
                        } catch (JSONException e) {
                            // One item without an integer id aborts the whole tap with a
                            // RuntimeException instead of sending a partial list.
                            throw new RuntimeException(e);
                        }
                    }
                    intent.putStringArrayListExtra("sentenceList", list1);
                    mContext.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }
}
