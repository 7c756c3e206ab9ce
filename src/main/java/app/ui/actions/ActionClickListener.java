/*
 * One click listener class serves several views. typeId picks a branch, and receiver is cast to
 * the type that branch expects, so a mismatched pair fails with ClassCastException only when the
 * view is clicked. Each branch either opens a screen or closes one.
 */
package app.ui.actions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.f_2;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.prisario.test.ActivityAdvTest;

import app.dialog3.NewPlaylistDialog;
import app.ui.audio.AudioListFragment;
import app.ui.base.BaseDialogFragment;
import app.util.CommonUtils;
import feedback.ui.FeedbackCompletedDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int typeId;
    public final Object receiver;

    /**
     * typeId 0 expects an ActivityAdvTest, 1 a CustomFloatingActionButton whose context is a
     * BaseActivity, 2 an AudioListFragment, and any other value a FeedbackCompletedDialog.
     */
    public ActionClickListener(Object receiver, int typeId) {
        this.typeId = typeId;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View v) {
        Object attachedExtras = this.receiver;
        switch (this.typeId) {
            case 0:
                ActivityAdvTest activityAdvTest = (ActivityAdvTest) attachedExtras;
                // Opens the Mobile Ads ad inspector from the test activity.
                MobileAds.openAdInspector(activityAdvTest, new f_2(activityAdvTest, 1));
                return;
            case 1:
                // Reads the static field so the class is initialized
                int initialState = CustomFloatingActionButton.INITIAL_STATE;
                FragmentActivity baseActivity = (BaseActivity) ((CustomFloatingActionButton) attachedExtras).getContext();
                // The dialog opens only when CommonUtils.isDebounceElapsed() returns true;
                // otherwise the tap does nothing.
                if (CommonUtils.isDebounceElapsed()) {
                    new NewPlaylistDialog().show(baseActivity.getSupportFragmentManager(), (String) null);
                    return;
                }
                return;
            case 2:
                AudioListFragment audioListFragment = (AudioListFragment) attachedExtras;
                BActivity activity = audioListFragment.activity;
                // The host activity must be a BaseDJMusicActivity, because its full-screen state
                // is passed along with the fragment's item set.
                ActivityAudioItemSelect.launch(activity, audioListFragment.itemSet, ((BaseDJMusicActivity) activity).isFullScreen());
                return;
            default:
                BaseDialogFragment baseDialogFragment = (FeedbackCompletedDialog) attachedExtras;
                // Allowing state loss lets the dismiss run even after the activity has saved its
                // state; the host activity is then finished.
                baseDialogFragment.dismissAllowingStateLoss();
                ((BaseActivity) baseDialogFragment.activity).finish();
                return;
        }
    }
}
