/*
 * Fills a list with one cell per package name, each cell showing a picture decoded from the app's
 * assets. The constructor's array becomes the adapter's items, so getItem(position) yields a
 * package name and getView turns it into an asset path. A cell is inflated only when none is
 * offered for reuse, and a ViewHolder kept in its tag holds its image view.
 */
package com.gardefen.PuzzleBedRoom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gardefen.PuzzleBedRoom.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * One cell per package name, showing the asset OtherApps/<package>.png.
 */
public class OtherAppsAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;

    public OtherAppsAdapter(Context context, String[] packageNames) {
        super(context, R.layout.cell_other_app, packageNames);
        // Kept so getView can inflate new cells without fetching an inflater on each call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated cell gets a new holder; a reused cell already carries one in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_other_app, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageViewAppImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a reused cell shows the picture of its current package; none when
        // the asset is missing.
        Bitmap picture = null;
        try {
            // For package com.example.app the path is OtherApps/com.example.app.png.
            InputStream stream = getContext().getAssets().open("OtherApps/" + getItem(position) + ".png");
            picture = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            Log.e("OtherAppsAdapter", e.getMessage());
        }
        holder.image.setImageBitmap(picture);
        return convertView;
    }
}
