/*
 * Renders word entries held as JSONObjects, one row each, with a collect toggle, a voice button
 * and a tap that opens the word's detail. The collect button posts to Myshengciben/add, writes the
 * returned collect value back into the row's JSON and asks the host activity to refresh. The host
 * is cast to ExamPadActivity on a pad and to PointWordSentenceActivity otherwise. The detail tap
 * is gated by CommentAppUtil.isVip1. Sound goes through playAudio, which picks a cached file, a
 * downloaded file or a remote URL, and then hands it to playMedia, which swaps the one shared
 * MediaPlayer.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.PointWordSentenceActivity;
import cn.li4.zhentibanlv.activity.WordDetailPreNextActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointWordAdapter extends ArrayAdapter {
    /**
     * Only one player exists at a time: playMedia stops and releases it and puts a new one here,
     * so a new sound cuts off the one still playing.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private Context mContext;
    /**
     * Sent as pz_id with every request built here; the click handlers read the field when clicked,
     * while params2 captures it when the row is drawn.
     */
    private String pzId;
    /**
     * Same list given to super, so it is exactly the data shown; it is copied whole into the
     * detail intent.
     */
    private List<JSONObject> list;

    public PointWordAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        list = objects;
    }

    public void setPzId(String pzId) {
        this.pzId = pzId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so each row gets its own listeners bound to its
        // own JSON item.
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_point_word, parent, false);
        // obj is the live item from the list, so obj.put below changes what later redraws show.
        JSONObject obj = (JSONObject) getItem(position);
        // Any missing key throws JSONException, caught at the end; the row is then returned only
        // partly filled and without the listeners not yet set.
        try {
            TextView tvWord = view1.findViewById(R.id.tv_word);
            String word = obj.getString("word");
            tvWord.setText(word);

            TextView tvCx = view1.findViewById(R.id.tv_translate);
            tvCx.setText(obj.getString("cx"));

            ImageView btnCollect = view1.findViewById(R.id.btn_collect);


            int wordId = obj.getInt("id");
            int duanId = 0;
            // A JSON null duanluo leaves duanId at 0, so "0" is sent as duan_id.
            if (obj.isNull("duanluo") == false) {
                duanId = obj.getInt("duanluo");
            }
            int juxu = obj.getInt("juxu");
            String ckdyv = obj.getString("ckdyv");

            int collect = obj.getInt("collect");
            // A collect value of 2 shows the active icon; any other value shows the plain one.
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            // Built when the row is drawn and passed to the pad activity along with the detail
            // parameters.
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("word_id", String.valueOf(wordId));
            params2.put("pz_id", pzId);
            params2.put("duan_id", String.valueOf(duanId));
            params2.put("juxu", String.valueOf(juxu));

            // duanId is reassigned above, so it is not effectively final; this copy lets the click
            // handlers capture it.
            int duanluo = duanId;

            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params1 = new HashMap<String, String>();
                    params1.put("word_id", String.valueOf(wordId));
                    params1.put("pz_id", pzId);
                    params1.put("duan_id", String.valueOf(duanluo));
                    params1.put("juxu", String.valueOf(juxu));

                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/add", params1, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                // Storing the server's collect value in the row JSON keeps the
                                // icon right when the list redraws this row later.
                                obj.put("collect", data.getInt("collect"));
                                if (data.getInt("collect") == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }

                                // The host's type decides the refresh: pads reload the pz data
                                // without the flag set, phones refresh the exam data.
                                if (DensityUtil.isPad(mContext)) {
                                    ((ExamPadActivity) mContext).getPzData(false);
                                } else {
                                    ((PointWordSentenceActivity) mContext).refreshExamData();
                                }
                            } else {
                                // On failure only the server's msg is shown; the icon and the row
                                // JSON stay as they were.
                                ToastUtil.toast(mContext, response.getString("msg"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // Giving the word area its own click listener means a tap there is handled by that
            // view and does not reach the row listener below.
            view1.findViewById(R.id.word_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without isVip1, a row tap does nothing.
                    if (!CommentAppUtil.isVip1(mContext)) {
                        return;
                    }

                    // type, library and auto are fixed values; duan, ju, ckdyv and word come from
                    // this row.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "article");
                    params.put("library", "big");
                    params.put("pz_id", pzId);
                    params.put("duan", String.valueOf(duanluo));
                    params.put("ju", String.valueOf(juxu));
                    params.put("ckdyv", ckdyv);
                    params.put("word", word);
                    params.put("auto", "0");
                    if (DensityUtil.isPad(mContext)) {
                        ((ExamPadActivity) mContext).wordDetail(params, params2);
                    } else {
                        Intent intent = new Intent(mContext, WordDetailPreNextActivity.class);
                        // The whole list goes into a JSONArray string, since an intent extra
                        // cannot hold the JSONObjects directly. The tapped position is sent as
                        // index.
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            array.put(list.get(i));
                        }
                        // The HashMap is Serializable, which is what lets it travel as an intent
                        // extra.
                        intent.putExtra("param", (Serializable) params);
                        intent.putExtra("list", array.toString());
                        intent.putExtra("index", position);
                        mContext.startActivity(intent);
                    }

                }
            });

            view1.findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAudio(word);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view1;
    }

    /**
     * The old player is stopped and released before a new one is made. prepareAsync keeps the UI
     * thread free, and playback starts only in onPrepared.
     */
    private void playMedia(String url) {
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries containing a space or hyphen use an mp3 named after the word in the app's external
     * Documents directory, or fetch a sound URL from the server and download it. Any other word
     * plays straight from a remote URL with the word appended. For example, "ice cream" looks for
     * "ice cream.mp3", while "apple" streams directly.
     */
    public void playAudio(String word) {
        if (word.contains(" ") || word.contains("-")) {
            String path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(path);
            if (file.exists()) {
                playMedia(path);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("plat", "android");
                params.put("word", word);

                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao2/sound", params, response -> {
                    try {
                        if (response.getInt("success") == 1) {
                            JSONObject data = response.getJSONObject("data");
                            String url = data.getString("url");


                            // The download callback's JSON carries the saved file's "path", which
                            // is played from disk.
                            OkHttpRequestUtil.getInstance().download((Activity) mContext, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    LogUtil.log(response.toString());
                                    try {
                                        String path = response.getString("path");
                                        playMedia(path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // When the sound lookup fails, the server's msg is shown and nothing
                            // plays.
                            ToastUtil.toast(mContext, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

        } else {
            String url = "https://dict.youdao.com/dictvoice?type=0&audio=" + word;
            playMedia(url);
        }
    }
}
