package com.SymeVik.apps;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, which stands in for the device, and prints what its first
 * screen shows. README's start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStart {
    @Test
    public void start() throws Exception {
        Gallery43221 activity = Robolectric.buildActivity(Gallery43221.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery43221_photo_index_files);
        ImageView[] tiles = new ImageView[recycler.getChildCount()];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = Gallery43221Test.thumbnail(recycler, i);
        }
        Gallery43221Test.awaitImages(tiles);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < tiles.length; i++) {
            int position = recycler.getChildAdapterPosition(recycler.getChildAt(i));
            System.out.println("Tile " + position + ": " + Gallery43221Test.DIR + thumbnails[position]
                    + (tiles[i].getDrawable() != null ? ", image set" : ", image not set"));
        }
    }
}
