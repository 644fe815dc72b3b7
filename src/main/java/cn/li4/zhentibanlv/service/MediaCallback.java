package cn.li4.zhentibanlv.service;

/**
 * Playback events of AudioPlaybackService for the listening screens, delivered on the main thread.
 */
public interface MediaCallback {

    /**
     * The audio is prepared and playing (after the first load and after each resume or seek).
     */
    void onPrepare();

    /**
     * The audio has played to its end.
     */
    void onComplete();
}
