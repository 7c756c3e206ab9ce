/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.billing2.ConnectionManager;

/**
 * The client's connection to the Play Store billing service, under its shrunk name. No billing
 * protocol is spoken: once bound, the client counts as connected and answers unpaid.
 */
public final class p_2 implements ServiceConnection {
    private final c_2 client;
    private final ConnectionManager.SetupListener listener;

    public p_2(c_2 client, ConnectionManager.SetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.a = 2;
        client.c().post(() -> listener.onSetupFinished(s_2.i));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
    }
}
