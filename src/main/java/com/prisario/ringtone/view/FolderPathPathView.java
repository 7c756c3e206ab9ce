/*
 * Shows a horizontal breadcrumb of folder path segments, each child carrying its path as the tag
 * of its path_text view. A click moves the listener's StorageBrowser to the clicked path and
 * starts an async reload on the fragment. It then removes every segment after the clicked one.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import dj.music.mix.audio.effect.mixer.R;

import ringtone.browser.StorageBrowser;
import app.ringtone.RingtoneFileFilter;
import app.audiooutput.FolderFragment;

import java.io.File;

public class FolderPathPathView extends LinearLayout implements View.OnClickListener {
   /**
    * Read on the next click: while true, a click on a path that matches the storage paths loads
    * with null instead of the file.
    */
   public boolean backState = true;
   public OnPathClickListener listener;

   public FolderPathPathView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public FolderPathPathView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setGravity(Gravity.CENTER_VERTICAL);
   }

   public String getLastPathName() {
      // Null when there are no segments; otherwise the last segment's tag, which must be set or
      // toString throws.
      return this.getChildCount() <= 0 ? null : this.getChildAt(this.getChildCount() - 1).findViewById(R.id.path_text).getTag().toString();
   }

   public View getTextView() {
      // Inflated without a parent and not attached here; the caller adds it.
      return LayoutInflater.from(this.getContext()).inflate(R.layout.folder_item_view, null, false);
   }

   public void setListener(OnPathClickListener listener) {
      this.listener = listener;
   }

   public void setBackState(boolean backState) {
      this.backState = backState;
   }

   @Override
   public final void onClick(View view) {
      if (this.listener != null) {
         String path = (String) view.findViewById(R.id.path_text).getTag();
         // The listener must be a FolderFragment, or this cast throws.
         StorageBrowser browser = ((FolderFragment) this.listener).browser;
         browser.currentFile = new File(path);
         StorageBrowser.stopPlayback();
         // isRoot holds the result of checking the clicked path against the browser's storage
         // paths.
         boolean isRoot = RingtoneFileFilter.isInFolderList(browser.storagePaths, browser.currentFile);
         browser.restorePosition = true;
         FolderFragment fragment = browser.view;
         if (fragment != null) {
            // When isRoot and backState are both true, null is passed instead of the current file;
            // Boolean.TRUE is passed as the second value.
            fragment.runAsync(new Pair<>(isRoot && fragment.pathView.backState ? null : fragment.browser.currentFile, Boolean.TRUE));
            // Saves this click's check for the next click.
            fragment.pathView.setBackState(isRoot);
         }
      }

      // Drop every path segment after the clicked one
      int clickedIndex = this.indexOfChild(view);
      if (this.getChildCount() != 1) {
         // Removes from the end so the lower indices stay valid; clicking the last segment removes
         // nothing.
         for (int index = this.getChildCount() - 1; index > clickedIndex; --index) {
            this.removeViewAt(index);
         }
      }

   }
   
   public interface OnPathClickListener {
   }
}
