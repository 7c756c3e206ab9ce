/*
 * Routes clicks by type to one of five targets, casting target to the class that type expects.
 * Types 0, 1 and 2 each press back on a different activity. Type 3 handles the toolbar of an
 * AudioListFragment, and any other type calls goBack on an OnlineAudioSearchFragment.
 */
package app.settings2;

import android.view.View;

import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.SubscriptionManagerActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.audio.AudioListFragment;
import app.ui.audio.OnlineAudioSearchFragment;
import app.ui.audio.SearchFragment;
import app.menu.AudioItemMenuPopup;
import app.menu.AudioItemsMenu;
import app.menu.AudioSortPopup;

import java.util.List;

public final class OnClickDispatcher implements View.OnClickListener {
   /**
    * Must be paired with a target of the matching class, or the cast in onClick throws
    * ClassCastException.
    */
   public final int type;
   public final Object target;

   public OnClickDispatcher(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View v) {
      switch(this.type) {
      case 0:
         ActivityAudioSetSelect setSelectActivity = (ActivityAudioSetSelect)this.target;
         int setSelectFlags = ActivityAudioSetSelect.DEFAULT_INDEX;
         setSelectActivity.onBackPressed();
         return;
      case 1:
         ActivitySamplerStore samplerStore = (ActivitySamplerStore)this.target;
         int storeFlag = ActivitySamplerStore.DEFAULT_FLAG;
         samplerStore.onBackPressed();
         return;
      case 2:
         SubscriptionManagerActivity subscriptionActivity = (SubscriptionManagerActivity)this.target;
         int subscriptionFlag = SubscriptionManagerActivity.DEFAULT_FLAG;
         subscriptionActivity.onBackPressed();
         return;
      case 3:
         AudioListFragment listFragment = (AudioListFragment)this.target;
         listFragment.getClass();
         // The sort popup is anchored to the clicked view, while the more-menus below anchor to
         // the fragment's toolbar.
         if (v.getId() == R.id.menu_sort) {
            BaseDJMusicActivity activity = listFragment.activity;
            AudioItemSet itemSet = listFragment.itemSet;
            (new AudioSortPopup(activity, itemSet)).show2(v);
         } else if (v.getId() == R.id.menu_search) {
            listFragment.activity.showFragment(SearchFragment.newInstance(null), true);
         } else if (v.getId() == R.id.menu_more) {
            // Only set types -6, -3, -2 and -4 open a menu; for any other type the more button
            // does nothing.
            int setType = listFragment.itemSet.type;
            // Type -6 gets the popup built from the set itself together with the adapter's current
            // items.
            if (setType == -6) {
               BaseDJMusicActivity activity = listFragment.activity;
               AudioItemSet itemSet = listFragment.itemSet;
               List<AudioItem> items = listFragment.adapter.items;
               (new AudioItemMenuPopup(activity, itemSet, items)).show2(listFragment.toolbar);
            } else if (setType == -3 || setType == -2 || setType == -4) {
               BaseDJMusicActivity activity = listFragment.activity;
               List<AudioItem> items = listFragment.adapter.items;
               // For -3, -2 and -4, items4 is assigned the adapter's items before createItems
               // runs, and show2 comes last.
               AudioItemsMenu itemsMenu = new AudioItemsMenu(activity, false);
               itemsMenu.items4 = items;
               itemsMenu.createItems();
               itemsMenu.show2(listFragment.toolbar);
            }
         }

         return;
      default:
         ((OnlineAudioSearchFragment)this.target).goBack();
      }

   }
}
