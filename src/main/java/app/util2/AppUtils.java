/*
 * Static helpers for display: a clamped progress percentage, a minutes:seconds time string, and
 * setting a view's system UI flags to match the device's API level.
 */
package app.util2;

import android.os.Build;
import android.view.View;

public final class AppUtils {
    /**
     * Read once when the class loads; setFullScreen compares it with version codes to pick the
     * flags that exist on this device.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * The percentage is computed in double, truncated, then clamped to 0..100, and a total of zero
     * or less gives 0. Example: current 1 and total 3 give 33; current 5 and total 4 give 125,
     * which clamps to 100.
     */
    public static int percent(long current, long total) {
        int value = 0;
        if (total > 0) {
            value = (int) ((current * 1.0d) / total * 100.0d);
        }
        return Math.min(Math.max(0, value), 100);
    }

    public static String formatTime(long millis) {
        StringBuilder builder = new StringBuilder();
        long minutes = millis / 60000;
        // Seconds within the current minute; the hour modulus does not change the result because
        // 3600000 is a multiple of 60000. Example: 125000 ms gives minutes 2 and seconds 5,
        // formatted as "02:05".
        long seconds = (millis % 3600000) % 60000 / 1000;
        // Minutes are not wrapped into hours, so 75 minutes prints as "75:..". Negative minutes or
        // seconds fall into the "00" branch.
        if (minutes >= 10) {
            builder.append(minutes);
        } else if (minutes > 0) {
            builder.append(0).append(minutes);
        } else {
            builder.append("00");
        }
        builder.append(":");
        if (seconds >= 10) {
            builder.append(seconds);
        } else if (seconds > 0) {
            builder.append(0).append(seconds);
        } else {
            builder.append("00");
        }
        return builder.toString();
    }

    public static void setFullScreen(View view, boolean showSystemUi) {
        if (view == null) return;

        // Passing true clears every flag with 0 so the bars return. Passing false hides as much as
        // the API level allows: immersive full screen on KitKat and later, full screen with low
        // profile on Jelly Bean, and only low profile below that.
        if (showSystemUi) {
            view.setSystemUiVisibility(0);
        } else {
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
