package app.pager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Empty implementation of ViewPager2.i_2 that adds no behaviour of its own.
 */
public final class NoopPageListener implements ViewPager2.i_2 {}
