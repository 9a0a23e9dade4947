/*
 * Supplies a grid with one fixed-size thumbnail per ImageItem in the list it was given, taking the
 * bitmap, index and mode from each item. getView reuses an offered ImageView or builds one. On
 * every bind it then sets the bitmap and a background from that image's saved win flag.
 */
package com.gardefen.PuzzleCatDog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardefen.PuzzleCatDog.model.ImageItem;

import java.util.ArrayList;

/**
 * One thumbnail per ImageItem. An image whose win flag is stored for its difficulty gets a green
 * frame.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Every element must be an ImageItem, since getView casts each one.
	 */
	private ArrayList images;

	public ImageGridAdapter(Context context, ArrayList images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot, not an image.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 300 by 300 pixels less 12 pixels of padding on each side leaves 276 by 276 for the
			// bitmap, framed by the background colour.
			imageView.setLayoutParams(new GridView.LayoutParams(300, 300));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(12, 12, 12, 12);
		}
		ImageItem imageItem = (ImageItem) images.get(position);
		imageView.setImageBitmap(imageItem.bitmap);
		// ImagePuzzle.recordWin stores this flag in the preferences file opened with a null name.
		boolean solved = context.getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE)
				.getBoolean("Imgv2" + imageItem.index + "mode" + imageItem.mode.toString(), false);
		// Index 1 with a mode printing as EASY reads key Imgv21modeEASY; without that key the
		// frame stays transparent.
		imageView.setBackgroundColor(solved ? Color.GREEN : Color.TRANSPARENT);
		return imageView;
	}
}
