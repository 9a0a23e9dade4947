/*
 * Checks the rate prompt on the image grid. After two plain visits the first launch is backdated
 * four days, so the third visit raises the dialog. Rate must open this package's store page, and
 * Never must stop the launch count.
 */
package com.gardefen.puzzle.activity;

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
     * Same preference file the prompt keeps its counts and timestamps in.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rate_me_maybe", Context.MODE_PRIVATE);
    /**
     * The last grid visited; its package name and started activities are checked after a press.
     */
    private ImageSelectorActivity grid;

    private void visitGrid() {
        grid = Robolectric.buildActivity(ImageSelectorActivity.class, new Intent().putExtra("mode", "Easy")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Third visit of the grid, the first one stored four days back
    private AlertDialog promptOnThirdVisit() {
        visitGrid();
        visitGrid();
        // Two launches and no days passed, so there is no prompt yet.
        assertNull(ShadowDialog.getLatestDialog());
        // 86,400,000 ms per day puts the first launch 345,600,000 ms back, more than three days.
        prefs.edit().putLong("PREF_TIME_OF_ABSOLUTE_FIRST_LAUNCH", System.currentTimeMillis() - 4 * 86400000L).commit();
        visitGrid();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A device refuses a dialog window without the activity's token
        assertNotNull(dialog.getWindow().getAttributes().token);
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the button's posted work run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateOpensTheStorePage() {
        AlertDialog dialog = promptOnThirdVisit();
        assertEquals("Rate", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The store link names the grid's own package.
        assertEquals("market://details?id=" + grid.getPackageName(), shadowOf(grid).getNextStartedActivity().getDataString());
    }

    @Test
    public void neverStopsCountingLaunches() {
        AlertDialog dialog = promptOnThirdVisit();
        assertEquals("Never", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(prefs.getBoolean("PREF_DONT_SHOW_AGAIN", false));
        int launches = prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0);
        visitGrid();
        // After Never, a visit adds no launch.
        assertEquals(launches, prefs.getInt("PREF_TOTAL_LAUNCH_COUNT", 0));
    }
}
