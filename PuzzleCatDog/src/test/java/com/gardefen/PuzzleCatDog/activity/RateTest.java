/*
 * Drives the image grid under Robolectric to check when the rate prompt appears and what its three
 * buttons do. The tests move time by writing timestamps into the "rate_me_maybe" preferences
 * instead of waiting, then count visits. visitGrid creates and resumes one grid activity,
 * promptAfterThreeVisitsFourDaysOn returns the dialog raised on the third visit, and click presses
 * a button and lets its effects run.
 */
package com.gardefen.PuzzleCatDog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Each visit to the image grid counts a launch for the rate prompt (3 launches, 3 days).
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Same preference file the prompt reads and writes; 0 is the value of Context.MODE_PRIVATE.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_me_maybe", 0);

    private ImageSelectorActivity visitGrid() {
        ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class,
                new Intent().putExtra("mode", "Easy")).setup().get();
        // Runs posted work, so a prompt this visit raises is already showing when the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private AlertDialog promptAfterThreeVisitsFourDaysOn() {
        // Backdates the first launch by 4 * 24 * 3600 * 1000 = 345,600,000 ms, past the three-day
        // rule, so only the launch count still holds the prompt back.
        prefs.edit().putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", System.currentTimeMillis() - 4 * 24L * 3600 * 1000).commit();
        visitGrid();
        visitGrid();
        // Two counted launches are below three, so the day rule alone is not enough.
        assertNull(ShadowDialog.getLatestDialog());
        ImageSelectorActivity grid = visitGrid();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Shown in the grid's window: built on the application context it has no window token,
        // which a device refuses with a crash.
        assertSame(grid.getWindow().getAttributes().token, dialog.getWindow().getAttributes().token);
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noPromptWithinThreeDaysOfFirstLaunch() {
        // Four visits on the same day pass the launch rule but not the day rule.
        for (int i = 0; i < 4; i++)
            visitGrid();
        assertEquals(4, prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        AlertDialog dialog = promptAfterThreeVisitsFourDaysOn();
        assertEquals("Rate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.gardefen.PuzzleCatDog", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notNowWaitsForTheNextThresholdsAndNeverStopsThePrompts() {
        AlertDialog first = promptAfterThreeVisitsFourDaysOn();
        assertEquals("Not now", first.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(first, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(first.isShowing());
        for (int i = 0; i < 3; i++)
            visitGrid();
        // Right after Not now the prompt stays quiet, although three more launches (six in all)
        // are counted.
        assertSame(first, ShadowDialog.getLatestDialog());
        // Backdating the last prompt by four days lets the seventh visit raise a new dialog.
        prefs.edit().putLong("PREF_TIME_OF_LAST_PROMPT", System.currentTimeMillis() - 4 * 24L * 3600 * 1000).commit();
        visitGrid();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        assertEquals("Never", second.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(second, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false));
        visitGrid();
        // 3 + 3 + 1 = 7, so the visit after Never is not counted.
        assertEquals(7, prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0));
    }
}
