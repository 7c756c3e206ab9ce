/*
 * Holds six deferred actions in one Runnable. type picks the action, and target and argument are
 * cast to the classes it needs, so a mismatched set fails with ClassCastException. Types 0 to 4
 * cover the search field, a rollouts state hand-off, a sampler pad refresh, a splash launch and ad
 * initialization. Any other type loads cues for an audio item.
 */
package app.ui.action;

import android.text.Selection;
import android.widget.TextView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;
import com.prisario.mix.activity.InterstitialAdAction;
import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.AudioSelectActivity;

import app.cynelix.model.SamplerManager;
import app.cynelix.model.DownloadTask;

import app.core.SplashDelayHelper;

import app.ads2.AdvManager;

import cue.CueController;

public final class RunnableTask implements Runnable {

    public final int type;

    public final Object target;

    /**
     * The payload for the action; its class depends on type and ranges from a String to an
     * AudioItem.
     */
    public final Object argument;

    public RunnableTask(Object target, Object task, int id) {
        this.type = id;
        this.target = target;
        this.argument = task;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AudioSelectActivity activity = (AudioSelectActivity) this.target;
                TextView textView = activity.searchEdit;
                String str = (String) this.argument;
                textView.setText(str);
                // Setting the selection at the text length puts the cursor at the end; after
                // "rock" it sits at index 4.
                Selection.setSelection(activity.searchEdit.getText(), str.length());
                return;
            case 1:
                RolloutsStateSubscriptionsHandler.b((RolloutsStateSubscriber) this.target, (RolloutsState) this.argument);
                return;
            case 2:
                ((SamplerManager) this.target).refreshPad((DownloadTask) this.argument);
                return;
            case 3:
                ((SplashDelayHelper) this.target).scheduleLaunch((InterstitialAdAction) this.argument);
                return;
            case 4:
                ((AdvManager) this.target).onInitializationComplete((InitializationStatus) this.argument);
                return;
            // Any value other than 0 to 4 lands here.
            default:
                ((CueController) this.target).loadCues((AudioItem) this.argument);
                return;
        }
    }
}
