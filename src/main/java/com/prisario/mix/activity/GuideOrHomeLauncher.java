/*
 * Routes the user from the launch screen to either the guide or the home screen, depending on the
 * "show_enter_guide" preference. It reuses a copy of the welcome activity's intent, so its extras
 * carry over.
 */
package com.prisario.mix.activity;

import android.content.Intent;

import com.prisario.guide.activity.GuideActivity;

import app.core.LocalPreference;
import app.util3.ContextUtils;

public final class GuideOrHomeLauncher implements Runnable {

    public final InterstitialAdAction action;

    public GuideOrHomeLauncher(InterstitialAdAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The welcome activity is reached through the owning action, which keeps this runnable
        // tied to one launch.
        InterstitialAdAction interstitialAdAction = this.action;
        int i = WelcomeActivity.DEFAULT_INDEX;
        WelcomeActivity welcomeActivity = interstitialAdAction.activity;
        Intent copyIntent = ContextUtils.copyIntent(welcomeActivity.getIntent());
        // The preference defaults to true, so the guide opens unless something has stored false
        // for it, as WelcomeActivity does on a non-first start.
        if (LocalPreference.getInstance().getBoolean("show_enter_guide", true)) {
            copyIntent.setClass(welcomeActivity, GuideActivity.class);
        } else {
            copyIntent.setClass(welcomeActivity, HomeActivity.class);
        }
        welcomeActivity.startActivity(copyIntent);
    }
}
