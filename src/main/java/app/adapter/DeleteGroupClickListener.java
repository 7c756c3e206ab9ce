/*
 * Positive-button handler for the sampler store's delete prompt. For a custom group it removes the
 * folder that holds the group's preview file. Then, only if the activity passes the q_2.k check,
 * it puts target2 (from b_2.s) into any playback slot the deleted group occupied and reloads the
 * store list. The holder supplies both the adapter's activity and the slot masks.
 */
package app.adapter;

import android.content.DialogInterface;

import androidx.appcompat.widget.q_2;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.samples.SamplerGroup;

import app.adapter.SamplerStoreAdapter.SamplerItemHolder;
import app.score.AppUtils;
import app.util3.FileUtils;
import app.util3.ViewUtils;
import dialog3.BaseBottomSheetDialog;
import sampler.playback.SamplerManager;

import java.io.File;

public final class DeleteGroupClickListener implements DialogInterface.OnClickListener {

    public final SamplerGroup group;
    public final SamplerItemHolder holder;

    public DeleteGroupClickListener(SamplerGroup group, SamplerItemHolder holder) {
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SamplerItemHolder holder = this.holder;
        BaseBottomSheetDialog.dismissAll();
        SamplerGroup group = this.group;
        // Groups whose id does not start with "custom_" are never deleted here.
        boolean custom = group.id != null && group.id.startsWith("custom_");
        if (!custom) {
            return;
        }

        // The parent directory of the resolved preview path is deleted, not only the file; when
        // that file is missing nothing on disk is touched, but the slot and list updates below
        // still run.
        File file = new File(AppUtils.resolvePath(group.previewUrl));
        if (file.exists()) {
            final File parent = file.getParentFile();
            FileUtils.deleteRecursively(parent);
        }

        ActivitySamplerStore activity1 = holder.getStoreAdapter().activity;
        boolean alive = q_2.k(activity1);
        if (!alive) {
            return;
        }

        final SamplerGroup target2 = com.bumptech.glide.manager.b_2.s();
        // A visible mask means the group is loaded in that slot (set in updateDownloadState), so
        // slot 0 and slot 1 are each replaced only where the deleted group sat.
        boolean showing = ViewUtils.isVisible(holder.maskA);
        if (showing) {
            SamplerManager.getInstance().updateGroup(0, target2);
        }
        showing = ViewUtils.isVisible(holder.maskB);
        if (showing) {
            SamplerManager.getInstance().updateGroup(1, target2);
        }
        activity1.loadSamplers();
    }
}
