/*
 * Receives the rating dialog's outcome, with one call per button press or cancel.
 */
package com.gardefen.PuzzleBird.rating;

public interface RateMeListener {
    public void onRemindLater();
    public void onNeverAsk();
    public void onDismissed();
    public void onRate();
}
