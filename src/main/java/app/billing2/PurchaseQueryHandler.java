/*
 * Sends product-detail and purchase queries for the products in PurchaseStore and folds the
 * returned details into their ProductInfo records. queryAllProducts splits the plans by type and
 * sends one details query per type. It holds back while detailsRequests shows a query still
 * outstanding, and handleProductDetails lowers that counter when results are handled. For
 * subscriptions, each plan keeps its cheapest paid pricing phase and any free-trial period;
 * one-time products get a single offer. Changed records are announced through the store's
 * taskQueue. queryPurchaseHistory raises purchaseRequests for each purchase query, and
 * syncProducts in the base class lowers it.
 */
package app.billing2;

import android.os.SystemClock;
import android.text.TextUtils;

import ads.PaidEventHandler;
import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.billing.ProductKey;
import app.util3.LogUtils;
import app.work.WaveformLoader;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.s_2;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class PurchaseQueryHandler extends PurchaseHandler {
    /**
     * Lowers detailsRequests without going below zero. For a non-null type and list it stamps
     * lastRefreshMs, which keeps getProductState from asking for another refresh for four hours. A
     * null type or list, as queryAllProducts sends when no plans exist, only touches the counter.
     */
    public final void handleProductDetails(String str, ArrayList arrayList) {
        boolean debug = LogUtils.DEBUG;
        AtomicInteger atomicInteger = this.detailsRequests;
        if (atomicInteger.get() > 0) {
            atomicInteger.decrementAndGet();
        }
        if (str != null && arrayList != null) {
            PurchaseStore purchaseStore = this.store;
            purchaseStore.getClass();
            purchaseStore.lastRefreshMs = SystemClock.elapsedRealtime();
            int index = 0;
            while (index < arrayList.size()) {
                ProductDetails details = (ProductDetails) arrayList.get(index);
                ProductInfo productState = purchaseStore.getProductState(details.c);
                // Details equal to the stored ones are skipped, so a repeated result changes
                // neither offers nor listeners.
                if (!details.equals(productState.productDetails)) {
                    productState.title = details.f;
                    productState.productDetails = details;
                    boolean equals = "subs".equals(str);
                    HashMap hashMap = productState.offers;
                    // Subscription offers are grouped by offer.a in a LinkedHashMap, in the order
                    // each plan id first appears. Each group becomes one OfferDetails stored under
                    // that plan id, replacing any earlier entry for the same id.
                    if (equals) {
                        if (details.i != null) {
                            LinkedHashMap linkedHashMap = new LinkedHashMap();
                            List list = details.i;
                            int offerIndex = 0;
                            while (offerIndex < list.size()) {
                                Object obj = list.get(offerIndex);
                                offerIndex++;
                                ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) obj;
                                List list2 = (List) linkedHashMap.get(offer.a);
                                if (list2 == null) {
                                    list2 = new ArrayList();
                                    linkedHashMap.put(offer.a, list2);
                                }
                                list2.add(offer);
                            }
                            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                                String planId = (String) entry.getKey();
                                List<ProductDetails.SubscriptionOfferDetails> list3 = (List) entry.getValue();
                                ProductInfo.OfferDetails offerDetails = new ProductInfo.OfferDetails();
                                long lowestPrice = Long.MAX_VALUE;
                                // All pricing phases of all offers in a plan are scanned. A phase
                                // priced 0 only sets freeTrialPeriod, and the cheapest non-zero
                                // phase supplies price, token, formatted price and the offer's b.
                                // Example: phases 0, 4990000 and 2990000 set the trial, take
                                // 4990000, then replace it with 2990000. With only free phases,
                                // the price fields keep their defaults.
                                for (ProductDetails.SubscriptionOfferDetails planOffer : list3) {
                                    for (ProductDetails.PricingPhase phase : (ArrayList<ProductDetails.PricingPhase>) planOffer.c.a) {
                                        long price = phase.b;
                                        if (price == 0) {
                                            offerDetails.freeTrialPeriod = phase.d;
                                        } else if (price < lowestPrice) {
                                            offerDetails.priceMicros = phase.b;
                                            offerDetails.offerToken = phase.c;
                                            offerDetails.formattedPrice = phase.a;
                                            offerDetails.offerIdentifier = planOffer.b;
                                            lowestPrice = price;
                                        }
                                    }
                                }
                                hashMap.put(planId, offerDetails);
                            }
                        }
                    } else if ("inapp".equals(str)) {
                        // One-time products get a single entry under unique_plan_id_inapp, the
                        // same plan id PurchaseStore gives products missing from productPlans.
                        // Without one-time offer details there is no entry.
                        ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = details.a();
                        if (oneTimeOffer != null) {
                            ProductInfo.OfferDetails offerDetails2 = new ProductInfo.OfferDetails();
                            offerDetails2.priceMicros = oneTimeOffer.b;
                            offerDetails2.offerToken = oneTimeOffer.c;
                            offerDetails2.formattedPrice = oneTimeOffer.a;
                            hashMap.put("unique_plan_id_inapp", offerDetails2);
                        }
                    }
                    boolean updateDebug = LogUtils.DEBUG;
                    com.airbnb.lottie.d_2 notifyTask = new com.airbnb.lottie.d_2(productState, 5);
                    purchaseStore.taskQueue.dispatch(notifyTask);
                }
                index++;
            }
        }
    }

    /**
     * Any details query still outstanding blocks a new round, so refreshes do not overlap.
     */
    public final void queryAllProducts() {
        boolean debug = LogUtils.DEBUG;
        if (this.detailsRequests.get() > 0) {
            return;
        }
        PurchaseStore purchaseStore = this.store;
        if (purchaseStore.productPlans.isEmpty()) {
            handleProductDetails(null, null);
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // Plans are split by type, and each non-empty group is sent as its own request, so up to
        // two queries can be outstanding. Plans of any other type are not queried.
        Iterator it = purchaseStore.productPlans.iterator();
        while (it.hasNext()) {
            ProductKey productKey = (ProductKey) it.next();
            if (productKey.type.equals("subs")) {
                arrayList.add(productKey.id);
            } else if (productKey.type.equals("inapp")) {
                arrayList2.add(productKey.id);
            }
        }
        if (!arrayList.isEmpty()) {
            queryProductDetails("subs", arrayList);
        }
        if (!arrayList2.isEmpty()) {
            queryProductDetails("inapp", arrayList2);
        }
    }

    public final void queryProductDetails(String str, ArrayList arrayList) {
        boolean debug = LogUtils.DEBUG;
        // Raised before the request is built, so queryAllProducts holds off until
        // handleProductDetails lowers it.
        this.detailsRequests.incrementAndGet();
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        int index = 0;
        while (index < arrayList.size()) {
            QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
            productBuilder.a = (String) arrayList.get(index);
            productBuilder.b = str;
            // Every id gets the same type. first_party, a null id or a null type throws
            // IllegalArgumentException.
            if ("first_party".equals(str)) {
                throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
            }
            if (productBuilder.a == null) {
                throw new IllegalArgumentException("Product id must be provided.");
            }
            if (productBuilder.b == null) {
                throw new IllegalArgumentException("Product type must be provided.");
            }
            arrayList2.add(new QueryProductDetailsParams.Product(productBuilder));
            index++;
        }
        QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder();
        if (arrayList2.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Types other than play_pass_subs are collected, and more than one distinct type throws.
        // Calls from queryAllProducts pass one type each, so they never reach that throw.
        HashSet hashSet = new HashSet();
        int size = arrayList2.size();
        int productIndex = 0;
        while (productIndex < size) {
            Object obj = arrayList2.get(productIndex);
            productIndex++;
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) obj;
            if (!"play_pass_subs".equals(product.b)) {
                hashSet.add(product.b);
            }
        }
        if (hashSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder.a = zzai.zzj(arrayList2);
        QueryProductDetailsParams params = new QueryProductDetailsParams(paramsBuilder);
        BillingManager billingManager = BillingManager.getInstance();
        ConnectionManager connectionManager = billingManager.billingConnection;
        c_2 billingClient = connectionManager.billingClient;
        if (billingClient == null) {
            throw new NullPointerException("getBillingClient");
        }
        // The WaveformLoader carries this handler and the product type, and each refused path
        // below calls its notifyBillingResult with an empty list.
        WaveformLoader waveformLoader = new WaveformLoader(0);
        waveformLoader.payload = this;
        waveformLoader.holder = str;
        // Refused cases in order: not connected gives s_2.j, p false gives s_2.o, and a null from
        // f gives e(). Each result also goes to billingClient.g with code 2, 20 or 25.
        if (!billingClient.a()) {
            BillingResult disconnected = s_2.j;
            billingClient.g(q_2.a(2, 7, disconnected));
            waveformLoader.notifyBillingResult(disconnected, new ArrayList());
            return;
        }
        if (!billingClient.p) {
            zzb.zzk("BillingClient", "Querying product details is not supported.");
            BillingResult unsupported = s_2.o;
            billingClient.g(q_2.a(20, 7, unsupported));
            waveformLoader.notifyBillingResult(unsupported, new ArrayList());
            return;
        }
        if (billingClient.f(new j_2(billingClient, params, waveformLoader), 30000L,
                new k_2(billingClient, waveformLoader), billingClient.c()) == null) {
            BillingResult result = billingClient.e();
            billingClient.g(q_2.a(25, 7, result));
            waveformLoader.notifyBillingResult(result, new ArrayList());
        }
    }

    /**
     * Raises purchaseRequests, which syncProducts lowers, then sends a query of type str.
     * arrayList goes to the PaidEventHandler that receives the result.
     */
    public final void queryPurchaseHistory(String str, ArrayList arrayList) {
        boolean debug = LogUtils.DEBUG;
        PurchaseQueryHandler purchaseQueryHandler = this;
        ConnectionManager connectionManager = BillingManager.getInstance().billingConnection;
        purchaseQueryHandler.purchaseRequests.incrementAndGet();
        c_2 billingClient = connectionManager.billingClient;
        if (billingClient == null) {
            throw new NullPointerException("getBillingClient");
        }
        PaidEventHandler paidEventHandler = new PaidEventHandler(purchaseQueryHandler, arrayList);
        // Each refused case reports to PaidEventHandler with zzai.zzk(): not connected gives
        // s_2.j, an empty or null type gives s_2.e, and a null from f gives e().
        if (!billingClient.a()) {
            BillingResult disconnected = s_2.j;
            billingClient.g(q_2.a(2, 9, disconnected));
            paidEventHandler.onPurchasesResponse(disconnected, zzai.zzk());
            return;
        }
        if (TextUtils.isEmpty(str)) {
            zzb.zzk("BillingClient", "Please provide a valid product type.");
            BillingResult invalidType = s_2.e;
            billingClient.g(q_2.a(50, 9, invalidType));
            paidEventHandler.onPurchasesResponse(invalidType, zzai.zzk());
            return;
        }
        if (billingClient.f(new n_2(billingClient, str, paidEventHandler), 30000L,
                new i_2(billingClient, paidEventHandler, 0), billingClient.c()) == null) {
            BillingResult result = billingClient.e();
            billingClient.g(q_2.a(25, 9, result));
            paidEventHandler.onPurchasesResponse(result, zzai.zzk());
        }
    }

    public PurchaseQueryHandler(PurchaseStore purchaseStore) {
        super(purchaseStore);
    }
}
