package com.gardefen.PuzzleBird.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app: the installed app itself, else its store page.
 */
public class AppLinks {

	/**
	 * Installed means the package manager knows the package and gives a launch intent for it.
	 */
	public static void openApp(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				activity.startActivity(intent);
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Not installed: go to the store page
		}
		openStorePage(activity, packageName);
	}

	/**
	 * Same links as OtherAppsAdapter.goToApp builds: the market: link first, the web store page if
	 * starting that throws.
	 */
	public static void openStorePage(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Exception anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
