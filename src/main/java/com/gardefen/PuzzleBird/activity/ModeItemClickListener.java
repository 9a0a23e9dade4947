/*
 * Opens the app whose package name is at the tapped position in the activity's packageNames, which
 * needs an entry for every list row.
 */
package com.gardefen.PuzzleBird.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleBird.util.AppLinks;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
	final ModesActivity activity;

	ModeItemClickListener(ModesActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppLinks.openApp(this.activity, this.activity.packageNames[position]);
	}
}
