/*
 * Lists the recordings of one folder, named by the "folderName" extra and defaulting to "Output",
 * in a RecyclerView that mixes native ad rows in through NativeAdManager. A selection mode lets
 * the user share or delete several recordings. onRefresh marks the list as loading and starts a
 * load; onLoadFinished replaces the adapter's list and switches between the empty view and the
 * list. The selection state in selectionMode and selectedItems is shared with the nested holder
 * and adapter, which read and change it directly. setSelectionMode and updateSelectionInfo keep
 * the title bars, the header counts and the row checkboxes in step with that state.
 */
package com.prisario.mix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util3.StateDrawableFactory;
import app.util3.CollectionUtils;
import app.util3.SdkChecker;
import app.util3.ToastUtils;
import app.util3.TimeUtils;
import app.util3.StatusBarUtils;

import app.events.AudioItemList;
import app.events.AudioItemHolder;
import app.events.AudioItemPathPair;

import app.core.NativeAdManager;
import app.core.IntentBundleHolder;

import app.media.RecyclerStateView;

import app.events2.AudioPlaylistManager;

import app.dialog3.DeleteAudioDialog;

import app.menu.AudioItemMenu;
import app.menu.AudioPreviewPopup;

import app.support.MediaUtils;

public class ActivityMyRecording extends BaseDJMusicActivity implements View.OnClickListener {

    /**
     * Describes the folder being shown; its title is set in initView, and it is passed to the
     * loader and to each row's item menu.
     */
    public AudioItemSet audioItemSet;
    public NativeAdManager adManager;
    public ActivityMyRecording.RecordingAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerStateView stateView;
    public View headLayout;
    public TextView selectCountText;
    public TextView selectSizeText;
    public ImageView selectCheckbox;
    public ImageView editButton;
    public View normalTitleLayout;
    public View selectTitleLayout;
    public TextView selectTitleText;
    /**
     * Decides which title bar and header are visible, whether rows show a checkbox or a menu icon,
     * and whether a row tap toggles selection or opens a popup.
     */
    public boolean selectionMode = false;
    /**
     * Raw set of the AudioItem objects picked in selection mode. Holders add and remove entries,
     * and updateSelectionInfo counts them and sums their sizes.
     */
    public final HashSet selectedItems = new HashSet<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_recording;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        this.adManager = new NativeAdManager(this);
        this.adManager.enabled = true;
        Intent intent = this.getIntent();
        // When the activity has no intent, the one kept in IntentBundleHolder is used instead; a
        // null there would fail on the next line.
        if (intent == null) {
            intent = IntentBundleHolder.intent;
        }

        String folderName = intent.getStringExtra("folderName");
        if (folderName == null) {
            folderName = "Output";
        }

        this.audioItemSet = com.bumptech.glide.manager.b_2.p(folderName);
        this.audioItemSet.title = AppConfig.getMyCreationTitle(this, folderName);
        if (!this.requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        }

        View titleLayout = view.findViewById(R.id.title_layout);
        this.normalTitleLayout = titleLayout.findViewById(R.id.layout_title_normal);
        this.selectTitleLayout = titleLayout.findViewById(R.id.layout_title_select);
        this.normalTitleLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        this.editButton = this.normalTitleLayout.findViewById(R.id.menu_edit);
        // The edit button stays hidden until onLoadFinished sees a non-empty list.
        this.editButton.setVisibility(View.GONE);
        this.editButton.setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_close).setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_share).setOnClickListener(this);
        this.selectTitleLayout.findViewById(R.id.menu_delete).setOnClickListener(this);
        ((TextView) this.normalTitleLayout.findViewById(R.id.menu_title)).setText(this.audioItemSet.title);
        this.selectTitleText = (TextView) this.selectTitleLayout.findViewById(R.id.menu_title_select);
        this.headLayout = view.findViewById(R.id.head_layout);
        this.selectCountText = (TextView) this.headLayout.findViewById(R.id.select_count);
        this.selectSizeText = (TextView) this.headLayout.findViewById(R.id.select_size);
        this.selectCheckbox = (ImageView) this.headLayout.findViewById(R.id.select_checkbox);
        this.selectCheckbox.setOnClickListener(this);
        ImageViewCompat.setImageTintList(this.selectCheckbox, StateDrawableFactory.createThreeStateColorList(1040187391, -15805185, 1308622847));
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // With no item animator, the frequent notifyDataSetChanged calls that toggle checkboxes
        // redraw rows without change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new ActivityMyRecording.RecordingAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.stateView = new RecyclerStateView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The first load is started from here; later loads come from onItemChanged.
        this.onRefresh();
    }

    @Override
    public final void onRefresh() {
        this.stateView.setLoading(true);
        this.loadData();
    }

    @Override
    public final Object loadInBackground(Object param) {
        return AudioPlaylistManager.getInstance().getSortedItems(this.audioItemSet, true);
    }

    @Override
    public final void onLoadFinished(Object param, Object result) {
        this.stateView.setLoading(false);
        // The whole list is swapped and the adapter redrawn, while selectedItems is kept across
        // the reload.
        List items = (List) result;
        this.adapter.items = items;
        this.adapter.notifyDataSetChanged();
        // If a reload empties the list during selection mode, the mode is left; notify is false
        // because the adapter was just notified. Otherwise only the counts are refreshed.
        if (this.selectionMode) {
            if (items.isEmpty()) {
                this.setSelectionMode(false, null, false);
            } else {
                this.updateSelectionInfo();
            }
        }

        this.editButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // getItemCount includes ad rows, so this checks the size as mapped by the ad manager
        // rather than the raw list size.
        if (this.adapter.getItemCount() == 0) {
            this.stateView.showEmpty();
        } else {
            this.stateView.showList();
        }
    }

    /**
     * With 3 of 10 recordings picked, the header reads "3/10", and the title shows 3 with the
     * selected label. The select-all box is checked only when every item is picked and the list is
     * not empty. The sizes of the picked items are summed as a long and formatted as a file size.
     */
    public final void updateSelectionInfo() {
        int total = CollectionUtils.sizeOf(this.adapter.items);
        int count = this.selectedItems.size();
        this.selectTitleText.setText(count + " " + this.getString(R.string.selectd));
        this.selectCountText.setText(count + "/" + total);
        this.selectCheckbox.setSelected(total > 0 && total == count);
        long totalSize = 0L;
        for (AudioItem item : (HashSet<AudioItem>) this.selectedItems) {
            totalSize += item.size;
        }
        this.selectSizeText.setText(MediaUtils.formatFileSizeUpper(this, totalSize) + " " + this.getString(R.string.selectd));
    }

    /**
     * Always clears the previous selection and then seeds it with item when one is given: a long
     * press passes the pressed recording, while the edit button passes null. notify redraws the
     * rows so that checkboxes and menu icons swap.
     */
    public final void setSelectionMode(boolean enabled, AudioItem item, boolean notify) {
        this.selectionMode = enabled;
        this.normalTitleLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        this.selectTitleLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        this.headLayout.setVisibility(!enabled ? View.GONE : View.VISIBLE);
        this.selectedItems.clear();
        if (item != null) {
            this.selectedItems.add(item);
        }

        this.updateSelectionInfo();
        if (notify) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemChanged(Object message) {
        super.onItemChanged(message);
        // A holder or path-pair message triggers a full reload. An AudioItemList message only
        // empties the selection and redraws, without reloading.
        if (message instanceof AudioItemHolder || message instanceof AudioItemPathPair) {
            this.onRefresh();
        } else if (message instanceof AudioItemList) {
            this.selectedItems.clear();
            this.updateSelectionInfo();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves selection mode and only closes the screen when the mode is already
        // off.
        if (this.selectionMode) {
            this.setSelectionMode(false, null, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                this.onBackPressed();
                break;
            case R.id.menu_close:
                this.setSelectionMode(false, null, true);
                break;
            case R.id.menu_delete:
                if (!this.selectedItems.isEmpty()) {
                    // The set is copied into an ArrayList so it can go into the bundle as a
                    // parcelable list under KEY_AUDIO_ITEMS.
                    ArrayList items = new ArrayList<>(this.selectedItems);
                    DeleteAudioDialog dialog = new DeleteAudioDialog();
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("KEY_AUDIO_ITEMS", items);
                    dialog.setArguments(args);
                    dialog.show(this.getSupportFragmentManager(), null);
                } else {
                    ToastUtils.showToastRes(this, R.string.please_choose_audio);
                }
                break;
            case R.id.menu_edit:
                this.setSelectionMode(true, null, true);
                break;
            case R.id.menu_share:
                if (!this.selectedItems.isEmpty()) {
                    ArrayList items = new ArrayList<>(this.selectedItems);
                    // A single recording takes its own sharing path; two or more are sent together
                    // through ACTION_SEND_MULTIPLE.
                    if (items.size() == 1) {
                        com.bumptech.glide.manager.b_2.H(this, (AudioItem) items.get(0));
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("audio/*");
                            ArrayList<Uri> uris = new ArrayList<>();
                            // Items come in the HashSet's iteration order, so when more than nine
                            // are picked, which nine get shared does not follow the list order.
                            for (AudioItem item : (ArrayList<AudioItem>) items) {
                                Uri uri = null;
                                // From API 24 a content URI is built from the FileProvider
                                // authority in the string resources. Older releases, or a null
                                // result, fall back to a file URI.
                                if (SdkChecker.isSdkAtLeast(24)) {
                                    uri = FileProvider.getUriForFile(this, this.getString(R.string.file_provider_name), new File(item.path));
                                }

                                if (uri == null) {
                                    uri = Uri.fromFile(new File(item.path));
                                }

                                uris.add(uri);
                                // Share at most nine files at once.
                                if (uris.size() >= 9) {
                                    break;
                                }
                            }

                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            // Leaves MainActivity out of the chooser, so this app is not offered
                            // as a share target.
                            ComponentName[] excluded = new ComponentName[]{new ComponentName(this, MainActivity.class)};
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.share));
                            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded);
                            this.startActivity(chooser);
                        } catch (Exception e) {
                            ToastUtils.showToastRes(this, R.string.failed);
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showToastRes(this, R.string.please_choose_audio);
                }
                break;
            case R.id.select_checkbox: {
                // Does nothing when the list is null or empty. Otherwise it flips the checkbox,
                // then fills the set with every item or leaves it empty depending on the new
                // state.
                List<AudioItem> adapterItems = this.adapter.items;
                if (adapterItems == null || adapterItems.isEmpty()) {
                    break;
                }

                this.selectCheckbox.setSelected(!this.selectCheckbox.isSelected());
                this.selectedItems.clear();
                if (this.selectCheckbox.isSelected()) {
                    this.selectedItems.addAll(adapterItems);
                }

                this.updateSelectionInfo();
                this.adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // The ads are released before the base class tears the activity down.
        NativeAdManager manager = this.adManager;
        if (manager != null) {
            manager.releaseAds();
        }

        super.onDestroy();
    }

    /**
     * Shows one recording row; audioItem is reassigned on every bind, because holders are recycled
     * between positions.
     */
    public final class RecordingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public AudioItem audioItem;
        public final ImageView albumView;
        public final TextView titleView;
        public final TextView artistView;
        public final ImageView checkboxView;
        public final TextView durationView;
        public final ImageView menuView;

        public RecordingViewHolder(View itemView) {
            super(itemView);
            this.albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
            this.menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            this.checkboxView = (ImageView) itemView.findViewById(R.id.music_item_checkbox);
            this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            this.artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            this.durationView = (TextView) itemView.findViewById(R.id.music_item_des);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            this.menuView.setOnClickListener(this);
            ImageViewCompat.setImageTintList(this.checkboxView, StateDrawableFactory.createThreeStateColorList(1040187391, -15805185, 1308622847));
        }

        @Override
        public final void onClick(View view) {
            ActivityMyRecording activity = ActivityMyRecording.this;
            // In selection mode every tap on the row toggles both the checkbox and set membership,
            // and the menu icon is hidden anyway. Outside it, the menu icon opens the item menu,
            // and a tap elsewhere opens a preview popup.
            if (activity.selectionMode) {
                this.checkboxView.setSelected(!this.checkboxView.isSelected());
                if (this.checkboxView.isSelected()) {
                    activity.selectedItems.add(this.audioItem);
                } else {
                    activity.selectedItems.remove(this.audioItem);
                }

                activity.updateSelectionInfo();
            } else if (view == this.menuView) {
                // The menu gets the adapter's whole list together with the tapped item.
                new AudioItemMenu(activity, activity.audioItemSet, activity.adapter.items, this.audioItem, false).show2(view);
            } else {
                new AudioPreviewPopup(activity, this.audioItem).show2(view);
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            ActivityMyRecording activity = ActivityMyRecording.this;
            // A long press outside selection mode enters it with this recording already picked and
            // consumes the event. Inside the mode it returns false, leaving the press unconsumed.
            if (!activity.selectionMode) {
                activity.setSelectionMode(true, this.audioItem, true);
                return true;
            } else {
                return false;
            }
        }
    }

    public final class RecordingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<AudioItem> items;
        public final LayoutInflater inflater;

        public RecordingAdapter(ActivityMyRecording activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The 5000 type comes from getItemViewType and gets a banner from the ad manager
            // instead of an inflated row.
            if (viewType == 5000) {
                return new NativeAdManager.AdViewHolder(adManager.createBanner());
            }
            return new ActivityMyRecording.RecordingViewHolder(this.inflater.inflate(R.layout.activity_my_recording_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad holders are skipped. For recording rows, the adapter position is mapped back to a
            // list index, because ad rows take up positions in between.
            if (holder instanceof ActivityMyRecording.RecordingViewHolder) {
                ActivityMyRecording.RecordingViewHolder viewHolder = (ActivityMyRecording.RecordingViewHolder) holder;
                AudioItem item = this.items.get(adManager.toDataPosition(position));
                viewHolder.audioItem = item;
                // Both visibilities and the checked state are set on every bind, so a recycled
                // holder never keeps the previous row's state.
                viewHolder.menuView.setVisibility(ActivityMyRecording.this.selectionMode ? View.GONE : View.VISIBLE);
                viewHolder.checkboxView.setVisibility(!ActivityMyRecording.this.selectionMode ? View.GONE : View.VISIBLE);
                if (ActivityMyRecording.this.selectionMode) {
                    viewHolder.checkboxView.setSelected(ActivityMyRecording.this.selectedItems.contains(item));
                }

                viewHolder.titleView.setText(item.title);
                viewHolder.artistView.setText(item.artist);
                viewHolder.durationView.setText(TimeUtils.formatDuration(item.duration));
                String artwork = androidx.appcompat.widget.j_2.f(item);
                androidx.appcompat.widget.j_2.j(viewHolder.albumView, artwork, R.drawable.vector_default_music);
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // 5000 is the view type of ad rows.
            return adManager.isAdPosition(position) ? 5000 : super.getItemViewType(position);
        }

        @Override
        public final int getItemCount() {
            // The row count is the list size mapped through the ad manager, so it includes the ad
            // rows it inserts.
            return adManager.toAdPosition(CollectionUtils.sizeOf(this.items));
        }
    }
}
