/*
 * Menu screen where each difficulty button calls play, which starts ImageSelectorActivity with the
 * chosen difficulty name under "mode" and imageNum under "imageNum". It also shows a horizontal
 * strip of the packages from the app_packages resource that are neither this app nor installed on
 * the device.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardefen.PuzzleCatDog.R;
import com.gardefen.PuzzleCatDog.adapter.OtherAppsAdapter;
import com.gardefen.PuzzleCatDog.util.ModeLauncher;
import com.gardefen.PuzzleCatDog.view.HorizontalListView;

import java.util.ArrayList;

public class ModesActivity extends Activity {
	public Difficulty mode = Difficulty.Easy;

	public int imageNum = 0;

	OtherAppsAdapter adapter;
	public HorizontalListView appListView;
	public String[] appPackages;

	/**
	 * Replaces appPackages with a new filtered array, so it must run before the adapter is created
	 * in onCreate. For example, three listed packages with this app and one installed app removed
	 * leave an array of one.
	 */
	private void filterNotInstalledApps() {
		ArrayList<String> notInstalledApps = new ArrayList<String>();
		String myPack = getApplicationContext().getPackageName();
		for (int i = 0; i < appPackages.length; i++) {
			if (appPackages[i].equals(myPack)) // don't show my self
				continue;
			if (!ModeLauncher.isInstalled(this, appPackages[i]))
				notInstalledApps.add(appPackages[i]);
		}
		appPackages = new String[notInstalledApps.size()];
		for (int i = 0; i < appPackages.length; i++) {
			appPackages[i] = notInstalledApps.get(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes);
		appPackages = getResources().getStringArray(R.array.app_packages);
		filterNotInstalledApps();

		appListView = (HorizontalListView) findViewById(R.id.hListViewOtherApps);
		adapter = new OtherAppsAdapter(this,
				appPackages);
		appListView.setAdapter(adapter);
		appListView.setOnItemClickListener(new ModeItemClickListener(this));
	}

	public void play(View v) {
		// An id that matches no case keeps the previous mode, which is Easy by default.
		switch (v.getId()) {
		case R.id.btnEasy:
			mode = Difficulty.Easy;
			break;
		case R.id.btnMedium:
			mode = Difficulty.Medium;
			break;
		case R.id.btnHard:
			mode = Difficulty.Hard;
			break;
		case R.id.btnXHard:
			mode = Difficulty.XHard;
			break;
		case R.id.btnXXHard:
			mode = Difficulty.XXHard;
			break;
		case R.id.btnXXXHard:
			mode = Difficulty.XXXHard;
			break;
		}

		Intent intent = new Intent(this, ImageSelectorActivity.class);
		Bundle bundle = new Bundle();
		// Sent as the constant's string so the receiver can parse it back with Difficulty.valueOf.
		bundle.putString("mode", mode.toString());
		bundle.putInt("imageNum", imageNum);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
