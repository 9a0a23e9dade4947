package com.gardefen.PuzzleBedRoom.timing;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {

    final PlayTimer outer;

    PlayTimerTask(PlayTimer timer) {
        this.outer = timer;
        }

    public void run() {
                if(!outer.paused) {
                    // Seconds wrap from 60 to 1 as minutes increase. For example, 0:60 is followed
                    // by 1:1. Minutes wrap the same way into hours.
                    if (outer.seconds == 60) {
                            outer.seconds = 1;
                            ++outer.minutes;
                        } else {
                        ++outer.seconds;
                    }

                if(outer.minutes == 60) {
                            outer.minutes = 1;
                            ++outer.hours;
                        }
                }
                // Runs on the Timer thread even while paused. View updates are posted to the UI
                // thread.
                UiRunner.runOnUiThread2(outer.hoursView.getContext(), new TimerDisplayUpdate(this));
    }
}
