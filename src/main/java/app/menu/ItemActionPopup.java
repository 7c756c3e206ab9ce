/*
 * Offers two actions, add to queue and analyse, for the songs currently selected in an
 * AudioSelectionPanel. After either action the shared selected set is cleared and the panel is
 * hidden, so listener and selectedItems must both be assigned before an item is chosen.
 */
package app.menu;

import com.bumptech.glide.manager.b_2;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseActivity;

import app.dialog3.BpmAnalyserDialog;
import app.effect.PlayerManager;
import app.ui.audio.AudioSelectionPanel;
import app.ui.audio.TopAnchorPopupBase;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import popup.PopupMenuItem;

public final class ItemActionPopup extends TopAnchorPopupBase {
    public AudioSelectionPanel listener;
    public LinkedHashSet selectedItems;

    public ItemActionPopup(BActivity activity, boolean isVideo) {
        super(activity, isVideo);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        list.add(PopupMenuItem.create(R.string.add_to_queue));
        list.add(PopupMenuItem.create(R.string.analyse_songs));
        return list;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();

        int titleRes = item.titleResId;
        AudioSelectionPanel panel = listener;
        BActivity activity = this.activity;
        Set selectedSet = selectedItems;

        if (titleRes == R.string.add_to_queue) {
            // The result of b_2.x picks the PlayerManager channel that receives the songs.
            int channel = b_2.x(activity);
            // The set is copied into a list, in insertion order, before it is cleared below.
            ArrayList list = new ArrayList<>(selectedSet);
            PlayerManager.getInstance().getChannel(channel).fxController.appendAll(list);
            selectedSet.clear();
            panel.hide();

        } else if (titleRes == R.string.analyse_songs) {
            BpmAnalyserDialog.showForItems((BaseActivity) activity, selectedSet);
            selectedSet.clear();
            panel.hide();
        }
    }
}
