/*
 * Overflow menu that always offers sort-by and analyse, plus a directory entry in portrait.
 * Sort-by opens a SortMenu2 with the stored sortType from this popup's anchor. Analyse runs an
 * ActionRunnable on the ThreadPool, and directory shows an AudioFolderFragment.
 */
package app.menu;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.thread.ThreadPool;
import app.task.ActionRunnable;
import app.ui.audio.AudioFolderFragment;
import app.ui.audio.TopAnchorPopupBase;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import popup.PopupMenuItem;

public final class SimpleMenuPopup extends TopAnchorPopupBase {
    /**
     * Passed unchanged to SortMenu2 when sort-by is chosen.
     */
    public final int sortType;

    public SimpleMenuPopup(BaseDJMusicActivity activity, int sortType) {
        super(activity, false);
        this.sortType = sortType;
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        ArrayList menuItems = new ArrayList();
        menuItems.add(PopupMenuItem.create(R.string.sort_by));
        menuItems.add(PopupMenuItem.create(R.string.analyse_songs));

        Resources resources = activity.getResources();
        int orientation = resources.getConfiguration().orientation;

        // The orientation is checked each time the items are built, so in landscape the directory
        // entry is left out.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuItems.add(PopupMenuItem.create(R.string.directory));
        }

        return menuItems;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int titleRes = item.titleResId;
        BActivity activity = this.activity;

        if (titleRes == R.string.sort_by) {
            SortMenu2 sortMenu = new SortMenu2((BaseDJMusicActivity) activity, sortType);
            sortMenu.show2(anchorView);
            return;
        }

        if (titleRes == R.string.analyse_songs) {
            // The work is submitted to the ThreadPool with this popup and the code 3, rather than
            // run on the calling thread.
            ThreadPool.getInstance().execute(new ActionRunnable(this, 3));
            return;
        }

        if (titleRes == R.string.directory) {
            AudioFolderFragment folderFragment = AudioFolderFragment.newInstance(null);
            ((BaseDJMusicActivity) activity).showFragment(folderFragment, true);
        }
    }
}
