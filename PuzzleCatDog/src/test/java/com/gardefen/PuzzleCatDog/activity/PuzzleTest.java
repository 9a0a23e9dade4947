package com.gardefen.PuzzleCatDog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardefen.PuzzleCatDog.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

// A common phone screen, 1080x1920 px.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PuzzleTest {
    private final SharedPreferences games = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<ImageSelectorActivity> grid;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Taps thumbnail pos of the grid for mode, then lays the puzzle out and gives it focus.
    private ImagePuzzle open(Difficulty mode, int pos) {
        grid = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", mode.toString())).setup();
        ImageSelectorActivity selector = grid.get();
        assertTrue(selector.gridView.performItemClick(null, pos, pos));
        Intent intent = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(ImagePuzzle.class.getName(), intent.getComponent().getClassName());
        ImagePuzzle puzzle = Robolectric.buildActivity(ImagePuzzle.class, intent).setup().get();
        idle(0);
        puzzle.onWindowFocusChanged(true);
        idle(0);
        return puzzle;
    }

    private static View tile(ImagePuzzle p, int tag) {
        return p.puzzleLayout.findViewWithTag(String.valueOf(tag));
    }

    // Every tile sits in the slot tileOrder gives it, and tileOrder is a permutation.
    private static void assertBoard(ImagePuzzle p) {
        int g = p.gridSize;
        int[] sorted = p.tileOrder.clone();
        Arrays.sort(sorted);
        for (int t = 0; t < g * g; t++) {
            assertEquals(t, sorted[t]);
            View v = tile(p, t);
            assertEquals(p.tileOrder[t] % g * v.getWidth(), v.getLeft());
            assertEquals(p.tileOrder[t] / g * v.getHeight(), v.getTop());
        }
    }

    private static boolean home(int[] order) {
        for (int i = 0; i < order.length; i++)
            if (order[i] != i)
                return false;
        return true;
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    // Touches the tile off its centre (the pause button sits on a corner) and drops it on the other.
    private static void drag(ImagePuzzle p, View from, View to) {
        int[] b = new int[2];
        to.getLocationInWindow(b);
        drag(p, from, b[0] + to.getWidth() / 2, b[1] + to.getHeight() / 2);
    }

    private static void drag(ImagePuzzle p, View from, float x, float y) {
        int[] a = new int[2];
        from.getLocationInWindow(a);
        p.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, a[0] + from.getWidth() * 3 / 4, a[1] + from.getHeight() * 3 / 4));
        p.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        idle(0);
        p.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle(0);
    }

    private static void touchPause(ImagePuzzle p, int moves, float rawX) {
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, rawX, 10));
        for (int i = 0; i < moves; i++)
            p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, rawX, 10));
        p.pauseButton.dispatchTouchEvent(event(MotionEvent.ACTION_UP, rawX, 10));
        idle(500);
    }

    // The seconds the panel shows after waitMs (and after the stopwatch's first tick reached it).
    private static int seconds(ImagePuzzle p, long waitMs) throws InterruptedException {
        Thread.sleep(waitMs);
        idle(0);
        for (int i = 0; i < 100 && p.secondsView.length() == 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        return Integer.parseInt(p.secondsView.getText().toString());
    }

    private static View button(View parent, int id, int index) {
        return ((ViewGroup) parent.findViewById(id)).getChildAt(index);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // A tap on a thumbnail opens its puzzle with the difficulty's grid and counts the game.
    @Test
    public void thumbnailOpensPuzzleWithTheDifficultysGrid() {
        for (Difficulty mode : Difficulty.values()) {
            ImagePuzzle p = open(mode, 2);
            assertEquals(mode.ordinal() + 1, games.getInt(ImagePuzzle.START_GAME_COUNT, 0));
            assertEquals(mode, p.difficulty);
            assertEquals(3, p.imageNum);
            assertEquals(mode.ordinal() + 3, p.gridSize);
            assertEquals(p.gridSize * p.gridSize, p.puzzleLayout.getChildCount());
        }
    }

    // Shuffled tiles, drags swap tiles and order, a won board is marked in the grid.
    @Test
    public void draggingTilesHomeWinsAndMarksTheImage() {
        ImagePuzzle p = open(Difficulty.Medium, 1);
        assertFalse(home(p.tileOrder));
        assertBoard(p);
        int[] start = p.tileOrder.clone();
        drag(p, tile(p, 0), p.pauseButton);
        assertArrayEquals(start, p.tileOrder);
        assertBoard(p);
        for (int i = 0; i < p.tileOrder.length; i++) {
            if (p.tileOrder[i] == i)
                continue;
            int j = 0;
            while (p.tileOrder[j] != i)
                j++;
            int moved = p.tileOrder[i];
            drag(p, tile(p, i), tile(p, j));
            assertEquals(i, p.tileOrder[i]);
            assertEquals(moved, p.tileOrder[j]);
            assertBoard(p);
        }
        assertTrue(p.solved);
        assertEquals(p.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearLayoutOptions).getVisibility());
        drag(p, tile(p, 0), tile(p, 1));
        assertTrue(home(p.tileOrder));

        grid.pause().resume();
        ImageSelectorActivity selector = grid.get();
        for (int pos = 0; pos < 2; pos++) {
            View thumb = selector.gridView.getAdapter().getView(pos, null, selector.gridView);
            assertEquals(pos == 1 ? Color.GREEN : Color.TRANSPARENT, ((ColorDrawable) thumb.getBackground()).getColor());
        }
        selector = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", "Easy")).setup().get();
        View other = selector.gridView.getAdapter().getView(1, null, selector.gridView);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) other.getBackground()).getColor());

        // Reset after the win lets play go on: a drop on the board's bottom-left corner swaps
        // with the tile there.
        touchPause(p, 0, 20);
        assertTrue(button(p.pausePanel, R.id.linearLayoutPanelButtons, 0).performClick());
        idle(500);
        assertFalse(p.solved);
        int corner = p.gridSize * (p.gridSize - 1), holder = 0;
        while (p.tileOrder[holder] != corner)
            holder++;
        int moved = holder == 0 ? 1 : 0, from = p.tileOrder[moved];
        int[] board = new int[2];
        p.puzzleLayout.getLocationInWindow(board);
        drag(p, tile(p, moved), board[0] + 2, board[1] + p.puzzleLayout.getHeight() - 2);
        assertEquals(corner, p.tileOrder[moved]);
        assertEquals(from, p.tileOrder[holder]);
        assertBoard(p);
    }

    // Tap and Back open and close the panel and pause and resume the timer; the button drags.
    @Test
    public void pauseButtonAndBackPauseAndResume() throws Exception {
        ImagePuzzle p = open(Difficulty.Easy, 0);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertNotNull(p.helpImage.getDrawable());
        assertTrue(seconds(p, 1500) > 0);
        touchPause(p, 0, 20);
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        assertTrue(p.paused);
        int paused = seconds(p, 200);
        assertEquals(paused, seconds(p, 1500));
        p.onBackPressed();
        idle(500);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertTrue(seconds(p, 1500) > paused);
        p.onBackPressed();
        idle(500);
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        touchPause(p, 0, 20);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());

        touchPause(p, 7, 500);
        assertEquals(500 - p.pauseButton.getWidth() / 2, p.pauseButton.getX(), 0.5);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
    }

    // After a drag (reordering the children), Reset shuffles the board again and closes the
    // panel. Tiles 4 and 10 share an id on Hard, yet swap.
    @Test
    public void resetAfterADragShufflesAndClosesThePanel() {
        ImagePuzzle p = open(Difficulty.Hard, 0);
        int[] before = p.tileOrder.clone();
        drag(p, tile(p, 4), tile(p, 10));
        assertEquals(before[10], p.tileOrder[4]);
        assertEquals(before[4], p.tileOrder[10]);
        before = p.tileOrder.clone();
        touchPause(p, 0, 20);
        assertTrue(button(p.pausePanel, R.id.linearLayoutPanelButtons, 0).performClick());
        idle(500);
        assertFalse(Arrays.equals(before, p.tileOrder));
        assertBoard(p);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertFalse(p.paused);
    }

    private static void saveAndExit(ImagePuzzle p) {
        touchPause(p, 0, 20);
        assertTrue(button(p.pausePanel, R.id.linearLayoutPanelButtons, 1).performClick());
        assertTrue(p.isFinishing());
    }

    // The Resume (0) and New game (1) buttons offered on reopening a saved game.
    private static View choice(ImagePuzzle p, int index) {
        return ((ViewGroup) ((ViewGroup) p.resumeOptions).getChildAt(0)).getChildAt(index);
    }

    // Save and exit, then Resume brings order and time back, New game clears the save.
    @Test
    public void saveAndExitThenResumeOrNewGame() throws Exception {
        SharedPreferences saves = RuntimeEnvironment.getApplication().getSharedPreferences(null, 0);
        ImagePuzzle p = open(Difficulty.Medium, 3);
        Thread.sleep(2500);
        int[] saved = p.tileOrder.clone();
        saveAndExit(p);
        int time = seconds(p, 0);
        assertTrue(time >= 3);
        assertTrue(saves.contains("Imgv24modeMediumtile0"));

        p = open(Difficulty.Medium, 3);
        assertEquals(View.VISIBLE, p.resumeOptions.getVisibility());
        assertTrue(choice(p, 0).performClick());
        idle(0);
        assertEquals(View.GONE, p.resumeOptions.getVisibility());
        assertArrayEquals(saved, p.tileOrder);
        assertBoard(p);
        assertTrue(seconds(p, 100) >= time);
        saveAndExit(p);

        p = open(Difficulty.Medium, 3);
        assertTrue(choice(p, 1).performClick());
        idle(0);
        assertFalse(saves.contains("Imgv24modeMediumtile0"));
        assertFalse(home(p.tileOrder));
        assertBoard(p);
        assertTrue(seconds(p, 100) < time);
    }

    // The saved file, <external storage>/<app name>/<imageNum>.jpg, checked to start as a JPEG.
    private static File savedImage(ImagePuzzle p) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), p.getString(R.string.app_name) + "/" + p.imageNum + ".jpg");
        FileInputStream in = new FileInputStream(file);
        assertEquals(0xFFD8, in.read() << 8 | in.read());
        in.close();
        return file;
    }

    // Save writes the image as a JPEG under external storage in the app's folder and says where.
    @Test
    public void saveImageWritesJpegAndSaysWhere() throws Exception {
        ImagePuzzle p = open(Difficulty.Easy, 1);
        assertTrue(button(p.getWindow().getDecorView(), R.id.linearLayoutOptions, 0).performClick());
        File file = savedImage(p);
        assertEquals("Saved in: " + file.getParent() + "/", ShadowToast.getTextOfLatestToast());
    }

    // Share saves the image and opens a chooser that carries the saved file.
    @Test
    public void shareOpensChooserWithSavedFile() throws Exception {
        ImagePuzzle p = open(Difficulty.Easy, 1);
        assertTrue(button(p.getWindow().getDecorView(), R.id.linearLayoutOptions, 1).performClick());
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(savedImage(p)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // Counts the interstitial's closes while keeping the app's own listener.
    private static int[] watchInterstitial(ImagePuzzle p) throws Exception {
        InterstitialAd ad = (InterstitialAd) field(p, "interstitial");
        final AdListener app = (AdListener) field(ad, "listener");
        final int[] closed = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
                app.onAdClosed();
            }
        });
        return closed;
    }

    // A fresh game loads the banner and the interstitial, which shows
    // on exit at the sixth started game and is loaded again once closed.
    @Test
    public void freshGameLoadsAdsAndInterstitialReloadsAfterClosing() throws Exception {
        games.edit().putInt(ImagePuzzle.START_GAME_COUNT, 5).commit();
        ImagePuzzle p = open(Difficulty.Easy, 0);
        assertTrue(p.mAdView.isLoading());
        InterstitialAd ad = (InterstitialAd) field(p, "interstitial");
        assertTrue(ad.isLoaded());
        int[] closed = watchInterstitial(p);
        saveAndExit(p);
        assertEquals(1, closed[0]);
        assertTrue(ad.isLoaded());
    }

    // No interstitial on exit at odd counts or at even counts up to 5.
    @Test
    public void noInterstitialAtOddCountsOrUpToFive() throws Exception {
        for (int count : new int[] {3, 6}) {
            games.edit().putInt(ImagePuzzle.START_GAME_COUNT, count).commit();
            ImagePuzzle p = open(Difficulty.Easy, 0);
            int[] closed = watchInterstitial(p);
            saveAndExit(p);
            assertEquals(0, closed[0]);
        }
    }
}
