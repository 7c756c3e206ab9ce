/*
 * Posted on an activity's decor view to show an app-open ad once that window is visible. While the
 * window is not visible, the task stores itself under the adv_app_open_task tag, which lets
 * AppOpenActivityListener cancel it, and re-posts itself every 300 ms.
 */
package ads;

import android.app.Activity;
import android.view.View;

import dj.music.mix.audio.effect.mixer.R;

public final class AppOpenShowTask implements Runnable {

    public final Activity activity;
    public final BaseAd ad;
    public final View view;

    public AppOpenShowTask(View view, Activity activity, BaseAd ad) {
        this.view = view;
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void run() {
        View v = view;
        v.removeCallbacks(this);
        // Show only once the activity's window is visible, otherwise retry shortly.
        boolean visible = activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
        if (visible) {
            v.setTag(R.id.adv_app_open_task, null);
            ad.showAd(activity);
        } else {
            v.setTag(R.id.adv_app_open_task, this);
            v.postDelayed(this, 300);
        }
    }
}
