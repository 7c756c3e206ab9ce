/*
 * Runs when a dialog button is clicked. It first closes the bottom sheet tied to the given dialog
 * params on the holder's activity. Then, for a theme that is not a preset, it hands a
 * BackgroundTask built from the ThemeManager singleton and the theme to the shared thread pool, so
 * that work runs off the click thread.
 */
package com.prisario.zenmevia.activity;

import android.content.DialogInterface;

import app.audio.BackgroundTask;
import app.audio.ThemeManager;

import com.prisario.zenmevia.entity.Theme;

import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;

import app.thread.ThreadPool;

public final class ThemeDeleteListener implements DialogInterface.OnClickListener {
    public final BeatThemeActivity.ThemeViewHolder host;
    public final MaterialDialog.MaterialParams callback;
    public final Theme theme;

    public ThemeDeleteListener(BeatThemeActivity.ThemeViewHolder host, MaterialDialog.MaterialParams callback, Theme theme) {
        this.host = host;
        this.callback = callback;
        this.theme = theme;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BeatThemeActivity.ThemeViewHolder holder = this.host;
        MaterialDialog.MaterialParams params = this.callback;
        BaseBottomSheetDialog.dismissByParams(holder.activity, params);
        ThemeManager instance = ThemeManager.getInstance();
        Theme theme2 = this.theme;
        // A preset theme only gets the dialog dismissed, and no task is queued for it.
        if (!theme2.isPreset()) {
            ThreadPool.getExecutor().execute(new BackgroundTask(instance, theme2, 0));
        }
    }
}
