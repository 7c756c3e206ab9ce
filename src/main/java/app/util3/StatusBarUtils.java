/*
 * Sets up how a window draws its system bars and sizes a view to the status bar. Each flag change
 * reads the decor view's system UI visibility, sets or clears bits through BitFlags, and writes
 * the whole value back, so untouched bits are kept. adjustViewHeightForStatusBar starts from
 * ScreenUtils.getStatusBarHeight and may overwrite that method's per-orientation cache with a
 * taller inset.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.flags.BitFlags;

/**
 * 状态栏工具类
 */
public final class StatusBarUtils
{
    public static void setupWindowFlags(Window window, boolean lightStatus, boolean transparent, boolean lightNavigation, int navigationBarColor)
    {
        int sdk = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        systemUiVisibility = systemUiVisibility
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (transparent)
        {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdk >= 29)
        {
            window.setNavigationBarContrastEnforced(false);
        }
        // When transparent, the navigation bar then takes navigationBarColor and the
        // lightNavigation bit. Otherwise both arguments go unused and the navigation bar keeps the
        // transparent color set above.
        if (transparent)
        {
            setLightStatusAndNavBar(window, lightStatus, lightNavigation, navigationBarColor);
        } else
        {
            setLightStatusBar(window, lightStatus);
        }

    }

    public static void adjustViewHeightForStatusBar(final View targetView)
    {
        int sdk = Build.VERSION.SDK_INT;
        // A view with no parent is skipped entirely, so it must already be attached to a layout.
        if (targetView == null || targetView.getParent() == null)
        {
            return;
        }

        final Context context = targetView.getContext();
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        final ViewGroup.LayoutParams layoutParams;
        layoutParams = targetView.getLayoutParams();

        // The height is set now from the cached or computed status bar height; the posted check
        // below may enlarge it once insets are known.
        if (layoutParams != null)
        {
            layoutParams.height = statusBarHeight;
            targetView.setLayoutParams(layoutParams);
        }

        if (sdk < 28)
            return;
        if (!(context instanceof Activity))
            return;

        // Posting defers the inset read to the view's message queue; if getRootWindowInsets is
        // still null then, the first height stays.
        targetView.post(new Runnable()
        {
            public void run()
            {
                WindowInsets rootWindowInsets = targetView.getRootWindowInsets();
                if (rootWindowInsets == null)
                    return;
                int safeInsetTop = 0;
                if (Build.VERSION.SDK_INT >= 29)
                {
                    Insets systemWindowInsets = rootWindowInsets.getSystemWindowInsets();
                    if (systemWindowInsets != null)
                    {
                        safeInsetTop = systemWindowInsets.top;
                    }
                }

                // On API 28, or when the system window top inset is 0, the display cutout's safe
                // top inset is used instead.
                if (safeInsetTop <= 0)
                {
                    // 没有系统窗口边衬时，使用刘海屏的安全区域高度
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null)
                        safeInsetTop = displayCutout.getSafeInsetTop();
                }

                // Only a clearly taller inset wins. Take a 72 px status bar and dpToPx(context, 3)
                // of 9 px: an inset of 81 is ignored. An inset of 96 replaces both the view height
                // and the cached height for the current orientation, so later getStatusBarHeight
                // calls in that orientation return 96.
                if (safeInsetTop > statusBarHeight + DensityUtil.dpToPx(context, 3))
                {
                    boolean landscape = ScreenUtils.isLandscape(context.getResources().getConfiguration());
                    if (landscape)
                    {
                        if (ScreenUtils.landscapeStatusBarHeight != safeInsetTop)
                            ScreenUtils.landscapeStatusBarHeight = safeInsetTop;
                    } else
                    {
                        if (ScreenUtils.portraitStatusBarHeight != safeInsetTop)
                            ScreenUtils.portraitStatusBarHeight = safeInsetTop;
                    }
                    if (layoutParams != null)
                    {
                        layoutParams.height = safeInsetTop;
                        targetView.setLayoutParams(layoutParams);
                    }

                }
            }
        });
    }


    /**
     * Hands the current visibility and the fixed mask 4098 to BitFlags.set or BitFlags.clear, and
     * writes back only when the value changed; a null decor view is ignored.
     */
    public static void setNavigationHidden(View decorView, boolean hidden)
    {
        if (decorView == null)
            return;
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int flag = hidden ? BitFlags.set(systemUiVisibility, 4098)
            : BitFlags.clear(systemUiVisibility, 4098);

        if (systemUiVisibility != flag)
            decorView.setSystemUiVisibility(flag);
    }


    /**
     * Sets or clears bit 8192 through BitFlags, keeps the other visibility bits, and leaves the
     * status bar transparent.
     */
    public static void setLightStatusBar(Window window, boolean lightStatus)
    {

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (lightStatus)
            systemUiVisibility = BitFlags.set(systemUiVisibility, 8192);
        else
            systemUiVisibility = BitFlags.clear(systemUiVisibility, 8192);

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * Changes the status bit and bit 16 in a single write, then applies navigationBarColor; when
     * called from setupWindowFlags, this replaces the transparent navigation color set there.
     */
    public static void setLightStatusAndNavBar(Window window, boolean lightStatus, boolean lightNavigation, int navigationBarColor)
    {

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (lightStatus)
            systemUiVisibility = BitFlags.set(systemUiVisibility, 8192);
        else
            systemUiVisibility = BitFlags.clear(systemUiVisibility, 8192);

        if (lightNavigation)
            systemUiVisibility = BitFlags.set(systemUiVisibility, 16);
        else
            systemUiVisibility = BitFlags.clear(systemUiVisibility, 16);

        window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(navigationBarColor);
    }
}
