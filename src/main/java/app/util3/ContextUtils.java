/*
 * Helpers for contexts and intents: copying an intent's core fields, reading a color, checking
 * right-to-left layout, and registering a broadcast receiver along a path chosen by API level.
 */
package app.util3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import app.flags.BitFlags;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class ContextUtils {
    /**
     * Copies the action, data with type, extras and only the URI read and write grant flags; other
     * flags, the component and categories are not carried over. A null source yields an empty
     * Intent.
     */
    public static Intent copyIntent(Intent srcIntent) {
        Intent newIntent = new Intent();
        if (srcIntent != null) {
            newIntent.setAction(srcIntent.getAction());
            // setDataAndType is used because setData and setType each clear the other field.
            newIntent.setDataAndType(srcIntent.getData(), srcIntent.getType());
            newIntent.putExtras(srcIntent);
            int flags = srcIntent.getFlags();
            if (BitFlags.hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (BitFlags.hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                newIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return newIntent;
    }

    /**
     * 获取color
     */
    public static int getColorCompat(Context context, int resId) {
        // Uses the Resources.getColor(int) form, which takes no theme.
        return context.getResources().getColor(resId);
    }

    public static boolean isRtlLayout(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The locale's direction is preferred; the configuration's own layout direction is used
        // only when the locale is null.
        Locale locale = config.locale;
        int direction;
        if (locale != null) {
                        direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        } else {
            direction = config.getLayoutDirection();
        }
        // RTL only counts when the application declares RTL support
        return direction == View.LAYOUT_DIRECTION_RTL
                && BitFlags.hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 registration goes through y_2.i with an extra argument 2; earlier versions
        // use the plain two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            com.android.billingclient.api.y_2.i(context, receiver, filter, 2);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
