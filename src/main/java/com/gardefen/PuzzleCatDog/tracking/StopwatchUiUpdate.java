/*
 * Copies the owner's counts into their views as plain numbers, so 5 seconds shows as 5, not 05.
 */
package com.gardefen.PuzzleCatDog.tracking;

class StopwatchUiUpdate implements Runnable {
    final StopwatchTask task;

    StopwatchUiUpdate(StopwatchTask stopwatchTask) {
        task = stopwatchTask;
    }

    public void run() {
        task.owner.hoursView.setText(String.valueOf(task.owner.hours));
        task.owner.minutesView.setText(String.valueOf(task.owner.minutes));
        task.owner.secondsView.setText(String.valueOf(task.owner.seconds));
    }
}
