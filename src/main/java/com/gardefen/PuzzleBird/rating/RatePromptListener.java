package com.gardefen.PuzzleBird.rating;

/**
 * Told about a recorded choice: dismissForever calls onDismissChosen, and rateApp calls
 * onRateChosen.
 */
public interface RatePromptListener {
    public void onLaterChosen();
    public void onRateChosen();
    public void onDismissChosen();
}
