/*
 * Stand-in, on the test class path only, for Android 16's android.app.wallpaper.WallpaperDescription.
 * Robolectric 4.18.1's WallpaperManager shadow names this class in methods for Android 16, and
 * the Android 15 (SDK 35) host jar lacks it, so WallpaperManager cannot load without it. The
 * shadow's SDK 35 methods never use it.
 */
package android.app.wallpaper;

/**
 * Has no members beyond the default constructor, unlike the platform class, so only code that
 * merely names this type can load against it.
 */
public final class WallpaperDescription {
}
