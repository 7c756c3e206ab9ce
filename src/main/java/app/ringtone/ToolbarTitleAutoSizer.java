/*
 * Makes a Toolbar title wrap to two lines and shrink slightly to fit, applied once just before the
 * next draw. It reaches the title view through reflection on the Toolbar's private mTitleTextView
 * field, then sets up uniform auto-sizing on it.
 */
package app.ringtone;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;

import app.util3.DensityUtil;
import app.util3.LogUtils;

public final class ToolbarTitleAutoSizer implements ViewTreeObserver.OnPreDrawListener {
    public final Toolbar toolbar;

    public ToolbarTitleAutoSizer(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean onPreDraw() {
        Toolbar toolbar = this.toolbar;
        // The listener removes itself first, so this runs only on the first pre-draw pass after it
        // is registered.
        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
        AppCompatTextView titleTextView = null;
        try {
            // If the field is missing or still null because no title was set, titleTextView stays
            // null and the toolbar is left unchanged.
            Field declaredField = Toolbar.class.getDeclaredField("mTitleTextView");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(toolbar);
            if (obj != null) {
                titleTextView = (AppCompatTextView) obj;
            }
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        }
        if (titleTextView != null) {
            titleTextView.setSingleLine(false);
            titleTextView.setMaxLines(2);
            int sdkInt = Build.VERSION.SDK_INT;
            int maxTextSize = sdkInt >= 27 ? TextViewCompat.getAutoSizeMaxTextSize(titleTextView) : titleTextView.getAutoSizeMaxTextSize();
            // A maximum of 0 or less means auto-size was not configured, so the current text size
            // becomes the maximum.
            if (maxTextSize <= 0) {
                maxTextSize = (int) titleTextView.getTextSize();
            }
            int dpToPx = DensityUtil.dpToPx(toolbar.getContext(), 2.0f);
            try {
                if (sdkInt >= 27) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTextView, 1);
                } else {
                    titleTextView.setAutoSizeTextTypeWithDefaults(1);
                }
                // The size ranges from 2dp below the maximum up to it, in 1dp steps; at 3x density
                // dpToPx is 6, so a 60px maximum gives 54 to 60px in 3px steps.
                int minTextSize = maxTextSize - dpToPx;
                int stepGranularity = dpToPx / 2;
                if (sdkInt >= 27) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTextView, minTextSize, maxTextSize, stepGranularity, 0);
                } else {
                    titleTextView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, 0);
                }
                TextViewCompat.setLineHeight(titleTextView, (int) titleTextView.getTextSize());
            } catch (Exception e2) {
                boolean debug = LogUtils.DEBUG;
            }
        }
        // Returning false cancels this drawing pass, so the toolbar is drawn again with the new
        // title settings.
        return false;
    }
}
