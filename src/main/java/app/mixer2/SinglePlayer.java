/*
 * Wraps one MediaPlayer with a lock, readiness flags and a LoudnessEnhancer on its audio session,
 * and reports state to the handler-based base class. isReady needs both prepared, cleared only by
 * release, and playing, set when a track is loaded and cleared by reset. Position, playback and
 * seek methods do nothing until then. onPause starts playback, rewinding first when atStart is
 * set, and onReset pauses. State changes drop any queued message 2 and post message 1 with a
 * playing flag, message 2 with duration and position, 3 on completion or 4 on errors.
 */
package app.mixer2;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Message;

import app.util3.MainThreadHandler;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

import app.thread.ThreadPool;

public class SinglePlayer extends TimedMessageHandler<SinglePlayer.Listener> implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
   public final Object lock = new Object();
   public final MediaPlayer mediaPlayer;
   public boolean prepared = true;
   public boolean playing = false;
   /**
    * True after reset, completion or a seek to the end; the next start then seeks to 0 first.
    */
   public boolean atStart = true;
   // set by PlaybackManager.pause, whether or not the MediaPlayer was playing
   public boolean paused;
   /**
    * Not used by this class; LoopPlayer reads these two fields as fade-in and fade-out lengths in
    * ms.
    */
   public int sourceOffset;
   public int sourceLength;
   public float volume = 1.0F;
   /**
    * Cached when a track is prepared; getDuration returns it without asking the MediaPlayer.
    */
   public int duration;
   public final LoudnessEnhancer loudnessEnhancer;

   public SinglePlayer() {
      MediaPlayer mp = new MediaPlayer();
      mediaPlayer = mp;
      mp.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
      loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
   }

   @Override
   public int getCurrentPosition() {
      synchronized(lock) {
         return !isReady() ? 0 : mediaPlayer.getCurrentPosition();
      }
   }

   @Override
   public final int getDuration() {
      return isReady() ? duration : 0;
   }

   @Override
   public final boolean isPlaying() {
      synchronized(lock) {
         return isReady() && mediaPlayer.isPlaying();
      }
   }

   @Override
   public final void onReset() {
      synchronized(lock) {
         if (isReady() && isPlaying()) {
            mediaPlayer.pause();
            handler.removeMessages(2);
            handler.obtainMessage(1, false).sendToTarget();
         }
      }
   }

   @Override
   public void onPause() {
      synchronized(lock) {
         if (isReady() && !isPlaying()) {
            if (atStart) {
               atStart = false;
               mediaPlayer.seekTo(0);
            }

            mediaPlayer.start();
            handler.removeMessages(2);
            handler.obtainMessage(1, true).sendToTarget();
         }

      }
   }

   /**
    * With false, no paused message is posted; PrepareTask uses this before loading. An exception
    * is only logged and may leave the fields partly updated.
    */
   public final void reset(boolean notifyPlayback) {
      synchronized(lock) {
         boolean ready = isReady();
         if (ready) {
            try {
               if (mediaPlayer.isPlaying()) {
                  mediaPlayer.stop();
               }

               mediaPlayer.reset();
               duration = 0;
               atStart = true;

               playing = false;
               handler.removeMessages(2);
               if (notifyPlayback) {
                  handler.obtainMessage(1, false).sendToTarget();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   public final boolean isReady() {
      synchronized (lock) {
         return prepared && playing;
      }
   }

   public final void notifyTrackPrepared(final Audio audio) {
      if (ThreadPool.isMainThread()) {
         Iterator<?> iterator = callbacks.iterator();
         while (iterator.hasNext()) {
            Listener callback = (Listener) iterator.next();
            callback.onTrackPrepared(audio);
         }
      } else {
         MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public final void run() {
               notifyTrackPrepared(audio);
            }
         });
      }

   }

   public final void release() {
      synchronized(lock) {
         if (prepared) {
            if (mediaPlayer.isPlaying()) {
               mediaPlayer.stop();
            }

            mediaPlayer.reset();
            mediaPlayer.release();
            loudnessEnhancer.release();
            prepared = false;
            handler.removeMessages(2);
            handler.obtainMessage(1, false).sendToTarget();
         }
      }
   }

   public void seekTo(int position) {
      synchronized(lock) {
         if (isReady()) {
            atStart = false;
            // Seeking to or past the end lands just before it and restarts on next play.
            if (position >= getDuration()) {
               atStart = true;
               if (position > 0) {
                  --position;
               } else {
                  position = 0;
               }
            }

            mediaPlayer.seekTo(position);
            handler.removeMessages(2);
            // Posts the position after clamping, together with the cached duration.
            handler.obtainMessage(2, duration, position).sendToTarget();
         }
      }
   }

   public void prepareAsync(Audio audio) {
      // Prepares on the thread pool without starting playback and without a callback.
      ThreadPool.getInstance().execute(new PrepareTask(this, audio, false, null));
   }

   /**
    * Checks only prepared, not isReady, so the volume can be set before a track is loaded.
    */
   public final void setVolume(float vol) {
      synchronized(lock) {
         if (prepared) {
            mediaPlayer.setVolume(vol, vol);
         }

      }
   }

   @Override
   public final void onCompletion(MediaPlayer mediaPlayer) {
      // Makes the next start rewind to the beginning.
      atStart = true;
      handler.removeMessages(2);
      handler.sendEmptyMessage(3);
   }

   @Override
   public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      boolean handled = true;
      if (what == -38) {
         return handled;
      } else {
         handler.removeMessages(2);
         handler.sendMessage(Message.obtain(handler, 4, what, extra));
         return handled;
      }
   }

   public interface Listener extends TimedMessageHandler.Listener {
      void onTrackPrepared(Audio audio);
   }
}
