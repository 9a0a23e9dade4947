/*
 * Counts play time as hours, minutes and seconds in one shared instance and shows it in three
 * TextViews. Each getInstance call rebinds the views, optionally zeroes the counts, and replaces
 * the running Timer with a new one. That Timer's PlayTimerTask ticks at once and then every
 * second. pause and resume only flip the flag that the task reads, so ticks keep firing and
 * redrawing while paused.
 */
package com.gardefen.PuzzleBedRoom.timing;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gardefen.PuzzleBedRoom.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps track of playing time
 *
 * Singleton
 *
 */
public class PlayTimer {
    //Elapsed time
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;

    //Display references
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;

    //Timer objects
    public Timer timer;
    public TimerTask timerTask;

    //State
    public boolean paused = false;

    private static PlayTimer instance;
	
	private PlayTimer(){
	}

	public static PlayTimer getInstance(Context context, Boolean reset){
		if(instance == null){
			instance = new PlayTimer();
		}

        // The context must be an Activity or this cast throws; ids absent from its layout leave a
        // view null.
        instance.hoursView = (TextView) ((Activity)context).findViewById(R.id.textViewHoursValue);
        instance.minutesView = (TextView)((Activity)context).findViewById(R.id.textViewMinutesValue);
        instance.secondsView = (TextView)((Activity)context).findViewById(R.id.textViewSecondsValue);

        //Begin Timer
        instance.startTimer(reset);
							
	    return instance;		
	}

    private void startTimer(Boolean reset){
        if(reset == true){
            this.hours = 0;
            this.minutes = 0;
            this.seconds = 0;
        }

        // Cancelling the old timer first keeps two schedules from advancing the same counters.
        if(instance.timer != null){
            instance.timer.cancel();
        }
        instance.timer = new Timer();

        if(instance.timerTask != null){
            instance.timerTask.cancel();
        }

        instance.timerTask = createTask();
        instance.timer.schedule(instance.timerTask, 0, 1000);
    }

    private TimerTask createTask() {

        return new PlayTimerTask(this);
    }

    public void pause(){
        this.paused = true;
    }

    public void resume(){
        this.paused = false;
    }
}
