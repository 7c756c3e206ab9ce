/*
 * Opens the app's store listing from its package name. When the view intent starts, it shows a
 * long feedback toast and posts a TaskRunnable holding that toast to run 3000 ms later.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prisario.mix.base.BaseDJMusicActivity;

import dj.music.mix.audio.effect.mixer.R;

public final class RateAppHelper {
    public static void rateApp(BaseDJMusicActivity activity) {
        if (openPlayStore(activity, buildPlayStoreUrl(activity.getPackageName()))) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.gift_feedback_tip), Toast.LENGTH_LONG);
            ToastUtils.hookToastHandler(toast);
            toast.show();
            MainThreadHandler.getInstance().postDelayed(new TaskRunnable(toast, 0), 3000);
        }
    }

    public static String buildPlayStoreUrl(String packageName) {
        // Passes the listing URL prefix and the package name to q_2.e.
        return androidx.appcompat.widget.q_2.e("https://play.google.com/store/apps/details?id=", packageName);
    }

    /**
     * @param context the context
     * @param url     the play store url
     * @return is success
     */
    public static boolean openPlayStore(Context context, String url) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            boolean gpFlag = false;
            try {
                // Throws when the store app is not installed, which leaves gpFlag false; when it
                // is present the intent is pinned to it, and otherwise any app that handles the
                // URL may open it.
                gpFlag = context.getPackageManager().getPackageInfo("com.android.vending", 16384) != null;
            } catch (Exception e) {
                // exception on GP checking
                boolean debug = LogUtils.DEBUG;
            }
            if (gpFlag) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
            return false;
        }
    }
}
