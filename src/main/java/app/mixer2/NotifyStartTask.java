/*
 * Runnable that calls onItemStart on every TranscodeManager listener. runTranscode posts it to the
 * main thread just before handing an item on for conversion.
 */
package app.mixer2;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;

public final class NotifyStartTask implements Runnable {
   public final TranscodeManager manager;
   public final Audio audio;

   public NotifyStartTask(TranscodeManager manager, Audio audio) {
      this.manager = manager;
      this.audio = audio;
   }

   @Override
   public final void run() {
      Iterator<?> iterator = manager.listeners.iterator();

      while(iterator.hasNext()) {
         TranscodeManager.TranscodeListener listener = (TranscodeManager.TranscodeListener)iterator.next();
         listener.onItemStart(audio);
      }

   }
}
