/*
 * Records the touched tile view as the puzzle's selectedTile, but only after the puzzle has
 * started.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PuzzleTouchListener implements View.OnTouchListener {
    final ImagePuzzle puzzle;

    PuzzleTouchListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (puzzle.started) {
            puzzle.selectedTile = view;
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }
}
