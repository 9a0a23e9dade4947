/*
 * Moves the pause layout at once (0 ms) to its collapsed offset, leaving only the pause button's
 * height showing, the same end point that collapse uses. It relies on measured heights, which are
 * only nonzero once the views have been laid out.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.animation.ObjectAnimator;

class PanelInitRunnable implements Runnable {
    final ImagePuzzle imagePuzzle;

    PanelInitRunnable(ImagePuzzle imagePuzzle) {
        this.imagePuzzle = imagePuzzle;
    }

    @Override
    public void run() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(imagePuzzle.pauseLayout, "translationY", 0, -imagePuzzle.pauseLayout.getHeight() + imagePuzzle.pauseButton.getHeight());
        animation.setDuration(0);
        animation.start();
    }
}
