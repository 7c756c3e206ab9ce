/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry serves.
 * The app carries the library's client code inlined, so the classes here keep the shrunk names and
 * members that it calls. Billing answers unpaid: without a Play Store nothing connects; a
 * connected client lists no product and no purchase, and no purchase is ever acknowledged.
 */
package com.android.billingclient.api;

/** The client's fixed results, under their shrunk names. */
public final class s_2 {
    /** FEATURE_NOT_SUPPORTED: acknowledging is not supported. */
    public static final BillingResult b = new BillingResult(-2, "Client does not support acknowledging purchases.");
    /** BILLING_UNAVAILABLE. */
    public static final BillingResult c = new BillingResult(3, "Billing service unavailable on device.");
    /** DEVELOPER_ERROR: already connecting. */
    public static final BillingResult d = new BillingResult(5, "Client is already in the process of connecting to billing service.");
    /** DEVELOPER_ERROR: invalid product type. */
    public static final BillingResult e = new BillingResult(5, "Invalid product type.");
    /** ITEM_NOT_OWNED. */
    public static final BillingResult f = new BillingResult(8, "Item is not owned by the user.");
    /** DEVELOPER_ERROR: invalid purchase token. */
    public static final BillingResult g = new BillingResult(5, "Invalid purchase token.");
    /** OK. */
    public static final BillingResult i = new BillingResult(0, "");
    /** SERVICE_DISCONNECTED. */
    public static final BillingResult j = new BillingResult(-1, "Service connection is disconnected.");
    /** SERVICE_TIMEOUT. */
    public static final BillingResult m = new BillingResult(-3, "Timeout communicating with service.");
    /** FEATURE_NOT_SUPPORTED: product details. */
    public static final BillingResult o = new BillingResult(-2, "Client does not support ProductDetails.");
    /** ERROR. */
    public static final BillingResult r = new BillingResult(6, "An internal error occurred.");

    private s_2() {
    }
}
