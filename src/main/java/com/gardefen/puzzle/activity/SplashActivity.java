/*
 * Shows the splash layout and schedules a SplashTimerTask to run once, 2000 ms later, on a Timer
 * thread. onDestroy cancels the timer so the pending task is discarded once the activity is gone.
 */
package com.gardefen.puzzle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardefen.puzzle.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity 
{
	private TimerTask task;
    private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		timer = new Timer();
		task = new SplashTimerTask(SplashActivity.this);
		timer.schedule(task, 2000);
	}

	//Cancel the pending splash timer when the activity is destroyed
	@Override
	protected void onDestroy() 
	{
		timer.cancel();
		super.onDestroy();
	}
}
