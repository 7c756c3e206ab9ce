/*
 * Abstract full-screen dialog that wraps a subclass layout in a shared frame: a touch-outside area
 * plus a bottom TranslucentBarFrameLayout container. initView inflates the frame only once. On
 * every call it clears the container, inflates getLayoutId() into it and passes the new view to
 * bindContent, so calling initView again rebuilds the content. show makes the window transparent,
 * full-size and dimmed once the dialog is showing.
 */
package ui.dialog;

import app.util.CommonUtils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.action.ClickHandler;

import app.ui.base.ConsumeTouchListener;

import app.util3.StatusBarUtils;

import com.lb.library.translucent.TranslucentBarFrameLayout;

import dj.music.mix.audio.effect.mixer.R;

public abstract class BaseBottomDialog extends Dialog {
    public View contentView;
    public TranslucentBarFrameLayout navigationContainer;
    /**
     * Must not be null, because initView calls getClass() on it during the first inflation.
     */
    public final CommonUtils callback;

    public BaseBottomDialog(Activity activity, CommonUtils callback) {
        super(activity, R.style.AdvDialogTranslucentNavigationTheme);
        this.callback = callback;
    }

    public abstract void bindContent(View view);

    public abstract int getLayoutId();

    /**
     * Subclasses override this to tint the navigation bar area; the default keeps it transparent.
     */
    public int getBarColor() {
        return Color.TRANSPARENT;
    }

    public final void initView() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.adv_base_bottom_dialog, null);
            // Taps on the outside area go to a ClickHandler built from this dialog and 6.
            contentView.findViewById(R.id.adv_dialog_touch_outside).setOnClickListener(new ClickHandler(this, 6));
            navigationContainer = contentView.findViewById(R.id.adv_dialog_bottom_container);
            navigationContainer.setOnTouchListener(new ConsumeTouchListener());
            // The frame covers the whole dialog window.
            setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // getClass() here serves as a null check: a null callback throws NullPointerException
            // on the first initView.
            final CommonUtils callback = this.callback;
            callback.getClass();
            Window window = getWindow();
            // Window flags and the bar color are applied only when the dialog has a window.
            if (window != null) {
                StatusBarUtils.setupWindowFlags(window, false, true, true, 0);
                navigationContainer.setNavigationBarColor(getBarColor());
            }
        } else {
            // Later calls reuse the frame, and clearing the container first leaves exactly one
            // content view in it.
            navigationContainer.removeAllViews();
        }
        View customView = getLayoutInflater().inflate(getLayoutId(), null);
        // The content is only as tall as it needs to be.
        navigationContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindContent(customView);
    }

    @Override
    public final void show() {
        super.show();
        if (getWindow() != null) {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // -1 is MATCH_PARENT, so the window fills the screen, and dimAmount 0.6 darkens what
            // lies behind it.
            params.width = -1;
            params.height = -1;
            params.horizontalMargin = 0.0f;
            params.dimAmount = 0.6f;
            // 0 sets no window animation style resource.
            params.windowAnimations = 0;
            window.setAttributes(params);
        }
    }
}
