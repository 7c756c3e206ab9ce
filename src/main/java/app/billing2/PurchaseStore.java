/*
 * Holds each product's ProductInfo, creating it on first lookup. It persists a purchased flag per
 * product id in billing_preference and dispatches a notification whenever a state changes. Lookups
 * also post a refresh through BillingManager once the details are four hours old.
 */
package app.billing2;

import android.os.SystemClock;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductKey;
import app.billing.ProductListener;
import app.util3.CallbackList;
import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

import app.prefs.PreferenceStore;

public final class PurchaseStore {
    public final CallbackList<ProductListener> taskQueue;
    public final BillingManager billingController;
    public final ArrayList productPlans;
    /**
     * Filled lazily by getProductState and keyed by product id; this class only adds entries.
     */
    public final HashMap productStates = new HashMap();
    public final PreferenceStore preferences;
    /**
     * In elapsedRealtime milliseconds, so wall-clock changes do not affect the refresh check.
     */
    public long lastRefreshMs;

    public PurchaseStore(CallbackList callbackList, BillingManager billingManager) {
        this.taskQueue = callbackList;
        this.billingController = billingManager;
        this.productPlans = new ArrayList();
        this.preferences = new PreferenceStore("billing_preference");
        this.lastRefreshMs = SystemClock.elapsedRealtime();
    }

    /**
     * The ProductKey comes from productPlans, or else a new inapp key using unique_plan_id_inapp.
     * The start state is 3 when the id is stored as purchased, otherwise -1.
     */
    public final ProductInfo getProductState(String str) {
        HashMap hashMap = this.productStates;
        ProductInfo productInfo = (ProductInfo) hashMap.get(str);
        if (productInfo == null) {
            ArrayList arrayList = this.productPlans;
            int count = CollectionUtils.sizeOf(arrayList);
            Object found = null;
            if (count != 0) {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (((ProductKey) next).id.equals(str)) {
                        found = next;
                        break;
                    }
                }
            }
            ProductKey productKey = (ProductKey) found;
            if (productKey == null) {
                productKey = new ProductKey("inapp", str, "unique_plan_id_inapp", "unique_plan_id_inapp");
            }
            productInfo = new ProductInfo(productKey, isPurchased(str) ? 3 : -1);
            hashMap.put(str, productInfo);
        }
        // Refresh the product details when the last refresh is older than 4 hours
        if (SystemClock.elapsedRealtime() - this.lastRefreshMs > 14400000) {
            MainThreadHandler mainThreadHandler = MainThreadHandler.getInstance();
            BillingManager billingManager = this.billingController;
            Objects.requireNonNull(billingManager);
            mainThreadHandler.post(new l_2(billingManager, 9));
        }
        return productInfo;
    }

    public final boolean isPurchased(String str) {
        // The key is the id plus _purchased, so pro reads pro_purchased; a missing key reads
        // false.
        return this.preferences.getBoolean(str + "_purchased", false);
    }

    /**
     * An unchanged state does nothing. Otherwise the stored flag is rewritten only when
     * isAvailable differs from it, and listeners are notified.
     */
    public final void updateProductState(int state, String str, String token) {
        ProductInfo productState = getProductState(str);
        if (productState.state != state) {
            boolean debug = LogUtils.DEBUG;
            productState.state = state;
            boolean isAvailable = productState.isAvailable();
            if (isPurchased(str) != isAvailable) {
                this.preferences.putBoolean(str + "_purchased", isAvailable);
            }
            m_2 notifyTask = new m_2(productState, 6);
            this.taskQueue.dispatch(notifyTask);
        }
    }
}
