/*
 * One grid entry: its thumbnail number from 1 upward, its difficulty and its decoded bitmap.
 */
package com.gardefen.PuzzleBird.model;

import android.graphics.Bitmap;

import com.gardefen.PuzzleBird.activity.Difficulty;

public class ImageItem
{
	public int number;
	public Difficulty mode;
    public Bitmap bitmap;

	public ImageItem()
	{
	}

}
