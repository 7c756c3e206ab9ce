/*
 * Confirms removal of one sampler group, either deleting it (type 1) or removing it from favorites
 * (type 2), with both read from the fragment arguments. On OK the dialog closes, pauses the shared
 * player if it is playing this group's preview, and queues ActionRunnable kind 2 on the thread
 * pool.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.consent.Utils;
import app.cynelix.update.SamplerUpdateUtils;
import app.player2.PlayerService;
import app.ui.base2.ThemedDialogFragment;

import com.prisario.cynelix.entity.SamplerGroup;

import dialog.ActionRunnable;
import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;

public class SamplerDeleteDialog extends ThemedDialogFragment implements View.OnClickListener {
    public int type;
    public SamplerGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, type stays 0 and group stays null. The favorite message is then
        // shown, and OK only dismisses.
        if (args != null) {
            type = args.getInt("type");
            group = (SamplerGroup) args.getParcelable("group");
        }
        View root = inflater.inflate(R.layout.dialog_sampler_delete, container, false);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        TextView title = root.findViewById(R.id.title);
        if (type == 2) {
            title.setText(R.string.remove);
        }
        TextView message = root.findViewById(R.id.message);
        // Only type 1 gets the delete message, and any other type, including 0, gets the favorite
        // text. The title changes only for type 2.
        message.setText(type == 1 ? R.string.delete_sampler_group_message : R.string.remove_from_favorite);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            SamplerGroup group = this.group;
            if (group != null) {
                PlayerService service = PlayerService.INSTANCE;
                String path = ((Utils) SamplerUpdateUtils.getSampler()).resolvePath(group.getPreviewUrl());
                String currentPath = service.currentPath;
                // stop the preview if it belongs to the group being removed
                if (Utils.objectsEqual(path, currentPath == null ? "" : currentPath)) {
                    service.player.pause();
                }
                ThreadPool.getInstance().execute(new ActionRunnable(this, 2));
            }
        }
    }
}
