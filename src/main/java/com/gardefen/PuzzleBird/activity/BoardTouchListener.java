/*
 * Records the touched view as the puzzle's selected tile only while its timer runs, and returns
 * false so the view still gets its normal touch handling.
 */
package com.gardefen.PuzzleBird.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class BoardTouchListener implements View.OnTouchListener {
	final ImagePuzzle activity;

	BoardTouchListener(ImagePuzzle activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view, MotionEvent event) {
		if (this.activity.timerRunning) {
			this.activity.selectedTile = view;
		}
		return false;
	}
}
