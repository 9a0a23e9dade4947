/*
 * Finishes hiding the pause panel once its slide ends: it makes the panel invisible and restores
 * the translucent pause icon.
 */
package com.gardefen.PuzzleBird.activity;

import android.animation.Animator;
import android.view.View;

import com.gardefen.PuzzleBird.R;

class PanelCloseListener implements Animator.AnimatorListener {
	final SlidingPanel panel;

	PanelCloseListener(SlidingPanel panel) {
		this.panel = panel;
	}

	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		panel.activity.pausePanel.setVisibility(View.INVISIBLE);
		panel.activity.pauseButton.setImageResource(R.drawable.pause_button_alpha);
		// Re-enables pausing, which SlidingPanel.hidePanel cleared when the slide started.
		panel.activity.canPause = true;
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationStart(Animator animation) {
	}
}
