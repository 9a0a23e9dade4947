/*
 * Shows a grid of numbered puzzle thumbnails for the difficulty chosen on the previous screen.
 * onCreate counts a launch for the rating prompt, decodes thumbnails 1 to imageCount from the
 * thumbs asset folder into ImageItems, and hands that list to an ImageAdapter. onResume reattaches
 * the list to the grid, and onDestroy recycles its bitmaps.
 */
package com.gardefen.PuzzleBird.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;

import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.adapter.ImageAdapter;
import com.gardefen.PuzzleBird.model.ImageItem;
import com.gardefen.PuzzleBird.rating.RateMeMaybe;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ImageSelectorActivity extends FragmentActivity
{

	/**
	 * Set in onCreate from the images_count resource; it is static, so every instance shares it.
	 */
	public static int imageCount = 0;

	public GridView gridView;

	ArrayList images = new ArrayList();
	public Difficulty mode = Difficulty.Easy;

	private void initLayout()
	{

	}

	/**
	 * Pads the number to at least three digits to build the asset path, so i = 7 in folder thumbs
	 * opens thumbs/007.jpg. On an IOException it logs and returns null.
	 */
	public static Bitmap loadAssetImage(Context context, int i, String folder) {
		Bitmap bitmap = null;
		try {
			InputStream is = context.getAssets().open(
					folder + "/" + toAsciiDigits(String.valueOf(new DecimalFormat("#000.###").format(i)))
							+ ".jpg");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			Log.e("getImageFromAssets", e.getMessage());
		}
		return bitmap;
	}
	
	// Replaces Arabic-Indic digits produced by some locales with ASCII digits
	private static String toAsciiDigits(String s) {

		ArrayList<Character> arabicIndicDigits = new ArrayList<Character>();
		arabicIndicDigits.add('\u0660');
		arabicIndicDigits.add('\u0661');
		arabicIndicDigits.add('\u0662');
		arabicIndicDigits.add('\u0663');
		arabicIndicDigits.add('\u0664');
		arabicIndicDigits.add('\u0665');
		arabicIndicDigits.add('\u0666');
		arabicIndicDigits.add('\u0667');
		arabicIndicDigits.add('\u0668');
		arabicIndicDigits.add('\u0669');
		char[] asciiDigits = {'0','1','2','3','4','5','6','7','8','9'};

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (arabicIndicDigits.contains(s.charAt(i))){
				// indexOf gives the digit's value from 0 to 9, which picks the matching ASCII
				// digit.
				builder.append(asciiDigits[arabicIndicDigits.indexOf(s.charAt(i))]);
			}
			else
				builder.append(s.charAt(i));
				
		}
		return builder.toString();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		initLayout();

		RateMeMaybe rmm = new RateMeMaybe(this);
		// Track launches for the rating prompt:
		rmm.setThresholds(3, 3, 3, 3);
		rmm.showIfDue();

		imageCount = getResources().getInteger(R.integer.images_count);

		// Expects a "mode" extra holding the name of a Difficulty constant, as ModesActivity.play
		// puts it.
		mode = Difficulty.valueOf(getIntent().getExtras().get("mode").toString());
		gridView = (GridView) findViewById(R.id.gridViewImages);

		for (int i = 1; i <= imageCount; i++)
		{
			ImageItem item = new ImageItem();

			item.bitmap = loadAssetImage(this, i, "thumbs");
			item.mode = mode;
			item.number = i;

			images.add(item);
		}

		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		gridView.setAdapter(new ImageAdapter(this, images));
		// One column per 300 pixels of screen width, rounded down, so 1080 pixels gives 3 columns.
		gridView.setNumColumns(displayMetrics.widthPixels / 300);
		gridView.setOnItemClickListener(new ImageItemClickListener(this));

	}

	@Override
	protected void onDestroy()
	{
		// Recycles each decoded thumbnail to free its pixel memory. Items whose asset failed to
		// load hold null and are skipped.
		for (Iterator iterator = images.iterator(); iterator.hasNext();)
		{
			ImageItem item = (ImageItem) iterator.next();
			if (item.bitmap != null)
			{
				item.bitmap.recycle();
			}
		}
		images = null;
		gridView = null;
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Attaches a fresh adapter over the same list each time the activity returns to the front.
		// gridView is set in onCreate, which runs before this.
		gridView.setAdapter(new ImageAdapter(this, images));
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
