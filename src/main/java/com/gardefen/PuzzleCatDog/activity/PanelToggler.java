/*
 * Slides the pause layout between a collapsed offset of minus (layout height − button height) and
 * 0. For example, a 600 px layout with a 100 px button rests at −500. Expand sets paused, pauses
 * the stopwatch, shows the panel and dims the background. Collapse reverses the flag and the
 * stopwatch at once. During each 400 ms slide canPause is false, and the listener added for that
 * slide sets it back to true when the slide ends.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.gardefen.PuzzleCatDog.tracking.StopwatchTimer;

@SuppressWarnings("WeakerAccess")
public class PanelToggler implements SlidingPanel {

    final ImagePuzzle imagePuzzle;

    PanelToggler(ImagePuzzle imagePuzzle) {
        this.imagePuzzle = imagePuzzle;
    }

    /**
     * collapses the pause menu
     */

    @Override
    public void collapse() {
        imagePuzzle.paused = false;
        // Calls resume on the stopwatch returned by StopwatchTimer.initialize, with false passed
        // as its second argument.
        StopwatchTimer.initialize(imagePuzzle, false).resume();

        ObjectAnimator animation = ObjectAnimator.ofFloat(imagePuzzle.pauseLayout, "translationY", 0, -imagePuzzle.pauseLayout.getHeight() + imagePuzzle.pauseButton.getHeight());
        animation.setDuration(400);
        animation.start();

        imagePuzzle.canPause = false;
        // The listener is attached right after start, which still works because the 400 ms
        // animation cannot end before it is added.
        animation.addListener(new PanelCollapseListener(this));

        imagePuzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * expands the pause menu
     */

    @Override
    public void expand() {
        imagePuzzle.paused = true;
        StopwatchTimer.initialize(imagePuzzle, false).pause();

        imagePuzzle.pausePanel.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(imagePuzzle.pauseLayout, "translationY", -imagePuzzle.pauseLayout.getHeight() + imagePuzzle.pauseButton.getHeight(), 0);
        animation.setDuration(400);
        animation.start();

        imagePuzzle.canPause = false;
        animation.addListener(new PanelExpandListener(this));

        // Black with alpha 200 of 255, about 78% opaque, darkens the puzzle behind the open menu.
        imagePuzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }
}
