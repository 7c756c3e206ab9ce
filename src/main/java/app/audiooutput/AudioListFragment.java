/*
 * Shows a list of audio tracks: every track, or only those of the folder passed in the arguments.
 * Loading runs through doInBackground, and the result reaches onAsyncResult. That method hands it
 * to AudioAdapter, reapplies the keyword filter, may show a one-time play guide, builds the side
 * letter index when the title sort is active, and switches between list and empty view. The
 * fragment listens to PlaybackManager from onViewReady until onDestroyView. It marks the playing
 * row and pushes play-state and progress payloads to that row only. Adapter positions pass through
 * headerHelper, which can place ad rows between data positions.
 */
package app.audiooutput;

import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.TimeUtils;
import app.core.IntentBundleHolder;
import app.core.NativeAdManager;
import app.consent.Utils;
import app.mixer2.PlaybackManager;
import app.mixer2.SinglePlayer;
import app.support.SettingsPrefs;
import app.viewtag.ViewTagManager;
import database.AudioDatabase;
import database.AudioRepository;
import dialog2.AudioListener;
import dialog2.ThemedFragment;
import event.ConvertCountEvent;
import event.ItemPayload;
import event.ProgressEvent;
import holder.AudioViewHolder;
import sort.AudioSort;
import ui.empty.EmptyStateView;
import app.score.StorageUtil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.ringtone.view.index.RecyclerIndexHelper;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioListFragment extends ThemedFragment implements AudioListener {

    public MusicRecyclerView recyclerView;
    public AudioAdapter adapter;
    public EmptyStateView emptyHelper;
    /**
     * Null means the whole library is listed; otherwise only tracks whose folder column equals
     * this folder's path.
     */
    public AudioFolder folder;
    public NativeAdManager headerHelper;
    /**
     * Read from the arguments and passed to every AudioViewHolder; with no folder, value 1 also
     * turns on the ad header.
     */
    public int type = 1;
    /**
     * Cleared by the first non-empty result, so the guide check runs at most once per fragment
     * instance.
     */
    public boolean firstLoad = true;
    public RecyclerIndexHelper indexHelper;

    @Override
    public int getLayoutId() {
        return R.layout.layout_recyclerview_ringtone;
    }

    /**
     * With no folder, it returns whatever queryAllAudios gives. Otherwise it queries rows with a
     * positive _id and state 0 in that folder, in the order from AudioSort, then sorts again in
     * memory. On an exception it returns the tracks read so far. The finally block closes both
     * cursor and database on every path.
     */
    @Override
    public Object doInBackground(Object obj) {
        if (folder == null) {
            return AudioRepository.getInstance().queryAllAudios();
        }
        AudioDatabase database = AudioRepository.getInstance();
        AudioFolder folder = this.folder;
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.openDatabase()
                    .rawQuery("select * from audio where _id > 0 and state = 0 and folder = ?" + AudioSort.getOrderBy(),
                            new String[]{folder.path});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Audio audio = AudioDatabase.readAudio(cursor);
                    // The index letter stored here is what onAsyncResult later reads to build the
                    // side index.
                    audio.letter = RecyclerIndexHelper.getIndexLetter(audio.title);
                    list.add(audio);
                }
                AudioSort.sort(list);
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
            return list;
        } finally {
            StorageUtil.closeQuietly(cursor);
            database.closeDatabase();
        }
        return list;
    }

    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without fragment arguments the shared IntentBundleHolder bundle is used, and one of the
        // two must be non-null for the reads below.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = IntentBundleHolder.bundle;
        } else {
            Intent intent = IntentBundleHolder.intent;
        }
        folder = bundle.getParcelable("folder");
        // The current field value, 1 at first, is the default when the bundle has no "type".
        type = bundle.getInt("type", type);
        headerHelper = new NativeAdManager(activity);
        headerHelper.enabled = type == 1 && folder == null;
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // An adapter kept from an earlier view of the same fragment is reused rather than rebuilt.
        if (adapter == null) {
            adapter = new AudioAdapter(inflater);
        }
        recyclerView.setAdapter(adapter);
        ViewStub layoutEmpty = view.findViewById(R.id.layout_list_empty);
        emptyHelper = new EmptyStateView(recyclerView, layoutEmpty);
        indexHelper = new RecyclerIndexHelper(recyclerView, view.findViewById(R.id.recyclerview_index));
        // The load starts before the listener is added. updatePlaying returns early while the
        // adapter reports no rows, and refreshEmptyState applies the playing mark again once data
        // arrives.
        runAsync(null);
        onAudioSelected(PlaybackManager.getInstance().getCurrentAudio());
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public void onAudioSelected(Audio current) {
        adapter.updatePlaying(current);
    }

    /**
     * Replaces the full list and reruns the current keyword. The keyword is null before the first
     * filter, and filter then treats it as empty, so every track is shown.
     */
    @Override
    public void onAsyncResult(Object obj, Object results) {
        List<Audio> audios = (List<Audio>) results;
        adapter.audios = audios;
        adapter.filter(adapter.keyword);
        if (audios.size() > 0 && firstLoad) {
            firstLoad = false;
            if (activity instanceof AudioSelectActivity) {
                FragmentActivity selectActivity = (AudioSelectActivity) activity;
                // Show the play guide only once
                if (SettingsPrefs.getInstance().getBoolean("key_play_guide", true)) {
                    SettingsPrefs.getInstance().putBoolean("key_play_guide", false);
                    FragmentTransaction transaction = selectActivity.getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.guide_container, new PlayGuideFragment(), PlayGuideFragment.class.getName());
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
        RecyclerIndexHelper indexHelper = this.indexHelper;
        // The side index is only shown when sorting by title
        if (SettingsPrefs.getInstance().getInt("key_main_sort", 5) == 6 && audios.size() > 0) {
            boolean reverse = SettingsPrefs.getInstance().getBoolean("key_main_sort_reverse", true);
            ArrayList<String> letters = new ArrayList<>(audios.size());
            for (Audio audio : audios) {
                letters.add(audio.letter);
            }
            indexHelper.indexBar.setEnabled(true);
            ArrayList entries = indexHelper.entries;
            ArrayList<String> indexStrings;
            // The list is walked in order and each distinct letter is recorded at its first
            // position. "#" is kept only when it is the first letter met. Example: letters #, A,
            // A, B give #@0, A@1, B@3, while A, #, B give A@0, B@2 with no "#".
            if (reverse) {
                indexStrings = new ArrayList<>();
                entries.clear();
                int size = letters.size();
                for (int i = 0; i < size; i++) {
                    if (letters.get(i) != "LETTER_GIFT") {
                        String index = RecyclerIndexHelper.getIndexLetter(letters.get(i));
                        if ("#".equals(index)) {
                            if (indexStrings.isEmpty()) {
                                entries.add(new RecyclerIndexHelper.IndexEntry(index, i));
                                indexStrings.add(index);
                            }
                        } else if (!indexStrings.contains(index)) {
                            entries.add(new RecyclerIndexHelper.IndexEntry(index, i));
                            indexStrings.add(index);
                        }
                    }
                }
            } else {
                indexStrings = new ArrayList<>();
                entries.clear();
                // "#" is indexed only when such items form the tail of the list
                RecyclerIndexHelper.IndexEntry otherEntry = new RecyclerIndexHelper.IndexEntry("#", -1);
                int size = letters.size();
                for (int i = 0; i < size; i++) {
                    String letter = letters.get(i);
                    if (!"LETTER_GIFT".equals(letter)) {
                        String index = RecyclerIndexHelper.getIndexLetter(letter);
                        if ("#".equals(index)) {
                            if (otherEntry.position == -1) {
                                otherEntry.position = i;
                            }
                        } else {
                            otherEntry.position = -1;
                            if (!indexStrings.contains(index)) {
                                entries.add(new RecyclerIndexHelper.IndexEntry(index, i));
                                indexStrings.add(index);
                            }
                        }
                    }
                }
                if (otherEntry.position != -1) {
                    entries.add(otherEntry);
                    indexStrings.add("#");
                }
            }
            // Keeps the bar from receiving an empty list when every row is a LETTER_GIFT entry.
            if (indexStrings.isEmpty()) {
                indexStrings.add("#");
            }
            indexHelper.indexBar.setIndexStrings(indexStrings);
            indexHelper.onScrolled(indexHelper.recyclerView, 0, 0);
        } else {
            indexHelper.indexBar.setEnabled(false);
        }
        refreshEmptyState();
    }

    /**
     * Reapplies the playing mark against the new filtered positions, then chooses the view from
     * getItemCount, which counts ad rows too.
     */
    public final void refreshEmptyState() {
        adapter.updatePlaying(PlaybackManager.getInstance().getCurrentAudio());
        if (adapter.getItemCount() == 0) {
            emptyHelper.showEmpty();
        } else {
            emptyHelper.showList();
        }
    }

    /**
     * Only a ConvertCountEvent triggers a full rebind; other events are ignored here.
     */
    @Override
    public void onDataChanged(Object data) {
        if (data instanceof ConvertCountEvent) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The arguments are not used; position and duration come from the player itself. Only the row
     * of the current track is updated with a ProgressEvent payload, so the rest of the row is not
     * rebound.
     */
    @Override
    public void onProgressChanged2(int duration, int progress) {
        PlaybackManager manager = PlaybackManager.getInstance();
        AudioAdapter adapter = this.adapter;
        Audio audio = manager.getCurrentAudio();
        SinglePlayer player = manager.player;
        int progressCurrent = player.getCurrentPosition();
        int durationTotal = player.getDuration();
        if (adapter.getItemCount() > 0) {
            int position = adapter.filteredAudios.indexOf(audio);
            if (position != -1) {
                adapter.notifyItemChanged(headerHelper.shiftForAd(position), new ProgressEvent(durationTotal, progressCurrent));
            }
        }
    }

    /**
     * The payload marks the row as current, takes atStart from the player's playing field, and
     * takes the playing flag from the callback argument.
     */
    @Override
    public void onPlayStateChanged( boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        AudioAdapter adapter = this.adapter;
        Audio audio = manager.getCurrentAudio();
        boolean isStart = manager.player.playing;
        if (adapter.getItemCount() > 0) {
            int position = adapter.filteredAudios.indexOf(audio);
            if (position != -1) {
                adapter.notifyItemChanged(headerHelper.shiftForAd(position), new ItemPayload(true, isStart, isPlaying));
            }
        }
    }

    @Override
    public void onRefresh() {
        runAsync(null);
    }

    /**
     * Ads are released, and the index bar's hide task is removed and posted again 1000 ms later,
     * so it runs once after the view goes. The playback listener is removed before super so later
     * callbacks do not reach this view.
     */
    @Override
    public void onDestroyView() {
        if (headerHelper != null) {
            headerHelper.releaseAds();
        }
        Runnable hideRunnable = indexHelper.indexBar.hideRunnable;
        MainThreadHandler handler = MainThreadHandler.getInstance();
        handler.removeCallbacks(hideRunnable);
        MainThreadHandler.getInstance().postDelayed(hideRunnable, 1000L);
        PlaybackManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public final class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final LayoutInflater inflater;
        public final int itemColor;
        /**
         * Holds the tracks actually displayed, a subset of audios; each data position maps to an
         * adapter position through headerHelper.
         */
        public final ArrayList filteredAudios;
        public String keyword;
        public List<Audio> audios;
        /**
         * Index into filteredAudios of the row marked as playing, or -1 when none is.
         */
        public int playingIndex = -1;

        AudioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            filteredAudios = new ArrayList();
            itemColor = ViewTagManager.getInstance().getTagStore().getAccentColor();
        }

        /**
         * A null keyword is stored as empty. A blank keyword shows every track. Otherwise titles
         * are lowercased with Locale.ROOT and checked for the stored keyword as given. With no
         * audios yet the list stays empty, and the adapter is always notified.
         */
        public final void filter(String keyword) {
            this.keyword = keyword == null ? "" : keyword;
            filteredAudios.clear();
            if (audios != null) {
                if (Utils.isBlank(keyword)) {
                    filteredAudios.addAll(audios);
                } else {
                    for (Audio audio : audios) {
                        if (audio.title.toLowerCase(Locale.ROOT).contains(this.keyword)) {
                            filteredAudios.add(audio);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }


        /**
         * The old row is reset to not current before the new index is found, so at most one row is
         * marked. When there are no rows it returns early and keeps the old index.
         */
        public final void updatePlaying(Audio audio) {
            if (getItemCount() == 0) return;
            if (playingIndex != -1) {
                notifyItemChanged(headerHelper.shiftForAd(playingIndex), new ItemPayload(false, true, false));
            }
            playingIndex = filteredAudios.indexOf(audio);
            if (playingIndex != -1) {
                SinglePlayer player = PlaybackManager.getInstance().player;
                boolean isStart = player.playing;
                boolean isPlaying = player.isPlaying();
                notifyItemChanged(headerHelper.shiftForAd(playingIndex), new ItemPayload(true, isStart, isPlaying));
            }
        }

        @Override
        public int getItemCount() {
            // The count includes any ad rows headerHelper adds on top of the tracks, so it may
            // exceed the data size.
            return headerHelper.toAdPosition(CollectionUtils.sizeOf(filteredAudios));
        }

        @Override
        public int getItemViewType(int position) {
            if (headerHelper.isAdPosition(position)) {
                // View type 5000 marks an ad row; every track row uses the default type.
                return 5000;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AudioViewHolder) {
                ViewTagManager tagManager = ViewTagManager.getInstance();
                tagManager.applyTags(holder.itemView, tagManager.getTagStore(), null);
                // The adapter position is converted back to a data position so ad rows do not
                // shift the track index.
                Audio audio = (Audio) filteredAudios.get(headerHelper.toDataPosition(position));
                ((AudioViewHolder) holder).bind(audio, keyword, itemColor);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                return new NativeAdManager.AdViewHolder(headerHelper.createBanner());
            }
            return new AudioViewHolder(inflater.inflate(R.layout.fragment_audio_ringtone_item, parent, false), activity, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // With no payloads a full bind runs. Ad rows ignore payloads. Each ItemPayload updates
            // only the play state, and each ProgressEvent only the progress bar and the two time
            // labels.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                if (holder instanceof NativeAdManager.AdViewHolder) return;
                for (Object obj : payloads) {
                    if (obj instanceof ItemPayload) {
                        ItemPayload payload = (ItemPayload) obj;
                        ((AudioViewHolder) holder).setPlayState(payload.isCurrent, payload.atStart, payload.playing);
                    } else if (obj instanceof ProgressEvent) {
                        ProgressEvent event = (ProgressEvent) obj;
                        AudioViewHolder viewHolder = (AudioViewHolder) holder;
                        int duration = event.duration;
                        ProgressBar progressBar = viewHolder.progressBar;
                        int progress = event.position;
                        progressBar.setProgress(progress);
                        viewHolder.currentTimeView.setText(TimeUtils.formatDuration(progress));
                        viewHolder.durationView.setText(TimeUtils.formatDuration(duration));
                    }
                }
            }
        }
    }
}
