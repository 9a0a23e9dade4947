/*
 * Robolectric tests of ModesActivity. Every difficulty button must start ImageSelectorActivity for
 * its mode, and the grid built from that intent must show images_count thumbnails that have
 * images. The other-apps list is checked against a package manager with one sibling app installed,
 * which must be dropped along with the app's own package. Taps open the store page until a package
 * has a launcher activity, and then they open that activity.
 */
package com.gardefen.PuzzleCatDog.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Adapter;
import android.widget.ImageView;

import com.gardefen.PuzzleCatDog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    // Each difficulty button opens the image grid for its mode, with images_count thumbnails.
    @Test
    public void eachDifficultyButtonOpensItsGrid() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // Listed in the order of Difficulty.values(), because index b is matched against that
        // order below.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (int b = 0; b < buttons.length; b++) {
            // performClick returns true only when the button has a click listener.
            assertTrue(modes.findViewById(buttons[b]).performClick());
            Intent intent = shadowOf(modes).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
            // Built from the started intent itself, so the mode extra reaches the grid.
            ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
            assertEquals(Difficulty.values()[b], grid.mode);
            Adapter adapter = grid.gridView.getAdapter();
            assertEquals(grid.getResources().getInteger(R.integer.images_count), adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++)
                assertNotNull(((ImageView) adapter.getView(i, null, grid.gridView)).getDrawable());
        }
    }

    // Own and installed packages are left out; the cell picture opens the store page; an
    // entry tapped opens the store page, or the app once it is installed.
    @Test
    public void otherAppsListOpensStorePageOrInstalledApp() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo bird = new PackageInfo();
        bird.packageName = "com.gardefen.PuzzleBird";
        // Installed, so the list must leave this package out.
        shadowOf(pm).installPackage(bird);
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // The app's own package and the installed one are gone, and the other two keep this order.
        assertEquals(Arrays.asList("com.gardefen.puzzle", "com.gardefen.PuzzleBedRoom"), Arrays.asList(modes.appPackages));
        Adapter adapter = modes.appListView.getAdapter();
        assertEquals(2, adapter.getCount());

        // Position 1 is PuzzleBedRoom, following the order above.
        ImageView cell = (ImageView) adapter.getView(1, null, modes.appListView);
        assertNotNull(cell.getDrawable());
        assertTrue(cell.performClick());
        assertEquals("market://details?id=com.gardefen.PuzzleBedRoom", shadowOf(modes).getNextStartedActivity().getDataString());

        // Position 0 is the puzzle package, which is not installed, so the store page opens.
        assertTrue(modes.appListView.performItemClick(cell, 0, 0));
        assertEquals("market://details?id=com.gardefen.puzzle", shadowOf(modes).getNextStartedActivity().getDataString());

        // Gives PuzzleBedRoom a main launcher activity so the package manager reports it as
        // launchable, and the next tap on position 1 must start it instead of the store.
        ComponentName bedRoom = new ComponentName("com.gardefen.PuzzleBedRoom", "com.gardefen.PuzzleBedRoom.activity.SplashActivity");
        shadowOf(pm).addActivityIfNotPresent(bedRoom);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(bedRoom, launcher);
        modes.appListView.performItemClick(cell, 1, 1);
        assertEquals(bedRoom, shadowOf(modes).getNextStartedActivity().getComponent());
    }
}
