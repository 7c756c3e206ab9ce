/*
 * Base popup for a BaseDJMusicActivity. After the usual inflation, it puts the popup's container
 * into sticky immersive full-screen mode when the activity is full screen, so the popup matches
 * the activity.
 */
package app.ui.audio;

import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.util3.ScreenUtils;

import popup.BasePopupWindow;

public abstract class MusicActivityDialog extends BasePopupWindow<BaseDJMusicActivity> {
    public MusicActivityDialog(BActivity bActivity, boolean z) {
        // Throws ClassCastException unless the activity is a BaseDJMusicActivity.
        super((BaseDJMusicActivity) bActivity, z);
    }

    @Override
    public final void inflateContent() {
        super.inflateContent();
        if (this.activity.isFullScreen()) {
            this.container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
