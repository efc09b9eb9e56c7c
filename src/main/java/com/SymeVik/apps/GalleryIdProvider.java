package com.SymeVik.apps;

import android.content.Context;

public final class GalleryIdProvider {
    /**
     * The gallery's id is the number in its activity's class name: 43221 for Gallery43221.
     */
    public static int getGalleryId(Context context) {
        return Integer.parseInt(context.getClass().getSimpleName().replaceAll("\\D", ""));
    }
}
