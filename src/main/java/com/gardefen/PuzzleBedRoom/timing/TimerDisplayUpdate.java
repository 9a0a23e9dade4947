package com.gardefen.PuzzleBedRoom.timing;

class TimerDisplayUpdate implements Runnable {
    final PlayTimerTask tick;
    TimerDisplayUpdate(PlayTimerTask tick) {
        this.tick = tick;
    }

    /**
     * Touches views, so it must run on the UI thread. It shows the counts at run time.
     */
    public void run() {
        this.tick.outer.hoursView.setText(String.valueOf(this.tick.outer.hours));
        this.tick.outer.minutesView.setText(String.valueOf(this.tick.outer.minutes));
        this.tick.outer.secondsView.setText(String.valueOf(this.tick.outer.seconds));
    }
}
