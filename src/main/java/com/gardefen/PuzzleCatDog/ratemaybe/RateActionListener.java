package com.gardefen.PuzzleCatDog.ratemaybe;

/**
 * Optional receiver of the user's final choice. Calls are skipped when none is set.
 */
public interface RateActionListener {

	/**
	 * User chose to rate the app.
	 */
	public void onRate();

	/**
	 * User chose to be reminded later.
	 */
	public void onRemindLater();

	/**
	 * The rate prompt has been disabled for good.
	 */
	public void onNeverRate();
}
