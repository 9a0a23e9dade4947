package com.gardefen.PuzzleBedRoom.activity;

/**
 * Represents a panel that can slide in and out.
 */
public interface SlidingPanel {
    /**
     * PanelToggleController implements this, and also pauses or resumes the play timer.
     */
    void hide();
    void show();
}
