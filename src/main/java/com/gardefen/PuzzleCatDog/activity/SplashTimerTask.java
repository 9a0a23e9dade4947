/*
 * Runs once on the Timer's thread when it fires, opening ModesActivity and then finishing the
 * splash activity, so that back navigation does not return to it.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask{

    final SplashActivity activity;

    SplashTimerTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, ModesActivity.class));
        activity.finish();
    }
}
