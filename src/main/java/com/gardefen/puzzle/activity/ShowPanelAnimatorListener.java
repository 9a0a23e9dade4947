/*
 * Reenables pausing once the pause panel's slide-down animation completes; the start, cancel and
 * repeat callbacks do nothing.
 */
package com.gardefen.puzzle.activity;

import android.animation.Animator;

class ShowPanelAnimatorListener implements Animator.AnimatorListener {
    final SlidingPanelController panel;

    ShowPanelAnimatorListener(SlidingPanelController slidingPanelController) {
        panel = slidingPanelController;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // showPanel cleared canPause when the slide started, so it stays false for the 400 ms of
        // the slide.
        panel.puzzle.canPause = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
