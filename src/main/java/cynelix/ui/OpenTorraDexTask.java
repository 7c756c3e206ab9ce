/*
 * Shows an interstitial through AdHelper and then opens the audio library screen from the
 * MusicControlBar's activity; the bar hands this task to runWithStoragePermission.
 */
package cynelix.ui;

import app.core.AdHelper;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.model.LibraryOptions;

public final class OpenTorraDexTask implements Runnable {
    public final MusicControlBar panel;

    public OpenTorraDexTask(MusicControlBar panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        AdHelper.showInterstitialThen(panel.activity, new Runnable() {
            @Override
            public final void run() {
                // OpenTorraDexTask.this reaches the enclosing task from inside the anonymous
                // Runnable, to get the bar's activity.
                ActivityAudioLibrary.launch(OpenTorraDexTask.this.panel.activity,
                        new LibraryOptions("Beat", false), 123, false);
            }
        });
    }
}
