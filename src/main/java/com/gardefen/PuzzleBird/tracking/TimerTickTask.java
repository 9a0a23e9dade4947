package com.gardefen.PuzzleBird.tracking;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread once per second.
 */
class TimerTickTask extends TimerTask {

    final GameTimer owner;

    TimerTickTask(GameTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (!owner.paused) {
            // Seconds count 0 to 59, then wrap to 0 as minutes go up; minutes wrap the same way
            // into hours.
            if (owner.seconds == 59) {
                owner.seconds = 0;
                owner.minutes++;
            } else {
                owner.seconds++;
            }
            if (owner.minutes == 60) {
                owner.minutes = 0;
                owner.hours++;
            }

        }
        // Views may only be touched on the UI thread, so the update is posted there.
        UiThreadHelper.runOnUiThread(owner.hoursView.getContext(), new TimeTextUpdater(this));
    }
}
