/*
 * Checks sharing and wallpaper setting on both grids and both pagers. Sharing must start a chooser
 * around ACTION_SEND whose stream URI the content resolver types as image/jpeg and reads as the
 * asset's exact bytes. Setting a wallpaper must request storage with code 2, showing an
 * explanation first when a rationale is due. Once granted, the screen must copy the photo into a
 * Pictures folder under a name that does not collide, insert it into MediaStore and offer it
 * through an ACTION_ATTACH_DATA chooser. With no app for the chooser, the wallpaper is set
 * directly; a denied or empty result sets nothing.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Each job runs on all four screens, on photo 1: the grid's second cell, the pager's second page. */
@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
    /**
     * The one permission every wallpaper request must ask for, compared by array content.
     */
    private static final String[] WRITE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every screen gets the extra, and a content screen then opens on page 1, the page
     * chooseWallpaper reads.
     */
    private static Activity open(final String name) throws ClassNotFoundException {
        final Class<? extends Activity> screen = Screens.screen(name);
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("index_position", 1)).setup().get();
    }

    private static String[] screens() {
        // Example: two galleries give four names, each grid followed by its content screen.
        final String[] names = new String[Screens.GALLERIES.length * 2];
        for (int i = 0; i < Screens.GALLERIES.length; i++) {
            names[2 * i] = Screens.GALLERIES[i];
            names[2 * i + 1] = Screens.GALLERIES[i] + "_Content";
        }
        return names;
    }

    private static String gallery(final String screen) {
        // Strips the suffix to recover the gallery name used for arrays and asset paths.
        return screen.replace("_Content", "");
    }

    /** Set as wallpaper: from the cell's context menu in a grid, the photo's in the pager. */
    private static void chooseWallpaper(final Activity screen) {
        final RecyclerView recycler = screen.findViewById(R.id.recycler);
        // findViewById gives null on a pager screen, which has no recycler.
        if (recycler != null) {
            Screens.chooseFromContextMenu(recycler.getChildAt(1), 0);
        } else {
            Screens.chooseFromContextMenu(Screens.page((ViewPager) screen.findViewById(R.id.pager), 1)
                    .findViewById(R.id.photo), 0);
        }
    }

    private static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "99 Names of Allah Wallpaper");
    }

    @Test
    public void shareOffersThePhotoWhoseBytesTheProviderServes() throws Exception {
        for (final String name : screens()) {
            final Activity screen = open(name);
            final RecyclerView recycler = screen.findViewById(R.id.recycler);
            if (recycler != null) {
                // Entry 1 of a cell's context menu is share; a pager screen shares through its
                // options menu instead.
                Screens.chooseFromContextMenu(recycler.getChildAt(1), 1);
            } else {
                shadowOf(screen).clickMenuItem(R.id.share);
            }
            final Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
            final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            final String path = Screens.assetPath(gallery(name), Screens.array(gallery(name), "_photo_files")[1]);
            final ContentResolver resolver = app.getContentResolver();
            // Reading through the content resolver, not the asset manager, checks what a receiving
            // app would get.
            assertEquals("image/jpeg", resolver.getType(stream));
            assertArrayEquals(name, Screens.readAll(app.getAssets().open(path)),
                    Screens.readAll(resolver.openInputStream(stream)));
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersAUniqueCopyInPictures() throws Exception {
        for (final String name : screens()) {
            // Storage starts denied with no rationale due, so the first choice must request it
            // straight away.
            shadowOf(app).denyPermissions(WRITE);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], false);
            final Activity screen = open(name);
            chooseWallpaper(screen);
            final ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertEquals(name, 2, request.requestCode);
            assertArrayEquals(WRITE, request.requestedPermissions);

            // With a rationale due, the explanation comes first and its OK asks.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
            chooseWallpaper(screen);
            final AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(explanation.isShowing());
            // Still the same request object, so showing the explanation has not asked yet.
            assertSame(request, shadowOf(screen).getLastRequestedPermission());
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
            // A new request object shows that the positive button made a fresh request.
            assertNotSame(request, shadowOf(screen).getLastRequestedPermission());

            shadowOf(app).grantPermissions(WRITE);
            // Cleared so that the chooser read in assertOffered is the one started by this grant.
            shadowOf(screen).clearNextStartedActivities();
            screen.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_GRANTED });
            // The first copy is wallpaper.jpg; copying the same photo again gives wallpaper1.jpg
            // rather than overwriting it.
            assertOffered(name, screen, "wallpaper.jpg");
            chooseWallpaper(screen);
            assertOffered(name, screen, "wallpaper1.jpg");
            // Emptying the folder lets the next screen start again from wallpaper.jpg.
            for (final File copy : wallpaperFolder().listFiles()) {
                copy.delete();
            }
        }
    }

    private void assertOffered(final String name, final Activity screen, final String fileName) throws Exception {
        final File copy = new File(wallpaperFolder(), fileName);
        final String path = Screens.assetPath(gallery(name), Screens.array(gallery(name), "_photo_files")[1]);
        assertArrayEquals(name, Screens.readAll(app.getAssets().open(path)),
                Screens.readAll(new FileInputStream(copy)));
        final java.util.List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.getContentResolver()).getInsertStatements();
        // The latest MediaStore insert must point at the copy through its absolute path in the
        // DATA column.
        final ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        final Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach data, with its last segment cut off, must equal the external images URI, so
        // it names a row under that table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().substring(0, attach.getData().toString().lastIndexOf('/')));
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetFromThePhotoAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent that no activity handles fails, so the
        // screen must take the direct route.
        shadowOf(app).checkActivities(true);
        final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        for (final String name : screens()) {
            // Reset for each screen so that the toast count below belongs to this screen alone.
            ShadowToast.reset();
            final Object before = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            chooseWallpaper(open(name));
            assertNotSame(name, before, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

            // Exactly one toast shows whether one or two change broadcasts arrive.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, 1, ShadowToast.shownToastCount());
            }
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aDeniedOrInterruptedStorageRequestSetsNothing() throws Exception {
        for (final String name : screens()) {
            final Activity screen = open(name);
            chooseWallpaper(screen);
            // Cleared so that any chooser found below could only come from the two results.
            shadowOf(screen).clearNextStartedActivities();
            // A denial, and then an empty result as an interrupted request gives, must each start
            // no chooser and write no copy.
            screen.onRequestPermissionsResult(2, WRITE, new int[] { PackageManager.PERMISSION_DENIED });
            screen.onRequestPermissionsResult(2, new String[0], new int[0]);
            assertNull(name, shadowOf(screen).getNextStartedActivity());
            assertFalse(name, new File(wallpaperFolder(), "wallpaper.jpg").exists());
        }
    }
}
