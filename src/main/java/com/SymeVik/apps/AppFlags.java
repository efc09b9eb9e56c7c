package com.SymeVik.apps;

/**
 * The app's build switches.
 */
public final class AppFlags {
    /**
     * Wallpaper is enabled in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
