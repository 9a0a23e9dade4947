/*
 * Turns touches on the pause button into either a panel toggle or a sideways drag. The move
 * counter stored on the puzzle is the shared state between events.
 */
package com.gardefen.puzzle.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardefen.puzzle.R;

/**
 * The button can be tapped or dragged sideways. pauseMoveCount counts move events to tell the two
 * apart.
 */
public class PauseButtonTouchListener implements View.OnTouchListener {

    public final ImagePuzzle puzzle;

    PauseButtonTouchListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    private void handleClick () {
        // A release after fewer than 6 moves counts as a tap, so 3 moves then up toggles the panel
        // and 8 moves then up does not. With exactly 6 moves there is neither a tap nor a drag.
        if(puzzle.pauseMoveCount < 6) {
            Log.d("onTouch", "Click");
            if( puzzle.pausePanel.getVisibility()==View.INVISIBLE) {
                puzzle.timerControl.showPanel();
            }
            else {
                puzzle.timerControl.hidePanel();
            }
        }
        // Reset on every release, so each gesture counts from zero.
        puzzle.pauseMoveCount = 0;
    }

    private void handleMove(MotionEvent motionEvent) {
        puzzle.pauseMoveCount++;
        Log.d("onTouch", "Move");
        if(puzzle.pauseMoveCount > 6) {
            // Dragging starts at the seventh move. The button's centre follows the raw x only
            // while the button stays inside the background width: with a width of 100 and a
            // background of 1080, x must lie strictly between 50 and 1030.
            if ((int) motionEvent.getRawX()-puzzle.pauseButton.getWidth()/2 > 0 && (int) motionEvent.getRawX() + puzzle.pauseButton.getWidth()/2 < puzzle.backgroundLayout.getWidth() ) {
                puzzle.pauseButton.setX(((int) motionEvent.getRawX()) - puzzle.pauseButton.getWidth() / 2);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The pressed icon is set on every event. On release, updatePauseButton runs after
        // handleClick.
        if( puzzle.pausePanel.getVisibility()==View.INVISIBLE)
            puzzle.pauseButton.setImageResource(R.drawable.pause_button);
        else
            puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);

        if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            handleMove(motionEvent);
        }

        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleClick();
            puzzle.updatePauseButton();
        }

        // Returning true consumes the down event, so this listener goes on to receive the move and
        // up events that follow.
        return true;
    }
}
