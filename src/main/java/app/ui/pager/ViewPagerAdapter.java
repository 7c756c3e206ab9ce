/*
 * Serves a fixed set of Views as ViewPager pages, one per position, and uses each View itself as
 * the page key.
 */
package app.ui.pager;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public final class ViewPagerAdapter extends PagerAdapter {
    public final View[] views;

    public ViewPagerAdapter(@NonNull View... views) {
        // Copies the views into a new array so later changes to the caller's array do not alter
        // the pages; passing no views gives zero pages.
        if (views.length > 0) {
            this.views = new View[views.length];
            for (int i = 0; i < views.length; i++) {
                this.views[i] = views[i];
            }
        } else {
            this.views = new View[0];
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View newView = views[position];
        ViewParent parent = newView.getParent();
        // A View can have only one parent, so it is detached from any earlier container before
        // being added again.
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(newView);
        }
        container.addView(newView);
        return newView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
