/*
 * Pairs an ImageView with the asset path it was tagged with when its load began, so that
 * ImageLoader's later result lands only where it still belongs.
 */
package com.mivorio.dev623844.app692629;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view while the view's tag still names that image's path (a
 * recycled cell may wait for another photo by then), and clears the tag.
 */
public final class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(final ImageView view, final String path) {
        this.view = view;
        this.path = path;
    }

    void onImageLoaded(final BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a later result for the same
            // path changes nothing.
            view.setTag(null);
        }
    }
}
