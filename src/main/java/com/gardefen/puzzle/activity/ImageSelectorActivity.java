/*
 * Shows a grid of numbered thumbnail images from the assets for the difficulty named in the
 * launching intent, and provides the static asset loader that ImagePuzzle also calls. onCreate
 * loads one thumbnail for each number from 1 to images_count into ImageInfo entries, passes the
 * list to an ImageAdapter and sets a click listener. onResume installs a new adapter over the same
 * list, and onDestroy recycles each bitmap that loaded.
 */
package com.gardefen.puzzle.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;

import com.gardefen.puzzle.R;
import com.gardefen.puzzle.adapter.ImageAdapter;
import com.gardefen.puzzle.model.ImageInfo;
import com.gardefen.puzzle.rate.RateMeMaybe;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ImageSelectorActivity extends FragmentActivity {
	/**
	 * Static, so every instance shares it; it is set from the images_count resource in onCreate.
	 */
	public static int imageCount = 0;
	public Difficulty mode = Difficulty.Easy;
	
	public GridView gridView;
	ArrayList thumbnails =  new ArrayList ();
	/**
	 * Builds a zero-padded name, so num 7 with type "thumbs" opens "thumbs/007.jpg"; when the
	 * asset cannot be opened it logs and returns null.
	 */
	public static Bitmap loadImageAsset(Context context, int num, String type) {
	    AssetManager assetManager = context.getAssets();
	    Bitmap bitmap = null;
		try {
			// Digits are converted to latin, since the number format may produce locale digits
			String imageName = type + "/" + toLatinDigits((new DecimalFormat("#000.###")).format(num)) + ".jpg";
	        InputStream is = assetManager.open(imageName);
	        bitmap = BitmapFactory.decodeStream(is);    
	        is.close();
	    } catch (IOException e) {
	        Log.e("getImageFromAssets",e.getMessage());
	        return null; 
	    }
	    return bitmap;
	}

	
	/**
	 * Each character in arabicDigits maps to the digit at the same position in latinDigits, and any other character
	 * is copied unchanged.
	 */
	private static String toLatinDigits(String num){
	     ArrayList arabicDigits = new ArrayList<Character>();
	     arabicDigits.add('\u0660');
	     arabicDigits.add('\u0661');
	     arabicDigits.add('\u0662');
	     arabicDigits.add('\u0663');
	     arabicDigits.add('\u0664');
	     arabicDigits.add('\u0665');
	     arabicDigits.add('\u0666');
	     arabicDigits.add('\u0667');
	     arabicDigits.add('\u0668');
	     arabicDigits.add('\u0669');
	     
	     char latinDigits[] = {'0','1','2','3','4','5','6','7','8','9'};
	     
	     StringBuilder strBuilder = new StringBuilder();
		 for (int i = 0; i < num.length(); i++) {
			 // charAt is boxed to Character, so contains and indexOf compare by value against the
			 // list entries, and a match picks the Latin digit at the same index.
			 if (arabicDigits.contains(num.charAt(i))) {
				 strBuilder.append(latinDigits[arabicDigits.indexOf(num.charAt(i))]);
			 } else {
				 strBuilder.append(num.charAt(i));
			 }
		 }
	     return strBuilder.toString();
	}
	private void noop(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_selector);
		noop();
		
		RateMeMaybe ratingPrompt = new RateMeMaybe(this);
		ratingPrompt.setThresholds(3, 3, 3, 3);
		ratingPrompt.checkLaunch();
			
		imageCount = getResources().getInteger(R.integer.images_count);
		
		mode = Difficulty.valueOf(getIntent().getExtras().get("mode").toString());
		
		gridView = (GridView) findViewById(R.id.gridViewImages);
		
		// Numbers run from 1 to imageCount inclusive, so a count of 12 reads assets 001 through
		// 012; a failed load leaves a null bitmap in that entry.
		for (int a = 1; a <= imageCount; a++){
			ImageInfo info = new ImageInfo();
			// Load the thumbnails
			info.bitmap = loadImageAsset(this, a, "thumbs"); 
			info.mode = mode;
			info.imageNum = a;
			thumbnails.add(info);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		gridView.setAdapter(new ImageAdapter(this, thumbnails));
		// One column per 300 pixels of screen width, so 1080 pixels gives 3 columns.
		gridView.setNumColumns(metrics.widthPixels / 300);
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
	}
	@Override
	protected void onDestroy() {
		Iterator i = thumbnails.iterator();
		while (i.hasNext()){
			ImageInfo info = (ImageInfo) i.next();
			// Entries whose asset failed to load hold null, so they are skipped.
			if (info.bitmap != null){
				info.bitmap.recycle();
			}
		}
		thumbnails = null;
		gridView = null;
		super.onDestroy();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	protected void onResume() {
		// gridView is assigned in onCreate, which the platform runs before onResume.
		gridView.setAdapter(new ImageAdapter(this, thumbnails));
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
