/*
 * Shows a grid of puzzle thumbnails for the difficulty chosen on the previous screen. onCreate
 * reads the "mode" extra, decodes thumbnails 1 to imageCount from the assets "thumbs" folder into
 * ImageItem objects, and hands that list to an ImageGridAdapter whose clicks go to
 * ImageItemClickListener. This activity owns the list and its bitmaps: onResume rebinds a fresh
 * adapter to the same list, and onDestroy recycles the decoded bitmaps.
 */
package com.gardefen.PuzzleCatDog.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;

import com.gardefen.PuzzleCatDog.R;
import com.gardefen.PuzzleCatDog.adapter.ImageGridAdapter;
import com.gardefen.PuzzleCatDog.model.ImageItem;
import com.gardefen.PuzzleCatDog.ratemaybe.RateMeMaybe;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ImageSelectorActivity extends FragmentActivity {
	public static int imageCount = 0;
	
	public Difficulty mode = Difficulty.Easy;

	public GridView gridView;

	ArrayList images = new ArrayList();
	
	/**
	 * Builds a three-digit padded asset name, so the pattern "#000.###" turns 7 into "007" and the
	 * path becomes folder/007.jpg. Returns null, after logging, when the asset cannot be opened.
	 */
	public static Bitmap loadImageFromAssets(Context context, int imageNumber,
			String folder) {
		Bitmap bitmap = null;
		try {
			// The formatter uses the default locale, which may produce Arabic-Indic digits, so
			// toEnglishDigits maps them back to ASCII for the asset name to match.
			InputStream stream = context.getAssets().open(
					folder
							+ "/"
							+ toEnglishDigits(new DecimalFormat("#000.###")
									.format(imageNumber)) + ".jpg");
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException exception) {
			Log.e("getImageFromAssets", exception.getMessage());
		}
		return bitmap;
	}

	// Replaces Arabic-Indic digits with ASCII digits
	private static String toEnglishDigits(String sAll) {
		// A character's position in this list is its digit value, so indexOf gives the index into
		// englishNumbers; characters not in the list pass through unchanged.
		ArrayList farsiNumbers = new ArrayList();
		farsiNumbers.add('٠');
		farsiNumbers.add('١');
		farsiNumbers.add('٢');
		farsiNumbers.add('٣');
		farsiNumbers.add('٤');
		farsiNumbers.add('٥');
		farsiNumbers.add('٦');
		farsiNumbers.add('٧');
		farsiNumbers.add('٨');
		farsiNumbers.add('٩');
		char[] englishNumbers = new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' };

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < sAll.length(); i++) {
			if (farsiNumbers.contains(sAll.charAt(i)))
				builder.append(englishNumbers[farsiNumbers.indexOf(sAll
						.charAt(i))]);
			else
				builder.append(sAll.charAt(i));
		}
		return builder.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		prepareLayout();
		// RateMeMaybe needs a FragmentActivity because it shows its dialog through the support
		// fragment manager.
		RateMeMaybe rateMeMayBe = new RateMeMaybe(this);
		rateMeMayBe.setConfig(3,3,3,3);
		rateMeMayBe.countLaunch();
		
		imageCount = getResources().getInteger(R.integer.images_count);
		// Throws if the extras or the "mode" entry are missing, or if the string is not a
		// Difficulty constant name.
		mode = Difficulty.valueOf(getIntent().getExtras().get("mode")
				.toString());

		gridView = (GridView) findViewById(R.id.gridViewImages);

		// Indexes start at 1, so the assets run from 001.jpg up to the configured count; a failed
		// load leaves a null bitmap in the item.
		for (int i = 1; i <= imageCount; i++) {
			ImageItem imageItem = new ImageItem();
			imageItem.bitmap = loadImageFromAssets(this, i, "thumbs");
			imageItem.mode = mode;
			imageItem.index = i;
			images.add(imageItem);
		}

		// config & sizing of image grid
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		gridView.setAdapter(new ImageGridAdapter(this, images));
		// There is one column for each full 300 pixels of screen width, so 1080 / 300 gives 3
		// columns.
		gridView.setNumColumns(displayMetrics.widthPixels / 300);
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
	}

	private void prepareLayout() {
	}

	@Override
	protected void onDestroy() {
		Iterator iterator = images.iterator(); 
		while (iterator.hasNext()) {
			ImageItem imageItem = (ImageItem) iterator.next();
			if(imageItem.bitmap != null)
				imageItem.bitmap.recycle();
		}
		images = null;
		gridView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Binds a new adapter over the existing list on every resume; the list itself is only
		// filled in onCreate.
		gridView.setAdapter(new ImageGridAdapter(this, images));
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
