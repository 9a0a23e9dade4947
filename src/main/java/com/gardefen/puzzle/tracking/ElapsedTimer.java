/*
 * One shared stopwatch that shows hours, minutes and seconds in three TextViews. Each getInstance
 * call rebinds those views and restarts a Timer that runs TickTask every 1000 ms, starting at
 * once. pause() and resume() only flip a flag that TickTask reads, so ticks keep firing while
 * paused.
 */
package com.gardefen.puzzle.tracking;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gardefen.puzzle.R;

import java.util.Timer;
import java.util.TimerTask;

public class ElapsedTimer 
{
	// Singleton stuff
	private static ElapsedTimer sSoleInstance;
	private ElapsedTimer() {}
	
	// Time
	public TextView hoursView;
	public TextView minutesView;
	public TextView secondsView;
	
	public Timer timer;
	public TimerTask tickTask;
	
	public int hours = 0;
	public int minutes = 0;
	public int seconds = 0;
	public boolean paused = false;
	
	/**
	 * context must be an Activity whose layout holds the three value views, or the cast fails.
	 * reset false resumes counting from the stored values.
	 */
	public static ElapsedTimer getInstance(Context context, Boolean reset)
	{	     
		if (sSoleInstance == null)
		{
			sSoleInstance = new ElapsedTimer();
		}
		
		Activity activity = (Activity) context;
		
		sSoleInstance.hoursView = (TextView) activity.findViewById(R.id.textViewHoursValue);
		sSoleInstance.minutesView = (TextView) activity.findViewById(R.id.textViewMinutesValue);
		sSoleInstance.secondsView = (TextView) activity.findViewById(R.id.textViewSecondsValue);
		
		sSoleInstance.startTimer(reset);
		
		return sSoleInstance;
	}
	
	private void startTimer(Boolean reset)
	{
		if (reset)
		{
			hours = 0;
			minutes = 0;
			seconds = 0;
		}
		
		// Cancelling the old timer and task first keeps a single schedule, so the count never
		// advances twice a second.
		if (sSoleInstance.timer != null)
		{
			sSoleInstance.timer.cancel();
		}
		sSoleInstance.timer = new Timer();
		
		if (sSoleInstance.tickTask != null)
		{
			sSoleInstance.tickTask.cancel();
		}
		sSoleInstance.tickTask = createTickTask();
		sSoleInstance.timer.schedule(sSoleInstance.tickTask, 0, 1000);
	}	
	
	private TimerTask createTickTask()
	{
		return new TickTask(this);	
	}
	
	public void pause()
	{
		paused = true;
	}
	
	public void resume()
	{
		paused = false;		
	}
}
