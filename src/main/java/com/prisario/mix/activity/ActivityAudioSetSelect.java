/*
 * Shows audio sets in a fragment container and hands a chosen set to a background task. launch
 * puts an AudioItem in the intent. initView reads the set and the item from the intent and a list
 * of items from ObjectStore. It then wires the toolbar and the floating-button controller, and on
 * first creation shows AudioSetFragment with the argument -6. When onItemChanged receives an
 * AudioItemSetHolder, a TaskRunnable with that set runs on the ThreadPool executor. isLoading lets
 * only the first such event start a task.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

import app.core.IntentBundleHolder;
import app.events.AudioItemSetHolder;
import app.events2.AudioPlaylistManager;
import app.settings2.OnClickDispatcher;
import app.thread.ThreadPool;
import app.ui.audio.AudioSelectionPanel;
import app.ui.audio.AudioSetFragment;
import app.ui.base.BaseFragment;
import app.ui.base2.ActivityFragment;
import app.ui.base2.MainFabController;
import app.util3.ObjectStore;
import app.util3.StatusBarUtils;
import file.task.TaskRunnable;

public class ActivityAudioSetSelect extends BaseDJMusicActivity {
    public static final int DEFAULT_INDEX;
    public MainFabController presenter;
    public AudioItemSet audioSet;
    public AudioItem audioItem;
    public List<AudioItem> audioItems;
    /**
     * Set just before a task is submitted; while it is true, later set events are ignored.
     */
    public boolean isLoading;

    static {
        DEFAULT_INDEX = 0;
    }

    public static void launch(Activity activity, AudioItem audioItem, boolean requestLandscape) {
        Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
        intent.putExtra("KEY_AUDIO_ITEM", audioItem);
        if (requestLandscape) {
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
        }
        activity.startActivity(intent);
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            // When getIntent gives null, the intent kept in IntentBundleHolder is read instead.
            intent = IntentBundleHolder.intent;
        }
        audioSet = intent.getParcelableExtra("KEY_AUDIO_SET");
        audioItem = intent.getParcelableExtra("KEY_AUDIO_ITEM");
        // The item list comes from ObjectStore under KEY_AUDIO_ITEMS, not from the intent extras.
        audioItems = (List<AudioItem>) ObjectStore.take("KEY_AUDIO_ITEMS", true);

        // The status-bar spacer is sized only in portrait.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(contentView.findViewById(R.id.status_bar_space));
        }

        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnClickDispatcher(this, 0));

        presenter = new MainFabController(this);
        AudioSelectionPanel selectionPanel = presenter.audioSelectionView;
        // Registered with the shared playlist manager here and removed again in onDestroy.
        AudioPlaylistManager.getInstance().audioListeners.add(selectionPanel);
        // Every back-stack change runs onSetupComplete, which posts a runnable to the content
        // view.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onSetupComplete);

        // On recreation the fragment manager restores the fragment, so it is created only the
        // first time.
        if (savedInstanceState == null) {
            AudioSetFragment fragment = AudioSetFragment.newInstance(-6);
            showFragment(fragment, false);
        }
    }

    @Override
    public final void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            ActivityFragment currentFragment =
                    (ActivityFragment) getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.audio_fragment_container, fragment, fragment.getClass().getName())
                    .addToBackStack(null);
        } else {
            transaction.replace(R.id.audio_fragment_container, fragment, fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onSetupComplete() {
        // Nothing is posted before the content view exists.
        if (contentView != null) {
            contentView.post(new l_2(this, 5));
        }
    }

    @Override
    public final void onItemChanged(Object item) {
        super.onItemChanged(item);
        if (item instanceof AudioItemSetHolder) {
            AudioItemSet itemSet = ((AudioItemSetHolder) item).itemSet;
            // A second selection while a task is pending is dropped, so one task runs at a time,
            // off the UI thread.
            if (isLoading) {
                return;
            }
            isLoading = true;
            ThreadPool.getExecutor().execute(new TaskRunnable(this, itemSet, 1));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_set_select;
    }

    @Override
    public final void onDestroy() {
        if (presenter != null) {
            AudioSelectionPanel selectionPanel = presenter.audioSelectionView;
            AudioPlaylistManager.getInstance().audioListeners.remove(selectionPanel);
        }
        super.onDestroy();
    }
}
