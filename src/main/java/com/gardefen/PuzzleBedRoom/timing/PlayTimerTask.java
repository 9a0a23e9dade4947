package com.gardefen.PuzzleBedRoom.timing;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {

    final PlayTimer timer;

    PlayTimerTask(PlayTimer timer) {
        this.timer = timer;
        }

    public void run() {
                if(!timer.paused) {
                    // Seconds wrap from 59 to 0 as minutes increase. For example, 0:59 is followed
                    // by 1:0. Minutes wrap the same way into hours.
                    if (timer.seconds == 59) {
                            timer.seconds = 0;
                            ++timer.minutes;
                        } else {
                        ++timer.seconds;
                    }

                if(timer.minutes == 60) {
                            timer.minutes = 0;
                            ++timer.hours;
                        }
                }
                // Runs on the Timer thread even while paused. View updates are posted to the UI
                // thread.
                UiRunner.runOnUiThread(timer.hoursView.getContext(), new TimerDisplayUpdate(this));
    }
}
