package com.gardefen.puzzle.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the other apps of the list: the installed app itself, else its store page.
 */
public class GameLauncher 
{
	public static boolean isInstalled(Context context, String packageName) 
	{
		try 
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			return false;
		}
	}

	public static void launch(Activity activity, String packageName) 
	{
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (isInstalled(activity, packageName) && intent != null) 
		{
			activity.startActivity(intent);
			return;
		}
		openStore(activity, packageName);
	}

	/**
	 * Same store links as the adapters build: the market: link first, the web page if that fails.
	 */
	public static void openStore(Activity activity, String packageName) 
	{
		try 
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} 
		catch (Exception e) 
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
