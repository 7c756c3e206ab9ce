/*
 * Closes the tutorial guide when tapped: it sets u_2.b to false, dismisses the owner's guide
 * controller and stores show_tutorial_guide as false.
 */
package app.effect.ui;

import android.view.View;

import app.core.LocalPreference;

import com.android.billingclient.api.u_2;

public final class TutorialClickListener implements View.OnClickListener {
    public final GuideSteps owner;

    public TutorialClickListener(GuideSteps owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        u_2.b = false;
        owner.guideController.dismiss();
        LocalPreference.getInstance().putBoolean("show_tutorial_guide", false);
    }
}
