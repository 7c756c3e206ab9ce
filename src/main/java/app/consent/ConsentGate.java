package app.consent;

import io.StreamUtils;

import android.os.Handler;
import android.os.Looper;

/**
 * Consent gate — hands a single consent result to the callback;
 * the timeout task completes it with result 3 if it fires first.
 */
public final class ConsentGate {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public StreamUtils callback;
    public boolean completed = false;

    /**
     * Marks the gate completed so later complete() calls do nothing, and reports 3 instead.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            completed = true;
            if (callback != null) {
                callback.onConsentResult(3);
                callback = null;
            }
        }
    };

    public ConsentGate(StreamUtils callback) {
        this.callback = callback;
    }

    /**
     * Cancels the pending timeout. Clearing the callback keeps delivery to at most one result.
     */
    public void complete(int result) {
        if (!completed) {
            handler.removeCallbacks(timeoutTask);
            if (callback != null) {
                callback.onConsentResult(result);
                callback = null;
            }
        }
    }
}
