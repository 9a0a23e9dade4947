/*
 * Allows pausing again once the expand slide ends, undoing the canPause block set by
 * PanelToggler.expand. The panel was already made visible before the slide began, so nothing else
 * is needed here.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.animation.Animator;

class PanelExpandListener implements Animator.AnimatorListener {
    final PanelToggler toggler;
    PanelExpandListener(PanelToggler toggler) {
        this.toggler = toggler;
    }
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        toggler.imagePuzzle.canPause = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
