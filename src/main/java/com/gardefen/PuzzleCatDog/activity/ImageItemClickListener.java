/*
 * Handles a tap on an image in the selector grid. If the interstitial interval has passed, it
 * stamps now as the last interstitial time. It then adds one to a stored start-game count and
 * launches ImagePuzzle for a result, passing the current mode and a 1-based image number. Last, it
 * sends a "Start" analytics event.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleCatDog.tracking.AnalyticsTracker;
import com.gardefen.PuzzleCatDog.tracking.InterstitialTimer;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ImageSelectorActivity activity;

    ImageItemClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int i, long l) {
        // The time is restamped only when an interstitial is due, so the interval counts from the
        // last due point rather than from every tap.
        if(InterstitialTimer.getInstance().shouldShowInterstitial()){
            InterstitialTimer.getInstance().setLastInterstitialTime(System.currentTimeMillis());
        }

        countStartGame();
        Intent intent = new Intent(activity, ImagePuzzle.class);
        Bundle bundle = new Bundle();

        bundle.putString("mode", activity.mode.toString());
        // The adapter position is 0-based, so the first cell (i = 0) is sent as imageNum 1.
        bundle.putInt("imageNum", (i+1));
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, 1);
        AnalyticsTracker.getInstance(activity).sendEvent(activity.mode.toString(), "Start", "Image: " + String.valueOf(i + 1));

    }

    private void countStartGame(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
        // The count defaults to 0 when missing. The pre-increment stores the old value plus one,
        // so a stored 4 becomes 5, and apply writes it asynchronously.
        int start_counter = sp.getInt("START_GAME_COUNT",0);
        Log.i("countStart",start_counter+""); //showing the last count
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("START_GAME_COUNT",++start_counter);
        editor.apply();
    }
}
