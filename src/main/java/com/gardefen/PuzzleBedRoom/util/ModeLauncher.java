package com.gardefen.PuzzleBedRoom.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens one of the other apps: the app itself when installed, else its store page.
 */
public class ModeLauncher {
    public static void launch(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
            return;
        }
        // The market: link first, the store's web page when no app takes it.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
