package com.gardefen.PuzzleBedRoom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardefen.PuzzleBedRoom.R;
import com.gardefen.PuzzleBedRoom.adapter.OtherAppsAdapter;
import com.gardefen.PuzzleBedRoom.view.HorizontalListView;

import java.util.ArrayList;

/**
 * Difficulty picker, with the other apps of app_packages listed below the buttons.
 */
public class ModesActivity extends Activity {
    public Difficulty mode = Difficulty.Easy;
    public HorizontalListView otherAppsList;
    /**
     * The list entries, in list order: app_packages without this app's own package.
     */
    public String[] packageNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modes);

        ArrayList<String> packages = new ArrayList<String>();
        for (String packageName : getResources().getStringArray(R.array.app_packages)) {
            if (!packageName.equals(getPackageName()))
                packages.add(packageName);
        }
        packageNames = packages.toArray(new String[packages.size()]);

        otherAppsList = (HorizontalListView) findViewById(R.id.hListViewOtherApps);
        otherAppsList.setAdapter(new OtherAppsAdapter(this, packageNames));
        otherAppsList.setOnItemClickListener(new ModeItemClickListener(this));
    }

    /**
     * Click handler of the six difficulty buttons. An unknown id keeps the previous mode.
     */
    public void play(View v) {
        switch (v.getId()) {
            case R.id.btnEasy:
                mode = Difficulty.Easy;
                break;
            case R.id.btnMedium:
                mode = Difficulty.Medium;
                break;
            case R.id.btnHard:
                mode = Difficulty.Hard;
                break;
            case R.id.btnXHard:
                mode = Difficulty.XHard;
                break;
            case R.id.btnXXHard:
                mode = Difficulty.XXHard;
                break;
            case R.id.btnXXXHard:
                mode = Difficulty.XXXHard;
                break;
        }
        Intent intent = new Intent(this, ImageSelectorActivity.class);
        // Sent as the constant's name; ImageSelectorActivity reads it back with Difficulty.valueOf.
        intent.putExtra("mode", mode.toString());
        startActivity(intent);
    }
}
