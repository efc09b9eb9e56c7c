/*
 * Shows one full photo of the gallery under a toolbar. onCreate reads the photo index from the
 * intent and builds the asset path under the gallery's folder. It tags the view with that path and
 * asks the shared ImageLoader for the image. A cached image is set at once; otherwise
 * ImageLoadTask sets it later, if the tag still matches. Up leads to the first class in
 * activity_000_classes, but only under the material theme.
 */
package com.SymeVik.apps;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery, the one at the intent's index_position.
 */
public class Gallery43221_Content extends AndromoActivity {
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery43221_activity_title);
        // A missing extra gives 0, the first photo; an index past the array's end throws.
        int index = getIntent().getIntExtra("index_position", 0);
        String photoFileName = "Gallery43221/gallery_378458_390721_43221/"
                + getResources().getStringArray(R.array.Gallery43221_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before loading so that ImageLoadTask can match its path against it.
        photo.setTag(photoFileName);
        BitmapDrawable bitmap = ImageLoader.getInstance(this).loadDrawable(photoFileName,
                new ImageLoadTask(photo, photoFileName));

        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery43221_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
