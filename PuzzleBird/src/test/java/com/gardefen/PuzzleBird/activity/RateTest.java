/*
 * Robolectric tests for the rate dialog that the image grid puts up as a fragment tagged
 * "rate_me_maybe". The dialog reads and writes a preferences file of the same name, which holds
 * the first-launch time, the launch count and a never-again flag. Each visit builds a fresh
 * ImageSelectorActivity and counts one launch. A helper backdates the first launch by four days,
 * so only the third visit shows the dialog, and the tests then press its buttons.
 */
package com.gardefen.PuzzleBird.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * The tests use the same file as the dialog code, so they can seed the first-launch time and
     * read the counters it keeps.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
    /**
     * Holds the activity from the latest visit, which is the one whose window and started intents
     * the tests inspect.
     */
    private ImageSelectorActivity grid;

    /** Each visit to the image grid counts a launch; returns the rate dialog if it came up. */
    private AlertDialog visitGrid() {
        grid = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", "Easy")).setup().get();
        // Runs the posted work, so the dialog fragment is committed and shown before the check
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the fragment up on this activity instead of trusting getLatestDialog alone,
        // because that call still returns a dialog from an earlier visit.
        return grid.getSupportFragmentManager().findFragmentByTag("rate_me_maybe") == null ? null : (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private AlertDialog thirdLaunchFourDaysAfterFirst() {
        // commit writes synchronously, so the next activity already sees a first launch
        // 345,600,000 ms (four days) back.
        prefs.edit().putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", System.currentTimeMillis() - 4 * 24L * 3600 * 1000).commit();
        assertNull(visitGrid());
        assertNull(visitGrid());
        AlertDialog dialog = visitGrid();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Shown in the grid's window: built on the application context it has no window token,
        // which a device refuses with a crash.
        assertSame(grid.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Not now", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Never", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        thirdLaunchFourDaysAfterFirst().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store intent is started from the grid, the activity that hosts the dialog.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=com.gardefen.PuzzleBird", next.getDataString());
    }

    @Test
    public void neverStopsCountingLaunches() {
        thirdLaunchFourDaysAfterFirst().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false));
        for (int i = 0; i < 4; i++) {
            assertNull(visitGrid());
        }
        // Four visits after Never leave the count at the three that were counted before it.
        assertEquals(3, prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0));
    }

    @Test
    public void notShownOnTheThirdLaunchOfTheFirstDay() {
        for (int i = 0; i < 4; i++) {
            assertNull(visitGrid());
        }
        // Without backdating, the first launch is now, so even the fourth same-day launch, though
        // counted, shows nothing.
        assertEquals(4, prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0));
    }
}
