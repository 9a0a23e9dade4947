/*
 * Slides the pause layout between its hidden offset and its rest position. It sets the puzzle's
 * paused flag and pauses or resumes the shared PlayTimer. Each toggle clears canPause, and a
 * listener sets it back when the 400 ms animation ends. The hide listener also hides the panel and
 * swaps the button image.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.gardefen.PuzzleBedRoom.timing.PlayTimer;

public class PanelToggleController implements SlidingPanel {
    final ImagePuzzle puzzle;

    PanelToggleController(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Hide the pause panel and resume the timer. The pause button image is changed once the animation ends.
     */
    @Override
    public void hide() {
        puzzle.paused = false;
        PlayTimer.getInstance(puzzle, false).resume();

        ObjectAnimator anim = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                0, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        anim.setDuration(400);
        anim.start();
        puzzle.canPause = false;
        anim.addListener(new HidePanelListener(this));

        puzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void show() {
        puzzle.paused = true;
        PlayTimer.getInstance(puzzle, false).pause();
        puzzle.pausePanel.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight(), 0);
        anim.setDuration(400);
        anim.start();
        puzzle.canPause = false;
        anim.addListener(new ShowPanelListener(this));

        // Semi-opaque black with alpha 200 of 255 while the panel is shown; hide() resets it to
        // transparent.
        puzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }
}
