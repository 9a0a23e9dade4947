/*
 * Leaves the splash screen when the timer fires by starting ModesActivity and finishing the splash
 * activity.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
    final SplashActivity activity;

    SplashTimerTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's own thread, not the UI thread.
        activity.startActivity(new Intent(activity, ModesActivity.class));
        activity.finish();
    }
}
