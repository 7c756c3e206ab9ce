/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.work.WaveformLoader;

/** The product-details query, under its shrunk name: no product is listed. */
public final class j_2 implements Callable<Object> {
    private final c_2 client;
    private final WaveformLoader listener;

    public j_2(c_2 client, QueryProductDetailsParams params, WaveformLoader listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.c().post(() -> listener.notifyBillingResult(s_2.i, new ArrayList()));
        return null;
    }
}
