/*
 * Difficulty picker screen that also lists other apps. onCreate loads package names from the
 * app_packages array, removes this app's own name and shows the rest in a horizontal list. play
 * maps the tapped button to a Difficulty and starts ImageSelectorActivity with that mode and
 * imageNum as extras.
 */
package com.gardefen.PuzzleBird.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.adapter.OtherAppsAdapter;
import com.gardefen.PuzzleBird.view.HorizontalListView;

import java.util.ArrayList;

public class ModesActivity extends Activity
{
	OtherAppsAdapter adapter;

	public String[] packageNames;
	public HorizontalListView otherAppsList;
	public Difficulty mode = Difficulty.Easy;
	public int imageNum = 0;

	/**
	 * Rebuilds packageNames without the entries equal to this app's package name and keeps their
	 * order: [a, own, b] becomes [a, b].
	 */
	private void removeOwnPackage()
	{
		int i;
		ArrayList<String> packages = new ArrayList<String>();
		String ownPackage = getApplicationContext().getPackageName();

		for (i = 0; i < packageNames.length; i++)
		{
			if (!packageNames[i].equals(ownPackage))
				packages.add(packageNames[i]);

		}
		packageNames = new String[packages.size()];
		for (int j = 0; j < packageNames.length; j++)
		{
			packageNames[j] = packages.get(j);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modes);

		packageNames = getResources().getStringArray(R.array.app_packages);

		removeOwnPackage();
		
		otherAppsList = (HorizontalListView) findViewById(R.id.hListViewOtherApps);
		adapter = new OtherAppsAdapter(this, packageNames);
		otherAppsList.setAdapter(adapter);
		otherAppsList.setOnItemClickListener(new ModeItemClickListener(this));
	}

	/**
	 * A view whose id matches no case leaves mode at its previous value, which is Easy at first.
	 */
	public void play(View v)
	{

		switch (v.getId())
		{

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
		default:
			break;
		}

		Intent intent = new Intent(this, ImageSelectorActivity.class);
		Bundle bundle = new Bundle();
		// Passed by name so that ImageSelectorActivity can rebuild it with Difficulty.valueOf.
		bundle.putString("mode", mode.toString());
		bundle.putInt("imageNum", imageNum);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
