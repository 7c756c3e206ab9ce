/*
 * Stand-in for Google UMP consent (com.google.android.ump:user-messaging-platform), which no
 * registry serves: the consent information needs no form, and ads may be requested.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
