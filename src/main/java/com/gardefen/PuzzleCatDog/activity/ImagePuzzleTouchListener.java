/*
 * Records the touched tile view as the puzzle's selected tile, but only while the puzzle timer is
 * active. It returns false so the event is not consumed and the view's other touch handling still
 * runs.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ImagePuzzleTouchListener implements View.OnTouchListener {

    final ImagePuzzle imagePuzzle;

    ImagePuzzleTouchListener(ImagePuzzle imagePuzzle) {
        this.imagePuzzle = imagePuzzle;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(imagePuzzle.timerActive){
            imagePuzzle.selectedTile = view;
        }
        return false;
    }
}
