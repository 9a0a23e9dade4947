/*
 * Snaps the pause layout at once, with zero duration, to its hidden offset, which is minus its
 * height plus the pause button's height.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.animation.ObjectAnimator;

class PanelResetTask implements Runnable {
    final ImagePuzzle puzzle;

    PanelResetTask(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                0, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        anim.setDuration(0);
        anim.start();
    }
}
