/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzai;

import java.util.concurrent.Callable;

import ads.PaidEventHandler;

/** The purchases query, under its shrunk name: no purchase is listed. */
public final class n_2 implements Callable<Object> {
    private final c_2 client;
    private final PaidEventHandler listener;

    public n_2(c_2 client, String productType, PaidEventHandler listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.c().post(() -> listener.onPurchasesResponse(s_2.i, zzai.zzk()));
        return null;
    }
}
