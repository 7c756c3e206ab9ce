/*
 * Shows sampler packs in a grid backed by SamplerStoreAdapter, which shares a SamplerPlayer used
 * to play previews. initView registers the activity as a headset listener, builds the grid,
 * preloads a reward ad and calls loadSamplers. loadSamplers submits a load config to TaskManager
 * under the key "loadSamplers". finish looks that job up by the same key and detaches its callback
 * if it is still running. Pausing, a headset change and destruction stop the preview player, and
 * onDestroy also releases it.
 */
package com.prisario.mix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.f_2;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.mix.HeadsetPlugController;

import dj.music.mix.audio.effect.mixer.R;

import app.dialog3.ImportSamplerDialog;

import java.util.ArrayList;

import app.effect.ui.RewardAdLoader;

import app.adapter.SamplerStoreAdapter;

import audio.player.AudioPlayer;

import app.loader.TaskManager;
import app.loader.LoadJob;
import app.loader.LoaderConfig;

import app.util3.LatchFlag;
import app.util3.DensityUtil;

import app.util.CommonUtils;

import app.consent.Utils;

import app.sampler.SamplerDataLoader;

import app.audio.update.AudioDataLoader;

import app.download.task.DownloadCache;

import app.importer.PreviewEncoder;

import app.settings2.OnClickDispatcher;
import app.settings2.SamplerStoreClickListener;

import app.wellabex.UniformSpacingDecoration;

import app.ads2.AdvManager;

import sampler.playback.SamplerPlayer;

import app.adfree.AdFreeEvent;

public class ActivitySamplerStore extends BaseDJMusicActivity implements HeadsetPlugController.HeadsetCallback {

    public static final int DEFAULT_FLAG = 0;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    public SamplerStoreAdapter adapter;
    public PreviewEncoder previewEncoder;
    public SamplerPlayer samplerPresenter;
    public RewardAdLoader rewardAdLoader;
    public View progressView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_sampler_store;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean isAudioLibrary() {
        return true;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The contains check keeps the activity registered only once; onDestroy removes it again.
        ArrayList callbacks = HeadsetPlugController.getInstance().listeners;
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnClickDispatcher(this, 1));
        samplerPresenter = new SamplerPlayer();
        rewardAdLoader = new RewardAdLoader(this);
        progressView = view.findViewById(R.id.progress);
        progressView.setOnClickListener(new SamplerStoreClickListener());
        this.recyclerView = view.findViewById(R.id.recyclerview);
        // The grid uses three columns in landscape and two otherwise; applyNavigationBarOnFocus
        // later switches between the same two counts.
        gridLayoutManager = new GridLayoutManager(this, requestLandscape ? 3 : 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SamplerStoreAdapter(this, playerIndex, samplerPresenter);
        // The player and adapter reference each other, so both must exist before the adapter is
        // attached.
        samplerPresenter.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // The same 4 dp value serves as the item decoration and as the list padding.
        int spacing = DensityUtil.dpToPx(this, 4.0f);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(spacing));
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        AdvManager.getInstance().adRegistry.preloadAd("ADMOB_VIDEO_REWARD");
        this.loadSamplers();
    }

    /**
     * Shows the progress view and bundles the online source, the asset source, the version
     * checker, the callback and the prefs object into one config. The key "loadSamplers" is the
     * lookup key that finish uses in TaskManager.tasks, so the two must stay identical.
     */
    public final void loadSamplers() {
        setProgressVisible(true);
        SamplerDataLoader onlineSource = new SamplerDataLoader();
        AudioDataLoader assetsSource = new AudioDataLoader(1);
        Utils versionChecker = new Utils();
        f_2 callback = new f_2(this, 6);
        CommonUtils emptyChecker = new CommonUtils();
        LoaderConfig loadTask = new LoaderConfig<>();
        loadTask.key = "loadSamplers";
        loadTask.onlineSource = onlineSource;
        loadTask.assetsSource = assetsSource;
        loadTask.versionChecker = versionChecker;
        loadTask.callback = callback;
        loadTask.prefs = emptyChecker;
        TaskManager.getInstance().submitLoad(loadTask);
    }

    public final void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onItemChanged(Object message) {
        super.onItemChanged(message);
        // Becoming ad-free triggers a fresh load of the samplers.
        if (message instanceof AdFreeEvent) {
            this.loadSamplers();
        }
    }

    @Override
    public final void finish() {
        LoadJob loadTask = (LoadJob) TaskManager.getInstance().tasks.get("loadSamplers");
        if (loadTask != null) {
            LatchFlag state = loadTask.state;
            // Only a job that is not yet done is touched: it is marked done and loses its callback
            // before the activity finishes.
            if (!state.isDone()) {
                state.markDone();
                loadTask.config.callback = null;
            }
        }
        super.finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked files are passed on to the import dialog.
        if (requestCode == 11111 && resultCode == RESULT_OK && data != null) {
            // The chosen paths are passed on unchanged under "KEY_DATA".
            ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_DATA");
            ImportSamplerDialog dialog = new ImportSamplerDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("KEY_DATA", paths);
            dialog.setArguments(args);
            dialog.show(this.getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void onBackPressed() {
        PreviewEncoder helper = previewEncoder;
        // A running preview encoder is flagged as cancelled and dropped before the normal back
        // handling runs.
        if (helper != null && helper.running) {
            helper.cancelled = true;
            previewEncoder = null;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Undoes the listener registration made in initView.
        HeadsetPlugController.getInstance().listeners.remove(this);
        SamplerPlayer presenter = this.samplerPresenter;
        if (presenter != null) {
            // The state listener is cleared before reset(0), and the player reference is then set
            // to null, so later pause or headset calls find no player.
            AudioPlayer player = presenter.player;
            if (player != null) {
                player.stateListener = null;
                player.reset(0);
                presenter.player = null;
            }
            // The presenter's path is used as the download-cache key; a null listener is
            // registered for it and the path is cleared.
            String downloadKey = presenter.path;
            if (downloadKey != null) {
                DownloadCache.addListener(downloadKey, null);
                presenter.path = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        SamplerPlayer presenter = this.samplerPresenter;
        if (presenter != null) {
            // Looping is switched off and the player paused, which is the same handling used when
            // the headset state changes.
            presenter.looping = false;
            AudioPlayer player = presenter.player;
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public final void onPlugStateChanged() {
        SamplerPlayer presenter = this.samplerPresenter;
        if (presenter != null) {
            presenter.looping = false;
            AudioPlayer player = presenter.player;
            if (player != null) {
                player.pause();
            }
        }
    }

    @Override
    public final void applyNavigationBarOnFocus(boolean isFocus) {
        super.applyNavigationBarOnFocus(isFocus);
        if (gridLayoutManager != null) {
            // The focus flag chooses the column count: three when it is true and two otherwise.
            gridLayoutManager.setSpanCount(isFocus ? 3 : 2);
        }
    }
}
