/*
 * Keeps one shared instance that records when an interstitial and a banner period started. Each
 * ready check takes whole seconds since that start and is true at 45 or more. Starts are -1 until
 * set, so elapsed is huge and checks report ready.
 */
package com.gardefen.puzzle.tracking;

import android.util.Log;

public class AdTimer 
{
	// Singleton stuff
	private static AdTimer sSoleInstance;
	private AdTimer() {}
	private long interstitialStart = -1;
	private long interstitialElapsed = -1;
	private long bannerStart = -1;
	private long bannerElapsed = -1;
	
	public static AdTimer getInstance()
	{	     
		if (sSoleInstance == null)
		{
			sSoleInstance = new AdTimer();
		}

		return sSoleInstance;
	}
	
	public void setInterstitialStart(long start)
	{
		interstitialStart = start;
	}
	
	public Boolean isInterstitialReady()
	{
		// Integer division truncates, e.g. 44,900 ms gives 44 (not ready) and 45,000 ms gives 45
		// (ready).
		interstitialElapsed = (System.currentTimeMillis() - interstitialStart) / 1000;
		Log.d("Puzzle","Interstitial Time Left: " + interstitialElapsed);
		if (interstitialElapsed >= 45)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setBannerStart(long start)
	{
		bannerStart = start;
	}
	
	public boolean isBannerReady()
	{
		bannerElapsed = (System.currentTimeMillis() - bannerStart) / 1000;
		Log.d("Puzzle","Banner Time Left: " + bannerElapsed);
		return (bannerElapsed >= 45);
	}
}
