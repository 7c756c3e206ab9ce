/*
 * Runnable that calls onAllFinished on every TranscodeManager listener; runTranscode posts it to
 * the main thread whenever a run ends, even a failed or cancelled one.
 */
package app.mixer2;

import java.util.Iterator;

public final class NotifyAllDoneTask implements Runnable {
   public final TranscodeManager manager;

   public NotifyAllDoneTask(TranscodeManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      Iterator<?> iterator = manager.listeners.iterator();

      while(iterator.hasNext()) {
         TranscodeManager.TranscodeListener listener = (TranscodeManager.TranscodeListener)iterator.next();
         listener.onAllFinished();
      }

   }
}
