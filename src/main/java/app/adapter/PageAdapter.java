/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter. A null fragment list reports zero
 * pages, and a null title list makes each tab show its fragment's simple class name. Both lists
 * are held by reference, so their indexes must line up.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.base2.ActivityFragment;

import java.util.List;

public final class PageAdapter extends FragmentPagerAdapter {

    public final List<String> titles;
    public final List<ActivityFragment> fragments;

    public PageAdapter(FragmentManager fm, List<ActivityFragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int version) {
        return fragments.get(version);
    }

    @Override
    public CharSequence getPageTitle(int state) {
        if (titles == null) {
            return fragments.get(state).getClass().getSimpleName();
        }
        return titles.get(state);
    }
}
