// Stand-in for the ad service's InterstitialAd (no ads here): loadAd never fills, it reports
// onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener on the main thread; isLoaded is always
// false, so show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad server: the unit id names nothing here.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No check on the unit id: the library's loadAd throws IllegalStateException if it was never
     * set.
     */
    public void loadAd(AdRequest adRequest) {
        // The listener is read when the answer arrives: the app sets it right after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "The interstitial has not loaded: nothing to show.");
    }
}
