package androidx.appcompat.widget;

import app.ads.dialog.RateDialog;
import com.un4seen.bass.helper.BassError;

import app.audio.effects.PanVolumeEffect;
import app.beat.EventBus;
import app.beat.event.DownloadFinishedEvent;
import audio.player.AudioPlayer;

/**
 * Merged task built as new y0_2(owner, kind) or new y0_2(owner, value). Kind 3 re-applies a
 * PanVolumeEffect to its channel after its gain offset changed; with an Exception as value and an
 * AudioPlayer.PrepareTask as owner it reports the failed prepare as an error (state 7). Kind 8:
 * the beat project's lessons were downloaded and loaded, so the lesson list (owner) reloads.
 */
public final class y0_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public y0_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.value = null;
    }

    public y0_2(Object owner, Object value) {
        this.owner = owner;
        this.kind = -1;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == -1) {
            if (owner instanceof AudioPlayer.PrepareTask && value instanceof Exception) {
                AudioPlayer.PrepareTask task = (AudioPlayer.PrepareTask) owner;
                AudioPlayer player = task.seekToken.owner;
                // a failure of a player that was already replaced is ignored
                if (player.mediaPlayer == task.player) {
                    player.reset(7);
                }
            }
            // with a Boolean value and a RateDialog as owner it hands the rate result on
            if (owner instanceof RateDialog && value instanceof Boolean) {
                ((RateDialog) owner).callback2.onResult();
            }
            return;
        }
        switch (kind) {
            case 3: {
                PanVolumeEffect effect = (PanVolumeEffect) owner;
                if (BassError.isHandleValid(effect.handle)) {
                    effect.applyToChannel(effect.values, effect.handle, effect.enabled);
                }
                break;
            }
            case 8:
                EventBus.getInstance().post(new DownloadFinishedEvent());
                break;
            default:
                break;
        }
    }
}
