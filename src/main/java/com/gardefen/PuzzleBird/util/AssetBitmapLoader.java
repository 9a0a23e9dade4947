package com.gardefen.PuzzleBird.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images kept in the app's assets.
 */
public class AssetBitmapLoader {

	/**
	 * Returns the decoded asset at path, for example "OtherApps/<package>.jpg", or null if it
	 * can't be opened.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
