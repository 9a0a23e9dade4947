/*
 * Writes into the puzzle's shared selectedTile field on every touch event on the view, including
 * moves and the release, not only the first press.
 */
package com.gardefen.puzzle.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Remembers the touched tile while the timer is running.
 */
class PuzzleTouchListener implements View.OnTouchListener {
    final ImagePuzzle puzzle;

    PuzzleTouchListener(ImagePuzzle imagePuzzle) {
        puzzle = imagePuzzle;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        if (puzzle.timerRunning) {
            puzzle.selectedTile = v;
        }
        // Returns false, so the view's other touch handling still receives the event.
        return false;
    }
}
