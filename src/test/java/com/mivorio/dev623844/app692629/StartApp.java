/*
 * Prints a summary of the app's first screen once its recycler grid has loaded: the screen's
 * class, its action bar title, thumbnails shown and cells laid out.
 */
package com.mivorio.dev623844.app692629;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric (its host here), and prints what the
 * first screen shows. Not one of the tests: run it with mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        final AppCompatActivity screen = Screens.launch();
        final RecyclerView grid = screen.findViewById(R.id.recycler);
        // Waits until thumbnails shown equal the adapter's item count, so the printed counts are
        // final; with zero items the condition holds at once.
        Screens.idleUntil(() -> Screens.thumbnailsShown(grid) == grid.getAdapter().getItemCount());
        System.out.println("Started " + screen.getClass().getSimpleName() + " \"" + screen.getSupportActionBar().getTitle()
                + "\": " + Screens.thumbnailsShown(grid) + " thumbnails shown in " + grid.getChildCount() + " cells");
    }
}
