/*
 * Accepts clicks without acting on them; onClick only reads a static flag of ActivitySamplerStore.
 */
package app.settings2;

import android.view.View;

import com.prisario.mix.activity.ActivitySamplerStore;

public final class SamplerStoreClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View v) {
      int storeFlag = ActivitySamplerStore.DEFAULT_FLAG;
   }
}
