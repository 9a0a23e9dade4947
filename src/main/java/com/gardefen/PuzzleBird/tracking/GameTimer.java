/*
 * Runs a shared hours/minutes/seconds stopwatch that shows its value in three TextViews of the
 * current Activity. Each getInstance call rebinds those views from the given context, which must
 * be an Activity. It then restarts the ticking, and can first zero the counts. A TimerTickTask
 * advances the counts once per second and posts a TimeTextUpdater to redraw. Pausing only sets a
 * flag: ticks keep firing and refreshing the views, but the counts stop advancing.
 */
package com.gardefen.PuzzleBird.tracking;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gardefen.PuzzleBird.R;

import java.util.Timer;
import java.util.TimerTask;

public class GameTimer {

    private static GameTimer instance = null;

    public Timer timer;
    public TimerTask timerTask;
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;

    public boolean paused = false;

    private GameTimer() {
    }

    public static GameTimer getInstance(Context context, Boolean forceReset) {
        if (instance == null) {
            instance = new GameTimer();
        }


        Activity activity = (Activity) context;
        GameTimer.instance.hoursView = (TextView) activity.findViewById(R.id.textViewHoursValue);
        GameTimer.instance.minutesView = (TextView) activity.findViewById(R.id.textViewMinutesValue);
        GameTimer.instance.secondsView = (TextView) activity.findViewById(R.id.textViewSecondsValue);
        GameTimer.instance.startTimer(forceReset);
        return GameTimer.instance;
    }

    /**
     * A java.util.Timer cannot take new tasks once it is cancelled, and a TimerTask cannot be
     * scheduled twice. So the old pair is cancelled and a fresh Timer and task are created, which
     * leaves a single ticking task. The task first runs after no delay and then every 1000 ms.
     */
    private void startTimer(Boolean forceReset) {

        if (forceReset) {
            hours = 0;
            minutes = 0;
            seconds = 0;
        }
        if (GameTimer.instance.timer != null) {
            GameTimer.instance.timer.cancel();
        }
        GameTimer.instance.timer = new Timer();
        if (GameTimer.instance.timerTask != null) {
            GameTimer.instance.timerTask.cancel();
        }
        GameTimer.instance.timerTask = createTimerTask();
        GameTimer.instance.timer.schedule(GameTimer.instance.timerTask, 0, 1000);
    }

    private TimerTask createTimerTask() {
        return new TimerTickTask(this);
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
