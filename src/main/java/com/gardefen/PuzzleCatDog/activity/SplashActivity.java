/*
 * Shows the splash layout and runs SplashTimerTask once after 2000 ms on a Timer thread; onDestroy
 * cancels the timer so a pending task does not run after the activity is gone.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardefen.PuzzleCatDog.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		timer = new Timer();
		timerTask = new SplashTimerTask(this);
		
		timer.schedule(timerTask, 2000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
