/*
 * Popup menu of rename, share and delete actions for one audio item. createItems builds the three
 * entries. onItemSelected dismisses the popup, then dispatches on the chosen entry's title string
 * id. Rename and delete open dialogs, and share hands the activity and item to b_2.H.
 */
package zenmevia.ui;

import android.os.Bundle;

import app.zenmevia.ui.BeatTooltipFixed;
import app.dialog3.DeleteAudioDialog;
import app.dialog3.RenameAudioDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import popup.PopupMenuItem;

public final class AudioItemMenu extends BeatTooltipFixed {
    public final AudioItem audioItem;

    public AudioItemMenu(BaseBeatActivity activity, AudioItem audioItem) {
        super(activity, true);
        this.audioItem = audioItem;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        // Entries are matched by title string id, so these ids must match the ones used in
        // createItems.
        int id = item.titleResId;
        BActivity activity = this.activity;
        AudioItem audioItem = this.audioItem;
        if (id == R.string.rename) {
            RenameAudioDialog dialog = new RenameAudioDialog();
            Bundle bundle = new Bundle();
            // The item goes into the dialog's arguments bundle, which Android keeps when the
            // fragment is re-created.
            bundle.putParcelable("KEY_AUDIO_ITEM", audioItem);
            dialog.setArguments(bundle);
            // The cast matches the BaseBeatActivity the constructor receives.
            dialog.show(((BaseBeatActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.string.share) {
            com.bumptech.glide.manager.b_2.H(activity, audioItem);
        } else if (id == R.string.delete) {
            DeleteAudioDialog.newInstance(audioItem).show(((BaseBeatActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        list.add(PopupMenuItem.create(R.string.rename));
        list.add(PopupMenuItem.create(R.string.share));
        list.add(PopupMenuItem.create(R.string.delete));
        return list;
    }
}
