/*
 * Posts a runnable to the UI thread of the given context. The context must be an Activity, or the
 * cast fails.
 */
package com.gardefen.PuzzleBird.tracking;

import android.app.Activity;
import android.content.Context;

public class UiThreadHelper {
    public static int counter = 0;
    public static void runOnUiThread(Context context, Runnable runnable) {
        ((Activity)context).runOnUiThread(runnable);
    }
}
