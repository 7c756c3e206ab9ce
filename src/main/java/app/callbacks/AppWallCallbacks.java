package app.callbacks;

import com.prisario.appwall.GiftEntity;

import app.gift.GiftListFilter;
import app.giftdata.PurchaseLists;
import app.wall.GiftController;
import app.wall.GiftNotifier;

/**
 * The gift wall's data and its listeners. The wall is enabled for free users only; while it is
 * off, loaded data is dropped.
 */
public final class AppWallCallbacks {

    public interface DataChangedListener {
        void onDataChanged();
    }

    public interface StateListener {
        void onLoading();

        void onLoaded();
    }

    public boolean enabled;
    public final GiftNotifier notifier = new GiftNotifier();
    public final PurchaseLists giftData = new PurchaseLists();
    public final GiftController giftController = new GiftController();

    public AppWallCallbacks() {
        giftController.dataStore = this;
    }

    /** Nothing is stored yet: ask the servers for the gifts. */
    public final void onDataEmpty() {
        giftController.requestUpdate();
    }

    /** What the filter picks from the loaded gifts (a gift, or null). */
    public final Object findGift(GiftListFilter filter) {
        return filter.filter(giftData.giftList);
    }

    /** A gift was shown: with notify set, the gift listeners hear of its changed counts. */
    public final void markGiftShown(GiftEntity gift, boolean notify) {
        if (notify) {
            notifier.notifyGiftUpdated(gift);
        }
    }
}
