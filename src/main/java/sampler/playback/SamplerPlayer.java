/*
 * Tracks one sample preview for the store list, as both a download listener and a player state
 * listener. When its own path reports status 0, it creates an AudioPlayer, resolves the path and
 * loads it with the current looping flag. Player callbacks are reduced to a 0/1/2 state, and each
 * change triggers an "updatePlaying" partial rebind of every adapter row.
 */
package sampler.playback;

import app.adapter.SamplerStoreAdapter;
import app.consent.Utils;
import app.download.task.DownloadListener;
import app.locator.ServiceLocator;
import app.score.AppUtils;
import app.util3.LogUtils;

import audio.player.AudioPlayer;
import audio.player.Playable;
import audio.player.PlayerStateListener;

public final class SamplerPlayer implements PlayerStateListener, DownloadListener {
    public SamplerStoreAdapter adapter;
    public boolean looping;
    public AudioPlayer player;
    public String path;
    public int state;

    @Override
    public void onStateChanged(Playable playable, int playbackState, int playWhenReady, String str) {
        // playWhenReady 1 maps to 1, 3 maps to 2, and any other value maps to 0; for example 3
        // gives state 2.
        int newState = playWhenReady != 1 ? playWhenReady == 3 ? 2 : 0 : 1;
        boolean debug = LogUtils.DEBUG;
        // Rows are refreshed only when the mapped state actually changes.
        if (state != newState) {
            state = newState;
            if (adapter != null) {
                SamplerStoreAdapter samplerAdapter = adapter;
                samplerAdapter.notifyItemRangeChanged(0, samplerAdapter.getItemCount(), "updatePlaying");
            }
        }
    }

    @Override
    public void onDownloadStarted(String str) {
    }

    @Override
    public void onStatusChanged(int status, String str) {
        // Callbacks for any path other than the tracked one are ignored.
        boolean matches = Utils.objectsEqual(path, str);
        if (matches) {
            // Status 0 always builds a new AudioPlayer. Asset URLs load as they are, "import/"
            // paths resolve through AppUtils, and all other paths through the service locator's
            // path resolver.
            if (status == 0) {
                AudioPlayer audioPlayer = new AudioPlayer();
                player = audioPlayer;
                audioPlayer.stateListener = this;
                String str2 = path;
                String resolvedPath = str2;
                if (!str2.startsWith("file:///android_asset/")) {
                    if (str2.startsWith("import/")) {
                        resolvedPath = AppUtils.resolvePath(str2);
                    } else {
                        resolvedPath = ServiceLocator.getPathResolver().resolvePath(str2);
                    }
                }
                AudioPlayer audioPlayer2 = player;
                audioPlayer2.load(resolvedPath, looping);
                return;
            }
            // Any other status resets a pending state 1 back to 0 and refreshes the rows; in any
            // other state nothing changes.
            if (state == 1) {
                state = 0;
                if (adapter != null) {
                    SamplerStoreAdapter samplerAdapter = adapter;
                    samplerAdapter.notifyItemRangeChanged(0, samplerAdapter.getItemCount(), "updatePlaying");
                }
            }
        }
    }

    @Override
    public void onProgress(String url, long downloaded, long total) {
    }
}
