package app.graphics;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.billing2.PurchaseHandler;

/**
 * Hears how acknowledging one purchase went. An acknowledged purchase moves its products to
 * state 4; the purchase stops being pending either way, and once none is pending the products are
 * synced.
 */
public final class AudioLibraryListFragment implements AcknowledgePurchaseResponseListener {
    public final PurchaseHandler handler;
    public final Purchase purchase;

    public AudioLibraryListFragment(PurchaseHandler handler, Purchase purchase) {
        this.handler = handler;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onAcknowledgeResult(billingResult);
    }

    public final void onAcknowledgeResult(BillingResult billingResult) {
        handler.pendingPurchases.remove(purchase);
        if (billingResult.a == 0) {
            ArrayList products = purchase.a();
            for (int i = 0; i < products.size(); i++) {
                handler.store.updateProductState(4, (String) products.get(i), purchase.b());
            }
        }
        if (handler.pendingPurchases.isEmpty()) {
            handler.syncProducts(0);
        }
    }
}
