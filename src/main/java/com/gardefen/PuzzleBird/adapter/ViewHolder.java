/*
 * Keeps a cell's ImageView so that reused cells skip findViewById.
 */
package com.gardefen.PuzzleBird.adapter;

import android.widget.ImageView;

class ViewHolder
{

    public ImageView imageView;

	public ViewHolder()
	{
	}

}
