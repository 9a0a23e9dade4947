/*
 * Fills a horizontal list with one image cell per package name of another app. Each cell's bitmap
 * is read from the OtherApps asset folder as the package name plus .jpg. Tapping a cell opens that
 * package's store listing through goToApp.
 */
package com.gardefen.PuzzleBird.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gardefen.PuzzleBird.R;
import com.gardefen.PuzzleBird.util.AssetBitmapLoader;

public class OtherAppsAdapter extends ArrayAdapter
{

    private LayoutInflater inflater;

    public OtherAppsAdapter(Context context, String[] objects) {
        super(context, R.layout.cell_other_app, objects);
        inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Inflates the cell and stores a ViewHolder in its tag if convertView is null,
     * otherwise reuses the ViewHolder kept in convertView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.cell_other_app, parent, false);
            holder = new ViewHolder();

            holder.imageView= (ImageView) convertView.findViewById(R.id.imageViewAppImage);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bitmap is loaded again on every getView call, including for reused cells.
        holder.imageView.setImageBitmap(AssetBitmapLoader.loadBitmap(getContext(), "OtherApps" + "/" + ((String)getItem(position)) + ".jpg"));
        
        
        // A new listener is set on each bind, so a reused cell opens the package at its current
        // position.
        holder.imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToApp(getItem(position).toString());
            }
        });

        return convertView;
    }

    /**
     * Tries the market: URI first. If starting it throws, for example because no app handles that
     * scheme, it opens the same listing on the web.
     */
    public void goToApp(String packageName)
    {
        try
        {
        	getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception anfe)
        {
        	getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
