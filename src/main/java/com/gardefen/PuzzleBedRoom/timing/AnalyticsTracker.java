/*
 * Shared tracker instance that reads the analytics property id from the app's string resources
 * once, when it is first built.
 */
package com.gardefen.PuzzleBedRoom.timing;

import android.content.Context;

import com.gardefen.PuzzleBedRoom.R;

import java.util.HashMap;

/**
 * Event tracker holding the analytics property id; sending events does nothing.
 *
 */
public class AnalyticsTracker {
	private static AnalyticsTracker instance;
	private Context context;

    HashMap params = new HashMap();
    private String propertyId = null;


	private AnalyticsTracker(Context context){
		this.context = context;
        this.propertyId = this.context.getResources().getString(R.string.analytics_property_id);
	}

	public static AnalyticsTracker getInstance(Context context) {
		if(instance == null){
			// Only the first caller's Context is kept and used for the resource lookup; later
			// calls get the existing instance and ignore their argument.
			instance = new AnalyticsTracker( context );
		}
		return instance;
	}

	public void sendEvent(String category, String action, String label){
	}
}
