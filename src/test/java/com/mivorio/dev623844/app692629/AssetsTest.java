/*
 * Checks each gallery's bundled assets. Each file list and index-file list must have as many
 * entries as the titles array, and the captions array must match that count too. Every listed file
 * must open through openFd with a length equal to its full byte count.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    @Test
    public void everyListedPhotoIsBundledUncompressedBesideItsTitleAndCaption() throws IOException {
        final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (final String gallery : Screens.GALLERIES) {
            final int count = Screens.array(gallery, "_photo_titles").length;
            assertEquals(count, Screens.array(gallery, "_photo_captions").length);
            for (final String suffix : new String[] { "_photo_files", "_photo_index_files" }) {
                final String[] files = Screens.array(gallery, suffix);
                assertEquals(count, files.length);
                for (final String file : files) {
                    final String path = Screens.assetPath(gallery, file);
                    // openFd, which the wallpaper copy uses, works only on an uncompressed asset.
                    try (AssetFileDescriptor fd = assets.openFd(path)) {
                        // Comparing the descriptor's length with the bytes actually read shows
                        // that the descriptor covers the whole file.
                        assertEquals(fd.getLength(), Screens.readAll(assets.open(path)).length);
                    }
                }
            }
        }
    }
}
