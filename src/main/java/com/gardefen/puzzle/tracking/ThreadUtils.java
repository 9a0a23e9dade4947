package com.gardefen.puzzle.tracking;

import android.app.Activity;
import android.content.Context;

/**
 * runOnUi casts its context to Activity, so callers must pass an Activity or the cast throws.
 */
public class ThreadUtils 
{	
	public static int counter = 0;

	//Android requires that only the thread where the component was created can access them
	public static void runOnUi(Context context, Runnable runnable) 
	{
		((Activity)context).runOnUiThread(runnable);
	}
}
