/*
 * Runnable that calls onItemFinished with an index and an Audio on every TranscodeManager
 * listener. TranscodeManager.onItemTranscoded posts it to the main thread with the values it
 * receives.
 */
package app.mixer2;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

public final class NotifyFinishTask implements Runnable {
   public final TranscodeManager manager;
   public final Audio audio;
   public final int index;

   public NotifyFinishTask(TranscodeManager manager, Audio audio, int index) {
      this.manager = manager;
      this.audio = audio;
      this.index = index;
   }

   @Override
   public final void run() {
      Iterator<?> iterator = manager.listeners.iterator();

      while(iterator.hasNext()) {
         TranscodeManager.TranscodeListener listener = (TranscodeManager.TranscodeListener)iterator.next();
         listener.onItemFinished(index, audio);
      }

   }
}
