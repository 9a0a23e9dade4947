/*
 * Drives the modes screen under Robolectric. The first test presses each difficulty button, builds
 * the image grid from the intent it starts, and checks the grid's mode and that every cell shows a
 * bitmap. The second seeds the package manager with one launchable package before the activity is
 * built, then checks the other-apps list's packages and pictures. It also checks that a tap opens
 * a store page for a package with no launcher activity and the app itself for the seeded one.
 */
package com.gardefen.PuzzleBedRoom.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.gardefen.PuzzleBedRoom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    /**
     * True only when the view holds a BitmapDrawable that carries a bitmap; an empty, colour or
     * other drawable fails.
     */
    static boolean hasPicture(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    @Test
    public void eachDifficultyButtonOpensItsGrid() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // The order follows Difficulty.values(), so index i of this array pairs with the i-th
        // constant checked below.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(modes.findViewById(buttons[i]).performClick());
            Intent intent = shadowOf(modes).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
            // The grid is built from the captured intent, so whatever the button put into it is
            // what sets grid.mode.
            ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
            assertEquals(Difficulty.values()[i], grid.mode);
            ListAdapter adapter = grid.gridView.getAdapter();
            // The expected count comes from the images_count integer resource rather than a
            // literal, so the test follows the resource.
            assertEquals(grid.getResources().getInteger(R.integer.images_count), adapter.getCount());
            for (int n = 0; n < adapter.getCount(); n++)
                assertTrue(hasPicture((ImageView) adapter.getView(n, null, grid.gridView)));
        }
    }

    @Test
    public void otherAppsListLeavesOwnPackageOutAndOpensStoreOrInstalledApp() {
        // PuzzleBird is installed, with a launcher activity.
        ComponentName bird = new ComponentName("com.gardefen.PuzzleBird", "com.gardefen.PuzzleBird.activity.SplashActivity");
        // A MAIN action with the LAUNCHER category makes the seeded package resolvable as
        // launchable, which is what separates the app case from the store case below.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(bird);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(bird, launcher);

        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // Three packages in this order; the app's own package is absent from the list.
        assertEquals(Arrays.asList("com.gardefen.puzzle", "com.gardefen.PuzzleBird", "com.gardefen.PuzzleCatDog"),
                Arrays.asList(modes.packageNames));
        Adapter adapter = modes.otherAppsList.getAdapter();
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++)
            assertTrue(hasPicture((ImageView) adapter.getView(i, null, modes.otherAppsList).findViewById(R.id.imageViewAppImage)));

        assertTrue(modes.otherAppsList.performItemClick(null, 0, 0));
        Intent store = shadowOf(modes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.gardefen.puzzle", store.getDataString());

        // Position 1 is the package seeded above, so the tap must start one of its activities
        // instead of the store.
        assertTrue(modes.otherAppsList.performItemClick(null, 1, 1));
        Intent app = shadowOf(modes).getNextStartedActivity();
        assertEquals("com.gardefen.PuzzleBird", app.getComponent().getPackageName());
    }
}
