/*
 * Holds a fixed answer that other code asks for instead of reading any configuration.
 */
package com.mivorio.dev623844.app692629;

/** The app's fixed feature settings. */
final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Setting a photo as wallpaper is on in this app. */
    static boolean isWallpaperDisabled() {
        return false;
    }
}
