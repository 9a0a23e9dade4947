/*
 * Shows and hides the pause panel by sliding the pause layout vertically over 400 ms. Showing sets
 * the paused flag, pauses the shared GameTimer, makes the panel visible and dims the background.
 * Hiding resumes both and clears the dim, and PanelCloseListener makes the panel invisible after
 * the slide. Both clear canPause until their end listener sets it again.
 */
package com.gardefen.PuzzleBird.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.gardefen.PuzzleBird.tracking.GameTimer;

public class SlidingPanel implements PanelController {
	final ImagePuzzle activity;

	SlidingPanel(ImagePuzzle activity) {
		this.activity = activity;
	}

	public void hidePanel() {
		this.activity.paused = false;
		GameTimer.getInstance(this.activity, false).resume();
		// The raised offset is -(layout height - button height); showPanel animates from that
		// value back to 0.
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				this.activity.pauseLayout, "translationY", 0.0F,
						-(this.activity.pauseLayout.getHeight() - this.activity.pauseButton
								.getHeight()));
		animator.setDuration(400L);
		animator.start();
		this.activity.canPause = false;
		animator.addListener(new PanelCloseListener(this));
		this.activity.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	public void showPanel() {
		this.activity.paused = true;
		GameTimer.getInstance(this.activity, false).pause();
		this.activity.pausePanel.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				this.activity.pauseLayout, "translationY",
						-(this.activity.pauseLayout.getHeight() - this.activity.pauseButton
								.getHeight()), 0.0F);
		animator.setDuration(400L);
		animator.start();
		this.activity.canPause = false;
		animator.addListener(new PanelOpenListener(this));
		this.activity.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
	}
}
