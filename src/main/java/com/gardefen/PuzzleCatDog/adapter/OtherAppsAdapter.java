/*
 * Adapter over package-name strings in which each cell shows the asset image
 * OtherApps/<package>.jpg and opens that package's store page when tapped. goToApp uses no adapter
 * state, so it also works on an instance with no items.
 */
package com.gardefen.PuzzleCatDog.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.gardefen.PuzzleCatDog.R;
import com.gardefen.PuzzleCatDog.util.AssetImageLoader;

public class OtherAppsAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public OtherAppsAdapter(Context context, String[] strings) {
		super(context, R.layout.cell_other_app, strings);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		// The ImageView is looked up and cached in a ViewHolder tag only for newly inflated views;
		// recycled views reuse their holder.
		if (view == null) {
			// Initialize the view:
			view = inflater
					.inflate(R.layout.cell_other_app, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.imageViewAppImage);

			view.setTag(viewHolder);
		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.imageView.setImageBitmap(AssetImageLoader
				.loadImage(getContext(), "OtherApps/"
						+ String.valueOf(getItem(position)) + ".jpg"));
		// The listener is replaced on every bind so a recycled cell opens the package at its
		// current position.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToApp(getItem(position).toString());
			}
		});
		// return the view
		return view;
	}

	public void goToApp(String appPackage) {
		// Tries the store app's market URI first; if starting it throws, for example when no app
		// handles that scheme, it falls back to the web store page.
		try {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackage)));
		} catch (Exception e) {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ appPackage)));
		}
	}
}
