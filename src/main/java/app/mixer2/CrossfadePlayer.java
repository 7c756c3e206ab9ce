/*
 * Plays two MediaPlayers in lockstep, a primary and a secondary, and scales their volumes as the
 * position is polled, so the sound fades in at the start of a window and out at its end. isReady
 * needs both players to be non-null, and each query or control method checks this under the shared
 * lock; if either is null it does nothing or returns 0 or false. Seeks, starts and pauses go to
 * both players. Each state change first removes any queued message 2, then posts message 1 with a
 * playing flag or message 2 with duration and position. Completion and error callbacks become
 * messages 3 and 4, and track-change notices reach listeners on the main thread.
 */
package app.mixer2;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Message;
import android.util.Log;

import app.util3.MainThreadHandler;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

import app.thread.ThreadPool;

public final class CrossfadePlayer extends TimedMessageHandler<CrossfadePlayer.TrackListener> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
   public MediaPlayer primaryPlayer;
   public MediaPlayer secondaryPlayer;
   /**
    * Guards both player fields; the public methods synchronize on it and call one another while
    * holding it, which works because Java monitors are reentrant.
    */
   public final Object lock = new Object();
   /**
    * Picks which player bounds playback: with crossfade, the secondary's length sets the fade
    * window and its completion ends playback; without it, the primary's does.
    */
   public boolean crossfadeEnabled = true;
   /**
    * -1 means no pending seek. seekTo sets it while the primary is paused, and onPause applies it
    * before starting and then clears it.
    */
   public int pendingSeek = -1;
   /**
    * Master level. updateFadeVolumes applies it only when it is below 1.0, so larger values never
    * raise the fade.
    */
   public float volume = 1.0F;
   /**
    * Fade-in length in ms. When both this and fadeOutMs are 0, updateFadeVolumes leaves the
    * volumes untouched.
    */
   public int fadeInMs;
   public float primaryVolume = 1.0F;
   public float secondaryVolume = 1.0F;
   public int fadeOutMs;
   /**
    * These enhancers are touched only by release, which calls release on them when they are set.
    */
   public LoudnessEnhancer primaryEnhancer;
   public LoudnessEnhancer secondaryEnhancer;

   /**
    * Returns true only for a non-null player whose stop, reset and release all succeed; any
    * exception is logged and gives false. release counts these results.
    */
   public static boolean releasePlayer(MediaPlayer player) {
      if (player != null) {
         try {
            if (player.isPlaying()) {
               player.stop();
            }

            player.reset();
            player.release();
            return true;
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         }
      }

      return false;
   }

   @Override
   public final int getCurrentPosition() {
      synchronized(lock) {
         int position = 0;
         if (isReady()) {
            position = primaryPlayer.getCurrentPosition();
            // Polling the position is what moves the fade, so volumes change only as often as
            // callers ask for the position.
            updateFadeVolumes(position);
         }

         return position;
      }
   }

   @Override
   public final int getDuration() {
      synchronized(lock) {
         return isReady() ? primaryPlayer.getDuration() : 0;
      }
   }

   @Override
   public final boolean isPlaying() {
      synchronized(lock) {
         return isReady() ? primaryPlayer.isPlaying() : false;
      }
   }

   @Override
   public final void onReset() {
      synchronized(lock) {
         if (isReady() && isPlaying()) {
            primaryPlayer.pause();
            secondaryPlayer.pause();
            handler.removeMessages(2);
            handler.obtainMessage(1, false).sendToTarget();
         }
      }
   }

   /**
    * Expects both players to be non-null; getCurrentPosition calls it only after isReady. The fade
    * window is the secondary track's length with crossfade and the primary's without.
    */
   public final void updateFadeVolumes(int positionMs) {
      int totalDuration = secondaryPlayer.getDuration();
      if (!crossfadeEnabled) {
         totalDuration = primaryPlayer.getDuration();
      }

      Log.d("TAG", "executePlayAnalysis1: " + fadeInMs + "," + fadeOutMs);
      if (fadeInMs > 0 || fadeOutMs > 0) {
         int effectiveFadeIn = fadeInMs;
         int effectiveFadeOut = fadeOutMs;
         int totalFade = fadeInMs + fadeOutMs;
         // Shrink both fades proportionally when they don't fit into the track.
         if (totalFade >= totalDuration) {
            // Example: fades of 3000 and 2000 ms with a 4000 ms window give fade-in 3000/5000*4000
            // = 2400 and fade-out 4000 - 2400 = 1600.
            effectiveFadeIn = (int)((double)fadeInMs * 1.0 / (double)totalFade * (double)totalDuration);
            effectiveFadeOut = totalDuration - effectiveFadeIn;
         }

         int fadeOutStart = totalDuration - effectiveFadeOut;
         float fadeFactor = 1.0F;
         // The factor rises linearly from 0 to 1 across the fade-in; at 1200 ms with a 2400 ms
         // fade-in it is 0.5.
         if (effectiveFadeIn > 0 && positionMs >= 0 && positionMs < effectiveFadeIn) {
            fadeFactor = (float)((double)positionMs * 1.0 / (double)effectiveFadeIn);
         }

         // This check runs after the fade-in one, so it wins where the two overlap. With
         // fadeOutStart 2400 and a 1600 ms fade-out, position 3200 gives 1 - 800/1600 = 0.5.
         if (effectiveFadeOut > 0 && positionMs >= fadeOutStart) {
            fadeFactor = 1.0F - (float)((double)(positionMs - fadeOutStart) * 1.0 / (double)effectiveFadeOut);
         }

         float finalSecondaryFactor = fadeFactor;
         if (volume < 1.0F) {
            finalSecondaryFactor = fadeFactor * volume;
         }

         setSecondaryVolume(primaryVolume * finalSecondaryFactor);
         setPrimaryVolume(secondaryVolume * finalSecondaryFactor);
      }

   }

   /**
    * Both players must be non-null; release sets both to null, so afterwards this stays false.
    */
   public final boolean isReady() {
      synchronized(lock) {
         boolean ready;
         if (primaryPlayer != null && secondaryPlayer != null) {
            ready = true;
         } else {
            ready = false;
         }

         return ready;
      }
   }

   /**
    * On the main thread the callbacks are called directly. From any other thread the method
    * re-posts itself to the main thread, so listeners only ever run there.
    */
   public final void notifyTrackChanged(final Audio oldAudio, final Audio newAudio) {
      if (ThreadPool.isMainThread()) {
         Iterator iterator = callbacks.iterator();

         while (iterator.hasNext()) {
            CrossfadePlayer.TrackListener callback = (CrossfadePlayer.TrackListener) iterator.next();
            callback.onTrackChanged(oldAudio, newAudio);
         }
      } else {
         MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
               notifyTrackChanged(oldAudio, newAudio);
            }
         });
      }

   }

   /**
    * Message 1 with false is posted only if both players released without error. The queued
    * message 2 is removed in every case.
    */
   public final void release() {
      synchronized(lock) {
         int releaseCount = 0;
         if (releasePlayer(primaryPlayer)) {
            ++releaseCount;
         }

         if (releasePlayer(secondaryPlayer)) {
            ++releaseCount;
         }

         primaryPlayer = null;
         secondaryPlayer = null;
         if (primaryEnhancer != null) {
            primaryEnhancer.release();
         }

         if (secondaryEnhancer != null) {
            secondaryEnhancer.release();
         }

         handler.removeMessages(2);
         if (releaseCount == 2) {
            handler.obtainMessage(1, false).sendToTarget();
         }
      }
   }

   public final void seekTo(int positionMs) {
      synchronized(lock) {
         if (isReady()) {
            primaryPlayer.seekTo(positionMs);
            // Clamps the secondary to its last millisecond. Example: a 5000 ms secondary sought to
            // 7000 goes to 4999; a target of 0 stays 0.
            if (positionMs >= secondaryPlayer.getDuration()) {
               secondaryPlayer.seekTo(positionMs > 0 ? secondaryPlayer.getDuration() - 1 : 0);
            } else {
               secondaryPlayer.seekTo(positionMs);
            }

            // While paused, the target is kept in pendingSeek so onPause can apply it again. A
            // target at or past the end of the bounding track rewinds both players to 0.
            if (!primaryPlayer.isPlaying()) {
               pendingSeek = positionMs;
               if (crossfadeEnabled) {
                  if (positionMs >= secondaryPlayer.getDuration()) {
                     secondaryPlayer.seekTo(0);
                     primaryPlayer.seekTo(0);
                  }
               } else {
                  if (positionMs >= secondaryPlayer.getDuration()) {
                     secondaryPlayer.seekTo(secondaryPlayer.getDuration() - 1);
                  }

                  if (positionMs >= primaryPlayer.getDuration()) {
                     secondaryPlayer.seekTo(0);
                     primaryPlayer.seekTo(0);
                  }
               }
            } else if (!secondaryPlayer.isPlaying()) {
               secondaryPlayer.start();
            }

            handler.removeMessages(2);
            // Carries the primary's duration and the requested position, not the clamped one.
            handler.obtainMessage(2, getDuration(), positionMs).sendToTarget();
         }
      }
   }

   @Override
   public final void onPause() {
      synchronized(lock) {
         if (isReady() && !isPlaying()) {
            if (pendingSeek != -1) {
               int seekPos;
               // With crossfade, a pending position at or past the secondary's end restarts both
               // at 0. Example: with a 30000 ms secondary, a pending 45000 gives 0.
               if (crossfadeEnabled) {
                  seekPos = 0;
                  if (pendingSeek < secondaryPlayer.getDuration()) {
                     seekPos = pendingSeek;
                  }

                  primaryPlayer.seekTo(seekPos);
                  secondaryPlayer.seekTo(seekPos);
               } else {
                  // Without crossfade, a position inside the primary goes to the primary, and the
                  // secondary is held at its own end if shorter. A position past the primary's end
                  // sends both players to 0.
                  if (pendingSeek < primaryPlayer.getDuration()) {
                     if (pendingSeek > secondaryPlayer.getDuration()) {
                        secondaryPlayer.seekTo(secondaryPlayer.getDuration());
                     } else {
                        secondaryPlayer.seekTo(pendingSeek);
                     }

                     primaryPlayer.seekTo(pendingSeek);
                  }

                  if (pendingSeek >= primaryPlayer.getDuration()) {
                     secondaryPlayer.seekTo(0);
                     primaryPlayer.seekTo(0);
                  }
               }

               // Clearing it stops a later resume from seeking again.
               pendingSeek = -1;
            }

            primaryPlayer.start();
            secondaryPlayer.start();
            handler.removeMessages(2);
            handler.obtainMessage(1, true).sendToTarget();
         }
      }
   }

   /**
    * The flag is set before the ready check, so the setting survives even when no players exist
    * yet.
    */
   public final void setCrossfadeEnabled(boolean enabled) {
      crossfadeEnabled = enabled;
      synchronized(lock) {
         if (!isReady() || !enabled) {
            return;
         }

         // If the position is past the secondary's end, this pauses and seeks there. Because the
         // primary is then paused, seekTo stores pendingSeek and rewinds both players to 0, so the
         // next onPause starts from 0.
         if (getCurrentPosition() > secondaryPlayer.getDuration()) {
            onReset();
            seekTo(secondaryPlayer.getDuration());
         } else if (pendingSeek > secondaryPlayer.getDuration()) {
            seekTo(pendingSeek);
         }
      }

   }

   /**
    * Does nothing when the primary player is null.
    */
   public final void setPrimaryVolume(float value) {
      synchronized(lock) {
         if (primaryPlayer != null) {
            primaryPlayer.setVolume(value, value);
         }

      }
   }

   /**
    * Does nothing when the secondary player is null.
    */
   public final void setSecondaryVolume(float value) {
      synchronized(lock) {
         if (secondaryPlayer != null) {
            secondaryPlayer.setVolume(value, value);
         }

      }
   }

   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      // Only completion of the player that bounds playback counts. pendingSeek 0 makes the next
      // onPause restart both players from 0, and under crossfade the still-playing primary is
      // paused.
      if (crossfadeEnabled && mediaPlayer == secondaryPlayer || !crossfadeEnabled && mediaPlayer == primaryPlayer) {
         pendingSeek = 0;
         if (crossfadeEnabled && primaryPlayer.isPlaying()) {
            primaryPlayer.pause();
         }

         handler.removeMessages(2);
         handler.sendEmptyMessage(3);
      }
   }

   @Override
   public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      boolean handled = true;
      // Error -38 is swallowed without notifying.
      if (what == -38) {
         return handled;
      } else {
         // For this extra code the failing player is reset before message 4 is posted.
         if (extra == -1007) {
            mediaPlayer.reset();
         }

         handler.removeMessages(2);
         handler.sendMessage(Message.obtain(handler, 4, what, extra));
         return handled;
      }
   }

   /**
    * Receives the old and new Audio whenever notifyTrackChanged is called, always on the main
    * thread.
    */
   public interface TrackListener extends TimedMessageHandler.Listener {
      void onTrackChanged(Audio oldAudio, Audio newAudio);
   }
}
