/*
 * Popup base bound to BaseBeatActivity. The constructor cast throws ClassCastException for any
 * other activity type.
 */
package app.zenmevia.ui;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;

import app.util3.ScreenUtils;
import popup.BasePopupWindow;

public abstract class BeatHintPopup extends BasePopupWindow<BaseBeatActivity> {

    public BeatHintPopup(BActivity activity, boolean touchable) {
        super((BaseBeatActivity) activity, touchable);
    }

    @Override
    public final void inflateContent() {
        super.inflateContent();
        // The flags are set on the container after inflation, so a full-screen activity keeps its
        // system bars hidden while the popup is shown.
        if (activity.isFullScreen()) {
            // 4102: hide navigation | fullscreen | immersive sticky
            ScreenUtils.setSystemUiFlags(4102, container);
        }
    }
}
