package com.gardefen.PuzzleCatDog.ratemaybe;

/**
 * Receives the rate dialog's outcome, with one method per button plus cancel.
 */
public interface RateCallback {
	
	/**
	 * Called when the "positive" button is clicked.
	 */
	void onPositive();
	
	/**
	 * Called when the "neutral" button is clicked.
	 */
	void onNeutral();
	
	/**
	 * Called when the "negative" button is clicked.
	 */
	void onNegative();
	
	/**
	 * Called when the user cancels the dialog.
	 */
	void onCancelled();

}
