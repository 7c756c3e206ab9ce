/*
 * Handles a back click: type 0 presses back on an ActivityAutoMixerSetting target, and every other
 * type calls goBack on an AudioListFragment target.
 */
package app.settings2;

import android.view.View;

import com.prisario.mix.activity.ActivityAutoMixerSetting;

import app.ui.audio.AudioListFragment;

public final class AutoMixerSettingClickListener implements View.OnClickListener {
   /**
    * Must match the target's class, because onClick casts target according to it.
    */
   public final int type;
   public final Object target;

   public AutoMixerSettingClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View v) {
      switch(this.type) {
      case 0:
         ActivityAutoMixerSetting settingActivity = (ActivityAutoMixerSetting)this.target;
         int settingFlag = ActivityAutoMixerSetting.DEFAULT_FLAG;
         settingActivity.onBackPressed();
         return;
      default:
         ((AudioListFragment)this.target).goBack();
      }
   }
}
