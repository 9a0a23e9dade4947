/*
 * When the splash timer fires, opens ModesActivity and finishes the splash, so back navigation
 * does not return to it.
 */
package com.gardefen.PuzzleBird.activity;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Intent intent = new Intent(this.activity, ModesActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
