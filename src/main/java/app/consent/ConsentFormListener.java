/*
 * Runs when the consent form is closed, with or without a form error, and passes one result to the
 * shared ConsentGate: 0 when consent now allows ad requests, otherwise 2.
 */
package app.consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.util3.LogUtils;

/**
 * GDPR consent form listener — reports the consent result once the
 * UMP consent form is dismissed.
 */
public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {

    public final ConsentInformation consentInfo;
    public final ConsentGate consentCallback;

    public ConsentFormListener(ConsentInformation consentInfo, ConsentGate consentCallback) {
        this.consentInfo = consentInfo;
        this.consentCallback = consentCallback;
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            boolean debug = LogUtils.DEBUG;
        } else {
            boolean debug = LogUtils.DEBUG;
        }

        boolean canRequestAds = consentInfo.canRequestAds();
        // A form error does not change the outcome; only canRequestAds decides, and the gate drops
        // this value if its timeout has already fired.
        int result = canRequestAds ? 0 : 2;
        consentCallback.complete(result);
    }
}
