/*
 * Exercises the puzzle screen end to end under Robolectric on a 640x960dp screen. play builds the
 * image grid for a difficulty, taps an image, builds the ImagePuzzle that the tap starts, and
 * gives it window focus. The helpers then send raw touch and key events through the activity and
 * idle the main looper so that posted work runs. The tests cover board size and the start counter,
 * drag swaps and winning, the pause panel and timer, reset, save-and-exit with resume or new game,
 * the interstitial rule, saving and sharing the image, and ad loading. The grid controller is kept
 * so that a test can pause and resume it after a win.
 */
package com.gardefen.PuzzleBedRoom.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardefen.PuzzleBedRoom.R;
import com.gardefen.PuzzleBedRoom.timing.PlayTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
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

// A 640x960 screen holds the whole board, so every tile can be touched.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h960dp")
public class PuzzleTest {
    /**
     * Controller of the grid built by the latest play call; a test pauses and resumes it to make
     * the grid show a new win.
     */
    ActivityController<ImageSelectorActivity> grid;

    /**
     * Runs every task already due on the main looper without moving its clock; delayed work such
     * as panel animations needs idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The image grid for mode, and the puzzle its tap on image position+1 opens, laid out and focused.
    ImagePuzzle play(Difficulty mode, int position) {
        // The grid gets the mode as the enum constant's string.
        grid = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", mode.toString())).setup();
        // A null view is enough for the item click; positions are zero-based, so position 1 opens
        // image 2, as the first test asserts.
        grid.get().gridView.performItemClick(null, position, position);
        // The puzzle is built from the intent the grid started, so its extras are exactly what the
        // tap produced.
        ImagePuzzle p = Robolectric.buildActivity(ImagePuzzle.class, shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        idle();
        // Focus is granted by hand after the first idle, as the system would grant it after
        // layout; the board is checked only after this call.
        p.onWindowFocusChanged(true);
        idle();
        return p;
    }

    static void touch(Activity a, int action, float x, float y) {
        // Down time and event time are both now, and the coordinates are window pixels that the
        // activity routes to whichever view lies under them.
        a.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        idle();
    }

    static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the view's centre in window coordinates, so the touch lands on the view wherever
        // it sits.
        touch((Activity) v.getContext(), MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        touch((Activity) v.getContext(), MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    static void back(Activity a) {
        // A full down and up pair of BACK, so the activity sees a complete press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // Press the tile whose home is tag, then move the finger so that the tile, which ImagePuzzle
    // centres on the finger in framelayout_background's coordinates, covers slot, and let go.
    static void drag(ImagePuzzle p, int tag, int slot) {
        View tile = p.puzzleLayout.findViewWithTag(String.valueOf(tag));
        // Slot centre in window terms: column slot % gridSize and row slot / gridSize, each plus
        // half a tile, offset by the board's left and top. On a 4x4 board with 150-pixel tiles,
        // slot 6 is column 2 and row 1, giving left + 375 and top + 225.
        drag(p, tag, p.puzzleLayout.getLeft() + (slot % p.gridSize + .5f) * tile.getWidth(),
                p.puzzleLayout.getTop() + (slot / p.gridSize + .5f) * tile.getHeight());
    }

    static void drag(ImagePuzzle p, int tag, float x, float y) {
        View tile = p.puzzleLayout.findViewWithTag(String.valueOf(tag));
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // The press goes to the tile's current centre, so the down lands on that tile and not on a
        // neighbour.
        touch(p, MotionEvent.ACTION_DOWN, at[0] + tile.getWidth() / 2, at[1] + tile.getHeight() / 2);
        // One move straight to the target; touch idles after each event, so the move is handled
        // before the lift.
        touch(p, MotionEvent.ACTION_MOVE, x, y);
        touch(p, MotionEvent.ACTION_UP, x, y);
    }

    // Each tile stands on the slot that tileOrder gives for its home.
    static void assertInStep(ImagePuzzle p) {
        // Lets pending layout and posted work finish before positions are read.
        idle();
        for (int i = 0; i < p.puzzleLayout.getChildCount(); i++) {
            View t = p.puzzleLayout.getChildAt(i);
            // Children without a tag are not tiles and are skipped.
            if (t.getTag() == null)
                continue;
            // Tags are the tile's home index as a string, which is parsed to look up the tile's
            // slot.
            int slot = p.tileOrder[Integer.parseInt(t.getTag().toString())];
            // Slot 6 on a 4x4 board with 150-pixel tiles must sit at left 300 and top 150.
            assertEquals(slot % p.gridSize * t.getWidth(), t.getLeft());
            assertEquals(slot / p.gridSize * t.getHeight(), t.getTop());
        }
    }

    /**
     * True when any entry differs from its index; the identity order is the solved board.
     */
    static boolean shuffled(int[] order) {
        for (int i = 0; i < order.length; i++)
            if (order[i] != i)
                return true;
        return false;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared on
        // that exact class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Counts the interstitial's closes, passing each on to the app's own listener.
    static int[] watch(ImagePuzzle p) throws Exception {
        InterstitialAd ad = (InterstitialAd) field(p, "interstitial");
        // The app's own listener is kept so that the puzzle's close handling still runs behind the
        // counting wrapper.
        final AdListener app = (AdListener) field(ad, "listener");
        final int[] closed = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Counting happens before delegating, so the count is already right when the app's
                // handler runs.
                closed[0]++;
                app.onAdClosed();
            }
        });
        // A one-element array lets the anonymous listener update a count the test reads back.
        return closed;
    }

    // The button at index in the row; the resume options hold their row one level down.
    static View button(ImagePuzzle p, int row, int index) {
        ViewGroup group = (ViewGroup) p.findViewById(row);
        // The resume options hold their buttons inside the frame's first child, unlike the other
        // button rows.
        if (row == R.id.frameLayoutResumeOptions)
            group = (ViewGroup) group.getChildAt(0);
        return group.getChildAt(index);
    }

    static int startCount(Activity a) {
        // The counter lives in default preferences and reads 0 when it has never been written.
        return PreferenceManager.getDefaultSharedPreferences(a).getInt(ImagePuzzle.START_GAME_COUNT, 0);
    }

    @Test
    public void gridTapOpensPuzzleForImageAndDifficulty() {
        // Preferences persist through the loop within one test, so each grid tap raises the
        // counter by one: 1 after Easy, 2 after the next mode, and so on.
        for (Difficulty mode : Difficulty.values()) {
            ImagePuzzle p = play(mode, 1);
            assertEquals(mode, p.gameMode);
            assertEquals(2, p.imageNumber);
            // The board side is three plus the ordinal, so Easy is 3x3 and Medium 4x4.
            assertEquals(mode.ordinal() + 3, p.gridSize);
            assertEquals(p.gridSize * p.gridSize, p.puzzleLayout.getChildCount());
            assertEquals(mode.ordinal() + 1, startCount(p));
        }
    }

    @Test
    public void dragSwapsTilesAndWholeBoardWinsAndMarksGrid() {
        ImagePuzzle p = play(Difficulty.Medium, 0);
        assertEquals(16, p.puzzleLayout.getChildCount());
        // A fresh game must not start solved.
        assertTrue(shuffled(p.tileOrder));
        assertInStep(p);

        // Finds the tiles standing on slots 5 and 6, so that dragging one onto the other's slot
        // must swap exactly those two.
        int a = 0, b = 0;
        for (int t = 0; t < 16; t++) {
            if (p.tileOrder[t] == 5) a = t;
            if (p.tileOrder[t] == 6) b = t;
        }
        drag(p, a, 6);
        assertEquals(6, p.tileOrder[a]);
        assertEquals(5, p.tileOrder[b]);
        assertInStep(p);

        // Sends each misplaced tile to its home slot. Each drag is a swap that leaves the earlier
        // tiles home, so one more tile is home every time, and the loop stops once the puzzle
        // reports solved.
        for (int t = 0; t < 16 && !p.solved; t++)
            if (p.tileOrder[t] != t)
                drag(p, t, t);
        assertTrue(p.solved);
        assertEquals(p.getString(R.string.congratulations), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.linearLayoutOptions).getVisibility());
        // The win flag is read from the preferences opened with a null name, under the key for
        // this image and mode.
        assertTrue(p.getApplicationContext().getSharedPreferences(null, 0).getBoolean("Imgv21modeMedium", false));

        // Pausing and resuming the grid makes it show the new win: green behind the won image,
        // transparent behind the one next to it.
        grid.pause().resume();
        ImageSelectorActivity g = grid.get();
        assertEquals(Color.GREEN, ((ColorDrawable) g.gridView.getAdapter().getView(0, null, g.gridView).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) g.gridView.getAdapter().getView(1, null, g.gridView).getBackground()).getColor());

        // Reset after the win lets play go on: a drop on the board's bottom-left corner swaps
        // with the tile there.
        tap(p.pauseButton);
        // Half a second of looper time lets the panel's animation end before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Button 0 of the panel row is reset.
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 0).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(p.solved);
        // Finds the tile on slot 12, the bottom-left slot of a 4x4 board (row 3, column 0), and
        // drags a different tile there.
        int holder = 0;
        while (p.tileOrder[holder] != 12)
            holder++;
        int moved = holder == 0 ? 1 : 0, from = p.tileOrder[moved];
        // Two pixels in from the board's left and bottom edges still falls inside slot 12.
        drag(p, moved, p.puzzleLayout.getLeft() + 2, p.puzzleLayout.getBottom() - 2);
        assertEquals(12, p.tileOrder[moved]);
        assertEquals(from, p.tileOrder[holder]);
        // A swap keeps all 16 tiles on the board.
        assertEquals(16, p.puzzleLayout.getChildCount());
        assertInStep(p);
    }

    @Test
    public void tilesOfEveryPairSwap() {
        // Any two tiles swap; in a 5x5 board the tiles with homes 4 and 10 once shared a view id.
        ImagePuzzle p = play(Difficulty.Hard, 0);
        // to is the slot of tile 10 and from is the slot of tile 4; after the drag the two tiles
        // must have traded slots.
        int to = p.tileOrder[10], from = p.tileOrder[4];
        drag(p, 4, to);
        assertEquals(to, p.tileOrder[4]);
        assertEquals(from, p.tileOrder[10]);
    }

    @Test
    public void pauseButtonAndBackTogglePanelAndTimer() throws Exception {
        ImagePuzzle p = play(Difficulty.Easy, 0);
        // The same timer object is read again later in the test, so its fields show the puzzle's
        // running time.
        PlayTimer timer = PlayTimer.getInstance(p, false);
        tap(p.pauseButton);
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        assertTrue(timer.paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A translation of 0 means the slide-in has ended.
        assertEquals(0f, p.pauseLayout.getTranslationY(), 0);
        int seconds = timer.seconds;
        // A real 1.5-second wait, during which a running timer would tick, so an unchanged seconds
        // count shows that the pause stopped it.
        Thread.sleep(1500);
        idle();
        assertEquals(seconds, timer.seconds);
        // The panel's labels must show the frozen time.
        assertEquals(String.valueOf(timer.hours), p.hoursText.getText().toString());
        assertEquals(String.valueOf(timer.minutes), p.minutesText.getText().toString());
        assertEquals(String.valueOf(seconds), p.secondsText.getText().toString());

        back(p);
        assertFalse(timer.paused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        // Two real seconds after resuming, the timer must have moved on.
        Thread.sleep(2000);
        assertTrue(timer.seconds > seconds);

        // A second back with the panel shut opens it again, so back toggles the panel and does not
        // only close it.
        back(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, p.pausePanel.getVisibility());
        tap(p.pauseButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());

        // Seven moves make a drag: the button follows the finger and the panel stays shut.
        int[] at = new int[2];
        // The press starts 10 pixels inside the button's top-left corner, in window coordinates.
        p.pauseButton.getLocationInWindow(at);
        touch(p, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        // Seven moves to x = 300 on the same row.
        for (int i = 0; i < 7; i++)
            touch(p, MotionEvent.ACTION_MOVE, 300, at[1] + 10);
        touch(p, MotionEvent.ACTION_UP, 300, at[1] + 10);
        // getX is the left edge, so a button centred on the finger at 300 sits at 300 minus half
        // its width.
        assertEquals(300 - p.pauseButton.getWidth() / 2, p.pauseButton.getX(), 0);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
    }

    @Test
    public void resetAfterADragShufflesInStepAndClosesPanel() {
        ImagePuzzle p = play(Difficulty.Medium, 0);
        // Drags tile 0 onto the slot of tile 1, so the board has changed before the reset.
        drag(p, 0, p.tileOrder[1]);
        tap(p.pauseButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The order is copied before the reset so the reshuffle can be compared against it.
        int[] before = p.tileOrder.clone();
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 0).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(Arrays.equals(before, p.tileOrder));
        // The reshuffled tiles must stand on their new slots, and the panel must close with the
        // game unpaused.
        assertInStep(p);
        assertEquals(View.INVISIBLE, p.pausePanel.getVisibility());
        assertFalse(p.paused);
    }

    @Test
    public void saveAndExitThenResumeOrNewGame() {
        ImagePuzzle p = play(Difficulty.Medium, 0);
        tap(p.pauseButton);
        PlayTimer timer = PlayTimer.getInstance(p, false);
        // A known time lets the resumed game prove that it restored hours and minutes.
        timer.hours = 1;
        timer.minutes = 7;
        int[] saved = p.tileOrder.clone();
        // Button 1 of the panel row saves and exits, so the activity must be finishing.
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 1).performClick());
        assertTrue(p.isFinishing());

        // The shared timer object shows that another game started in between resets its minutes to
        // zero.
        play(Difficulty.Easy, 1);
        assertEquals(0, timer.minutes);
        p = play(Difficulty.Medium, 0);
        View options = p.findViewById(R.id.frameLayoutResumeOptions);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Resume must restore the saved order and time and hide the options.
        assertTrue(button(p, R.id.frameLayoutResumeOptions, 0).performClick());
        assertArrayEquals(saved, p.tileOrder);
        assertInStep(p);
        assertEquals(1, timer.hours);
        assertEquals(7, timer.minutes);
        assertEquals(View.GONE, options.getVisibility());

        // Saves and exits again, so that a saved game exists before New game is chosen.
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 1).performClick());
        p = play(Difficulty.Medium, 0);
        options = p.findViewById(R.id.frameLayoutResumeOptions);
        assertTrue(button(p, R.id.frameLayoutResumeOptions, 1).performClick());
        // New game removes the saved tile entries, checked through the first key.
        assertFalse(p.getApplicationContext().getSharedPreferences(null, 0).contains("Imgv21modeMediumtile0"));
        assertTrue(shuffled(p.tileOrder));
        assertInStep(p);
        // New game also starts the timer from zero.
        assertEquals(0, timer.minutes);
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void resumedGameSolvedAndExitedIsNotOfferedAgain() {
        // Exiting at once saves the shuffled start, which is then resumed, solved by hand and left
        // through option 2 of the win row.
        ImagePuzzle p = play(Difficulty.Easy, 0);
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 1).performClick());
        p = play(Difficulty.Easy, 0);
        assertTrue(button(p, R.id.frameLayoutResumeOptions, 0).performClick());
        for (int t = 0; t < 9 && !p.solved; t++)
            if (p.tileOrder[t] != t)
                drag(p, t, t);
        assertTrue(p.solved);
        assertTrue(button(p, R.id.linearLayoutOptions, 2).performClick());
        // Once the resumed game has been won, the next game of that image finds no resume options
        // view at all.
        assertNull(play(Difficulty.Easy, 0).findViewById(R.id.frameLayoutResumeOptions));
    }

    @Test
    public void interstitialShowsOnExitOnlyAtEvenStartCountsAboveFive() throws Exception {
        // Of 4, 6 and 7, only 6 is even and above five, so only it expects the ad to close once.
        for (int count : new int[] {4, 6, 7}) {
            // The grid's tap counts this game.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putInt(ImagePuzzle.START_GAME_COUNT, count - 1).commit();
            ImagePuzzle p = play(Difficulty.Easy, 0);
            assertEquals(count, startCount(p));
            // The wrapper goes in after play and before exit, so it sees only the close that exit
            // triggers.
            int[] closed = watch(p);
            assertTrue(button(p, R.id.linearLayoutOptions, 2).performClick());
            assertEquals(count == 6 ? 1 : 0, closed[0]);
        }
    }

    @Test
    public void saveImageWritesJpegUnderAppFolder() throws Exception {
        // Position 2 opens image 3, so the saved file must be 3.jpg.
        ImagePuzzle p = play(Difficulty.Easy, 2);
        assertTrue(button(p, R.id.linearLayoutOptions, 0).performClick());
        String folder = Environment.getExternalStorageDirectory() + File.separator + "PuzzleBedRoom/";
        FileInputStream in = new FileInputStream(folder + "3.jpg");
        // 0xFF then 0xD8 is the JPEG start-of-image marker, so the file holds JPEG data.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        // The toast names the folder with its trailing slash.
        assertEquals("Saved in: " + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserWithSavedFile() {
        // Position 0 opens image 1, so the shared file is 1.jpg.
        ImagePuzzle p = play(Difficulty.Easy, 0);
        assertTrue(button(p, R.id.linearLayoutOptions, 1).performClick());
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and the send intent carries the
        // file's Uri in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PuzzleBedRoom/1.jpg"), new File(file.getPath()));
        // The file must exist and be non-empty.
        assertTrue(new File(file.getPath()).length() > 0);
    }

    @Test
    public void freshGameLoadsBannerAndInterstitialReloadsAfterClose() throws Exception {
        ImagePuzzle p = play(Difficulty.Easy, 0);
        assertTrue(((AdView) p.findViewById(R.id.adViewBanner)).isLoading());
        InterstitialAd ad = (InterstitialAd) field(p, "interstitial");
        // The interstitial is loaded by the time the game is on screen.
        assertTrue(ad.isLoaded());
        int[] closed = watch(p);
        // A count of 6 makes exit show the interstitial, and the ad must be loaded again after it
        // closes.
        PreferenceManager.getDefaultSharedPreferences(p).edit().putInt(ImagePuzzle.START_GAME_COUNT, 6).commit();
        assertTrue(button(p, R.id.linearLayoutPanelButtons, 1).performClick());
        assertEquals(1, closed[0]);
        assertTrue(ad.isLoaded());
    }
}
