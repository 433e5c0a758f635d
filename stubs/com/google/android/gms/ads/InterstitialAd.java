/*
 * Stand-in for the AdMob interstitial, which no registry serves; ad services are not rebuilt.
 * There is no ad network and no ad screen: a load reports a loaded ad on the main thread, unless
 * a test's own call to setLoadsFail makes loads fail; show() of a loaded ad reports it opened
 * and then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** The code that a failed load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean loadsFail;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {};
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests: makes the loads that start from now on fail, or succeed again. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /**
     * The id is dropped here; the SDK keeps it, and its loadAd throws when none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The request is ignored: the result depends only on the switch at this call and is posted to
     * the main looper.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean fail = loadsFail;
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (fail) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    loaded = true;
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
