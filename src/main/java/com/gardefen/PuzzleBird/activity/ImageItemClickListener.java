/*
 * Starts a puzzle when an image in the selector is tapped. It restarts the interstitial cooldown
 * if it has run out and bumps a stored start counter. It then launches ImagePuzzle for a result
 * with the activity's mode and image number, and logs a start event.
 */
package com.gardefen.PuzzleBird.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleBird.tracking.AdTimer;
import com.gardefen.PuzzleBird.tracking.AnalyticsTracker;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
	final ImageSelectorActivity activity;

	ImageItemClickListener(ImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The start is restamped only once the cooldown has run out, so taps inside it do not push
		// it back.
		if (AdTimer.getInstance().canShowInterstitial()) {
			AdTimer.getInstance().setInterstitialStart(System.currentTimeMillis());
		}
		countStartGame();

		Intent intent = new Intent(this.activity, ImagePuzzle.class);
		Bundle imgBundle = new Bundle();
		imgBundle.putString("mode", this.activity.mode.toString());
		// Adapter positions are zero-based, so the first item, position 0, is sent as image 1.
		imgBundle.putInt("imageNum", position + 1);

		intent.putExtras(imgBundle);
		this.activity.startActivityForResult(intent, 1);
		AnalyticsTracker.getInstance(this.activity).trackEvent(this.activity.mode.toString(), "Start", "Image: " + String.valueOf(position + 1));
	}

	private void countStartGame(){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
			// Defaults to 0 when nothing is stored yet, so the very first start saves 1.
			int counterStart = pref.getInt("START_GAME_COUNT",0);
			Log.i("countStart", counterStart + "");
			SharedPreferences.Editor editor = pref.edit();
			counterStart++;
			editor.putInt("START_GAME_COUNT", counterStart);
			editor.apply();
	}
}
