/*
 * Turns telephony call-state changes into focus events for AudioFocusManager. A PHONE_STATE
 * broadcast receiver and a PhoneStateListener both call onCallStateChanged. That method compares
 * the current call state with the last one seen and, once AudioFocusManager has enabled callbacks,
 * reports a call start or end as a focus code. Until requestFocus registers the receiver and
 * listener and sets callbackEnabled, no events arrive.
 */
package app.audiofocus;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.util3.LogUtils;

/**
 * Monitors call state changes.
 */
public final class PhoneStateMonitor {
    public final PhoneStateListener callStateListener = new CallStateListener();
    public final BroadcastReceiver receiver;
    public final Application application;
    public final TelephonyManager telephonyManager;
    public final AudioFocusManager focusManager;

    /**
     * Set only by AudioFocusManager.requestFocus, in the same step that registers the receiver and
     * listener.
     */
    public boolean callbackEnabled;
    public boolean wasInCall;

    public PhoneStateMonitor(final Application application, AudioFocusManager focusManager) {
        this.receiver = new CallReceiver();
        this.application = application;
        this.telephonyManager = (TelephonyManager) application.getSystemService("phone");
        this.focusManager = focusManager;
        // The baseline is taken at construction, so the first report after that is a real change
        // and not the state the app started in.
        this.wasInCall = isInCall();
    }

    @SuppressLint("MissingPermission")
    public final boolean isInCall() {
        // Any exception from the per-subscription query counts as not in a call.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                return telephonyManager.getCallStateForSubscription() != TelephonyManager.CALL_STATE_IDLE;
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
                return false;
            }
        }
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private class CallReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            onCallStateChanged();
        }
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            PhoneStateMonitor.this.onCallStateChanged();
        }
    }

    /**
     * The receiver and the listener can both fire for the same change. Comparing with wasInCall
     * reports each transition once: for IDLE then RINGING then OFFHOOK then IDLE, it reports a
     * start at RINGING, nothing at OFFHOOK, and an end at IDLE.
     */
    private void onCallStateChanged() {
        boolean inCall = isInCall();
        boolean debug = LogUtils.DEBUG;
        if (wasInCall != inCall) {
            wasInCall = inCall;
            // report the call as a focus change: -100 call started, -101 call ended
            if (callbackEnabled) {
                focusManager.onAudioFocusChange(inCall ? -100 : -101);
            }
        }
    }
}
