/*
 * Tells a tap from a drag on the pause button by counting MOVE events in pauseMoveCount, and swaps
 * the icon to its pressed look on every touch event. After more than 6 moves, the button follows
 * the finger horizontally inside the background. On UP, fewer than 6 moves counts as a tap that
 * toggles the panel, and the count resets. Exactly 6 moves neither drags the button nor toggles
 * the panel. Every event is consumed.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardefen.PuzzleCatDog.R;

public class PauseButtonTouchListener implements View.OnTouchListener {
    public final ImagePuzzle imagePuzzle;

    PauseButtonTouchListener(ImagePuzzle imagePuzzle) {
        this.imagePuzzle = imagePuzzle;
    }

    private void handleClick() {
        if (imagePuzzle.pauseMoveCount < 6) {
            Log.d("onTouch", "Click");
            if (imagePuzzle.pausePanel.getVisibility() == View.INVISIBLE) {
                imagePuzzle.pauseControl.expand();
            } else {
                imagePuzzle.pauseControl.collapse();
            }
        }
        // The reset runs on every UP, tap or not, so each gesture starts counting from zero.
        imagePuzzle.pauseMoveCount = 0;
    }

    private void handleMove(MotionEvent motionEvent) {
        imagePuzzle.pauseMoveCount++;
        Log.d("onTouch", "Move");
        // The button is centred under the finger and only moved if both edges stay inside the
        // background. With a 100 px button and a 1080 px background, rawX 40 gives a left edge of
        // −10 and is ignored, while rawX 300 gives 250 to 350, so setX(250).
        if (imagePuzzle.pauseMoveCount > 6 && ((int) motionEvent.getRawX() - imagePuzzle.pauseButton.getWidth() / 2) > 0 && (int) motionEvent.getRawX() + imagePuzzle.pauseButton.getWidth() / 2 < imagePuzzle.backgroundLayout.getWidth()) {
            imagePuzzle.pauseButton.setX((int) motionEvent.getRawX() - imagePuzzle.pauseButton.getWidth() / 2);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (imagePuzzle.pausePanel.getVisibility() == View.INVISIBLE) {
            imagePuzzle.pauseButton.setImageResource(R.drawable.pause_button);
        } else {
            imagePuzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            handleMove(motionEvent);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleClick();
            imagePuzzle.updatePauseButton();
        }

        return true;
    }
}
