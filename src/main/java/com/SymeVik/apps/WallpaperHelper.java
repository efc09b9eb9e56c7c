package com.SymeVik.apps;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * Every SDK the app supports takes the "set as" chooser already.
     */
    public static boolean forceChooser() {
        return false;
    }

    /**
     * No other wallpaper route: the app sets the wallpaper itself when no app takes the chooser.
     */
    public static boolean hasAlternative() {
        return false;
    }

    public static void openAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
