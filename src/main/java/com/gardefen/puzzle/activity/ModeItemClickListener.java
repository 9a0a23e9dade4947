package com.gardefen.puzzle.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gardefen.puzzle.util.GameLauncher;

/**
 * <h1>Mode List Selection Listener</h1>
 * handles the users selection of an entry in the mode list
 * <p>
 * This listener provides the mechanism for action when the user selects an item in the mode list
 */
class ModeItemClickListener implements AdapterView.OnItemClickListener {

    final ModesActivity activity;

    /**
     * <h1>ModeItemClickListener</h1>
     * creates the listener for the mode list
     *
     * @param modesActivity activity calling the class, passed on to the launcher
     */
    ModeItemClickListener(ModesActivity modesActivity) {
        activity = modesActivity;
    }

    /**
     * <h1>onItemClick</h1>
     * Event called when user selects an entry in the mode list
     * <p>
     * Launches the selected entry
     *
     * @param parent   Adapter connection to the mode list source
     * @param v        View containing selected entry
     * @param position position of the item in the list
     * @param id       id of the item in the list
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes otherPackages directly. The list must show entries in the same
        // order and number as that array, or this throws or launches the wrong one.
        GameLauncher.launch(activity, activity.otherPackages[position]);
    }
}
