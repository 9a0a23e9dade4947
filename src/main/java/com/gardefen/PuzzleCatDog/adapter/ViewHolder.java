/*
 * Caches a cell's ImageView so OtherAppsAdapter can skip findViewById on recycled views.
 */
package com.gardefen.PuzzleCatDog.adapter;

import android.widget.ImageView;

class ViewHolder {
	public ImageView imageView;
}
