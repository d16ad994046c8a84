/*
 * Checks menu navigation between the two galleries, and on all four screens checks which ones
 * offer Up and that the ad area stays hidden. The first test launches the app the way the launcher
 * does and reads the options menu that Robolectric built. It then selects the second item and
 * builds the next activity from the intent that was started.
 */
package com.mivorio.dev623844.app692629;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Test
    public void launcherOpensTheFirstGalleryWhoseMenuOpensTheSecond() throws Exception {
        final AppCompatActivity first = Screens.launch();
        assertTrue(first instanceof Gallery111153);
        assertEquals("Gallery One", first.getSupportActionBar().getTitle());

        final Menu menu = shadowOf(first).getOptionsMenu();
        // Menu order follows getActivityClasses(), and the titles are the manifest labels.
        assertEquals("Gallery One", menu.getItem(0).getTitle().toString());
        assertEquals("Gallery Two", menu.getItem(1).getTitle().toString());
        first.onOptionsItemSelected(menu.getItem(1));
        final Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Gallery207704.class.getName(), next.getComponent().getClassName());
        final AppCompatActivity second = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        assertEquals("Gallery Two", second.getSupportActionBar().getTitle());
    }

    @Test
    public void onlyPhotoScreensOfferUpAndNoScreenShowsItsAdArea() throws Exception {
        for (final String gallery : Screens.GALLERIES) {
            for (final String name : new String[] { gallery, gallery + "_Content" }) {
                final AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                        Screens.screen(name)).setup().get();
                final boolean content = name.endsWith("_Content");
                assertEquals(name, content,
                        (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
                // Requires GONE, the value AdBanner.load gives a screen whose isAdEnabled() is
                // false.
                assertEquals(name, View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
                if (content) {
                    screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                    // isFinishing() turns true once finish() has run from the home branch.
                    assertTrue(name, screen.isFinishing());
                }
            }
        }
    }
}
