/*
 * Plays pronunciation audio through one MediaPlayer owned by a shared singleton. playAudio picks
 * the source: a plain word streams from a remote dictionary voice URL. A phrase plays a matching
 * mp3 from the app's external documents folder, or else asks the backend for a sound URL,
 * downloads it and plays the path that the download reports. playMedia releases any earlier player
 * before it builds a new one, so a new request replaces the sound in progress.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PlayAudioUtil {
    /**
     * Null when idle; playMedia sets it, and closeMedia releases and clears it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Built when the class loads; all callers share it and its player.
     */
    private final static PlayAudioUtil playAudioUtil = new PlayAudioUtil();

    public static PlayAudioUtil getInstance() {
        return playAudioUtil;
    }

    /**
     * 播放音频
     *
     * @param url 音频链接或本地路径
     */
    public void playMedia(String url) {
        try {
            // The previous player is stopped and released whatever state it is in.
            if (mMediaPlayer != null) {
                closeMedia();
            }
            // Each sound gets a new player, since a released MediaPlayer cannot be reused.
            mMediaPlayer = new MediaPlayer();
            //设置音频地址
            mMediaPlayer.setDataSource(url);
            // Playback begins only here, after prepareAsync completes, so playMedia returns before
            // any sound is heard.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // Asynchronous preparation keeps stream buffering off the calling thread.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放并释放
     */
    public void closeMedia() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            }catch (Exception e){
                e.printStackTrace();
                // If stop throws, the old player is still released below.

            }

            mMediaPlayer.release();
            // Clearing the field makes repeated closeMedia calls do nothing.
            mMediaPlayer = null;
        }
    }

    /**
     * word must be non-null. For example "apple" streams directly, while "ice cream" or
     * "self-made" use the cached file or the backend lookup.
     */
    public void playAudio(Activity activity, String word) {
        // Silences the current sound at once, before the possibly slow lookup and download below.
        closeMedia();
        if (!word.contains(" ") && !word.contains("-")) {
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
        } else {
            //根据文字读音
            String path = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            if (new File(path).exists()) {
                playMedia(path);
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("plat", "android");
                param.put("word", word);
                // Form-posts plat and word to the sound endpoint. A success of 1 leads to
                // downloading data.url; any other value shows the server's msg as a toast.
                OkHttpRequestUtil.getInstance()
                        .formPost(activity, "Youdao2/sound", param
                                , jsonObject -> {
                                    try {
                                        if (jsonObject.getInt("success") == 1) {
                                            String url = jsonObject.
                                                    getJSONObject("data")
                                                    .getString("url");
                                            OkHttpRequestUtil.getInstance().download(activity,
                                                    url, jsonObject1 -> {
                                                        LogUtil.log(jsonObject1.toString());
                                                        try {
                                                            String downloadPath = jsonObject1.getString("path");
                                                            playMedia(downloadPath);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    });
                                        } else {
                                            ToastUtil.toast(activity, jsonObject.getString("msg"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
            }

        }
    }

}
