/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The billing client, under its shrunk name. */
public class c_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public volatile int a;
    /** The library version sent to the Play Store. */
    public final String b = "7.1.1";
    public final Context e;
    /** The connection to the billing service. */
    public ServiceConnection h;
    /** Acknowledging purchases is supported. */
    public boolean l = true;
    /** Product details are supported. */
    public boolean p = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public c_2(Context context) {
        this.e = context.getApplicationContext();
    }

    /** Whether the client is connected. */
    public boolean a() {
        return a == 2 && h != null;
    }

    /** The handler that results are posted on. */
    public Handler c() {
        return handler;
    }

    /** The result for a call that could not start. */
    public BillingResult e() {
        return a == 0 || a == 3 ? s_2.j : s_2.r;
    }

    /** Runs a call in the background; onTimeout runs on handler if it has not ended in time. */
    public Future f(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        Future future;
        try {
            future = executor.submit(callable);
        } catch (RuntimeException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMs * 0.95));
        return future;
    }

    /** Opens the purchase screen for a product: none opens, as no purchase can be made here. */
    public BillingResult launchBillingFlow(Activity activity, ProductDetails productDetails, String offerToken) {
        return s_2.c;
    }

    /** Logs a failure record (dropped). */
    public void g(q_2 record) {
    }

    /** Logs a success record (dropped). */
    public void h(q_2 record) {
    }
}
