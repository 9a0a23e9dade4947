/*
 * Checks that the splash screen, once set up, starts the modes screen and finishes itself no
 * sooner than two seconds after the test began. The loop polls in real time for up to ten seconds
 * instead of idling the looper, stopping once both the start and the finish have been seen.
 */
package com.gardefen.PuzzleBedRoom.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashOpensModesAfterTwoSeconds() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        long deadline = System.currentTimeMillis() + 10000;
        // The task starts the modes screen and then finishes the splash, on the timer's thread
        while ((next == null || !splash.isFinishing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            // The intent is read only until one is found, because getNextStartedActivity removes
            // the intent it returns and a later call would give null.
            if (next == null) next = shadowOf(splash).getNextStartedActivity();
        }
        // The start time is taken before setup, so the time spent building the activity counts
        // toward the two seconds.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(ModesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
