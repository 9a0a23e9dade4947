/*
 * Launches the chosen mode by passing ModeLauncher the package name at the same index in the
 * activity's packageNames array.
 */
package com.gardefen.PuzzleBedRoom.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardefen.PuzzleBedRoom.util.ModeLauncher;

class ModeItemClickListener implements AdapterView.OnItemClickListener {
    final ModesActivity activity;

    ModeItemClickListener(ModesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ModeLauncher.launch(activity, activity.packageNames[position]);
    }
}
