package com.gardefen.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.gardefen.puzzle.tracking.AdTimer;
import com.gardefen.puzzle.tracking.AnalyticsTracker;

/**
 * <h1>Image Item Selection Listener</h1>
 * handles the users selection of an image for puzzle play
 * <p>
 * This listener provides the mechanism for action when the user selects an item in the image grid
 *
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ImageSelectorActivity activity;

    /**
     * <h1>ImageItemClickListener</h1>
     * creates the listener for the image grid
     *
     * @param imageSelectorActivity activity calling the class, used to fire the event intent
     */
    ImageItemClickListener(ImageSelectorActivity imageSelectorActivity) {
        activity = imageSelectorActivity;
    }

    /**
     * <h1>onItemClick</h1>
     * Event called when user selects an image
     *
     * Fires off an intent to play the image puzzle
     * @param parent Adapter connection to the image grid source
     * @param v View containing selected image
     * @param position position of the item in the grid
     * @param id id of the item in the grid
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // When the ad timer reports ready, its start is reset to now before the puzzle opens.
        if(AdTimer.getInstance().isInterstitialReady()) {
            Log.d("Puzzle","InterstitialAdRequested: Now");
            AdTimer.getInstance().setInterstitialStart(System.currentTimeMillis());
        }
        Intent imagePuzzleIntent = new Intent(activity, ImagePuzzle.class);
        Bundle bundle = new Bundle();
        // Mode travels as its string form.
        bundle.putString("mode", activity.mode.toString());
        // Grid positions start at 0 and image numbers at 1, so position 0 opens image 1. The
        // analytics label uses the same number.
        bundle.putInt("imageNum", position+1);
        imagePuzzleIntent.putExtras(bundle);
        // Request code 1 marks the result coming back from the puzzle.
        activity.startActivityForResult(imagePuzzleIntent, 1);
        AnalyticsTracker.getInstance(activity).sendEvent(activity.mode.toString(),"Start","Image: "+String.valueOf(position+1));
    }
}
