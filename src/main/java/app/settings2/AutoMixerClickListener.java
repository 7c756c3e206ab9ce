/*
 * Serves two click roles, chosen by type. Type 0 treats target as an ActivityAutoMixer and presses
 * back. Any other type treats target as an AudioLibraryFragment and branches on the clicked view's
 * id. Those ids toggle the activity's mode, open a more-menu for the current page's audio set
 * type, or open the folder or search fragment.
 */
package app.settings2;

import android.view.View;

import com.prisario.mix.activity.ActivityAutoMixer;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.audio.AudioFolderFragment;
import app.ui.audio.AudioLibraryFragment;
import app.ui.audio.SearchFragment;
import app.menu.MoreMenuPopup;

public final class AutoMixerClickListener implements View.OnClickListener {
   /**
    * Decides both the branch taken and the cast applied to target, so a type paired with the wrong
    * target class throws ClassCastException.
    */
   public final int type;
   public final Object target;

   public AutoMixerClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View v) {
      switch(this.type) {
      case 0:
         ActivityAutoMixer autoMixer = (ActivityAutoMixer)this.target;
         int loadFlag = ActivityAutoMixer.DEFAULT_LOAD_FLAG;
         autoMixer.onBackPressed();
         return;
      default:
         AudioLibraryFragment libraryFragment = (AudioLibraryFragment)this.target;
         libraryFragment.getClass();
         int setType;
         // Ids other than these four fall through and the click has no effect.
         if (v.getId() == R.id.menu_select_type) {
            libraryFragment.activity.toggleMode();
         } else if (v.getId() == R.id.menu_more) {
            // Map the current page to its audio set type; 255 means none
            setType = 255;
            // Pages 0 to 5 map in order to -7, -1, -3, -2, -4 and -6. For example, page 2 gives
            // -3, while page 6 or higher keeps 255 and shows no popup.
            if (libraryFragment.viewPager.getCurrentItem() == 0) {
               setType = -7;
            } else if (libraryFragment.viewPager.getCurrentItem() == 1) {
               setType = -1;
            } else if (libraryFragment.viewPager.getCurrentItem() == 2) {
               setType = -3;
            } else if (libraryFragment.viewPager.getCurrentItem() == 3) {
               setType = -2;
            } else if (libraryFragment.viewPager.getCurrentItem() == 4) {
               setType = -4;
            } else if (libraryFragment.viewPager.getCurrentItem() == 5) {
               setType = -6;
            }

            if (setType != 255) {
               new MoreMenuPopup(libraryFragment.activity, setType, libraryFragment.libraryOptions.label).show2(v);
            }
         } else if (v.getId() == R.id.menu_folder) {
            // Folder and search both open a new fragment created with null arguments, and both
            // pass true to showFragment.
            libraryFragment.activity.showFragment(AudioFolderFragment.newInstance(null), true);
         } else if (v.getId() == R.id.menu_search) {
            libraryFragment.activity.showFragment(SearchFragment.newInstance(null), true);
         }

         return;
      }
   }
}
