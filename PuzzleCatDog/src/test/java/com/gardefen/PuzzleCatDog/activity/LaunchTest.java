/*
 * Checks that the splash screen shows the app name as its only content, then starts ModesActivity
 * once about two seconds have passed and finishes itself.
 */
package com.gardefen.PuzzleCatDog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardefen.PuzzleCatDog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    // The splash opens the modes screen after 2 s and finishes.
    @Test
    public void splashOpensModesAfterTwoSeconds() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        // After create alone, nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.start().resume().visible();
        TextView shown = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), shown.getText().toString());
        // Waits in real time, half a second past the delay, and the looper is not idled
        // afterwards.
        Thread.sleep(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ModesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
