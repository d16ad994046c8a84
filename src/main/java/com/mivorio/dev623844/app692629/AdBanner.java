/*
 * Sets a screen's ad layout to VISIBLE or GONE according to the activity's isAdEnabled(). The
 * two-argument load forwards to the three-argument one with a null placement, so both give the
 * same result.
 */
package com.mivorio.dev623844.app692629;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a screen's ad area. The app bundles no ad network: the area is hidden on a screen whose
 * ads are off, and shown empty on one with ads on.
 */
final class AdBanner {
    private AdBanner() {
    }

    static void load(final MivorioActivity activity, final LinearLayout adLayout) {
        load(activity, adLayout, null);
    }

    static void load(final MivorioActivity activity, final LinearLayout adLayout,
            final MivorioActivity.AdSettings.Placement placement) {
        adLayout.setVisibility(activity.isAdEnabled() ? View.VISIBLE : View.GONE);
    }
}
