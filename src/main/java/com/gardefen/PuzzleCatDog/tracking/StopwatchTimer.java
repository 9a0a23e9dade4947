/*
 * Keeps one shared stopwatch whose public counts and views are read and written directly by its
 * tick task and UI updater. initialize binds the three TextViews, can zero the counts, and
 * restarts a Timer that ticks every 1000 ms starting at once. pause and resume only flip a flag
 * that the tick task checks, so the Timer keeps running while paused.
 */
package com.gardefen.PuzzleCatDog.tracking;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gardefen.PuzzleCatDog.R;

import java.util.Timer;
import java.util.TimerTask;

public class StopwatchTimer {
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;
    public Timer timer;
    public TimerTask timerTask;
    public boolean paused = false;

    private static StopwatchTimer instance;

    private StopwatchTimer(){};

    /**
     * context must be an Activity, or the cast fails. Each call rebinds the views, so the latest
     * screen takes over the shared instance.
     */
    public static StopwatchTimer initialize(Context context, Boolean reset) {
        if(instance == null) {
            instance = new StopwatchTimer();
        }

        instance.hoursView = (TextView)((Activity)context).findViewById(R.id.textViewHoursValue);
        instance.minutesView = (TextView)((Activity)context).findViewById(R.id.textViewMinutesValue);
        instance.secondsView= (TextView)((Activity)context).findViewById(R.id.textViewSecondsValue);
        instance.scheduleTimer(reset);
        return instance;
    }

    private void scheduleTimer(Boolean reset) {
        // With reset false the counts carry on, so a stopwatch stopped at 0:1:30 resumes from
        // 0:1:30.
        if(reset) {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }

        // The previous Timer and task are cancelled before new ones are made, so only one task
        // advances the counts.
        if(instance.timer != null) {
            instance.timer.cancel();
        }
        instance.timer = new Timer();
        if(instance.timerTask != null) {
            instance.timerTask.cancel();
        }
        instance.timerTask = createTickTask();
        instance.timer.schedule(instance.timerTask, 0, 1000);
    }

    private TimerTask createTickTask() {
        return new StopwatchTask(this);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
