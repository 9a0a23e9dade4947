package com.gardefen.PuzzleBird.rating;

/**
 * Told about a recorded choice: dismissForever calls onDismissChosen, rateApp calls
 * onRateChosen, and Not now or a cancelled prompt calls onLaterChosen.
 */
public interface RatePromptListener {
    public void onLaterChosen();
    public void onRateChosen();
    public void onDismissChosen();
}
