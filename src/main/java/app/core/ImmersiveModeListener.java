package app.core;

import android.view.View;

/**
 * 沉浸式模式监听 - 系统UI可见性变化时重新应用沉浸式标志
 */
public final class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {

    public final View view;

    public ImmersiveModeListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // 4 = SYSTEM_UI_FLAG_FULLSCREEN
        if ((visibility & 4) == 0) {
            // 5378 = IMMERSIVE_STICKY | LAYOUT_FULLSCREEN | LAYOUT_STABLE | HIDE_NAVIGATION
            view.setSystemUiVisibility(5378);
        }
    }
}
