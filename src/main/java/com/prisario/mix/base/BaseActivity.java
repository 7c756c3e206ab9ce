/*
 * Base class for the app's screens. It wraps the context with the app locale, and it sends
 * launches to WelcomeActivity until ActivityTracker reports the app initialized. When
 * navigation-bar management is on, it pads the content view for the bar. Storage and record-audio
 * actions wait behind permission requests; the action is kept in a static field and run from the
 * result callbacks once the permission is held. Popups opened for the activity are closed on
 * destroy and on every configuration change, a pending ringtone change is resumed on restart, and
 * debug builds have a tap gesture that opens an ad test screen.
 */
package com.prisario.mix.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.activity.WelcomeActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.test.ActivityAdvTest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.CommonUtils;
import ad.ViewConsumer;
import app.storage.ListTheme;
import app.permission2.PermissionDialogHelper;
import app.permission2.RecordAudioPermission;
import app.permission2.StoragePermission;
import app.util3.ActivityTracker;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.LogUtils;
import app.util3.ScreenUtils;
import app.util3.SdkChecker;
import app.util3.StatusBarUtils;
import app.locale.LocaleManager;
import app.core.AdHelper;
import app.thread.ThreadPool;
import app.ads2.AdvManager;
import popup.BasePopupWindow;
import app.viewtag.ViewTagManagerCompat;
import app.startup2.AppInitializer;
import vc.PermissionRequest;
import vc.PermissionUtils;
import vc.RationaleDialog;
import permission.helper.PermissionsHelper;
import app.media2.ScanScheduler;
import app.ringtone.RingtoneSetter;
import app.ringtone.SetRingtoneTask;

public abstract class BaseActivity extends BActivity implements PermissionUtils.PermissionCallback {
    /**
     * Set from AppConfig in checkWelcomeRedirect. While it is false, none of the navigation-bar
     * padding paths below run and isFreeEnabled returns false.
     */
    public boolean manageNavigationBar = false;
    
    @Override
    public final void attachBaseContext(Context context) {
        // The locale wrapper is applied before the framework stores the base context, so resources
        // this activity loads later come from the wrapped context.
        super.attachBaseContext(LocaleManager.wrapContext(context));
    }

    @Override
    public final void initModules(Application app) {
        // Each call builds a new AppInitializer. MyApplication does the same, but it first calls
        // ModuleRegistry.init.
        AppInitializer appInitializer = new AppInitializer();
        appInitializer.initModules(app);
    }

    @Override
    public void setupSystemBars() {
        StatusBarUtils.setupWindowFlags(this.getWindow(), false, true, false, 0);
    }

    /**
     * The two theme flags come from the ListTheme and the color from getBarColor, so a subclass
     * can change the color without overriding this method.
     */
    public void applySystemBarStyle(ListTheme listTheme) {
        boolean bl = listTheme.isDarkHighlight();
        boolean bl2 = listTheme.isDarkTheme();
        int themeColor = this.getBarColor();

        Window window = this.getWindow();

        StatusBarUtils.setLightStatusAndNavBar(window, bl, bl2, themeColor);
    }

    public int getBarColor() {
        // Default bar color handed to StatusBarUtils; subclasses override it.
        return 0;
    }

    @Override
    public void onSetupComplete() {
        // Skipped for screens where shouldApplySystemBars is false. Other screens are styled from
        // the theme held in the shared tag store.
        if (!this.shouldApplySystemBars()) {
            return;
        }
        this.applySystemBarStyle(ViewTagManagerCompat.getInstance().getTagStore());
    }

    public boolean shouldApplySystemBars() {
        // Only RemoveAdsActivity opts out here; subclasses may override this.
        return !(this instanceof RemoveAdsActivity);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Padding is applied only when the window gains focus, and it uses the orientation read
        // from the current configuration. Losing focus changes nothing.
        if (this.manageNavigationBar && !this.isFullScreen()) {
            View contentView = this.contentView;
            boolean freeEnabled = this.isFreeEnabled();
            if (contentView instanceof ViewConsumer && hasFocus) {
                CommonUtils.applyNavigationBarPadding(this, (ViewConsumer) contentView,
                        freeEnabled, ScreenUtils.isLandscape(this.getResources().getConfiguration()));
            }
        }
    }

    @Override
    public void applyNavigationBarOnFocus(boolean landscape) {
        // Same checks as onWindowFocusChanged, except that the orientation comes from the caller
        // rather than the configuration. Nothing happens while the window lacks focus.
        if (!this.manageNavigationBar || this.isFullScreen()) {
            return;
        }
        View contentView = this.contentView;
        boolean freeEnabled = this.isFreeEnabled();
        if (contentView instanceof ViewConsumer && this.hasWindowFocus()) {
            CommonUtils.applyNavigationBarPadding(this, (ViewConsumer) contentView,
                    freeEnabled, landscape);
        }
    }

    @Override
    public void setContentView(View view) {
        // Padding is applied as soon as a view is set, using the current configuration's
        // orientation, whether or not the window has focus.
        super.setContentView(view);

        if (this.manageNavigationBar && !this.isFullScreen()) {
            View contentView = this.contentView;
            boolean bool = this.isFreeEnabled();

            if (contentView instanceof ViewConsumer) {
                CommonUtils.applyNavigationBarPadding(this,
                        (ViewConsumer) contentView, bool,
                        ScreenUtils.isLandscape(this.getResources().getConfiguration()));
            }
        }
    }

    public boolean isFreeEnabled() {
        // True only when navigation-bar management is on and the AppConfig.FREE flag is set. The
        // value is passed to the padding helper.
        if (this.manageNavigationBar) {
            return AppConfig.FREE;
        }
        return false;
    }

    public boolean isFullScreen() {
        // Defaults to false, and BaseDJMusicActivity overrides it. A true value turns off every
        // navigation-bar padding path in this class.
        return false;
    }

    @Override
    public boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        
        // Navigation-bar management is decided here, before the welcome-screen check, so it is
        // also set on activities that are about to redirect.
        this.manageNavigationBar = AppConfig.autoManageNavigationBar(this);
        
        LocaleManager.applyToActivity(this);
        
        Intent initialIntent = this.getIntent();
        
        // The launch intent goes to AdHelper before the redirect decision, so it is handled even
        // if this activity finishes at once. onNewIntent does the same for later intents.
        AdHelper.handleLaunchIntent(initialIntent);
        
        // WelcomeActivity is exempt, so the redirect cannot loop. Once the tracker reports
        // initialized, every screen returns false here, meaning no redirect.
        if (this instanceof WelcomeActivity || ActivityTracker.getInstance().initialized) {
            return false;
        }
        
        // Route through the welcome screen until the app has been initialized.
        Intent iAd = ContextUtils.copyIntent(this.getIntent());

        iAd.setClass(this, WelcomeActivity.class);
        // The copy of the original intent is retargeted at WelcomeActivity and carries this
        // class's name under KEY_TARGET_CLASS_NAME.
        iAd.putExtra("KEY_TARGET_CLASS_NAME", this.getClass().getName());
        iAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // This screen finishes right after starting the welcome screen, and true tells the caller
        // that a redirect happened.
        this.startActivity(iAd);
        this.finish();
        
        return true;
    }

    public void onExtraAction() {}

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AdHelper.handleLaunchIntent(intent);
    }


    /**
     * Runs the action at once if every storage permission is held. Otherwise the action is kept in
     * the static StoragePermission.callback and a request is made with code 12301, which
     * handlePermissionResult, onPermissionDenied and onActivityResult match later. Only one action
     * is kept, so a second call before the first resolves replaces it.
     */
    public final void runWithStoragePermission(Runnable runnable) {
        String[] manifestPermissions = StoragePermission.permissions;

        if (!PermissionUtils.hasPermissions(this, manifestPermissions)) {
            StoragePermission.callback = runnable;

            PermissionsHelper permissionsHelper = PermissionsHelper.create(this);
            PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 0);
            PermissionUtils.request(new PermissionRequest(permissionsHelper, manifestPermissions, 12301, dialogHelper));
            return;
        }

        runnable.run();
    }

    /**
     * Same flow as runWithStoragePermission, using RecordAudioPermission, code 12302 and dialog
     * type 1. No media scan follows a grant on this path.
     */
    public final void runWithRecordAudioPermission(Runnable runnable) {
        String[] manifestPermissions = RecordAudioPermission.permissions;

        if (!PermissionUtils.hasPermissions(this, manifestPermissions)) {
            RecordAudioPermission.callback = runnable;

            PermissionsHelper permissionsHelper = PermissionsHelper.create(this);
            PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 1);
            PermissionUtils.request(new PermissionRequest(permissionsHelper, manifestPermissions, 12302, dialogHelper));
            return;
        }

        runnable.run();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The raw result goes to PermissionUtils, with this activity as the PermissionCallback
        // implemented below.
        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void handlePermissionResult(int requestCode, ArrayList results) {
        String[] manifestPermissions;
        // For 12301, a grant requests a media scan, then runs and clears the stored action. A
        // refusal shows the rationale dialog only when the results list has one entry per
        // requested permission. For 12302, any refusal shows the dialog. A grant with no stored
        // action does nothing more than the scan.
        if (requestCode == 12301) {
            manifestPermissions = StoragePermission.permissions;

            if (PermissionUtils.hasPermissions(this, manifestPermissions)) {
                ScanScheduler.getInstance().requestScan();
                Runnable callback = StoragePermission.callback;
                if (callback != null) {
                    callback.run();
                    // Cleared only after the action returns, so each stored action runs once per
                    // grant.
                    StoragePermission.callback = null;
                    return;
                }
            } else if (results.size() == manifestPermissions.length && requestCode == 12301) {
                PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 0);
                new RationaleDialog(this, dialogHelper, 12301).show();
                return;
            }

        } else if (requestCode == 12302) {
            manifestPermissions = RecordAudioPermission.permissions;

            if (PermissionUtils.hasPermissions(this, manifestPermissions)) {
                Runnable callback = RecordAudioPermission.callback;
                if (callback != null) {
                    callback.run();
                    RecordAudioPermission.callback = null;
                    return;
                }
            } else if (requestCode == 12302) {
                PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 1);
                new RationaleDialog(this, dialogHelper, 12302).show();
            }
        }
    }

    public int getPlayerIndex() {
        return -1;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> results) {
        // Both codes open the rationale dialog with the matching dialog type: 0 for storage, 1 for
        // record audio. Other codes are ignored.
        if (requestCode == 12301) {
            PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 0);
            new RationaleDialog(this, dialogHelper, 12301).show();
            return;
        }
        if (requestCode == 12302) {
            PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 1);
            new RationaleDialog(this, dialogHelper, 12302).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] manifestPermissions;

        // The two permission codes are consumed here and never reach the superclass. The
        // permission is checked again and the stored action runs only if it is now granted. The
        // action is cleared either way, so a refusal at this point drops it.
        if (requestCode == 12301) {
            manifestPermissions = StoragePermission.permissions;

            if (PermissionUtils.hasPermissions(this, manifestPermissions)) {

                ScanScheduler.getInstance().requestScan();
                if (StoragePermission.callback != null) {
                    StoragePermission.callback.run();
                }
            }

            StoragePermission.callback = null;
            return;

        } else if (requestCode == 12302) {
            manifestPermissions = RecordAudioPermission.permissions;

            if (PermissionUtils.hasPermissions(this, manifestPermissions)) {

                if (RecordAudioPermission.callback != null) {
                    RecordAudioPermission.callback.run();
                }
            }

            RecordAudioPermission.callback = null;
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        Iterator<BasePopupWindow<?>> iterator;
        BasePopupWindow basePopupWindow;

        // Popups in the shared static openPopups list are matched by owning activity, so only
        // those opened for this activity are closed. The dismiss listener is cleared before
        // dismissing, then onDismissed is called directly. Removal goes through the iterator, and
        // it happens even if dismissing throws. Null entries are skipped and left in the list.
        for (iterator = BasePopupWindow.openPopups.iterator();
             iterator.hasNext();) {

            basePopupWindow = iterator.next();

            if (basePopupWindow == null || basePopupWindow.activity != this) {
                continue;
            }

            PopupWindow popupWindow = basePopupWindow.window;

            try {
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();

                basePopupWindow.onDismissed();
            } catch (Exception e) {

                if (LogUtils.DEBUG) {
                }
            }

            iterator.remove();
        }

        // The locale manager forgets this activity before the superclass tears it down.
        LocaleManager.forgetActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after the superclass.
        LocaleManager.refreshActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The superclass receives the configuration returned by LocaleManager, not newConfig
        // itself.
        Configuration updated = LocaleManager.applyConfiguration(this, newConfig);
        super.onConfigurationChanged(updated);

        Iterator<BasePopupWindow<?>> iterator;
        BasePopupWindow originalPopup;

        // Same per-activity popup cleanup as onDestroy, run after the superclass has handled the
        // change.
        for (iterator = BasePopupWindow.openPopups.iterator();
             iterator.hasNext();) {

            originalPopup = iterator.next();

            if (originalPopup == null || originalPopup.activity != this) {
                continue;
            }

            PopupWindow popupWindow = originalPopup.window;

            try {
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();

                originalPopup.onDismissed();
            } catch (Exception e) {

                if (LogUtils.DEBUG) {
                }
            }

            iterator.remove();
        }
    }

    @Override
    public void onRestart() {

        super.onRestart();

        // A pending audio id of 0 means no ringtone change is waiting.
        if (RingtoneSetter.pendingAudioId == 0L) {
            return;
        }

        // Settings.System.canWrite exists only from API 23, so the SDK check comes first and
        // short-circuits. Below 23, or without write-settings access, only the pending id is reset
        // and the type and default flag are left as they were.
        if (!SdkChecker.isSdkAtLeast(23) || !Settings.System.canWrite(this)) {
            RingtoneSetter.pendingAudioId = 0L;
            return;
        }

        long l = RingtoneSetter.pendingAudioId;
        int i = RingtoneSetter.pendingType;
        boolean bl = RingtoneSetter.pendingSetAsDefault;

        // All three pending fields are reset before the task is queued, so a later restart cannot
        // start it a second time.
        RingtoneSetter.pendingAudioId = 0L;
        RingtoneSetter.pendingType = 0;
        RingtoneSetter.pendingSetAsDefault = false;

        // The ringtone is set on a ThreadPool thread. Arguments are passed in the order type,
        // audio id, activity, default flag.
        ThreadPool.getInstance().execute(new SetRingtoneTask(i, l, this, bl));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        AdvManager advManager = AdvManager.getInstance();

        // In debug builds, five quick taps near the top open the ad test screen.
        if (LogUtils.DEBUG && event.getAction() == MotionEvent.ACTION_DOWN && event.getY() <= DensityUtil.dp2px(this, 80.0F)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A tap more than 1000 ms after the previous one restarts the
            // count at 1. The counter lives on the AdvManager singleton, so taps across activities
            // add up.
            if (elapsedRealtime - advManager.lastRequestTime < 1000L) {
                // Example: five taps 300 ms apart count 1, 2, 3, 4, 5. The fifth tap opens
                // ActivityAdvTest and resets the count to 0, so the next quick tap counts 1.
                if (++advManager.exitAdsShown >= 5) {
                    advManager.exitAdsShown = 0;
                    startActivity(new Intent(this, ActivityAdvTest.class));
                }
            } else {
                advManager.exitAdsShown = 1;
            }
            advManager.lastRequestTime = elapsedRealtime;
        }

        // The event always continues to the superclass, so taps near the top still reach the
        // views.
        return super.dispatchTouchEvent(event);
    }
}
