package com.gardefen.PuzzleCatDog.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.gardefen.PuzzleCatDog.adapter.OtherAppsAdapter;

/**
 * Opens an app of the other-apps list: the installed app itself, else its store page.
 */
public class ModeLauncher {

	/**
	 * Installed means the package manager knows the package.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launch(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (isInstalled(activity, packageName) && intent != null) {
			activity.startActivity(intent);
		} else {
			// The store page as the adapter's goToApp opens it.
			new OtherAppsAdapter(activity, new String[0]).goToApp(packageName);
		}
	}
}
