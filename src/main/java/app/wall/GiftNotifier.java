/*
 * Holds three listener lists and sends data-changed, gift-updated, loading and loaded events to
 * them on the main thread. Each notify method checks the current thread. On the main thread it
 * calls every non-null listener in list order; on any other thread it reposts itself to the main
 * thread and returns, so listeners never run on a background thread.
 */
package app.wall;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import app.callbacks.AppWallCallbacks;
import app.listener.GiftListener;
import app.thread.ThreadPool;
import app.util3.MainThreadHandler;

public final class GiftNotifier {

    /**
     * Raw lists: each notify method casts its list to the listener type it expects, so an entry of
     * another type fails with ClassCastException during dispatch.
     */
    public final ArrayList dataListeners = new ArrayList();

    /**
     * Shared by notifyLoading and notifyLoaded.
     */
    public final ArrayList stateListeners = new ArrayList();

    public final ArrayList giftListeners = new ArrayList();

    public final void notifyDataChanged() {
        if (ThreadPool.isMainThread()) {
            ArrayList arrayList = this.dataListeners;
            // A listener that adds to or removes from this list during the loop makes the for-each
            // throw ConcurrentModificationException.
            for (AppWallCallbacks.DataChangedListener dataChangedListener : (ArrayList<AppWallCallbacks.DataChangedListener>) arrayList) {
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged();
                }
            }
            return;
        }
        MainThreadHandler.getInstance().post(() -> notifyDataChanged());
    }

    /**
     * The entity is only carried across the repost; listeners are called without it.
     */
    public final void notifyGiftUpdated(GiftEntity giftEntity) {
        if (ThreadPool.isMainThread()) {
            ArrayList arrayList = this.giftListeners;
            for (GiftListener giftListener : (ArrayList<GiftListener>) arrayList) {
                if (giftListener != null) {
                    giftListener.onGiftUpdated();
                }
            }
            return;
        }
        MainThreadHandler.getInstance().post(() -> notifyGiftUpdated(giftEntity));
    }

    public final void notifyLoading() {
        if (ThreadPool.isMainThread()) {
            ArrayList arrayList = this.stateListeners;
            for (AppWallCallbacks.StateListener stateListener : (ArrayList<AppWallCallbacks.StateListener>) arrayList) {
                if (stateListener != null) {
                    stateListener.onLoading();
                }
            }
            return;
        }
        MainThreadHandler.getInstance().post(() -> notifyLoading());
    }

    public final void notifyLoaded() {
        if (ThreadPool.isMainThread()) {
            ArrayList arrayList = this.stateListeners;
            for (AppWallCallbacks.StateListener stateListener : (ArrayList<AppWallCallbacks.StateListener>) arrayList) {
                if (stateListener != null) {
                    stateListener.onLoaded();
                }
            }
            return;
        }
        MainThreadHandler.getInstance().post(() -> notifyLoaded());
    }
}
