package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.SentenceDetailActivity;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ExamRightPointSentenceView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PointSentenceAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;
    private String pzId;
    private ExamRightPointSentenceView examRightPointSentenceView;

    public PointSentenceAdapter(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        this.mContext = context;
        this.list = list;
    }

    public void setPzId(String pzId) {
        this.pzId = pzId;
    }

    public void setExamRightPointSentenceView(ExamRightPointSentenceView examRightPointSentenceView) {
        this.examRightPointSentenceView = examRightPointSentenceView;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.adapter_point_word, parent, false);
        final JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvWord = layout.findViewById(R.id.tv_word);
            final int pid = jsonObject.getInt("pid");
            final int duanluo = jsonObject.getInt("duanluo");
            final int juxu = jsonObject.getInt("juxu");
            // The label joins the two numbers: duanluo 2 with juxu 5 reads Para 2 -S5.
            tvWord.setText("Para " + duanluo + " -S" + juxu);

            TextView tvTranslate = layout.findViewById(R.id.tv_translate);
            final String enStr = jsonObject.getString("econt");
            tvTranslate.setText(enStr);

            final ImageView imgCollect = layout.findViewById(R.id.btn_collect);
            int collect = jsonObject.getInt("collect");
            // Only collect equal to 2 shows the active icon; every other value, including 0 or 1,
            // shows the plain one.
            if (collect == 2) {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect);
            }

            final int wordId = jsonObject.getInt("id");
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request sends only the id and a types value of 1. The server's reply
                    // decides the new state, so the icon is not flipped locally before the
                    // response.
                    Map map = new HashMap();
                    map.put("id", String.valueOf(wordId));
                    map.put("types", "1");
                    // The context is cast to Activity for the request helper, so constructing the
                    // adapter with any other Context fails on the first favourite tap.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/addcollect", map, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                if (data.getInt("state") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Writing the returned state into the item keeps it in step with
                                // the icon. notifyDataSetChanged then rebuilds the rows, and
                                // getView reads collect again.
                                jsonObject.put("collect", data.getInt("state"));
                                notifyDataSetChanged();
                            } else {
                                // On failure the server's msg is shown, and both the icon and the
                                // stored collect value stay as they were.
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
                    // The stored currActivity value is read at click time, so the branch follows
                    // whatever was last saved under that key, not the screen active when the
                    // adapter was made.
                    if (StorageUtil.get(mContext, "currActivity").equals("ExamPadActivity")) {
                        ((ExamPadActivity) mContext).sentenceDetail(-1, duanluo, juxu);
                    }else {
                        // Otherwise the id, pid, duanluo and juxu travel as a serializable string
                        // map together with an endpoint path, and the id is also sent alone as an
                        // int extra.
                        Map map = new HashMap();
                        Intent intent = new Intent(mContext, SentenceDetailActivity.class);
                        map.put("id", String.valueOf(wordId));
                        map.put("pid", String.valueOf(pid));
                        map.put("duanluo", String.valueOf(duanluo));
                        map.put("juxu", String.valueOf(juxu));
                        intent.putExtra("param", (Serializable) map);
                        intent.putExtra("url", "Datas2/cnjshow");
                        intent.putExtra("id", wordId);
                        mContext.startActivity(intent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }
}
