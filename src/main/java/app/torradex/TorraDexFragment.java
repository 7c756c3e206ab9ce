/*
 * Shows the sampler groups in a five-column grid, with per-item audio preview and a download
 * dialog. onViewReady wires the views, shows progress and calls runAsync. doInBackground builds a
 * list of copied groups with estimated preview durations, and onAsyncResult casts that list into
 * the adapter and switches the status view to list or empty. A TorraDexChangedEvent repeats the
 * load. The UpdateLoader playerHelper plays previews, and onStateChanged rebinds every row with
 * the updatePlaying payload so only the preview flipper is refreshed.
 */
package app.torradex;

import app.score.MediaUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ZenmeViaEngine;
import app.beat.event.TorraDexChangedEvent;
import app.zenmevia.ui.BeatFragment;
import app.zenmevia.ui2.ListStatusView;
import app.consent.Utils;
import app.ui.base.BaseDialogFragment;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.ObjectStore;

import audio.player.AudioPlayer;

import com.android.billingclient.api.u_2;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.SamplerGroup;
import com.prisario.mix.activity.RemoveAdsActivity;
import com.prisario.mix.base.BaseActivity;

import decoration.GridSpacingDecoration;

import dialog.DownloadBeatDialog;

import dj.music.mix.audio.effect.mixer.R;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import update.SamplerManager;
import update.UpdateLoader;

public class TorraDexFragment extends BeatFragment implements UpdateLoader.StateListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public GroupAdapter adapter;
    public ListStatusView emptyView;
    public UpdateLoader playerHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beat_library;
    }

    @Override
    public Object doInBackground(Object tag) {
        SamplerManager manager = SamplerManager.getInstance();
        ArrayList<SamplerGroup> items = new ArrayList<>();
        ArrayList<SamplerGroup> groups = manager.listeners;
        // An empty listeners list yields an empty result, which onAsyncResult shows as the empty
        // view.
        if (!groups.isEmpty()) {
            for (SamplerGroup group : groups) {
                // Durations are set on copy() results rather than on the objects in
                // manager.listeners.
                SamplerGroup copy = group.copy();
                String previewUrl = copy.getPreviewUrl();
                String path = new u_2().resolvePath(previewUrl);
                // A downloaded file's byte count times 8 gives bits, and 128 kbps is 128 bits per
                // millisecond, so the estimate comes out in milliseconds. For example, 1,600,000
                // bytes gives 12,800,000 / 128 = 100,000 ms. The long arithmetic keeps large files
                // from overflowing before the int cast, and without the file the stored duration
                // is kept.
                File file = new File(path);
                // 已下載時按 128kbps 由檔案大小估算預覽時長
                copy.setPreviewDuration(file.exists() ? (int) (file.length() * 8L / 128L)
                        : copy.getPreviewDuration());
                items.add(copy);
            }
        }
        return items;
    }

    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        playerHelper = new UpdateLoader();
        // The loader keeps a reference back to this fragment; it is released in onDestroyView.
        playerHelper.fragment = this;
        View titleLayout = view.findViewById(R.id.title_layout);
        TextView textView = titleLayout.findViewById(R.id.title);
        textView.setText(R.string.beat_maker);
        View vipView = titleLayout.findViewById(R.id.menu_vip);
        vipView.setVisibility(View.VISIBLE);
        vipView.setOnClickListener(this);
        titleLayout.findViewById(R.id.menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview);
        // Five columns, with 8 dp converted to pixels for both gaps by GridSpacingDecoration.
        layoutManager = new GridLayoutManager(activity, 5);
        recyclerView.setLayoutManager(layoutManager);
        int mainHorizontalSpace = DensityUtil.dpToPx(activity, 8f);
        int mainVerticalSpace = DensityUtil.dpToPx(activity, 8f);
        GridSpacingDecoration mainItemDecoration = new GridSpacingDecoration(layoutManager, mainHorizontalSpace, mainVerticalSpace);
        recyclerView.addItemDecoration(mainItemDecoration);
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new ListStatusView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.emptyText = getString(R.string.library_empty);
        // Progress stays up until onAsyncResult hides it.
        emptyView.showProgress(true);
        runAsync(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAsyncResult(Object tag, Object result) {
        emptyView.showProgress(false);
        // The cast matches doInBackground, which returns an ArrayList of SamplerGroup.
        adapter.groups = (List<SamplerGroup>) result;
        adapter.notifyDataSetChanged();
        if (CollectionUtils.sizeOf(adapter.groups) > 0) {
            emptyView.showList();
        } else {
            emptyView.showEmpty();
        }
    }

    @Override
    public void onEvent(Object data) {
        if (data instanceof TorraDexChangedEvent) {
            // Refreshes by rerunning the same background build, with progress shown again.
            emptyView.showProgress(true);
            runAsync(null);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The payload makes the partial-bind overload below update only the preview flipper,
        // without rebinding images or the checkmark.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.groups), "updatePlaying");
    }

    public final class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;
        public List<SamplerGroup> groups;

        public GroupAdapter() {
            // Uses the fragment's activity, so the adapter can only be built once activity is set,
            // as in onViewReady.
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(groups);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupViewHolder(inflater.inflate(R.layout.fragment_beat_library_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            SamplerGroup group = groups.get(position);
            viewHolder.group = group;
            MediaUtils.loadBackground(viewHolder.cover, group);
            String iconUrl = group.getIconUrl();
            MediaUtils.loadImage(viewHolder.albumImage, iconUrl, R.drawable.beat_album_default);
            // The checkmark shows only on the group whose id equals the current project's sampler
            // id.
            int checkVisibility = ZenmeViaEngine.getInstance().getProject().getSamplerId() == group.getId() ? View.VISIBLE : View.GONE;
            viewHolder.checkbox.setVisibility(checkVisibility);
            viewHolder.updatePlayingState();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            // Any other payload, or none, falls back to the full bind through the base class.
            if (payloads.contains("updatePlaying")) {
                viewHolder.updatePlayingState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    public final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SamplerGroup group;
        public final ImageView cover;
        public final ImageView albumImage;
        public final ViewFlipper previewFlipper;
        public final View checkbox;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.background);
            albumImage = itemView.findViewById(R.id.album);
            previewFlipper = itemView.findViewById(R.id.item_preview);
            checkbox = itemView.findViewById(com.google.android.material.R.id.checkbox);
            // The flipper and the whole row share this listener, and onClick tells them apart by
            // the view.
            previewFlipper.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void updatePlayingState() {
            // Only the row whose preview URL equals playerHelper.url shows a non-default child:
            // state 1 shows child 1, state 2 shows child 2, and anything else shows child 0.
            if (Utils.objectsEqual(group.getPreviewUrl(), playerHelper.url)) {
                if (playerHelper.state == 1) {
                    previewFlipper.setDisplayedChild(1);
                } else if (playerHelper.state == 2) {
                    previewFlipper.setDisplayedChild(2);
                } else {
                    previewFlipper.setDisplayedChild(0);
                }
            } else {
                previewFlipper.setDisplayedChild(0);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == previewFlipper) {
                ZenmeViaEngine.getInstance().stopAndRelease();
                String url = group.getPreviewUrl();
                playerHelper.load(url);
            } else {
                // Clearing playWhenReady and pausing stops the preview before the download dialog
                // opens.
                playerHelper.playWhenReady = false;
                AudioPlayer player = playerHelper.player;
                if (player != null) {
                    player.pause();
                }
                // A tap that fails CommonUtils.isDebounceElapsed still pauses the preview but
                // opens no dialog.
                if (CommonUtils.isDebounceElapsed()) {
                    BaseDialogFragment<BaseActivity> dialog = new DownloadBeatDialog();
                    // The group reaches the dialog through ObjectStore under the key
                    // DialogDownload_DATA_BEAT, stored before show is called.
                    ObjectStore.put(group, "DialogDownload_DATA_BEAT");
                    dialog.show(activity.getSupportFragmentManager(), null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_vip) {
            if (CommonUtils.isDebounceElapsed()) {
                // The cast requires the host activity to be a BaseBeatActivity; any other host
                // throws ClassCastException on this tap.
                RemoveAdsActivity.launch(((BaseBeatActivity) activity).isFullScreen(), activity);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // playerHelper is set only in onViewReady, so it can still be null here.
        if (playerHelper != null) {
            playerHelper.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (playerHelper != null) {
            // Clears playWhenReady along with pausing, the same as an item click.
            playerHelper.playWhenReady = false;
            AudioPlayer player = playerHelper.player;
            if (player != null) {
                player.pause();
            }
        }
        super.onPause();
    }
}
