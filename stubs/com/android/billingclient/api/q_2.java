/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

/** A usage-log record of the client, under its shrunk name; records are dropped. */
public final class q_2 {
    public final int reason;
    public final int operation;
    public final BillingResult result;

    private q_2(int reason, int operation, BillingResult result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    /** A failure record. */
    public static q_2 a(int reason, int operation, BillingResult result) {
        return new q_2(reason, operation, result);
    }

    /** A success record. */
    public static q_2 c(int operation) {
        return new q_2(0, operation, s_2.i);
    }
}
