package helper;

import android.app.Activity;
import android.content.Intent;

import com.prisario.mix.activity.RemoveAdsActivity;

import status.ProStatus;

/**
 * Runs a paid feature for a user who has bought the app, and offers the purchase screen to
 * anyone else.
 */
public final class ProGate {
    public static void runWithCheck(Activity activity, Runnable action) {
        if (ProStatus.isPro()) {
            action.run();
        } else {
            activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
        }
    }
}
