package com.gardefen.PuzzleBird.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.tracking.AdTimer;
import com.gardefen.PuzzleBird.tracking.AnalyticsTracker;
import com.gardefen.PuzzleBird.tracking.GameTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ImagePuzzle extends Activity {
	    
	public static final String START_GAME_COUNT = "START_GAME_COUNT";
	
	public AdView mAdView;
	
	AdView bannerAdView;
	
	private InterstitialAd interstitial;


	
	/**
	 * This method takes two coordinates and finds the distance between them
	 * 
	 * @param x1
	 *         The x value of the first coordinate
	 * @param y1
	 *         The y value of the first coordinate
	 * @param x2
	 *         The x value of the second coordinate
	 * @param y2
	 *         The y value of the second coordinate
	 * @return the distance between the two coordinates
	 */
	private float distance(int x1, int y1, int x2, int y2) {
		
	    // For example, (0,0) to (3,4) gives 5.
	    return (float) Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
	}


	public static String getAppName(Context context) {
		// labelRes is 0 when the label is a literal string, and getString then throws
		// Resources.NotFoundException.
		return context.getString(context.getApplicationInfo().labelRes);
	}


	private boolean handleTileDrop(MotionEvent event) {
		
		int left =  selectedTile.getLeft();
		int top = selectedTile.getTop();
		Rect selectedRect = new Rect(left, top, (left + selectedTile.getWidth()), (top + selectedTile.getHeight()));
		ArrayList<View> candidateTiles = new ArrayList<View>();
		
		// A child counts as a drop target only if its rect contains the dragged tile's centre; a
		// plain overlap is not enough. The dragged tile itself is skipped.
		for (int i = 0; i < puzzleFrame.getChildCount(); i++) {
		
			View currTile = puzzleFrame.getChildAt(i);
			if(currTile != selectedTile) {
			
				// create rect
				Rect currRect = new Rect(currTile.getLeft(), currTile.getTop(), currTile.getLeft() + currTile.getWidth(), currTile.getTop() + currTile.getHeight());
				if (Rect.intersects(currRect, selectedRect)) {
					if(currRect.contains(selectedRect.centerX(), selectedRect.centerY())) {
						candidateTiles.add(currTile);

					}
				}
			}
		}	
		
			
			// maxD starts at the dragged tile's area only as an upper bound. Every candidate's
			// rect contains the dragged centre, so its centre is at most half a tile diagonal
			// away: about 71 px for a 100x100 tile, against a starting value of 10000. The
			// candidate with the nearest centre wins.
			float maxD = selectedRect.width() * selectedRect.height();
			View bestPick = null;
			Rect bestPickRect = null;
			
			for(View candidate : candidateTiles) {

				Rect b = new Rect(candidate.getLeft(), candidate.getTop(), candidate.getLeft() + candidate.getWidth(), candidate.getTop() + candidate.getHeight());

				float dist = distance(selectedRect.centerX(), selectedRect.centerY(), b.centerX(), b.centerY());
				if(dist < maxD) {
					bestPickRect = b;
					maxD = dist;
					bestPick = candidate;	
				}
			}
			
			
			// When no child holds the centre, only the left and top margins go back to where the
			// drag began. The order swap and the move count are skipped.
			if(bestPick == null) {
				// Not matched, snap back
				FrameLayout.LayoutParams currParams = (FrameLayout.LayoutParams) selectedTile.getLayoutParams(); 
			    currParams.leftMargin = tileStartBounds.left;
			    currParams.topMargin = tileStartBounds.top;
			    currParams.gravity = Gravity.TOP;
			    selectedTile.setLayoutParams(currParams);
				selectedTile = null;
				tileStartBounds = null;
				
				return super.onTouchEvent(event);

			}
			else {
			    
				FrameLayout.LayoutParams currParams = (FrameLayout.LayoutParams) selectedTile.getLayoutParams(); 
			    currParams.leftMargin = bestPickRect.left;
			    currParams.topMargin = bestPickRect.top;
			    currParams.rightMargin = bestPickRect.right;
			    currParams.bottomMargin = bestPickRect.bottom;
				currParams.gravity = Gravity.TOP;
			    selectedTile.setLayoutParams(currParams);

				// The target takes the dragged tile's starting bounds, so the two tiles trade
				// places.
				FrameLayout.LayoutParams bestPickParams = (FrameLayout.LayoutParams) bestPick.getLayoutParams(); 
			    bestPickParams.leftMargin = tileStartBounds.left;
			    bestPickParams.topMargin = tileStartBounds.top;
			    bestPickParams.rightMargin = tileStartBounds.right;
			    bestPickParams.bottomMargin = tileStartBounds.bottom;
				currParams.gravity = Gravity.TOP;
			    bestPick.setLayoutParams(bestPickParams);
			    
			    // Switch tile order
			    int currTileIndex = Integer.parseInt(selectedTile.getTag().toString());
			    // Tags hold the index each tile got at creation, and tileOrder is indexed by tag.
			    // Swapping these two entries mirrors the on-screen swap, which checkSolved relies
			    // on.
			    int bestTileIndex = Integer.parseInt(bestPick.getTag().toString());
			    int tmp = tileOrder[currTileIndex];
			    tileOrder[currTileIndex] = tileOrder[bestTileIndex];
			    tileOrder[bestTileIndex] = tmp;
			    
			    
				// increment move count
				moveCount++;
			    
			    // check solved
			    checkSolved();
			    
				// Until selectedTile is set again, onTouchEvent passes every touch straight to the
				// superclass.
				selectedTile = null;
				tileStartBounds = null;
				
				return super.onTouchEvent(event);

			}
		
		
	}

	private boolean downloadImage(boolean showToast) {
	
		// shareImage builds the same path, so the two must stay in step.
		String path = Environment.getExternalStorageDirectory()+ File.separator + getAppName(this) + "/";
		
		String filePath = path + this.imageNum + ".jpg"; 
		
		// The copy is compressed and then recycled, leaving puzzleBitmap itself usable.
		Bitmap b = puzzleBitmap.copy(Bitmap.Config.ARGB_8888, true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
		
		b.recycle();
		
		File dir = new File(path);	
		// mkdir creates only the last directory level.
		if(!dir.exists()) {
			dir.mkdir();
		}

		File f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bos.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Not saved: " + path, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		CharSequence text = "Saved in: " + path;
		
		if(showToast) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
		
		AnalyticsTracker.getInstance(this).trackEvent(difficulty.toString(), "Save Image", 
				"Image: " + this.imageNum);
		return true;
	}
	
	/*
	 * Clears all the saved progress of this current image
	 */
	private void clearSavedTiles() {
		
		// Every preferences call in this class passes the same null name, so they all use one
		// file.
		SharedPreferences tilePrefs = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		SharedPreferences.Editor tileEditor = tilePrefs.edit(); 
		
		for(int i = 0; i < gridSize*gridSize; i++) {
			
			tileEditor.remove("Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i);
			
		}
		
		// commit writes synchronously, so the keys are gone before newGame shuffles.
		tileEditor.commit();
		
	}
	
	private void showResumeOptions() {
		// Show resume options
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_resume, backgroundFrame);
		resumeOptions = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);
	}
	
	/**
	 * Most recently created tile view
	 */
	ImageView tileView;
	
	@Override
	public void onBackPressed() {
		
		Log.d("Puzzle", "CanPause: " + canPause);

		// Resume dialog
		if (resumeOptions != null && resumeOptions.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		}
		else if(canPause) {
			// If we should be able to pause
			if(paused) {
				pauseController.hidePanel();
			}
			else {
				pauseController.showPanel();
			}
			
			updatePauseButton();
		}
	}

	/**
	 * The tile currently being dragged, or null if none
	 */
	View selectedTile = null;
	
	/**
	 * The bounds of the image represented by the tile as it was before a tile was selected
	 */
	Rect tileStartBounds;

	/**
	 * Difficulty of the puzzle represented by this activity
	 */
	Difficulty difficulty;
	
	/**
	 * The bitmap for the image that will be represented by the puzzle game
	 */
	Bitmap puzzleBitmap;

	/**
	 * The unique id number that represents this image
	 */
	public int imageNum;
	/**
	 * Indicates if the puzzle has been solved
	 */
	public boolean solved = false;
	/**
	 * The win mark checkSolved adds; resetGame takes it away
	 */
	ImageView checkMark;
	/**
	 * Indicates whether the timer is running
	 */
	public boolean timerRunning = true;
	/**
	 * Text views to display the respective time constraints
	 */
	TextView secondsText, minutesText, hoursText;
	/**
	 * Time the game was started in milliseconds and the seconds taken to solve it
	 */
	public long startTime;
	public int elapsedSeconds;

	
	public int moveCount = 0;
	public int pauseMoveCount = 0;
	
	/*
	 * View to roll up/down when the Pause button is clicked
	 */
	RelativeLayout pausePanel;

	/*
	 * Layout that contains the pause button and its panel
	 */
	RelativeLayout pauseLayout;

	/*
	 * Pause button to toggle the sliding panel
	 */
	ImageView pauseButton;
	
	/*
	 * Puzzle frame, background frame, and resume which contains the puzzle, background and the resume layout respectively
	 */
	FrameLayout puzzleFrame, backgroundFrame, resumeOptions;
	
	public Boolean paused = false;
	
	public boolean resumed = true;


	/**
	 * Hint feature vars
	 */
	ImageView helpImage;
	
	public boolean canPause = true;
	/**
	 * Array of integers that are used to represent the order of the tiles to keep track of solution. This element
	 * will have to change if the ordering of the tiles is changed. Image tile at index 0 does not have to be in top left
	 * corner (does not have to be first in the parent layout) but it is the tile from the top left corner of the original
	 * image
	 */
	int[] tileOrder;
	
	/**
	 * Integer that represents the size of the puzzle grid. If set to 5 then the grid will be a 5x5 grid.
	 */
	int gridSize = 3;
	
	/**
	 * Method that is called when the board is touched
	 * 
	 * @param event
	 *         The MotionEvent caused by the user's touch
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(solved) {
			return super.onTouchEvent(event);
		}
		
		// If no tile is selected
		if(selectedTile == null) {
			
			return super.onTouchEvent(event);
		}
		
		else {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// bringToFront draws the dragged tile above the others. It also moves the tile to
				// the end of puzzleFrame's child list, so after a drag a child's position need not
				// match its tag.
				tileStartBounds = new Rect(selectedTile.getLeft(), selectedTile.getTop(), selectedTile.getRight(), selectedTile.getBottom());
				selectedTile.bringToFront();
			}
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selectedTile.getWidth(), selectedTile.getHeight());
	        // The tile is centred under the finger: half the tile size and puzzleFrame's offset
	        // are taken off the event position to get margins inside the frame.
	        params.leftMargin = (int) event.getX() - (params.width / 2) - puzzleFrame.getLeft();
	        params.topMargin = (int) event.getY() - (params.height / 2) - puzzleFrame.getTop();
	        params.gravity = Gravity.TOP;

            selectedTile.setLayoutParams(params); 
            
            if(event.getAction() == MotionEvent.ACTION_UP) {
        
        		return handleTileDrop(event);
            }
		}
		

		return super.onTouchEvent(event);

		
	}
	
	View.OnTouchListener tileTouchListener = new BoardTouchListener(this);
	
	private void prepareGame() {
		
			
	}
	
	private void recordWin() {

		SharedPreferences tilePrefs = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		SharedPreferences.Editor tileEditor = tilePrefs.edit(); 
		tileEditor.putBoolean("Imgv2" + imageNum + "mode" + difficulty.toString(), true);
		tileEditor.apply();
	
		long endTime = System.currentTimeMillis();
		// startTime is set only in onCreate. This counts wall-clock time since the activity was
		// created, including pauses; 125,400 ms gives 125.
		elapsedSeconds = (int)((endTime - startTime) / 1000);
		
		AnalyticsTracker.getInstance(this).trackEvent(difficulty.toString(), "Win", 
				"Image: " + this.imageNum + ", Moves: " + this.moveCount + ", Time: " + elapsedSeconds);
		
	}
	
	/*
	 * Called to shuffle the tiles on the board by swapping their layout positions
	 */
	private void shuffleTiles() {

		// Every child is a tile (resetGame removes the win mark first). newTile falls in
		// 0..numTiles-1.
		int numTiles = puzzleFrame.getChildCount();
		
		for(int i = 0; i < numTiles; i++) {
						
			int newTile = (int) (Math.random() * numTiles);
			
			// Don't swap on identity
			if(newTile == i) {
				continue;
			}
			
			Log.d("Puzzle", String.valueOf(newTile));
			
			View tile1 = puzzleFrame.getChildAt(i);
			View tile2 = puzzleFrame.getChildAt(newTile);
				
			ViewGroup.LayoutParams lp1 = tile1.getLayoutParams();
			tile1.setLayoutParams(tile2.getLayoutParams());
			tile2.setLayoutParams(lp1);
			
			// tileOrder is indexed by tag, as in handleTileDrop: after a drag, bringToFront has
			// moved children, so a child's index need not be its tag.
			int tag1 = Integer.parseInt(tile1.getTag().toString());
			int tag2 = Integer.parseInt(tile2.getTag().toString());
			int tileOrderTmp = tileOrder[tag1];
			tileOrder[tag1] = tileOrder[tag2];
			tileOrder[tag2] = tileOrderTmp;
			
		}
		
	}

	/**
	 * Applies the existing tile layout parameters to each tile to keep their position on the board. Used when loading
	 * a saved progress image.
	 */
	private void applyTileLayout() {
		
		int childCount = puzzleFrame.getChildCount();
		// All params are captured before any is reassigned. Reassigning in place would let a later
		// tile read params that were already moved.
		ViewGroup.LayoutParams [] lpSet = new ViewGroup.LayoutParams [childCount];
		
		for(int i = 0; i < childCount; i++) {
			lpSet[i] = puzzleFrame.getChildAt(i).getLayoutParams();
		}
		
		for(int i = 0; i < childCount; i++) {
			View tile = puzzleFrame.getChildAt(i);
			// Tile i takes the layout of child tileOrder[i]. A -1 read from a missing saved key
			// would make this index throw.
			tile.setLayoutParams(lpSet[tileOrder[i]]);
		}
		
	}
	
	/*
	 * Builds and initializes the puzzle for first play. When a game is being resumed the applyTileLayout() method is called
	 */
	public void createPuzzleTiles() {

		// Find the layout that contains our puzzle board
		puzzleFrame = (FrameLayout) findViewById(R.id.framelayout_puzzle);
		
		// Find which dimension is smaller (compare their lengths)
		int widthDiff = Math.max(puzzleBitmap.getWidth(), backgroundFrame.getWidth()) - Math.min(puzzleBitmap.getWidth(), backgroundFrame.getWidth());
		int heightDiff = Math.max(puzzleBitmap.getHeight(), backgroundFrame.getHeight()) - Math.min(puzzleBitmap.getHeight(), backgroundFrame.getHeight());

		int width = puzzleBitmap.getWidth();
		int height = puzzleBitmap.getHeight(); 

		float imgAspect = (float)width / height;
		
		// The frame width loses 10% and the height 1.8%, each cut floored. A 1000x1600 frame gives
		// 900x1572.
		int newWidth = backgroundFrame.getWidth() - (int)(backgroundFrame.getWidth()*0.1);
		int newHeight = backgroundFrame.getHeight() - (int)(backgroundFrame.getHeight()*0.018);
		
		// The width is fitted when the bitmap is relatively wider than the area, else the height,
		// and the other side follows the aspect ratio. For a 1000x1600 frame and an 800x600
		// bitmap, 1.333 > 900 / 1572, so the board is 900 wide and 900 / 1.333 = 675 high.
		if(imgAspect > (float) newWidth / newHeight) {
			width = newWidth;
			height = (int) (width * (1/imgAspect));
		}
		else {
			width = (int) (newHeight * imgAspect); 
			height = newHeight; 
		}
	
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) puzzleFrame.getLayoutParams();
		params.width = width;
		params.height = height;
		params.gravity = Gravity.CENTER;
		
		// Integer division drops the remainder: a 900x675 board over a 3x3 grid gives 300x225
		// tiles.
		width /= gridSize;
		height /= gridSize;
		
		int bmWidth = puzzleBitmap.getWidth() / gridSize;
		int bmHeight = puzzleBitmap.getHeight() / gridSize;
		
		int bitMapStartX, bitMapStartY;
		
		int bmStep = bmHeight;
		// bmStep and bitMapStartX run one step ahead and the step is subtracted back, so tile (i,
		// j) is cut from (j*bmWidth, i*bmHeight). Leftover pixels on the right and bottom are left
		// out.
		for(int i = 0 ; i < gridSize; i++, bmStep += bmHeight) {
			
			bitMapStartX = bmWidth;
			for (int j = 0; j < gridSize; j++, bitMapStartX += bmWidth) {
				
				tileView = new ImageView(this);
				int tileOrderInd = i * gridSize + j;
				// A fresh board starts in solved order. Callers then shuffle it or apply a saved
				// order.
				tileOrder[tileOrderInd] = tileOrderInd;
				tileView.setTag(String.valueOf(tileOrderInd));

				
				// Id derived from the tile's row and column
				tileView.setId((int)Math.pow(i+2, j+4));
				tileView.setImageBitmap(Bitmap.createBitmap(puzzleBitmap, bitMapStartX - bmWidth, bmStep - bmHeight, bmWidth, bmHeight));
				FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(width, height);

				if(j != 0) {
					int leftMargin = (int) (backgroundFrame.getWidth() * 0.000);
					parms.leftMargin = (width * j) + leftMargin;
					
				}
				if(i != 0) {
					int topMargin = (int) (backgroundFrame.getHeight() * 0.000);
					parms.topMargin = (height * i) + topMargin;
				}
	
				parms.gravity = Gravity.TOP;
				
				tileView.setLayoutParams(parms);
				tileView.setScaleType(ImageView.ScaleType.FIT_XY);
				puzzleFrame.addView(tileView);
				tileView.setOnTouchListener(tileTouchListener);

			}
			
		}
			
	}
	
	/**
	 * Checks to see whether the current user's move solved the puzzle. If so then the victory action are set into motion
	 */
	public void checkSolved () {
		
		boolean solution = true;
		int i;
		
		// Every entry must equal its own index. The loop does not stop at the first mismatch.
		for( i = 0; i < (gridSize*gridSize); i++) {
			if(tileOrder[i] != i) {
				solution = false;
			}
		}
		
		// If all tiles match
		if(solution) {
			solved = true;
			recordWin();
			clearSavedTiles();
			Toast.makeText(this, getResources().getString(R.string.congratulations), Toast.LENGTH_SHORT).show();
			
			// Create a image view
			checkMark = new ImageView(this);
			checkMark.setImageResource(R.drawable.win_mark);
			checkMark.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			// The check mark is an eighth of the frame in each direction, pinned to the bottom.
			FrameLayout.LayoutParams params = 
					new FrameLayout.LayoutParams(puzzleFrame.getWidth()/8, puzzleFrame.getHeight()/8);
			
			params.gravity = Gravity.BOTTOM;
			checkMark.setLayoutParams(params);
			puzzleFrame.addView(checkMark);
			
			View resultsLayout = findViewById(R.id.linearLayoutOptions);
			resultsLayout.setVisibility(View.VISIBLE);
			
		}
		
		
	}
	
	public void loadProgress() {

				
		SharedPreferences tilePrefs = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		
		// Get tile order
		for(int i = 0; i < gridSize*gridSize; i++) {
			// A missing key reads as -1.
			String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i;
			tileOrder[i] = tilePrefs.getInt(key, -1);
			Log.d("Puzzle", "Tile: " + tileOrder[i]);
		}
		
		// Get saved timer data

		String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:hours";
		GameTimer.getInstance(this, false).hours = tilePrefs.getInt(key, 0);
		
		key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:minutes";
		GameTimer.getInstance(this, false).minutes = tilePrefs.getInt(key, 0);
		
		key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:seconds";
		GameTimer.getInstance(this, false).seconds = tilePrefs.getInt(key, 0);
		
		
		applyTileLayout();
			
	}
	
	public void saveProgress() {
		
		// Nothing is written once solved; checkSolved has already cleared the saved tiles.
		if(!solved) {
			SharedPreferences tilePrefs = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
			SharedPreferences.Editor tileEditor = tilePrefs.edit(); 

			for(int i = 0; i < gridSize*gridSize; i++) {
				
				// This key layout is shared with loadProgress, clearSavedTiles and the tile0 probe
				// in onCreate. Changing one without the others loses saved games.
				tileEditor.putInt("Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i, tileOrder[i]);
				Log.d("Puzzle", "Tile: " + tileOrder[i]);

			}
			
			// Save to timer


			tileEditor.putInt("Imgv2" + imageNum + "mode" + difficulty.toString() + "time:hours", GameTimer.getInstance(this, false).hours);
			tileEditor.putInt("Imgv2" + imageNum + "mode" + difficulty.toString() + "time:minutes", GameTimer.getInstance(this, false).minutes);
			tileEditor.putInt("Imgv2" + imageNum + "mode" + difficulty.toString() + "time:seconds", GameTimer.getInstance(this, false).seconds);
			tileEditor.apply();

		}	
	}
	
	public void showAds() {
	
		try {
			
			 // Look up the AdView as a resource and load a request.
		    mAdView = (AdView) findViewById(R.id.adViewBanner);
		    AdRequest adRequestBanner = new AdRequest.Builder()
		        .build();
		    
		    mAdView.loadAd(adRequestBanner);
		    mAdView.loadAd(adRequestBanner);
		    
		}
		catch(Exception e) {
			Log.d("load ads fail", e.getMessage());
		}
	}
	
	/*
	 * Sets up the puzzle screen
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defined in the xml resource file
		setContentView(R.layout.activity_puzzle);
		
		// Create the interstitial
	    createInterstitial();
		
		// Locate the main background
		backgroundFrame = (FrameLayout) findViewById(R.id.framelayout_background);
		startTimer();
		
		
		Bundle extras = getIntent().getExtras();
		
		// The extras and "mode" are required. valueOf throws for a name that is not a Difficulty
		// constant.
		difficulty = Difficulty.valueOf(extras.get("mode").toString());
		this.imageNum = extras.getInt("imageNum");
		puzzleBitmap = ImageSelectorActivity.loadAssetImage(this, imageNum, "images");
		
		// The grid runs from 3x3 (Easy) to 8x8 (XXXHard). An unmatched value keeps the default of
		// 3.
		if(difficulty == Difficulty.Easy){
			gridSize = 3;
		}
		else if(difficulty == Difficulty.Medium){
			gridSize = 4;
		}
		else if(difficulty == Difficulty.Hard){
			gridSize = 5;
		}
		else if(difficulty == Difficulty.XHard){
			gridSize = 6;
		}
		else if(difficulty == Difficulty.XXHard){
			gridSize = 7;
		}
		else if(difficulty == Difficulty.XXXHard){
			gridSize = 8;
		}
		
		// Allocated only once gridSize is final, since every tile loop runs to gridSize*gridSize.
		tileOrder = new int[gridSize * gridSize];		
		prepareGame();
		
		pauseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPause);
		pauseButton = (ImageView) findViewById(R.id.imageViewPause);
		pausePanel = (RelativeLayout) findViewById(R.id.relativeLayoutPausePanel);
		

		hoursText = (TextView) findViewById(R.id.textViewHoursValue);
		minutesText = (TextView) findViewById(R.id.textViewMinutesValue);
		secondsText = (TextView) findViewById(R.id.textViewSecondsValue);
		
		helpImage = (ImageView)findViewById(R.id.imageViewHelp);
		
		setupPauseViews();

		SharedPreferences tilePrefs = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);

		// Saved progress is detected only by the first tile's key. Without it a new game starts;
		// with it the player chooses to resume or start over.
		if(!tilePrefs.contains("Imgv2" + imageNum + "mode" + difficulty.toString() + "tile0")) {
			resumed = false;
			GameTimer.getInstance(this, true);
			GameTimer.getInstance(this, false).resume();
			showAds();
		}
		else { 
			showResumeOptions();
		}
		
	}
	
	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
	    interstitial.show();
	}
	

	public void createInterstitial() {
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.ads_interstitital_id));
	    interstitial.setAdListener(new InterstitialListener());
	    loadInterstitial();
	}
	
	public void loadInterstitial() {
		 AdRequest adRequest = new AdRequest.Builder()
         .build();

		 interstitial.loadAd(adRequest);
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onDestroy() {
		puzzleBitmap.recycle();
		puzzleBitmap = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	class InterstitialListener extends AdListener {
		@Override
	    public void onAdClosed() {
			 // Reloading after each close keeps an ad ready for the next displayInterstitial.
			 loadInterstitial();
		}
	}
	
    // set up pause views

	private void setupPauseViews() {
		
		
        if(AdTimer.getInstance().canShowBanner()) {
        	AdTimer.getInstance().setBannerStart(System.currentTimeMillis());
        }

        
		helpImage.setImageBitmap(puzzleBitmap);
		
		// Reset the panel once the layout has been posted
		pauseLayout.post(new ResetPanelRunnable(this));
		
		// Make the on touch listener for the pause button
		pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));
	}
	
	public void updatePauseButton() {

		
		// Any state except INVISIBLE counts as the panel showing.
		if(pausePanel.getVisibility() != View.INVISIBLE) {
			pauseButton.setImageResource(R.drawable.resume_button_normal);
		}
		else {
			pauseButton.setImageResource(R.drawable.pause_button_alpha);
		}
	}

	private void startTimer() {
		
		timerRunning = true;
		startTime = System.currentTimeMillis();
	
	}

	/*
	 * Controller for the pause panel
	 */
	public PanelController pauseController = new SlidingPanel(this);
	
	/*
	 * Saves the puzzle image and shows where it was stored
	 */
	public void downloadImage(View view) {
		
		downloadImage(true);
		
	}
	
	/*
	 * Called when the user decides to exit and save changes of the current game
	 */
	public void exitAndSaveGame(View v) {
		saveProgress();
		if(!solved) {
			AnalyticsTracker.getInstance(this).trackEvent(difficulty.toString(), "Exit", 
					"Image: " + this.imageNum);
		}
		
		int counterStart = PreferenceManager.getDefaultSharedPreferences(this).getInt(START_GAME_COUNT, 0);
		
		// The interstitial shows only on counts 6, 8, 10 and so on. The count comes from the
		// default shared preferences, not the null-named file.
		if(counterStart > 5 && (counterStart % 2 == 0)) {
			displayInterstitial();
		}
		
		finish();
	}
	
	/*
	 * Called when the new game button is pressed
	 */
	public void newGame(View view) {
		
		resumed = false;
		
		// Saved tiles are cleared before shuffling, so the abandoned layout cannot be resumed
		// later.
		clearSavedTiles();
		shuffleTiles();
		resumeOptions.setVisibility(View.GONE);
		GameTimer.getInstance(this, true);
		GameTimer.getInstance(this, false).resume();

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs once, because puzzleFrame stays null until createPuzzleTiles sets it. Tiles
		// are sized from backgroundFrame, whose width and height are 0 before layout. resumed
		// stays true when a save exists, so the board is left unshuffled until the player chooses.
		if (puzzleFrame == null) {
			this.createPuzzleTiles();
			if (!resumed) {
				shuffleTiles();
			}
			super.onWindowFocusChanged(hasFocus);
		}
	}
	
	/*
	 * Shuffles the board again and hides the pause panel
	 */
	public void resetGame(View view) 
	{
		puzzleFrame.removeView(checkMark);
		findViewById(R.id.linearLayoutOptions).setVisibility(View.GONE);
		shuffleTiles();
		
		pauseController.hidePanel();
		
		// Reset the pause button image
		updatePauseButton();
		solved = false;
	}

	/*
	 * Called to resume a puzzle that has already been created or inprogress
	 */
	public void resume(View view) {
		
		resumed = true;
		loadProgress();;
		resumeOptions.setVisibility(View.GONE);
		GameTimer.getInstance(this, false);
		GameTimer.getInstance(this, false).resume();

	}
	
	/*
	 * Share the image to other apps
	 */
	public void shareImage(View view) {

        if (!downloadImage(false)) return;
		
		// This must match the path downloadImage wrote to just above.
		String path = Environment.getExternalStorageDirectory()+ File.separator + getAppName(this) + "/";
		String filePath = path + this.imageNum + ".jpg"; 
	   
        Intent i= new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        
        i.setType("image/*");
       
		// Application can read the specified URI through this permission.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        startActivity(Intent.createChooser(i, getResources().getString(R.string.share)));
        
	}
	
	
}
