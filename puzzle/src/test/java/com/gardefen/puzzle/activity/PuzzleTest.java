/*
 * Plays the puzzle screen end to end under Robolectric. open picks a thumbnail in an image grid
 * and brings up ImagePuzzle with its tiles, and drag feeds raw touch events through the activity.
 * solve moves each tile into place, while assertBoard checks after every swap that the views'
 * positions match tileOrder. The tests cover the tile grid per difficulty, swaps and dragged-off
 * drops, the pause panel and timer, reset, save-and-resume, and saving or sharing the image. grid
 * keeps the last grid controller, so a test can pause and resume it after a win.
 */
package com.gardefen.puzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardefen.puzzle.R;
import com.gardefen.puzzle.tracking.ElapsedTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Resources resolve as for an xxhdpi screen in every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class PuzzleTest {
    /**
     * Set by each open call; a later open replaces it.
     */
    private ActivityController<ImageSelectorActivity> grid;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // Advances the looper clock by half a second and runs what falls due, so work posted with
        // a delay of up to 500 ms has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    // The image grid for mode, then a tap on the thumbnail at position; focus builds the tiles
    private ImagePuzzle open(String mode, int position) {
        grid = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", mode)).setup();
        idle();
        // Clicks the child view at position, passing the position as its id too.
        grid.get().gridView.performItemClick(grid.get().gridView.getChildAt(position), position, position);
        ImagePuzzle puzzle = Robolectric.buildActivity(ImagePuzzle.class, shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        idle();
        // Called by hand; the idle before it lets layout finish first.
        puzzle.onWindowFocusChanged(true);
        idle();
        return puzzle;
    }

    private static View tile(ImagePuzzle p, int tile) {
        // Tiles are tagged with their number as a string.
        return p.puzzleLayout.findViewWithTag(String.valueOf(tile));
    }

    // A finger pressing the view's centre, moving to (x, y) in the window and lifting there
    private static void drag(ImagePuzzle p, View from, float x, float y) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // Window coordinates of the source view's centre, where the finger goes down.
        p.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, at[0] + from.getWidth() / 2, at[1] + from.getHeight() / 2));
        p.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        // Idles between move and lift, so the drag is under way before the drop.
        idle();
        p.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    private static void drag(ImagePuzzle p, View from, View onto) {
        int[] at = new int[2];
        onto.getLocationInWindow(at);
        drag(p, from, at[0] + onto.getWidth() / 2, at[1] + onto.getHeight() / 2);
    }

    private static void tapPause(ImagePuzzle p) {
        // A down and an up at the same spot, with no move between them, make a tap rather than a
        // drag.
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
        settle();
    }

    private static View button(ImagePuzzle p, int row, int index) {
        return ((ViewGroup) p.findViewById(row)).getChildAt(index);
    }

    // Every tile sits in the slot its tileOrder entry names
    private static void assertBoard(ImagePuzzle p) {
        // Slot size comes from integer division, and a tile's slot is row * gridSize + column.
        // With gridSize 4 and a 1000 x 1000 board, w = h = 250, and a tile at left 500, top 250
        // sits in slot 1 * 4 + 2 = 6.
        int w = p.puzzleLayout.getWidth() / p.gridSize, h = p.puzzleLayout.getHeight() / p.gridSize;
        for (int t = 0; t < p.gridSize * p.gridSize; t++) {
            View v = tile(p, t);
            assertEquals(p.tileOrder[t], v.getTop() / h * p.gridSize + v.getLeft() / w);
        }
    }

    private static boolean solvedOrder(ImagePuzzle p) {
        for (int t = 0; t < p.tileOrder.length; t++) {
            if (p.tileOrder[t] != t) return false;
        }
        return true;
    }

    // Drags each tile into its own slot, checking every swap on the board
    private static void solve(ImagePuzzle p) {
        for (int s = 0; s < p.tileOrder.length; s++) {
            // Finds the tile now sitting in slot s.
            int holder = 0;
            while (p.tileOrder[holder] != s) holder++;
            if (holder == s) continue;
            int from = p.tileOrder[s];
            // Dropping tile s on the holder swaps their slots. Slots below s are already right, so
            // each drag fixes one more slot and none is undone.
            drag(p, tile(p, s), tile(p, holder));
            assertEquals(s, p.tileOrder[s]);
            assertEquals(from, p.tileOrder[holder]);
            assertBoard(p);
        }
    }

    @Test
    public void thumbnailOpensThePuzzleWithTheModesGrid() {
        for (Difficulty d : Difficulty.values()) {
            ImagePuzzle p = open(d.toString(), 2);
            assertEquals(d, p.mode);
            // Position 2 is image 3.
            assertEquals(3, p.imageNum);
            // Easy is 3 x 3, and each step up adds a row and a column, up to 8 x 8 for XXXHard.
            assertEquals(3 + d.ordinal(), p.gridSize);
            assertEquals(p.gridSize * p.gridSize, p.puzzleLayout.getChildCount());
        }
    }

    @Test
    public void dragsSwapTilesUntilTheWonImageIsMarkedInTheGrid() {
        ImagePuzzle p = open("Medium", 0);
        // A freshly opened puzzle is shuffled.
        assertFalse(solvedOrder(p));
        assertBoard(p);
        solve(p);
        assertTrue(p.solved);
        assertEquals(p.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearLayoutOptions).getVisibility());
        // The third button of the options row exits the puzzle.
        button(p, R.id.linearLayoutOptions, 2).performClick();
        assertTrue(p.isFinishing());
        // Pausing and resuming the grid makes it show the current solved marks.
        grid.pause().resume();
        idle();
        assertEquals(Color.GREEN, ((ColorDrawable) grid.get().gridView.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) grid.get().gridView.getChildAt(1).getBackground()).getColor());
        open("Easy", 1);
        // The Medium win leaves the Easy grid's first image unmarked.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) grid.get().gridView.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void anyTwoTilesSwapAndADropBesideTheBoardGoesBack() {
        // Hard is 5 x 5, so tiles 4 and 10 both exist.
        ImagePuzzle p = open("Hard", 0);
        // createTiles gives tiles 4 and 10 the same view id
        int[] before = p.tileOrder.clone();
        drag(p, tile(p, 4), tile(p, 10));
        assertEquals(before[10], p.tileOrder[4]);
        assertEquals(before[4], p.tileOrder[10]);
        before = p.tileOrder.clone();
        int[] board = new int[2];
        p.puzzleLayout.getLocationInWindow(board);
        // Drops one tile height below the board's bottom edge, off the board, so the order stays
        // as it was.
        drag(p, tile(p, 4), board[0] + p.puzzleLayout.getWidth() / 2, board[1] + p.puzzleLayout.getHeight() + tile(p, 4).getHeight());
        assertArrayEquals(before, p.tileOrder);
        assertBoard(p);
    }

    @Test
    public void pauseButtonAndBackToggleThePanelAndTheTimer() throws Exception {
        ImagePuzzle p = open("Easy", 0);
        tapPause(p);
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        // The panel shows the puzzle's source bitmap itself.
        assertSame(p.sourceBitmap, ((BitmapDrawable) p.helpImage.getDrawable()).getBitmap());
        ElapsedTimer timer = ElapsedTimer.getInstance(p, false);
        assertTrue(timer.paused);
        int seconds = timer.seconds;
        // Real time: over a second passes while paused, and the seconds must not change.
        Thread.sleep(1200);
        idle();
        assertEquals(seconds, timer.seconds);
        assertEquals(String.valueOf(seconds), p.secondsText.getText().toString());
        assertEquals(String.valueOf(timer.minutes), p.minutesText.getText().toString());
        assertEquals(String.valueOf(timer.hours), p.hoursText.getText().toString());

        p.onBackPressed();
        settle();
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        // Polls for up to 50 x 100 ms = 5 s of real time for the resumed timer to tick.
        for (int i = 0; i < 50 && timer.seconds == seconds; i++) Thread.sleep(100);
        assertTrue(timer.seconds > seconds);

        // Dragged sideways: the button follows the finger and the panel stays shut
        float x = p.backgroundLayout.getWidth() / 2;
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // Several moves away from the down point make this a drag, not a tap.
        for (int i = 0; i < 7; i++) p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, 10));
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, 10));
        settle();
        // The button's centre follows the finger: its x is the finger's x minus half its width,
        // within 0.5 px.
        assertEquals(x - p.pauseButton.getWidth() / 2, p.pauseButton.getX(), 0.5f);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
    }

    @Test
    public void resetAfterAMoveShufflesAgainAndClosesThePanel() {
        ImagePuzzle p = open("Medium", 0);
        drag(p, tile(p, 0), tile(p, 1));
        tapPause(p);
        int[] before = p.tileOrder.clone();
        // The first button of the panel row is Reset.
        button(p, R.id.linearLayoutPanelButtons, 0).performClick();
        settle();
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertFalse(p.paused);
        assertFalse(Arrays.equals(before, p.tileOrder));
        assertBoard(p);

        // After a win, Reset lets play go on: a drop on the board's bottom-left corner swaps
        // with the tile there
        solve(p);
        tapPause(p);
        button(p, R.id.linearLayoutPanelButtons, 0).performClick();
        settle();
        assertFalse(p.solved);
        // The bottom-left slot is gridSize * (gridSize - 1), which is 12 on Medium's 4 x 4 board;
        // holder is the tile in it.
        int corner = p.gridSize * (p.gridSize - 1), holder = 0;
        while (p.tileOrder[holder] != corner) holder++;
        // Some other tile moves: tile 0, or tile 1 when tile 0 is the holder. from is its slot
        // before the drop.
        int moved = holder == 0 ? 1 : 0, from = p.tileOrder[moved];
        int[] board = new int[2];
        p.puzzleLayout.getLocationInWindow(board);
        // Drops 2 px inside the board's bottom-left corner, in window coordinates.
        drag(p, tile(p, moved), board[0] + 2, board[1] + p.puzzleLayout.getHeight() - 2);
        assertEquals(corner, p.tileOrder[moved]);
        assertEquals(from, p.tileOrder[holder]);
        assertBoard(p);
    }

    @Test
    public void resetShufflesTheLastTileToo() {
        ImagePuzzle p = open("Easy", 0);
        // Tile 8 is Easy's last tile; resets up to 30 times until a shuffle moves it out of slot
        // 8.
        for (int i = 0; i < 30 && p.tileOrder[8] == 8; i++) {
            tapPause(p);
            button(p, R.id.linearLayoutPanelButtons, 0).performClick();
            settle();
        }
        assertNotEquals(8, p.tileOrder[8]);
    }

    @Test
    public void aResumedGameSolvedAndExitedIsNotOfferedAgain() {
        ImagePuzzle p = open("Easy", 0);
        tapPause(p);
        // The second panel button saves the game and exits.
        button(p, R.id.linearLayoutPanelButtons, 1).performClick();
        // Reopening the same image and mode offers resume options, and their first choice
        // continues the saved game.
        ImagePuzzle resumed = open("Easy", 0);
        ((ViewGroup) resumed.resumeOptions.getChildAt(0)).getChildAt(0).performClick();
        idle();
        solve(resumed);
        button(resumed, R.id.linearLayoutOptions, 2).performClick();
        // With the resumed game solved and exited, reopening builds no resume options.
        assertNull(open("Easy", 0).resumeOptions);
    }

    @Test
    public void saveSaysSoAndShareStopsWhenTheFolderCannotBeMade() throws Exception {
        // A plain file where the app's folder goes
        assertTrue(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile());
        // The createNewFile above returns true only if nothing was there, so the app's folder path
        // is taken by a plain file from the start.
        ImagePuzzle p = open("Easy", 0);
        solve(p);
        button(p, R.id.linearLayoutOptions, 0).performClick();
        // The save reports something other than success.
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved in"));
        button(p, R.id.linearLayoutOptions, 1).performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void saveAndExitThenResumeOrNewGame() {
        ImagePuzzle p = open("Medium", 0);
        tapPause(p);
        ElapsedTimer timer = ElapsedTimer.getInstance(p, false);
        timer.hours = 1;
        timer.minutes = 7;
        // A recognisable time, 1:07:30, is saved with the game.
        timer.seconds = 30;
        int[] saved = p.tileOrder.clone();
        button(p, R.id.linearLayoutPanelButtons, 1).performClick();
        assertTrue(p.isFinishing());
        // Clearing the fields means the resumed values can only come from what was saved.
        timer.hours = timer.minutes = timer.seconds = 0;

        ImagePuzzle resumed = open("Medium", 0);
        assertEquals(View.VISIBLE, resumed.resumeOptions.getVisibility());
        ((ViewGroup) resumed.resumeOptions.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.GONE, resumed.resumeOptions.getVisibility());
        idle();
        assertArrayEquals(saved, resumed.tileOrder);
        assertBoard(resumed);
        assertEquals(1, timer.hours);
        assertEquals(7, timer.minutes);
        // At least 30, because the timer may tick once the game runs again.
        assertTrue(timer.seconds >= 30);

        tapPause(resumed);
        button(resumed, R.id.linearLayoutPanelButtons, 1).performClick();
        // Reopening after a second save; the second resume choice starts a new game.
        ImagePuzzle fresh = open("Medium", 0);
        ((ViewGroup) fresh.resumeOptions.getChildAt(0)).getChildAt(1).performClick();
        idle();
        // The saved tile entry in the preferences opened with a null name is removed.
        assertFalse(fresh.getApplicationContext().getSharedPreferences(null, Context.MODE_PRIVATE).contains("Imgv21modeMediumtile0"));
        assertFalse(solvedOrder(fresh));
        assertBoard(fresh);
        // The new game's timer starts over.
        assertEquals(0, timer.minutes);
    }

    @Test
    public void saveImageWritesAJpegInTheAppsFolderAndSaysWhere() throws Exception {
        // Position 1 is image 2, hence the file name 2.jpg.
        ImagePuzzle p = open("Easy", 1);
        button(p, R.id.linearLayoutOptions, 0).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), p.getString(R.string.app_name));
        byte[] jpeg = Files.readAllBytes(new File(folder, "2.jpg").toPath());
        // A JPEG starts with the bytes FF D8. & 0xFF turns each signed byte into 0..255 before
        // they are joined: 0xFF << 8 | 0xD8 = 0xFFD8.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | (jpeg[1] & 0xFF));
        // The image is saved at the source bitmap's width, not as a thumbnail.
        assertEquals(p.sourceBitmap.getWidth(), BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(folder.getPath()));
    }

    @Test
    public void shareImageOffersTheSavedFile() {
        ImagePuzzle p = open("Easy", 0);
        // Share is pressed right away, without a win.
        button(p, R.id.linearLayoutOptions, 1).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's path points to the saved file, 1.jpg for image 1.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), p.getString(R.string.app_name) + "/1.jpg"), file);
        // Non-empty, so the image is written before it is offered.
        assertTrue(file.length() > 0);
    }
}
