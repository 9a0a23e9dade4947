/*
 * Lets the pause button be both tapped and dragged sideways. Each move event bumps a shared
 * counter, and after more than six moves the button follows the finger's x position while it stays
 * inside the background frame. On release, a gesture with fewer than six moves counts as a tap and
 * toggles the pause panel.
 */
package com.gardefen.PuzzleBird.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardefen.PuzzleBird.R;

public class PauseButtonTouchListener implements View.OnTouchListener {
	public final ImagePuzzle activity;

	PauseButtonTouchListener(ImagePuzzle activity) {
		this.activity = activity;
	}

	private void handleClick() {
		if (activity.pauseMoveCount < 6) {
			Log.d("onTouch", "Click");
			if (activity.pausePanel.getVisibility() == View.INVISIBLE) {
				activity.pauseController.showPanel();
			} else {
				activity.pauseController.hidePanel();
			}
		}
		// Reset runs after every release, whether it was a tap or a drag, so the next gesture
		// counts from zero.
		activity.pauseMoveCount = 0;
	}

	private void handleMove(MotionEvent event) {
		++activity.pauseMoveCount;
		Log.d("onTouch", "Move");
		// Example: with a 100 px button and a 1080 px frame, a raw x of 40 is rejected because
		// 40-50 < 0, while 500 puts the left edge at 450.
		if (activity.pauseMoveCount > 6 && (int) event.getRawX() - activity.pauseButton.getWidth() / 2 > 0
				&& (int) event.getRawX() + activity.pauseButton.getWidth() / 2 < activity.backgroundFrame.getWidth()) {
			activity.pauseButton.setX((float) (int) event.getRawX() - activity.pauseButton.getWidth() / 2);
		}

	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.pausePanel.getVisibility() == View.INVISIBLE) {
			activity.pauseButton.setImageResource(R.drawable.pause_button);
		} else {
			activity.pauseButton.setImageResource(R.drawable.resume_button_hover);
		}
		// Returning true keeps the whole gesture here.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			handleMove(event);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			handleClick();
			activity.updatePauseButton();
		}

		return true;
	}
}
