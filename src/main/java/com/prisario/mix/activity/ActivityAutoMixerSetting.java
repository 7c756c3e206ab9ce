/*
 * Shows two auto-mix timing preferences, transfer duration and end time, which are stored in
 * LocalPreference as milliseconds and displayed as seconds. Tapping either row opens an
 * AutoMixTimeDialog whose arguments carry that row's preference key. When onItemChanged later
 * receives a PendingSetting with the same key, the row rereads the value from preferences and
 * refreshes its summary. initView must run before any click or message arrives, because it is what
 * binds the two row fields.
 */
package com.prisario.mix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.PreferenceItemView;

import dj.music.mix.audio.effect.mixer.R;

import app.dialog3.AutoMixTimeDialog;

import app.locale.LocaleManager;

import app.util3.StatusBarUtils;

import app.core.LocalPreference;

import app.settings2.AutoMixerSettingClickListener;

import app.util.CommonUtils;

import java.util.Locale;

/**
 * 自动混音设置页：淡入淡出时长、曲目结束时长。
 */
public class ActivityAutoMixerSetting extends BaseDJMusicActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;


    public PreferenceItemView transferDurationItem;
    public PreferenceItemView endTimeItem;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_auto_mixer_settings;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The status-bar spacer is only sized in portrait; in landscape it is left as laid out.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.auto_mix);
        toolbar.setNavigationOnClickListener(new AutoMixerSettingClickListener(this, 0));

        transferDurationItem = view.findViewById(R.id.preference_auto_mix_transfer_duration);
        if (transferDurationItem != null) {
            // With nothing saved, the default of 10000 ms is shown as "10.0" followed by the
            // seconds string.
            int ms = LocalPreference.getInstance().getInt("auto_mix_transfer_duration", 10000);
            transferDurationItem.setSummeryOn(formatDuration(this, ms));
        }
        endTimeItem = view.findViewById(R.id.preference_auto_mix_end_time);
        if (endTimeItem != null) {
            int ms = LocalPreference.getInstance().getInt("auto_mix_end_time", 30000);
            endTimeItem.setSummeryOn(formatDuration(this, ms));
        }
        // These calls are outside the null checks above, so both preference rows must exist in the
        // layout at this point.
        transferDurationItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
    }

    /**
     * Divides by 1000f and keeps one decimal, so 2500 ms gives "2.5" and 30000 ms gives "30.0",
     * followed by a space and the localized seconds word. The saved locale is loaded and also
     * stored in LocaleManager.currentLocale, and it decides the decimal separator; the default
     * locale is used when none is saved.
     */
    public static String formatDuration(Context context, int ms) {
        float seconds = ms / 1000f;
        Locale locale = LocaleManager.loadSavedLocale();
        LocaleManager.currentLocale = locale;
        return String.format(locale == null ? LocaleManager.defaultLocale : locale, "%.1f", seconds) + " " + context.getString(R.string.seconds);
    }

    @Override
    public final void onItemChanged(Object message) {
        super.onItemChanged(message);
        // The message only says which key changed, and the value shown is always read back from
        // preferences. A key that matches neither row changes nothing.
        if (message instanceof AutoMixTimeDialog.PendingSetting) {
            AutoMixTimeDialog.PendingSetting setting = (AutoMixTimeDialog.PendingSetting) message;
            if ("auto_mix_transfer_duration".equals(setting.key) && transferDurationItem != null) {
                int ms = LocalPreference.getInstance().getInt("auto_mix_transfer_duration", 10000);
                transferDurationItem.setSummeryOn(formatDuration(this, ms));
            } else if ("auto_mix_end_time".equals(setting.key) && endTimeItem != null) {
                int ms = LocalPreference.getInstance().getInt("auto_mix_end_time", 30000);
                endTimeItem.setSummeryOn(formatDuration(this, ms));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped whenever the debounce check reports false, so a quick double tap cannot
        // stack two dialogs.
        if (!CommonUtils.isDebounceElapsed()) return;
        // Rows are matched by identity with the stored views, and the key passed as PREFERENCE_KEY
        // is the same string that onItemChanged matches.
        if (transferDurationItem == v) {
            AutoMixTimeDialog dialog = new AutoMixTimeDialog();
            Bundle args = new Bundle();
            args.putString("PREFERENCE_KEY", "auto_mix_transfer_duration");
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), null);
        } else if (endTimeItem == v) {
            AutoMixTimeDialog dialog = new AutoMixTimeDialog();
            Bundle args = new Bundle();
            args.putString("PREFERENCE_KEY", "auto_mix_end_time");
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), null);
        }
    }
}
