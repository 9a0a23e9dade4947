/*
 * Snaps the pause layout, with zero duration, to the raised position that SlidingPanel.hidePanel
 * slides to; a 600 px layout and 100 px button give -500.
 */
package com.gardefen.PuzzleBird.activity;

import android.animation.ObjectAnimator;

class ResetPanelRunnable implements Runnable {
	final ImagePuzzle activity;

	ResetPanelRunnable(ImagePuzzle activity) {
		this.activity = activity;
	}

	public void run() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				activity.pauseLayout, "translationY", 0.0F, -(activity.pauseLayout.getHeight() - activity.pauseButton.getHeight()));
		animator.setDuration(0L);
		animator.start();
	}
}
