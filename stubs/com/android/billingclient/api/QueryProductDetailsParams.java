/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzai;

public final class QueryProductDetailsParams {
    public final zzai a;

    public QueryProductDetailsParams(Builder builder) {
        this.a = builder.a;
    }

    public static class Builder {
        /** The products. */
        public zzai a;
    }

    public static final class Product {
        /** The product id. */
        public final String a;
        /** The product type. */
        public final String b;

        public Product(Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static class Builder {
            public String a;
            public String b;
        }
    }
}
