/*
 * Home screen that routes taps on feature cards and list items to other screens, usually behind an
 * interstitial via AdHelper.showInterstitialThen and, for storage features, behind
 * runWithStoragePermission. On a fresh start, setupViews runs an update-reminder check gated by
 * open count, by whole sixty-day periods since the last install or update, and by a per-period
 * dialog count. It then asks for the notification permission on API 33 and later before requesting
 * consent. Permission outcomes return under request code 12308. startActivityForResult and
 * onResume share the static AdState.loaded flag: launching another BaseActivity in the free build
 * sets it, and the next resume consumes it to maybe show the remove-ads screen or a gift dialog.
 */
package com.prisario.mix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.j_2;
import androidx.appcompat.widget.q_2;
import androidx.appcompat.widget.u0_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2;
import com.prisario.appwall.GiftEntity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.ringtone.activity.AudioOutputActivity;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import actions.ActionRunnable;
import app.ads3.AdManager;
import app.ads2.AdvManager;
import app.adv.ExitAdController;
import app.adv.IntervalInterstitialController;
import app.appwall.AppWallManager;
import app.util.CommonUtils;
import app.core.AdHelper;
import app.core.AdState;
import app.core.LocalPreference;
import app.permission2.PermissionDialogHelper;
import app.adfree.AdFreeEvent;
import gift2.GiftDialog;
import appwall.gift2.PopupGiftStrategy;
import app.callbacks.AppWallCallbacks;
import permission.helper.PermissionsHelper;
import vc.PermissionUtils;
import vc.RationaleDialog;
import vc.PermissionRequest;
import app.effect.PlayerManager;
import app.prefs.PreferenceStore;
import app.promo.InterstitialPrefs;
import app.settings2.PaddingAdjuster;
import app.update.HomeUpdateCallback;
import app.update.UpdateController;
import app.util3.ActivityTracker;
import app.util3.DensityUtil;
import app.util3.LogUtils;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;

public class HomeActivity extends BaseDJMusicActivity implements View.OnClickListener {
    /**
     * Only notification posting is requested, and only on API 33 and later, where it is a runtime
     * permission.
     */
    public static final String[] requiredPermissions = {
            "android.permission.POST_NOTIFICATIONS"};
    public View giftWallView;
    /**
     * Stops this activity instance from starting the permission request twice.
     */
    public boolean permissionRequested;

    /**
     * Handles only request code 12308: when granted, it refreshes the shared player state and goes
     * on to consent; when denied, it falls through to onPermissionDenied, which shows the
     * rationale dialog.
     */
    @Override
    public final void handlePermissionResult(int requestCode, ArrayList permissions) {
        super.handlePermissionResult(requestCode, permissions);
        if (requestCode == 12308) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                PlayerManager.getInstance().sharedState.refresh();
                AdHelper.requestConsent(this);
            } else {
                onPermissionDenied(requestCode, permissions);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return requestLandscape ? R.layout.activity_home_land : R.layout.activity_home;
    }

    @Override
    public final void setupViews(View view, Bundle state) {
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        giftWallView = view.findViewById(R.id.menu_giftwall);
        // The background follows the current configuration's orientation, separately from which
        // layout was inflated.
        view.setBackgroundResource(ScreenUtils.isLandscape(getResources().getConfiguration())
                ? R.drawable.home_bg_land : R.drawable.home_bg);
        view.findViewById(R.id.menu_vip).setOnClickListener(this);
        view.findViewById(R.id.menu_setting).setOnClickListener(this);
        view.findViewById(R.id.card_dj_mixer).setOnClickListener(this);
        view.findViewById(R.id.card_beat_maker).setOnClickListener(this);
        view.findViewById(R.id.card_beat_music).setOnClickListener(this);
        view.findViewById(R.id.card_ringtone_cutter).setOnClickListener(this);
        view.findViewById(R.id.card_audio_mixer).setOnClickListener(this);
        view.findViewById(R.id.card_audio_merge).setOnClickListener(this);
        view.findViewById(R.id.item_dj_mixer).setOnClickListener(this);
        view.findViewById(R.id.item_ringtone).setOnClickListener(this);
        view.findViewById(R.id.item_beat_music).setOnClickListener(this);
        view.findViewById(R.id.item_beat_maker).setOnClickListener(this);
        View divider = view.findViewById(R.id.line_1);
        View beatMusicCard = view.findViewById(R.id.card_beat_music);
        View title1 = view.findViewById(R.id.title_1);
        View title4 = view.findViewById(R.id.title_4);
        int margin = DensityUtil.dpToPx(this, 1.5f);
        // Posted instead of run inline, so it executes on a later main-thread pass; the margin is
        // 1.5 dp in pixels, for example 3 px at density 2.
        view.post(new PaddingAdjuster(beatMusicCard, divider, margin, title1, title4));

        UpdateController updateController = UpdateController.getInstance();
        // Set unconditionally, even when the reminder below is skipped or the activity is
        // recreated.
        updateController.autoCheckDone = true;
        // The reminder check runs only on a fresh start, not when the activity is recreated with
        // saved state.
        if (state == null) {
            PreferenceStore preferences = updateController.prefs;
            if (!preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false)) {
                // With a default of 1, the first branch runs only for a stored value below 1,
                // which is raised by one; for example, 0 becomes 1 and the check proceeds on the
                // next fresh start.
                int openCount = preferences.getInt("KEY_OPEN_COUNT", 1);
                boolean debug = LogUtils.DEBUG;
                if (openCount < 1) {
                    preferences.putInt(openCount + 1, "KEY_OPEN_COUNT");
                } else {
                    String versionName = null;
                    long lastUpdateTime;
                    try {
                        // Reads this package's versionName and lastUpdateTime; any failure leaves
                        // lastUpdateTime at 0, which skips the reminder entirely.
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
                        versionName = packageInfo.versionName;
                        lastUpdateTime = packageInfo.lastUpdateTime;
                    } catch (Exception ex) {
                        boolean debugEnabled = LogUtils.DEBUG;
                        lastUpdateTime = 0L;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    if (lastUpdateTime > 0L && versionName != null) {
                        long elapsed = currentTimeMillis - lastUpdateTime;
                        // 5184000000 ms = 60 days
                        if (elapsed > 5184000000L) {
                            String lastVersion = preferences.getString("KEY_LAST_VERSION", "");
                            // Counts whole sixty-day periods since the last update; for example,
                            // 130 days elapsed gives 2.
                            int multiple = (int) (elapsed / 5184000000L);
                            // A new version name stores the version and the period and removes the
                            // dialog count, so the reminder can show again for the new version.
                            if (!versionName.equals(lastVersion)) {
                                HashMap map = q_2.i("KEY_LAST_VERSION", versionName);
                                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                preferences.putAllAndRemove(map, "KEY_DIALOG_COUNT");
                            }
                            // Entering a new sixty-day period also removes the dialog count.
                            if (preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", multiple) != multiple) {
                                HashMap map = new HashMap<>();
                                map.put("KEY_LAST_TWO_MONTH_MULTIPLE", multiple);
                                preferences.putAllAndRemove(map, "KEY_DIALOG_COUNT");
                            }
                            // The update check starts only while fewer than two dialogs are
                            // recorded; the controller is registered for activity events and
                            // pointed at this activity before checking.
                            if (preferences.getInt("KEY_DIALOG_COUNT", 0) < 2) {
                                ActivityTracker.getInstance().addEventListener(updateController);
                                updateController.homeActivity = this;
                                HomeUpdateCallback updateCallback = new HomeUpdateCallback(updateController);
                                updateController.appUpdateHelper.checkForUpdate(updateCallback);
                            }
                        }
                    }
                }
            }
        }
        if (state == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 33 notifications need no runtime permission, so consent is requested at
            // once; otherwise the request is made only once, and only if the permission is not
            // already granted.
            if (sdkInt < 33) {
                AdHelper.requestConsent(this);
            } else if (!permissionRequested && !PermissionUtils.hasPermissions(this, requiredPermissions)) {
                permissionRequested = true;
                PermissionsHelper helper = PermissionsHelper.create(this);
                PermissionDialogHelper dialogHelper = new PermissionDialogHelper(this, 2);
                // The outcome comes back under request code 12308, which handlePermissionResult,
                // onPermissionDenied and onActivityResult each check for.
                PermissionUtils.request(new PermissionRequest(helper,
                        requiredPermissions, 12308, dialogHelper));
            } else {
                AdHelper.requestConsent(this);
            }
        }
        // Applies the current free or paid state to the gift wall button once at setup, through
        // the same path a later AdFreeEvent takes.
        onItemChanged(new AdFreeEvent());
    }

    /**
     * Inside this branch requestCode is 12308, so the rationale dialog receives 12308.
     */
    @Override
    public final void onPermissionDenied(int requestCode, List<String> permissions) {
        super.onPermissionDenied(requestCode, permissions);
        if (requestCode == 12308) {
            new RationaleDialog(this, new PermissionDialogHelper(this, 2), requestCode <= 0 ? 16061 : requestCode).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12308) {
            if (PermissionUtils.hasPermissions(this, requiredPermissions)) {
                PlayerManager.getInstance().sharedState.refresh();
            }
            AdHelper.requestConsent(this);
        }
    }

    /**
     * With fragments on the back stack, back pops them; otherwise it loads the exit interstitial
     * with ExitAdDismissTask as its callback instead of calling the default finish, then resets
     * adRuleState.loaded to false.
     */
    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            ExitAdDismissTask exitCallback = new ExitAdDismissTask();
            ExitAdController exitController = new ExitAdController(this);
            exitController.exitCallback = exitCallback;
            AdvManager.getInstance().loadAd("ADMOB_INTERSTITIAL_EXIT", exitController);
            AdvManager.getInstance();
            AdManager.adRuleState.loaded = false;
        }
    }

    /**
     * The gift wall button is visible only in the free build; other events are left to the base
     * class.
     */
    @Override
    public final void onItemChanged(Object event) {
        super.onItemChanged(event);
        if (event instanceof AdFreeEvent) {
            giftWallView.setVisibility(AppConfig.FREE ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the content view with an empty but non-null Bundle, so setupViews then skips both
     * the update reminder and the permission request.
     */
    @Override
    public final void applyNavigationBarOnFocus(boolean focus) {
        super.applyNavigationBarOnFocus(focus);
        reloadContentView(new Bundle());
    }

    /**
     * AdState.loaded, set in startActivityForResult, is cleared first, so later resumes do nothing
     * until another screen is launched.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AppConfig.FREE && AdState.loaded) {
            AdState.loaded = false;
            int openCount = InterstitialPrefs.getPrefs().getInt("app_open_count", 0);

            // app_open_count chooses the action: the first multiple of 3 that is reached opens the
            // remove-ads screen and sets billing_open_count to 1, so later multiples of 3 do
            // nothing; counts of 1, 4, 7 and so on go to the gift branch; 0 and other counts do
            // nothing.
            if (openCount >= 3 && openCount % 3 == 0) {
                if (LocalPreference.getInstance().getInt("billing_open_count", 0) == 0) {
                    LocalPreference.getInstance().putInt(1, "billing_open_count");
                    RemoveAdsActivity.launch(false, this);
                    return;
                }
            } else if ((openCount - 1) % 3 == 0) {
                // Each of these AdManager states ends the check without a dialog: a started
                // session, a positive stageIndex, or a positive sessionAdCount.
                AdvManager.getInstance();
                if (AdManager.sessionStarted) {
                    boolean debug = LogUtils.DEBUG;
                    return;
                }
                if (AdManager.stageIndex > 0) {
                    boolean debug = LogUtils.DEBUG;
                    return;
                }
                if (AdManager.sessionAdCount > 0) {
                    boolean debug = LogUtils.DEBUG;
                    return;
                }
                // The gift path is tried only while adRuleState.loaded is false and the app wall
                // is enabled.
                if (!AdManager.adRuleState.loaded) {
                    AppWallManager appWallManager = AppWallManager.getInstance();
                    if (appWallManager.config.enabled) {
                        PopupGiftStrategy popupFilter = new PopupGiftStrategy(false);
                        // A first lookup with PopupGiftStrategy(false) decides whether any gift
                        // qualifies; once one does, the method returns whether or not a dialog is
                        // shown.
                        if ((GiftEntity) appWallManager.callbacks.findGift(popupFilter) != null) {
                            int intervalCount = IntervalInterstitialController.showCount;
                            int interval = InterstitialPrefs.getPrefs().getInt("gift_dialog_interval_count", 0);
                            boolean debug = LogUtils.DEBUG;
                            // The dialog waits until showCount reaches gift_dialog_interval_count;
                            // for example, an interval of 2 needs a showCount of at least 2, and
                            // with the default of 0 any count passes.
                            if (intervalCount >= interval) {
                                AppWallManager manager = AppWallManager.getInstance();
                                PopupGiftStrategy giftFilter = new PopupGiftStrategy(true);
                                AppWallCallbacks callbacks = manager.callbacks;
                                // A second lookup with PopupGiftStrategy(true) picks the gift that
                                // is shown; it is marked shown before the dialog opens, and
                                // showCount is reset to 0.
                                GiftEntity gift = (GiftEntity) callbacks.findGift(giftFilter);
                                if (gift != null) {
                                    callbacks.markGiftShown(gift, true);
                                    GiftDialog.showGift(this, gift);
                                    IntervalInterstitialController.showCount = 0;
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
                boolean debug = LogUtils.DEBUG;
            }
        }
    }

    /**
     * Every branch is gated by CommonUtils.isDebounceElapsed, so a tap within the debounce window
     * is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_dj_mixer:
                if (CommonUtils.isDebounceElapsed()) {
                    // Storage-dependent entries wait for runWithStoragePermission, then show the
                    // interstitial; the destination starts only from the runnable passed to
                    // showInterstitialThen.
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = HomeActivity.this;
                                    Intent intent = new Intent(activity, ActivityMyRecording.class);
                                    // Three list items open ActivityMyRecording and differ only in
                                    // the folderName extra, here Output; item_ringtone opens
                                    // AudioOutputActivity instead.
                                    intent.putExtra("folderName", "Output");
                                    activity.startActivity(intent);
                                }
                            };
                            AdHelper.showInterstitialThen(HomeActivity.this, runnable);
                        }
                    });
                }
                break;
            case R.id.item_ringtone:
                if (CommonUtils.isDebounceElapsed()) {
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    AndroidUtil.start(HomeActivity.this, AudioOutputActivity.class);
                                }
                            };
                            AdHelper.showInterstitialThen(HomeActivity.this, runnable);
                        }
                    });
                }
                break;
            case R.id.item_beat_music:
                if (CommonUtils.isDebounceElapsed()) {
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = HomeActivity.this;
                                    Intent intent = new Intent(activity, ActivityMyRecording.class);
                                    intent.putExtra("folderName", "Beat");
                                    activity.startActivity(intent);
                                }
                            };
                            AdHelper.showInterstitialThen(HomeActivity.this, runnable);
                        }
                    });
                }
                break;
            case R.id.item_beat_maker:
                if (CommonUtils.isDebounceElapsed()) {
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = HomeActivity.this;
                                    Intent intent = new Intent(activity, ActivityMyRecording.class);
                                    intent.putExtra("folderName", "ZenmeVia");
                                    activity.startActivity(intent);
                                }
                            };
                            AdHelper.showInterstitialThen(HomeActivity.this, runnable);
                        }
                    });
                }
                break;
            case R.id.card_beat_music:
                // card_beat_music, card_beat_maker and card_dj_mixer skip the storage permission
                // step and go straight to the interstitial.
                if (CommonUtils.isDebounceElapsed()) {
                    AdHelper.showInterstitialThen(this,
                            new m_2(this, 4));
                }
                break;
            case R.id.card_beat_maker:
                if (CommonUtils.isDebounceElapsed()) {
                    AdHelper.showInterstitialThen(this,
                            new androidx.activity.b_2(this, 3));
                }
                break;
            case R.id.card_ringtone_cutter:
                if (CommonUtils.isDebounceElapsed()) {
                    // Playback is paused at tap time, before the permission check and the
                    // interstitial; card_audio_merge and card_audio_mixer do the same.
                    PlayerManager.getInstance().pauseAll();
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            AdHelper.showInterstitialThen(HomeActivity.this,
                                    new j_2(HomeActivity.this, 3));
                        }
                    });
                }
                break;
            case R.id.card_dj_mixer:
                if (CommonUtils.isDebounceElapsed()) {
                    AdHelper.showInterstitialThen(this,
                            new l_2(this, 6));
                }
                break;
            case R.id.card_audio_merge:
                if (CommonUtils.isDebounceElapsed()) {
                    PlayerManager.getInstance().pauseAll();
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            AdHelper.showInterstitialThen(HomeActivity.this,
                                    new ActionRunnable(HomeActivity.this, 7));
                        }
                    });
                }
                break;
            case R.id.card_audio_mixer:
                if (CommonUtils.isDebounceElapsed()) {
                    PlayerManager.getInstance().pauseAll();
                    runWithStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            AdHelper.showInterstitialThen(HomeActivity.this,
                                    new u0_2(HomeActivity.this, 5));
                        }
                    });
                }
                break;
            case R.id.menu_setting:
                if (CommonUtils.isDebounceElapsed()) {
                    // Settings opens directly, with no interstitial or permission step.
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;
            case R.id.menu_vip:
                if (CommonUtils.isDebounceElapsed()) {
                    RemoveAdsActivity.launch(false, this);
                }
                break;
        }
    }

    /**
     * The superclass launches first; afterwards, in the free build, a target that is a
     * BaseActivity other than RemoveAdsActivity sets AdState.loaded, which onResume consumes on
     * return.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            try {
                BaseActivity.class.isAssignableFrom(Class.forName(className));
            } catch (Exception ignored) {
            }
        }

        if (AppConfig.FREE) {
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                boolean isBaseActivity = false;
                // A class name that cannot be loaded leaves the flag unset, as does an implicit
                // intent with no component.
                try {
                    isBaseActivity = BaseActivity.class.isAssignableFrom(Class.forName(cn.getClassName()));
                } catch (Exception ignored) {
                }

                if (isBaseActivity) {
                    boolean isRemoveAdsActivity = false;
                    try {
                        // RemoveAdsActivity launches are excluded, so returning from that screen
                        // does not arm another onResume prompt.
                        isRemoveAdsActivity = RemoveAdsActivity.class.isAssignableFrom(Class.forName(cn.getClassName()));
                    } catch (Exception ignored) {
                    }

                    if (!isRemoveAdsActivity) {
                        AdState.loaded = true;
                    }
                }
            }
        }
    }
}
