/*
 * Acts as a drop-down built on a text view. A click opens a SpinnerPopup listing the entries and
 * dims the host window. Picking an item then updates the selection and text and notifies the
 * item-click listener. The popup sits under the view, right-aligned with it, and its onDismissed
 * restores full window alpha through resetActivityDark. Clicks do nothing until entries are set,
 * and the context must be a BaseActivity because onClick casts it.
 */
package com.prisario.ringtone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import app.storage.ListTheme;
import app.viewtag.ViewTagManager;

import com.prisario.ringtone.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import popup.ListPopupWindow;
import popup.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {
   /**
    * Arrow drawable placed in the right compound slot; setTextColor tints it to match the text.
    */
   public Drawable leftDrawable;
   /**
    * Most recent popup, kept so onDetachedFromWindow can dismiss it.
    */
   public SpinnerPopup popup;
   public AdapterView.OnItemClickListener itemClickListener;
   /**
    * Index into entries; the popup compares it with each item's titleResId when styling and
    * selecting.
    */
   public int selection;
   public String[] entries;
   
   public CustomSpinner(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setOnClickListener(this);
      leftDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.vector_drop_down);
      if (leftDrawable != null) {
         this.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
      }
   }

   /**
    * Only applies when the context is a BaseActivity. The alpha is 0.5
    * on open and 1.0 from onDismissed.
    */
   private void setActivityDark(float alpha) {
      if (this.getContext() instanceof BaseActivity) {
         Activity activity = (BaseActivity) this.getContext();
         // Alpha is written into the window attributes and applied through setAttributes; editing
         // the attributes object alone does not change the window.
         WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
         attributes.alpha = alpha;
         activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         activity.getWindow().setAttributes(attributes);
      }
   }
   
   public final void updateText() {
      // An unset or out-of-range selection shows empty text instead of throwing.
      if (entries != null && selection >= 0 && selection < entries.length) {
         setText(entries[selection]);
      } else {
         setText("");
      }
   }

   public void setEntriesResourceId(int entryValuesResId) {
      // Resources.getStringArray throws if the id is not a string array resource.
      this.setEntries(this.getContext().getResources().getStringArray(entryValuesResId));
   }

   public void setEntries(String[] entries) {
      this.entries = entries;
      this.updateText();
   }

   public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
      this.itemClickListener = listener;
   }

   public int getSelection() {
      return this.selection;
   }

   /**
    * Not checked against entries; an out-of-range value only blanks the text.
    */
   public void setSelection(int selection) {
      this.selection = selection;
      this.updateText();
   }

   @Override
   public final void onClick(View view) {
      if (this.entries != null) {
         // A new popup is built on every click.
         this.popup = new SpinnerPopup((BaseActivity) this.getContext());
         this.popup.show2(view);
         // Dimming is applied after showing; onDismissed later sets alpha back to 1.0.
         this.setActivityDark(0.5F);
      }
   }

   @Override
   public final void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Dismisses a popup still open when the view leaves its window.
      if (this.popup != null) {
         this.popup.dismiss();
      }
   }

   @Override
   public void setTextColor(int color) {
      super.setTextColor(color);
      if (leftDrawable != null) {
         // Re-sets the tinted arrow so the new colour is shown.
         DrawableCompat.setTint(leftDrawable, color);
         this.setCompoundDrawablesWithIntrinsicBounds(null, null, leftDrawable, null);
      }

   }

   public final class SpinnerPopup extends ListPopupWindow<BaseActivity> {
      public SpinnerPopup(BaseActivity activity) {
         super(activity, true);
         // Registers this popup as the window's dismiss listener.
         this.window.setOnDismissListener(this);
      }

      @Override
      public final Drawable getBackgroundDrawable() {
         // Layers a translucent colour over the shared panel drawable.
         Drawable[] layers = new Drawable[]{ViewTagManager.getInstance().getTagStore().getPanelDrawable(), new ColorDrawable(452984831)};
         return new LayerDrawable(layers);
      }

      @Override
      public final int getGravity() {
         return Gravity.TOP | Gravity.LEFT;
      }

      @Override
      public final ArrayList createItems() {
         ArrayList items = new ArrayList();

         // Items follow the entries' order, each created from its index.
         for (int index = 0; index < entries.length; ++index) {
            PopupMenuItem item = PopupMenuItem.create(index);
            item.title = entries[index];
            items.add(item);
         }

         return items;
      }

      @Override
      public final int[] getLocation(View anchor) {
         int[] location = new int[2];
         anchor.getLocationOnScreen(location);
         // Align the popup's right edge with the anchor and place it below it
         location[0] += anchor.getWidth() - this.window.getWidth();
         location[1] += anchor.getHeight();
         return location;
      }

      @Override
      public final void styleItemText(TextView textView, PopupMenuItem item, ListTheme theme) {
         // The selected entry gets the theme's accent colour; all others keep the default style.
         if (item.titleResId == selection) {
            textView.setTextColor(theme.getAccentColor());
            textView.setText(item.getTitle(this.activity));
         } else {
            super.styleItemText(textView, item, theme);
         }

      }

      @Override
      public final void onItemSelected(PopupMenuItem item) {
         // Dismisses before acting, whether or not the selection changes.
         this.dismiss();
         // Picking the current item changes nothing and does not notify the listener.
         if (selection != item.titleResId) {
            selection = item.titleResId;
            updateText();
            if (itemClickListener != null) {
               // No AdapterView exists, so the parent is null; the spinner is passed as the view,
               // and the index serves as both position and id.
               itemClickListener.onItemClick(null, CustomSpinner.this, item.titleResId, item.titleResId);
            }
         }

      }

      @Override
      public final void onDismissed() {
         resetActivityDark(CustomSpinner.this);
      }

      @Override
      public final int measureWidth(List<PopupMenuItem> items) {
         // Matches the popup width to the anchor; returns -1 when there is no anchor or it has no
         // width yet.
         return this.anchorView != null && this.anchorView.getWidth() > 0 ? this.anchorView.getWidth() : -1;
      }
   }

   /**
    * Static helper that lets the inner popup restore full window alpha on the spinner.
    */
   public static void resetActivityDark(CustomSpinner spinner) {
      spinner.setActivityDark(1.0F);
   }
}
