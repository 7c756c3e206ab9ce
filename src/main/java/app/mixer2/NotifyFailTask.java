/*
 * Runnable that calls onItemFailed on every TranscodeManager listener with one Audio; runTranscode
 * posts it to the main thread when that item fails without the run being cancelled.
 */
package app.mixer2;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

public final class NotifyFailTask implements Runnable {
   public final TranscodeManager manager;
   public final Audio audio;

   public NotifyFailTask(TranscodeManager manager, Audio audio) {
      this.manager = manager;
      this.audio = audio;
   }

   @Override
   public final void run() {
      Iterator<?> iterator = manager.listeners.iterator();

      while(iterator.hasNext()) {
         TranscodeManager.TranscodeListener listener = (TranscodeManager.TranscodeListener)iterator.next();
         listener.onItemFailed(audio);
      }

   }
}
