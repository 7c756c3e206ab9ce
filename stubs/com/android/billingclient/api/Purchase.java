/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    /** The purchase as JSON. */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The product ids. */
    public ArrayList a() {
        ArrayList products = new ArrayList();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }

    /** The purchase token. */
    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }
}
