/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Never made here: no product is listed. */
public final class ProductDetails {
    /** The product id. */
    public String c;
    /** The title. */
    public String f;
    /** The subscription offers. */
    public List i;

    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /** The one-time purchase offer. */
    public OneTimePurchaseOfferDetails a() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        /** The formatted price. */
        public String a;
        /** The price in micros. */
        public long b;
        /** The offer token. */
        public String c;
    }

    public static final class SubscriptionOfferDetails {
        /** The base plan id. */
        public String a;
        /** The offer id. */
        public String b;
        /** The pricing phases. */
        public PricingPhases c;
    }

    public static final class PricingPhases {
        public ArrayList a = new ArrayList();
    }

    public static final class PricingPhase {
        /** The formatted price. */
        public String a;
        /** The price in micros. */
        public long b;
        /** The currency code. */
        public String c;
        /** The billing period. */
        public String d;
    }
}
