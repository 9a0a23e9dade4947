/*
 * Keeps one shared instance that stores the first Context passed in and reads the analytics
 * property id from string resources. Later getInstance calls return that instance and ignore their
 * context argument.
 */
package com.gardefen.puzzle.tracking;

import android.content.Context;

import com.gardefen.puzzle.R;

import java.util.HashMap;

public class AnalyticsTracker 
{
	// Singleton stuff
	private static AnalyticsTracker sSoleInstance;
	private AnalyticsTracker(Context context)
	{
		this.context = context;		
		trackingId = this.context.getResources().getString(R.string.analytics_property_id);
	}
	
	private Context context;
	
	private String trackingId = null;
	
	public static AnalyticsTracker getInstance(Context context)
	{	     
		if (sSoleInstance == null)
		{
			sSoleInstance = new AnalyticsTracker(context);
		}

		return sSoleInstance;
	}
	
	HashMap properties = new HashMap();
	public void sendEvent(String category, String action, String label)
	{
	}
}
