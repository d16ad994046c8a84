/*
 * Extends ViewPager only to pass each onPageScrolled, after ViewPager's own handling, to one extra
 * listener held in a plain field rather than registered with addOnPageChangeListener.
 */
package com.mivorio.dev623844.app692629;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of layout photo_main. */
public class PhotoViewPager extends ViewPager {
    /** Told of each scroll step while it is set; the screens clear it once a page is selected. */
    OnPageChangeListener scrollListener;

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // While the field is null, the call is not forwarded.
        if (scrollListener != null) {
            scrollListener.onPageScrolled(position, offset, offsetPixels);
        }
    }
}
