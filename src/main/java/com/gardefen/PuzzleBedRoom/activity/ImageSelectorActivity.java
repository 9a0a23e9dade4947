package com.gardefen.PuzzleBedRoom.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.gardefen.PuzzleBedRoom.R;
import com.gardefen.PuzzleBedRoom.adapter.ThumbnailAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of the images_count thumbnails for the difficulty given by the "mode" extra. Images are
 * numbered from 1, so position 0 shows image 1.
 */
public class ImageSelectorActivity extends Activity {
    public Difficulty mode = Difficulty.Easy;
    public GridView gridView;
    ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();

    /**
     * Decodes the asset <folder>/NNN.jpg, the number padded to three digits: 7 gives "007.jpg".
     * Returns null when the asset can't be opened.
     */
    public static Bitmap loadThumbnail(Context context, int imageNum, String folder) {
        try {
            InputStream stream = context.getAssets().open(folder + "/" + String.format(Locale.US, "%03d", imageNum) + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("loadThumbnail", e.getMessage());
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        mode = Difficulty.valueOf(getIntent().getExtras().get("mode").toString());

        int imageCount = getResources().getInteger(R.integer.images_count);
        for (int i = 1; i <= imageCount; i++) {
            thumbnails.add(loadThumbnail(this, i, "thumbs"));
        }
        gridView = (GridView) findViewById(R.id.gridViewImages);
        // One column per 300 px of screen width: 1080 px gives 3.
        gridView.setNumColumns(getResources().getDisplayMetrics().widthPixels / 300);
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
    }

    @Override
    protected void onResume() {
        // A new adapter on every resume, so an image solved meanwhile shows its mark.
        gridView.setAdapter(new ThumbnailAdapter(this, thumbnails, mode));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        for (Bitmap thumbnail : thumbnails) {
            if (thumbnail != null)
                thumbnail.recycle();
        }
        thumbnails = null;
        super.onDestroy();
    }
}
