/*
 * Shows one sampler group card and handles taps on the preview, the favorite button and the card
 * itself. bind stores the group, fills the text and icon, and then calls updateBadges and
 * updatePreviewState, which the parent adapter also calls on their own for partial rebinds. The
 * preview flipper reflects the shared SampleLoader: only a card whose preview URL equals the
 * loader's url can show child 1 or 2. A preview tap toggles, or restarts and downloads when
 * needed, playback; a card tap opens a purchase screen or a download dialog, or loads the group
 * and ends the activity.
 */
package cynelix.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.u0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.Utils;
import app.dialog2.DownloadDialog;
import app.download.DownloadManager;
import app.download.task.PathResolver;
import app.download.task.SingleUrlTask;
import app.download.task.DownloadCache;
import app.cynelix.model.SamplerManager;
import app.cynelix.model.PlaybackController;
import app.cynelix.update.SamplerUpdateUtils;
import app.library.data.SampleLoader;
import app.thread.ThreadPool;
import app.ui.base.BaseDialogFragment;
import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.LogUtils;
import app.util3.ObjectStore;
import audio.player.AudioPlayer;

import com.android.billingclient.api.u_2;
import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.config.AppConfig;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

public final class SamplerGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final BaseActivity activity;
    public final ImageView downloadFlag;
    public final ImageView favoriteButton;
    public final ImageView icon;
    /**
     * Null until bind runs; updateBadges, updatePreviewState and onClick all dereference it.
     */
    public SamplerGroup group;
    public final SampleLoader model;
    public final ViewFlipper previewFlipper;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView vipFlag;

    public SamplerGroupHolder(BaseActivity activity, SampleLoader loader, View itemView) {
        super(itemView);
        this.activity = activity;
        this.model = loader;
        this.icon = itemView.findViewById(R.id.item_image);
        this.titleView = itemView.findViewById(R.id.title);
        this.subtitleView = itemView.findViewById(R.id.subtitle);
        this.downloadFlag = itemView.findViewById(R.id.item_download_flag);
        this.vipFlag = itemView.findViewById(R.id.item_vip_flag);
        ImageView favorite = itemView.findViewById(R.id.item_favorite);
        this.favoriteButton = favorite;
        ViewFlipper flipper = itemView.findViewById(R.id.item_preview);
        this.previewFlipper = flipper;
        favorite.setOnClickListener(this);
        flipper.setOnClickListener(this);
        itemView.setOnClickListener(this);
        // Rounded ripple background with 8dp corners.
        itemView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 8.0f), 0, 452984831));
    }

    public void bind(SamplerGroup g) {
        this.group = g;
        // updateBadges, called at the end of bind, sets vipFlag again from download status and
        // AppConfig.FREE, so its result replaces the one set here.
        if (g.isLocked()) {
            vipFlag.setVisibility(View.VISIBLE);
        } else {
            vipFlag.setVisibility(View.GONE);
        }
        titleView.setText(g.getName());
        subtitleView.setText(g.getAuthor());
        u_2.n(icon, g.getIconUrl(), R.drawable.sample_icon_default);
        updateBadges();
        updatePreviewState();
    }

    public void updatePreviewState() {
        // A card whose preview URL differs from the loader's url always shows child 0. For the
        // matching card, loader state 1 shows child 1, state 2 shows child 2, and any other state
        // shows child 0.
        if (!Utils.objectsEqual(group.getPreviewUrl(), model.url)) {
            previewFlipper.setDisplayedChild(0);
            return;
        }
        int state = model.state;
        if (state == 1) {
            previewFlipper.setDisplayedChild(1);
        } else if (state == 2) {
            previewFlipper.setDisplayedChild(2);
        } else {
            previewFlipper.setDisplayedChild(0);
        }
    }

    public void updateBadges() {
        int status;
        // Presets count as status 3 without a query; 3 is the value the card-click branch treats
        // as download ready.
        if (group.isPreset()) {
            status = 3;
        } else {
            status = DownloadCache.queryStatus(
                    SamplerUpdateUtils.samplerKey(group),
                    SamplerUpdateUtils.collectFilePaths(group),
                    SamplerUpdateUtils.getSampler());
        }
        // Not ready: a locked group in a free build shows the VIP flag, any other shows the
        // download flag, and the favorite button is hidden in both cases. Ready: only the favorite
        // button shows, selected to match isFavorite.
        if (status != 3) {
            if (AppConfig.FREE && group.isLocked()) {
                vipFlag.setVisibility(View.VISIBLE);
                downloadFlag.setVisibility(View.GONE);
            } else {
                vipFlag.setVisibility(View.GONE);
                downloadFlag.setVisibility(View.VISIBLE);
            }
            favoriteButton.setVisibility(View.GONE);
        } else {
            vipFlag.setVisibility(View.GONE);
            downloadFlag.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setSelected(group.isFavorite());
        }
    }

    @Override
    public void onClick(View v) {
        // All three tap targets share one debounce check, so a tap that comes too soon after the
        // previous one is dropped.
        if (CommonUtils.isDebounceElapsed()) {
            if (v == previewFlipper) {
                // The playback controller is stopped and reinitialised on every preview tap,
                // before deciding whether the tap is a toggle or a new preview.
                PlaybackController.getInstance().stop();
                PlaybackController.getInstance().init();
                String previewUrl = group.getPreviewUrl();
                boolean debug = LogUtils.DEBUG;
                // Same URL as the loaded preview: player state 3 pauses, any other state plays.
                // With no player yet, only the loop flag flips.
                if (Utils.objectsEqual(model.url, previewUrl)) {
                    // Same preview clicked again: toggle the running player
                    AudioPlayer player = model.player;
                    if (player != null) {
                        if (player.state == 3) {
                            player.pause();
                            return;
                        }
                        player.play();
                        return;
                    }
                    model.loop ^= true;
                    return;
                }
                // A new preview releases the previous one, loops by default, and records its URL
                // before the status check so that later status callbacks can be matched against
                // model.url.
                model.release();
                model.loop = true;
                model.url = previewUrl;
                // Asset URLs skip the download check and go straight to playback.
                if (!previewUrl.startsWith("file:///android_asset/")) {
                    PathResolver resolver = SamplerUpdateUtils.getSampler();
                    if (DownloadCache.queryStatus(previewUrl, new java.util.ArrayList<>(java.util.Collections.singletonList(previewUrl)), resolver) != 3) {
                        // Preview file is not available locally yet, download it first
                        model.state = 1;
                        Object callback = model.listener;
                        if (callback != null) {
                            ((SampleLoader.StateListener) callback).onStateChanged(1);
                        }
                        String url = model.url;
                        SingleUrlTask task = new SingleUrlTask();
                        task.url = url;
                        if (task.key == null) {
                            task.key = url;
                        }
                        task.resolver = SamplerUpdateUtils.getSampler();
                        // The loader itself is the download listener, so progress and completion
                        // are reported back to it; the task runs on the download executor.
                        task.listener = model;
                        task.progress = 179;
                        task.path = "https://updates.example/files/app_update.xml";
                        task.executor = ThreadPool.getDownloadExecutor();
                        DownloadCache.addTask(task);
                        return;
                    }
                }
                // The file is already available, so status 0 goes to the loader directly without a
                // download.
                model.onStatusChanged(0, model.url);
            } else if (v == favoriteButton) {
                app.library.data.SamplerManager.getInstance();
                // The favorite action runs on the general executor off the UI thread; nothing here
                // changes favoriteButton.
                ThreadPool.getExecutor().execute(new u0_2(group, 8));
            } else if (v == itemView) {
                boolean downloadReady;
                // Same readiness rule as updateBadges: presets, or a status of 3.
                if (group.isPreset()) {
                    downloadReady = true;
                } else {
                    downloadReady = DownloadCache.queryStatus(
                            SamplerUpdateUtils.samplerKey(group),
                            SamplerUpdateUtils.collectFilePaths(group),
                            SamplerUpdateUtils.getSampler()) == 3;
                }
                if (!downloadReady) {
                    // A locked group in a free build opens RemoveAdsActivity instead of the
                    // download dialog.
                    if (AppConfig.FREE && group.isLocked()) {
                        RemoveAdsActivity.launch(false, activity);
                        return;
                    }
                    BaseDialogFragment<com.prisario.mix.base.BaseActivity> dialog = new DownloadDialog();
                    // The group reaches the dialog through ObjectStore and is stored before show
                    // is called.
                    ObjectStore.put(group, "DialogDownload_DATA");
                    dialog.show(activity.getSupportFragmentManager(), null);
                    return;
                }
                // A ready group is loaded through SamplerManager with a callback that passes the
                // activity to AndroidUtil.end.
                SamplerManager.getInstance().loadGroup(activity, group, new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.end(activity);
                    }
                });
            }
        }
    }
}
