/*
 * Keeps the billing service connection alive and retries failed setups with a growing delay.
 * scheduleRetry queues a ReconnectTask on the main thread. The task starts a setup only when
 * connectionState is 0 and a client exists, and it first sets the state to 1. Every outcome goes
 * to SetupListener: code 0 marks the connection ready (2) and asks BillingManager for product
 * details, while any other code drops back to 0 and schedules the next try. PurchasesListener
 * passes purchase updates to the PurchaseHandler held by BillingManager.
 */
package app.billing2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import app.billing.BillingManager;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.s_2;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.List;

public final class ConnectionManager {
    /**
     * While this is null, ReconnectTask does nothing and the query and acknowledge paths in the
     * other classes throw a NullPointerException.
     */
    public com.android.billingclient.api.c_2 billingClient;
    public long retryDelayMs = 1000;
    /**
     * 0 after a failed or not yet started setup, 1 while ReconnectTask is starting one, and 2
     * after SetupListener sees code 0. Only 0 lets ReconnectTask run, and PurchaseHandler sends
     * acknowledgements only at 2.
     */
    public int connectionState = 0;
    public final ReconnectTask reconnectTask = new ReconnectTask();
    public final SetupListener setupListener = new SetupListener();
    public final PurchasesListener purchasesListener = new PurchasesListener();
    public final BillingManager purchaseHandler;

    public final class PurchasesListener {
        /**
         * A null list is ignored, as is a missing PurchaseHandler in BillingManager's
         * billingClient field.
         */
        public final void onPurchasesUpdated(List list) {
            BillingManager billingManager = ConnectionManager.this.purchaseHandler;
            boolean debug = LogUtils.DEBUG;
            if (list != null) {
                PurchaseHandler purchaseHandler = billingManager.billingClient;
                if (purchaseHandler != null) {
                    purchaseHandler.handlePurchases(list);
                }
            }
        }
    }

    public final class SetupListener {
        public final void onSetupFinished(BillingResult billingResult) {
            int responseCode = billingResult.a;
            boolean debug = LogUtils.DEBUG;
            ConnectionManager connectionManager = ConnectionManager.this;
            // Code 0 resets the backoff so a later failure waits 1000 ms again. Any other code
            // returns to state 0 and queues another attempt.
            if (responseCode == 0) {
                connectionManager.retryDelayMs = 1000;
                connectionManager.connectionState = 2;
                connectionManager.purchaseHandler.queryProductDetails();
                return;
            }
            connectionManager.connectionState = 0;
            ConnectionManager.scheduleRetry(connectionManager);
        }
    }

    public ConnectionManager(BillingManager billingManager) {
        this.purchaseHandler = billingManager;
    }

    /**
     * Removing the pending task first keeps at most one reconnect queued. The delay used is the
     * value before doubling: calls post 1000, 2000, 4000 and so on up to 512000 ms. The tenth call
     * then stores min(1024000, 900000) = 900000, and every later call waits 900000 ms until a
     * successful setup resets it.
     */
    public static void scheduleRetry(ConnectionManager connectionManager) {
        connectionManager.getClass();
        MainThreadHandler mainThreadHandler = MainThreadHandler.getInstance();
        ReconnectTask reconnectTask = connectionManager.reconnectTask;
        mainThreadHandler.removeCallbacks(reconnectTask);
        MainThreadHandler.getInstance().postDelayed(reconnectTask, connectionManager.retryDelayMs);
        // Exponential backoff, capped at 15 minutes
        connectionManager.retryDelayMs = Math.min(connectionManager.retryDelayMs * 2, 900000);
    }

    public final class ReconnectTask implements Runnable {
        @Override
        public final void run() {
            ConnectionManager connectionManager = ConnectionManager.this;
            // A task that fires while a setup is in progress, or after one has succeeded, does
            // nothing.
            if (connectionManager.connectionState == 0) {
                com.android.billingclient.api.c_2 client = connectionManager.billingClient;
                if (client != null) {
                    int errorCode = 1;
                    connectionManager.connectionState = 1;
                    SetupListener setupListener = connectionManager.setupListener;
                    // State is already 1 here. Each early exit below passes a result to
                    // onSetupFinished, which moves the state to 2 or back to 0 with a retry.
                    if (client.a()) {
                        zzb.zzj("BillingClient", "Service connection is valid. No need to re-initialize.");
                        client.h(q_2.c(6));
                        setupListener.onSetupFinished(s_2.i);
                        return;
                    }
                    int clientState = client.a;
                    if (clientState == 1) {
                        zzb.zzk("BillingClient", "Client is already in the process of connecting to billing service.");
                        BillingResult connecting = s_2.d;
                        client.g(q_2.a(37, 6, connecting));
                        setupListener.onSetupFinished(connecting);
                        return;
                    }
                    if (clientState == 3) {
                        zzb.zzk("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                        BillingResult closed = s_2.j;
                        client.g(q_2.a(38, 6, closed));
                        setupListener.onSetupFinished(closed);
                        return;
                    }
                    client.a = 1;
                    zzb.zzj("BillingClient", "Starting in-app billing setup.");
                    client.h = new p_2(client, setupListener);
                    // The bind intent is limited to the com.android.vending package, and only the
                    // first resolved service is used.
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> queryIntentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
                    if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            // A match from another package or without a class name gets code 40.
                            // Nothing resolved gives 41, a refused bind gives 39, and a first
                            // match without serviceInfo keeps 1.
                            if (!"com.android.vending".equals(packageName) || serviceName == null) {
                                zzb.zzk("BillingClient", "The device doesn't have valid Play Store.");
                                errorCode = 40;
                            } else {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion", client.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the method
                                // returns without calling setupListener, which was handed to the
                                // p_2 object built above.
                                if (client.e.bindService(intent2, client.h, 1)) {
                                    zzb.zzj("BillingClient", "Service was bonded successfully.");
                                    return;
                                } else {
                                    zzb.zzk("BillingClient", "Connection to Billing service is blocked.");
                                    errorCode = 39;
                                }
                            }
                        }
                    } else {
                        errorCode = 41;
                    }
                    // Every failed path ends here: client.a goes back to 0, and s_2.c goes to
                    // setupListener with the code chosen above.
                    client.a = 0;
                    zzb.zzj("BillingClient", "Billing service unavailable on device.");
                    BillingResult unavailable = s_2.c;
                    client.g(q_2.a(errorCode, 6, unavailable));
                    setupListener.onSetupFinished(unavailable);
                }
            }
        }
    }
}
