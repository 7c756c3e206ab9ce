/*
 * Full-screen library screen whose single-select tab group swaps one of four fragments into a
 * container. The tab index comes from the launch intent on a fresh start and from saved state on
 * restore, and is written back when state is saved. onViewCreated also preloads a reward ad and,
 * when the sampler manager has no listeners yet, submits a sampler loader configuration to the
 * task manager.
 */
package com.prisario.zenmevia.activity;

import app.torradex.TorraDexFragment;
import app.torradex.BeatSettingsFragment;
import app.torradex.ProjectsFragment;
import app.torradex.RecordsFragment;
import app.ads2.AdvManager;
import app.player.PlayerEventHandler;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;
import app.loader.LoaderConfig;
import app.loader.TaskManager;
import sampler.SamplerDataSource;
import sampler.SamplerVersionSource;
import update.SamplerManager;
import app.score.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.view.SingleSelectGroup;
import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

public class TorraDexActivity extends BaseBeatActivity implements SingleSelectGroup.OnSingleSelectListener {
    /**
     * Started for result with request code 11112, the code BeatLessonActivity.onActivityResult
     * checks; index picks the first tab.
     */
    public static void start(BaseActivity context, int index) {
        Intent intent = new Intent(context, TorraDexActivity.class);
        intent.putExtra("KEY_TAB_INDEX", index);
        context.startActivityForResult(intent, 11112);
    }

    public SingleSelectGroup tabGroup;

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_library;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabGroup is null until onViewCreated, so state saved earlier carries no tab index.
        if (tabGroup != null) {
            outState.putInt("KEY_TAB_INDEX", tabGroup.getSelectIndex());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        tabGroup = view.findViewById(R.id.tab_group);
        tabGroup.setOnSingleSelectListener(this);
        // A fresh launch selects the tab and shows its fragment; on restore only the selector is
        // set, since onSelected is not called and the fragment manager restores the shown fragment
        // itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int index = intent != null ? intent.getIntExtra("KEY_TAB_INDEX", 0) : 0;
            tabGroup.setSelectIndex(index);
            onSelected(index);
        } else {
            int index = savedInstanceState.getInt("KEY_TAB_INDEX", 0);
            tabGroup.setSelectIndex(index);
        }

        final AdvManager adv = AdvManager.getInstance();
        adv.adRegistry.preloadAd("ADMOB_VIDEO_REWARD");
        final SamplerManager samplerManager = SamplerManager.getInstance();
        // The loader is submitted only while the sampler manager has no listeners; otherwise setup
        // ends after the ad preload.
        if (!samplerManager.listeners.isEmpty()) {
            return;
        }
        SamplerDataSource dataSource = new SamplerDataSource();
        SamplerVersionSource versionSource = new SamplerVersionSource();
        AppUtils versionChecker = new AppUtils();
        PlayerEventHandler callback = new PlayerEventHandler(samplerManager, 2);
        CommonUtils commonUtils = new CommonUtils();
        LoaderConfig config = new LoaderConfig<>();
        // The config bundles a key, an online and an assets source, a version checker, a callback
        // and a prefs helper for the task manager.
        config.key = "loadSamplers3";
        config.onlineSource = dataSource;
        config.assetsSource = versionSource;
        config.versionChecker = versionChecker;
        config.callback = callback;
        config.prefs = commonUtils;
        TaskManager.getInstance().submitLoad(config);
    }

    @Override
    public final void onSelected(int index) {
        // An index outside 0–3 shows nothing and leaves the current fragment in place.
        if (index == 0) {
            showFragment(new TorraDexFragment(), false);
        } else if (index == 1) {
            showFragment(new ProjectsFragment(), false);
        } else if (index == 2) {
            showFragment(new RecordsFragment(), false);
        } else if (index == 3) {
            showFragment(new BeatSettingsFragment(), false);
        }
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each tab replaces the container's fragment, tagged with its simple class name; every
        // call here passes false, so tab switches add no back stack entry.
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
