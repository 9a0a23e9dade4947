/*
 * Runs a picture puzzle: the chosen asset image is cut into a gridSize by gridSize set of
 * ImageView tiles inside puzzleLayout, shuffled, and dragged by the player until every tile is
 * back in its slot. tileOrder, indexed by each tile's tag, records which original slot the tile
 * now occupies. shuffleTiles, dropTile and applyTileLayouts keep it in step with the tiles' layout
 * params, and checkSolved compares it with the identity order. Unfinished games are stored in
 * SharedPreferences under keys built from the image number and difficulty, and onCreate offers
 * resume or new game when they exist. The grid is built on the first window focus change, once the
 * background has a size.
 */
package com.gardefen.PuzzleCatDog.activity;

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
import com.gardefen.PuzzleCatDog.R;
import com.gardefen.PuzzleCatDog.tracking.InterstitialTimer;
import com.gardefen.PuzzleCatDog.tracking.AnalyticsTracker;
import com.gardefen.PuzzleCatDog.tracking.StopwatchTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePuzzle extends Activity {

	// Grid Size
	int gridSize = 3;
	/**
	 * Indexed by tile tag: tileOrder[t] is the slot whose layout params tile t currently holds.
	 * buildPuzzleGrid starts it as identity, and the puzzle is solved when it is identity again.
	 */
	int[] tileOrder;

	/**
	 * The tile being dragged. While it is non-null, onTouchEvent moves it, and dropTile clears it
	 * when the finger lifts.
	 */
	View selectedTile = null;

	public boolean solved = false;
	ImageView winMark; // win mark, taken away by resetGame
	/**
	 * Bounds of the dragged tile when the drag began. dropTile sends the tile back here, or gives
	 * this place to the tile it swaps with.
	 */
	Rect tileOriginRect;
	public boolean timerActive = true;
	public long startTime;
	public int elapsedSeconds;

	public int moveCount = 0;

	Difficulty difficulty;
	public int imageNum;

	FrameLayout backgroundLayout;
	FrameLayout puzzleLayout;
	FrameLayout resumeOptions;
	RelativeLayout pauseLayout;
	RelativeLayout pausePanel;
	TextView hoursView;
	TextView minutesView;
	TextView secondsView;
	ImageView helpImage;
	ImageView pauseButton;
	ImageView tileView;

	public int pauseMoveCount = 0;
	public Boolean paused = false;
	/**
	 * Starts true so that, when onCreate finds a saved game, the first focus change builds the
	 * grid without shuffling. The player's choice of newGame or resume then decides what happens
	 * next.
	 */
	public boolean resumed = true;
	public boolean canPause = true;

	Bitmap puzzleBitmap;

	// Ad instance
	private InterstitialAd interstitial;
	public AdView mAdView;

	public static final String START_GAME_COUNT = "START_GAME_COUNT";

	/**
	 * A single listener instance shared by every tile view.
	 */
	View.OnTouchListener tileTouchListener = new ImagePuzzleTouchListener(this);

	public SlidingPanel pauseControl = new PanelToggler(this);

	/**
	 * Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
	 */
	private float distance(int x1, int y1, int x2, int y2) {
		return (float) Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
	}

	/**
	 * The application label is used by downloadImage and shareImage as the folder name under
	 * external storage.
	 */
	public static String getAppName(final Context context) {
		return context.getString(context.getApplicationInfo().labelRes);
	}

	/**
	 * Finishes a drag. It finds the other tiles whose bounds contain the dragged tile's center,
	 * picks the one whose center is nearest, and swaps slots with it. If there is no such tile,
	 * the dragged tile returns to its start. It requires tileOriginRect, which the ACTION_DOWN in
	 * onTouchEvent sets.
	 */
	private boolean dropTile(final MotionEvent event) {
		final int selectedLeft = selectedTile.getLeft();
		final int selectedTop = selectedTile.getTop();
		final Rect selectedRect = new Rect(selectedLeft, selectedTop, selectedLeft + selectedTile.getWidth(), selectedTop
				+ selectedTile.getHeight());
		final List<View> intersecting = new ArrayList<View>();
		for (int i = 0; i < puzzleLayout.getChildCount(); i++) {
			final View view = puzzleLayout.getChildAt(i);
			// The dragged tile itself is skipped, so it never counts as its own drop target.
			if (view == selectedTile) {
				continue;
			}
			final Rect rect = new Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(),
					view.getTop() + view.getHeight());
			if (Rect.intersects(rect, selectedRect) && rect.contains(selectedRect.centerX(), selectedRect.centerY())) {
				intersecting.add(view);
			}
		}

		// Starts at the tile's area as an upper bound. A candidate contains the dragged center, so
		// its distance is within that candidate's diagonal. For 100x100 tiles that is about 141
		// against a bound of 10000, so in practice the first candidate wins it.
		float shortestDistance = selectedRect.width() * selectedRect.height();
		View swapTile = null;
		Rect closestRect = null;
		for (final View intersectingView : intersecting) {
			final Rect rect = new Rect(intersectingView.getLeft(), intersectingView.getTop(), intersectingView.getLeft()
					+ intersectingView.getWidth(), intersectingView.getTop() + intersectingView.getHeight());
			final float dist = distance(selectedRect.centerX(), selectedRect.centerY(), rect.centerX(), rect.centerY());
			if (dist < shortestDistance) {
				swapTile = intersectingView;
				shortestDistance = dist;
				closestRect = rect;
			}
		}
		boolean ret;
		FrameLayout.LayoutParams layoutParams;
		if (swapTile == null) {
			// Return parameters to original position
			layoutParams = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
			layoutParams.leftMargin = tileOriginRect.left;
			layoutParams.topMargin = tileOriginRect.top;
			layoutParams.gravity = Gravity.TOP;
			selectedTile.setLayoutParams(layoutParams);
			selectedTile = null;
			tileOriginRect = null;
			ret = super.onTouchEvent(event);
		} else {
			layoutParams = (FrameLayout.LayoutParams) selectedTile.getLayoutParams();
			layoutParams.leftMargin = closestRect.left;
			layoutParams.topMargin = closestRect.top;
			layoutParams.rightMargin = closestRect.right;
			layoutParams.bottomMargin = closestRect.bottom;
			layoutParams.gravity = Gravity.TOP;

			// Give selectedTile new position
			selectedTile.setLayoutParams(layoutParams);

			// Give old position of selectedTile to swapTile
			final FrameLayout.LayoutParams swapParams = (FrameLayout.LayoutParams) swapTile.getLayoutParams();
			swapParams.leftMargin = tileOriginRect.left;
			swapParams.topMargin = tileOriginRect.top;
			swapParams.rightMargin = tileOriginRect.right;
			swapParams.bottomMargin = tileOriginRect.bottom;
			layoutParams.gravity = Gravity.TOP;
			swapTile.setLayoutParams(swapParams);

			// Tags hold each tile's original index as a string, so the swap is recorded in
			// tileOrder by tag, not by child position, which bringToFront changes.
			final int tile1 = Integer.parseInt(selectedTile.getTag().toString());
			final int tile2 = Integer.parseInt(swapTile.getTag().toString());

			int temp = tileOrder[tile1];
			tileOrder[tile1] = tileOrder[tile2];
			tileOrder[tile2] = temp;

			// Counted before checkSolved so that recordWin reports the winning move as well.
			moveCount++;
			checkSolved();

			// Cleared so that the next touch starts a new drag and later events don't move this
			// tile.
			selectedTile = null;
			tileOriginRect = null;
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Writes the full puzzle image as <imageNum>.jpg in the app-named folder under external
	 * storage. It returns false when writing fails, which shareImage uses to stop. shareImage
	 * builds the same path, so the two must change together.
	 */
	private boolean downloadImage(final boolean showToast) {
		String appName = getAppName(this);
		String externalDirectory = Environment.getExternalStorageDirectory() + File.separator + appName + "/";
		String path = externalDirectory + imageNum + ".jpg";

		// A mutable copy is compressed and then recycled, leaving puzzleBitmap itself for the help
		// image.
		final Bitmap bitmap = puzzleBitmap.copy(Bitmap.Config.ARGB_8888, true);

		final ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		final int quality = 100;
		bitmap.compress(format, quality, outstr);

		bitmap.recycle();

		// mkdir creates only the last folder and its result is not checked. A missing folder
		// surfaces as the IOException below.
		new File(externalDirectory).mkdir();
		File pictureFile = new File(path);
		try {
			pictureFile.createNewFile();
			final FileOutputStream fos = new FileOutputStream(pictureFile);
			try {
				fos.write(outstr.toByteArray());
			} finally {
				fos.close();
			}

		} catch (final IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Not saved: " + externalDirectory, Toast.LENGTH_SHORT).show();
			return false;
		}

		String toastText = "Saved in: " + externalDirectory;
		if (showToast) {
			Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
		}
		// Only successful saves reach analytics.
		AnalyticsTracker.getInstance(this).sendEvent(difficulty.toString(), "Save Image", "Image: " + imageNum);
		return true;
	}

	/**
	 * Removes only the per-tile entries of this image and difficulty. Because onCreate tests for
	 * the tile0 key, this is what stops the resume offer on the next launch. The time entries are
	 * left in place.
	 */
	private void clearSavedState() {
		final SharedPreferences sp = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		final SharedPreferences.Editor spe = sp.edit();

		// For image 7 on a 3x3 grid, this removes the keys "Imgv27mode" + difficulty + "tile0"
		// through "tile8".
		for (int i = 0; i < gridSize * gridSize; i++) {
			final String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i;
			spe.remove(key);
		}
		spe.commit();
	}

	/**
	 * Inflates the resume/new-game overlay into backgroundLayout and keeps a reference to it.
	 * newGame, resume and onBackPressed use resumeOptions, which stays null when no saved game was
	 * found.
	 */
	private void showResumeOptions() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_resume, backgroundLayout);

		resumeOptions = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);
	}

	/**
	 * Shows the whole image in helpImage as the reference picture and wires the pause button to
	 * its handler.
	 */
	private void setupPauseControls() {
		final InterstitialTimer timer = InterstitialTimer.getInstance();

		if (timer.isBannerDue()) {
			timer.setLastBannerTime(System.currentTimeMillis());
		}

		helpImage.setImageBitmap(puzzleBitmap);
		// Posted so that the panel setup runs after the current UI message, once pauseLayout has
		// been laid out.
		pauseLayout.post(new PanelInitRunnable(this));
		pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));
	}

	/**
	 * Shows the pause icon while the panel is hidden and the resume icon otherwise, so it must run
	 * after each panel toggle.
	 */
	public void updatePauseButton() {
		if (pausePanel.getVisibility() == View.INVISIBLE) {
			pauseButton.setImageResource(R.drawable.pause_button_alpha);
		} else {
			pauseButton.setImageResource(R.drawable.resume_button_normal);
		}
	}

	/**
	 * startTime is used only by recordWin's elapsed seconds, which are measured from activity
	 * creation rather than by the stopwatch.
	 */
	private void startTimer() {
		timerActive = true;
		startTime = System.currentTimeMillis();
	}

	private void reserved() {
	}

	/**
	 * Marks this image and difficulty as won under the base key, without a tile suffix, then
	 * reports moves and wall-clock seconds. For example, 95400 ms since startTimer gives 95.
	 */
	private void recordWin() {
		final SharedPreferences settings = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		final String key = "Imgv2" + imageNum + "mode" + difficulty.toString();
		editor.putBoolean(key, true);
		editor.apply();
		elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		AnalyticsTracker.getInstance(this).sendEvent(difficulty.toString(), "Win",
				"Image: " + imageNum + ", Moves: " + moveCount + ", Time: " + elapsedSeconds);
	}

	/**
	 * For each position i, draws a random index in 0..count-1, lets the two tiles trade layout
	 * params, and swaps tileOrder in step. The child count must equal gridSize squared, which is
	 * why resetGame removes winMark first.
	 */
	private void shuffleTiles() {
		int tileCount = puzzleLayout.getChildCount();
		for (int i = 0; i < tileCount; i++) {
			int index = (int) (Math.random() * tileCount);
			if (index != i) {
				Log.d("Puzzle", String.valueOf(index));
				// Picked by tag, as tileOrder is: a drag's bringToFront reorders the children.
				View view1 = puzzleLayout.findViewWithTag(String.valueOf(i));
				View view2 = puzzleLayout.findViewWithTag(String.valueOf(index));

				ViewGroup.LayoutParams params1 = view1.getLayoutParams();
				ViewGroup.LayoutParams params2 = view2.getLayoutParams();
				view1.setLayoutParams(params2);
				view2.setLayoutParams(params1);
				int temp = tileOrder[i];
				tileOrder[i] = tileOrder[index];
				tileOrder[index] = temp;
			}
		}
	}

	/**
	 * Places the tiles as tileOrder says after a load. All params are read first, because each
	 * setLayoutParams changes what a child returns. Then child i gets the params slot tileOrder[i]
	 * had. It assumes child i still carries tag i and slot i's params, as right after
	 * buildPuzzleGrid.
	 */
	private void applyTileLayouts() {
		int childCount = puzzleLayout.getChildCount();
		android.view.ViewGroup.LayoutParams[] params = new android.view.ViewGroup.LayoutParams[childCount];
		for (int i = 0; i < childCount; i++) {
			params[i] = puzzleLayout.getChildAt(i).getLayoutParams();
		}
		for (int i = 0; i < childCount; i++) {
			puzzleLayout.getChildAt(i).setLayoutParams(params[tileOrder[i]]);
		}
	}

	/**
	 * Sizes puzzleLayout to the image's aspect ratio inside the background and adds one tile per
	 * cell, each showing its slice of the bitmap. It reads backgroundLayout's width and height,
	 * which are only known after layout, hence the call from onWindowFocusChanged.
	 */
	public void buildPuzzleGrid() {
		puzzleLayout = (FrameLayout) findViewById(R.id.framelayout_puzzle);
		final int diffWidth = Math.max(puzzleBitmap.getWidth(), backgroundLayout.getWidth())
				- Math.min(puzzleBitmap.getWidth(), backgroundLayout.getWidth());
		final int diffHeight = Math.max(puzzleBitmap.getHeight(), backgroundLayout.getHeight())
				- Math.min(puzzleBitmap.getHeight(), backgroundLayout.getHeight());
		final int bitmapWidth = puzzleBitmap.getWidth();
		final int bitmapHeight = puzzleBitmap.getHeight();
		final float bitmapScale = (float) bitmapWidth / bitmapHeight;

		final int leftBuffer = 0;
		final int topBuffer = (int) (backgroundLayout.getHeight() * 0.0);
		int tempWidth = backgroundLayout.getWidth() - (int) (backgroundLayout.getWidth() * 0.1);
		int tempHeight = backgroundLayout.getHeight() - (int) (backgroundLayout.getHeight() * 0.018);

		int newWidth;
		int newHeight;
		// The width is fitted when the bitmap is relatively wider than the area, else the height,
		// and the other side follows the aspect ratio. Example: bitmap 800x600 (1.33) on 1080x1920
		// gives an area of 972x1886 (0.52), so the width is 972 and the height is about 729.
		if (bitmapScale > (float) tempWidth / tempHeight) {
			newWidth = tempWidth;
			newHeight = (int) (newWidth * (1 / bitmapScale));
		} else {
			newHeight = tempHeight;
			newWidth = (int) (newHeight * bitmapScale);
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) puzzleLayout.getLayoutParams();
		params.width = newWidth;
		params.height = newHeight;
		params.gravity = Gravity.CENTER;

		// Screen cells and bitmap slices are divided separately with integer division. A 972x729
		// area on a 3 grid gives 324x243 tiles, and an 800x600 bitmap gives 266x200 slices,
		// leaving 2 bitmap pixels unused.
		final int blockWidth = newWidth / gridSize;
		final int blockHeight = newHeight / gridSize;
		final int bitmapBlockWidth = bitmapWidth / gridSize;
		final int bitmapBlockHeight = bitmapHeight / gridSize;

		for (int y = 0; y < gridSize; y++) {
			for (int x = 0; x < gridSize; x++) {
				tileView = new ImageView(this);

				// Row-major index. It becomes the tile's tag and its solved slot, so tileOrder
				// starts as identity.
				final int index = y * gridSize + x;
				tileOrder[index] = index;
				tileView.setTag(String.valueOf(index));
				int id = (int) Math.pow(y + 2, x + 4);
				tileView.setId(id);

				tileView.setImageBitmap(Bitmap.createBitmap(puzzleBitmap, x * bitmapBlockWidth, y * bitmapBlockHeight, bitmapBlockWidth,
						bitmapHeight / gridSize));

				FrameLayout.LayoutParams tileViewLayout = new FrameLayout.LayoutParams(blockWidth, blockHeight);

				// Cell x,y sits blockWidth*x and blockHeight*y from the top-left; the first row
				// and column keep a zero margin.
				if (x != 0) {
					tileViewLayout.leftMargin = leftBuffer + (blockWidth * x);
				}

				if (y != 0) {
					tileViewLayout.topMargin = topBuffer + (blockHeight * y);
				}

				tileViewLayout.gravity = Gravity.TOP;

				tileView.setLayoutParams(tileViewLayout);
				tileView.setScaleType(ImageView.ScaleType.FIT_XY);
				puzzleLayout.addView(tileView);
				tileView.setOnTouchListener(tileTouchListener);
			}
		}
	}

	/**
	 * Declares the puzzle solved when every tileOrder entry equals its index. It then records the
	 * win and deletes the saved game, so a later launch doesn't offer to resume a finished puzzle.
	 * It also adds a mark one eighth of the puzzle's size and shows the options row. Once solved
	 * is true, onTouchEvent stops dragging and saveGameState stores nothing.
	 */
	public void checkSolved() {
		int solvedCount = 0;
		for (int i = 0; i < gridSize * gridSize; i++) {
			if (tileOrder[i] == i) {
				solvedCount++;
			}
		}
		if (solvedCount == gridSize * gridSize) {
			solved = true;
			recordWin();
			clearSavedState();
			CharSequence text = getResources().getString(R.string.congratulations);
			int duration = Toast.LENGTH_SHORT;

			Toast.makeText(this, text, duration).show();

			winMark = new ImageView(this);
			winMark.setImageResource(R.drawable.win_mark);
			winMark.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(puzzleLayout.getWidth() / 8,
					puzzleLayout.getHeight() / 8);
			imageParams.gravity = Gravity.BOTTOM;
			winMark.setLayoutParams(imageParams);
			puzzleLayout.addView(winMark);

			findViewById(R.id.linearLayoutOptions).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restores the tile order into tileOrder, then hours, minutes and seconds into the object
	 * StopwatchTimer.initialize(this, false) returns, using the keys saveGameState writes. Finally
	 * it moves the tiles with applyTileLayouts, so the grid must already be built.
	 */
	public void loadGameState() {
		final SharedPreferences settings = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		for (int i = 0; i < gridSize * gridSize; i++) {
			String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i;
			int tile = settings.getInt(key, -1);
			tileOrder[i] = tile;
			Log.d("Puzzle", "Tile: " + tileOrder[i]);
		}

		String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "hours";
		StopwatchTimer timer = StopwatchTimer.initialize(this, false);
		timer.hours = settings.getInt(key, 0);
		key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "minutes";
		timer = StopwatchTimer.initialize(this, false);
		timer.minutes = settings.getInt(key, 0);
		key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "seconds";
		timer = StopwatchTimer.initialize(this, false);
		timer.seconds = settings.getInt(key, 0);

		applyTileLayouts();
	}

	/**
	 * Unless solved, stores the tile order and the stopwatch fields for this image and difficulty;
	 * apply writes asynchronously. The tile0 key written here is what onCreate checks before
	 * offering a resume.
	 */
	public void saveGameState() {
		if (!solved) {
			final SharedPreferences sp = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
			final SharedPreferences.Editor spe = sp.edit();

			for (int i = 0; i < gridSize * gridSize; i++) {
				String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "tile" + i;
				spe.putInt(key, tileOrder[i]);
				Log.d("Puzzle", "Tile: " + tileOrder[i]);
			}
			String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "hours";
			spe.putInt(key, StopwatchTimer.initialize(this, false).hours);
			key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "minutes";
			spe.putInt(key, StopwatchTimer.initialize(this, false).minutes);
			key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "time:" + "seconds";
			spe.putInt(key, StopwatchTimer.initialize(this, false).seconds);
			spe.apply();
		}
	}

	/**
	 * While the resume overlay is showing, back works as usual. Otherwise, and only when canPause,
	 * it opens or closes the pause panel according to paused and refreshes the pause icon.
	 */
	@Override
	public void onBackPressed() {
		Log.d("Puzzle", "CanPause: " + canPause);
		if (resumeOptions != null && resumeOptions.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
			return;
		}
		if (canPause) {
			if (paused) {
				pauseControl.collapse();
			} else {
				pauseControl.expand();
			}
			updatePauseButton();
		}
	}

	/**
	 * Reads the difficulty and image number from the intent extras, picks the grid size and binds
	 * the views. It then either offers to resume a saved game or starts a fresh one; the grid
	 * itself is built later, on the first focus change.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle);
		createInterstitial();
		backgroundLayout = (FrameLayout) findViewById(R.id.framelayout_background);

		startTimer();

		final Bundle extras = getIntent().getExtras();

		difficulty = Difficulty.valueOf(extras.get("mode").toString());
		imageNum = extras.getInt("imageNum");
		puzzleBitmap = ImageSelectorActivity.loadImageFromAssets(this, imageNum, "images");

		// Easy through XXXHard map to 3 through 8 cells per side; any other value keeps the
		// default of 3.
		if (difficulty == Difficulty.Easy) {
			gridSize = 3;
		} else if (difficulty == Difficulty.Medium) {
			gridSize = 4;
		} else if (difficulty == Difficulty.Hard) {
			gridSize = 5;
		} else if (difficulty == Difficulty.XHard) {
			gridSize = 6;
		} else if (difficulty == Difficulty.XXHard) {
			gridSize = 7;
		} else if (difficulty == Difficulty.XXXHard) {
			gridSize = 8;
		}

		// Sized only after gridSize is known, since every tile loop runs to gridSize squared.
		tileOrder = new int[gridSize * gridSize];
		reserved();

		pauseLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPause);
		pauseButton = (ImageView) findViewById(R.id.imageViewPause);
		pausePanel = (RelativeLayout) findViewById(R.id.relativeLayoutPausePanel);
		hoursView = (TextView) findViewById(R.id.textViewHoursValue);
		minutesView = (TextView) findViewById(R.id.textViewMinutesValue);
		secondsView = (TextView) findViewById(R.id.textViewSecondsValue);
		helpImage = (ImageView) findViewById(R.id.imageViewHelp);

		setupPauseControls();

		final SharedPreferences settings = getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		// Check if saved game exists
		String key = "Imgv2" + imageNum + "mode" + difficulty.toString() + "tile0";
		// With a saved game, resumed stays true, so the first focus change won't shuffle, and the
		// stopwatch is not started here. Without one, resumed is false, so the new grid is
		// shuffled.
		if (settings.contains(key)) {
			showResumeOptions();
		} else {
			resumed = false;
			StopwatchTimer timer = StopwatchTimer.initialize(this, true);
			timer = StopwatchTimer.initialize(this, false);
			timer.resume();
			showAds();
		}
	}

	/**
	 * Loads the banner; any exception from this is only logged.
	 */
	public void showAds() {
		try {
			mAdView = (AdView) findViewById(R.id.adViewBanner);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			Log.d("load ads fail", e.getMessage());
		}
	}

	/**
	 * Creates the interstitial and starts loading it at once, so an ad may be ready when
	 * exitAndSaveGame shows it.
	 */
	@SuppressWarnings("deprecation")
	public void createInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ads_interstitital_id));
		interstitial.setAdListener(new AdClosedListener());
		loadInterstitial();
	}

	public void loadInterstitial() {
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void displayInterstitial() {
		interstitial.show();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	/**
	 * Recycles the source bitmap; nothing may use puzzleBitmap after this.
	 */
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
	
	/**
	 * Drags the selected tile and ignores events when the puzzle is solved or nothing is selected.
	 * On ACTION_DOWN it saves the start bounds and raises the tile above the others. On every
	 * event it centres the tile on the touch point, and on ACTION_UP it hands over to dropTile.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean ret;
		if (solved) {
			ret = super.onTouchEvent(event);
		} else if (selectedTile == null) {
			ret = super.onTouchEvent(event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tileOriginRect = new Rect(selectedTile.getLeft(), selectedTile.getTop(), selectedTile.getRight(),
						selectedTile.getBottom());
				selectedTile.bringToFront();
			}
			final FrameLayout.LayoutParams dragParams = new FrameLayout.LayoutParams(selectedTile.getWidth(),
					selectedTile.getHeight());
			// For example, a touch at x 500 with a tile width of 324 and a puzzleLayout left of 54
			// gives 500 - 162 - 54 = 284.
			dragParams.leftMargin = (int) event.getX() - dragParams.width / 2 - puzzleLayout.getLeft();
			dragParams.topMargin = (int) event.getY() - dragParams.height / 2 - puzzleLayout.getTop();
			dragParams.gravity = Gravity.TOP;

			selectedTile.setLayoutParams(dragParams);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				ret = dropTile(event);
			} else {
				ret = super.onTouchEvent(event);
			}
		}
		return ret;
	}

	/**
	 * puzzleLayout stays null until buildPuzzleGrid looks it up, so the grid is built only once,
	 * on the first focus change, when the background has its size. A new game is shuffled right
	 * away.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if (puzzleLayout == null) {
			buildPuzzleGrid();
			if (!resumed) {
				shuffleTiles();
			}
			super.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Reloads after each close so that the next show has a fresh ad.
	 */
	class AdClosedListener extends AdListener {
		@Override
		public void onAdClosed() {
			loadInterstitial();
		}
	}

	public void downloadImage(View view) {
		downloadImage(true);
	}

	/**
	 * Saves the image first, without a toast, then shares that file through a chooser. If saving
	 * fails, nothing is shared.
	 */
	public void shareImage(View view) {
		if (!downloadImage(false)) return;
		String appName = getAppName(this);
		String externalDirectory = Environment.getExternalStorageDirectory() + File.separator + appName + "/";
		String path = externalDirectory + imageNum + ".jpg";

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
	}

	/**
	 * Saves an unfinished game before finishing. The interstitial shows only when
	 * START_GAME_COUNT, read from the default preferences rather than the game-state store, is
	 * above 5 and even: 6 or 8, but not 5 or 7.
	 */
	public void exitAndSaveGame(View view) {
		saveGameState();
		if (!solved) {
			AnalyticsTracker.getInstance(this).sendEvent(difficulty.toString(), "Exit", "Image: " + imageNum);
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int startGameCount = prefs.getInt(START_GAME_COUNT, 0);

		if (startGameCount > 5 && startGameCount % 2 == 0) {
			displayInterstitial();
		}
		finish();
	}

	/**
	 * Starts over from the resume overlay by deleting the saved tiles and shuffling the already
	 * built, unshuffled grid. resumeOptions must be set, which happens only when a saved game was
	 * found.
	 */
	public void newGame(View view) {
		resumed = false;
		clearSavedState();
		shuffleTiles();
		resumeOptions.setVisibility(View.GONE);
		StopwatchTimer timer = StopwatchTimer.initialize(this, true);
		timer = StopwatchTimer.initialize(this, false);
		timer.resume();
	}

	/**
	 * Reshuffles in place. winMark is removed before shuffleTiles so that the child count covers
	 * only the tiles, and solved is cleared last.
	 */
	public void resetGame(View view) {
		puzzleLayout.removeView(winMark);
		findViewById(R.id.linearLayoutOptions).setVisibility(View.GONE);
		shuffleTiles();
		pauseControl.collapse();
		updatePauseButton();
		solved = false;
	}

	/**
	 * Restores the saved game into the already built grid and resumes the stopwatch. Like newGame,
	 * it needs the resume overlay to have been inflated.
	 */
	public void resume(View view) {
		resumed = true;
		loadGameState();
		resumeOptions.setVisibility(View.GONE);
		StopwatchTimer timer = StopwatchTimer.initialize(this, false);
		timer = StopwatchTimer.initialize(this, false);
		timer.resume();
	}
}
