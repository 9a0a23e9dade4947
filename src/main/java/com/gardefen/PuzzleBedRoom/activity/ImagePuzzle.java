/*
 * Cuts a chosen picture into a square grid of image tiles, from 3 to 8 per side depending on
 * difficulty, scrambles them, and lets the player drag one tile onto another to swap their places
 * until every tile is home. tileOrder maps each tile's tag, which is its home slot, to the slot it
 * now holds. shuffleTiles, onTileReleased and applyTileOrder keep tileOrder in step with the
 * tiles' layout params, and checkWin reads it. onCreate reads the intent, sizes tileOrder and
 * checks for a saved game, and the grid itself is built on the first window focus change. Tile
 * positions and play time are stored in shared preferences under keys built from the image number
 * and mode. The activity also drives the pause panel, the banner and interstitial ads, and saving
 * or sharing the picture as a JPEG.
 */
package com.gardefen.PuzzleBedRoom.activity;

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
import com.gardefen.PuzzleBedRoom.R;
import com.gardefen.PuzzleBedRoom.timing.AdTimer;
import com.gardefen.PuzzleBedRoom.timing.AnalyticsTracker;
import com.gardefen.PuzzleBedRoom.timing.PlayTimer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePuzzle extends Activity
{
	/**
	 * Outer frame whose measured size limits the puzzle in buildPuzzleGrid and which hosts the
	 * inflated resume options.
	 */
	FrameLayout backgroundLayout;
	/**
	 * Key in the default shared preferences that exitAndSaveGame reads to decide whether to show
	 * an interstitial.
	 */
	public static final String START_GAME_COUNT = "START_GAME_COUNT";
	
	
	/**
	 * Selects the picture and forms part of every saved-game preference key.
	 */
	public int imageNumber;
	public int elapsedSeconds;
	/**
	 * Set once by startTimer in onCreate, and onPuzzleWon measures elapsedSeconds from it. The
	 * count therefore runs from the activity's creation, not from a reset or resume.
	 */
	public long startTime;

	
	public SlidingPanel gameControl = new PanelToggleController(this);
	Difficulty gameMode;
	/**
	 * Tiles per side. onCreate replaces the default of 3 according to the difficulty, and every
	 * loop over tiles runs gridSize * gridSize times.
	 */
	int gridSize = 3;
	/**
	 * Set by checkWin. While it is true, onTouchEvent ignores drags and saveGame writes nothing.
	 * resetGame clears it.
	 */
	public boolean solved = false;
	ImageView stamp; // win mark, taken away by resetGame
	public boolean started = true;
	public int moveCount = 0;//navigations amount
	public int pauseMoveCount = 0;
	Bitmap puzzleBitmap;
	FrameLayout puzzleLayout;
	ImageView tileView;
	/**
	 * Indexed by a tile's tag (its home slot), each entry holds the slot that tile now occupies.
	 * The board is solved when every entry equals its index.
	 */
	int[] tileOrder;
	/**
	 * The tile being dragged. onTouchEvent only moves a tile while this is non-null, and
	 * onTileReleased sets it back to null.
	 */
	View selectedTile = null;
	RelativeLayout pauseLayout;
	RelativeLayout pausePanel;
	ImageView pauseButton;
	/**
	 * Read by onBackPressed to choose whether the back key hides or shows gameControl.
	 */
	public Boolean paused = false;
	FrameLayout resumeOptionsLayout;
	TextView secondsText;
	TextView minutesText;
	TextView hoursText;
	/**
	 * Starts true so the first focus change does not shuffle while a saved game may still be
	 * restored. onCreate and newGame set it to false.
	 */
	public boolean resumed = true;
	public boolean canPause = true;
	ImageView helpImage;
	/**
	 * Bounds of the dragged tile inside puzzleLayout at ACTION_DOWN. On release, either the
	 * dragged tile or the tile it swaps with is placed back at this position.
	 */
	Rect originalBounds;
	AdView adViewBackup;

	
	/**
	 * A single listener shared by every tile, attached in buildPuzzleGrid.
	 */
	View.OnTouchListener tileTouchListener = new PuzzleTouchListener(this);
    
	private InterstitialAd interstitial;
    public AdView mAdView;    
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The grid is built only once, on the first focus change, because backgroundLayout has no
		// measured size in onCreate. A fresh game, where resumed is false, is shuffled
		// here. A saved game is left in order so loadSavedGame can rearrange it.
		if (puzzleLayout == null){
			buildPuzzleGrid();
			if(!resumed)
			{
				shuffleTiles();
			}			
			super.onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * Straight-line distance between two points. onTileReleased uses it to pick the target whose
	 * centre is nearest the dragged tile's centre.
	 */
	private float distance(int x1, int y1, int x2, int y2)
	{
		return (float) Math.sqrt(Math.pow(x2 - x1, 2 ) + Math.pow(y2 - y1, 2));
	}
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_puzzle);
		
		this.createInterstitial();
		
		backgroundLayout = (FrameLayout) this.findViewById(R.id.framelayout_background);
		// startTime is taken here, before the player picks resume or new game, so a win time
		// includes that wait.
		this.startTimer();
		Bundle extras = this.getIntent().getExtras();
		// The mode extra is read through toString, so it must carry the exact name of a Difficulty
		// constant, otherwise valueOf throws IllegalArgumentException.
		this.gameMode = Difficulty.valueOf(extras.get("mode").toString());
		this.imageNumber = extras.getInt("imageNum");
		this.puzzleBitmap = ImageSelectorActivity.loadThumbnail(this, this.imageNumber, "images");
		// Maps difficulty to tiles per side, from 3 for Easy up to 8 for XXXHard. A constant not
		// listed here keeps the default of 3.
		switch (this.gameMode) {
		case Easy:
			this.gridSize = 3;	
			break;
		case Medium:
			this.gridSize = 4;
			break;
		case Hard:
			this.gridSize = 5;
			break;
		case XHard:
			this.gridSize = 6;
			break;
        case XXHard:
            this.gridSize = 7;
            break;
        case XXXHard:
            this.gridSize = 8;
            break;
		}
		// One entry per tile, for example 16 for Medium. buildPuzzleGrid fills it in home order
		// later.
		this.tileOrder = new int[this.gridSize * this.gridSize];
		this.reserved();
		this.pauseLayout = (RelativeLayout) this.findViewById(R.id.relativeLayoutPause);
        pauseButton = (ImageView) this.findViewById(R.id.imageViewPause);
        this.pausePanel = (RelativeLayout) this.findViewById(R.id.relativeLayoutPausePanel);
        this.hoursText = (TextView) this.findViewById(R.id.textViewHoursValue);
        this.minutesText = (TextView) this.findViewById(R.id.textViewMinutesValue);
        this.secondsText = (TextView) this.findViewById(R.id.textViewSecondsValue);
        this.helpImage = (ImageView) this.findViewById(R.id.imageViewHelp);
        // Must run after helpImage and puzzleBitmap are set, because it puts the bitmap into the
        // help image.
        this.initPauseUi();
        
        // A stored entry for tile 0 shows that an unfinished game is saved for this image and
        // mode. In that case the resume options are shown, and starting the play timer is left to
        // resume or newGame.
        if (this.getApplicationContext().getSharedPreferences(null, MODE_PRIVATE).contains("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "tile0"))        {
	        this.inflateResumeOptions();
        } else {
        	this.resumed = false;
        	// With no save, the timer starts at once, and because resumed is now false the first
        	// focus change shuffles the board.
        	PlayTimer.getInstance(this, true);
        	PlayTimer.getInstance(this, false).resume();
        	showAds();
        	
        }        
    }
	
	public void showAds()
	{
		// Show AdMob if needed
       try {
    	  this.mAdView = (AdView) this.findViewById(R.id.adViewBanner);
          final AdRequest adRequest = new AdRequest.Builder().build();
          mAdView.loadAd(adRequest);
		  mAdView.loadAd(adRequest);
	   } catch (Exception e) {
		   Log.d("load ads fail",e.getMessage());
	   }
	}	
	
	

    public void createInterstitial()
    {
        // Create the interstitial.
    	this.interstitial = new InterstitialAd(this);
    	this.interstitial.setAdUnitId(this.getString(R.string.ads_interstitital_id));
        
        // Loading a fresh ad each time one closes keeps an ad ready for the next
        // displayInterstitial call.
        this.interstitial.setAdListener(new ReloadAdListener());

        // Begin loading your interstitial.
        this.loadInterstitial();
    	
    }

	public void loadInterstitial() {
		this.interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void displayInterstitial(){
		// Called by exitAndSaveGame just before finish.
		this.interstitial.show();
	}

	class ReloadAdListener extends AdListener {
	    @Override
	    public void onAdClosed() {
	        loadInterstitial();
	    }

	}	
	private void inflateResumeOptions()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into backgroundLayout, so the resume options cover the board until resume or
		// newGame hides them.
		inflater.inflate(R.layout.layout_resume, this.backgroundLayout);
		resumeOptionsLayout = (FrameLayout) findViewById(R.id.frameLayoutResumeOptions);
	}

    private void initPauseUi() {

        // The banner start time is recorded only when AdTimer reports the banner as ready.
        if (AdTimer.getInstance().isBannerReady())
        {
        		AdTimer.getInstance().setBannerStartTime(System.currentTimeMillis());
        }

        this.helpImage.setImageBitmap(this.puzzleBitmap);

        // Posted to the view's message queue instead of run directly, so it runs after onCreate
        // has returned.
        this.pauseLayout.post(new PanelResetTask(this));

        this.pauseButton.setOnTouchListener(new PauseButtonTouchListener(this));
    }
    
    public void updatePauseButton()
    {
    	// Both VISIBLE and GONE count as open here and show the resume icon; only INVISIBLE shows
    	// the pause icon.
    	if (this.pausePanel.getVisibility() != View.INVISIBLE)
    	{
    		this.pauseButton.setImageResource(R.drawable.resume_button_normal);
    	}else {
    		this.pauseButton.setImageResource(R.drawable.pause_button_alpha);
    	}
    }
    
	private void startTimer()
	{
		this.started = true;
		this.startTime  = System.currentTimeMillis();
	}

	private void reserved() 
    {

    }
	
	
		
	
	private void onPuzzleWon()
	{
		SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(null, MODE_PRIVATE).edit();
        // The win flag uses the saved-game key prefix without a tile or time suffix, so it never
        // collides with saved progress.
        editor.putBoolean("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString(), true);
        editor.apply();
        // Removing the tile keys stops the next launch of this image and mode from offering a
        // resume. The time keys stay, and saveGame overwrites them next time.
        this.clearSavedTiles();
        // Whole seconds since startTime, truncated. For example, 90500 ms gives 90.
        this.elapsedSeconds = (int)((System.currentTimeMillis() - this.startTime) / 1000);
        AnalyticsTracker.getInstance(this).sendEvent(
                this.gameMode.toString(), "Win", "Image: " + this.imageNumber + ", Moves: " + this.moveCount + ", Time: " + this.elapsedSeconds);
	}
	
	private void shuffleTiles()
	{
		// The random index ranges over 0..tileCount-1, so every tile can move. Tiles are
		// found by their home slot tags, since bringToFront on a drag reorders the children.
		int tileCount = this.puzzleLayout.getChildCount();
		// Every index is visited once but swap targets can repeat, so a tile may be moved several
		// times in one shuffle.
		for(int i = 0; i < tileCount; i++)
		{
			int randIndex = (int)(Math.random() * tileCount);
			if (randIndex != i)
			{
				Log.d("Puzzle", String.valueOf(randIndex));
				View tile = this.puzzleLayout.findViewWithTag(String.valueOf(i));
				View tile2 = this.puzzleLayout.findViewWithTag(String.valueOf(randIndex));
				ViewGroup.LayoutParams tileParams = tile.getLayoutParams();
				// The LayoutParams objects themselves are exchanged, and the matching tileOrder
				// entries are swapped so tileOrder still names each tile's slot.
				tile.setLayoutParams(tile2.getLayoutParams());
				tile2.setLayoutParams(tileParams);
		        int temp = this.tileOrder[i];
				this.tileOrder[i] = this.tileOrder[randIndex];
				this.tileOrder[randIndex] = temp;
			}
		}
	}
	
    private void applyTileOrder()
	{
		// Precondition: the tiles are still in home order and each child's index equals its tag,
		// as right after buildPuzzleGrid. A drag's bringToFront breaks that child order.
		int tileCount = this.puzzleLayout.getChildCount();
		ViewGroup.LayoutParams[] tempLayout = new ViewGroup.LayoutParams[tileCount];  
		for(int i = 0; i < tileCount; i++)
		{
			// The params are collected first because the second loop overwrites them. Tile i then
			// takes the params of the tile whose home is tileOrder[i]. For example, if
			// tileOrder[0] is 2, tile 0 moves to slot 2's position.
			tempLayout[i] = this.puzzleLayout.getChildAt(i).getLayoutParams();
		}
		for(int i = 0; i < tileCount; i++)
		{
			View tile = this.puzzleLayout.getChildAt(i);
			int newSlot = this.tileOrder[i];
			tile.setLayoutParams(tempLayout[newSlot]);
		}		
	}
	
	
    public void buildPuzzleGrid()
    {
		this.puzzleLayout = (FrameLayout) this.findViewById(R.id.framelayout_puzzle);
        
		int diffW = Math.max(this.puzzleBitmap.getWidth(),  this.backgroundLayout.getWidth()) - Math.min(this.puzzleBitmap.getWidth(),  this.backgroundLayout.getWidth());
		int diffH = Math.max(this.puzzleBitmap.getHeight(),  this.backgroundLayout.getHeight()) - Math.min(this.puzzleBitmap.getHeight(), this.backgroundLayout.getHeight());
		int w = this.puzzleBitmap.getWidth();
		int h = this.puzzleBitmap.getHeight();
		float wh = (float)w / h; //proportion image.width / image.height
		
		// Both subtractions truncate: 10% of the width and 1.8% of the height are trimmed off the
		// background to give the area the puzzle must fit.
		int screenW = this.backgroundLayout.getWidth() - (int)(this.backgroundLayout.getWidth() * 0.1); 
		int screenH = this.backgroundLayout.getHeight() - (int)(this.backgroundLayout.getHeight() * 0.018);
		
		// The image is fitted to the width when it is relatively wider than the area, else to the
		// height. For example, a 600x800 bitmap (0.75) on a 1080x1920 background has an area of
		// 972x1886 (0.52), so the width becomes 972, and the height becomes 972 / 0.75 = 1296.
		if (wh > (float) screenW / screenH)
		{
			w = screenW;
	        h = (int)(w * (1/wh)); //old height/wh (new Height) ~ new width(w)
		}else {
			h = screenH;
			w = (int) (h * wh); //h * wh --> new width(w)/h (new height) =wh --- new width(w) = wh * new height(h)
		}
		FrameLayout.LayoutParams puzzleLayoutParams = (FrameLayout.LayoutParams) this.puzzleLayout.getLayoutParams();
		puzzleLayoutParams.width = w;
		puzzleLayoutParams.height = h;
		puzzleLayoutParams.gravity = Gravity.CENTER;
		
		// Integer division can leave up to gridSize - 1 pixels unused. For example, a width of 972
		// with 4 tiles per side gives 243, and a height of 1296 gives 324.
		int tileWidth = w / this.gridSize;
		int tileHeight = h / this.gridSize;
		
		// Slices are cut from the source bitmap, not from the scaled size, and FIT_XY stretches
		// each slice to its tile. For example, a 600x800 bitmap on a 3x3 grid gives 200x266
		// slices, so the bottom 2 pixel rows are never shown.
		int slideW = this.puzzleBitmap.getWidth() / this.gridSize;
		int slideH = this.puzzleBitmap.getHeight() / this.gridSize;
		
    	for (int y = 0; y < this.gridSize; y++)
    	{
			for (int x = 0; x < this.gridSize; x++)
			{
				this.tileView = new ImageView(this);
				// Slots are numbered row by row, so on a 4x4 grid x=1, y=2 is slot 9. The slot
				// becomes the tag that shuffleTiles and onTileReleased use to index tileOrder.
				int slot = y * this.gridSize + x;
				this.tileOrder[slot] = slot;
				this.tileView.setTag(String.valueOf(slot));
				// Ids start at 1, which gives each tile a distinct positive id that onTileReleased
				// compares to skip the dragged tile.
				this.tileView.setId(slot + 1);
				this.tileView.setImageBitmap(Bitmap.createBitmap(this.puzzleBitmap, x *slideW, y * slideH, slideW, this.puzzleBitmap.getHeight() / this.gridSize));
				
				FrameLayout.LayoutParams tileLayoutParams = new FrameLayout.LayoutParams(tileWidth, tileHeight);
				if (x != 0)
				{
					// Tiles are placed by margins from the top-left of puzzleLayout, and the first
					// row and column keep a zero margin.
					tileLayoutParams.leftMargin = (this.backgroundLayout.getWidth() * 0) + tileWidth * x;
				}
				if (y != 0)
				{
					tileLayoutParams.topMargin = (this.backgroundLayout.getHeight() * 0) + tileHeight * y;
				}				
				tileLayoutParams.gravity = Gravity.TOP;
				this.tileView.setLayoutParams(tileLayoutParams);
				this.tileView.setScaleType(ImageView.ScaleType.FIT_XY);
				this.puzzleLayout.addView(this.tileView);
				
				this.tileView.setOnTouchListener(this.tileTouchListener);
			}
    	}    	
    }
	
	 

	public void checkWin()
	{
		boolean success = true;
		// Every entry must equal its index, so a single misplaced tile means no win.
		for (int i = 0; i < this.gridSize*this.gridSize; i++)
		{
			if (this.tileOrder[i] != i)
			{
				success = false;
			}
		}	 
		if (success)
		{
			this.solved = true;
			this.onPuzzleWon();
			Toast.makeText(this, this.getResources().getString(R.string.congratulations), Toast.LENGTH_SHORT).show();
			stamp = new ImageView(this);
			stamp.setImageResource(R.drawable.win_mark);
			
			stamp.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// The win mark is an eighth of the board in each direction. It is added as an extra
			// child of puzzleLayout, which resetGame must remove before reshuffling.
			FrameLayout.LayoutParams stampParams = new FrameLayout.LayoutParams(this.puzzleLayout.getWidth() / 8, this.puzzleLayout.getHeight() / 8);
			stampParams.gravity = Gravity.BOTTOM;
			stamp.setLayoutParams(stampParams);
			this.puzzleLayout.addView(stamp);
			// Shows the options row, which resetGame hides again.
			findViewById(R.id.linearLayoutOptions).setVisibility(View.VISIBLE);
		}		
	}	
	
	
	public void loadSavedGame()
	{
		SharedPreferences gamePreferences = this.getApplicationContext().getSharedPreferences(null, MODE_PRIVATE);
		for (int i = 0; i < this.gridSize*this.gridSize; i++)
		{
			// Reads each tile's saved slot back into tileOrder, using the same key pattern that
			// saveGame writes.
			this.tileOrder[i] = gamePreferences.getInt("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "tile" + i, -1);
			Log.d("Puzzle", "Tile: " + this.tileOrder[i]);
		}
		String varName = "Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:hours";
		// The saved time is written into the PlayTimer fields before the caller resumes the timer.
		PlayTimer.getInstance(this, false).hours = gamePreferences.getInt(varName, 0);
		varName = "Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:minutes";
		PlayTimer.getInstance(this, false).minutes = gamePreferences.getInt(varName, 0);
		varName = "Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:seconds";
		PlayTimer.getInstance(this, false).seconds = gamePreferences.getInt(varName, 0);
		// Tiles are moved only after the whole array is read, because applyTileOrder uses every
		// entry.
		this.applyTileOrder();
	}
	
	public void saveGame()
	{
		// A solved board is not saved, and the win cleared its saved tiles, so a finished game is
		// never offered for resume.
		if(!this.solved){
			SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(null, MODE_PRIVATE).edit();
			for (int i = 0; i < this.gridSize*this.gridSize; i++)
			{
				editor.putInt("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "tile" + i, this.tileOrder[i]);
				Log.d("Puzzle", "Tile: " + this.tileOrder[i]);
			}
			editor.putInt("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:hours", PlayTimer.getInstance(this, false).hours);
			editor.putInt("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:minutes", PlayTimer.getInstance(this, false).minutes);
			editor.putInt("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "time:seconds", PlayTimer.getInstance(this, false).seconds);
			editor.apply();
        }
	}
	
    private boolean downloadImage(boolean bShowToast) {
    	
    	
    	// The folder sits under external storage and is named after the app's label. shareImage
    	// rebuilds the same path, so the two must stay identical.
    	String imgSaveFolder = Environment.getExternalStorageDirectory() + File.separator + getAppName(this) + "/";
    	String imgSaveName = imgSaveFolder + this.imageNumber + ".jpg";
    	
    
    	// A mutable copy is compressed and then recycled, so puzzleBitmap itself is left untouched
    	// for later use.
    	Bitmap bitmap = this.puzzleBitmap.copy(Bitmap.Config.ARGB_8888, true);

    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	// The JPEG is encoded at quality 100 into memory before the file is touched.
    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
    	bitmap.recycle();
    	
    	File fileDir = new File(imgSaveFolder);
    	if (!fileDir.exists()){
    	    fileDir.mkdir();
    	}
    	File file = new File(imgSaveName);
    	try {
             file.createNewFile();
             FileOutputStream fos = new FileOutputStream(file);
             try {
                 fos.write(stream.toByteArray());
             } finally {
                 fos.close();
             }
        } catch (IOException e) {
             e.printStackTrace();
             // A failed write returns false, which makes shareImage stop before building its share
             // intent.
             Toast.makeText(this, "Not saved: " + imgSaveFolder, Toast.LENGTH_SHORT).show();
             return false;
        }
    	
    	CharSequence text = "Saved in: " + imgSaveFolder;
    	// The toast appears only when asked for; shareImage passes false.
    	if (bShowToast)
    	{
    		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    	}
    	AnalyticsTracker.getInstance(this).sendEvent(this.gameMode.toString(), "Save Image", "Image: " + this.imageNumber);
    	return true;
    }

	private void clearSavedTiles()
	{
		SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(null, MODE_PRIVATE).edit();
		for (int i = 0; i < this.gridSize*this.gridSize; i++)
		{
			editor.remove("Imgv2" + this.imageNumber + "mode" + this.gameMode.toString() + "tile" + i);
		}
		// commit writes synchronously, unlike the apply used in saveGame, so the keys are gone
		// before this method returns.
		editor.commit();
	}
    
    public void downloadImage(View v)
    {
    	this.downloadImage(true);
    }	
    
    public void exitAndSaveGame(View v)
    {
    	// Saves first; saveGame itself skips a solved board.
    	this.saveGame();
    	if (!this.solved)
    	{
    		AnalyticsTracker.getInstance(this).sendEvent(this.gameMode.toString(), "Exit", "Image: " + this.imageNumber);
    	}
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int counter = prefs.getInt(START_GAME_COUNT, 0);
        // The ad shows only for an even counter above 5. For example, 6 and 8 show it, while 4 and
        // 7 do not.
        if(counter > 5 && counter % 2 == 0)
        {
        	this.displayInterstitial();
        }
    	this.finish();
    }
    
    public void newGame(View rootView)
    {
    	this.resumed = false;
    	// The old save is dropped so it cannot be resumed later. The board, which
    	// onWindowFocusChanged left unshuffled because resumed was true, is shuffled here.
    	this.clearSavedTiles();
    	this.shuffleTiles();
		this.resumeOptionsLayout.setVisibility(View.GONE);
		PlayTimer.getInstance(this, true);
		PlayTimer.getInstance(this, false).resume();
    }
	@Override
	public void onBackPressed()
	{		
		Log.d("Puzzle", "CanPause: " + this.canPause);
		// While the resume choice is on screen, back runs the default action instead of toggling
		// the pause panel.
		if (this.resumeOptionsLayout != null && this.resumeOptionsLayout.getVisibility() == View.VISIBLE)
		{
			super.onBackPressed();
		} else if (this.canPause){
	    	// So we can handle the back button even when the view is paused (and vice versa)
			if (this.paused)
			{
				this.gameControl.hide();
			}else {
				this.gameControl.show();
			}
			this.updatePauseButton();
			
		}
	}
	
	public void shareImage(View v)
    {
    	if (!this.downloadImage(false)) return;
    	// Must match the path that downloadImage writes.
    	String shareImgFile = Environment.getExternalStorageDirectory() + File.separator + getAppName(this) + "/" + this.imageNumber + ".jpg";    	
    	
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImgFile)));
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.share)));
    }
	
	
	public static String getAppName(Context context) {
	    // The label's resource id from the manifest is resolved into the string used as the folder
	    // name.
	    int stringId = context.getApplicationInfo().labelRes;
	    return context.getString(stringId);
	}
	
	
	// Swaps the dragged tile with the nearest tile under its centre, or puts it back where it started.
	private boolean onTileReleased(MotionEvent event)
	{
		boolean returnValue = false;
		// The dragged tile's rectangle in puzzleLayout coordinates.
		int left = this.selectedTile.getLeft();
		int top  = this.selectedTile.getTop();
		Rect curSlideBounds = new Rect(left, top, left + this.selectedTile.getWidth(), top + this.selectedTile.getHeight());
		
		ArrayList<View> touchedSlides = new ArrayList<View>();
		
		for(int i = 0; i < this.puzzleLayout.getChildCount(); i++)
		{
			View comparisonSlide = this.puzzleLayout.getChildAt(i);
			if (comparisonSlide.getId() != this.selectedTile.getId()) //Skip the the selected tile.
			{
	        	Rect slideBounds = new Rect(comparisonSlide.getLeft(), comparisonSlide.getTop(), comparisonSlide.getLeft() + comparisonSlide.getWidth(), comparisonSlide.getTop() + comparisonSlide.getHeight());
	        	       	
	        	if (Rect.intersects(slideBounds, curSlideBounds))
	        	{
	        		// A tile qualifies only if it contains the dragged tile's centre. If the
	        		// centre is outside every other tile, there is no candidate and the tile goes
	        		// back home.
	        		if (slideBounds.contains(curSlideBounds.centerX(), curSlideBounds.centerY()))
	        		{
	        			touchedSlides.add(comparisonSlide);
	        		}
	        	}
			}
		}
		View swapTile = null;
		// Seeded with the tile's area, for example 324 * 432 = 139968. This is far larger than any
		// centre distance between overlapping tiles of that size, so the nearest candidate
		// replaces it.
		float shortestDistance = curSlideBounds.width() * curSlideBounds.height();
		Rect newTileBounds = null;
		for (View theSlide : touchedSlides)
		{
			Rect slideRect = new Rect(theSlide.getLeft(), theSlide.getTop(), theSlide.getLeft() + theSlide.getWidth(), theSlide.getTop() + theSlide.getHeight());
			float distance = this.distance(curSlideBounds.centerX(), curSlideBounds.centerY(), slideRect.centerX(), slideRect.centerY());
			if (distance < shortestDistance)
			{
				shortestDistance = distance;
				swapTile = theSlide;
				newTileBounds = slideRect; 
			}
		}
		
		if (swapTile == null)
		{
			// With no target, the tile returns to the slot it was lifted from and tileOrder stays
			// unchanged, so the drop is not counted as a move.
			FrameLayout.LayoutParams newPos = (FrameLayout.LayoutParams) this.selectedTile.getLayoutParams();
			newPos.leftMargin = this.originalBounds.left;
			newPos.topMargin = this.originalBounds.top;
			newPos.gravity = (Gravity.TOP);		
			this.selectedTile.setLayoutParams(newPos);
			selectedTile = null;
			this.originalBounds = null;
			returnValue = super.onTouchEvent(event);
		} else {
			FrameLayout.LayoutParams curTileParams = (FrameLayout.LayoutParams) this.selectedTile.getLayoutParams();
			curTileParams.leftMargin = newTileBounds.left;
			curTileParams.topMargin = newTileBounds.top;
			curTileParams.rightMargin = newTileBounds.right;
			curTileParams.bottomMargin = newTileBounds.bottom;
			curTileParams.gravity = Gravity.TOP;
			this.selectedTile.setLayoutParams(curTileParams);
			
			FrameLayout.LayoutParams swapPos = (FrameLayout.LayoutParams) swapTile.getLayoutParams();
			// The target tile takes the slot the dragged tile was lifted from, which completes the
			// swap.
			swapPos.leftMargin = this.originalBounds.left;
			swapPos.topMargin = this.originalBounds.top;
			swapPos.rightMargin = this.originalBounds.right;
			swapPos.bottomMargin = this.originalBounds.bottom;
			curTileParams.gravity = Gravity.TOP;
			swapTile.setLayoutParams(swapPos);
			
			// Tags give home slots, so swapping these two tileOrder entries records the exchanged
			// positions before checkWin reads them.
			int curIndex = Integer.parseInt(this.selectedTile.getTag().toString());
			int swapIndex = Integer.parseInt(swapTile.getTag().toString());
			
			int temp = this.tileOrder[curIndex];
			this.tileOrder[curIndex] = this.tileOrder[swapIndex];
			this.tileOrder[swapIndex] = temp;
			
			// Only completed swaps are counted as moves.
			this.moveCount++;
			this.checkWin();
			selectedTile = null;
			this.originalBounds = null;
			
			returnValue = super.onTouchEvent(event);
		}
		return returnValue;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean returnValue = false;
		// Once solved, touches are passed on and no tile can be dragged.
		if (this.solved)
		{
			//Do nothing
			returnValue = super.onTouchEvent(event);
		} else if (this.selectedTile == null)
		{
			returnValue = super.onTouchEvent(event);
		} else {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// On the first touch the starting slot is remembered, and the tile is raised so it
				// draws above its neighbours while dragged. Raising it reorders puzzleLayout's
				// children.
				this.originalBounds = new Rect(
						this.selectedTile.getLeft(), 
						this.selectedTile.getTop(), 
						this.selectedTile.getRight(), 
						this.selectedTile.getBottom()
				);
				this.selectedTile.bringToFront();
			}

			
			FrameLayout.LayoutParams curParams = new FrameLayout.LayoutParams(this.selectedTile.getWidth(),this.selectedTile.getHeight());
			// Centres the tile under the finger by subtracting half its size and puzzleLayout's
			// offset. For example, x=500, width 324 and left 54 give a margin of 500 - 162 - 54 =
			// 284.
			curParams.leftMargin = (int)(event.getX()) - (curParams.width / 2) - this.puzzleLayout.getLeft();
			curParams.topMargin = (int)(event.getY()) - (curParams.height / 2) - this.puzzleLayout.getTop();
			curParams.gravity = Gravity.TOP;
			this.selectedTile.setLayoutParams(curParams);
			
			// Release decides whether a swap happens; every other action only moves the tile.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				returnValue = onTileReleased(event);
			} else {
				returnValue = super.onTouchEvent(event);
			}
		}				
				
		return returnValue;
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return  true;
	}

	public void resetGame(View v)
	{
		// The stamp is removed first because shuffleTiles takes the child count as the tile count.
		this.puzzleLayout.removeView(this.stamp);
		findViewById(R.id.linearLayoutOptions).setVisibility(View.GONE);
		this.shuffleTiles();
		this.gameControl.hide();
		this.updatePauseButton();
		// solved is cleared last, which re-enables dragging on the reshuffled board.
		this.solved = false;
	}
	
	
	public void resume(View v)
	{
		this.resumed = true;
		// Restores the saved order onto the home-ordered board, then hides the options and resumes
		// the timer.
		this.loadSavedGame();
		this.resumeOptionsLayout.setVisibility(View.GONE);
		PlayTimer.getInstance(this, false);
		PlayTimer playTimer = PlayTimer.getInstance(this, false);
		playTimer.resume();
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
	public void onDestroy()
	{
		// The bitmap is released when the activity is destroyed, and the field is cleared.
		this.puzzleBitmap.recycle();
		this.puzzleBitmap = null;
	
		
		super.onDestroy();
	}
}
