/*
 * Click listener that dispatches on typeId: 0 sends a back press to ActivityAdvTest, 1 opens the
 * queue from a floating button, and any other value makes a QueueFragment go back.
 */
package app.ui.actions;

import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.prisario.test.ActivityAdvTest;

import app.ui.audio.QueueFragment;
import app.util.CommonUtils;

public final class TypedClickListener implements View.OnClickListener {
    public final int typeId;
    public final Object receiver;

    public TypedClickListener(Object receiver, int typeId) {
        this.typeId = typeId;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View v) {
        Object attachedExtras = this.receiver;
        switch (this.typeId) {
            case 0:
                ((ActivityAdvTest) attachedExtras).onBackPressed();
                return;
            case 1:
                // Reads the static field so the class is initialized
                int initialState = CustomFloatingActionButton.INITIAL_STATE;
                BActivity baseActivity = (BaseActivity) ((CustomFloatingActionButton) attachedExtras).getContext();
                // Uses the same debounce check as the playlist button, so a tap that comes too
                // soon opens nothing.
                if (CommonUtils.isDebounceElapsed()) {
                    QueueFragment queueFragment = new QueueFragment();
                    // An empty Bundle is set so the fragment starts with non-null arguments.
                    queueFragment.setArguments(new Bundle());
                    baseActivity.showFragment(queueFragment, true);
                    return;
                }
                return;
            default:
                ((QueueFragment) attachedExtras).goBack();
                return;
        }
    }
}
