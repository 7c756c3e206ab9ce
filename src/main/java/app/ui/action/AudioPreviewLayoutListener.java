/*
 * Narrows the preview title view after its first layout, so that it fits within the title layout
 * minus 35dp.
 */
package app.ui.action;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.prisario.ringtone.activity.AudioPreviewActivity;

import app.util3.DensityUtil;

public final class AudioPreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AudioPreviewActivity activity;

    public AudioPreviewLayoutListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        AudioPreviewActivity activity = this.activity;
        // Unregistering first makes this run only once; otherwise the width change would trigger
        // another layout pass and another callback.
        activity.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With a 400px layout and 35dp equal to 70px at density 2, the cap is 330px. Titles at or
        // below the cap are left unchanged.
        int width = activity.titleLayout.getWidth() - DensityUtil.dp2px(activity, 35.0f);
        if (activity.titleView.getWidth() > width) {
            ViewGroup.LayoutParams layoutParams = activity.titleView.getLayoutParams();
            layoutParams.width = width;
            activity.titleView.setLayoutParams(layoutParams);
        }
    }
}
