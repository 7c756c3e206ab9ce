/*
 * Retries a reward ad request when the loading dialog asks, reusing the loader's current listener;
 * if no listener is set, the retry does nothing.
 */
package app.settings2;

import com.prisario.mix.activity.ActivitySamplerStore;

import app.dialog3.AdLoadingDialog;
import app.effect.ui.RewardAdLoader;

public final class SamplerStoreCallback implements AdLoadingDialog.RetryListener {
   public final ActivitySamplerStore activity;

   public SamplerStoreCallback(ActivitySamplerStore activity) {
      this.activity = activity;
   }

   @Override
   public final void onRetry() {
      RewardAdLoader loader = this.activity.rewardAdLoader;
      RewardAdLoader.RewardListener listener = loader.listener;
      if (listener != null) {
         loader.requestReward(listener);
      }

   }
}
