/*
 * Plays listening audio for a bound client through a single MediaPlayer held by the service.
 * playAudio stores the wanted position and speed. For a new url it builds and prepares a new
 * player; once the current player is prepared, it starts that one. The prepared listener applies
 * the stored values, so a call made during preparation still takes effect. release clears
 * currentUrl and isPrepared, so after an error or a failed load the next playAudio loads again.
 * The client gets onPrepare on each start and onComplete at the end.
 */
package cn.li4.zhentibanlv.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.IBinder;

import cn.li4.zhentibanlv.utils.LogUtil;

/**
 * 听力音频播放服务: the listening screens bind to it and play the paper's audio through one
 * MediaPlayer. A new url is loaded and prepared first; the same url resumes or seeks.
 */
public class AudioPlaybackService extends Service {

    private final IBinder binder = new AudioBinder();
    private MediaPlayer mediaPlayer;
    private MediaCallback mediaCallback;
    private String currentUrl;
    private boolean isPrepared;
    /**
     * pendingMsec and pendingSpeed hold the last playAudio request until start() applies it; -1
     * means no seek.
     */
    private int pendingMsec = -1;
    private float pendingSpeed = 1f;

    public class AudioBinder extends Binder {
        public AudioPlaybackService getService() {
            return AudioPlaybackService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }

    /**
     * Plays url at speed from msec; msec -1 goes on from where the audio stands.
     */
    public void playAudio(int msec, float speed, String url) {
        if (url == null || url.equals("")) {
            return;
        }
        pendingMsec = msec;
        pendingSpeed = speed;
        // A null player also covers the state after an error, when release has dropped the player.
        if (mediaPlayer == null || !url.equals(currentUrl)) {
            load(url);
            return;
        }
        // While preparation is still running, only the pending values change, and onPrepared
        // starts with them. Example: playAudio(30000, 1.25f, url) followed by playAudio(-1, 1f,
        // url) before preparation ends plays from the start at normal speed.
        if (isPrepared) {
            start();
        }
    }

    public void pauseAudio() {
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The playback position in ms, 0 before the audio is prepared.
     */
    public int getPosition() {
        if (mediaPlayer != null && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private void load(String url) {
        // The old player is released before a new one is made, so at most one player holds audio
        // resources.
        release();
        currentUrl = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mediaCallback != null) {
                    mediaCallback.onComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.log("audio error " + what + " " + extra);
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                release();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource fails, releasing here leaves currentUrl null, so the next playAudio
            // tries the load again.
            release();
        }
    }

    private void start() {
        // With -1 there is no seek and playback goes on from the current position, as for a plain
        // resume.
        if (pendingMsec >= 0) {
            mediaPlayer.seekTo(pendingMsec);
        }
        // Speed is applied on every start, so a resume also picks up a changed rate.
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(pendingSpeed));
        mediaPlayer.start();
        if (mediaCallback != null) {
            mediaCallback.onPrepare();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentUrl = null;
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
