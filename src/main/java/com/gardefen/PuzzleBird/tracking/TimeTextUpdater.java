/*
 * Runs on the UI thread and copies the owner's counts into the three views as plain numbers with
 * no zero padding, so 5 seconds shows as "5".
 */
package com.gardefen.PuzzleBird.tracking;

class TimeTextUpdater implements Runnable {

    final TimerTickTask tickTask;

    TimeTextUpdater(TimerTickTask tickTask) {
        this.tickTask = tickTask;
    }

    @Override
    public void run() {

        tickTask.owner.hoursView.setText(String.valueOf(tickTask.owner.hours));
        tickTask.owner.minutesView.setText(String.valueOf(tickTask.owner.minutes));
        tickTask.owner.secondsView.setText(String.valueOf(tickTask.owner.seconds));
    }
}
