/*
 * Runs once storage permission is granted for an add-music click: it shows an interstitial through
 * AdHelper, then continues with OpenLibraryTask, which reads back this task's panel and view.
 */
package app.effect.ui;

import android.view.View;

import app.core.AdHelper;

public final class AddMusicTask implements Runnable {
    public final MixerPanel mixerPanel;
    public final View view;

    public AddMusicTask(MixerPanel mixerPanel, View view) {
        this.mixerPanel = mixerPanel;
        this.view = view;
    }

    @Override
    public final void run() {
        AdHelper.showInterstitialThen(mixerPanel.activity, new OpenLibraryTask(this));
    }
}
