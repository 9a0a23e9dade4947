/*
 * Shows the difficulty-mode screen and a horizontal list of other apps. The package names come
 * from a string-array resource, filtered to those that are not installed and are not this app.
 * play() maps the pressed button's id to a Difficulty. It then starts ImageSelectorActivity with
 * the mode and image number in a Bundle.
 */
package com.gardefen.puzzle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gardefen.puzzle.R;
import com.gardefen.puzzle.adapter.OtherAppsAdapter;
import com.gardefen.puzzle.util.GameLauncher;
import com.gardefen.puzzle.view.HorizontalListView;

import java.util.ArrayList;

public class ModesActivity extends Activity 
{	
	public Difficulty mode = Difficulty.Easy;
	public HorizontalListView otherAppsList;	
	public String[] otherPackages;
	public int imageNum = 0;
	OtherAppsAdapter adapter;
	
	/**
	 * Rebuilds otherPackages keeping only entries that are neither this app's package nor
	 * installed, in their original order; e.g. {this app, A (installed), B} becomes {B}.
	 */
	private void filterInstalledPackages()
	{
		ArrayList<String> filteredPackages = new ArrayList<String>();
		String currentPackage = getApplicationContext().getPackageName();
		
		for (int i = 0; i < otherPackages.length; i++)
		{
			if (otherPackages[i].equals(currentPackage))
			{
				//NO-OP
			}
			else if (GameLauncher.isInstalled(this, otherPackages[i]))
			{
				//Skip installed packages
				//NO-OP
			}
			else 
			{
				//Keep packages that are not installed
				filteredPackages.add(otherPackages[i]);
			}
		}
		
		//Initialize array with specified number of filtered packages
		otherPackages = new String[filteredPackages.size()];
		
		//Add filtered packages to array
		for (int j = 0; j < otherPackages.length; j++)
		{
			otherPackages[j] = filteredPackages.get(j);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modes);
		
		//Load other app info
		otherPackages = getResources().getStringArray(R.array.app_packages);
		// Must run before the adapter is built, because it replaces the array the adapter is
		// given.
		filterInstalledPackages();
		otherAppsList = (HorizontalListView) findViewById(R.id.hListViewOtherApps);
		adapter = new OtherAppsAdapter(this, otherPackages);
		otherAppsList.setAdapter(adapter);
		otherAppsList.setOnItemClickListener(new ModeItemClickListener(this));
	}


	/**
	 * A view id matching no case leaves mode at its previous value, which starts as Easy.
	 */
	public void play(View v)
	{
		switch (v.getId()) 
		{
			case (R.id.btnEasy):
				mode = Difficulty.Easy;
				break;
				
			case(R.id.btnMedium):
				mode = Difficulty.Medium;
				break;
				
			case(R.id.btnHard):
				mode = Difficulty.Hard;
				break;
		
			case(R.id.btnXHard):
				mode = Difficulty.XHard;
				break;
	
			case(R.id.btnXXHard):
				mode = Difficulty.XXHard;
				break;
				
			case(R.id.btnXXXHard):
				mode = Difficulty.XXXHard;
				break;
		}
		//Start Image Selector Activity
		Intent intent = new Intent(this, ImageSelectorActivity.class);
		Bundle b = new Bundle();
		// The receiver reads the mode's toString() text under "mode" and the number under
		// "imageNum".
		b.putString("mode", mode.toString());
		b.putInt("imageNum", imageNum);
		
		//Passing the bundle to the Activity
		intent.putExtras(b);
		startActivity(intent);
	}
}
