// Stand-in for the BeiZi ad SDK com.beizi.fusion, which no registry here serves: just the members
// the app calls; it has no ads to give (a splash ad reports onAdFailedToLoad).
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SplashAd {
    /** The SDK's "no ad to give" code. */
    private static final int NO_AD = 9999;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Starts loading at once, as the SDK does: the listener hears onAdFailedToLoad on the main thread. */
    public SplashAd(Context context, View adContainer, View skipView, String spaceId, AdListener listener, long timeout) {
        handler.post(() -> listener.onAdFailedToLoad(NO_AD));
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
    }

    public void cancel(Context context) {
        handler.removeCallbacksAndMessages(null);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeAnimationFinish();

        void isSupportSplashClickEye(boolean isSupport);
    }
}
