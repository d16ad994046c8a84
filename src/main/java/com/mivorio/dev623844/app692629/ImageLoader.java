package com.mivorio.dev623844.app692629;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's asset images through Glide, so that GlideConfiguration applies, and keeps each
 * one for the next call. One instance serves the whole app.
 */
public final class ImageLoader {
    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    private static ImageLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> loaded = new HashMap<>();

    private ImageLoader(final Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(final Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's means the shared instance
            // holds no reference to the activity that first asked.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the asset's drawable at once when it is loaded already; otherwise returns null,
     * loads it and hands it to the callback on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable drawable = loaded.get(assetPath);
        // Two calls for one path made before the first load completes each start a request;
        // whichever finishes last leaves its drawable in the map.
        if (drawable == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap,
                                final GlideAnimation<? super Bitmap> animation) {
                            final BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                            loaded.put(assetPath, result);
                            callback.onImageLoaded(result);
                        }
                    });
        }
        // Null on a miss, so the caller must wait for the callback to receive the image.
        return drawable;
    }
}
