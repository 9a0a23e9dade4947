/*
 * Moves the pause layout up to its hidden position, where only a strip as tall as the pause button
 * still shows.
 */
package com.gardefen.puzzle.activity;

import android.animation.ObjectAnimator;

class PanelSlideRunnable implements Runnable {
    final ImagePuzzle puzzle;

    PanelSlideRunnable(ImagePuzzle imagePuzzle) {
        puzzle = imagePuzzle;
    }

    public void run() {
        ObjectAnimator animation =
                ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                                       0f,
                                               -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        // A duration of 0 jumps straight to the end value; for example, a layout of 800 px and a
        // button of 100 px gives -700.
        animation.setDuration(0);
        animation.start();
    }
}
