/*
 * Turns purchase updates into product states and acknowledges purchases that still need it.
 * handlePurchases skips any purchase holding a product id not in the store's plans. It maps each
 * remaining purchase's JSON to a state number, writes that state for every product id through
 * PurchaseStore, and for state 3 starts an acknowledgement while the connection is in state 2.
 * pendingPurchases keeps one purchase from being acknowledged twice, and syncProducts runs at the
 * end only when that set is empty. The two counters track outstanding queries that the
 * PurchaseQueryHandler subclass sends.
 */
package app.billing2;

import android.text.TextUtils;

import app.graphics.AudioLibraryListFragment;
import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductKey;
import app.util3.LogUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c0_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d0_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.s_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public abstract class PurchaseHandler {
    public final PurchaseStore store;
    /**
     * Purchases whose acknowledgement was started here; a purchase already in the set is not sent
     * again.
     */
    public final HashSet pendingPurchases = new HashSet();
    /**
     * PurchaseQueryHandler raises these counters when it sends a query, and they are lowered
     * without going below zero.
     */
    public final AtomicInteger detailsRequests = new AtomicInteger(0);
    public final AtomicInteger purchaseRequests = new AtomicInteger(0);

    public PurchaseHandler(PurchaseStore purchaseStore) {
        this.store = purchaseStore;
    }

    /**
     * Lowers purchaseRequests when above zero. A non-zero code moves every planned product still
     * at state -1 (the start state getProductState gives a product not stored as purchased) to 0
     * and dispatches a notification for each one. Products at any other state are left alone, and
     * handlePurchases passes 0, which only lowers the counter.
     */
    public final void syncProducts(int responseCode) {
        AtomicInteger atomicInteger = this.purchaseRequests;
        if (atomicInteger.get() > 0) {
            atomicInteger.decrementAndGet();
        }
        if (responseCode != 0) {
            PurchaseStore purchaseStore = this.store;
            purchaseStore.getClass();
            boolean debug = LogUtils.DEBUG;
            ArrayList arrayList = purchaseStore.productPlans;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ProductInfo productState = purchaseStore.getProductState(((ProductKey) it.next()).id);
                if (productState.state == -1) {
                    boolean stateDebug = LogUtils.DEBUG;
                    productState.state = 0;
                    j_2 notifyTask = new j_2(productState, 6);
                    purchaseStore.taskQueue.dispatch(notifyTask);
                }
            }
        }
        boolean endDebug = LogUtils.DEBUG;
    }

    public final void handlePurchases(List<Purchase> list) {
        int state;
        boolean debug = LogUtils.DEBUG;
        Iterator<Purchase> it = list.iterator();
        HashSet hashSet = this.pendingPurchases;
        // A purchase is processed only if every product id in it is in productPlans; one unknown
        // id skips the whole purchase through the labelled continue.
        purchases:
        while (it.hasNext()) {
            Purchase purchase = it.next();
            ArrayList products = purchase.a();
            PurchaseStore purchaseStore = this.store;
            purchaseStore.getClass();
            Iterator it2 = products.iterator();
            while (true) {
                boolean hasNext2 = it2.hasNext();
                ArrayList arrayList = purchaseStore.productPlans;
                if (!hasNext2) {
                    break;
                }
                String str = (String) it2.next();
                Iterator it3 = arrayList.iterator();
                while (true) {
                    if (it3.hasNext()) {
                        if (((ProductKey) it3.next()).id.equals(str)) {
                            break;
                        }
                    } else {
                        // The purchase holds a product that is not known here: skip it
                        continue purchases;
                    }
                }
            }
            JSONObject jSONObject = purchase.c;
            // Worked mapping: a JSON purchaseState of 4 gives 2 and then state 2. Any other or
            // missing value gives 1, and then state is 4 when acknowledged is true or absent and 3
            // when it is false.
            int purchaseState = jSONObject.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (purchaseState == 0) {
                state = 1;
            } else if (purchaseState == 1) {
                state = jSONObject.optBoolean("acknowledged", true) ? 4 : 3;
            } else if (purchaseState != 2) {
                boolean stateDebug = LogUtils.DEBUG;
                state = 0;
            } else {
                state = 2;
            }
            if (state == 3) {
                BillingManager.getInstance().throttler.getClass();
            }
            // Every product id in the purchase gets the same state and token, and PurchaseStore
            // acts only when a state changes.
            ArrayList skus = purchase.a();
            String token = purchase.b();
            int size = skus.size();
            int index = 0;
            while (index < size) {
                Object obj = skus.get(index);
                index++;
                this.store.updateProductState(state, (String) obj, token);
            }
            if (state == 3) {
                ArrayList pendingSkus = purchase.a();
                PurchaseStore purchaseStore2 = this.store;
                int size2 = pendingSkus.size();
                for (int skuIndex = 0; skuIndex < size2; skuIndex++) {
                    String sku = (String) pendingSkus.get(skuIndex);
                    Iterator it4 = purchaseStore2.productPlans.iterator();
                    while (true) {
                        if (it4.hasNext()) {
                            if (((ProductKey) it4.next()).id.equals(sku)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                if (!jSONObject.optBoolean("acknowledged", true)) {
                    boolean ackDebug = LogUtils.DEBUG;
                    // Nothing is sent while the connection is below state 2, and the purchase then
                    // stays out of the set.
                    if (!hashSet.contains(purchase)) {
                        ConnectionManager connectionManager = BillingManager.getInstance().billingConnection;
                        if (connectionManager.connectionState == 2) {
                            // The purchase joins the set before the token and client checks, so it
                            // stays there even when one of them throws.
                            hashSet.add(purchase);
                            String purchaseToken = purchase.b();
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                            params.a = purchaseToken;
                            c_2 billingClient = connectionManager.billingClient;
                            if (billingClient == null) {
                                throw new NullPointerException("getBillingClient");
                            }
                            AudioLibraryListFragment listener = new AudioLibraryListFragment(this, purchase);
                            // Each refused case hands its result straight to the listener: not
                            // connected gives s_2.j, an empty token s_2.g, l false s_2.b, and a
                            // null from f the result of e(). Otherwise f has taken the c0_2 task
                            // and nothing is passed to the listener here.
                            if (!billingClient.a()) {
                                BillingResult disconnected = s_2.j;
                                billingClient.g(q_2.a(2, 3, disconnected));
                                listener.onAcknowledgeResult(disconnected);
                            } else if (TextUtils.isEmpty(params.a)) {
                                zzb.zzk("BillingClient", "Please provide a valid purchase token.");
                                BillingResult invalidToken = s_2.g;
                                billingClient.g(q_2.a(26, 3, invalidToken));
                                listener.onAcknowledgeResult(invalidToken);
                            } else if (!billingClient.l) {
                                BillingResult unsupported = s_2.b;
                                billingClient.g(q_2.a(27, 3, unsupported));
                                listener.onAcknowledgeResult(unsupported);
                            } else if (billingClient.f(new c0_2(billingClient, params, listener), 30000L,
                                    new d0_2(billingClient, listener), billingClient.c()) == null) {
                                BillingResult result = billingClient.e();
                                billingClient.g(q_2.a(25, 3, result));
                                listener.onAcknowledgeResult(result);
                            }
                        }
                    }
                }
            }
        }
        // While any purchase remains in the set, purchaseRequests is not lowered by this call.
        if (hashSet.isEmpty()) {
            syncProducts(0);
        }
    }
}
