/*
 * Stand-in for the Audience Network interstitial, which no registry serves; ad services are not
 * rebuilt. There is no ad network and no ad screen: a load reports a loaded ad on the main
 * thread, unless a test's own call to setLoadsFail makes loads fail; show() of a loaded ad
 * reports it displayed and then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private static boolean loadsFail;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private boolean loaded;

    /**
     * Both arguments are ignored here, whereas the SDK uses the placement id to request its ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    /** For tests: makes the loads that start from now on fail, or succeed again. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * No network request is made: the result is decided by the switch as it stood at this call and
     * is posted to the main looper.
     */
    public void loadAd(InterstitialLoadAdConfig loadAdConfig) {
        final boolean fail = loadsFail;
        adListener = loadAdConfig.adListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    adListener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * This stub's show returns nothing and only reports the ad displayed and dismissed, with no ad
     * screen.
     */
    public void show() {
        if (!loaded)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = false;
                adListener.onInterstitialDisplayed(InterstitialAd.this);
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }

    public class InterstitialLoadAdConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }
}
