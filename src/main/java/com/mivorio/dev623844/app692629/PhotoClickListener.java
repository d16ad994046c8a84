/*
 * Lets the grid report a tap to its screen by adapter position.
 */
package com.mivorio.dev623844.app692629;

/** Told which grid cell was tapped. */
interface PhotoClickListener {
    void openContentAt(int position);
}
