/*
 * Builds and runs the settings screen. onViewCreated finds each preference row, fills its summary
 * from stored preferences or shared singletons, and registers this activity as the click or toggle
 * listener. onClick and onPreferenceChanged open picker dialogs or other activities, or apply a
 * toggle; dialog callbacks write the choice to preferences or to the owning controller, refresh
 * the row through the update* helpers, and post change events through AudioPlaylistManager. Setup
 * registers this activity with AppWallManager and UpdateController, and onDestroy removes the
 * AppWallManager listener. Which rows are visible depends on requestLandscape, the SDK level,
 * AppConfig.FREE and a permission check repeated on every resume.
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.permission.PermissionHelper;
import app.permission.PermissionResult;
import app.permission.BackgroundPermissionHelper;
import app.permission.FloatWindowPermissionHelper;
import app.permission.LockScreenPermissionHelper;
import app.permission.MiuiPermissionHelper;
import app.permission.NotificationPermissionHelper;
import app.permission.PreOreoNotificationHelper;
import app.permission.PreOreoPermissionHelper;
import app.permission.ShortcutPermissionHelper;
import app.progress.ProgressDialog;
import app.update.SettingUpdateCallback;
import app.update.UpdateController;
import app.update.UpdateDismissListener;
import app.util.CommonUtils;
import app.core.AdConfigFactory;
import app.core.LocalPreference;
import app.util3.ScreenUtils;
import app.core.VibrationHelper;
import dialog3.MaterialDialog;
import dialog3.BaseBottomSheetDialog;
import dialog3.DialogBuilder;
import app.dialog3.PitchDialog;
import app.dialog3.RecordOptionDialog;
import app.effect.AutoFadeController;
import app.effect.PitchSettings;
import app.effect.PlayerManager;
import app.effect.RecordManager;
import app.beat.event.KeepScreenOnEvent;
import events.PitchChangedEvent;
import app.events.SelectionState;
import app.events.ToggleState;
import app.events2.AudioPlaylistManager;
import app.locale.LocaleManager;
import app.ads.dialog.RateDialog;
import app.settings2.OverlayPermissionClickListener;
import app.settings2.RecordLimitClickListener;
import app.settings2.TimeModeClickListener;
import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.StatusBarUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;
import app.viewtag.ViewTagManagerCompat;
import app.adfree.AdFreeEvent;
import app.callbacks.AppWallCallbacks;

import com.android.billingclient.api.u_2;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.view.PreferenceItemView;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ScanMusicActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Locale;

import app.task.TaskScheduler;
import x9.RecordHandler;
import scan.PathFilter;
import app.prefs.PreferenceStore;
import app.appwall.AppWallManager;

/**
 * One instance handles row clicks, switch toggles and app-wall count changes. The view fields are
 * assigned in onViewCreated and are null until it runs, so the callbacks below assume setup has
 * finished.
 */
public class SettingActivity extends BaseDJMusicActivity implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener, AppWallCallbacks.DataChangedListener {
    /**
     * Fallback selected index for list dialogs when the current value is not one of the choices.
     * In the auto-fade list, index 0 is the "off" entry.
     */
    public static final int DEFAULT_POSITION = 0;
    public PreferenceItemView recordFormatItem;
    public PreferenceItemView recordLimitItem;
    public PreferenceItemView timeModeItem;
    public PreferenceItemView autoFadeItem;
    public PreferenceItemView pitchSliderItem;
    public PreferenceItemView rotateLeftItem;
    public PreferenceItemView rotateRightItem;
    public PreferenceItemView useNotificationItem;
    public PreferenceItemView selectLanguageItem;
    public View hotAppView;
    public View hotAppDivider;
    public TextView hotAppCount;
    public TextView removeAdText;
    public TextView playbackCategoryTitle;
    public PreferenceItemView recordTypeItem;
    public ScrollView settingScrollView;
    /**
     * Chosen once in onViewCreated from the device manufacturer. onResume asks it for a status
     * each time the screen returns to the foreground.
     */
    public PermissionHelper permissionHelper;
    public MenuItem appwallMenuItem;
    public PreferenceItemView hideUpdateItem;
    public PreferenceItemView checkUpdateItem;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Acts only on AdFreeEvent. It re-reads AppConfig.FREE to show or hide the app-wall menu
     * entry, row and divider, and to swap the remove-ads label, so the screen follows a purchase
     * without being rebuilt. Other events go only to the superclass.
     */
    @Override
    public final void onItemChanged(Object object) {
        super.onItemChanged(object);
        if (object instanceof AdFreeEvent) {
            appwallMenuItem.setVisible(AppConfig.FREE);
            hotAppView.setVisibility(AppConfig.FREE ? View.VISIBLE : View.GONE);
            hotAppDivider.setVisibility(AppConfig.FREE ? View.VISIBLE : View.GONE);
            removeAdText.setText(AppConfig.FREE ? R.string.remove_ads : R.string.vip_title);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The status-bar spacer is sized only in portrait mode; in landscape it keeps its layout
        // height.
        if (!this.requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
        // The menu must be inflated before findItem below, or the lookup finds no item and the
        // setVisible call would fail.
        toolbar.inflateMenu(R.menu.menu_activity_setting);

        appwallMenuItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        appwallMenuItem.setVisible(AppConfig.FREE);

        // Manufacturer strings are tested in this order and the first match wins. A device that
        // matches none of them gets BackgroundPermissionHelper.
        permissionHelper = CommonUtils.manufacturerContains("xiaomi")
            ? new MiuiPermissionHelper()
            : CommonUtils.manufacturerContains("huawei")
                ? new FloatWindowPermissionHelper()
                : CommonUtils.manufacturerContains("oppo")
                    ? new PreOreoPermissionHelper()
                    : CommonUtils.manufacturerContains("qiku")
                        ? new ShortcutPermissionHelper()
                        : CommonUtils.manufacturerContains("flyme")
                            ? new LockScreenPermissionHelper()
                            : CommonUtils.manufacturerContains("vivo")
                                ? new PreOreoNotificationHelper()
                                : CommonUtils.manufacturerContains("samsung")
                                    ? new NotificationPermissionHelper()
                                    : new BackgroundPermissionHelper();

        // The keep-screen-on row, its divider and the playback category appear only when
        // requestLandscape is true. The toggle listener is attached in both modes.
        findViewById(R.id.preference_keep_screen_on).setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.preference_keep_screen_on_divider).setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.playback_category).setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        ((PreferenceItemView) findViewById(R.id.preference_keep_screen_on)).setOnPreferenceChangedListener(this);

        recordFormatItem = view.findViewById(R.id.preference_record_format);
        recordFormatItem.setOnClickListener(this);
        // Type code 2 selects the format row. The default stored value 1 falls through to the else
        // branch of updateRecordSummary and shows "MP3 128K".
        updateRecordSummary(2, LocalPreference.getInstance().getInt("key_record_format", 1));

        recordTypeItem = view.findViewById(R.id.preference_record_type);
        // The record-type row exists only on API 29 and above. On older versions it is hidden and
        // gets no click listener, so its dialog can never open there. The default comes from
        // RecordHandler.captureMode.
        if (Build.VERSION.SDK_INT >= 29) {
            recordTypeItem.setOnClickListener(this);
            recordTypeItem.setVisibility(View.VISIBLE);
            view.findViewById(R.id.preference_record_type_divider).setVisibility(View.VISIBLE);
            PreferenceStore preferenceStore = LocalPreference.getInstance();
            updateRecordSummary(1, preferenceStore.getInt("key_record_type", RecordHandler.captureMode));
        } else {
            recordTypeItem.setVisibility(View.GONE);
            view.findViewById(R.id.preference_record_type_divider).setVisibility(View.GONE);
        }

        recordLimitItem = view.findViewById(R.id.preference_record_limit);
        recordLimitItem.setOnClickListener(this);
        // The summary is formatted from RecordManager's in-memory recordLimit, not read from
        // preferences.
        recordLimitItem.setSummeryOn(RecordManager.formatLimit(this, RecordManager.getInstance().recordLimit));

        view.findViewById(R.id.preference_scan_library).setOnClickListener(this);

        View removeAdsView = view.findViewById(R.id.preference_remove_ads);
        removeAdsView.setOnClickListener(this);
        removeAdText = removeAdsView.findViewById(R.id.remove_ad_text);
        removeAdText.setText(AppConfig.FREE ? R.string.remove_ads : R.string.vip_title);

        PreferenceItemView pathItem = view.findViewById(R.id.preference_record_path);
        // Display only: the row shows the string returned by b_2.u() with "DJMusicPlayer"
        // appended, and it has no click listener.
        pathItem.setSummeryOn(com.bumptech.glide.manager.b_2.u() + "DJMusicPlayer");

        timeModeItem = view.findViewById(R.id.preference_time_mode);
        timeModeItem.setOnClickListener(this);
        // With no stored time_mode the default 0 applies, which gives the "played" label.
        timeModeItem.setSummeryOn(getTimeModeLabel(LocalPreference.getInstance().getInt("time_mode", 0)));

        autoFadeItem = view.findViewById(R.id.preference_auto_fade);
        autoFadeItem.setOnClickListener(this);
        // The auto-fade summary comes from the live controller's fadeSeconds rather than from a
        // stored preference.
        updateAutoFadeSummary(PlayerManager.getInstance().fader.fadeSeconds);

        pitchSliderItem = view.findViewById(R.id.preference_pitch_slider_range);
        pitchSliderItem.setOnClickListener(this);
        // Passing false only sets the summary; nothing is written back and no PitchChangedEvent is
        // posted.
        updatePitchSlider(PitchSettings.getInstance().pitchRange, false);

        rotateLeftItem = view.findViewById(R.id.preference_rotate_period_left);
        rotateLeftItem.setOnClickListener(this);
        // The boolean selects the disc: true reads and updates the left row, false the right row.
        updateRotatePeriod(LocalPreference.getInstance().getRotatePeriod(true), true);

        rotateRightItem = view.findViewById(R.id.preference_rotate_period_right);
        rotateRightItem.setOnClickListener(this);
        updateRotatePeriod(LocalPreference.getInstance().getRotatePeriod(false), false);

        PreferenceItemView fullScreenItem = view.findViewById(R.id.preference_full_screen);
        // The full-screen toggle is offered only on API 28 and above.
        if (Build.VERSION.SDK_INT >= 28) {
            fullScreenItem.setVisibility(View.VISIBLE);
            fullScreenItem.setOnPreferenceChangedListener(this);
            view.findViewById(R.id.preference_full_screen_divider).setVisibility(View.VISIBLE);
        } else {
            fullScreenItem.setVisibility(View.GONE);
            view.findViewById(R.id.preference_full_screen_divider).setVisibility(View.GONE);
        }

        playbackCategoryTitle = view.findViewById(R.id.playback_category_title);

        // This row gets its click listener here, but onResume decides whether it is shown.
        useNotificationItem = view.findViewById(R.id.preference_use_notification);
        useNotificationItem.setOnClickListener(this);

        PreferenceItemView vibrationItem = view.findViewById(R.id.preference_vibration_during_sliding);
        vibrationItem.setOnPreferenceChangedListener(this);

        selectLanguageItem = view.findViewById(R.id.preference_select_language);
        selectLanguageItem.setOnClickListener(this);
        // The saved locale's display name is shown only when key_local_language is non-empty and
        // loadSavedLocale returns a locale. Otherwise the row reads "system default".
        if (!TextUtils.isEmpty(LocalPreference.getInstance().getString("key_local_language", "")) && LocaleManager.loadSavedLocale() != null) {
            selectLanguageItem.setSummeryOn(CommonUtils.languageDisplayName(LocaleManager.loadSavedLocale()));
        } else {
            selectLanguageItem.setSummeryOn(getString(R.string.system_default));
        }

        view.findViewById(R.id.preference_share).setOnClickListener(this);

        view.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);

        view.findViewById(R.id.preference_manage_subscription).setOnClickListener(this);

        hotAppView = view.findViewById(R.id.preference_hot_app);
        hotAppDivider = view.findViewById(R.id.preference_hot_app_divider);
        hotAppView.setOnClickListener(this);
        hotAppView.setVisibility(AppConfig.FREE ? View.VISIBLE : View.GONE);
        hotAppDivider.setVisibility(AppConfig.FREE ? View.VISIBLE : View.GONE);
        hotAppCount = view.findViewById(R.id.preference_hot_app_count);

        // The badge behind the app-wall count is an oval drawn in code and set as the TextView
        // background.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFFE2626);
        hotAppCount.setBackground(shape);

        // The listener is registered before onDataChanged is called once, so the badge shows the
        // current count at once and then follows later changes. onDestroy removes this listener.
        AppWallManager appWallManager = AppWallManager.getInstance();
        appWallManager.addListener(this);
        onDataChanged();

        hideUpdateItem = view.findViewById(R.id.preference_hide_update_reminder);
        // The checkbox starts from UpdateController's stored KEY_HIDE_UPDATE_REMINDER flag, which
        // defaults to false. Clicks flip it in onClick.
        hideUpdateItem.setSelected(UpdateController.getInstance().prefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
        hideUpdateItem.setOnClickListener(this);

        checkUpdateItem = view.findViewById(R.id.preference_check_update);
        checkUpdateItem.setOnClickListener(this);
        // Clearing the select box tag and hiding the box makes the check-update row act as a plain
        // button rather than a toggle.
        checkUpdateItem.getSelectBox().setTag(null);
        ViewUtils.setHidden(checkUpdateItem.getSelectBox(), true);
        // Sets updateShown, which the debug branch of the check-update click reads. It then
        // registers the controller with ActivityTracker, stores this activity in both activity
        // fields, and starts an automatic check whose result goes to SettingUpdateCallback.
        UpdateController updateController = UpdateController.getInstance();
        updateController.updateShown = true;
        ActivityTracker.getInstance().addEventListener(updateController);
        updateController.secondarySettingActivity = this;
        updateController.currentSettingActivity = this;
        SettingUpdateCallback task = new SettingUpdateCallback(updateController);
        updateController.appUpdateHelper.checkForUpdate(task);

        View feedback_item = view.findViewById(R.id.preference_feedback);
        feedback_item.setOnClickListener(this);

        PreferenceItemView item = view.findViewById(R.id.preference_play_scratching_sound);
        item.setOnPreferenceChangedListener(this);

        settingScrollView = findViewById(R.id.setting_scroll_view);

        // The scroll position is restored only after recreation. post defers the work until layout
        // has given the views real heights. The saved fraction marks the bottom edge, so
        // viewHeight is subtracted again. For example, content 2000, view 800 and scrollY 400 save
        // 0.6, and 2000*0.6-800 gives 400. ScrollView clamps a negative target to the top.
        if (savedInstanceState != null) {
            float percent = savedInstanceState.getFloat("scrollPercent", 0f);
            settingScrollView.post(new Runnable() {
                @Override
                public void run() {
                    int viewHeight = settingScrollView.getHeight();
                    int contentHeight = settingScrollView.getChildAt(0).getHeight();
                    int targetScrollY = (int) (contentHeight * percent - viewHeight);
                    settingScrollView.scrollTo(0, targetScrollY);
                }
            });
        }
    }

    /**
     * Saves the visible bottom edge as a fraction of the content height, so the position survives
     * a change in content height. When the content height is 0 nothing is stored, and restore then
     * reads the default 0f.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (settingScrollView != null) {
            int scrollY = settingScrollView.getScrollY();
            int viewHeight = settingScrollView.getHeight();
            int contentHeight = settingScrollView.getChildAt(0).getHeight();
            if (contentHeight > 0) {
                float scrollPercent = (float) (scrollY + viewHeight) / contentHeight;
                outState.putFloat("scrollPercent", scrollPercent);
            }
        }
    }

    /**
     * A permission status of 0 hides the notification row, and any other status shows it.
     */
    @Override
    public final void onResume() {
        int visibility = useNotificationItem.getVisibility();
        boolean hideItem = permissionHelper.getPermissionState(this).status == 0;
        ViewUtils.setHidden(useNotificationItem, hideItem);
        // The visibility is read before setHidden changes it. Shared state is refreshed only
        // when the item was already not GONE and the permission check still reports state 0.
        if (visibility != View.GONE && hideItem) {
            PlayerManager.getInstance().sharedState.refresh();
        }
        // In landscape the category title is always shown and the divider follows the notification
        // row. In portrait the title copies the notification row's visibility and the divider
        // stays hidden.
        if (requestLandscape) {
            playbackCategoryTitle.setVisibility(View.VISIBLE);
            findViewById(R.id.preference_use_notification_divider).setVisibility(!ViewUtils.isVisible(useNotificationItem) ? View.GONE : View.VISIBLE);
        } else {
            playbackCategoryTitle.setVisibility(useNotificationItem.getVisibility());
            findViewById(R.id.preference_use_notification_divider).setVisibility(View.GONE);
        }
        // super.onResume runs only after all visibility changes are settled.
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Balances addListener in onViewCreated so AppWallManager keeps no reference to a
        // destroyed activity.
        AppWallManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view id. The scan, remove-ads, format, type, limit, auto-fade and
     * pitch branches are gated by isDebounceElapsed, so quick repeated taps open only one screen
     * or dialog. The other branches are not gated.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_scan_library) {
            if (CommonUtils.isDebounceElapsed()) {
                boolean landscape = requestLandscape;
                // Clears the shared PathFilter before launching the scan: reset, filter 0 with
                // null, and the path list emptied. The scan therefore starts without filters left
                // from earlier.
                PathFilter pathFilter = PathFilter.getInstance();
                pathFilter.reset();
                pathFilter.setFilter(0, null);
                pathFilter.paths.clear();
                Intent intent = new Intent(this, ScanMusicActivity.class);
                // The landscape request is forwarded as the KEY_REQUEST_LANDSCAPE extra, as it is
                // for the subscription, feedback and language screens.
                if (landscape) {
                    intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
                }
                startActivity(intent);
            }
        } else if (v.getId() == R.id.preference_remove_ads) {
            if (CommonUtils.isDebounceElapsed()) {
                RemoveAdsActivity.launch(requestLandscape, this);
            }
        } else if (v.getId() == R.id.preference_record_format) {
            if (CommonUtils.isDebounceElapsed()) {
                RecordOptionDialog dialog = new RecordOptionDialog();
                Bundle bundle = new Bundle();
                // Argument "type" 2 opens the format options and 1 opens the type options, the
                // same codes that updateRecordSummary uses.
                bundle.putInt("type", 2);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_use_notification) {
            // The message from PermissionResult.create(32) is placed into the permission tip. The
            // positive button is handled by OverlayPermissionClickListener with the same result
            // object.
            PermissionResult permissionResult = PermissionResult.create(32);
            MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(this);
            params.title = getString(R.string.permission_setting);
            params.message = getString(R.string.notification_permission_tip, permissionResult.message);
            params.positiveText = getString(R.string.permission_open);
            params.negativeText = getString(R.string.cancel);
            params.positiveListener = new OverlayPermissionClickListener(this, permissionResult);
            MaterialDialog.showOrCreate(this, params);
        } else if (v.getId() == R.id.preference_record_type) {
            if (CommonUtils.isDebounceElapsed()) {
                RecordOptionDialog dialog = new RecordOptionDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_record_limit) {
            if (CommonUtils.isDebounceElapsed()) {
                RecordManager rm = RecordManager.getInstance();
                ArrayList<String> strings = new ArrayList();
                // One label is added per RECORD_LIMITS entry, so each list position equals the
                // array index that the click listener receives.
                int[] limits = RecordManager.RECORD_LIMITS;
                for (int limit : limits) {
                    strings.add(RecordManager.formatLimit(this, limit));
                }

                DialogBuilder.InterstitialRequestBuilder builder = AdConfigFactory.buildInterstitialConfig(this);
                builder.title = null;
                builder.items = strings;
                builder.title = getString(R.string.record_limit);
                int l = u_2.l(RecordManager.RECORD_LIMITS, rm.recordLimit);
                // An index of -1 from u_2.l means the current limit is not a preset, so the first
                // entry is preselected instead.
                builder.selectedPosition = l != -1 ? l : DEFAULT_POSITION;
                builder.onItemClickListener = new RecordLimitClickListener(this, builder, rm);
                DialogBuilder.show(this, builder);
            }
        } else if (v.getId() == R.id.preference_auto_fade) {
            if (CommonUtils.isDebounceElapsed()) {
                AutoFadeController controller = PlayerManager.getInstance().fader;
                float[] fadeDurations = AutoFadeController.fadeDurations;
                // "Off" takes position 0, so every duration sits one place after its array index.
                ArrayList<String> items = new ArrayList();
                items.add(getString(R.string.off));
                for (float seconds : fadeDurations) {
                    items.add(String.format(Locale.getDefault(), "%.1fs", seconds));
                }

                DialogBuilder.InterstitialRequestBuilder builder = AdConfigFactory.buildInterstitialConfig(this);
                builder.title = null;
                builder.items = items;
                builder.title = getString(R.string.auto_fade);
                float[] durations = AutoFadeController.fadeDurations;
                float current = controller.fadeSeconds;
                int index = -1;
                if (durations != null) {
                    for (int i = 0; i < durations.length; i++) {
                        if (current == durations[i]) {
                            index = i;
                            break;
                        }
                    }
                }
                // Matching uses exact float equality, so only values taken from fadeDurations are
                // found. For example, if current equals durations[1], position 2 is preselected. A
                // value of 0 or any value not in the array selects position 0, "off".
                builder.selectedPosition = index != -1 ? index + 1 : DEFAULT_POSITION;
                builder.onItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int which, long j10) {
                        BaseBottomSheetDialog.dismissByParams(SettingActivity.this, builder);
                        // Converts the list position back to an array index. Tapping "off" (which
                        // 0) gives -1, which fails the range check and sets 0f; tapping which 3
                        // applies fadeDurations[2].
                        int pos = which - 1;
                        if (pos >= 0 && pos < AutoFadeController.fadeDurations.length) {
                            controller.setFadeDuration(AutoFadeController.fadeDurations[pos], true);
                        } else {
                            controller.setFadeDuration(0f, true);
                        }
                        // The summary is read back from the controller after the change, so it
                        // shows the value the controller actually kept.
                        updateAutoFadeSummary(controller.fadeSeconds);
                    }
                };
                DialogBuilder.show(this, builder);
            }
        } else if (v.getId() == R.id.preference_pitch_slider_range) {
            if (CommonUtils.isDebounceElapsed()) {
                new PitchDialog().show(getSupportFragmentManager(), null);
            }
        } else if (v.getId() == R.id.preference_time_mode) {
            DialogBuilder.InterstitialRequestBuilder builder = AdConfigFactory.buildInterstitialConfig(this);
            builder.title = getString(R.string.pref_time_mode);
            builder.items = new ArrayList<>();
            builder.items.add(getTimeModeLabel(0));
            builder.items.add(getTimeModeLabel(1));
            builder.items.add(getTimeModeLabel(2));
            // The stored mode is used directly as the list position because the labels are added
            // in mode order 0, 1 and 2.
            builder.selectedPosition = LocalPreference.getInstance().getInt("time_mode", 0);
            builder.onItemClickListener = new TimeModeClickListener(this);
            DialogBuilder.show(this, builder);
        } else if (v.getId() == R.id.preference_hot_app) {
            AppWallManager.getInstance().getClass();
            GiftActivity.launch(this);
        } else if (v.getId() == R.id.preference_rate_for_us) {
            CommonUtils commonUtils = new CommonUtils();
            ViewTagManagerCompat.getInstance().getTagStore().getClass();
            androidx.appcompat.widget.q_2 callback = new androidx.appcompat.widget.q_2();
            // The rate dialog is created only while the activity is neither finishing nor
            // destroyed. It is kept in the static RateDialog.instance.
            if (!isFinishing() && !isDestroyed()) {
                RateDialog.instance = new RateDialog(this, commonUtils, false, false, callback);
                RateDialog.instance.show();
            }
        } else if (v.getId() == R.id.preference_share) {
            // Builds a plain-text share message from the prefix string and the store link for this
            // package. Any exception is printed, and nothing else happens for the tap.
            try {
                String subject = getResources().getString(R.string.common_share_title);
                String appPackageName = getPackageName();
                String shareUrl = getResources().getString(R.string.common_share_prefix_msg) + "https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, subject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.preference_manage_subscription) {
            Intent intent = new Intent(this, SubscriptionManagerActivity.class);
            if (requestLandscape) {
                intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.preference_hide_update_reminder) {
            // Reads the checkbox's current state and flips it. The new value goes to both the view
            // and UpdateController's prefs under the same key that onViewCreated reads.
            boolean toHide = !hideUpdateItem.selectBox.isSelected();
            hideUpdateItem.setSelected(toHide);
            UpdateController instance = UpdateController.getInstance();
            instance.prefs.putBoolean("KEY_HIDE_UPDATE_REMINDER", toHide);
        } else if (v.getId() == R.id.preference_check_update) {
            UpdateController instance = UpdateController.getInstance();
            // In debug builds only, a toast is shown when autoCheckDone is false, or else when
            // updateShown is false.
            if (LogUtils.DEBUG) {
                if (!instance.autoCheckDone) {
                    ToastUtils.showToast(this, 0, "首页没有调用检查更新");
                } else if (!instance.updateShown){
                    ToastUtils.showToast(this, 0, "设置界面没有调用News检测");
                }
            }
            // A manual check registers the controller again, points settingActivity at this screen
            // and starts an UpdateCheckTask. The cancelable progress dialog gets the same task
            // through UpdateDismissListener, so dismissing the dialog is tied to that check.
            ActivityTracker.getInstance().addEventListener(instance);
            instance.settingActivity = this;
            UpdateController.UpdateCheckTask task = instance.new UpdateCheckTask();
            instance.appUpdateHelper.checkForUpdate(task);

            ProgressDialog.ProgressDialogConfig config = ProgressDialog.ProgressDialogConfig.createDefault(this);
            config.message = getString(R.string.check_for_update);
            config.cancelable = true;
            config.onDismissListener = new UpdateDismissListener(task);
            ProgressDialog.show3(SettingActivity.this, config);
        } else if (v.getId() == R.id.preference_rotate_period_left) {
            showRotatePeriodPicker(true);
        } else if (v.getId() == R.id.preference_rotate_period_right) {
            showRotatePeriodPicker(false);
        } else if (v.getId() == R.id.preference_feedback) {
            Intent intent = new Intent(this, ActivityFeedback.class);
            if (this.requestLandscape) {
                intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            }
            startActivity(intent);
        } else if (v.getId() == R.id.preference_select_language) {
            Intent intent = new Intent(this, SelectLanguageActivity.class);
            if (this.requestLandscape) {
                intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            }
            startActivity(intent);
        }
    }

    @Override
    public final void onPreferenceChanged(PreferenceItemView item, boolean selected) {
        if (item.getId() == R.id.preference_keep_screen_on) {
            KeepScreenOnEvent event = new KeepScreenOnEvent();
            event.enabled = selected;
            AudioPlaylistManager.getInstance().notifyItemChanged(event);
        } else if (item.getId() == R.id.preference_full_screen) {
            ScreenUtils.setFullScreen(this, selected);
            // The SelectionState is posted under the key "EventFullModeChanged" after a 500 ms
            // delay, with this activity passed as the sender to notifyOthers.
            TaskScheduler.postDelayed("EventFullModeChanged", new Runnable() {
                @Override
                public final void run() {
                    SelectionState state = new SelectionState();
                    state.selected = selected;
                    AudioPlaylistManager.getInstance().notifyOthers(state, SettingActivity.this);
                }
            }, 500L);
        } else if (item.getId() == R.id.preference_vibration_during_sliding) {
            VibrationHelper.getInstance().enabled = selected;
        } else if (item.getId() == R.id.preference_play_scratching_sound) {
            PlayerManager manager = PlayerManager.getInstance();
            manager.getEffect(0).enabled = selected;
            manager.getEffect(1).enabled = selected;
        }
    }

    /**
     * Appends a sample time pattern to the localized label. Mode 1 adds "(00:10/-2:50)", mode 2
     * adds "(00:10/3:00)", and any other value falls back to the played label with "(00:10)".
     */
    public final String getTimeModeLabel(int mode) {
        String time;
        int labelRes;
        if (mode == 1) {
            labelRes = R.string.pref_time_mode_remain;
            time = "(00:10/-2:50)";
        } else if (mode == 2) {
            labelRes = R.string.pref_time_mode_total;
            time = "(00:10/3:00)";
        } else {
            labelRes = R.string.pref_time_mode_played;
            time = "(00:10)";
        }
        return getString(labelRes) + time;
    }

    public final void updateAutoFadeSummary(float seconds) {
        // Zero or a negative value reads "off". Other values use one decimal place in the default
        // locale, so 1.5 shows as "1.5s", or "1,5s" in locales that use a comma.
        String summary = seconds <= 0f ? getString(R.string.off) : String.format(Locale.getDefault(), "%.1fs", seconds);
        autoFadeItem.setSummeryOn(summary);
    }

    /**
     * The summary shows value*100 truncated to an int, so 0.255 reads "25%". With writePref set,
     * the stored range is clamped to 0.01 through 0.75; for example, 0.9 is stored as 0.75.
     */
    public final void updatePitchSlider(float value, boolean writePref) {
        pitchSliderItem.setSummeryOn((int) (value * 100) + "%");
        if (writePref) {
            PitchSettings instance = PitchSettings.getInstance();
            instance.pitchRange = Math.max(0.01f, Math.min(0.75f, value));
            PreferenceStore store = LocalPreference.getInstance();
            float pitchRange = instance.pitchRange;
            SharedPreferences prefStore = store.getSharedPreferences();
            // The float is saved only when SharedPreferences is available. PitchChangedEvent is
            // posted in either case, so listeners read the in-memory pitchRange.
            if (prefStore != null) {
                prefStore.edit().putFloat("pitch_slider_range", pitchRange).apply();
            }
            AudioPlaylistManager.getInstance().notifyItemChanged(new PitchChangedEvent());
        }
    }

    /**
     * Type 1 is the record-source row: value 1 means internal audio and anything else means
     * microphone. Type 2 is the format row: 0 is WAV, 2 to 5 are MP3 bitrates, and any other value
     * shows MP3 128K. Other types change nothing.
     */
    public final void updateRecordSummary(int type, int value) {
        if (type == 1) {
            if (value == 1) {
                recordTypeItem.setSummeryOn(getString(R.string.internal_audio));
            } else {
                recordTypeItem.setSummeryOn(getString(R.string.microphone));
            }
        } else if (type == 2) {
            if (value == 0) {
                recordFormatItem.setSummeryOn("WAV");
            } else if (value == 2) {
                recordFormatItem.setSummeryOn("MP3 160K");
            } else if (value == 3) {
                recordFormatItem.setSummeryOn("MP3 192K");
            } else if (value == 4) {
                recordFormatItem.setSummeryOn("MP3 256K");
            } else if (value == 5) {
                recordFormatItem.setSummeryOn("MP3 320K");
            } else {
                recordFormatItem.setSummeryOn("MP3 128K");
            }
        }
    }

    /**
     * A count of 0 makes the badge INVISIBLE rather than GONE, so the row layout keeps its space.
     */
    @Override
    public final void onDataChanged() {
        int count = AppWallManager.getInstance().getCount();
        hotAppCount.setText(String.valueOf(count));
        hotAppCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Uses plain float concatenation, so 2f shows as "2.0s".
     */
    public final void updateRotatePeriod(float seconds, boolean isLeft) {
        if (isLeft) {
            rotateLeftItem.setSummeryOn(seconds + "s");
        } else {
            rotateRightItem.setSummeryOn(seconds + "s");
        }
    }

    /**
     * Lists every preset period and preselects the one that exactly equals the stored value. When
     * none matches, position 6, the seventh entry, is preselected.
     */
    public final void showRotatePeriodPicker(boolean isLeft) {
        float current = LocalPreference.getInstance().getRotatePeriod(isLeft);
        ArrayList<String> items = new ArrayList();
        for (int position = 0; position < AppConfig.PRESET_PERIODS.length; position++) {
            items.add(AppConfig.PRESET_PERIODS[position] + "s");
        }
        DialogBuilder.InterstitialRequestBuilder builder = AdConfigFactory.buildInterstitialConfig(this);
        builder.title = null;
        builder.items = items;
        builder.title = getString(isLeft ? R.string.left_disc_speed : R.string.right_disc_speed);
        int index = -1;
        for (int i = 0; i < AppConfig.PRESET_PERIODS.length; i++) {
            if (current == AppConfig.PRESET_PERIODS[i]) {
                index = i;
                break;
            }
        }
        builder.selectedPosition = index;
        if (index == -1) {
            builder.selectedPosition = 6;
        }
        builder.onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int which, long j10) {
                BaseBottomSheetDialog.dismissByParams(SettingActivity.this, builder);
                // which indexes PRESET_PERIODS directly because the list has exactly one item per
                // preset.
                float newPeriod = AppConfig.PRESET_PERIODS[which];
                // disc is 1 for the left disc and 0 for the right, so disc != 0 equals isLeft. The
                // key suffix disc^1 makes the left disc write "rotate_period_0" and the right disc
                // "rotate_period_1".
                int disc = isLeft ? 1 : 0;
                updateRotatePeriod(newPeriod, disc != 0);
                PreferenceStore prefs = LocalPreference.getInstance();
                String rotatePeriodKey = "rotate_period_" + (disc ^ 1);
                SharedPreferences prefStore = prefs.getSharedPreferences();
                if (prefStore != null) {
                    prefStore.edit().putFloat(rotatePeriodKey, newPeriod).apply();
                }
                // The ToggleState carries true for the left disc and false for the right, so
                // listeners know which disc's period changed.
                ToggleState state = new ToggleState();
                state.enabled = disc != 0;
                AudioPlaylistManager.getInstance().notifyItemChanged(state);
            }
        };
        DialogBuilder.show(this, builder);
    }
}
