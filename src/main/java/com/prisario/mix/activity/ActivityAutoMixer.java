/*
 * Runs the full-screen auto mix screen, which shows two decks of a shared AutoMixer taken from
 * PlayerManager, plus a horizontal list of upcoming tracks. checkWelcomeRedirect stores the mixer
 * before initViews uses it. initViews binds both players to the mixer, syncs the notification and
 * registers the activity as the mixer's listener. It then replays the current deck state into the
 * UI and starts a load through onRefresh. The background load builds a MixLoadResult that
 * applyResult feeds into the mixer's PlayQueue, and the MixerListener callbacks keep titles, album
 * art, the list and the buttons in step with the mixer. Leaving the screen through finish or
 * onDestroy resets the mixer with the time captured at start.
 */
package com.prisario.mix.activity;

import dialog.ActionRunnable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j_2;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.AutoMixRotateAlbumView;
import com.prisario.mix.view.TranslateRotateAlbumView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AudioItemDiffCallback;
import app.adapter.AutoMixerAdapter;
import anim.ListItemAnimator;
import app.core.AdConfigFactory;
import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;
import app.imageloading.CircleTransformation;
import app.imageloading.TranslateRotateAlbumTarget;
import app.settings2.AutoMixerClickListener;
import app.settings2.AutoMixerTouchListener;
import app.settings2.CallbackDispatcher;
import app.mixer.AutoMixer;
import app.mixer.MixerListener;
import app.mixer.PlayQueue;
import app.notify.NotificationController;
import app.notify.NotificationState;
import app.effect.PlayerManager;
import player.AudioPlayer;
import app.events2.AudioPlaylistManager;
import app.wellabex.AudioItemTouchCallback;
import app.wellabex.CenterSnapHelper;
import app.wellabex.SpacingItemDecoration;
import app.dialog3.AutoMixTimeDialog;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;
import app.util3.StateDrawableFactory;
import app.util3.TimeUtils;
import app.util3.ToastUtils;

/**
 * Acts both as the click handler for every control on the screen and as the mixer's listener, so
 * UI updates arrive through the overridden callbacks below rather than through polling.
 */
public class ActivityAutoMixer extends BaseDJMusicActivity implements View.OnClickListener, MixerListener {

    public static final int DEFAULT_LOAD_FLAG = 0;

    /**
     * Shared with the rest of the app through PlayerManager and set in checkWelcomeRedirect. Every
     * handler here reads it, so it must be assigned before initViews runs.
     */
    public AutoMixer mixController;
    public View progressLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CenterSnapHelper snapHelper;
    public AutoMixerAdapter adapter;

    public TranslateRotateAlbumView rotateAlbumView;
    public TextView mixAudioTitle1;
    public TextView mixAudioTitle2;
    public View startTranslationButton;
    public ImageView playPauseButton;
    public ImageView mixShuffleButton;
    public View addAudioButton;

    /**
     * Taken from SystemClock.elapsedRealtime in initViews and also written into mixer.startTime.
     * The same value is later passed to reset by both onDestroy and finish.
     */
    public long startElapsedTime;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_auto_mixer;
    }

    @Override
    public final void onRefresh() {
        // The overlay stays visible until applyResult hides it once the loaded lists have been
        // applied.
        progressLayout.setVisibility(View.VISIBLE);
        loadMixData();
    }

    @Override
    public final boolean checkWelcomeRedirect(@Nullable Bundle savedInstanceState) {
        // The mixer is fetched before delegating, so the field is set whatever the base check
        // returns.
        mixController = PlayerManager.getInstance().getMixer();
        return super.checkWelcomeRedirect(savedInstanceState);
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.stop_auto_mix);
        toolbar.setNavigationOnClickListener(new AutoMixerClickListener(this, 0));

        View menuLayout = toolbar.findViewById(R.id.title_layout);
        menuLayout.findViewById(R.id.menu_reset).setOnClickListener(this);
        menuLayout.findViewById(R.id.menu_setting).setOnClickListener(this);

        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnTouchListener(new AutoMixerTouchListener());

        int space = DensityUtil.dpToPx(this, 8.0F);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The third argument reverses the layout, so adapter position 0 sits at the far end of the
        // horizontal strip.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
        // Adds and removes animate over 150 ms, which keeps the diff updates from onQueueReplaced
        // short.
        RecyclerView.ItemAnimator itemAnimator = new ListItemAnimator();
        itemAnimator.setAddDuration(150L);
        itemAnimator.setRemoveDuration(150L);
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new AutoMixerAdapter(this);
        adapter.listener = new CallbackDispatcher(this, 0);

        recyclerView.setAdapter(adapter);

        // Besides snapping, this helper is queried in onActivityResult to find the centred item
        // that sets where a newly picked track is inserted.
        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // ItemTouchHelper forwards drag and swipe gestures on list rows to the given
        // AudioItemTouchCallback.
        new ItemTouchHelper(new AudioItemTouchCallback(
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2(this, 2))).attachToRecyclerView(recyclerView);

        rotateAlbumView = (TranslateRotateAlbumView) findViewById(R.id.mix_rotate_view);
        rotateAlbumView.setDefaultAlbumResource(R.drawable.rotate_mix_cd);
        rotateAlbumView.setLogoResource(R.drawable.shape_mix_rotate_logo);
        rotateAlbumView.setLogoSizeFactor(0.4f);
        // Dragging starts disabled and is switched on by onItemInserted once the current deck
        // reports a track.
        rotateAlbumView.setDragEnable(false);
        rotateAlbumView.setOnAlbumRotateListener(new AutoMixRotateAlbumView.AlbumRotateListener() {});

        mixAudioTitle1 = (TextView) findViewById(R.id.mix_audio_title_1);
        mixAudioTitle2 = (TextView) findViewById(R.id.mix_audio_title_2);

        startTranslationButton = findViewById(R.id.start_translation);
        // A rounded ripple with a 48 dp corner in translucent white is used for both the normal
        // and pressed colours.
        startTranslationButton.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 48.0F),
                0x1AFFFFFF, 0x1AFFFFFF));
        startTranslationButton.setOnClickListener(this);

        playPauseButton = (ImageView) findViewById(R.id.mix_play_pause);
        // Both buttons start from the mixer's own state, because the mixer can already be playing
        // or shuffling when the screen opens.
        playPauseButton.setSelected(mixController.isPlaying());
        mixShuffleButton = (ImageView) findViewById(R.id.mix_shuffle);
        mixShuffleButton.setSelected(mixController.queueManager.shuffle);
        playPauseButton.setBackground(DrawableFactory.createRippleOval(0x1AFFFFFF,
                0x1AFFFFFF));
        playPauseButton.setOnClickListener(this);
        mixShuffleButton.setOnClickListener(this);

        addAudioButton = findViewById(R.id.add_audio);
        addAudioButton.setOnClickListener(this);

        // The new start time is kept aside first. An already active mixer is reset with its
        // previous startTime, and the new value is stored only after setup.
        long startTime = startElapsedTime = SystemClock.elapsedRealtime();
        AutoMixer mixer = mixController;
        if (mixer.isActive()) {
            mixer.reset(mixer.startTime);
        }
        AudioPlayer player1 = mixer.player1;
        // Both decks report to the mixer, which then forwards events to this activity through the
        // listener added below.
        player1.listeners.addListener(mixer);
        AudioPlayer player2 = mixer.player2;
        player2.listeners.addListener(mixer);
        // If either deck role is unset, player1 becomes current and the next deck is derived
        // below. For example, current=player2 and next=null gives current=player1 and
        // next=player2.
        if (mixer.currentPlayer == null || mixer.nextPlayer == null) {
            mixer.currentPlayer = player1;
        }

        boolean player1Playing = player1.isPlaying();
        NotificationController notifier = mixer.mixerEffects;
        int player1Index = player1.sessionId;
        // Play state and track are pushed per deck, keyed by each player's sessionId, before the
        // notification is rebuilt.
        notifier.setPlaying(player1Index, player1Playing);
        boolean player2Playing = player2.isPlaying();
        int player2Index = player2.sessionId;
        notifier.setPlaying(player2Index, player2Playing);

        notifier.setTrack(player1Index, player1.currentItem);
        notifier.setTrack(player2Index, player2.currentItem);

        NotificationState notificationState = notifier.state;
        // Auto mix mode and the active deck are set on the shared state before updateNotification,
        // so the rebuilt notification reflects them.
        notificationState.autoMix = true;
        notificationState.activeDeck = mixer.currentPlayer.sessionId;

        notifier.updateNotification();

        // The next deck is always the player that is not current, so the two roles never point at
        // the same player.
        mixer.nextPlayer = player1 == mixer.currentPlayer ? player2 : player1;

        // The listener is registered only after the deck roles and notification are set up.
        mixer.listeners.addListener(this);
        mixer.startTime = startTime;

        // The callbacks are called by hand to draw titles, art, colours and the play state from
        // the mixer's present state before the async load runs.
        onPlayersSwapped(mixController.currentPlayer, mixController.nextPlayer);

        onPlayStateChanged(mixController.isPlaying());

        onRefresh();
    }

    /**
     * Carries the sorted library list and the queue list from doInBackground to applyResult as a
     * single returned object.
     */
    public static final class MixLoadResult {
        public List<AudioItem> libraryItems;
        public ArrayList<AudioItem> queueItems;
    }

    /** Carries the screen to the reset action, which refreshes it once the mix was cleared. */
    public static final class MixerListener {
        public final ActivityAutoMixer owner;

        public MixerListener(ActivityAutoMixer owner) {
            this.owner = owner;
        }
    }

    /**
     * Collects two lists off the UI thread. The first is the sorted library items. The second is
     * the sorted content of an AudioItemSet built with the queue title and type -10.
     */
    @Override
    public final Object doInBackground(@Nullable Object attachment) {
        List<AudioItem> audioItems = AudioPlaylistManager.getInstance().getSortedItems(com.bumptech.glide.manager.b_2.q(), true);
        ArrayList<AudioItem> queueItems = new ArrayList<>();

        AudioPlaylistManager playlistManager = AudioPlaylistManager.getInstance();
        Context appContext = ActivityTracker.getInstance().application;
        AudioItemSet queueItemSet = new AudioItemSet();
        queueItemSet.type = -10;
        queueItemSet.title = appContext.getString(R.string.queue);
        queueItemSet.modifiedTime = -10L;

        List<AudioItem> qs = playlistManager.getSortedItems(queueItemSet, true);

        // If the saved queue is empty, the queue falls back to the tracks held by channel 0 and
        // then channel 1. Each track is added only if it passes the b_2.D check, so the result can
        // have zero, one or two items.
        if (!qs.isEmpty()) {
            queueItems.addAll(qs);
        } else {
            PlayerManager instance = PlayerManager.getInstance();
            AudioItem firstChannelItem = instance.getChannel(0).fxController.getCurrentItem();
            if (com.bumptech.glide.manager.b_2.D(firstChannelItem)) {
                queueItems.add(firstChannelItem);
            }

            AudioItem secondChannelItem = instance.getChannel(1).fxController.getCurrentItem();
            if (com.bumptech.glide.manager.b_2.D(secondChannelItem)) {
                queueItems.add(secondChannelItem);
            }
        }

        MixLoadResult result = new MixLoadResult();

        result.libraryItems = audioItems;
        result.queueItems = queueItems;

        return result;
    }

    @Override
    public final void applyResult(@Nullable Object attachment, Object result) {
        progressLayout.setVisibility(View.GONE);

        MixLoadResult mixLoadResult = ((MixLoadResult) result);

        AutoMixer mixer = mixController;
        ArrayList<AudioItem> loadedQueue = mixLoadResult.queueItems;
        if (mixer.isActive()) {
            mixer.playing = true;
            PlayQueue playQueue = mixer.queueManager;
            // Loaded queue items go to upcoming, while the library list fills both playlist and
            // queue.
            playQueue.upcoming.addAll(loadedQueue);
            List<AudioItem> libraryItems = mixLoadResult.libraryItems;
            playQueue.playlist.addAll(libraryItems);
            playQueue.queue.addAll(libraryItems);
            AudioPlayer currentPlayer = mixer.currentPlayer;
            // A state from 2 to 6 inclusive keeps the deck's track. For example, state 4 takes
            // this branch, while state 0 or 7 loads the next queued item instead.
            int state = currentPlayer.engine.player.state;
            if (state >= 2 && state <= 6) {
                // The current deck already holds a track, so it is taken out of the pending lists
                AudioItem currentItem = currentPlayer.currentItem;
                playQueue.queue.remove(currentItem);
                playQueue.upcoming.remove(currentItem);
                // A loaded but idle deck has its engine stopped when the mixer is not playing.
                if (!mixer.isPlaying()) {
                    mixer.currentPlayer.stopEngine(0, true);
                }
            } else {
                // When nothing is loaded, the first item from next(false) goes into the current
                // deck. If next returns null, the deck stays empty.
                AudioItem nextItem = playQueue.next(false);
                if (nextItem != null) {
                    mixer.loadItem(mixer.currentPlayer, nextItem, true);
                }
            }
            // Outside a transition, the next deck's track is moved to the head of upcoming.
            // Removing it from both lists first leaves exactly one copy, so upcoming [A,B,C] with
            // B on the next deck becomes [B,A,C].
            if (!mixer.translating) {
                AudioItem nextPlayerItem = mixer.nextPlayer.currentItem;
                if (nextPlayerItem != null) {
                    playQueue.queue.remove(nextPlayerItem);
                    playQueue.upcoming.remove(nextPlayerItem);
                    playQueue.upcoming.add(0, nextPlayerItem);
                }
            }
            if (!playQueue.fillUpcoming()) {
                playQueue.saveQueue();
            }
        }
    }

    @Override
    public final void onItemInserted(int playerIndex, @Nullable AudioItem audioItem) {
        (playerIndex == mixController.currentPlayer.sessionId ? mixAudioTitle1 : mixAudioTitle2).setText(audioItem == null ? "" : audioItem.title);

        if (playerIndex == mixController.currentPlayer.sessionId) {
            rotateAlbumView.setDragEnable(true);
        }

        TranslateRotateAlbumView view = rotateAlbumView;
        Context context = view.getContext();
        // When this check on the context passes, the method returns before any Glide request,
        // leaving only the title update.
        if (j_2.h(context)) {
            return;
        }
        // Album size is 78% of the screen width, rounded down to an even number
        int albumSize = (int) (ScreenUtils.getScreenWidth(context) * 0.78F) / 2 * 2;
        // The fixed ObjectKey signature tags these requests apart from other loads of the same
        // source. The target receives playerIndex so it draws the art onto the matching deck.
        Glide.with(context)
                .load(audioItem != null ? j_2.f(audioItem) : "")
                .transform(new CircleTransformation())
                .override(albumSize)
                .signature(new ObjectKey("loadTranslateRotateAlbum"))
                .into(new TranslateRotateAlbumTarget(view, playerIndex));
    }

    @Override
    public final void onQueueReplaced(ArrayList queueItems) {
        AutoMixerAdapter adapter = this.adapter;
        ArrayList newItems = new ArrayList<>(queueItems.size() + 2);
        newItems.add(adapter.placeholderItem);
        newItems.addAll(queueItems);
        newItems.add(adapter.emptyItem);
        ArrayList oldItems = adapter.items;
        AudioItemDiffCallback callback = new AudioItemDiffCallback(oldItems, newItems);

        // Diffs the shown list against the new one (the shrinker had inlined DiffUtil here), then
        // dispatches the updates to the adapter. The adapter's list is replaced before any update is
        // dispatched, so the notifications describe content already in place.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
        oldItems.clear();
        oldItems.addAll(newItems);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override
    public final void onProgressChanged(int playerIndex, int playedTime) {
        TranslateRotateAlbumView view = rotateAlbumView;
        String playTimeText = TimeUtils.formatDuration(playedTime);
        if (playerIndex == 0) {
            view.firstPlayTimeText = playTimeText;
        } else {
            view.secondPlayTimeText = playTimeText;
        }
        view.postInvalidate();
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // The volume value drives the album view's transition progress directly.
        rotateAlbumView.setTranslateProgress(volume);
    }

    @Override
    public final void onPlayersSwapped(AudioPlayer currentPlayer, AudioPlayer nextPlayer) {
        // The selected flags invert around deck 0. With session 0 current, title1, the start
        // button and the add button are unselected and title2 is selected, and deck 1 flips all of
        // them.
        rotateAlbumView.setPlayerIndex(currentPlayer.sessionId);

        boolean first = currentPlayer.sessionId == 0;
        mixAudioTitle1.setSelected(!first);
        mixAudioTitle2.setSelected(first);
        startTranslationButton.setSelected(!first);
        addAudioButton.setSelected(!first);
        // The tints read title1's text colour after its selected flag has changed, so the shuffle
        // and play icons follow the new deck colour.
        ImageViewCompat.setImageTintList(mixShuffleButton, StateDrawableFactory.createSelectedColorList(
                0xFFFFFFFF, mixAudioTitle1.getCurrentTextColor()));
        ImageViewCompat.setImageTintList(playPauseButton, ColorStateList.valueOf(mixAudioTitle1.getCurrentTextColor()));

        // Both decks' titles and album art are redrawn because the roles just changed.
        onItemInserted(currentPlayer.sessionId, currentPlayer.currentItem);
        onItemInserted(nextPlayer.sessionId, nextPlayer.currentItem);
    }

    @Override
    public final void onQueueChanged() {
        rotateAlbumView.setTranslating(true);
        startTranslationButton.setVisibility(View.INVISIBLE);
        mixAudioTitle2.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onListChanged() {
        startTranslationButton.setVisibility(View.VISIBLE);
        rotateAlbumView.setTranslating(false);
        mixAudioTitle2.setVisibility(View.GONE);
    }

    @Override
    public final void onPlayStateChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
        rotateAlbumView.setRotateEnable(isPlaying);
    }

    @Override
    public final void onItemChanged(Object item) {
        super.onItemChanged(item);
        if (item instanceof AutoMixTimeDialog.PendingSetting) {
            AutoMixTimeDialog.PendingSetting setting = (AutoMixTimeDialog.PendingSetting) item;
            boolean isTransferDuration = "auto_mix_transfer_duration".equals(setting.key);
            int value = setting.duration;
            if (isTransferDuration) {
                mixController.transferDuration = value;
                return;
            }
            if ("auto_mix_end_time".equals(setting.key)) {
                mixController.autoMixEndTime = value;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Both finish and onDestroy reset the mixer with the same start time, so a normal close
        // can reset it twice.
        mixController.reset(startElapsedTime);
        super.onDestroy();
    }

    @Override
    public final void finish() {
        mixController.reset(startElapsedTime);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_reset) {
            // The confirm dialog starts from params given by AdConfigFactory.buildBannerConfig.
            // Only the positive button triggers the reset.
            MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(this);
            params.title = getString(R.string.reset);
            params.message = getString(R.string.reset_message);
            params.positiveText = getString(R.string.ok);
            params.negativeText = getString(R.string.cancel);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ActivityAutoMixer activity = ActivityAutoMixer.this;
                    // The dialog is dismissed first, so it closes even when the mixer is inactive
                    // and nothing else happens.
                    BaseBottomSheetDialog.dismissByParams(activity, params);
                    AutoMixer mixer = activity.mixController;
                    // The reset action is created in every case but only run on the thread pool
                    // when the mixer was active and has been cleared.
                    ActionRunnable resetAction = new ActionRunnable(new MixerListener(activity), 5);
                    if (mixer.isActive()) {
                        // Stop both decks and clear the mix state before running the reset action
                        mixer.player1.release();
                        mixer.player2.release();
                        PlayQueue playQueue = mixer.queueManager;
                        playQueue.upcoming.clear();
                        playQueue.playlist.clear();
                        playQueue.queue.clear();
                        playQueue.shuffle = false;
                        mixer.playing = false;
                        // Clearing the queue lists, shuffle, the playing flag, the timer and the
                        // transition flag resets every piece of mix state this screen restores.
                        // The notification is then rebuilt to match.
                        mixer.timer.cancel();
                        mixer.translating = false;
                        mixer.mixerEffects.updateNotification();
                        ThreadPool.getExecutor().execute(new androidx.appcompat.app.j_2(resetAction, 4));
                    }
                }
            };
            MaterialDialog.showOrCreate(this, params);
        } else if (view.getId() == R.id.menu_setting) {
            Intent intent = new Intent(this, ActivityAutoMixerSetting.class);
            // The settings screen is opened with an extra asking for landscape orientation.
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            startActivity(intent);
        } else if (view.getId() == R.id.add_audio) {
            // Request code 124 must match the check in onActivityResult for the picked track to be
            // handled.
            ActivityAudioLibrary.launch(this,
                    new LibraryOptions("Output", false), 124, true);
        } else if (view.getId() == R.id.start_translation) {
            mixController.playItem(null);
        } else if (view.getId() == R.id.mix_shuffle) {
            // The new shuffle state is taken from the button's own selected flag and then copied
            // into the play queue, keeping the two in step.
            boolean enable = !view.isSelected();
            view.setSelected(enable);
            mixController.queueManager.shuffle = enable;
        } else if (view.getId() == R.id.mix_play_pause) {
            mixController.togglePause();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or that were not confirmed, go to the base class
        // unchanged.
        if (requestCode != 124 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        AudioItem audioItem = (AudioItem) data.getParcelableExtra("KEY_AUDIO_ITEM");
        if (audioItem != null) {
            // The centred row's position becomes the insert point. With no centred view, -1 is
            // clamped to 0.
            View centerView = CenterSnapHelper.findCenterView(layoutManager, snapHelper.getHorizontalHelper(layoutManager));
            int index = centerView != null ? layoutManager.getPosition(centerView) : -1;

            AutoMixer mixer = mixController;
            int count = 0;
            int insertPosition = Math.max(0, index);
            ArrayList newItems = CollectionUtils.singletonList(audioItem);
            if (mixer.isActive()) {
                PlayQueue playQueue = mixer.queueManager;
                ArrayList queueItems = playQueue.upcoming;
                // A track already in upcoming is dropped, so the count stays 0 and the "already in
                // list" toast shows. The same toast appears when the mixer is inactive.
                newItems.removeAll(queueItems);
                if (!newItems.isEmpty()) {
                    // The index is capped at the list size, so centred position 3 with two
                    // upcoming items appends at index 2.
                    queueItems.addAll(Math.min(insertPosition, queueItems.size()), newItems);
                    playQueue.saveQueue();
                }
                count = newItems.size();
            }

            if (count > 0) {
                ToastUtils.showToastRes(this, R.string.succeed);
            } else {
                ToastUtils.showToastRes(this, R.string.list_contains_music);
            }
        }
    }

}
