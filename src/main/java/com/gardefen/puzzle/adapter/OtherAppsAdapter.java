package com.gardefen.puzzle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gardefen.puzzle.R;
import com.gardefen.puzzle.util.BitmapLoader;

/**
 * One cell per package name. Each cell's image is loaded from "OtherApps/<package>.png".
 */
public class OtherAppsAdapter extends ArrayAdapter
{
	private LayoutInflater inflater;	
	
	public OtherAppsAdapter(Context context, String[] packages) 
	{
		super(context, R.layout.cell_other_app, packages);		
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	//Called for each "cell"
	//This does 2 things:  Creates the cells and reuses any already created
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		//Only when the "cell" has not been created yet
		if (convertView == null)
		{
			//Create new cell view
			convertView = inflater.inflate(R.layout.cell_other_app, parent, false);
			
			//Holds the image view for each cell
			holder = new ViewHolder();        
			holder.image = (ImageView) convertView.findViewById(R.id.imageViewAppImage);

			//Store the holder on the view for reuse
			convertView.setTag(holder);
		}
		else
		{
			//Reuse the holder of an existing cell
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Runs for both new and reused cells, so a recycled cell always shows the image for its
		// current position.
		holder.image.setImageBitmap(BitmapLoader.loadBitmap(getContext(), "OtherApps/" + getItem(position) + ".png"));
			
		return convertView;
	}
}
