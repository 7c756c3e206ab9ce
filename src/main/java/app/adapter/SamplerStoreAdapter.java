/*
 * Lists sampler groups in the sampler store: position 0 is an import tile that opens an audio
 * picker, and each later position binds groups[position - 1]. Each group row shows download
 * progress, a preview play control, slot masks and an action state. Each row is also the download
 * listener for its group key. Tapping a row opens a reward dialog, downloads the group or applies
 * it to slot columns. The preview control plays through the shared SamplerPlayer and resets the
 * previous preview first. Partial rebinds with "updateState" and "updatePlaying" refresh rows
 * without a full bind.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.Utils;
import app.core.AdConfigFactory;
import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.SingleUrlTask;
import app.locator.ServiceLocator;
import app.thread.ThreadPool;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.LogUtils;
import app.util3.ToastUtils;
import app.util3.ViewUtils;
import app.viewtag.ViewTagManagerCompat;
import app.dialog3.RewardGuideDialog;
import sampler.playback.SamplerManager;
import sampler.playback.SamplerPlayer;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.AudioPickerActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;
import com.prisario.mix.view.DownloadProgressView;

import dialog3.MaterialDialog;
import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

public final class SamplerStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: IMPORT for position 0, NORMAL for every group row.
     */
    private final int IMPORT = 1;
    private final int NORMAL = 2;

    public final ActivitySamplerStore activity;
    public final LayoutInflater inflater;
    /**
     * Slot index passed to SamplerManager.updateGroup when a row is applied; -1 means rows are
     * never applied from here. It is filled from the constructor's rows argument.
     */
    public final int columns;
    /**
     * Shared preview player state; its path and state decide which preview control child each row
     * shows.
     */
    public final SamplerPlayer playState;
    public final SamplerManager manager;
    public ArrayList groups;

    public SamplerStoreAdapter(ActivitySamplerStore activity, int rows, SamplerPlayer state) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.columns = rows;
        this.playState = state;
        this.manager = SamplerManager.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? IMPORT : NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra item for the import tile, so the count is 1 even when groups is null.
        return CollectionUtils.sizeOf(groups) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SamplerItemHolder) {
            SamplerItemHolder playerHolder = (SamplerItemHolder) holder;
            SamplerGroup group = (SamplerGroup) groups.get(position - 1);
            playerHolder.group = group;

            playerHolder.titleView.setText(group.title);
            playerHolder.descriptionView.setText(group.description);

            // Only custom groups get a delete button; DeleteGroupClickListener applies the same id
            // test.
            boolean showDelete = group.id != null && group.id.startsWith("custom_");
            playerHolder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);

            androidx.appcompat.widget.j_2.j(playerHolder.coverImage, group.iconUrl, R.drawable.ic_default_sampler);

            playerHolder.updateDownloadState();
            playerHolder.updatePlayingState();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!(holder instanceof SamplerItemHolder)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Each payload that is present runs only its own refresh. A bind with neither payload,
        // including an empty payload list, falls back to the full bind.
        boolean handled = payloads.contains("updateState");
        if (handled) {
            ((SamplerItemHolder) holder).updateDownloadState();
        }
        if (payloads.contains("updatePlaying")) {
            handled = true;
            ((SamplerItemHolder) holder).updatePlayingState();
        }
        if (!handled) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == IMPORT) {
            return new ImportHolder(inflater.inflate(R.layout.activity_sampler_store_import_item, parent, false));
        } else {
            return new SamplerItemHolder(inflater.inflate(R.layout.activity_sampler_store_item, parent, false));
        }
    }

    public final class ImportHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImportHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Rounded ripple background with a 10 dp corner radius; group rows use the same
            // background.
            Drawable drawable = DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 10.0f), -16777216, 654311423);
            itemView.setBackground(drawable);
        }

        @Override
        public void onClick(View view) {
            // Debounced. The picker is started through runWithStoragePermission, and its result
            // returns to the activity under request code 11111.
            if (CommonUtils.isDebounceElapsed()) {
                activity.runWithStoragePermission(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivityForResult(new Intent(activity, AudioPickerActivity.class), 11111);
                    }
                });
            }
        }
    }

    /**
     * Row for one SamplerGroup that also receives download callbacks. It ignores any callback
     * whose path is not its group's key, so a recycled holder updates only for the group it
     * currently shows.
     */
    public final class SamplerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        public final ImageView coverImage;
        public final ViewFlipper previewFlipper;
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageView deleteButton;
        public final DownloadProgressView downloadProgress;
        public final ImageView maskA;
        public final ImageView maskB;
        public final ViewFlipper stateFlipper;
        public SamplerGroup group;

        public SamplerItemHolder(View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.item_image);
            previewFlipper = itemView.findViewById(R.id.item_preview);
            titleView = itemView.findViewById(R.id.item_title);
            descriptionView = itemView.findViewById(R.id.item_des);
            downloadProgress = itemView.findViewById(R.id.item_download);
            ImageView selectButton = itemView.findViewById(R.id.item_select);
            stateFlipper = itemView.findViewById(R.id.item_flipper);
            maskA = itemView.findViewById(R.id.item_mask_a);
            maskB = itemView.findViewById(R.id.item_mask_b);
            deleteButton = itemView.findViewById(R.id.item_delete);

            deleteButton.setOnClickListener(this);
            previewFlipper.setOnClickListener(this);
            itemView.setOnClickListener(this);

            Drawable drawable = DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 10.0f), -16777216, 654311423);
            itemView.setBackground(drawable);
        }

        // Gives listeners outside this adapter access to the enclosing adapter.
        SamplerStoreAdapter getStoreAdapter() {
            return SamplerStoreAdapter.this;
        }

        @Override
        public void onProgress(String path, long downloaded, long total) {
            // Progress is the float ratio of bytes, for example 512 of 2048 gives 0.25, shown in
            // view state 2.
            if (ServiceLocator.getGroupKey(group).equals(path)) {
                downloadProgress.setState(2);
                float progress = (float) downloaded / (float) total;
                downloadProgress.setProgress(progress);
            }
        }

        @Override
        public void onStatusChanged(int status, String path) {
            boolean echo = LogUtils.DEBUG;
            if (ServiceLocator.getGroupKey(group).equals(path)) {
                ActivitySamplerStore activity = SamplerStoreAdapter.this.activity;
                // Status 0 marks the view done (state 3), and status 1 resets it to 0 with a
                // failure toast. Any other status also resets it to 0, and status 2 additionally
                // offers a resource update dialog whose positive button is ClearDataClickListener.
                if (status == 0) {
                    downloadProgress.setState(3);
                    ToastUtils.showToastRes(activity, R.string.download_succeed);
                } else if (status == 1) {
                    downloadProgress.setState(0);
                    ToastUtils.showToastRes(activity, R.string.download_failed);
                } else {
                    downloadProgress.setState(0);
                    if (status == 2) {
                        MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(activity);
                        // All three dialog buttons use the tag store's accent color, resolved
                        // against the activity theme.
                        int tag = ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
                        tag = Utils.resolveThemeColor(SamplerStoreAdapter.this.activity, tag);
                        params.negativeColor = tag;
                        params.positiveColor = tag;
                        params.neutralColor = tag;

                        params.tag = "UpdateVersion";
                        params.title = activity.getString(R.string.update_for_resource);
                        params.message = activity.getString(R.string.update_for_resource_msg);
                        params.positiveText = activity.getString(R.string.update_now);
                        params.negativeText = activity.getString(R.string.cancel);
                        params.positiveListener = new ClearDataClickListener(activity);
                        MaterialDialog.showOrCreate(activity, params);
                    }
                }
            }
        }

        @Override
        public void onDownloadStarted(String path) {
            boolean echo = LogUtils.DEBUG;
            if (ServiceLocator.getGroupKey(group).equals(path)) {
                // The start puts the view in state 2 (in progress) with zero progress.
                downloadProgress.setState(2);
                downloadProgress.setProgress(0);
            }
        }

        public void updatePlayingState() {
            // The preview control shows child 1 or 2 only for the row whose preview path matches
            // the player's path and whose state is 1 or 2; every other case shows child 0. onClick
            // sets state 1 while a preview download is queued.
            final String path = group.previewUrl;
            SamplerStoreAdapter outer = SamplerStoreAdapter.this;
            if (Utils.objectsEqual(path, outer.playState.path)) {
                int state = outer.playState.state;
                if (state == 1) {
                    previewFlipper.setDisplayedChild(1);
                } else if (state == 2) {
                    previewFlipper.setDisplayedChild(2);
                } else {
                    previewFlipper.setDisplayedChild(0);
                }
            } else {
                previewFlipper.setDisplayedChild(0);
            }
        }

        public void updateDownloadState() {
            final SamplerGroup group = this.group;

            int downloadStatus;
            // The preset group and custom groups need no download and count as state 3. Any other
            // group asks DownloadCache for the status of its key over all of its item URLs.
            if ("preset_id".equals(group.id)) {
                downloadStatus = 3;
            } else if (group.id != null && group.id.startsWith("custom_")) {
                downloadStatus = 3;
            } else {
                ArrayList urls = new ArrayList<>(group.items.size());
                for (SamplerItem item : (List<SamplerItem>) group.items) {
                    urls.add(item.url);
                }
                downloadStatus = DownloadCache.queryStatus(
                        ServiceLocator.getGroupKey(group),
                        urls,
                        ServiceLocator.getPathResolver());
            }
            downloadProgress.setState(downloadStatus);
            // The holder registers itself under the current group key on each bind.
            DownloadCache.addListener(ServiceLocator.getGroupKey(group), this);

            SamplerManager manager = SamplerManager.getInstance();
            // Slot indexes are taken modulo the array length, so with a single entry both checks
            // read groups[0].
            final boolean isA = Utils.objectsEqual(group, manager.groups[0 % manager.groups.length]);
            manager = SamplerManager.getInstance();
            final boolean isB = Utils.objectsEqual(group, manager.groups[1 % manager.groups.length]);

            // Each mask is visible only when the group is in that slot. DeleteGroupClickListener
            // reads this visibility.
            ViewUtils.setHidden(maskA, !isA);
            ViewUtils.setHidden(maskB, !isB);

            int applied = (isA || isB) ? 1 : 0;
            int downloaded = (downloadStatus == 3 ? 1 : 0);

            SamplerManager apm = SamplerStoreAdapter.this.manager;
            // hasFree is 0 only in a FREE build when the group id is not in the manager's ids.
            int hasFree = AppConfig.FREE && !apm.ids.contains(group.id) ? 0 : 1;
            // Flipper child: 3 when the group sits in either slot; otherwise 0 when hasFree is 0
            // and the group is not downloaded; otherwise 1. Example: a FREE build, an id not in
            // ids and status 0 give 0, so a tap opens the reward dialog; the same group at status
            // 3 gives 1. Child 2 is never chosen here.
            int state = applied == 0 ? (hasFree == 0 && downloaded == 0 ? 0 : 1) : 3;
            stateFlipper.setDisplayedChild(state);
        }

        @Override
        public void onClick(View v) {
            if (CommonUtils.isDebounceElapsed()) {
                final ActivitySamplerStore activity = SamplerStoreAdapter.this.activity;
                final SamplerGroup group = this.group;
                // The delete prompt names the group in its message and hands this holder to
                // DeleteGroupClickListener so it can read the slot masks.
                if (v == deleteButton) {
                    MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(activity);
                    int tagColor = ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
                    tagColor = Utils.resolveThemeColor(SamplerStoreAdapter.this.activity, tagColor);
                    params.negativeColor = tagColor;
                    params.positiveColor = tagColor;
                    params.neutralColor = tagColor;

                    params.title = activity.getString(R.string.delete);
                    params.message = activity.getString(R.string.delete_file_tip, group.title);
                    params.positiveText = activity.getString(R.string.delete);
                    params.negativeText = activity.getString(R.string.cancel);
                    params.positiveListener = new DeleteGroupClickListener(group, this);
                    MaterialDialog.showOrCreate(activity, params);
                } else if (v == previewFlipper) {
                    String path = group.previewUrl;
                    SamplerPlayer player = SamplerStoreAdapter.this.playState;
                    boolean echo = LogUtils.DEBUG;
                    // Tapping the preview that is already selected toggles it: it pauses when the
                    // player's state is 3 and plays otherwise. With no player yet, it flips
                    // looping instead.
                    if (Utils.objectsEqual(player.path, path)) {
                        if (player.player != null) {
                            if (player.player.state == 3) {
                                player.player.pause();
                            } else {
                                player.player.play();
                            }
                        } else {
                            player.looping = !player.looping;
                        }
                        return;
                    }
                    // Switching to another preview first detaches and resets the old player and
                    // unregisters the old path's download listener by passing null, so the
                    // previous preview stops before the new one is chosen.
                    if (player.player != null) {
                        player.player.stateListener = null;
                        player.player.reset(0);
                        player.player = null;
                    }

                    if (player.path != null) {
                        DownloadCache.addListener(player.path, null);
                        player.path = null;
                    }

                    player.looping = true;
                    player.path = path;

                    // Bundled asset and imported previews are local, so they are reported as
                    // finished at once with status 0.
                    if (path.startsWith("file:///android_asset/") || path.startsWith("import/")) {
                        player.onStatusChanged(0, player.path);
                        return;
                    }

                    int status = ((DownloadManager) DownloadCache.getManager()).getStatus(path, path, ServiceLocator.getPathResolver());
                    // A preview not yet at status 3 is set to state 1, and every row's preview
                    // control is refreshed with "updatePlaying". A SingleUrlTask keyed by the
                    // preview path is then queued with the player as its listener.
                    if (status != 3) {
                        player.state = 1;
                        if (player.adapter != null) {
                            player.adapter.notifyItemRangeChanged(0, player.adapter.getItemCount(), "updatePlaying");
                        }

                        String url = player.path;
                        SingleUrlTask task = new SingleUrlTask();
                        task.key = url;
                        if (task.url == null) {
                            task.url = url;
                        }
                        task.resolver = ServiceLocator.getPathResolver();
                        task.listener = player;
                        task.progress = 179;
                        task.path = "https://config.example/djplayer/app_update.xml";
                        task.executor = ThreadPool.getExecutor();
                        DownloadCache.addTask(task);
                    } else {
                        player.onStatusChanged(0, player.path);
                    }
                } else if (v == this.itemView) {
                    // The action state set in updateDownloadState decides what a row tap does.
                    // State 0 opens RewardGuideDialog with the group as its argument, state 1
                    // starts a download or applies a downloaded group, and state 3 applies the
                    // group again.
                    int state = stateFlipper.getDisplayedChild();
                    if (state == 0) {

                        RewardGuideDialog rewardGuideDialog = new RewardGuideDialog();
                        Bundle args = new Bundle();
                        args.putParcelable("SamplerGroup", group);
                        rewardGuideDialog.setArguments(args);
                        rewardGuideDialog.show(activity.getSupportFragmentManager(), null);
                    } else if (state == 1) {
                        int status = downloadProgress.getState();
                        // A download starts only from view state 0, and the view moves to state 1
                        // before the request. A downloaded group (state 3) is applied to slot
                        // columns. Every row is rebound with "updateState" only when updateGroup
                        // returns true, which refreshes the masks.
                        if (status == 0) {
                            downloadProgress.setState(1);
                            ServiceLocator.downloadGroup(group, this);
                        } else if (status == 3 && columns != -1 && SamplerManager.getInstance().updateGroup(columns, group)) {
                            notifyItemRangeChanged(0, getItemCount(), "updateState");
                        }
                    } else if (state == 3 && columns != -1 && SamplerManager.getInstance().updateGroup(columns, group)) {
                        notifyItemRangeChanged(0, getItemCount(), "updateState");
                    }
                }
            }
        }
    }
}
