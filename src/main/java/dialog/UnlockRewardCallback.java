package dialog;

import com.prisario.zenmevia.entity.SamplerGroup;

import app.effect.ui.RewardAdLoader;

import dj.music.mix.audio.effect.mixer.R;
import update.SamplerManager;

/**
 * After the reward video of the beat download dialog: a rewarded view unlocks the group (its id
 * joins the unlocked ids) and the download starts as from the retry button.
 */
public final class UnlockRewardCallback implements RewardAdLoader.RewardListener {
    public final DownloadBeatDialog dialog;
    public final SamplerGroup group;

    public UnlockRewardCallback(DownloadBeatDialog dialog, SamplerGroup group) {
        this.dialog = dialog;
        this.group = group;
    }

    @Override
    public void onResult(boolean rewarded) {
        if (!rewarded) {
            return;
        }
        SamplerManager.getInstance().selectedIds.add(group.getId());
        if (dialog.failedLayout != null) {
            dialog.onClick(dialog.failedLayout.findViewById(R.id.retry_download));
        }
    }
}
