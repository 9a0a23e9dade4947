/*
 * Drives the modes screen of this app under Robolectric. The first test presses each difficulty
 * button, builds the image grid from the started intent, and checks its mode. It also checks that
 * each cell shows its item's own bitmap, as wide as the matching thumbnail asset. The second test
 * seeds the package manager with one launchable package, then checks that the other-apps list
 * holds the app_packages array minus the app's own package. It also checks that the picture's
 * click always opens the store page, while an entry tap opens the installed app or else the store.
 */
package com.gardefen.PuzzleBird.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.model.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    @Test
    public void eachDifficultyButtonOpensItsImageGrid() throws Exception {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // The order follows Difficulty.values(), so button k pairs with the k-th constant checked
        // below.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (int k = 0; k < buttons.length; k++) {
            assertTrue(modes.findViewById(buttons[k]).performClick());
            Intent next = shadowOf(modes).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
            // The grid is built from the captured intent, so the extra the button added is what
            // sets grid.mode.
            ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class, next).setup().get();
            assertEquals(Difficulty.values()[k], grid.mode);
            // The expected count comes from the images_count integer resource.
            int count = grid.getResources().getInteger(R.integer.images_count);
            assertEquals(count, grid.gridView.getAdapter().getCount());
            for (int i = 0; i < count; i++) {
                // The adapter's item and the cell it returns must share one Bitmap instance, which
                // assertSame checks by identity and not by pixels.
                ImageItem item = (ImageItem) grid.gridView.getAdapter().getItem(i);
                Bitmap shown = ((BitmapDrawable) ((ImageView) grid.gridView.getAdapter().getView(i, null, grid.gridView)).getDrawable()).getBitmap();
                // Asset names are three-digit and one-based: cell 0 pairs with thumbs/001.jpg and
                // cell 11 with thumbs/012.jpg.
                Bitmap thumb = BitmapFactory.decodeStream(grid.getAssets().open(String.format("thumbs/%03d.jpg", i + 1)));
                assertSame(item.bitmap, shown);
                // Only the width is compared, which is enough to show the cell holds a
                // thumbnail-sized image.
                assertEquals(thumb.getWidth(), shown.getWidth());
            }
        }
    }

    @Test
    public void otherAppsLeaveOutOwnPackageAndOpenStoreOrInstalledApp() {
        // com.gardefen.puzzle is installed with a launcher activity; the others are not
        ComponentName installed = new ComponentName("com.gardefen.puzzle", "com.gardefen.puzzle.activity.SplashActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the activity and then a MAIN/LAUNCHER filter for it makes the package
        // resolvable as launchable before the screen is built.
        pm.addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(installed, launcher);
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // Lets any work the screen posted during setup run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected list is the resource array in order with this app's package taken out;
        // remove(Object) drops only the first match.
        List<String> all = new ArrayList<String>(Arrays.asList(modes.getResources().getStringArray(R.array.app_packages)));
        all.remove(modes.getPackageName());
        assertEquals(all, Arrays.asList(modes.packageNames));
        assertEquals(all.size(), modes.otherAppsList.getAdapter().getCount());
        // A laid-out child of the list, not just an adapter view, must carry a picture.
        assertNotNull(((ImageView) modes.otherAppsList.getChildAt(0)).getDrawable());

        for (int pos = 0; pos < all.size(); pos++) {
            // A fresh cell from the adapter, so its own click listener is tested apart from the
            // list's item click.
            ImageView cell = (ImageView) modes.otherAppsList.getAdapter().getView(pos, null, modes.otherAppsList);
            // The picture's own click: always the store page
            assertTrue(cell.performClick());
            // Each check reads and removes the latest started intent, so every tap is checked on
            // its own.
            assertEquals("market://details?id=" + all.get(pos), shadowOf(modes).getNextStartedActivity().getDataString());
            // Tapping the entry: the installed app itself, else its store page
            assertTrue(modes.otherAppsList.performItemClick(cell, pos, pos));
            Intent next = shadowOf(modes).getNextStartedActivity();
            // Only the seeded package resolves to a launcher activity; the rest fall back to their
            // store pages.
            if (all.get(pos).equals(installed.getPackageName())) {
                assertEquals(installed, next.getComponent());
            } else {
                assertEquals("market://details?id=" + all.get(pos), next.getDataString());
            }
        }
    }
}
