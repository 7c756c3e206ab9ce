/*
 * Runs one deferred action whose meaning of owner, view and data depends on type.
 * AudioDurationChecker posts type 0 to the UI thread, with the view holder as owner, the row's
 * ImageView as view and the StorageNode as data. The other type passes view and data to
 * MusicQueueController.updateMatching.
 */
package app.settings2;

import android.widget.ImageView;

import com.prisario.mix.activity.AudioPickerActivity;
import com.prisario.mix.data.AudioItem;

import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.storage.StorageNode;

import java.util.HashSet;

/**
 * Type 0 marks a picker item as selected. Any other type updates matching items of the queue.
 */
public final class TaskRunnable implements Runnable {
   public final int type;
   public final Object owner;
   public final Object view;
   public final Object data;

   public TaskRunnable(Object owner, int type, Object view, Object data) {
      this.type = type;
      this.owner = owner;
      this.view = view;
      this.data = data;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         AudioPickerActivity activity = ((AudioPickerActivity.AudioViewHolder)this.owner).activity;
         // Nothing changes while selectionLocked is set, and once 40 paths are held, further
         // selections are dropped without feedback.
         if (!activity.selectionLocked) {
            HashSet selectedItems = activity.selectedItems;
            // At most 40 items can be selected
            if (selectedItems.size() < 40) {
               ((ImageView)this.view).setSelected(true);
               // The path string is stored, so selecting the same path again leaves the set
               // unchanged while the view is still marked selected.
               selectedItems.add(((StorageNode)this.data).path);
               activity.updateSelectedCount();
            }
         }

         return;
      default:
         ((MusicQueueController)this.owner).updateMatching((AudioItem)this.view, (PlayQueue.ItemCallback)this.data);
      }
   }
}
