/*
 * Runs on the Timer's background thread at each tick. It advances the stopwatch's shared hours,
 * minutes and seconds unless paused, then posts a view refresh to the UI thread.
 */
package com.gardefen.PuzzleCatDog.tracking;

import java.util.TimerTask;

class StopwatchTask extends TimerTask {
    final StopwatchTimer owner;

    StopwatchTask(StopwatchTimer stopwatchTimer) {
        owner = stopwatchTimer;
    }

    public void run() {
        if (!owner.paused) {
            // Seconds and minutes run 0..59, so 0:59 ticks to 1:0 and 59:59 to 1:0:0.
            if (owner.seconds == 59) {
                owner.seconds = 0;
                owner.minutes++;
            }
            else {
                owner.seconds++;
            }

            if (owner.minutes == 60) {
                owner.minutes = 0;
                owner.hours++;
            }
        }

        // The refresh is posted even while paused, so the views keep showing the held counts.
        UiThreadHelper.runOnUiThread(owner.hoursView.getContext(), new StopwatchUiUpdate(this));

    }
}
