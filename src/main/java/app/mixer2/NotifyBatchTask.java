/*
 * Runnable that gives every TranscodeManager listener the batch list through onBatchFinished. It
 * is posted to the main thread only when the run's loop ends without throwing, and the list holds
 * copies whose paths may point at .wav files.
 */
package app.mixer2;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotifyBatchTask implements Runnable {
   public final TranscodeManager manager;
   public final ArrayList audios;

   public NotifyBatchTask(TranscodeManager manager, ArrayList audios) {
      this.manager = manager;
      this.audios = audios;
   }

   @Override
   public final void run() {
      Iterator<?> iterator = manager.listeners.iterator();

      while(iterator.hasNext()) {
         TranscodeManager.TranscodeListener listener = (TranscodeManager.TranscodeListener)iterator.next();
         listener.onBatchFinished(audios);
      }

   }
}
