package com.gardefen.PuzzleCatDog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures kept in the app's assets.
 */
public class AssetImageLoader {

	/**
	 * Returns the decoded asset at path, or null when it can't be opened.
	 */
	public static Bitmap loadImage(Context context, String path) {
		try {
			InputStream stream = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return bitmap;
		} catch (IOException exception) {
			return null;
		}
	}
}
