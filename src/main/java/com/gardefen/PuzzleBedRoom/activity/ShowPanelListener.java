/*
 * Lets the puzzle pause again once the pause panel's slide-in animation ends. This undoes the
 * canPause = false that show() set when the animation began, and the other callbacks do nothing.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.animation.Animator;

class ShowPanelListener implements Animator.AnimatorListener {
    final PanelToggleController panelController;

    ShowPanelListener(PanelToggleController panelController) {
        this.panelController = panelController;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panelController.puzzle.canPause = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
