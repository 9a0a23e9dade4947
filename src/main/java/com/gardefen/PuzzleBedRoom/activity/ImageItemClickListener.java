/*
 * Starts a puzzle when the user picks an image from the list. If an interstitial ad is ready, it
 * first stamps the interstitial start time. It then increments a stored game-start counter and
 * launches ImagePuzzle with the current mode name and a one-based image number. Last, it sends a
 * Start analytics event.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleBedRoom.timing.AdTimer;
import com.gardefen.PuzzleBedRoom.timing.AnalyticsTracker;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ImageSelectorActivity activity;

    ImageItemClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (AdTimer.getInstance().isInterstitialReady())
            AdTimer.getInstance().setInterstitialStartTime(System.currentTimeMillis());
        countStartGame();

        Intent intent = new Intent(activity, ImagePuzzle.class);
        Bundle bundle = new Bundle();
        bundle.putString("mode", activity.mode.toString());
        // Adapter positions start at 0 but image numbers start at 1, so position 0 opens image 1.
        bundle.putInt("imageNum", position + 1);
        intent.putExtras(bundle);
        // Request code 1 tags the result that comes back to the activity's onActivityResult.
        activity.startActivityForResult(intent, 1);

        AnalyticsTracker.getInstance(activity).sendEvent(activity.mode.toString(),
                "Start",
                "Image: " + (position + 1));
    }

    // Counts how many games have been started, stored in the default shared preferences.
    private void countStartGame() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(activity.getApplicationContext());
        // Defaults to 0 when nothing is stored yet, so the first game writes 1.
        int count = prefs.getInt("START_GAME_COUNT", 0);
        Log.i("countStart", count + "");
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("START_GAME_COUNT", count + 1);
        // apply() commits in memory at once and writes to disk in the background.
        prefsEditor.apply();
    }
}
