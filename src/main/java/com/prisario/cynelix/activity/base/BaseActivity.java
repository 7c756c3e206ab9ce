/*
 * Base for this app's screens. It adds itself to the EventBus listener list when refreshSystemBars
 * runs and removes itself in onDestroy, so a subclass's onEvent receives events only between those
 * two calls. applySystemBarStyle applies theme tags to the content view and sets light or dark
 * system bars from the theme. A configuration change dismisses open bottom-sheet dialogs.
 */
package com.prisario.cynelix.activity.base;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import app.cynelix.model.EventBus;
import app.storage.ListTheme;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;
import app.util3.StatusBarUtils;

import base.BaseFragment;
import dialog3.BaseBottomSheetDialog;

import java.util.ArrayList;

public abstract class BaseActivity extends com.prisario.mix.base.BaseActivity implements TagInterceptor, EventBus.Listener {

    @Override
    public final void refreshSystemBars() {
        ArrayList listeners = EventBus.getInstance().listeners;
        // The contains check keeps the activity in the list at most once, however many times this
        // runs.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        super.refreshSystemBars();
    }

    @Override
    public void onEvent(Object event) {

    }

    @Override
    public final void applySystemBarStyle(ListTheme theme) {
        // This activity is passed as the TagInterceptor, and interceptTag below always returns
        // false.
        ViewTagManagerCompat.getInstance().applyTags(contentView, theme, this);
        StatusBarUtils.setLightStatusAndNavBar(this.getWindow(), theme.isDarkHighlight(), theme.isDarkTheme(), 0);
    }

    /**
     * Shows a fragment of this screen. Only screens that host fragments (SamplerLibraryActivity)
     * have any to show; the others do nothing.
     */
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
    }

    @Override
    public final boolean interceptTag(@NonNull View owner, @NonNull ListTheme theme, @NonNull Object tag) {
        return false;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseBottomSheetDialog.dismissAll();
    }

    @Override
    public void onDestroy() {
        // Removing the listener here stops the bus from holding and calling a destroyed activity.
        EventBus.getInstance().listeners.remove(this);
        super.onDestroy();
    }
}
