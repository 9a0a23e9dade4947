package com.gardefen.PuzzleBedRoom.adapter;

import android.widget.ImageView;

/**
 * The image view of a cell_other_app cell, kept in the cell's tag.
 */
class ViewHolder {
    ImageView image;
}
