/*
 * Tracks when the last interstitial and banner ads started, in a single shared instance, and
 * reports whether at least 45 seconds have passed since each. Callers record a start with
 * setInterstitialStart or setBannerStart, then poll canShowInterstitial or canShowBanner. Start
 * times must be epoch milliseconds, because they are subtracted from System.currentTimeMillis.
 */
package com.gardefen.PuzzleBird.tracking;

import android.util.Log;

public class AdTimer {
    private static AdTimer instance = null;
    private long interstitialStartTime = -1;
    private long interstitialElapsed = -1;
    private long bannerStartTime = -1;
    private long bannerElapsed = -1;

    private AdTimer() {

    }

    public static AdTimer getInstance() {
        if (instance == null) {
            instance = new AdTimer();
        }
        return instance;
    }

    public void setInterstitialStart(long startTime) {
        interstitialStartTime = startTime;
    }

    public Boolean canShowInterstitial() {
        // Integer division truncates to whole seconds: a start of 10,000 ms checked at 55,999 ms
        // gives 45, so the result is true. If no start was recorded, the -1 default makes the
        // elapsed value huge, so the result is also true.
        interstitialElapsed = (System.currentTimeMillis() - this.interstitialStartTime) / 1000;
        Log.d("Puzzle", "Interstitial Time Left: " + interstitialElapsed);
        if (interstitialElapsed >= 45) {

            return true;
        } else {

            return false;
        }
    }

    public void setBannerStart(long startTime) {
        bannerStartTime = startTime;
    }

    public boolean canShowBanner() {
        bannerElapsed = (System.currentTimeMillis() - this.bannerStartTime) / 1000;
        Log.d("Puzzle", "Banner Time Left: " + bannerElapsed);
        if (bannerElapsed >= 45) {
            return true;
        } else {
            return false;
        }
    }
}
