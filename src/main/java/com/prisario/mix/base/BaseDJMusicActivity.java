/*
 * Base for the player screens. The launching intent supplies a player index and a landscape
 * request, and the landscape request alone makes the screen full screen with immersive flags. From
 * onSetupComplete until onDestroy, the activity is registered with the AudioPlaylistManager
 * singleton. That manager's selection and keep-screen-on events set full-screen mode and
 * keep-screen-on, and toggleMode sends its change through the same manager. Results of cover and
 * audio-set picks are consumed here and handed to background tasks; other results go to
 * BaseActivity.
 */
package com.prisario.mix.base;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.storage.ListTheme;
import e2.AudioSetTask;
import app.util3.StatusBarUtils;
import app.beat.event.KeepScreenOnEvent;
import app.events.SelectionState;
import app.events.Span;
import app.core.ImmersiveModeListener;
import app.core.LocalPreference;
import app.util3.ScreenUtils;
import app.thread.ThreadPool;
import app.events2.AudioPlaylistManager;
import app.events2.CoverSaveTask;
import app.events2.PlaylistObserver;

public abstract class BaseDJMusicActivity extends BaseActivity implements PlaylistObserver {
    /**
     * Read and cleared when a result with code 111222 returns.
     */
    public AudioItem pendingAudioItem;
    /**
     * Read and cleared when a result with code 111223 returns.
     */
    public AudioItemSet pendingAudioItemSet;
    public boolean requestLandscape;
    /**
     * Starts at -1 and is replaced by the KEY_PLAYER_INDEX extra in applyWindowSettings.
     * toggleMode swaps it between 0 and 1.
     */
    public int playerIndex;

    public BaseDJMusicActivity() {
        this.requestLandscape = false;
        this.playerIndex = -1;
    }

    @Override
    public final void applyWindowSettings() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras default to -1 and false, so the screen is not full screen. A null
            // intent keeps the constructor values.
            this.playerIndex = intent.getIntExtra("KEY_PLAYER_INDEX", -1);
            this.requestLandscape = intent.getBooleanExtra("KEY_REQUEST_LANDSCAPE", false);
        }
        if (this.isFullScreen()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(decorView));
            // Preferences decide the actual full-screen and keep-screen-on state, defaulting to
            // false and true.
            ScreenUtils.setFullScreenMode(this, LocalPreference.getInstance().getBoolean("key_full_screen", false));
            ScreenUtils.setKeepScreenOn(this, LocalPreference.getInstance().getBoolean("key_keep_screen_on", true));
            this.setRequestedOrientation(6);
            return;
        }
        this.setRequestedOrientation(-1);
    }

    @Override
    public boolean isFullScreen() {
        return this.requestLandscape;
    }

    @Override
    public void onSetupComplete() {
        // Full-screen screens stop fitting system windows, so the content is not inset for the
        // system bars.
        if (this.contentView != null && this.isFullScreen()) {
            this.contentView.setFitsSystemWindows(false);
        }
        // Registered before BaseActivity styles the bars. onDestroy removes it again.
        AudioPlaylistManager.getInstance().audioListeners.add(this);
        super.onSetupComplete();
    }

    @Override
    public void applySystemBarStyle(ListTheme listTheme) {
        // In full screen, only the status-bar icon style is set, from the theme's dark-highlight
        // flag. getBarColor and the navigation bar are not used.
        if (this.isFullScreen()) {
            boolean bl = listTheme.isDarkHighlight();
            StatusBarUtils.setLightStatusBar(this.getWindow(), bl);
            return;
        }
        super.applySystemBarStyle(listTheme);
    }

    @Override
    public final int getPlayerIndex() {
        return this.playerIndex;
    }

    public boolean isAudioLibrary() {
        return this instanceof ActivityAudioLibrary;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onItemChanged(Object object) {
        // A SelectionState turns full-screen mode on or off and a KeepScreenOnEvent sets
        // keep-screen-on. Other objects are ignored.
        if (object instanceof SelectionState) {
            boolean bl = ((SelectionState)object).selected;
            ScreenUtils.setFullScreenMode(this, bl);
            return;
        }
        if (object instanceof KeepScreenOnEvent) {
            boolean bl = ((KeepScreenOnEvent)object).enabled;
            ScreenUtils.setKeepScreenOn(this, bl);
        }
    }

    public final boolean isSpecialMode() {
        // True only for indexes 123 and 124.
        return this.playerIndex == 123 || this.playerIndex == 124;
    }

    public final void toggleMode() {
        // Only 0 and 1 swap. Any other index, such as -1, stays and nothing is sent. Example:
        // index 0 becomes 1, and Span(1, hashCode()) is passed to notifyItemChanged.
        int n = this.playerIndex;
        if (n == 0) {
            this.playerIndex = 1;
        } else if (n == 1) {
            this.playerIndex = 0;
        }
        if (n != this.playerIndex) {
            n = this.hashCode();
            Span span = new Span(this.playerIndex, n);
            AudioPlaylistManager.getInstance().notifyItemChanged(span);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int n, Bundle bundle) {
        // Only ActivityAudioLibrary forwards its player index to the started screen, and an index
        // the caller already put in the intent is kept.
        if (this.isAudioLibrary() && intent != null) {
            BaseBundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("KEY_PLAYER_INDEX")) {
                intent.putExtra("KEY_PLAYER_INDEX", this.playerIndex);
            }
        }
        super.startActivityForResult(intent, n, bundle);
    }

    @Override
    public void onActivityResult(int n, int n2, Intent intent) {
        // Each pending item is cleared before the result is checked, so a cancelled pick leaves
        // nothing behind. Both codes are consumed here whatever the outcome.
        // All other codes reach BaseActivity, which handles the permission codes.
        if (n == 111222) {
            AudioItem audioItem = this.pendingAudioItem;
            this.pendingAudioItem = null;
            if (audioItem != null && n2 == RESULT_OK) {
                AudioPlaylistManager playlistManager = AudioPlaylistManager.getInstance();
                // The cover task runs on a ThreadPool thread with the result intent and the saved
                // item.
                ThreadPool.getInstance().execute(new CoverSaveTask(playlistManager, this, intent, audioItem));
                return;
            }
        } else if (n == 111223) {
            AudioItemSet audioItemSet = this.pendingAudioItemSet;
            this.pendingAudioItemSet = null;
            if (audioItemSet != null && n2 == RESULT_OK) {
                AudioPlaylistManager playlistManager = AudioPlaylistManager.getInstance();
                // The set task gets the result intent, the saved set and a final argument of 1,
                // and runs on a ThreadPool thread.
                ThreadPool.getInstance().execute(new AudioSetTask(playlistManager, this, intent, audioItemSet, 1));
                return;
            }
        } else {
            super.onActivityResult(n, n2, intent);
            return;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before BaseActivity closes this screen's popups.
        AudioPlaylistManager.getInstance().audioListeners.remove(this);
        super.onDestroy();
    }
}
