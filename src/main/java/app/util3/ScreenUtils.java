/*
 * Reads display size, orientation and status bar height, and toggles window and system UI flags
 * for an activity or view. getDisplayMetrics feeds the size helpers. The scaled-size helpers pick
 * a factor from the screen side measured in whole inches. getStatusBarHeight caches its result per
 * orientation in two static fields that StatusBarUtils may raise. Several methods only forward to
 * another one.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import device.DeviceInfo;

public final class ScreenUtils
{
    /**
     * Passing true returns the real metrics of the whole display from the WindowManager. Passing
     * false returns the Resources metrics, falling back to WindowManager.getMetrics only when
     * getResources() is null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean isNavigationBarSize)
    {
        final Resources res = context.getResources();
        if (isNavigationBarSize || res == null)
        {
            WindowManager windowManager;
            if (context instanceof Activity)
                windowManager = ((Activity) context).getWindowManager();
            else
                windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (isNavigationBarSize)
                windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            else
                windowManager.getDefaultDisplay().getMetrics(outMetrics);

            return outMetrics;
        }
        return res.getDisplayMetrics();
    }


    public static int getScaledSize(DisplayMetrics dm, float scale)
    {
        int size = Math.min(dm.widthPixels, dm.heightPixels);
        float ds = 1f;
        // The shorter side is divided by densityDpi in integer math, so inches are truncated
        // before the thresholds apply: 1440 px at 320 dpi gives 4 and factor 0.78, and with scale
        // 1 the result is (int) 1123.2 = 1123. A truncated value of 2 or less keeps the full size.
        int dwdt = size / dm.densityDpi;
        if (dwdt <= 2)
            ds = 1f;
        else if (dwdt <= 2.25f)
            ds = 0.97f;
        else if (dwdt <= 3.75f)
            ds = 0.89f;
        else if (dwdt <= 4.8f)
            ds = 0.78f;
        else
            ds = 0.67f;
        return (int) (size * scale * ds);

    }


    /**
     * In landscape the longer side is used with a smaller factor table, for example 2400 px at 480
     * dpi gives 5 and factor 0.56; in portrait the work goes to getScaledSize.
     */
    public static int getScaledSizeForOrientation(Context context, Configuration configuration, float scale)
    {
        DisplayMetrics dm = getDisplayMetrics(context, false);
        if (isLandscape(configuration))
        {
            int size = Math.max(dm.widthPixels, dm.heightPixels);
            float ds = 1f;
            int dwdt = size / dm.densityDpi;
            if (dwdt <= 2)
                ds = 0.78f;
            else if (dwdt <= 2.25f)
                ds = 0.75f;
            else if (dwdt <= 3.75f)
                ds = 0.69f;
            else if (dwdt <= 4.8f)
                ds = 0.67f;
            else
                ds = 0.56f;
            return (int) (size * scale * ds);
        } else
        {
            return getScaledSize(dm, scale);
        }

    }


    public static int getScreenHeight(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context, false);
        return metrics.heightPixels;
    }


    public static int getMinScreenSize(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context, false);
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * Cached status bar heights in pixels, one per orientation, where 0 means not computed yet;
     * getStatusBarHeight fills them and StatusBarUtils.adjustViewHeightForStatusBar may raise
     * them.
     */
    public static int portraitStatusBarHeight;
    public static int landscapeStatusBarHeight;


    public static int getStatusBarHeight(Context context)
    {
        boolean landscape = isContextLandscape(context);
        int statusBarHeight = landscape ? landscapeStatusBarHeight
            : portraitStatusBarHeight;
        if (statusBarHeight != 0)
            return statusBarHeight;
        // ARC（Chrome OS）设备上不计算状态栏高度
        if (DeviceInfo.arcDeviceState == 0)
        {
            // arcDeviceState is resolved once: 0 means unchecked, then the system feature query
            // sets 1 or -1. With no application object it stays 0 and is checked again on the next
            // call.
            Context application = ActivityTracker.getInstance().application;
            if (application != null)
                DeviceInfo.arcDeviceState = application.getPackageManager()
                        .hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
        }

        // Returns 0 here without filling either cache.
        if (DeviceInfo.arcDeviceState == 1)
        {
            return 0;
        }

        try
        {
            int result = 0;
            // The first source is the platform dimension resource named status_bar_height; a
            // failed lookup leaves the height at 0 and moves on.
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
            if (resourceId > 0)
                result = context.getResources().getDimensionPixelSize(resourceId);
            statusBarHeight = result;
        } catch (Exception e)
        {
            // 忽略
        }

        // Only for an Activity, falls back to the window's top inset on API 28+ or the visible
        // frame's top otherwise. If the decor view has no insets yet, the exception is caught and
        // the height stays 0.
        if (statusBarHeight <= 0 && (context instanceof Activity))
        {
            try
            {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= 28)
                {
                    statusBarHeight = activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
                } else
                {
                    Rect rect = new Rect();
                    activity.getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(rect);
                    statusBarHeight = rect.top;
                }
            } catch (Exception e)
            {
            }

        }

        // The last resort is 25 dp converted by DensityUtil.
        if (statusBarHeight <= 0)
        {
            statusBarHeight = DensityUtil.dpToPx(context, 25.0F);
        }

        // Caching under the orientation read at entry means the next call in that orientation
        // returns at the first check.
        if (landscape)
            landscapeStatusBarHeight = statusBarHeight;
        else
            portraitStatusBarHeight = statusBarHeight;
        return statusBarHeight;
    }

    public static boolean isContextLandscape(Context context)
    {
        return isLandscape(context.getResources().getConfiguration());
    }


    public static boolean isLandscape(Configuration configuration)
    {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context)
    {
        // Masks screenLayout down to its size bits and accepts large and extra-large, since the
        // size constants rise from small to extra-large.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context, false);
        return metrics.widthPixels;
    }

    /** Keeps the screen on while the activity is shown, or lets it time out again. */
    public static void setKeepScreenOn(Activity activity, boolean keepOn)
    {
        if (keepOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Hides the status bar (full screen) or shows it again. */
    public static void setFullScreen(Activity activity, boolean fullScreen)
    {
        if (fullScreen)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Same as setFullScreen.
     */
    public static void setFullScreenMode(Activity activity, boolean fullScreen)
    {
        setFullScreen(activity, fullScreen);
    }

    /** Adds the system UI visibility flags to those the view already has. */
    public static void addSystemUiFlags(int flags, View view)
    {
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
    }

    /**
     * Like applyUiFlags and applySystemUiFlags, this only ORs the flags in through
     * addSystemUiFlags; no bit is ever cleared.
     */
    public static void setSystemUiFlags(int flags, View view)
    {
        addSystemUiFlags(flags, view);
    }

    public static void applyUiFlags(int flags, View view)
    {
        addSystemUiFlags(flags, view);
    }

    public static void applySystemUiFlags(int flags, View view)
    {
        addSystemUiFlags(flags, view);
    }
}
