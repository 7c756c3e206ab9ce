package ads;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.billing2.PurchaseHandler;
import app.billing2.PurchaseQueryHandler;
import ads.revenue.AdRevenueTracker;

/**
 * The fields are untyped. Paid events expect info to be the ad that was paid for (any of the
 * formats below). The billing path expects
 * owner to be a PurchaseQueryHandler and info to be an ArrayList of product id strings.
 */
public final class PaidEventHandler implements OnPaidEventListener {

    public final Object owner;
    public final Object info;

    public PaidEventHandler(Object owner, Object info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        ResponseInfo responseInfo = responseInfoOf(info);
        AdRevenueTracker.getInstance().trackAdRevenue(adValue, responseInfo);
    }

    public static ResponseInfo responseInfoOf(Object ad) {
        if (ad instanceof AppOpenAd) return ((AppOpenAd) ad).getResponseInfo();
        if (ad instanceof InterstitialAd) return ((InterstitialAd) ad).getResponseInfo();
        if (ad instanceof RewardedInterstitialAd) return ((RewardedInterstitialAd) ad).getResponseInfo();
        if (ad instanceof AdView) return ((AdView) ad).getResponseInfo();
        return ((RewardedAd) ad).getResponseInfo();
    }

    // billing
    public void onPurchasesResponse(@NonNull com.android.billingclient.api.BillingResult result, @NonNull List purchases) {
        PurchaseHandler handler = (PurchaseQueryHandler) owner;
        ArrayList productIds = (ArrayList) info;
        // Union of the ids from every returned purchase, for the lookup below.
        HashSet boughtIds = new HashSet();
        for (Iterator iterator = purchases.iterator(); iterator.hasNext(); ) {
            Purchase purchase = (Purchase) iterator.next();
            boughtIds.addAll(purchase.a());
        }

        int code = result.a;
        // On 0, each requested product absent from the purchases gets updateProductState(1) before the
        // purchases are handled. On 5 the products are synced with 4, and on any other code with
        // 5.
        if (code == 0) {
            for (Iterator iterator = productIds.iterator(); iterator.hasNext(); ) {
                String productId = (String) iterator.next();
                if (!boughtIds.contains(productId)) {
                    handler.store.updateProductState(1, productId, null);
                }
            }
            handler.handlePurchases(purchases);
        } else if (code == 5) {
            handler.syncProducts(4);
        } else {
            handler.syncProducts(5);
        }
    }
}
