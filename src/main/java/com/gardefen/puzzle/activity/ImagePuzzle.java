package com.gardefen.puzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.android.gms.ads.AdView;
import com.gardefen.puzzle.R;
import com.gardefen.puzzle.tracking.AdTimer;
import com.gardefen.puzzle.tracking.AnalyticsTracker;
import com.gardefen.puzzle.tracking.ElapsedTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Drag-and-drop tile puzzle for one image and difficulty. tileOrder[i] is the slot whose layout
 * tile i currently holds, as reorderTileViews applies it. The puzzle is solved when tileOrder[i]
 * == i for every i. Any two tiles can be swapped, so every shuffle can be solved.
 */
public class ImagePuzzle extends Activity {

	FrameLayout 		puzzleLayout; // holds all tiles
	ImageView 			tileView; // a single tile
	FrameLayout 		backgroundLayout;
	Bitmap 				sourceBitmap; // image
	int[] 				tileOrder; // current tile order, index -> tile
	int 				gridSize = 3; // size of grid

	View 							selectedTile = null; // currently selected tile
	Rect 							dragOriginRect; // drag starting position
	public boolean 					solved 		  = false; // solved state
	ImageView 						winMark; // win mark, taken away by resetGame
	public boolean 					timerRunning  = true; // timer state
	public int	 					imageNum;
	public long 					startTime; //Game start time
	public int 						elapsedSeconds; //Game elapsed time in seconds
	public int 						moveCount 	  = 0; //Completed move counter
	public int 						pauseMoveCount 	  = 0;
	public Boolean 					paused 		  = false;
	public boolean 					resumed 	  = true; 
	public boolean 					canPause 	  = true;
	View.OnTouchListener 			tileTouchListener;
	public PanelController 			timerControl;
	FrameLayout 					resumeOptions;
	Difficulty						mode;
	// Game layouts
	RelativeLayout 					pauseLayout;
	RelativeLayout 					pausePanel;
		// Layout components
		TextView 					hoursText;
		TextView 					minutesText;
		TextView 					secondsText;
		ImageView 					pauseButton;
		ImageView 					helpImage;
	AdView 							adView;

	public ImagePuzzle(){
		tileTouchListener = new PuzzleTouchListener(this);
		timerControl = new SlidingPanelController(this);
	}
	
	/**
	 * Called on ACTION_UP. A tile is a candidate only if its rectangle contains the dropped tile's
	 * centre. The nearest candidate swaps places with the dropped tile; with no candidate, the
	 * dropped tile returns to dragOriginRect.
	 */
	private boolean handleTileDrop(MotionEvent ev) {
		// Handles the tile drop, swaps it with the nearest tile under it if any
		
		// Getting top, left, bottom, right of selected tile
		int top    = selectedTile.getTop();
		int left   = selectedTile.getLeft();
		int bottom = top + selectedTile.getHeight();
		int right  = left +  selectedTile.getWidth();
		// Rectangle of selected tile, used for all geometry checks
		Rect rectTile = new Rect(left, top, right, bottom);
		
		// View holder for storing other tiles, if their bound contains tile bound/position
		ArrayList<View> intersectingTiles = new ArrayList<View>();
		// Loops through all tile (view) siblings and hold candidates 
		for (int i = 0; i < puzzleLayout.getChildCount(); i++){
			View v =  puzzleLayout.getChildAt(i);
			// Skip the selected tile view
			if (v == selectedTile) continue;
			
			// Other tile rect bound
			Rect rectCurrentTile = new Rect(
					v.getLeft(), v.getTop(), 
					v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
			// Check if other tile intersects and ACTUALLY contains dropped
			if (Rect.intersects(rectCurrentTile, rectTile) && rectCurrentTile.contains(rectTile.centerX(), rectTile.centerY())) { 
			// Tile view intersects, hold as candidate
				intersectingTiles.add(v);
			}
		}
		
		// Holds the best intersection candidate closest to selected tile 
		float MAX_DISTANCE = rectTile.width() * rectTile.height(); // the threshold to start look from
		// The area is only a starting bound. For a 100 x 100 tile it is 10000, while a same-sized
		// tile containing the dropped centre has its own centre at most about 71 px away, so every
		// candidate passes.
		float minDistance = MAX_DISTANCE;

		Rect rectDropTarget = null; // other tile intersection bound
		View targetView = null; // other tile intersection view
		// Filter  other tile candidates down to the nearest intersecting 
		for (View currentTileView : intersectingTiles) {
			Rect rectCurrentTile = new Rect(
					currentTileView.getLeft(), currentTileView.getTop(), 
					currentTileView.getLeft() + currentTileView.getWidth(), currentTileView.getTop() + currentTileView.getHeight());
			float d = distance(rectTile.centerX(), rectTile.centerY(), 
					rectCurrentTile.centerX(), rectCurrentTile.centerY());
			if (d < minDistance) {
				// Candidate closest to selected tile hold it and its view
				minDistance = d;
				rectDropTarget = rectCurrentTile;
				targetView = currentTileView;
			}
		}
		
		// Other tile candidate doesn't exist. Tile has been dropped in empty space
		if (targetView == null) {
			// Move the tile back to its drag origin
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
			// dragOriginRect comes from getLeft/getTop of a child, which is the same puzzleLayout
			// space as these margins, so the tile lands where the drag began.
			l.leftMargin = dragOriginRect.left;
			l.topMargin = dragOriginRect.top;
			l.gravity = Gravity.TOP;
			selectedTile.setLayoutParams(l);
			selectedTile = null;
			dragOriginRect = null;
			
			return super.onTouchEvent(ev);
		}
		
		
		// Two tiles intersect. Move the selected tile to the target's bounds
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
		l.leftMargin = rectDropTarget.left;
		l.topMargin = rectDropTarget.top;
		l.rightMargin = rectDropTarget.right;
		l.bottomMargin = rectDropTarget.bottom;
		l.gravity = Gravity.TOP;
		selectedTile.setLayoutParams(l);
		
		// Switch selected tile view and other tile view
		FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams) targetView.getLayoutParams();
		l1.leftMargin = dragOriginRect.left;
		l1.topMargin = dragOriginRect.top;
		l1.rightMargin = dragOriginRect.right;
		l1.bottomMargin = dragOriginRect.bottom;
		l.gravity = Gravity.TOP;
		targetView.setLayoutParams(l1);
		
		// Switch the tile grid 
		// Retrieve tile coordinates array index
		int iSelectedTile = Integer.parseInt(selectedTile.getTag().toString());
		int iDroppedTile = Integer.parseInt(targetView.getTag().toString());
		// Change tiles
		int r = tileOrder[iSelectedTile];
		tileOrder[iSelectedTile] = tileOrder[iDroppedTile];
		tileOrder[iDroppedTile] = r;
		
		moveCount++; // increment number of moves
		
		// moveCount is incremented first, so the move total onSolved reports counts the winning swap.
		checkWin(); 
		
		// Clean
		selectedTile = null;
		dragOriginRect = null;
		
		// Return
		return super.onTouchEvent(ev);
	}
	private float distance(int x1, int y1, int x2, int y2) {		
		// Euclidean distance: (0,0) to (3,4) gives 5.
		return (float) Math.sqrt(  Math.pow(x2 - x1, 2)  +  Math.pow(y2 - y1, 2) );
	}
	/**
	 * Requires the application label to be a string resource. A literal label leaves labelRes at
	 * 0, and getString then throws Resources.NotFoundException.
	 */
	public static String getAppName(Context ctx) {
		return ctx.getString(ctx.getApplicationInfo().labelRes);
	}
	/**
	 * Writes to <external storage>/<app name>/<imageNum>.jpg, so a later save of the same image
	 * overwrites the earlier one. shareImage builds the same path and relies on it. isShared only
	 * controls the success toast; the analytics event is sent for every written file. When the
	 * write fails it shows a "Not saved" toast and returns false.
	 */
	private boolean downloadImage(boolean isShared) {
		String folderPath = Environment.getExternalStorageDirectory() + File.separator + ImagePuzzle.getAppName(this) + "/";
		String filePath = folderPath + this.imageNum + ".jpg";
		// Only this copy is compressed and recycled, so sourceBitmap stays usable for the tiles
		// and the help image.
		Bitmap sourceImage = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compress the bitmap to JPEG in memory
		sourceImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		sourceImage.recycle();
		// Check if the directory exists, create if not exists
		File pictureFilesDirectory = new File(folderPath);
		if (!pictureFilesDirectory.exists()) {
			// mkdir creates only the last directory level.
			pictureFilesDirectory.mkdir();
		}
		// Write the image , create file if not exist 
		File sourceImageFile = new File(filePath);
		try {
			sourceImageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(sourceImageFile);
			try {
				fos.write(out.toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Not saved: " + folderPath, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		String message = "Saved in: " + folderPath;
		if (isShared){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		AnalyticsTracker.getInstance(this).sendEvent(mode.toString(), "Save Image", "Image: " + imageNum);
		return true;
	}
	private void clearSavedTiles() {
		// All keys share one preferences file, so each key carries the image and mode. For
		// example, image 7 on Easy, tile 3 is "Imgv27modeEasytile3". Since gridSize follows from
		// mode, gridSize * gridSize covers every tile key saveState wrote. Time keys are kept.
		// Removing tile0 stops onCreate from offering a resume.
		SharedPreferences.Editor spfEditor = getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE).edit();	
		for (int i= 0; i < (gridSize * gridSize); i++){
			spfEditor.remove("Imgv2" + imageNum + "mode" + mode.toString() + "tile"+i);
		}
		// Save
		spfEditor.commit();
	}
	private void showResumeOptions(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with backgroundLayout as root attaches the panel, which is what lets
		// findViewById find it next. resumeOptions stays null when no saved game exists.
		inflater.inflate(R.layout.layout_resume, backgroundLayout);
		
		resumeOptions = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);
	}

	private void setupPauseControls(){
		
		if (AdTimer.getInstance().isBannerReady()){
			AdTimer.getInstance().setBannerStart(System.currentTimeMillis());
		}
		helpImage.setImageBitmap(sourceBitmap);
		// post defers the panel runnable until after onCreate returns.
		pauseLayout.post(new PanelSlideRunnable(this));
		pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));
	}
	public void updatePauseButton() {
		// Any visibility other than INVISIBLE, GONE included, counts as the panel being open.
		if ( pausePanel.getVisibility() != View.INVISIBLE ){
			// Change to resume icon
			pauseButton.setImageResource(R.drawable.resume_button_normal);
		} else {
			pauseButton.setImageResource(R.drawable.pause_button_alpha);
		}
	}
	private void resetTimer() {
		this.timerRunning = true;
		// onSolved measures from this wall-clock start rather than from ElapsedTimer, so its time
		// includes pauses. startTime is set only from onCreate.
		this.startTime = System.currentTimeMillis();
	}
	private void noop(){
		
	}
	
	private void onSolved(){
		SharedPreferences.Editor spfEditor = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE).edit();	
		// The completion flag is the tile-key prefix without "tile", e.g. "Imgv27modeEasy".
		spfEditor.putBoolean("Imgv2" + imageNum + "mode" + mode.toString(), true);
		spfEditor.commit();
		// Tiles saved before a resume are removed, so a solved game is not offered again
		clearSavedTiles();
		// Set the elapsed seconds for this game
		long elapsedTime = System.currentTimeMillis() - this.startTime;
		// Truncates to whole seconds: 125999 ms gives 125.
		elapsedSeconds = (int) (elapsedTime / 1000);
		AnalyticsTracker.getInstance(this).sendEvent(mode.toString(), "Win", "Image: " + imageNum + ", Moves: " + moveCount + ", Time: " + elapsedSeconds);
	}

	private void shuffleTiles(){
		int numTiles = puzzleLayout.getChildCount();
		ViewGroup.LayoutParams l;
		for (int i =0; i < numTiles; i++){
			// Each pass swaps two children's layout params and their tileOrder entries together,
			// so the result is still a permutation. randomTile == i would be a no-op swap.
			int randomTile = (int) (Math.random() * numTiles);
			if (randomTile == i) {
				// Skip when  equal to itself
				continue;
			}
			Log.d("Puzzle", String.valueOf(randomTile));
			// Get the tiles by tag: bringToFront during a drag reorders the children
			View tileViewA = puzzleLayout.findViewWithTag(String.valueOf(i));
			View tileViewB = puzzleLayout.findViewWithTag(String.valueOf(randomTile));
			l = tileViewA.getLayoutParams();
			tileViewA.setLayoutParams(tileViewB.getLayoutParams());
			tileViewB.setLayoutParams(l);
			
			// Swap tile order entries
			int tmp = tileOrder[i];
			tileOrder[i] = tileOrder[randomTile];
			tileOrder[randomTile] = tmp;
		}
	}
	
	private void reorderTileViews(){
		// Reorders the tiles according to the tile order
		int childCount = puzzleLayout.getChildCount();
		// All params are snapshotted first. Each child receives another child's params, and
		// reading a child after an earlier setLayoutParams would return an already reassigned one.
		// Example: tileOrder {2, 0, 1} puts child 0 into child 2's original slot. This assumes
		// every child still sits in its createTiles slot.
		ViewGroup.LayoutParams[] lps = new ViewGroup.LayoutParams[childCount];
		
		// Hold copy and plot layout
		int i = 0;
		while (i < childCount){
			lps[i] = puzzleLayout.getChildAt(i).getLayoutParams();
			i++;
		}
		i = 0;
		while (i < childCount){
			puzzleLayout.getChildAt(i).setLayoutParams(lps[tileOrder[i]]);
			i++;
		}
	}
	public void createTiles() {
		// Measure puzzle card for size
		puzzleLayout = (FrameLayout) findViewById(R.id.framelayout_puzzle);
		// Measure image , downscale to fit the puzzle card frame

		int deltaWidth = Math.max(sourceBitmap.getWidth(), backgroundLayout.getWidth()) 
				- Math.min(sourceBitmap.getWidth(), backgroundLayout.getWidth()); 
		int deltaHeight = Math.max(sourceBitmap.getHeight(), backgroundLayout.getHeight()) 
				- Math.min(sourceBitmap.getHeight(), backgroundLayout.getHeight()); 
		int imageWidth = sourceBitmap.getWidth();
		int imageHeight = sourceBitmap.getHeight();
		float ratio = ((float) imageWidth / imageHeight);
		
		int puzzleWidth = backgroundLayout.getWidth() - (int)(0.10 * backgroundLayout.getWidth());
		int puzzleHeight = backgroundLayout.getHeight() - (int)(0.018 * backgroundLayout.getHeight());
		if (ratio > (float) puzzleWidth / puzzleHeight) {
			// Image relatively wider than the area: use width, scale height accordingly
			puzzleHeight = (int) (puzzleWidth * (1 / ratio));
		} else {
			// Else use height, scale width accordingly
			puzzleWidth = (int) (puzzleHeight * ratio);
		}
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) puzzleLayout.getLayoutParams();
		l.width = puzzleWidth;
		l.height = puzzleHeight;
		l.gravity = Gravity.CENTER;
		
		
		// Scale tile views to fit 
		int tileHeight = puzzleHeight / gridSize;
		int tileWidth = puzzleWidth / gridSize;
		
		// Calculate source image scaling 
		int sImageWidth = imageWidth / gridSize;
		int sImageHeight = imageHeight / gridSize;
		
		for (int row = 0; row < gridSize; row++){
			for(int col = 0; col < gridSize; col++){
				// Create tile views
				tileView = new ImageView(this);
				int tile = (row * gridSize) + col ;
				// Starts in solved order; shuffleTiles or loadState rearranges the tiles
				// afterwards.
				tileOrder[tile] = tile;
				tileView.setTag( String.valueOf(tile));
				// Set the tile view ID to a value that reflects its position
				tileView.setId( (int) Math.pow( (row + 2), (col + 4)));
				// Associate from section of the source image
				Bitmap tileImage = Bitmap.createBitmap(sourceBitmap, sImageWidth * col, sImageHeight * row, sImageWidth, imageHeight / gridSize);
				// Assign the tile view to tile image
				tileView.setImageBitmap(tileImage);
				// Set layout parameter on tile
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( tileWidth, tileHeight);
				if (col != 0){
					layoutParams.leftMargin = ((int) (backgroundLayout.getWidth() *  0.00 )) 
							+ (tileWidth * col);
				}
				if (row != 0){
					layoutParams.topMargin  = ((int) (backgroundLayout.getHeight() *  0.00 ))
							+ (tileHeight * row);
				}
				layoutParams.gravity = Gravity.TOP;
				tileView.setLayoutParams(layoutParams);
				tileView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Add tile views to puzzle layout
				puzzleLayout.addView(tileView);
				// Set the touch listeners for drag and drop
				tileView.setOnTouchListener(tileTouchListener);
			}
		}
	}
	
	public void checkWin(){
		int completedCount = 0;
		for (int i = 0; i < (gridSize * gridSize); i++){
			if (tileOrder[i] == i){
				// Count completed tiles
				completedCount = completedCount + 1;
			}
		}
		
		// Check for win
		if (completedCount == (gridSize * gridSize)){
			// Set the game as solved
			this.solved = true;
			
			// Broadcast congratulations
			onSolved();
			Toast.makeText(this, getResources().getString(R.string.congratulations), Toast.LENGTH_SHORT).show();
			
			winMark = new ImageView(this);
			winMark.setImageResource(R.drawable.win_mark);
			winMark.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams l = new FrameLayout.LayoutParams( puzzleLayout.getWidth() / 8, puzzleLayout.getHeight() / 8);
			l.gravity = Gravity.BOTTOM;
			winMark.setLayoutParams(l);
			puzzleLayout.addView(winMark);
			findViewById(R.id.linearLayoutOptions).setVisibility(View.VISIBLE);
		}
	}
	public void loadState(){
		SharedPreferences spf = getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE );
		
		for (int i= 0; i < (gridSize * gridSize); i++){
			// -1 marks a missing key. reorderTileViews uses every value as an array index, so all
			// gridSize * gridSize keys must be present, as saveState writes them together. This
			// must run after createTiles.
			tileOrder[i] = spf.getInt("Imgv2" + imageNum + "mode" + mode.toString() + "tile"+i, -1);
			Log.d("Puzzle", "Tile: " + tileOrder[i]);
		}
		ElapsedTimer elapsedTime;
		String elapsedTimeKey;
		
		elapsedTime = ElapsedTimer.getInstance(this,false);
		elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:hours" ;
		elapsedTime.hours = spf.getInt(elapsedTimeKey, 0);
		elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:minutes" ;
		elapsedTime.minutes = spf.getInt(elapsedTimeKey, 0);
		elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:seconds" ;
		elapsedTime.seconds = spf.getInt(elapsedTimeKey, 0);
		
		// Reorder views
		this.reorderTileViews();
	}
	public void saveState(){
		// Save tile order
		if (this.solved) {
			// Solved games are not saved
		} else {
			SharedPreferences.Editor spfEditor = getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE).edit();
			for (int i= 0; i < (gridSize * gridSize); i++){
				spfEditor.putInt("Imgv2" + imageNum + "mode" + mode.toString() + "tile"+i, tileOrder[i]);
				Log.d("Puzzle", "Tile: " + tileOrder[i]);
			}
			ElapsedTimer elapsedTime;
			String elapsedTimeKey;
			
			elapsedTime = ElapsedTimer.getInstance(this,false);
			elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:hours" ;
			spfEditor.putInt(elapsedTimeKey, elapsedTime.hours);
			elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:minutes" ;
			spfEditor.putInt(elapsedTimeKey, elapsedTime.minutes);
			elapsedTimeKey = "Imgv2" + imageNum + "mode" + mode.toString() + "time:seconds" ;
			spfEditor.putInt(elapsedTimeKey, elapsedTime.seconds);
			
			// Save
			spfEditor.commit();
		}
	}
	
	public void downloadImage(View v) {
		downloadImage(true);
	}
	
	public void exitAndSaveGame(View v){
		saveState();
		// Leaving a solved game is not reported.
		if (!this.solved) AnalyticsTracker.getInstance(this).sendEvent(mode.toString(), "Exit", "Image: " + imageNum );
		this.finish();
	}
	public void newGame(View v){
		this.resumed = false;
		clearSavedTiles();
		shuffleTiles();
		resumeOptions.setVisibility(View.GONE);
		// Start timer
		ElapsedTimer.getInstance(this,true);
		ElapsedTimer.getInstance(this,false).resume();
	}
	@Override
	public void onBackPressed(){
		Log.d("Puzzle", "CanPause: " + canPause);
		// While the resume choice is showing, back leaves the activity instead of toggling pause.
		if (resumeOptions != null && resumeOptions.getVisibility() == View.VISIBLE ){
			super.onBackPressed();
		} else if (canPause) {
			if (paused)
				timerControl.hidePanel();
			else
				timerControl.showPanel();
			updatePauseButton();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		backgroundLayout = (FrameLayout) findViewById(R.id.framelayout_background);
		resetTimer();
		
		// Get passed image
		final Bundle extras = getIntent().getExtras();
		// The intent must carry "mode" naming a Difficulty constant, or valueOf throws
		// IllegalArgumentException. getInt gives 0 when "imageNum" is absent.
		mode = Difficulty.valueOf(extras.get("mode").toString());
		imageNum = extras.getInt("imageNum");
		sourceBitmap = ImageSelectorActivity.loadImageAsset(this, imageNum, "images");
		
		// Determine grid size 
		if ( mode == Difficulty.Easy){
			gridSize = 3;
		} else if ( mode == Difficulty.Medium){
			gridSize = 4;
		} else if ( mode == Difficulty.Hard){
			gridSize = 5;
		} else if ( mode == Difficulty.XHard) {
			gridSize = 6;
		} else if ( mode == Difficulty.XXHard) {
			gridSize = 7;
		} else if ( mode == Difficulty.XXXHard) {
			gridSize = 8;
		}
		// Holds coordinates from view to image
		tileOrder = new int[gridSize * gridSize]; 

		noop();
		// Game layouts
		pauseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPause);
		pauseButton = (ImageView) findViewById(R.id.imageViewPause);
		pausePanel = (RelativeLayout)findViewById(R.id.relativeLayoutPausePanel);
		hoursText = (TextView) findViewById(R.id.textViewHoursValue);
		minutesText = (TextView) findViewById(R.id.textViewMinutesValue);
		secondsText = (TextView) findViewById(R.id.textViewSecondsValue);
		helpImage = (ImageView) findViewById(R.id.imageViewHelp);
		setupPauseControls();
		
		SharedPreferences spf = getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE );
		// tile0 stands for the whole saved set, because saveState writes all tiles at once and
		// clearSavedTiles removes them together.
		if ( spf.contains("Imgv2" + imageNum + "mode" + mode.toString() + "tile0") ){
			// A saved game exists, offer to resume it
			showResumeOptions();

		} else {
			// false makes onWindowFocusChanged shuffle once the tiles exist. With a saved game it
			// stays true, so the board waits for resume or newGame.
			resumed = false;
			// by default start a fresh game
			ElapsedTimer.getInstance(this,true);
			ElapsedTimer.getInstance(this,false).resume();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onDestroy() {
		sourceBitmap.recycle();
		sourceBitmap = null;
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// A solved board accepts no drags.
		if (solved) {
			return super.onTouchEvent(ev);
		}
		if (selectedTile == null) {
			return super.onTouchEvent(ev);
		}
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Captured in puzzleLayout coordinates; handleTileDrop sends a tile back here.
			dragOriginRect = new Rect(selectedTile.getLeft(), selectedTile.getTop(), selectedTile.getRight(), selectedTile.getBottom());
			// Draws the dragged tile above the rest, but also changes puzzleLayout's child order.
			selectedTile.bringToFront();
		}
		
		// Update selection position
		// Fixed sized override
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(selectedTile.getWidth(), selectedTile.getHeight());
		
		// Centres the tile on the touch point and subtracts puzzleLayout's offset. A touch at x
		// 500 with width 120 and puzzleLayout left 40 gives leftMargin 400.
		l.leftMargin = (int) ev.getX() - (l.width / 2) - puzzleLayout.getLeft();
		l.topMargin = (int) ev.getY() - (l.height / 2) - puzzleLayout.getTop();
		l.gravity = Gravity.TOP;
		selectedTile.setLayoutParams(l);
		
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			return handleTileDrop(ev);
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Tiles are built here rather than in onCreate because the sizes createTiles reads are 0
		// until first layout. The null check makes this run only once.
		if (puzzleLayout == null) {
			createTiles();
			if (!resumed){
				shuffleTiles();
			}
			super.onWindowFocusChanged(hasFocus);
		}
	}
	public void resetGame(View v){
		puzzleLayout.removeView(winMark);
		findViewById(R.id.linearLayoutOptions).setVisibility(View.GONE);
		shuffleTiles();	
		// Stop and hide 
		timerControl.hidePanel();
		updatePauseButton();
		this.solved = false;
	}
	public void resume(View v){
		this.resumed = true;
		loadState();
		resumeOptions.setVisibility(View.GONE);
		// Start timer
		ElapsedTimer.getInstance(this,false);
		ElapsedTimer.getInstance(this,false).resume();
	}
	public void shareImage(View v){ 
		if (!downloadImage(false)) return;

		String folderPath = Environment.getExternalStorageDirectory() + File.separator + ImagePuzzle.getAppName(this) + "/";
		// Must match the path downloadImage writes.
		String filePath = folderPath + this.imageNum + ".jpg";
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		share.setType("image/*");
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
	}
}
