/*
 * Consumes every touch event by returning true, so the view's own touch handling never receives
 * them.
 */
package app.settings2;

import android.view.MotionEvent;
import android.view.View;

import com.prisario.mix.activity.ActivityAutoMixer;

public final class AutoMixerTouchListener implements View.OnTouchListener {
   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      int loadFlag = ActivityAutoMixer.DEFAULT_LOAD_FLAG;
      return true;
   }
}
