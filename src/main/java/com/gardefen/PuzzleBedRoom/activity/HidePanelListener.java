/*
 * Finishes the pause panel's slide-out: when the hide animation ends it makes the panel invisible,
 * restores the faded pause button image and lets the puzzle pause again.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.animation.Animator;
import android.view.View;

import com.gardefen.PuzzleBedRoom.R;

class HidePanelListener implements Animator.AnimatorListener {
    final PanelToggleController panelController;

    HidePanelListener(PanelToggleController panelController) {
        this.panelController = panelController;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panelController.puzzle.pausePanel.setVisibility(View.INVISIBLE);
        panelController.puzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);
        // Undoes the canPause = false that hide() set when the animation started.
        panelController.puzzle.canPause = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
