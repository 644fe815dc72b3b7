// Stand-in for the BeiZi ad SDK com.beizi.fusion, which no registry here serves: just the members
// the app calls; it has no ads to give (a splash ad reports onAdFailedToLoad).
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int code);

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
