/*
 * Checks whether a picked audio file is short enough to select, reading its duration with
 * MediaMetadataRetriever from the node's path. A file with a missing or unreadable duration is
 * reported as an invalid format. A file longer than 20000 ms shows the duration message with the
 * number 20. Only files that pass both checks are selected, by posting a type 0 TaskRunnable to
 * the activity's UI thread.
 */
package app.settings2;

import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.prisario.mix.activity.AudioPickerActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.storage.StorageNode;
import app.util3.ToastUtils;

public final class AudioDurationChecker implements Runnable {
   public final AudioPickerActivity.AudioViewHolder holder;
   public final StorageNode audio;
   public final ImageView imageView;

   public AudioDurationChecker(AudioPickerActivity.AudioViewHolder holder, StorageNode audio, ImageView imageView) {
      this.holder = holder;
      this.audio = audio;
      this.imageView = imageView;
   }

   @Override
   public final void run() {
      AudioPickerActivity.AudioViewHolder holder = this.holder;
      StorageNode audio = this.audio;
      String path = audio.path;
      MediaMetadataRetriever retriever = null;
      // Stays -1 whenever the metadata is absent or reading throws, and the check below treats
      // that as an invalid format.
      long duration;
      try {
         retriever = new MediaMetadataRetriever();
         retriever.setDataSource(path);
         // 9 is the duration key, in milliseconds
         String value = retriever.extractMetadata(9);
         if (value != null) {
            duration = Long.parseLong(value);
         } else {
            duration = -1L;
         }
      } catch (Exception e) {
         e.printStackTrace();
         duration = -1L;
      } finally {
         // Released in finally so the retriever is freed even when setDataSource throws; a failing
         // release is only logged and does not change the duration.
         if (retriever != null) {
            try {
               retriever.release();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      AudioPickerActivity activity = holder.activity;
      // Zero or negative means no usable duration. For example, a 25000 ms clip exceeds the 20000
      // ms limit and gets the message, while a 12000 ms clip passes.
      if (duration <= 0L) {
         ToastUtils.showToastRes(activity, R.string.invalid_audio_format);
      } else if (duration > 20000L) {
         ToastUtils.showToast(activity, 0, activity.getString(R.string.selected_duration_invalid_message, 20));
      } else {
         // Selection runs on the UI thread because TaskRunnable changes the ImageView's selected
         // state and the activity's selected count.
         activity.runOnUiThread(new TaskRunnable(holder, 0, imageView, audio));
      }
   }
}
