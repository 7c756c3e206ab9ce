/*
 * Runnable that picks its action by kind. Kind 0 starts the DJMixerPlayService target's foreground
 * notification while the service's running flag is set. Kind 1 updates the GiftEntity target with
 * a writer tagged "popdialog". Any other kind posts the position of the AudioPlayer target's fade
 * timer. The target must have the type its kind casts to.
 */
package app.dispatch;

import com.prisario.appwall.GiftEntity;
import com.prisario.mix.service.DJMixerPlayService;

import app.effect.AudioPlayer;
import gift.GiftStore;
import giftvalues.GiftValuesWriter;

public final class ServiceTask implements Runnable {
    public final int kind;

    public final Object target;

    public ServiceTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                if (DJMixerPlayService.running) {
                    ((DJMixerPlayService) target).startForegroundNotification();
                }
            }
            case 1 -> {
                GiftStore store = GiftStore.getInstance();
                GiftValuesWriter _writer = new GiftValuesWriter("popdialog");
                store.updateEntity((GiftEntity) target, _writer);
            }
            default -> {
                ((AudioPlayer) target).fadeTimer.postPosition();
            }
        }
    }
}
