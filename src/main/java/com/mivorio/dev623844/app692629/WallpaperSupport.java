/*
 * Answers which route the wallpaper action may take: the chooser depends on the API level, and the
 * system picker is never offered. It also starts the picker when asked.
 */
package com.mivorio.dev623844.app692629;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How a photo becomes the wallpaper. The checks take no Context, so they are plain settings of
 * the app rather than look-ups of the installed apps.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** The "set as" chooser (ACTION_ATTACH_DATA) is used from Gingerbread on. */
    static boolean isSetAsAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Off: where no app takes the chooser, the wallpaper is set straight from the asset. */
    static boolean canOpenWallpaperPicker() {
        return false;
    }

    static void openWallpaperPicker(final Activity activity) {
        // With no activity that handles ACTION_SET_WALLPAPER, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
