/*
 * Checks the difficulty picker: each of its six buttons opens the image grid in its own mode, and
 * the strip of other apps lists the configured packages minus this app and any already installed.
 * Tapping a strip entry opens the store page while the package is missing, and the app's launcher
 * activity once it is installed. Package state is faked through Robolectric's package manager
 * shadow.
 */
package com.gardefen.puzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gardefen.puzzle.R;
import com.gardefen.puzzle.model.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    @Test
    public void eachDifficultyButtonOpensTheGridOfThatMode() {
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();
        // Listed in Difficulty order, so d.ordinal() picks the button of d.
        int[] buttons = {R.id.btnEasy, R.id.btnMedium, R.id.btnHard, R.id.btnXHard, R.id.btnXXHard, R.id.btnXXXHard};
        for (Difficulty d : Difficulty.values()) {
            modes.findViewById(buttons[d.ordinal()]).performClick();
            Intent next = shadowOf(modes).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), next.getComponent().getClassName());
            // The grid is built from the very intent the button started, so the mode reaches it
            // only through that intent.
            ImageSelectorActivity grid = Robolectric.buildActivity(ImageSelectorActivity.class, next).setup().get();
            assertEquals(d, grid.mode);
            int count = modes.getResources().getInteger(R.integer.images_count);
            assertEquals(count, grid.gridView.getAdapter().getCount());
            for (int i = 0; i < count; i++) {
                ImageInfo info = (ImageInfo) grid.gridView.getAdapter().getItem(i);
                // Position i holds image i + 1, because numbering starts at 1.
                assertEquals(i + 1, info.imageNum);
                assertNotNull(info.bitmap);
            }
        }
    }

    @Test
    public void otherAppsLeaveOutOwnAndInstalledAndOpenStoreOrApp() {
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo bird = new PackageInfo();
        bird.packageName = "com.gardefen.PuzzleBird";
        // Installed before the picker is created, so the strip must leave it out.
        pm.installPackage(bird);
        ModesActivity modes = Robolectric.buildActivity(ModesActivity.class).setup().get();

        ArrayList<String> expected = new ArrayList<String>(Arrays.asList(modes.getResources().getStringArray(R.array.app_packages)));
        // ArrayList.remove(Object) drops the first match and does nothing if the package is not
        // listed.
        expected.remove(modes.getPackageName());
        expected.remove(bird.packageName);
        // The order is kept from app_packages.
        assertEquals(expected, Arrays.asList(modes.otherPackages));
        assertEquals(expected.size(), modes.otherAppsList.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            // Asked with no view to reuse, each cell must still carry a decoded icon.
            ImageView cell = (ImageView) modes.otherAppsList.getAdapter().getView(i, null, modes.otherAppsList);
            assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
        }

        // Position 1 with id 1; that package is not installed, so the tap links to its store page.
        modes.otherAppsList.performItemClick(null, 1, 1);
        assertEquals("market://details?id=" + expected.get(1), shadowOf(modes).getNextStartedActivity().getDataString());

        // Installed once the list is up: the tap opens the app itself
        PackageInfo other = new PackageInfo();
        other.packageName = expected.get(0);
        pm.installPackage(other);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = other.packageName;
        launcher.activityInfo.name = other.packageName + ".activity.SplashActivity";
        // Gives the package an entry for MAIN/LAUNCHER, so the picker can resolve an activity to
        // start.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other.packageName), launcher);
        modes.otherAppsList.performItemClick(null, 0, 0);
        assertEquals(launcher.activityInfo.name, shadowOf(modes).getNextStartedActivity().getComponent().getClassName());
    }
}
