/*
 * Makes the pause button work both as a toggle and as a handle that can be dragged sideways. Every
 * touch event sets a pressed image. Move events raise the puzzle's pauseMoveCount, and once it
 * passes six they drag the button's x under the finger. On release, a short gesture toggles the
 * panel, the counter resets and the puzzle refreshes the button.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardefen.PuzzleBedRoom.R;

public class PauseButtonTouchListener implements View.OnTouchListener {
    public final ImagePuzzle puzzle;

    PauseButtonTouchListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    private void handleTap() {
        // pauseMoveCount counts ACTION_MOVE events. Fewer than six before release counts as a tap;
        // exactly six is neither a tap nor a drag.
        if (puzzle.pauseMoveCount < 6) {
            Log.d("onTouch", "Click");
            if(puzzle.pausePanel.getVisibility() == View.INVISIBLE)
                puzzle.gameControl.show();
            else
                puzzle.gameControl.hide();
        }
        // Reset on every release, so each gesture counts its moves from zero.
        puzzle.pauseMoveCount = 0;
    }

    private void handleDrag(MotionEvent motionEvent) {
        puzzle.pauseMoveCount++;
        Log.d("onTouch", "Move");

        // The first six moves are ignored, so slight finger motion during a tap leaves the button
        // in place.
        if (puzzle.pauseMoveCount > 6){
            // Centres the button on the finger's raw x and moves it only when both edges stay
            // inside backgroundLayout; e.g. a 100px button in a 1080px layout moves only for raw x
            // from 51 to 1029.
            if ((int) motionEvent.getRawX() - puzzle.pauseButton.getWidth() / 2 > 0
                    && (int) motionEvent.getRawX() + puzzle.pauseButton.getWidth() / 2 < puzzle.backgroundLayout.getWidth())
                puzzle.pauseButton.setX((int) motionEvent.getRawX() - puzzle.pauseButton.getWidth() / 2);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if(puzzle.pausePanel.getVisibility() == View.INVISIBLE)
            puzzle.pauseButton.setImageResource(R.drawable.pause_button);
        else
            puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            handleDrag(motionEvent);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleTap();
            puzzle.updatePauseButton();
        }
        // Returning true consumes the event, so the later MOVE and UP events still reach this
        // listener.
        return true;
    }
}
