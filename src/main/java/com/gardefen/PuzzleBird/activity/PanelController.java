/*
 * Contract for showing and hiding the pause panel, implemented by SlidingPanel.
 */
package com.gardefen.PuzzleBird.activity;

public interface PanelController {
	void showPanel();

	void hidePanel();
}
