/*
 * Overflow menu for an audio list whose entries depend on a mode code and on the screen
 * orientation. Sort-by appears only for modes -1 and -2, and each of those modes opens a different
 * sort popup from the same anchor. Analyse is run on the ThreadPool through u0_2. The directory
 * entry appears only in portrait and opens an AudioFolderFragment.
 */
package app.menu;

import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.widget.u0_2;

import com.bumptech.glide.manager.b_2;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import app.thread.ThreadPool;
import app.ui.audio.AudioFolderFragment;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.DensityUtil;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import java.util.List;
import popup.PopupMenuItem;

public final class MoreMenuPopup extends TopAnchorPopupBase {
    public final int mode;
    public final String directory;

    public MoreMenuPopup(BaseDJMusicActivity activity, int mode, String directory) {
        super(activity, false);
        this.mode = mode;
        this.directory = directory;
        inflateContent();
    }

    @Override
    public final void onContentInflated(View root) {
        super.onContentInflated(root);
        View view = listView;
        if (view != null) {
            // The vertical scroll bar is turned off, and only when the base inflation produced a
            // list view.
            view.setVerticalScrollBarEnabled(false);
        }
    }

    @Override
    public final int measureHeight(List<PopupMenuItem> menuItems) {
        // One entry gets a fixed 46 dp height, and any other count gets -2, the WRAP_CONTENT
        // value. For example, landscape with mode 0 leaves only the analyse entry, so the popup is
        // 46 dp tall.
        if (menuItems.size() == 1) {
            return DensityUtil.dpToPx(activity, 46.0f);
        } else {
            return -2;
        }
    }

    @Override
    public final ArrayList createItems() {
        ArrayList items = new ArrayList();
        int currentMode = mode;

        if (currentMode == -1 || currentMode == -2) {
            items.add(PopupMenuItem.create(R.string.sort_by));
        }

        items.add(PopupMenuItem.create(R.string.analyse_songs));

        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            items.add(PopupMenuItem.create(R.string.directory));
        }

        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();

        int titleRes = item.titleResId;
        BActivity activity = this.activity;

        // After dismiss, the new sort popup is anchored to the same view that this menu used.
        if (titleRes == R.string.sort_by) {
            int currentMode = mode;
            if (currentMode == -1) {
                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                AudioItemSet set = b_2.q();

                // Mode -1 sorts the set returned by b_2.q through AudioSortPopup.
                AudioSortPopup sortPopup = new AudioSortPopup(activity2, set);
                sortPopup.show2(anchorView);
                return;
            }

            // No other mode shows sort-by, so for those modes this branch ends without doing
            // anything.
            if (currentMode == -2) {
                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                SortMenu sortMenu = new SortMenu(activity2);
                sortMenu.show2(anchorView);
                return;
            }

        } else {
            if (titleRes == R.string.analyse_songs) {
                // Analysis is handed to the ThreadPool rather than run here.
                ThreadPool.getInstance().execute(new u0_2(this, 1));
                return;
            }

            if (titleRes == R.string.directory) {
                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                AudioFolderFragment fragment = AudioFolderFragment.newInstance(null);
                activity2.showFragment(fragment, true);
            }
        }
    }
}
