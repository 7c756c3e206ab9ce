package app.billing;

import android.app.Activity;

import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.billing2.ConnectionManager;
import app.billing2.PurchaseQueryHandler;
import app.billing2.PurchaseStore;
import app.util3.CallbackList;

/**
 * The app's billing: the connection to the billing service, what is known of each product, and
 * the listeners told of product changes.
 */
public final class BillingManager {
    public static volatile BillingManager instance;

    /** Set once the products are registered and the connection is started. */
    public boolean connected;
    /** The products to register, filled before the connection starts. */
    public final ProductList throttler = new ProductList();
    public final CallbackList<ProductListener> listeners = new CallbackList<>();
    public final ConnectionManager billingConnection = new ConnectionManager(this);
    public final PurchaseStore purchaseUpdater = new PurchaseStore(listeners, this);
    public final PurchaseQueryHandler billingClient = new PurchaseQueryHandler(purchaseUpdater);

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    public static final class ProductList {
        public final ArrayList items = new ArrayList();
    }

    public final void queryProductDetails() {
        billingClient.queryAllProducts();
    }

    /** Asks for the purchases of each product type that has products. */
    public final void queryPurchases() {
        ArrayList subs = new ArrayList();
        ArrayList inapp = new ArrayList();
        for (Iterator it = purchaseUpdater.productPlans.iterator(); it.hasNext(); ) {
            ProductKey productKey = (ProductKey) it.next();
            if ("subs".equals(productKey.type)) {
                subs.add(productKey.id);
            } else if ("inapp".equals(productKey.type)) {
                inapp.add(productKey.id);
            }
        }
        if (!subs.isEmpty()) {
            billingClient.queryPurchaseHistory("subs", subs);
        }
        if (!inapp.isEmpty()) {
            billingClient.queryPurchaseHistory("inapp", inapp);
        }
    }

    /**
     * Starts buying the product with the offer of its priceKey plan. Nothing starts while the
     * service is not connected or the product's details are not known.
     */
    public final void launchPurchaseFlow(Activity activity, String productId) {
        ProductInfo product = purchaseUpdater.getProductState(productId);
        c_2 client = billingConnection.billingClient;
        ProductInfo.OfferDetails offer = product.offers.get(product.key.priceKey);
        if (billingConnection.connectionState != 2 || client == null || product.productDetails == null || offer == null) {
            return;
        }
        client.launchBillingFlow(activity, product.productDetails, offer.offerToken);
    }
}
