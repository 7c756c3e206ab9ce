package app.settings2;

import androidx.fragment.app.FragmentManager;

import com.prisario.mix.activity.ActivityAudioLibrary;

import app.util3.ViewUtils;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final ActivityAudioLibrary activity;

    public BackStackListener(ActivityAudioLibrary activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        ActivityAudioLibrary activity = this.activity;
        // The banner container is hidden while any fragment is on the back stack.
        // onSetupComplete runs after every change.
        boolean hasBackStack = activity.getSupportFragmentManager().getBackStackEntryCount() != 0;
        ViewUtils.setHidden(activity.bannerContainer, hasBackStack);
        activity.onSetupComplete();
    }
}
