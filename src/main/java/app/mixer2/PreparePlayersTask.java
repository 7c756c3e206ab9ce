/*
 * Prepares two MediaPlayers synchronously for a pair of Audios and installs them in a
 * CrossfadePlayer under its lock. The real durations are written back into both Audios, the longer
 * track becomes the primary player, and the delay comes from the shorter track's duration. Each
 * player gets its own LoudnessEnhancer before the pair is announced through notifyTrackChanged. On
 * any failure the new players are released and an error is reported, and in every case the
 * listeners are wired to whatever players the fields hold.
 */
package app.mixer2;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;

import com.prisario.ringtone.entity.Audio;

import app.ringtone.RingtoneUtils;

public final class PreparePlayersTask implements Runnable {
    public final Audio first;
    public final Audio second;
    public final CrossfadePlayer player;

    public PreparePlayersTask(CrossfadePlayer mix, Audio first, Audio second) {
        this.player = mix;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // The lock is held across the release and the blocking prepare, so other code synchronized
        // on it waits until both players are ready.
        synchronized (this.player.lock) {
            MediaPlayer p1 = null;
            MediaPlayer p2 = null;
            try {
                try {
                    // The previous pair is released before new players are created.
                    this.player.release();
                    p1 = new MediaPlayer();
                    p2 = new MediaPlayer();

                    // Prepara
                    p1.setDataSource(this.first.path);
                    p2.setDataSource(this.second.path);
                    // prepare blocks, so this task belongs on a worker thread.
                    p1.prepare();
                    p2.prepare();

                    int d1 = p1.getDuration();
                    int d2 = p2.getDuration();

                    Audio primary;
                    Audio secondary;

                    // The first track stays primary on ties. For example, d1 = 30000 and d2 =
                    // 45000 make p2 primary and take the delay from getSeekStep(30000).
                    primary=this.first;
                    primary.duration = d1;
                    secondary=this.second;
                    secondary.duration = d2;
                    // Decide quem será o "primário" — o mais longo
                    if(d1<d2)
                    {
                        this.player.primaryPlayer = p2;
                        this.player.secondaryPlayer = p1;
                        this.player.delay = RingtoneUtils.getSeekStep(d1);
                        primary=this.second;
                        secondary=this.first;
                    }
                    else
                    {
                        this.player.primaryPlayer = p1;
                        this.player.secondaryPlayer = p2;
                        this.player.delay = RingtoneUtils.getSeekStep(d2);
                    }

                    // Attach session
                    this.player.primaryEnhancer = new LoudnessEnhancer(
                            this.player.primaryPlayer.getAudioSessionId());
                    this.player.secondaryEnhancer = new LoudnessEnhancer(
                            this.player.secondaryPlayer.getAudioSessionId());

                    this.player.notifyTrackChanged(primary, secondary);
                } catch (Exception e) {
                    // Both new players are released, whether or not they were created before the
                    // failure.
                    CrossfadePlayer.releasePlayer(p1);
                    CrossfadePlayer.releasePlayer(p2);
                    // The failure is reported with no MediaPlayer argument.
                    this.player.onError(null, 1879048193, 0);
                }
            }finally {
                // Runs on success and on failure, attaching to any non-null players in the fields.
                if (this.player.primaryPlayer != null) {
                    this.player.primaryPlayer.setOnCompletionListener(this.player);
                    this.player.primaryPlayer.setOnErrorListener(this.player);
                }
                if (this.player.secondaryPlayer != null) {
                    this.player.secondaryPlayer.setOnCompletionListener(this.player);
                    this.player.secondaryPlayer.setOnErrorListener(this.player);
                }
            }
        }

    }
}
