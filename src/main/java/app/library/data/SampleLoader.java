/*
 * Connects a download status for one url to an AudioPlayer and reports a reduced player state to a
 * fragment. Status 0 for url loads the file into a fresh player with the loop flag; other statuses
 * only drop a state of 1 back to 0. Player callbacks pass through onStateChanged, and release
 * detaches both links.
 */
package app.library.data;

import base.BaseFragment;
import app.consent.Utils;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.cynelix.update.SamplerUpdateUtils;

import audio.player.AudioPlayer;
import audio.player.Playable;
import audio.player.PlayerStateListener;

public final class SampleLoader implements PlayerStateListener, DownloadListener {
    public AudioPlayer player;
    public boolean loop;
    /**
     * Must implement StateListener, because each notification casts it.
     */
    public BaseFragment listener;
    public String url;
    public int state;

    @Override
    public final void onStatusChanged(int status, String url) {
        // Reports for any other url are ignored.
        if (Utils.objectsEqual(this.url, url)) {
            if (status == 0) {
                if (this.player != null) {
                    // Clearing stateListener before reset stops the old player from reporting to
                    // this loader.
                    this.player.stateListener = null;
                    this.player.reset(0);
                }
                this.player = new AudioPlayer();
                this.player.stateListener = this;
                String url2 = this.url;
                // Bundled asset urls load as given; others go through the sampler's resolvePath.
                if (!url2.startsWith("file:///android_asset/")) {
                    url2 = ((Utils) SamplerUpdateUtils.getSampler()).resolvePath(url2);
                }
                this.player.load(url2, this.loop);
            } else if (this.state == 1) {
                this.state = 0;
                if (this.listener != null) {
                    ((StateListener) this.listener).onStateChanged(0);
                }
            }
        }
    }

    @Override
    public final void onProgress(String url, long currentSize, long totalSize) {
    }

    @Override
    public final void onDownloadStarted(String url) {
    }

    @Override
    public final void onStateChanged(Playable playable, int i, int playerState, String srcId) {
        // maps the player state to 0 (idle), 1 or 2
        int newState = 0;
        if (playerState == 1) {
            newState = 1;
        } else if (playerState == 3) {
            newState = 2;
        }
        // Example: playerState 3 with state 1 stores and sends 2; a repeated 3 sends nothing.
        if (state != newState) {
            state = newState;
            if (listener != null) {
                ((StateListener) listener).onStateChanged(newState);
            }
        }
    }

    public final void release() {
        if (player != null) {
            player.stateListener = null;
            player.reset(0);
            player = null;
        }
        if (url != null) {
            DownloadCache.addListener(url, null);
            url = null;
        }
    }

    public interface StateListener {
        void onStateChanged(int state);
    }
}
