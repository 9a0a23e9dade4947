/*
 * Tracks two separate cooldowns, one for interstitial ads and one for banner ads, in one shared
 * instance. A caller stamps a start time in milliseconds through a setter. The matching ready
 * check then turns the time since that stamp into whole seconds and compares it with 45.
 */
package com.gardefen.PuzzleBedRoom.timing;

import android.util.Log;

public class AdTimer {
    /**
     * Unset start times stay -1, so a check made before any setter call sees a huge elapsed time
     * and reports ready.
     */
    private long interstitialStartTime = -1;
    private long interstitialElapsed = -1;
    private long bannerStartTime = -1;
    private long bannerElapsed = -1;

    private static AdTimer instance;

    private AdTimer(){}

    public static AdTimer getInstance(){
        if(instance == null){
            instance = new AdTimer();
        }
        return instance;
    }

    public void setInterstitialStartTime(long startTime){
        this.interstitialStartTime = startTime;
    }

    // True once at least 45 seconds have passed since the start time
    public Boolean isInterstitialReady(){
        long currentTime = System.currentTimeMillis();

        // Integer division truncates: 45999 ms gives 45, which is ready, while 44999 ms gives 44.
        this.interstitialElapsed = (currentTime - this.interstitialStartTime ) / 1000;

        Log.d("Puzzle", "Interstitial Time Left: " + this.interstitialElapsed);

        if(this.interstitialElapsed >= 45){
            return true;
        }else{
            return false;
        }
    }

    public void setBannerStartTime(long startTime){
        this.bannerStartTime = startTime;
    }

    public boolean isBannerReady(){
        long currentTime = System.currentTimeMillis();

        this.bannerElapsed = (currentTime - this.bannerStartTime ) / 1000;

        Log.d("Puzzle", "Banner Time Left: " + this.bannerElapsed);

        if(this.bannerElapsed >= 45){
            return true;
        }else{
            return false;
        }
    }
}
