/*
 * Supplies a grid with one square thumbnail per bitmap in the list it was given, all for the
 * single difficulty passed in. getView builds an ImageView only when none is offered for reuse. On
 * every call it then sets the bitmap and a background taken from a saved win flag, so a recycled
 * view never keeps the previous image's frame colour. The list is held by reference, so getCount
 * follows its current size.
 */
package com.gardefen.PuzzleBedRoom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardefen.PuzzleBedRoom.activity.Difficulty;

import java.util.ArrayList;

/**
 * One thumbnail per image of one difficulty; position 0 is image 1. A solved image gets a green
 * frame.
 */
public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Bitmap> thumbnails;
    /**
     * Fixed for the adapter's lifetime; its toString() forms the tail of each win-flag key.
     */
    private final Difficulty mode;

    public ThumbnailAdapter(Context context, ArrayList<Bitmap> thumbnails, Difficulty mode) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot and changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 300 by 300 pixels; the 12-pixel padding leaves a band of background around the
            // bitmap, and the green shows in that band.
            imageView.setLayoutParams(new GridView.LayoutParams(300, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(12, 12, 12, 12);
        }
        imageView.setImageBitmap(thumbnails.get(position));
        // ImagePuzzle stores the win flag under this key in the preferences file with a null name.
        boolean solved = context.getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE)
                .getBoolean("Imgv2" + (position + 1) + "mode" + mode.toString(), false);
        // Position 2 reads key Imgv23 followed by "mode" and the mode's text, because position 0
        // is image 1; a missing key reads as unsolved.
        imageView.setBackgroundColor(solved ? Color.GREEN : Color.TRANSPARENT);
        return imageView;
    }
}
