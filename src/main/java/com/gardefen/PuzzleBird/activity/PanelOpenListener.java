/*
 * Re-enables pausing once the pause panel's slide-down ends, undoing the canPause reset that
 * SlidingPanel.showPanel made when it started the slide.
 */
package com.gardefen.PuzzleBird.activity;

import android.animation.Animator;

class PanelOpenListener implements Animator.AnimatorListener {
	final SlidingPanel panel;

	PanelOpenListener(SlidingPanel panel) {
		this.panel = panel;
	}

	public void onAnimationCancel(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		this.panel.activity.canPause = true;
	}

	public void onAnimationRepeat(Animator animation) {
	}

	public void onAnimationStart(Animator animation) {
	}
}
