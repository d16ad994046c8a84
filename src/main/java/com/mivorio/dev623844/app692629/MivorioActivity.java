/*
 * Fixes one creation order for every screen. The theme comes first, then the subclass's layout,
 * then the title and action-bar flags taken from overridable hooks. The options menu is built from
 * getActivityClasses(), and each item carries an explicit Intent that onOptionsItemSelected passes
 * to Navigator. Up finishes the screen. onRestart calls refreshAds so that a screen coming back to
 * the front can reload its ad area.
 */
package com.mivorio.dev623844.app692629;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the gallery screens: theme, layout and action bar, the menu that opens the app's
 * screens, and the hooks that each screen fills in.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Decides whether a screen shows ads; an ad type of "none" shows none. */
    public static class AdSettings {
        public enum Placement {
            CONTENT
        }

        /**
         * Any ad type other than the exact string "none", null included, counts as enabled; the
         * activity argument is never read.
         */
        public boolean isAdEnabled(final Activity activity, final String adType) {
            return !"none".equals(adType);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and before any view is inflated, or the window
        // would not take the theme.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setContentLayout();
        setTitle(getActivityTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(shouldShowTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackEnabled());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshAds();
    }

    /** Offers each screen of getActivityClasses() by its manifest label. */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        for (final String className : getActivityClasses()) {
            // Each listed class name must be an activity declared in the manifest, because
            // resolveActivityInfo returns null for one that is not.
            final Intent intent = new Intent().setClassName(this, className);
            menu.add(intent.resolveActivityInfo(getPackageManager(), 0).loadLabel(getPackageManager()))
                    .setIntent(intent);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the Up button that isBackEnabled() turns on; finishing returns to
        // the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Only the items built in onCreateOptionsMenu carry an intent; every other item falls
        // through to the superclass.
        if (item.getIntent() != null) {
            Navigator.startActivity(this, item.getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setActivityTitle(final int titleResId) {
        setTitle(titleResId);
    }

    /** The theme applied before the screen is created: by default the one the manifest gives. */
    public int getThemeResId() {
        // Resolves the activity's own manifest entry; getThemeResource() gives the activity's
        // theme, or the application's theme when the activity sets none.
        return new Intent(this, getClass()).resolveActivityInfo(getPackageManager(), 0).getThemeResource();
    }

    protected boolean shouldShowTitle() {
        return true;
    }

    /** Whether the action bar shows Up, which returns to the screen before. */
    protected boolean isBackEnabled() {
        return true;
    }

    /** Called when the screen comes back to the front, to load its ad area again. */
    public void refreshAds() {
    }

    protected abstract void setContentLayout();

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getScreenName();
}
