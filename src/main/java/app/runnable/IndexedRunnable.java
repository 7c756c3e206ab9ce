package app.runnable;

import androidx.fragment.app.Fragment;

import app.ui.audio.AudioLibraryFragment2;
import app.ui.base2.ActivityFragment;
import app.ui.base2.MainFabController;

/**
 * Task built as new IndexedRunnable(target, argument, kind). Kind 3 hands the floating button
 * controller (argument) to the page the online library (target) shows now, or resets it when no
 * such page is found.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public IndexedRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            AudioLibraryFragment2 library = (AudioLibraryFragment2) target;
            MainFabController controller = (MainFabController) argument;
            Fragment fragment = null;
            try {
                // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>".
                int pagerId = library.viewPager.getId();
                long itemId = library.pagerAdapter.getItemId(library.viewPager.getCurrentItem());
                fragment = library.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + itemId);
            } catch (Exception e) {
                // a failed lookup leaves no page
            }
            if (fragment instanceof ActivityFragment) {
                ((ActivityFragment) fragment).attachFabController(controller);
            } else {
                controller.resetViews();
            }
        }
    }
}
