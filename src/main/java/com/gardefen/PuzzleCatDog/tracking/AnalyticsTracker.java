/*
 * Keeps one shared instance per process that reads the analytics property id from the app's string
 * resources when it is first built.
 */
package com.gardefen.PuzzleCatDog.tracking;

import android.content.Context;

import com.gardefen.PuzzleCatDog.R;

import java.util.HashMap;

public class AnalyticsTracker {

    HashMap trackers = new HashMap();
    private Context context;
    private static AnalyticsTracker instance;

    private String propertyId = null;



    private AnalyticsTracker(Context context) {
        this.context = context;
        this.propertyId = this.context.getResources().getString(R.string.analytics_property_id);
    }

    /**
     * The context from the first call builds the instance; later calls return that same instance
     * and ignore their context argument.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if(instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label) {
    }
}
