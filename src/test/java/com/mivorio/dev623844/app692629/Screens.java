/*
 * Gathers helpers that the tests share: building screens by name, reading a gallery's string
 * arrays and asset paths, waiting on the main looper while Glide works on other threads, and
 * reading and using context menus. A gallery name serves as class name, array prefix and asset
 * folder, so screen, array and assetPath all key off the same strings.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the two galleries, the main looper while Glide works, and menus. */
final class Screens {
    /**
     * Each name is a grid activity's simple class name; appending _Content gives its content
     * screen.
     */
    static final String[] GALLERIES = { "Gallery111153", "Gallery207704" };

    private Screens() {
    }

    /** Starts the app's launcher activity as the launcher does. */
    static AppCompatActivity launch() throws ClassNotFoundException {
        final Application app = RuntimeEnvironment.getApplication();
        // Resolves the activity that the manifest marks as launcher, so the test never names it.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    static Class<? extends Activity> screen(final String name) throws ClassNotFoundException {
        // Throws ClassNotFoundException for a name that has no class in the app package.
        return Class.forName("com.mivorio.dev623844.app692629." + name).asSubclass(Activity.class);
    }

    static String[] array(final String gallery, final String suffix) {
        final android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier returns 0 for an unknown name, and getStringArray then throws, so a
        // missing array fails the test.
        return res.getStringArray(res.getIdentifier(gallery + suffix, "array",
                RuntimeEnvironment.getApplication().getPackageName()));
    }

    static String assetPath(final String gallery, final String file) {
        // Example: gallery Gallery111153 with file a.jpg gives
        // Gallery111153/gallery_692629_623844_111153/a.jpg.
        return gallery + "/gallery_692629_623844_" + gallery.substring("Gallery".length()) + "/" + file;
    }

    static byte[] readAll(final InputStream in) throws IOException {
        // The stream is closed here, so callers may pass a freshly opened one inline.
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Runs the main looper until the condition holds, giving Glide's threads time in between. */
    static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms each, about five seconds, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** How many of the grid's cells show their thumbnail. */
    static int thumbnailsShown(final RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }

    /** Long-presses the view and returns the context menu that opens. */
    static AlertDialog contextMenu(final View view) {
        assertTrue(view.performLongClick());
        // Returns the latest AlertDialog shown, which is the context menu only if nothing else
        // opened one after the long press.
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> titles(final AlertDialog menu) {
        final ListAdapter items = menu.getListView().getAdapter();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and chooses the context menu's entry at index. */
    static void chooseFromContextMenu(final View view, final int index) {
        // Idling afterwards lets the chosen action's queued work run before the caller checks its
        // effects.
        shadowOf(contextMenu(view)).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the pager's page at position. */
    static View page(final ViewPager pager, final int position) {
        // Goes through the adapter's instantiateItem; the tests ask only for pages the pager has
        // already loaded, so the fragment's view exists.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
