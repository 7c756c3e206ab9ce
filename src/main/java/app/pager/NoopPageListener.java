package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Empty ViewPager2.PageTransformer that adds no behaviour of its own.
 */
public final class NoopPageListener implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
    }
}
