/*
 * Empty test-only class: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
 * which SDK 35 lacks, and WallpaperManager.getInstance fails without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
