/*
 * Holds one thumbnail, its difficulty, and its 1-based asset number.
 */
package com.gardefen.PuzzleCatDog.model;

import android.graphics.Bitmap;

import com.gardefen.PuzzleCatDog.activity.Difficulty;

public class ImageItem {
	public Bitmap bitmap;
	public Difficulty mode;
	public int index;
}
