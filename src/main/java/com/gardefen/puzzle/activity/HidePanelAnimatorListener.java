/*
 * Completes a hide of the pause panel when the slide-up animation ends. It makes the panel
 * invisible, restores the translucent pause icon and allows pausing again.
 */
package com.gardefen.puzzle.activity;

import android.animation.Animator;
import android.view.View;

import com.gardefen.puzzle.R;

class HidePanelAnimatorListener implements Animator.AnimatorListener {
    final SlidingPanelController panel;

    HidePanelAnimatorListener(SlidingPanelController slidingPanelController) {
        panel = slidingPanelController;
    }

    public void onAnimationEnd(Animator animator) {
        panel.puzzle.pausePanel.setVisibility(View.INVISIBLE);
        panel.puzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);
        // hidePanel cleared canPause when the slide began, and it is set back only once the panel
        // has finished moving.
        panel.puzzle.canPause = true;
    }


    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
