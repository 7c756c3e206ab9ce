/*
 * Base activity for beat screens. It joins the app-wide EventBus when its system bars are
 * refreshed and leaves it in onDestroy, so KeepScreenOnEvent posts reach it in between.
 * setupWindow reads a landscape request from the launching intent, and that flag also answers
 * isFullScreen, which picks either an unspecified orientation or an immersive, full-screen,
 * sensor-landscape window. Theme styling tags the content view without intercepting any tag and
 * sets bar appearance from the theme. Results for request code 111223 save a cover for the pending
 * project on the thread pool, and other codes go to the superclass.
 */
package com.prisario.zenmevia.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.beat.BeatPreference;
import app.beat.EventBus;
import app.beat.cover.CoverSaveTask;
import app.beat.cover.CoverSaverHolder;
import app.beat.event.KeepScreenOnEvent;
import app.core.ImmersiveModeListener;
import app.util3.ScreenUtils;
import app.storage.ListTheme;
import app.util3.StatusBarUtils;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.zenmevia.entity.Project;
import com.prisario.mix.base.BaseActivity;

import dialog3.BaseBottomSheetDialog;

import java.util.ArrayList;

import app.thread.ThreadPool;

public abstract class BaseBeatActivity extends BaseActivity implements TagInterceptor, EventBus.Listener {
    /**
     * The project waiting on a request-111223 result; it is cleared when that result arrives,
     * whatever the outcome.
     */
    public Project project;
    /**
     * Filled from the launching intent in setupWindow; it stays false when there is no intent or
     * the extra is absent.
     */
    public boolean landscape = false;

    @Override
    public final void refreshSystemBars() {
        EventBus eventBus = EventBus.getInstance();
        ArrayList<EventBus.Listener> listeners = eventBus.listeners;
        // The contains check stops repeated refreshes from adding this activity to the list more
        // than once.
        if (!listeners.contains(this)) listeners.add(this);
        super.refreshSystemBars();
    }

    @Override
    public final void setupWindow() {
        Window window;
        Intent intent = getIntent();
        // This must run before the isFullScreen call below, because that method returns this flag
        // unless a subclass overrides it.
        if (intent != null) landscape = intent.getBooleanExtra("KEY_REQUEST_LANDSCAPE", false);
        if (!isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(decorView));
            ScreenUtils.setFullScreen(this, true);
            // Keeping the screen on defaults to true when the preference has never been set; later
            // KeepScreenOnEvent posts can change it through onEvent.
            ScreenUtils.setKeepScreenOn(this, BeatPreference.getInstance().getBoolean("keep_screen_on", true));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public boolean isFullScreen() {
        return landscape;
    }

    @Override
    public final boolean interceptTag(View view, ListTheme theme, Object tag) {
        // Always false, so this activity claims no tag for itself.
        return false;
    }

    @Override
    public final void applySystemBarStyle(ListTheme theme) {
        ViewTagManagerCompat.getInstance().applyTags(contentView, theme, this);
        // The status bar follows the theme's highlight darkness, while the navigation bar follows
        // the overall theme darkness.
        boolean darkStatusBar = theme.isDarkHighlight();
        boolean darkNavigationBar = theme.isDarkTheme();
        StatusBarUtils.setLightStatusAndNavBar(getWindow(), darkStatusBar, darkNavigationBar, 0);
    }

    @Override
    public void onEvent(Object eventObj) {
        if (eventObj instanceof KeepScreenOnEvent) {
            ScreenUtils.setKeepScreenOn(this, ((KeepScreenOnEvent) eventObj).enabled);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored project is taken and cleared before the outcome is checked. A cancelled
        // result therefore does not leave a stale project for a later request.
        if (requestCode == 111223) {
            Project cp = this.project;
            this.project = null;
            // -1 is Activity.RESULT_OK, so only a successful pick with a pending project starts a
            // CoverSaveTask on the pool.
            if (cp != null && resultCode == -1) {
                CoverSaverHolder.getInstance();
                ThreadPool.getExecutor().execute(new CoverSaveTask(this, data, cp));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every open bottom sheet is closed after a configuration change such as rotation.
        BaseBottomSheetDialog.dismissAll();
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the bus from holding or calling a destroyed activity.
        EventBus.getInstance().listeners.remove(this);
        super.onDestroy();
    }
}
