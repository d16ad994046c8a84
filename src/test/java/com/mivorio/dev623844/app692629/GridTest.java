/*
 * Checks the grid screens at a fixed 640 by 360 dp size, and the tag guard in ImageLoadCallback.
 * For each gallery the grid is built and its span count, cell count and cell spacing are measured.
 * The test then waits until every thumbnail has a drawable and checks each cell's size and bitmap
 * config. Finally, a tap on the second cell must start the gallery's content screen with
 * index_position 1.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void gridShowsEveryThumbnailInASquareCellAndOpensTheTappedPhoto() throws Exception {
        for (final String gallery : Screens.GALLERIES) {
            // setup() runs create, start, resume and visible, so the RecyclerView has laid out its
            // children before they are counted.
            final Activity grid = Robolectric.buildActivity(Screens.screen(gallery)).setup().get();
            final RecyclerView recycler = grid.findViewById(R.id.recycler);
            // Cells aim at 360 / 3 = 120 px; 640 / 120 = 5.33 columns round up to 6 of 106 px.
            assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            assertEquals(Screens.array(gallery, "_photo_index_files").length, recycler.getChildCount());
            // GridSpacingDecoration's 4 dp, 4 px at this density, stand between neighbouring cells.
            assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
            // Glide decodes off the main thread, so the looper is idled again and again until
            // every cell shows its thumbnail.
            Screens.idleUntil(() -> Screens.thumbnailsShown(recycler) == recycler.getChildCount());
            for (int i = 0; i < recycler.getChildCount(); i++) {
                final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                // Width and height both equal to the column width make every cell square.
                assertEquals(106, thumbnail.getLayoutParams().width);
                assertEquals(106, thumbnail.getLayoutParams().height);
                // Glide's own default is RGB_565: ARGB_8888 shows that GlideConfiguration applied.
                assertEquals(Bitmap.Config.ARGB_8888,
                        ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
            }

            recycler.getChildAt(1).performClick();
            final Intent open = shadowOf(grid).getNextStartedActivity();
            assertEquals(Screens.screen(gallery + "_Content").getName(), open.getComponent().getClassName());
            // The default of -1 makes a missing extra fail the check instead of passing as 0.
            assertEquals(1, open.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void aLoadedImageGoesOnlyToAViewStillWaitingForIt() {
        // The view waits for b.jpg, so a result for a.jpg must leave both drawable and tag alone,
        // while a result for b.jpg is set and clears the tag.
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.setTag("b.jpg");
        new ImageLoadCallback(view, "a.jpg").onImageLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        new ImageLoadCallback(view, "b.jpg").onImageLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }
}
