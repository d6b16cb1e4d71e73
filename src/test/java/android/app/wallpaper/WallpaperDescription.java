package android.app.wallpaper;

/**
 * Test-only placeholder for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names in
 * its signatures; SDK 35 lacks it, and without it the shadow cannot load.
 */
public final class WallpaperDescription {
}
