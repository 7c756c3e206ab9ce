/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import java.util.concurrent.Callable;

/** The acknowledge call, under its shrunk name: nothing was bought, so nothing is owned. */
public final class c0_2 implements Callable<Object> {
    private final c_2 client;
    private final AcknowledgePurchaseResponseListener listener;

    public c0_2(c_2 client, AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.c().post(() -> listener.onAcknowledgePurchaseResponse(s_2.f));
        return null;
    }
}
