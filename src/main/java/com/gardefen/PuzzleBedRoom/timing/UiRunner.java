/*
 * Posts a Runnable to the UI thread of the Activity behind a Context; a non-Activity context makes
 * the cast throw.
 */
package com.gardefen.PuzzleBedRoom.timing;

import android.app.Activity;
import android.content.Context;

public class UiRunner {
    static public int sessionCounter = 0;
    public static void runOnUiThread(final Context context, final Runnable runnable){
        Activity activity = (Activity)context;
        activity.runOnUiThread(runnable);
    }
}
