/*
 * Writes the play timer's hours, minutes and seconds into their TextViews as unpadded numbers, so
 * five seconds shows as 5; it is run on the UI thread.
 */
package com.gardefen.PuzzleBedRoom.timing;

class TimerDisplayUpdate implements Runnable {
    final PlayTimerTask tick;
    TimerDisplayUpdate(PlayTimerTask tick) {
        this.tick = tick;
    }

    public void run() {
        this.tick.timer.hoursView.setText(String.valueOf(this.tick.timer.hours));
        this.tick.timer.minutesView.setText(String.valueOf(this.tick.timer.minutes));
        this.tick.timer.secondsView.setText(String.valueOf(this.tick.timer.seconds));
    }
}
