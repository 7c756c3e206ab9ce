/*
 * Loads a track into a SinglePlayer on a worker thread, holding the player's lock throughout. It
 * silently resets the player, prepares the file synchronously, stores the duration in both player
 * and Audio, sets playing so isReady becomes true, and notifies listeners. It then starts playback
 * or posts message 1 with false, and runs the optional callback. Any exception resets the player
 * with notification and reports an error through onError with a null player; the callback is then
 * not run.
 */
package app.mixer2;

import app.ringtone.RingtoneUtils;

import com.prisario.ringtone.entity.Audio;

public final class PrepareTask implements Runnable {
   public final SinglePlayer player;
   public final Audio audio;
   public final boolean autoPlay;
   public final Runnable callback;

   public PrepareTask(SinglePlayer player, Audio audio, boolean autoPlay, Runnable callback) {
      this.player = player;
      this.audio = audio;
      this.autoPlay = autoPlay;
      this.callback = callback;
   }

   @Override
   public final void run() {
      synchronized(player.lock) {
         player.reset(false);

         try {
            player.mediaPlayer.setDataSource(audio.path);
            player.mediaPlayer.prepare();
            player.duration = player.mediaPlayer.getDuration();
            audio.duration = player.duration;
            player.delay = RingtoneUtils.getSeekStep(player.duration);
            player.playing = true;
            player.atStart = false;
            player.notifyTrackPrepared(audio);
            if (autoPlay) {
               player.onPause();
            } else {
               player.handler.obtainMessage(1, false).sendToTarget();
            }

            if (callback != null) {
               callback.run();
            }
         } catch (Exception e) {
            player.reset(true);
            player.onError(null, 1879048193, 0);
         }

      }
   }
}
