/*
 * Shows the splash layout and, 2000 ms later, runs a SplashTimerTask on the Timer's background
 * thread. onDestroy cancels the Timer, so a task that has not yet started never runs.
 */
package com.gardefen.PuzzleBird.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardefen.PuzzleBird.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity
{

	private Timer timer;
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		timer = new Timer();
		task = new SplashTimerTask(this);

		timer.schedule(task, 2000);

	}

	@Override
	protected void onDestroy()
	{
		timer.cancel();

		super.onDestroy();
	}

}
