/*
 * Finds a screen's index by comparing its own class name, as a String, with the class names the
 * screen lists.
 */
package com.mivorio.dev623844.app692629;

import java.util.Arrays;

final class IndexResolver {
    private IndexResolver() {
    }

    /** The activity's position in its getActivityClasses(), -1 if it is not there. */
    static int resolve(final MivorioActivity activity) {
        return Arrays.asList(activity.getActivityClasses()).indexOf(activity.getClass().getName());
    }
}
