/*
 * Sends every screen change through one static call, which passes the intent on to the activity
 * unchanged.
 */
package com.mivorio.dev623844.app692629;

import android.app.Activity;
import android.content.Intent;

/** Opens the app's screens. */
final class Navigator {
    private Navigator() {
    }

    static void startActivity(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
