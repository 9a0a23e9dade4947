/*
 * Finishes a collapse once its slide animation ends. It hides the pause panel, restores the
 * translucent pause icon and allows pausing again. PanelToggler.collapse cleared canPause, and the
 * panel stays visible while the slide runs.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.animation.Animator;
import android.view.View;

import com.gardefen.PuzzleCatDog.R;

class PanelCollapseListener implements Animator.AnimatorListener {

    final PanelToggler toggler;

    PanelCollapseListener(PanelToggler toggler) {
        this.toggler = toggler;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        toggler.imagePuzzle.pausePanel.setVisibility(View.INVISIBLE);
        toggler.imagePuzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);

        toggler.imagePuzzle.canPause = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
