/*
 * Receives which of the rating dialog's three buttons was pressed, or a cancel.
 */
package com.gardefen.puzzle.rate;

public interface RateDialogListener 
{
	void onPositive();
	void onNeutral();
	void onNegative();	
	void onCancelled();
}
