/*
 * Loads the "ADMOB_INTERSTITIAL_MAIN" ad through AdvManager for the welcome activity. A
 * GuideOrHomeLauncher is attached as the ad controller's finish callback, so moving on to the
 * guide or home screen depends on that controller.
 */
package com.prisario.mix.activity;

import app.adv.AppOpenAdController;
import app.ads2.AdvManager;

public final class InterstitialAdAction implements Runnable {

    public final WelcomeActivity activity;

    public InterstitialAdAction(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WelcomeActivity welcomeActivity = this.activity;
        GuideOrHomeLauncher guideOrHomeLauncher = new GuideOrHomeLauncher(this);
        AdvManager advManager = AdvManager.getInstance();
        AppOpenAdController appOpenAdController = new AppOpenAdController(welcomeActivity);
        // Set before loadAd so the callback is in place when the controller is handed over.
        appOpenAdController.finishCallback = guideOrHomeLauncher;
        advManager.loadAd("ADMOB_INTERSTITIAL_MAIN", appOpenAdController);
    }
}
