package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

/**
 * What the app knows of one product. state: -1 unknown, 0 the query failed, 1 not bought,
 * 2 pending, 3 bought and not yet acknowledged, 4 bought and acknowledged.
 */
public final class ProductInfo {
    public final ProductKey key;
    public int state;
    public String title;
    public ProductDetails productDetails;
    /** The offers by base plan id ("unique_plan_id_inapp" for a one-time product). */
    public final HashMap<String, OfferDetails> offers = new HashMap<>();

    public ProductInfo(ProductKey key, int state) {
        this.key = key;
        this.state = state;
    }

    /** Whether the product is owned. */
    public final boolean isAvailable() {
        return state == 3 || state == 4;
    }

    /** The price of the priceKey plan, or null while it is not known. */
    public final String getFormattedPrice() {
        OfferDetails offer = offers.get(key.priceKey);
        return offer == null ? null : offer.formattedPrice;
    }

    /** The cheapest paid phase of a plan. */
    public static final class OfferDetails {
        public String formattedPrice;
        public long priceMicros;
        public String offerToken;
        public String offerIdentifier;
        public String freeTrialPeriod;
    }
}
