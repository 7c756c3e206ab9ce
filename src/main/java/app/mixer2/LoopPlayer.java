/*
 * Adds a loop section from loopStart to loopEnd to the single-track player, with a mode and a
 * state that seekTo and the restart methods keep in line with the position. In mode 2, state 4
 * skips the section: the first time playback enters it, it jumps to loopEnd, and fades span the
 * track minus the section. In the other modes, state 1 pauses at loopStart and switches to 3, and
 * state 3 fades across the section and, at loopEnd, pauses and returns to loopStart. All of this
 * runs inside getCurrentPosition, so the position must be polled while playing for jumps, pauses
 * and fades to happen.
 */
package app.mixer2;

import android.media.PlaybackParams;
import android.util.Log;

import app.ringtone.RingtoneUtils;

import com.prisario.ringtone.entity.Audio;

import java.io.IOException;

public final class LoopPlayer extends SinglePlayer {
   /**
    * Set by prepareTrack; onPause applies speed once, right after the next start.
    */
   public boolean speedPending;
   public float speed;
   public int loopStart;
   public int loopEnd;
   public Audio currentAudio;
   /**
    * seekTo reads modes 1 and 3 as loop modes, and getCurrentPosition gives mode 2 the skip
    * behaviour.
    */
   public int mode;
   public int state;
   /**
    * Set while the position is outside the section, so each new entry into it causes only one jump
    * to loopEnd.
    */
   public boolean loopRestartPending;

   @Override
   public final int getCurrentPosition() {
      int progress = super.getCurrentPosition();
      if (isPlaying()) {
         if (mode == 2) {
            if (state == 4) {
               // sourceOffset and sourceLength act as the fade-in and fade-out lengths. When both
               // are 0, the volume is left alone.
               if (sourceOffset > 0 || sourceLength > 0) {
                  int trackLength = getDuration();
                  int loopTotal = loopEnd - loopStart;
                  int afterLoop = trackLength - loopTotal;
                  int fadeIn = sourceOffset;
                  int fadeOut = sourceLength;
                  int totalFade = fadeIn + fadeOut;
                  if (totalFade >= afterLoop) {
                     // Example: a 60000 ms track with a 10000–20000 section leaves 50000 ms. If
                     // only 5000 ms remained, fades of 4000 and 2000 would shrink to 3333 and
                     // 1667.
                     fadeIn = (int)((double)fadeIn * 1.0 / (double)totalFade * (double)afterLoop);
                     fadeOut = afterLoop - fadeIn;
                  }

                  // Positions after the loop are shifted back by the loop's length.
                  int effectivePos = progress;
                  if (progress >= loopStart) {
                     effectivePos = progress - loopTotal;
                  }

                  int fadeOutStart = afterLoop - fadeOut;
                  float fadeFactor = 1.0F;
                  if (fadeIn > 0 && effectivePos >= 0 && effectivePos < fadeIn) {
                     fadeFactor = (float)((double)effectivePos * 1.0 / (double)fadeIn);
                  }

                  if (fadeOut > 0 && effectivePos >= fadeOutStart) {
                     fadeFactor = 1.0F - (float)((double)(effectivePos - fadeOutStart) * 1.0 / (double)fadeOut);
                  }

                  setVolume(volume < 1.0F ? volume * fadeFactor : fadeFactor);
               }

               // Entering the section jumps to its end once, then the flag waits until the
               // position leaves again.
               if (progress >= loopStart && progress <= loopEnd) {
                  if (loopRestartPending) {
                     super.seekTo(loopEnd);
                     loopRestartPending = false;
                  }
               } else {
                  loopRestartPending = true;
               }
            } else if (state == 3 && progress >= loopEnd) {
               onReset();
               super.seekTo(0);
               state = 4;
            }
         } else {
            if (state == 3) {
               int loopTotal = loopEnd - loopStart;
               int fadeIn = sourceOffset;
               if (fadeIn > 0 || sourceLength > 0) {
                  int fadeOut = sourceLength;
                  int totalFade = fadeIn + fadeOut;
                  if (totalFade >= loopTotal) {
                     fadeIn = (int)((double)fadeIn * 1.0 / (double)totalFade * (double)loopTotal);
                     fadeOut = loopTotal - fadeIn;
                  }

                  // Fades are measured from loopStart across the section's length.
                  int effectivePos = progress - loopStart;
                  int fadeOutStart = loopTotal - fadeOut;
                  float fadeFactor = 1.0F;
                  if (fadeIn > 0 && effectivePos >= 0 && effectivePos < fadeIn) {
                     fadeFactor = (float)((double)effectivePos * 1.0 / (double)fadeIn);
                  }

                  if (fadeOut > 0 && effectivePos >= fadeOutStart) {
                     fadeFactor = 1.0F - (float)((double)(effectivePos - fadeOutStart) * 1.0 / (double)fadeOut);
                  }

                  setVolume(volume < 1.0F ? volume * fadeFactor : fadeFactor);
               }

               // At the section's end, playback is paused and put back at loopStart; the raw
               // position is still returned.
               if (progress >= loopEnd) {
                  onReset();
                  super.seekTo(loopStart);
                  return progress;
               }
            } else if (state == 1) {
               // Playback from before the section pauses on reaching loopStart and enters the loop
               // state.
               if (progress >= loopStart) {
                  onReset();
                  super.seekTo(loopStart);
                  state = 3;
                  return progress;
               }
            }
         }
      }

      return progress;
   }

   @Override
   public final void tick() {
      if (isPlaying()) {
         onReset();
      } else {
         if (mode != 1 && mode != 3) {
            // In modes other than 1 and 3, a position strictly inside the section is rewound to 0
            // with skipping on.
            if (getCurrentPosition() > loopStart && getCurrentPosition() < loopEnd) {
               state = 4;
               seekTo(0);
            }
         } else if (getCurrentPosition() < loopStart || getCurrentPosition() > loopEnd) {
            state = 3;
            seekTo(loopStart);
         }

         if (volume < 1.0F) {
            setVolume(volume);
         } else {
            setVolume(1.0F);
         }

         onPause();
      }

   }

   @Override
   public final void onPause() {
      synchronized(lock) {
         if (isReady() && !isPlaying()) {
            if (atStart) {
               atStart = false;
               mediaPlayer.seekTo(0);
            }

            mediaPlayer.start();
            Log.d("TAG", "start: " + mediaPlayer);
            if (speedPending) {
               speedPending = false;
               PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
               playbackParams.setSpeed(speed);

               try {
                  mediaPlayer.setPlaybackParams(playbackParams);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

            handler.removeMessages(2);
            handler.obtainMessage(1, true).sendToTarget();
         }

      }
   }

   @Override
   public final void seekTo(int position) {
      // Example with a 10000–20000 section: in mode 1 or 3, seeking 5000 gives state 1, 25000
      // gives 2 and 15000 gives 3. In other modes 20000 gives 4, because loopEnd is excluded
      // there.
      if (mode != 1 && mode != 3) {
         if (position >= loopStart && position < loopEnd) {
            state = 3;
         } else {
            state = 4;
         }
      } else if (position < loopStart) {
         state = 1;
      } else if (position > loopEnd) {
         state = 2;
      } else {
         state = 3;
      }

      // Resets volume, since a fade may have left it lowered.
      if (volume < 1.0F) {
         setVolume(volume);
      } else {
         setVolume(1.0F);
      }

      super.seekTo(position);
   }

   /**
    * Moves to the mode's start point through the base seekTo, so the state is set here rather than
    * worked out from the position.
    */
   public final void restartLoop() {
      if (mode != 1 && mode != 3) {
         state = 4;
         super.seekTo(0);
      } else {
         state = 3;
         super.seekTo(loopStart);
      }

      if (isPlaying()) {
         super.onPause();
      }

   }

   /**
    * Steps back 2000 ms, bounded by the current state. Example in state 3 with loopStart 10000:
    * from 11000 the target 9000 becomes 10000.
    */
   public final void rewind() {
      int position = getCurrentPosition();
      int target = position - 2000;
      if (state == 1) {
         if (target < 0) {
            target = 0;
         }
      } else if (state == 2) {
         int loopEndPos = loopEnd;
         if (target < loopEndPos) {
            target = loopEndPos;
         }
      } else if (state == 3) {
         if (target < loopStart) {
            target = loopStart;
         }
      } else if (state == 4) {
         if (position < loopStart) {
            if (target < 0) {
               target = 0;
            }
         }

         // Stepping back over the skipped loop section jumps before it.
         if (position > loopEnd && target < loopEnd) {
            // Example with a 10000–20000 section: from 21000 the target 19000 becomes 10000 +
            // 19000 - 20000 = 9000, two seconds of heard audio back.
            target = loopStart + target - loopEnd;
            if (target < 0) {
               target = 0;
            }
         }
      }

      super.seekTo(target);
   }

   /**
    * Prepares synchronously on the caller's thread and lets IOException reach the caller. It sets
    * the same fields as PrepareTask and also queues the speed change.
    */
   public final void prepareTrack(Audio audio) throws IOException {
      mediaPlayer.setDataSource(audio.path);
      mediaPlayer.prepare();
      duration = mediaPlayer.getDuration();
      audio.duration = duration;
      delay = RingtoneUtils.getSeekStep(duration);
      playing = true;
      atStart = false;
      speedPending = true;
   }

   /**
    * Same repositioning as restartLoop, followed by a start through this class's onPause.
    */
   public final void restartPlayback() {
      if (mode != 1 && mode != 3) {
         state = 4;
         super.seekTo(0);
      } else {
         state = 3;
         super.seekTo(loopStart);
      }

      onPause();
   }

   /**
    * Unlike restartLoop, this tests mode == 2, so modes other than 1, 2 and 3 land at loopStart.
    */
   public final void resetToLoopStart() {
      if (mode == 2) {
         super.seekTo(0);
         state = 4;
      } else {
         super.seekTo(loopStart);
         state = 3;
      }

   }
}
