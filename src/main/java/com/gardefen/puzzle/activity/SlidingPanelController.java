/*
 * Pauses and resumes the puzzle by sliding the pause layout between its hidden and shown positions
 * over 400 ms, and pauses or resumes the shared elapsed timer to match. Showing makes the panel
 * visible before the slide and darkens the background. Hiding clears the background at once and
 * leaves the panel visible until the end listener runs. Both clear canPause, and the matching
 * listener sets it back.
 */
package com.gardefen.puzzle.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.gardefen.puzzle.tracking.ElapsedTimer;

public class SlidingPanelController implements PanelController {
    final ImagePuzzle puzzle;

    SlidingPanelController(ImagePuzzle imagePuzzle) {
        puzzle = imagePuzzle;
    }

    public void hidePanel() {
        puzzle.paused = false;
        ElapsedTimer.getInstance(puzzle,false).resume();
        ObjectAnimator animation =
                ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                                       0f, -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight());
        animation.setDuration(400);
        animation.start();

        puzzle.canPause = false;
        // The listener is added after start(); it still receives the end of the 400 ms animation.
        animation.addListener(new HidePanelAnimatorListener(this));
        puzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showPanel() {
        puzzle.paused = true;
        ElapsedTimer.getInstance(puzzle,false).pause();
        puzzle.pausePanel.setVisibility(View.VISIBLE);
        ObjectAnimator animation =
                ObjectAnimator.ofFloat(puzzle.pauseLayout, "translationY",
                                       -puzzle.pauseLayout.getHeight() + puzzle.pauseButton.getHeight(), 0f);
        animation.setDuration(400);
        animation.start();

        puzzle.canPause = false;
        animation.addListener(new ShowPanelAnimatorListener(this));
        // Alpha 200 out of 255 gives a mostly opaque black backdrop behind the shown panel.
        puzzle.pauseLayout.setBackgroundColor(Color.argb(200,0,0,0));
    }
}
