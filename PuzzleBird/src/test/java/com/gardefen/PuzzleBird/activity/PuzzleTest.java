/*
 * Tests the puzzle screen of this app under Robolectric on a 480x800dp screen. open builds
 * ImagePuzzle straight from an intent with mode and imageNum extras, idles, and then grants window
 * focus, after which the board frame exists. drag, tapPause and choose send touches and clicks and
 * idle the main looper long enough for layout, posted work and panel animations to finish.
 * assertBoardMatchesOrder is the shared check that tileOrder is a permutation and that each tile's
 * margins put it on its slot. Saved games are written straight into the preferences opened with a
 * null name, and GameTimer is read through getInstance.
 */
package com.gardefen.PuzzleBird.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.tracking.GameTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// A screen on which the whole board fits, so every tile can be touched
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PuzzleTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Preferences opened with a null name; the tests write saved tile orders here and read the win
     * flag back from here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(null, Context.MODE_PRIVATE);

    private static void idle(long ms) {
        // Moves the looper clock on by ms and runs whatever falls due, so posts and animations
        // shorter than that finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent game(String mode, int imageNum) {
        // imageNum is one-based here: game("Easy", 3) makes the save test write 3.jpg.
        return new Intent().putExtra("mode", mode).putExtra("imageNum", imageNum);
    }

    /** Opens the puzzle and gives it window focus after layout, as the system does. */
    private static ImagePuzzle open(Intent intent) {
        ImagePuzzle p = Robolectric.buildActivity(ImagePuzzle.class, intent).setup().get();
        idle(10);
        // There is no board frame before focus arrives, so the board is built only once
        // onWindowFocusChanged runs.
        assertNull(p.puzzleFrame);
        p.onWindowFocusChanged(true);
        idle(10);
        return p;
    }

    private static View tile(ImagePuzzle p, int tag) {
        for (int i = 0; i < p.puzzleFrame.getChildCount(); i++) {
            // Comparing with String.valueOf(tag).equals(...) also copes with a child whose tag is
            // null.
            if (String.valueOf(tag).equals(p.puzzleFrame.getChildAt(i).getTag())) return p.puzzleFrame.getChildAt(i);
        }
        // A missing tag fails the test at once instead of returning null.
        throw new AssertionError("no tile " + tag);
    }

    private static void touch(View target, ImagePuzzle p, int action, float x, float y) {
        // Both times are 0. When a target is given, x and y are in its own frame; otherwise the
        // activity routes window coordinates.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        if (target == null) p.dispatchTouchEvent(e); else target.dispatchTouchEvent(e);
        // The event came from the shared pool through obtain, so it is returned once it has been
        // dispatched.
        e.recycle();
    }

    private static void drag(ImagePuzzle p, int fromTag, int toTag) {
        int[] b = new int[2];
        // Aims at the centre of the tile tagged toTag wherever it stands now, which may be any
        // slot.
        View to = tile(p, toTag);
        to.getLocationInWindow(b);
        drag(p, fromTag, b[0] + to.getWidth() / 2, b[1] + to.getHeight() / 2);
    }

    /** Presses the tile's centre, moves to (x, y) in the window and lifts there. */
    private static void drag(ImagePuzzle p, int fromTag, float x, float y) {
        int[] a = new int[2];
        View from = tile(p, fromTag);
        from.getLocationInWindow(a);
        touch(null, p, MotionEvent.ACTION_DOWN, a[0] + from.getWidth() / 2, a[1] + from.getHeight() / 2);
        touch(null, p, MotionEvent.ACTION_MOVE, x, y);
        // The move is idled before the lift so that any work it posts has run when the drop is
        // handled.
        idle(10);
        touch(null, p, MotionEvent.ACTION_UP, x, y);
        idle(10);
    }

    private static void tapPause(ImagePuzzle p) {
        // The coordinates are local to the button, so (10, 10) lies inside it wherever the button
        // sits.
        touch(p.pauseButton, p, MotionEvent.ACTION_DOWN, 10, 10);
        touch(p.pauseButton, p, MotionEvent.ACTION_UP, 10, 10);
        // Half a second lets the panel's slide finish.
        idle(500);
    }

    /** Each tile sits at the board slot its tileOrder entry names, and the order is a permutation. */
    private static void assertBoardMatchesOrder(ImagePuzzle p) {
        int g = p.gridSize;
        int[] sorted = p.tileOrder.clone();
        // Sorting a copy and expecting 0 to g*g-1 shows that no slot is held twice or left empty.
        Arrays.sort(sorted);
        for (int t = 0; t < g * g; t++) {
            assertEquals(t, sorted[t]);
            // The slot is read from the layout margins: slot 5 on a 3x3 board with 100-pixel tiles
            // means leftMargin 200 and topMargin 100.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tile(p, t).getLayoutParams();
            assertEquals("tile " + t, p.tileOrder[t] % g * lp.width, lp.leftMargin);
            assertEquals("tile " + t, p.tileOrder[t] / g * lp.height, lp.topMargin);
        }
    }

    private static boolean inOrder(ImagePuzzle p) {
        // The identity order is the solved board.
        for (int t = 0; t < p.tileOrder.length; t++) if (p.tileOrder[t] != t) return false;
        return true;
    }

    private static View button(ImagePuzzle p, int group, int index) {
        // The button is a direct child of the row here, with no nested layout.
        return ((ViewGroup) p.findViewById(group)).getChildAt(index);
    }

    /** Clicks Resume (0) or New game (1) on the resume options and lets the board lay out. */
    private static void choose(ImagePuzzle p, int option) {
        ((ViewGroup) p.resumeOptions.getChildAt(0)).getChildAt(option).performClick();
        idle(10);
        // Either choice must hide the resume options.
        assertEquals(View.GONE, p.resumeOptions.getVisibility());
    }

    private static InterstitialAd interstitial(ImagePuzzle p) throws Exception {
        // The field is looked up on ImagePuzzle itself, so it must be declared there.
        Field f = ImagePuzzle.class.getDeclaredField("interstitial");
        f.setAccessible(true);
        return (InterstitialAd) f.get(p);
    }

    @Test
    public void tappingAThumbnailOpensThatPuzzleAndCountsTheGame() {
        SharedPreferences counts = PreferenceManager.getDefaultSharedPreferences(app);
        for (Difficulty d : Difficulty.values()) {
            // Each grid gets a difficulty and a zero imageNum; the tapped position, 1, then makes
            // every puzzle show image 2.
            ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class, game(d.toString(), 0)).setup().get();
            idle(10);
            assertTrue(grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 1));
            Intent intent = shadowOf(grid).getNextStartedActivity();
            assertEquals(ImagePuzzle.class.getName(), intent.getComponent().getClassName());
            // The counter in default preferences grows by one per tap and survives the loop, so it
            // equals ordinal + 1.
            assertEquals(d.ordinal() + 1, counts.getInt(ImagePuzzle.START_GAME_COUNT, 0));
            ImagePuzzle p = open(intent);
            assertEquals(d, p.difficulty);
            assertEquals(2, p.imageNum);
            assertEquals(3 + d.ordinal(), p.gridSize);
            assertEquals(p.gridSize * p.gridSize, p.puzzleFrame.getChildCount());
            // Every fresh board must be a valid permutation with each tile on its slot.
            assertBoardMatchesOrder(p);
            // Easy's nine shuffled tiles can come out in order by chance (about 1 in 150000)
            assertTrue(d == Difficulty.Easy || !inOrder(p));
        }
    }

    @Test
    public void draggingTheLastTilesHomeWinsAndTheGridMarksTheImage() {
        ActivityController<ImageSelectorActivity> grid = Robolectric.buildActivity(ImageSelectorActivity.class, game("Easy", 0)).setup();
        // A saved Easy game of image 1 with tiles 0 and 1 swapped
        for (int i = 0; i < 9; i++) prefs.edit().putInt("Imgv21modeEasytile" + i, i < 2 ? 1 - i : i).commit();
        grid.get().gridView.performItemClick(null, 0, 0);
        ImagePuzzle p = open(shadowOf(grid.get()).getNextStartedActivity());
        // Resume loads the planted order instead of a shuffle.
        choose(p, 0);
        assertBoardMatchesOrder(p);
        assertFalse(p.solved);

        // Dropping tile 0 on tile 1 swaps them back and completes the board.
        drag(p, 0, 1);
        assertBoardMatchesOrder(p);
        assertTrue(inOrder(p));
        assertTrue(p.solved);
        assertEquals(p.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearLayoutOptions).getVisibility());
        // The win flag lands in the null-named preferences, under the key for this image and mode.
        assertTrue(prefs.getBoolean("Imgv21modeEasy", false));

        // Pausing and resuming the grid lets it show the win on the first cell only.
        grid.pause().resume();
        GridView g = grid.get().gridView;
        assertEquals(Color.GREEN, ((ColorDrawable) g.getAdapter().getView(0, null, g).getBackground()).getColor());
        assertNotEquals(Color.GREEN, ((ColorDrawable) g.getAdapter().getView(1, null, g).getBackground()).getColor());

        // Reset after the win lets play go on: a drop on the board's bottom-left corner swaps
        // with the tile there
        tapPause(p);
        button(p, R.id.linearLayoutPanelButtons, 0).performClick();
        idle(500);
        assertFalse(p.solved);
        int holder = 0;
        while (p.tileOrder[holder] != 6) holder++;
        int moved = holder == 0 ? 1 : 0, from = p.tileOrder[moved];
        int[] board = new int[2];
        p.puzzleFrame.getLocationInWindow(board);
        // Two pixels in from the frame's left and bottom edges, in window coordinates taken from
        // the frame's location.
        drag(p, moved, board[0] + 2, board[1] + p.puzzleFrame.getHeight() - 2);
        assertEquals(6, p.tileOrder[moved]);
        assertEquals(from, p.tileOrder[holder]);
        assertBoardMatchesOrder(p);
    }

    @Test
    public void aDropBesideTheBoardEndsTheDrag() {
        ImagePuzzle p = open(game("Easy", 1));
        int[] b = new int[2];
        p.puzzleFrame.getLocationInWindow(b);
        int x = b[0] + p.puzzleFrame.getWidth() / 2, y = b[1] + p.puzzleFrame.getHeight() / 2;
        // Makes sure the dragged tile is not the one on slot 4, the middle of a 3x3 board, which
        // the later touch targets.
        int dragged = p.tileOrder[0] == 4 ? 1 : 0;
        // b[0] / 2 lies halfway between the window's edge and the board, so the drop lands beside
        // the board.
        drag(p, dragged, b[0] / 2, y);
        int[] order = p.tileOrder.clone();
        // After a drop off the board, every tile must still stand on its slot.
        assertBoardMatchesOrder(p);
        // A touch from beside the board to its middle tile moves no tile
        touch(null, p, MotionEvent.ACTION_DOWN, b[0] / 2, y);
        touch(null, p, MotionEvent.ACTION_MOVE, x, y);
        idle(10);
        touch(null, p, MotionEvent.ACTION_UP, x, y);
        idle(10);
        // A touch that starts beside the board must leave the order exactly as it was.
        assertArrayEquals(order, p.tileOrder);
        assertBoardMatchesOrder(p);
    }

    @Test
    public void pauseButtonAndBackToggleThePanelAndTheTimer() throws Exception {
        ImagePuzzle p = open(game("Easy", 1));
        tapPause(p);
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        assertTrue(p.paused);
        // While paused, the help image shows the very same puzzle bitmap instance.
        assertSame(p.puzzleBitmap, ((BitmapDrawable) p.helpImage.getDrawable()).getBitmap());
        // A short wait lets any tick already in flight land before the baseline is read.
        Thread.sleep(300);
        GameTimer timer = GameTimer.getInstance(p, false);
        int seconds = timer.seconds;
        // The 1.2-second wait is longer than one tick, so a running timer would have moved.
        Thread.sleep(1200);
        idle(10);
        assertEquals(seconds, timer.seconds);
        assertEquals(String.valueOf(seconds), p.secondsText.getText().toString());
        assertEquals(String.valueOf(timer.minutes), p.minutesText.getText().toString());
        assertEquals(String.valueOf(timer.hours), p.hoursText.getText().toString());

        // onBackPressed is called directly and must close the panel and unpause.
        p.onBackPressed();
        idle(500);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertFalse(p.paused);
        Thread.sleep(1200);
        idle(10);
        assertTrue(timer.seconds > seconds);
        // The seconds label must follow the running timer.
        assertEquals(String.valueOf(timer.seconds), p.secondsText.getText().toString());

        // A sideways drag moves the button and does not toggle the panel
        touch(p.pauseButton, p, MotionEvent.ACTION_DOWN, 10, 10);
        // Eight moves to x = 200 in the button's own coordinates.
        for (int i = 0; i < 8; i++) touch(p.pauseButton, p, MotionEvent.ACTION_MOVE, 200, 10);
        touch(p.pauseButton, p, MotionEvent.ACTION_UP, 200, 10);
        // getX is the left edge, so a centre at 200 means 200 minus half the width, within half a
        // pixel.
        assertEquals(200 - p.pauseButton.getWidth() / 2, p.pauseButton.getX(), 0.5f);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
    }

    @Test
    public void resetAfterADragShufflesAgainAndClosesThePanel() {
        ImagePuzzle p = open(game("Hard", 3));
        // Tiles 4 (row 0) and 10 (row 2) of a 5x5 board: a drag of one onto the other swaps them
        int slot4 = p.tileOrder[4], slot10 = p.tileOrder[10];
        // Drops tile 4 onto the centre of tile 10, two rows apart on a 5x5 board.
        drag(p, 4, 10);
        assertEquals(slot10, p.tileOrder[4]);
        assertEquals(slot4, p.tileOrder[10]);
        assertBoardMatchesOrder(p);

        tapPause(p);
        // The order is copied before the reset so the reshuffle can be compared against it.
        int[] before = p.tileOrder.clone();
        button(p, R.id.linearLayoutPanelButtons, 0).performClick();
        idle(500);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertFalse(p.paused);
        // The reset must produce a new order and leave every tile on its slot.
        assertFalse(Arrays.equals(before, p.tileOrder));
        assertBoardMatchesOrder(p);
    }

    @Test
    public void saveAndExitThenResumeOrNewGame() {
        ImagePuzzle p = open(game("Medium", 2));
        // Tile 0 dropped on tile 5, so the saved order differs from the fresh shuffle.
        drag(p, 0, 5);
        tapPause(p);
        GameTimer timer = GameTimer.getInstance(p, false);
        // A known time lets the resumed game prove that the time was restored.
        timer.hours = 1;
        timer.minutes = 2;
        timer.seconds = 3;
        int[] saved = p.tileOrder.clone();
        // Button 1 of the panel row saves and exits.
        button(p, R.id.linearLayoutPanelButtons, 1).performClick();
        assertTrue(p.isFinishing());

        open(game("Medium", 1));  // another game in between starts the timer from zero
        ImagePuzzle again = open(game("Medium", 2));
        // A saved game for this image makes the resume options visible.
        assertEquals(View.VISIBLE, again.resumeOptions.getVisibility());
        choose(again, 0);
        assertArrayEquals(saved, again.tileOrder);
        assertBoardMatchesOrder(again);
        assertEquals(1, timer.hours);
        assertEquals(2, timer.minutes);
        // Each GameTimer.getInstance starts a tick at once, so a running timer may add a second or so
        assertTrue(timer.seconds >= 3 && timer.seconds <= 8);

        ImagePuzzle fresh = open(game("Medium", 2));
        choose(fresh, 1);
        // New game removes the saved tile entries, checked through the first key.
        assertFalse(prefs.contains("Imgv22modeMediumtile0"));
        // A fresh 4x4 shuffle must not come out solved.
        assertFalse(inOrder(fresh));
        assertBoardMatchesOrder(fresh);
    }

    @Test
    public void exitShowsTheInterstitialAtEvenStartedGameCountsAboveFive() throws Exception {
        int[] counts = {4, 5, 6, 7, 8};
        // Only counts 6 and 8, even and above five, expect the ad.
        boolean[] shows = {false, false, true, false, true};
        for (int k = 0; k < counts.length; k++) {
            // The puzzle is opened straight from an intent with no grid tap, so the stored value
            // is the count that exit sees.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("START_GAME_COUNT", counts[k]).commit();
            ImagePuzzle p = open(game("Easy", 1));
            final boolean[] shown = {false};
            // Replaces the app's listener with one that only records a close.
            interstitial(p).setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    shown[0] = true;
                }
            });
            // Button 2 of the options row exits, and the activity must finish whether or not the
            // ad shows.
            button(p, R.id.linearLayoutOptions, 2).performClick();
            assertTrue(p.isFinishing());
            assertEquals("count " + counts[k], shows[k], shown[0]);
        }
    }

    @Test
    public void saveImageWritesAJpegUnderTheAppsFolder() throws Exception {
        ImagePuzzle p = open(game("Easy", 3));
        button(p, R.id.linearLayoutOptions, 0).performClick();
        // The folder is named by the app_name string resource.
        File dir = new File(Environment.getExternalStorageDirectory(), p.getString(R.string.app_name));
        File file = new File(dir, "3.jpg");
        BufferedImage jpeg = ImageIO.read(file);
        // Decoded off-device with ImageIO, the JPEG must be as wide as the puzzle bitmap.
        assertEquals(p.puzzleBitmap.getWidth(), jpeg.getWidth());
        // The toast must name the folder's path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(dir.getPath()));
    }

    @Test
    public void aFailedSaveSaysSoAndShareSendsNothing() throws Exception {
        // A file where the app's folder should go, so the image cannot be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).createNewFile());
        // Plants a saved Easy game with tiles 0 and 1 swapped, so one drag wins.
        for (int i = 0; i < 9; i++) prefs.edit().putInt("Imgv22modeEasytile" + i, i < 2 ? 1 - i : i).commit();
        ImagePuzzle p = open(game("Easy", 2));
        choose(p, 0);
        drag(p, 0, 1);
        assertTrue(p.solved);
        button(p, R.id.linearLayoutOptions, 0).performClick();
        // The failure toast must not claim a save.
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved in"));
        button(p, R.id.linearLayoutOptions, 1).performClick();
        // Share must start nothing when no file could be written.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void shareImageOffersTheSavedFile() {
        // Image 4 is shared, so the file must be 4.jpg under the app's folder.
        ImagePuzzle p = open(game("Easy", 4));
        button(p, R.id.linearLayoutOptions, 1).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(new File(Environment.getExternalStorageDirectory(), p.getString(R.string.app_name)), "4.jpg"), new File(stream.getPath()));
        // The file must exist and be non-empty.
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void aFreshGameLoadsTheBannerAndTheInterstitialReloadsAfterClosing() throws Exception {
        ImagePuzzle p = open(game("Easy", 2));
        // The banner is loading once a fresh game is on screen.
        assertTrue(p.mAdView.isLoading());
        assertTrue(interstitial(p).isLoaded());
        // A count of 6 makes exit show the interstitial.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("START_GAME_COUNT", 6).commit();
        button(p, R.id.linearLayoutOptions, 2).performClick();
        // After the interstitial closes, it must be loaded again.
        assertTrue(interstitial(p).isLoaded());
    }
}
