/*
 * Provides one shared tracker that reads the analytics property id string resource when it is
 * first created. Later getInstance calls return that same object and ignore the context they pass
 * in.
 */
package com.gardefen.PuzzleBird.tracking;

import android.content.Context;

import com.gardefen.PuzzleBird.R;

import java.util.HashMap;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;

    private String propertyId = null;

    private Context context;

    HashMap trackingParams = new HashMap<String,String>();

    private AnalyticsTracker(Context context) {
        this.context = context;
        this.propertyId = this.context.getResources().getString(R.string.analytics_property_id);
    }

    /**
     * Only the first caller's context is kept and used to read the resource.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void trackEvent(String category, String actionName, String label) {
    }
}
