/*
 * Callbacks for a rating prompt being shown, rated or dismissed.
 */
package com.gardefen.puzzle.rate;

public interface RateCallback 
{
	void onShown();
	void onRate();
	void onDismiss();	
}
