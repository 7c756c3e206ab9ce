package com.prisario.mix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.prisario.mix.AppLauncher;
import com.prisario.mix.TestAudio;
import com.prisario.mix.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.util.CommonUtils;
import app.util3.ActivityTracker;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Remove ads: on a device with the Play Store the app connects to billing, and the screen shows
 * the products as billing reports them (no price listed, not bought); buying ends unpaid and the
 * app stays free.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoveAdsActivityTest {

    @After
    public void clearTapGuard() {
        CommonUtils.lastActionTime = 0;
        // Later tests of the process run without a Play Store: their billing starts unconnected.
        BillingManager.instance = null;
    }

    @Test
    public void productsShowAsBillingReportsThemAndBuyingEndsUnpaid() throws Exception {
        // The Play Store's billing service is there: the billing stand-in binds to it.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // A new process: the start registers the products and connects to billing.
        BillingManager.instance = null;
        ActivityTracker.getInstance().initialized = false;
        AppLauncher.start();
        BillingManager billing = BillingManager.getInstance();
        assertTrue(TestAudio.waitUntil(() -> billing.billingConnection.connectionState == 2, 10_000));

        // Manage subscription offers "subscribe" to a free user, which opens the remove-ads screen.
        SubscriptionManagerActivity manager = Robolectric.buildActivity(SubscriptionManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, manager.subscribeButton.getVisibility());
        assertEquals(View.GONE, manager.subscribeVipButton.getVisibility());
        manager.subscribeButton.performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());
        RemoveAdsActivity ads = Robolectric.buildActivity(RemoveAdsActivity.class, next).setup().get();

        // Billing lists no product and no purchase: both are "not bought", with no price shown.
        ProductInfo lifetime = billing.purchaseUpdater.getProductState("djmusicplayer_lifetime");
        ProductInfo monthly = billing.purchaseUpdater.getProductState("djplayer_subs_month");
        assertTrue(TestAudio.waitUntil(() -> lifetime.state == 1 && monthly.state == 1, 10_000));
        assertEquals(0, ads.viewFlipper.getDisplayedChild());
        assertEquals(1, ads.permanentFlipper.getDisplayedChild());
        assertEquals(1, ads.subscribeFlipper.getDisplayedChild());
        assertEquals("", ads.permanentPriceText.getText().toString());

        // Continue on either plan opens no purchase and buys nothing: the app stays free.
        shadowOf(ads).clearNextStartedActivities(); // the screen's permission request
        for (int plan : new int[]{R.id.permanently_layout, R.id.subscribe_layout}) {
            ads.findViewById(plan).performClick();
            ads.findViewById(R.id.purchase_continue).performClick();
            TestAudio.waitUntil(() -> false, 500);
            assertNull(shadowOf(ads).getNextStartedActivity());
        }
        assertFalse(lifetime.isAvailable() || monthly.isAvailable());
        assertFalse(billing.purchaseUpdater.isPurchased("djmusicplayer_lifetime"));
        assertTrue(AppConfig.FREE);
        assertEquals(0, ads.viewFlipper.getDisplayedChild());
    }
}
