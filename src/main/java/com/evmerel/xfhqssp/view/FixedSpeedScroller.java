/*
 * Makes every scroll started through this Scroller last mDuration milliseconds, 1000 by default,
 * whatever duration the caller asks for, while keeping the interpolator it was built with.
 */
package com.evmerel.xfhqssp.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose page changes always take the same time (put into ViewPager.mScroller).
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * The form without a duration is routed to the same fixed time instead of Scroller's default.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
