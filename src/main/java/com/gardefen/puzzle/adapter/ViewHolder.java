package com.gardefen.puzzle.adapter;

import android.widget.ImageView;

//Will hold the info for each cell
class ViewHolder 
{
	/**
	 * Set once when the cell is inflated, then found again through the view's tag.
	 */
	public ImageView image;        

	public ViewHolder() {}
}
