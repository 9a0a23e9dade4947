/*
 * Plain holder pairing a bitmap with its difficulty mode and image number.
 */
package com.gardefen.puzzle.model;

import android.graphics.Bitmap;

import com.gardefen.puzzle.activity.Difficulty;

public class ImageInfo 
{
	public Bitmap bitmap;
	public Difficulty mode;
	public int imageNum;
}
