package com.gardefen.PuzzleCatDog.tracking;

import java.util.TimerTask;

class StopwatchTask extends TimerTask {
    final StopwatchTimer owner;

    StopwatchTask(StopwatchTimer stopwatchTimer) {
        owner = stopwatchTimer;
    }

    public void run() {
        if (!owner.paused) {
            // Seconds reach 60 before wrapping and then restart at 1, not 0, so 0:60 ticks to 1:1.
            // Minutes wrap the same way.
            if (owner.seconds == 60) {
                owner.seconds = 1;
                owner.minutes++;
            }
            else {
                owner.seconds++;
            }

            if (owner.minutes == 60) {
                owner.minutes = 1;
                owner.hours++;
            }
        }

        // The counts change on the Timer thread. Views are redrawn on the UI thread every tick,
        // even while paused.
        UiThreadHelper.runOnUiThread(owner.hoursView.getContext(), new StopwatchUiUpdate(this));

    }
}
