package com.gardefen.PuzzleBedRoom.timing;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {

    final PlayTimer outer;

    PlayTimerTask(PlayTimer timer) {
        this.outer = timer;
        }

    public void run() {
                if(!outer.paused) {
                    // Seconds wrap from 59 to 0 as minutes increase. For example, 0:59 is followed
                    // by 1:0. Minutes wrap the same way into hours.
                    if (outer.seconds == 59) {
                            outer.seconds = 0;
                            ++outer.minutes;
                        } else {
                        ++outer.seconds;
                    }

                if(outer.minutes == 60) {
                            outer.minutes = 0;
                            ++outer.hours;
                        }
                }
                // Runs on the Timer thread even while paused. View updates are posted to the UI
                // thread.
                UiRunner.runOnUiThread2(outer.hoursView.getContext(), new TimerDisplayUpdate(this));
    }
}
