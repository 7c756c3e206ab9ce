/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.zzai;

import ads.PaidEventHandler;

/** The client's time-out tasks, under their shrunk name; kind 0: the purchases query timed out. */
public final class i_2 implements Runnable {
    private final c_2 client;
    private final PaidEventHandler listener;
    private final int kind;

    public i_2(c_2 client, PaidEventHandler listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            listener.onPurchasesResponse(s_2.m, zzai.zzk());
        }
    }
}
