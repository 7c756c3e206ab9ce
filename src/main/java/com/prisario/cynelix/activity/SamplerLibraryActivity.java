/*
 * Hosts library screens in one fragment container, starting with LibraryCategoryFragment on a
 * fresh launch. showFragment swaps screens with slide animations and an optional back stack entry.
 * Setup also creates a RewardAdLoader and preloads the reward video ad.
 */
package com.prisario.cynelix.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.ads2.AdvManager;
import app.downloads.LibraryCategoryFragment;
import app.effect.ui.RewardAdLoader;
import base.BaseFragment;

import com.prisario.cynelix.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

public class SamplerLibraryActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void showFragment(BaseFragment fragment, boolean backStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // other way.
        fragmentTransaction.setCustomAnimations(R.anim.right_in_cynelix, R.anim.left_out_cynelix, R.anim.left_in_cynelix, R.anim.right_out_cynelix);
        // Tagged with the fragment's simple class name, so it can be looked up by that name later.
        fragmentTransaction.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (backStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public final void setupViews(View mainView, Bundle savedInstanceState) {
        new RewardAdLoader(this);
        // After recreation the fragment manager restores the current fragment itself, so adding
        // one again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LibraryCategoryFragment(), LibraryCategoryFragment.class.getSimpleName()).commit();
        }
        AdvManager.getInstance().adRegistry.preloadAd("ADMOB_VIDEO_REWARD");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_sampler_library;
    }
}
