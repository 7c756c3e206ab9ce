/*
 * Plays audio for a url, downloading it first unless it is an asset or already downloaded, and
 * reports a simple state to the fragment. load starts a new url or toggles play for the current
 * one. A download task calls back onStatusChanged, which creates the AudioPlayer. The player's
 * state callbacks then map into state. The fragment must implement StateListener, since every
 * report casts it.
 */
package update;

import androidx.fragment.app.Fragment;

import app.consent.Utils;
import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.SingleUrlTask;
import app.update2.UpdateHelper;
import app.util3.LogUtils;

import audio.player.AudioPlayer;
import audio.player.Playable;
import audio.player.PlayerStateListener;

import com.android.billingclient.api.u_2;

import app.thread.ThreadPool;

public final class UpdateLoader implements PlayerStateListener, DownloadListener {

    public String url;
    public boolean playWhenReady;
    /**
     * This is the last value sent to the fragment: 1 while downloading, otherwise the mapped
     * player state.
     */
    public int state;
    public AudioPlayer player;
    public Fragment fragment;

    @Override
    public void onStatusChanged(int status, String path) {
        // Events for any other url are ignored, such as one from a task left over after release.
        if (Utils.objectsEqual(url, path)) {
            // Status 0 builds a fresh player that loads with the current playWhenReady. Any other
            // status while downloading resets the state to 0 and tells the fragment.
            if (status == 0) {
                player = new AudioPlayer();
                player.stateListener = this;
                String path2 = url;
                // Asset urls load as they are. Others go through the client's resolvePath() first.
                path2 = path2.startsWith("file:///android_asset/") ?
                        path2 : ((u_2) UpdateHelper.getClient()).resolvePath(path2);
                player.load(path2, playWhenReady);
            } else if (state == 1) {
                state = 0;
                ((StateListener) fragment).onStateChanged(0);
            }
        }
    }

    @Override
    public void onProgress(String url, long size, long totalSize) {
    }

    @Override
    public void onDownloadStarted(String url) {
    }

    @Override
    public void onStateChanged(Playable track, int index, int playerState, String error) {
        // Player state 1 maps to 1, state 3 maps to 2, and any other state maps to 0; for example,
        // 3 reports 2. Only changes are forwarded.
        int componentState = playerState != 1 ? playerState == 3 ? 2 : 0 : 1;
        boolean debug = LogUtils.DEBUG;
        if (state != componentState) {
            state = componentState;
            ((StateListener) fragment).onStateChanged(componentState);
        }
    }

    public void load(String url) {
        boolean debug = LogUtils.DEBUG;
        // For the same url, a player in state 3 pauses and any other player state plays. Before a
        // player exists, playWhenReady flips, so the pending load starts paused or playing.
        if (Utils.objectsEqual(this.url, url)) {
            AudioPlayer audioPlayer = player;
            if (audioPlayer != null) {
                if (audioPlayer.state == 3) {
                    audioPlayer.pause();
                } else {
                    audioPlayer.play();
                }
            } else {
                playWhenReady ^= true;
            }
        } else {
            // Runs before url is replaced, because release uses the old url to detach its download
            // listener.
            release();
            playWhenReady = true;
            this.url = url;
            // Assets and urls whose download status is 3 skip the download and load at once.
            if (url.startsWith("file:///android_asset/") ||
                    ((DownloadManager) DownloadCache.getManager()).getStatus(url, url, UpdateHelper.getClient()) == 3) {
                onStatusChanged(0, this.url);
            } else {
                state = 1;
                ((StateListener) fragment).onStateChanged(1);
                SingleUrlTask singleUrlTask = new SingleUrlTask();
                singleUrlTask.url = this.url;
                // The key defaults to the url when none is set.
                if (singleUrlTask.key == null) {
                    singleUrlTask.key = this.url;
                }
                singleUrlTask.resolver = UpdateHelper.getClient();
                singleUrlTask.listener = this;
                singleUrlTask.progress = 179;
                singleUrlTask.path = "https://files.example/app/app_update.xml";
                singleUrlTask.executor = ThreadPool.getExecutor();
                DownloadCache.addTask(singleUrlTask);
            }
        }
    }

    /**
     * Clears the listener before reset so the old player reports no further states, then drops the
     * url's download listener.
     */
    public void release() {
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
        void onStateChanged(int i);
    }
}
