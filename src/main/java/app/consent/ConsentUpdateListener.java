/*
 * Handles a successful consent info update by either finishing the ConsentGate with 2 or showing
 * the consent form, whose ConsentFormListener completes the same gate later. The form is shown
 * only when ads cannot be requested yet, the activity is still alive, and the gate's timeout has
 * not fired.
 */
package app.consent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.prisario.mix.activity.HomeActivity;

import app.util3.LogUtils;

/**
 * Consent update listener — receives UMP consent information
 * updates and shows the consent form when ads cannot be requested yet.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final ConsentInformation consentInfo;
    public final ConsentGate consentCallback;
    public final HomeActivity activity;

    public ConsentUpdateListener(ConsentInformation consentInfo, ConsentGate consentCallback, HomeActivity activity) {
        this.consentInfo = consentInfo;
        this.consentCallback = consentCallback;
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        boolean debug = LogUtils.DEBUG;

        boolean canRequestAds = consentInfo.canRequestAds();

        if (canRequestAds) {
            consentCallback.complete(2);
        } else if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Only the gate's timeout sets completed, so this check skips the form once the gate
            // has already reported 3.
            if (!consentCallback.completed) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormListener(consentInfo, consentCallback));
            }
        } else {
            consentCallback.complete(2);
        }
    }
}
