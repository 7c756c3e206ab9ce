/*
 * Runnable that picks its action by kind. Kind 0 starts the RecordService target's foreground
 * notification while the service's running flag is set. Any other kind updates the GiftEntity
 * target in the gift store with a writer tagged "rate". The target must have the type its kind
 * casts to.
 */
package app.dispatch;

import com.prisario.appwall.GiftEntity;
import com.prisario.mix.service.RecordService;

import gift.GiftStore;
import giftvalues.GiftValuesWriter;

public final class RateTask implements Runnable {
    public final int kind;

    public final Object target;

    public RateTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                if (RecordService.running) {
                    ((RecordService) target).startForegroundNotification();
                }
            }
            default -> {
                GiftStore store = GiftStore.getInstance();
                GiftValuesWriter _writer = new GiftValuesWriter("rate");
                store.updateEntity((GiftEntity) target, _writer);
            }
        }
    }
}
