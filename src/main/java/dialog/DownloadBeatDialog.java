/*
 * Shows a sampler group, taken from ObjectStore, with exactly one of four panels visible at a
 * time: open, ad unlock, download progress or download failed. onCreateView chooses the first
 * panel from preset status, cached download status and lock state. After that, DownloadListener
 * callbacks filtered by the group's tag move between panels. A preview plays through UpdateLoader,
 * whose state picks the flipper child. The group is put back into ObjectStore when state is saved,
 * so a recreated dialog can take it again; on view destruction the loader is released and the
 * tag's listener cleared.
 */
package dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import app.audio.ZenmeViaEngine;
import app.beat.DialogBuilderFactory;
import app.billing.BillingHelper;
import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.effect.ui.RewardAdLoader;
import audio.player.AudioPlayer;
import app.score.MediaUtils;
import app.thread.ThreadPool;
import app.ui.base2.ThemedDialogFragment;
import app.update2.UpdateHelper;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.FileUtils;
import app.util3.ObjectStore;
import app.util3.ToastUtils;
import dialog3.MaterialDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.entity.SamplerGroup;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

import update.SamplerManager;
import update.UpdateLoader;
import update.UpdateLoader.StateListener;

public class DownloadBeatDialog extends ThemedDialogFragment implements StateListener, View.OnClickListener, DownloadListener {
    public View advLayout;
    public View progressLayout;
    public View failedLayout;
    public TextView progressText;
    public View openView;
    public ViewFlipper flipper;
    public SeekBar progressBar;

    /**
     * Read by nearly every method, so it must be set in onCreateView before any click or download
     * callback arrives.
     */
    public SamplerGroup samplerGroup;
    /**
     * Plays the preview URL; it is paused in onPause and released in onDestroyView.
     */
    public UpdateLoader downloader;
    public RewardAdLoader loader;

    @Override
    public int getDialogWidth(Configuration newConfig) {
        return (int) getResources().getDimension(R.dimen.sw_dp_300);
    }

    @Override
    public float getDimAmount() {
        return 0.8f;
    }

    @Override
    public Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onStateChanged(int state) {
        // State 1 shows flipper child 1 and state 2 shows child 2; every other state, such as 0 or
        // 3, shows child 0.
        if (state == 1) {
            flipper.setDisplayedChild(1);
        } else if (state == 2) {
            flipper.setDisplayedChild(2);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Downloads are cancelled by this group's tag, and only when a manager exists; the
            // dialog closes in both cases.
            case R.id.close: {
                String tag = UpdateHelper.getSamplerTag(samplerGroup);
                if (DownloadCache.manager != null) {
                    ((DownloadManager) DownloadCache.getManager()).cancelTag(tag);
                }
                dismissAllowingStateLoss();
                break;
            }
            case R.id.item_preview:
                // The engine is stopped and released before the preview loads, so the two do not
                // play at the same time.
                ZenmeViaEngine.getInstance().stopAndRelease();
                downloader.load(samplerGroup.getPreviewUrl());
                break;
            case R.id.open: {
                dismissAllowingStateLoss();
                final SamplerGroup samplerGroup = this.samplerGroup;
                ThreadPool.getExecutor().execute(new PairActionRunnable(this, samplerGroup, 0));
                break;
            }
            case R.id.retry_download:
                // Only the progress panel stays visible while the retry runs.
                openView.setVisibility(View.GONE);
                advLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                // remove the partly downloaded files before downloading again
                if (!samplerGroup.isPreset()) {
                    // For a group with id 7 the deleted directory is the external files path
                    // followed by "beat/group_7".
                    FileUtils.deleteRecursively(new File(FileUtils.getExternalFilesDirPath() + "beat/group_" + samplerGroup.getId()));
                }
                UpdateHelper.checkUpdate(samplerGroup, this);
                break;
            case R.id.subscribe:
                dismissAllowingStateLoss();
                // The remove-ads screen opens only when billing is supported, and the activity
                // must be a BaseActivity for the cast.
                if (BillingHelper.isSupported()) {
                    BActivity activity = this.activity;
                    RemoveAdsActivity.launch(((BaseActivity) activity).isFullScreen(), activity);
                }
                break;
            case R.id.unlock_for_free: {
                final SamplerGroup samplerGroup = this.samplerGroup;
                // The callback receives both this dialog and the group to unlock.
                loader.requestReward(new UnlockRewardCallback(this, samplerGroup));
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both loaders are created anew each time the view is created.
        loader = new RewardAdLoader(activity);
        downloader = new UpdateLoader();
        downloader.fragment = this;
        // The group must have been stored under this key before the dialog is shown; the calls
        // below dereference it at once.
        samplerGroup = (SamplerGroup) ObjectStore.take("DialogDownload_DATA_BEAT", true);
        int themeColor = getResources().getColor(R.color.theme_color);
        View view = inflater.inflate(R.layout.dialog_download_beat, container, false);
        // dialog
        view.findViewById(R.id.close).setOnClickListener(this);
        ImageView background = view.findViewById(R.id.background);
        ImageView album = view.findViewById(R.id.album);
        background.setBackground(DrawableFactory
                .createRoundRect(DensityUtil.dp2px(activity, 10), getResources().getColor(R.color.dialog_bg_color)));
        MediaUtils.loadBackground(background, samplerGroup);
        MediaUtils.loadImage(album, samplerGroup.getIconUrl(), R.drawable.sample_icon_default_b);

        TextView texTitle = view.findViewById(R.id.title);
        TextView subtitleView = view.findViewById(R.id.subtitle);
        texTitle.setText(samplerGroup.getName());
        subtitleView.setText(samplerGroup.getCategory());
        // button group
        flipper = view.findViewById(R.id.item_preview);
        flipper.setOnClickListener(this);
        flipper.setDisplayedChild(0);
        // open
        openView = view.findViewById(R.id.open);
        openView.setOnClickListener(this);
        openView.setVisibility(View.GONE);
        // adv
        advLayout = view.findViewById(R.id.adv_layout);
        advLayout.findViewById(R.id.unlock_for_free).setOnClickListener(this);
        advLayout.findViewById(R.id.subscribe).setOnClickListener(this);
        advLayout.setVisibility(View.GONE);
        // progress
        progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = progressLayout.findViewById(R.id.download_progress);
        progressText = progressLayout.findViewById(R.id.progress_text);
        progressBar.setProgressDrawable(DrawableFactory.createProgressLayer(
                0x1AFFFFFF, themeColor, DensityUtil.dp2px(activity, 3)));
        progressLayout.setVisibility(View.GONE);
        // error
        failedLayout = view.findViewById(R.id.failed_layout);
        TextView failedView = failedLayout.findViewById(R.id.retry_download);
        failedView.setOnClickListener(this);
        failedView.setBackground(DrawableFactory
                .createRippleRoundRect(DensityUtil.dp2px(activity, 4), themeColor, 0x1A000000));
        failedLayout.setVisibility(View.GONE);
        // init: a preset group counts as downloaded (status 3)
        int status = samplerGroup.isPreset() ? 3
                : DownloadCache.queryStatus(UpdateHelper.getSamplerTag(samplerGroup),
                UpdateHelper.getUrls(samplerGroup), UpdateHelper.getClient());
        // Checked in order: a downloaded group shows Open; otherwise a locked group in the free
        // build that is not among the selected ids shows the ad panel; anything else shows
        // progress.
        if (status == 3) {
            openView.setVisibility(View.VISIBLE);
        } else if (AppConfig.FREE && samplerGroup.isLocked()
                && !SamplerManager.getInstance().selectedIds.contains(samplerGroup.getId())) {
            advLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            // A fresh dialog starts the update check, while a recreated one only listens again to
            // the download already running for its tag.
            if (savedInstanceState == null) {
                UpdateHelper.checkUpdate(samplerGroup, this);
            } else {
                DownloadCache.addListener(UpdateHelper.getSamplerTag(samplerGroup), this);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Set in onStart because the dialog object exists from this point.
            dialog.setOnKeyListener(new DownloadBeatKeyListener(this));
        }
    }

    @Override
    public void onDestroyView() {
        if (downloader != null) {
            downloader.release();
        }
        // Registering null for the tag removes this dialog as listener, so later progress does not
        // reach a destroyed view.
        DownloadCache.addListener(UpdateHelper.getSamplerTag(samplerGroup), null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ObjectStore.put(samplerGroup, "DialogDownload_DATA_BEAT");
    }

    @Override
    public void onProgress(String tag, long downloadSize, long length) {
        if (UpdateHelper.getSamplerTag(samplerGroup).equals(tag)) {
            // For 512 of 2048 bytes the percent is 0.25, so a bar with max 100 moves to 25 and the
            // text reads "25%".
            float percent = downloadSize / (float) length;
            progressBar.setProgress((int) (progressBar.getMax() * percent));
            progressText.setText(Math.round(percent * 100) + "%");
        }
    }

    @Override
    public void onDownloadStarted(String tag) {
        // Unlike the other callbacks this one does not check the tag, so any download start resets
        // the bar to zero.
        progressBar.setProgress(0);
        progressText.setText("0%");
    }

    @Override
    public void onStatusChanged(int status, String tag) {
        if (UpdateHelper.getSamplerTag(samplerGroup).equals(tag)) {
            // Status 0 shows Open with a success toast and status 1 shows the retry panel with a
            // failure toast. Any other status closes the dialog, and status 2 also offers the
            // resource update prompt.
            if (status == 0) {
                openView.setVisibility(View.VISIBLE);
                advLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                ToastUtils.showToastRes(activity, R.string.download_succeed);
            } else if (status == 1) {
                openView.setVisibility(View.GONE);
                advLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
            } else {
                dismissAllowingStateLoss();
                if (status == 2) {
                    BActivity activity = this.activity;
                    MaterialDialog.MaterialParams params = DialogBuilderFactory.createThemedBuilder(activity);
                    params.tag = "UpdateVersion";
                    params.title = activity.getString(R.string.update_for_resource);
                    params.message = activity.getString(R.string.update_for_resource_msg);
                    params.positiveText = activity.getString(R.string.update_now);
                    params.negativeText = activity.getString(R.string.cancel);
                    params.positiveListener = new UpdateResourceListener(activity);
                    MaterialDialog.showOrCreate(activity, params);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (downloader != null) {
            // Cleared so the loader is told not to start playback, and any existing player is
            // paused while the dialog is not in the foreground.
            downloader.playWhenReady = false;
            AudioPlayer player = downloader.player;
            if (player != null) {
                player.pause();
            }
        }
        super.onPause();
    }
}
