/*
 * Launches the mode at the tapped list position. It passes appPackages[i] straight to
 * ModeLauncher, so the array order must match the list order.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleCatDog.util.ModeLauncher;

class ModeItemClickListener implements AdapterView.OnItemClickListener {

    final ModesActivity activity;

    ModeItemClickListener(ModesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View v, int i, long l) {
        ModeLauncher.launch(activity, activity.appPackages[i]);
    }
}
