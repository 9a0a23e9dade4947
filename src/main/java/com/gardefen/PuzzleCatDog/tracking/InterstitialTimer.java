/*
 * Keeps two last-shown timestamps in one shared instance, one for interstitials and one for
 * banners, and reports each as due once 45 seconds have passed since its time was set. Callers
 * record a time in milliseconds from System.currentTimeMillis, because the checks subtract it from
 * that clock.
 */
package com.gardefen.PuzzleCatDog.tracking;

import android.util.Log;

public class InterstitialTimer {
    private static InterstitialTimer instance;

    /**
     * -1 until a setter runs, so a check made before any setter measures from the epoch and
     * reports due.
     */
    private long lastInterstitialTime = -1;
    private long interstitialElapsedSeconds = -1;
    private long lastBannerTime = -1;
    private long bannerElapsedSeconds = -1;

    private InterstitialTimer(){};

    public static InterstitialTimer getInstance() {
        if (instance == null) {
            instance = new InterstitialTimer();

        }
        return instance;
    }

    public void setLastInterstitialTime(long time) {
        lastInterstitialTime = time;
    }

    public Boolean shouldShowInterstitial() {
        // Integer division truncates, so 44999 ms gives 44 and is not due, while 45000 ms gives 45
        // and is.
        interstitialElapsedSeconds = (System.currentTimeMillis() - lastInterstitialTime) / 1000;
        Log.d("Puzzle","Interstitial Time Left: " + interstitialElapsedSeconds);
        if(interstitialElapsedSeconds >= 45) return true;
        return false;
    }

    public void setLastBannerTime(long time) {
        lastBannerTime = time;
    }

    public boolean isBannerDue() {
        bannerElapsedSeconds = (System.currentTimeMillis() - lastBannerTime) / 1000;
        Log.d("Puzzle","Banner Time Left: " + bannerElapsedSeconds);
        if(bannerElapsedSeconds >= 45) return true;
        return false;

    }
}
