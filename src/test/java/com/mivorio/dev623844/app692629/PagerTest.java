/*
 * Checks the content screens' pager: opening at a given index_position, each page's title, caption
 * and photo, the photo's context menu, and caption visibility across recreation. open() builds a
 * content screen with the index extra and runs setup. assertPageShows waits for Glide, then
 * compares the page's drawable with the loader's cached one by identity.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private static ActivityController<? extends Activity> open(final String gallery, final int index)
            throws ClassNotFoundException {
        final Class<? extends Activity> content = Screens.screen(gallery + "_Content");
        // An explicit intent carrying the extra, as the grid sends when a cell is tapped.
        return Robolectric.buildActivity(content,
                new Intent(RuntimeEnvironment.getApplication(), content).putExtra("index_position", index)).setup();
    }

    @Test
    public void pagerOpensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        for (final String gallery : Screens.GALLERIES) {
            final ViewPager pager = open(gallery, 2).get().findViewById(R.id.pager);
            assertEquals(2, pager.getCurrentItem());
            assertPageShows(gallery, pager, 2);

            pager.setCurrentItem(3);
            // Idling the main looper runs whatever the page change queued before the new page is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, pager.getCurrentItem());
            assertPageShows(gallery, pager, 3);
            // Entry order is fixed, wallpaper first and share second; ShareWallpaperTest picks the
            // entries by these indexes.
            assertEquals(Arrays.asList("Set as wallpaper", "Share"),
                    Screens.titles(Screens.contextMenu(Screens.page(pager, 3).findViewById(R.id.photo))));
        }
    }

    private static void assertPageShows(final String gallery, final ViewPager pager, final int position)
            throws InterruptedException {
        final View page = Screens.page(pager, position);
        assertEquals(Screens.array(gallery, "_photo_titles")[position],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(Screens.array(gallery, "_photo_captions")[position],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        Screens.idleUntil(() -> photo.getDrawable() != null);
        final String path = Screens.assetPath(gallery, Screens.array(gallery, "_photo_files")[position]);
        // By now the path is cached, so load returns the drawable at once and the null callback is
        // never reached.
        assertSame(ImageLoader.getInstance(RuntimeEnvironment.getApplication()).load(path, null),
                photo.getDrawable());
    }

    @Test
    public void captionsToggleReachesEveryLoadedPageAndOutlivesRecreation() throws Exception {
        for (final String gallery : Screens.GALLERIES) {
            final ActivityController<? extends Activity> controller = open(gallery, 1);
            // The first toggle takes captions from shown to hidden on every loaded page.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptions(controller.get(), View.GONE);

            // recreate() destroys the activity and rebuilds it from saved state, so the fragments'
            // onSaveInstanceState and onCreate carry the flag across.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertCaptions(controller.get(), View.GONE);

            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptions(controller.get(), View.VISIBLE);
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertCaptions(controller.get(), View.VISIBLE);
        }
    }

    private static void assertCaptions(final Activity content, final int visibility) {
        final ViewPager pager = content.findViewById(R.id.pager);
        // Pages 0 to 2 are loaded around page 1.
        for (int i = 0; i <= 2; i++) {
            assertEquals(visibility, Screens.page(pager, i).findViewById(R.id.captionArea).getVisibility());
        }
    }
}
