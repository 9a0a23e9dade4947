/*
 * The contract for showing and hiding the pause panel; SlidingPanelController implements it.
 */
package com.gardefen.puzzle.activity;

public interface PanelController {
    void showPanel();

    void hidePanel();
}
