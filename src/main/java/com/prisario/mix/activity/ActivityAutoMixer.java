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
import androidx.core.widget.f_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k_2;
import androidx.recyclerview.widget.n_2;

import com.bumptech.glide.m_2;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.AutoMixRotateAlbumView;
import com.prisario.mix.view.TranslateRotateAlbumView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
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
import app.util3.LogUtils;
import app.util3.ScreenUtils;
import app.util3.StateDrawableFactory;
import app.util3.TimeUtils;
import app.util3.ToastUtils;

public class ActivityAutoMixer extends BaseDJMusicActivity implements View.OnClickListener, MixerListener {

    public static final int DEFAULT_LOAD_FLAG = 0;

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

    public long startElapsedTime;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_auto_mixer;
    }

    @Override
    public final void onRefresh() {
        progressLayout.setVisibility(View.VISIBLE);
        loadMixData();
    }

    @Override
    public final boolean checkWelcomeRedirect(@Nullable Bundle savedInstanceState) {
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
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
        RecyclerView.l_2 itemAnimator = new ListItemAnimator();
        itemAnimator.c = 150L;
        itemAnimator.d = 150L;
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new AutoMixerAdapter(this);
        adapter.itemListener = new CallbackDispatcher(this, 0);

        recyclerView.setAdapter(adapter);

        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        new n_2(new AudioItemTouchCallback(
                new com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2(this, 2))).e(recyclerView);

        rotateAlbumView = (TranslateRotateAlbumView) findViewById(R.id.mix_rotate_view);
        rotateAlbumView.setDefaultAlbumResource(R.drawable.rotate_mix_cd);
        rotateAlbumView.setLogoResource(R.drawable.shape_mix_rotate_logo);
        rotateAlbumView.setLogoSizeFactor(0.4f);
        rotateAlbumView.setDragEnable(false);
        rotateAlbumView.setOnAlbumRotateListener(new AutoMixRotateAlbumView.AlbumRotateListener() {});

        mixAudioTitle1 = (TextView) findViewById(R.id.mix_audio_title_1);
        mixAudioTitle2 = (TextView) findViewById(R.id.mix_audio_title_2);

        startTranslationButton = findViewById(R.id.start_translation);
        startTranslationButton.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 48.0F),
                0x1AFFFFFF, 0x1AFFFFFF));
        startTranslationButton.setOnClickListener(this);

        playPauseButton = (ImageView) findViewById(R.id.mix_play_pause);
        playPauseButton.setSelected(mixController.isPlaying());
        mixShuffleButton = (ImageView) findViewById(R.id.mix_shuffle);
        mixShuffleButton.setSelected(mixController.playQueue.shuffle);
        playPauseButton.setBackground(DrawableFactory.createRippleOval(0x1AFFFFFF,
                0x1AFFFFFF));
        playPauseButton.setOnClickListener(this);
        mixShuffleButton.setOnClickListener(this);

        addAudioButton = findViewById(R.id.add_audio);
        addAudioButton.setOnClickListener(this);

        // The same start time is stored for the reset on close and set as the mixer's sessionTime.
        long startTime = startElapsedTime = SystemClock.elapsedRealtime();
        AutoMixer mixer = mixController;
        if (mixer.isActive()) {
            mixer.reset(mixer.sessionTime);
        }
        AudioPlayer player1 = mixer.player1;
        player1.listeners.register(mixer);
        AudioPlayer player2 = mixer.player2;
        player2.listeners.register(mixer);
        if (mixer.currentPlayer == null || mixer.nextPlayer == null) {
            mixer.currentPlayer = player1;
        }

        boolean player1Playing = player1.isPlaying();
        NotificationController notifier = mixer.notifier;
        int player1Index = player1.playerIndex;
        notifier.setPlaying(player1Index, player1Playing);
        boolean player2Playing = player2.isPlaying();
        int player2Index = player2.playerIndex;
        notifier.setPlaying(player2Index, player2Playing);

        notifier.setTrack(player1Index, player1.currentItem);
        notifier.setTrack(player2Index, player2.currentItem);

        // activePlayer is read from currentPlayer, which must be set above or this dereference
        // fails.
        NotificationState notificationState = notifier.state;
        notificationState.autoMix = true;
        notificationState.activePlayer = mixer.currentPlayer.playerIndex;

        notifier.updateNotification();

        // nextPlayer must be assigned before onPlayersSwapped below, which reads both decks.
        mixer.nextPlayer = player1 == mixer.currentPlayer ? player2 : player1;

        mixer.listeners.register(this);
        mixer.sessionTime = startTime;

        onPlayersSwapped(mixController.currentPlayer, mixController.nextPlayer);

        onPlayStateChanged(mixController.isPlaying());

        // Loading starts last, after the mixer listeners and the views it updates are in place.
        onRefresh();
    }

    public static final class MixLoadResult {
        public List<AudioItem> libraryItems;
        public ArrayList<AudioItem> queueItems;
    }

    @Override
    public final Object doInBackground(@Nullable Object attachment) {
        List<AudioItem> audioItems = AudioPlaylistManager.getInstance().getSortedItems(com.bumptech.glide.manager.b_2.q(), true);
        ArrayList<AudioItem> queueItems = new ArrayList<>();

        AudioPlaylistManager playlistManager = AudioPlaylistManager.getInstance();
        Context appContext = ActivityTracker.getInstance().appContext;
        AudioItemSet queueItemSet = new AudioItemSet();
        // The set built here is only used to look up the saved queue's items.
        queueItemSet.type = -10;
        queueItemSet.title = appContext.getString(R.string.queue);
        queueItemSet.modifiedTime = -10L;

        List<AudioItem> qs = playlistManager.getSortedItems(queueItemSet, true);

        // A saved queue wins. When it is empty, the queue is seeded with the current items of
        // channels 0 and 1 that pass b_2.D, in that order.
        if (!qs.isEmpty()) {
            queueItems.addAll(qs);
        } else {
            PlayerManager instance = PlayerManager.getInstance();
            AudioItem firstChannelItem = instance.getChannel(0).audioPlayer.getCurrentItem();
            if (com.bumptech.glide.manager.b_2.D(firstChannelItem)) {
                queueItems.add(firstChannelItem);
            }

            AudioItem secondChannelItem = instance.getChannel(1).audioPlayer.getCurrentItem();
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
        // Loaded lists are dropped unless the mixer is active.
        if (mixer.isActive()) {
            mixer.queueLoaded = true;
            PlayQueue playQueue = mixer.playQueue;
            playQueue.queueItems.addAll(loadedQueue);
            List<AudioItem> libraryItems = mixLoadResult.libraryItems;
            playQueue.libraryItems.addAll(libraryItems);
            playQueue.pendingItems.addAll(libraryItems);
            AudioPlayer currentPlayer = mixer.currentPlayer;
            int state = currentPlayer.core.state.value;
            // States 2 to 6 keep the loaded track. The deck is rewound to 0 when not playing.
            if (state >= 2 && state <= 6) {
                // The current deck already holds a track, so it is taken out of the pending lists
                AudioItem currentItem = currentPlayer.currentItem;
                playQueue.pendingItems.remove(currentItem);
                playQueue.queueItems.remove(currentItem);
                if (!mixer.isPlaying()) {
                    mixer.currentPlayer.seekTo(0, true);
                }
            } else {
                // Otherwise the next queued item is played on the current deck. An empty queue
                // gives null and nothing starts.
                AudioItem nextItem = playQueue.nextItem(false);
                if (nextItem != null) {
                    mixer.play(mixer.currentPlayer, nextItem, true);
                }
            }
            // Before mixing has started, the next deck's track is moved to the front of the queue.
            // It is removed first so it appears only once.
            if (!mixer.mixStarted) {
                AudioItem nextPlayerItem = mixer.nextPlayer.currentItem;
                if (nextPlayerItem != null) {
                    playQueue.pendingItems.remove(nextPlayerItem);
                    playQueue.queueItems.remove(nextPlayerItem);
                    playQueue.queueItems.add(0, nextPlayerItem);
                }
            }
            // Listeners are notified once, and only if the queue has not already reported a
            // change.
            if (!playQueue.queueNotified()) {
                playQueue.notifyQueueChanged();
            }
        }
    }

    @Override
    public final void onItemInserted(int playerIndex, @Nullable AudioItem audioItem) {
        (playerIndex == mixController.currentPlayer.playerIndex ? mixAudioTitle1 : mixAudioTitle2).setText(audioItem == null ? "" : audioItem.title);

        if (playerIndex == mixController.currentPlayer.playerIndex) {
            rotateAlbumView.setDragEnable(true);
        }

        TranslateRotateAlbumView view = rotateAlbumView;
        Context context = view.getContext();
        // When j_2.h reports true for the context, no image request is made.
        if (j_2.h(context)) {
            return;
        }
        // Album size is 78% of the screen width, rounded down to an even number
        int albumSize = (int) (ScreenUtils.getScreenWidth(context) * 0.78F) / 2 * 2;
        m_2 request = (m_2) ((m_2) ((m_2) com.bumptech.glide.c_2.d(context)
                .o(audioItem != null ? j_2.f(audioItem) : "")
                .z(new CircleTransformation()))
                .o(albumSize))
                .v(new s3.d_2("loadTranslateRotateAlbum"));
        request.H(new TranslateRotateAlbumTarget(view, playerIndex), request);
    }

    @Override
    public final void onQueueReplaced(ArrayList<AudioItem> queueItems) {
        boolean debug = LogUtils.debug;
        AutoMixerAdapter adapter = this.adapter;
        // Two extra slots hold the header and footer. Queue index i therefore sits at adapter
        // position i + 1.
        ArrayList newItems = new ArrayList<>(queueItems.size() + 2);
        newItems.add(adapter.headerItem);
        newItems.addAll(queueItems);
        newItems.add(adapter.footerItem);
        ArrayList oldItems = adapter.items;
        AudioItemDiffCallback callback = new AudioItemDiffCallback(oldItems, newItems);

        // Diffs the shown list against the new one, then dispatches batched updates to the adapter
        int oldSize = CollectionUtils.sizeOf(oldItems);
        int newSize = newItems.size();
        ArrayList diagonals = new ArrayList<>();
        ArrayList stack = new ArrayList<>();
        k_2.f_2 initialRange = new k_2.f_2(0);
        initialRange.a = 0;
        initialRange.b = oldSize;
        initialRange.c = 0;
        initialRange.d = newSize;
        stack.add(initialRange);
        // Arrays hold one slot per diagonal on either side of the center, rounded to an odd
        // length. With 5 old and 6 new items, (5 + 6 + 1) / 2 * 2 + 1 = 13 slots and offset 6, so
        // k from -6 to 6 maps to index 0 to 12.
        int max = (oldSize + newSize + 1) / 2 * 2 + 1;
        int[] forward = new int[max];
        int offset = max / 2;
        int[] backward = new int[max];
        ArrayList rangePool = new ArrayList<>();
        // Ranges are popped from the end of the stack. Each range that yields a snake is split
        // into the part before the snake and the part after it. A range without one goes to
        // rangePool for reuse as a later left range.
        while (!stack.isEmpty()) {
            k_2.f_2 range = (k_2.f_2) stack.remove(stack.size() - 1);
            k_2.g_2 snake;
            findSnake: {
                // When range.a() or range.b() is below 1, no search runs and snake stays null.
                if (range.b() >= 1 && range.a() >= 1) {
                    int oldRangeSize = range.b();
                    // Half the combined size, rounded up, bounds the number of edit rounds. With
                    // sizes 3 and 4 that is 4 rounds.
                    int maxD = (range.a() + oldRangeSize + 1) / 2;
                    int oldStart = range.a;
                    int centerIndex = 1 + offset;
                    forward[centerIndex] = oldStart;
                    backward[centerIndex] = range.b;
                    for (int d = 0; d < maxD; d++) {
                        // When the difference is odd, overlap is tested only in the forward pass.
                        // When it is even, it is tested only in the backward pass.
                        int checkForwardSnake = Math.abs(range.b() - range.a()) % 2 == 1 ? 1 : 0;
                        int delta = range.b() - range.a();
                        int minK = -d;
                        int k = minK;
                        while (true) {
                            if (k > d) {
                                snake = null;
                                break;
                            }
                            int startX;
                            int x;
                            // At k == -d only diagonal k+1 exists and at k == d only k-1 does.
                            // Otherwise the neighbor whose stored x reaches further is extended.
                            // Coming from k-1 advances x by one.
                            if (k != minK && (k == d || forward[k + 1 + offset] <= forward[k - 1 + offset])) {
                                startX = forward[k - 1 + offset];
                                x = startX + 1;
                            } else {
                                startX = forward[k + 1 + offset];
                                x = startX;
                            }
                            int newStart = range.c;
                            int y = x - range.a + newStart - k;
                            int startY;
                            // The start point is stepped back one row when the move came straight
                            // down (x == startX), so it lies before that edit.
                            if (d != 0 && x == startX) {
                                startY = y - 1;
                            } else {
                                startY = y;
                            }
                            // The snake follows items that areItemsTheSame reports as equal,
                            // staying inside both bounds of the range.
                            for (; x < range.b && y < range.d && callback.areItemsTheSame(x, y); x++, y++) {}
                            forward[k + offset] = x;
                            if (checkForwardSnake != 0) {
                                int backwardK = delta - k;
                                // An overlap only counts when the forward end has reached or
                                // passed the backward x on the matching diagonal.
                                if (backwardK >= minK + 1 && backwardK <= d - 1 && backward[backwardK + offset] <= x) {
                                    snake = new k_2.g_2();
                                    snake.a = startX;
                                    snake.b = startY;
                                    snake.c = x;
                                    snake.d = y;
                                    snake.e = false;
                                    break;
                                }
                            }
                            k += 2;
                        }
                        if (snake != null) {
                            break findSnake;
                        }
                        int checkBackwardSnake = (range.b() - range.a()) % 2 == 0 ? 1 : 0;
                        int backwardDelta = range.b() - range.a();
                        int backK = minK;
                        while (true) {
                            if (backK > d) {
                                snake = null;
                                break;
                            }
                            int startX;
                            int x;
                            if (backK != minK && (backK == d || backward[backK + 1 + offset] >= backward[backK - 1 + offset])) {
                                startX = backward[backK - 1 + offset];
                                x = startX - 1;
                            } else {
                                startX = backward[backK + 1 + offset];
                                x = startX;
                            }
                            int y = range.d - (range.b - x - backK);
                            int startY = d != 0 && x == startX ? y + 1 : y;
                            // The backward pass compares x - 1 and y - 1 because it walks toward
                            // the range start.
                            for (; x > range.a && y > range.c && callback.areItemsTheSame(x - 1, y - 1); x--, y--) {}
                            backward[backK + offset] = x;
                            if (checkBackwardSnake != 0) {
                                int forwardK = backwardDelta - backK;
                                if (forwardK >= minK && forwardK <= d && forward[forwardK + offset] >= x) {
                                    snake = new k_2.g_2();
                                    snake.a = x;
                                    snake.b = y;
                                    snake.c = startX;
                                    snake.d = startY;
                                    snake.e = true;
                                    break;
                                }
                            }
                            backK += 2;
                        }
                        if (snake != null) {
                            break findSnake;
                        }
                    }
                }
                snake = null;
            }
            if (snake != null) {
                // A diagonal is only recorded when snake.a() is positive.
                if (snake.a() > 0) {
                    int endY = snake.d;
                    int startY = snake.b;
                    int yDiff = endY - startY;
                    int endX = snake.c;
                    int startX = snake.a;
                    int xDiff = endX - startX;
                    // When the snake's width and height differ by one, the extra step is an
                    // insertion or removal. For a forward snake the matched run then starts one
                    // past it. With start (3,5) and end (6,9), yDiff 4 exceeds xDiff 3, so the
                    // diagonal starts at (3,6). A backward snake (e true) keeps its start because
                    // its extra step lies at the end.
                    diagonals.add(yDiff != xDiff
                            ? snake.e ? new k_2.c_2(startX, startY, snake.a())
                            : yDiff > xDiff ? new k_2.c_2(startX, ++startY, snake.a()) : new k_2.c_2(++startX, startY, snake.a())
                            : new k_2.c_2(startX, startY, xDiff));
                }
                k_2.f_2 leftRange;
                if (rangePool.isEmpty()) {
                    leftRange = new k_2.f_2();
                } else {
                    leftRange = (k_2.f_2) rangePool.remove(rangePool.size() - 1);
                }
                // The left part ends where the snake starts. The same range object is reused for
                // the part after the snake's end.
                leftRange.a = range.a;
                leftRange.c = range.c;
                leftRange.b = snake.a;
                leftRange.d = snake.b;
                stack.add(leftRange);
                range.b = range.b;
                range.d = range.d;
                range.a = snake.c;
                range.c = snake.d;
                stack.add(range);
            } else {
                rangePool.add(range);
            }
        }
        // Ranges finish in stack order, not position order, so diagonals must be sorted before the
        // dispatch below walks them from last to first.
        Collections.sort(diagonals, k_2.a);
        k_2.d_2 diffResult = new k_2.d_2(callback, diagonals, forward, backward);
        // The adapter's list is replaced before any update is dispatched, so the notifications
        // describe content already in place.
        oldItems.clear();
        oldItems.addAll(newItems);
        androidx.recyclerview.widget.b_2 updateCallback = new androidx.recyclerview.widget.b_2(adapter);
        androidx.recyclerview.widget.c_2 batchingCallback = new androidx.recyclerview.widget.c_2(updateCallback);
        ArrayDeque postponedUpdates = new ArrayDeque<>();
        int diagonalIndex = diagonals.size() - 1;
        int currentListSize = diffResult.d;
        int posY = diffResult.e;
        int posX = currentListSize;
        // Walking from the end keeps every not-yet-visited lower position unchanged by the updates
        // already sent.
        while (diagonalIndex >= 0) {
            k_2.c_2 diagonal = (k_2.c_2) diagonals.get(diagonalIndex);
            int diagonalX = diagonal.a;
            int diagonalSize = diagonal.c;
            int endX = diagonalX + diagonalSize;
            int diagonalY = diagonal.b;
            int endY = diagonalY + diagonalSize;
            int[] oldStatuses;
            while (true) {
                oldStatuses = diffResult.a;
                if (posX <= endX) {
                    break;
                }
                posX--;
                int status = oldStatuses[posX];
                // Entries with bits 0xc set are paired with an earlier entry in postponedUpdates
                // through status >> 4. The first side of a pair is postponed, and the second sends
                // the move. Bit 4 adds a one-item change at the destination.
                if ((status & 0xc) != 0) {
                    k_2.e_2 update = k_2.d_2.a(postponedUpdates, status >> 4, false);
                    if (update != null) {
                        int updatedNewPos = currentListSize - update.b - 1;
                        batchingCallback.c(posX, updatedNewPos);
                        if ((status & 4) != 0) {
                            batchingCallback.b(updatedNewPos, 1);
                        }
                    } else {
                        postponedUpdates.add(new k_2.e_2(posX, currentListSize - posX - 1, true));
                    }
                } else {
                    int lastPosition;
                    // Consecutive removals are merged when the pending batch (b == 2) last touched
                    // posX or posX + 1. The run is then extended downward instead of flushed.
                    if (batchingCallback.b == 2 && (lastPosition = batchingCallback.c) >= posX && lastPosition <= posX + 1) {
                        batchingCallback.d++;
                        batchingCallback.c = posX;
                    } else {
                        batchingCallback.a();
                        batchingCallback.c = posX;
                        batchingCallback.d = 1;
                        batchingCallback.b = 2;
                    }
                    currentListSize--;
                }
            }
            while (posY > endY) {
                posY--;
                int status = diffResult.b[posY];
                if ((status & 0xc) != 0) {
                    k_2.e_2 update = k_2.d_2.a(postponedUpdates, status >> 4, true);
                    if (update == null) {
                        postponedUpdates.add(new k_2.e_2(posY, currentListSize - posX, false));
                        continue;
                    }
                    batchingCallback.c(currentListSize - update.b - 1, posX);
                    if ((status & 4) != 0) {
                        batchingCallback.b(posX, 1);
                    }
                    continue;
                }
                insert: {
                    // Insertions are merged when the pending batch (b == 1) covers posX, between
                    // its start and start plus its count.
                    if (batchingCallback.b == 1) {
                        int lastPosition = batchingCallback.c;
                        if (posX >= lastPosition) {
                            int lastCount = batchingCallback.d;
                            if (posX <= lastPosition + lastCount) {
                                lastCount++;
                                batchingCallback.d = lastCount;
                                batchingCallback.c = Math.min(posX, lastPosition);
                                break insert;
                            }
                        }
                    }
                    batchingCallback.a();
                    batchingCallback.c = posX;
                    batchingCallback.d = 1;
                    batchingCallback.b = 1;
                }
                currentListSize++;
            }
            posX = diagonal.a;
            int position = posX;
            for (int i = 0; i < diagonalSize; i++) {
                // Matched items whose low four status bits equal 2 get a one-item change notice in
                // place.
                if ((oldStatuses[position] & 0xf) == 2) {
                    batchingCallback.b(position, 1);
                }
                position++;
            }
            diagonalIndex--;
            posY = diagonalY;
        }
        // Flushes the last merged insert or removal batch, which is otherwise never sent.
        batchingCallback.a();
    }

    @Override
    public final void onProgressChanged(int playerIndex, int playedTime) {
        TranslateRotateAlbumView view = rotateAlbumView;
        String playTimeText = TimeUtils.formatDuration(playedTime);
        // Index 0 fills the first time text and any other index fills the second. postInvalidate
        // allows calls from a non-UI thread.
        if (playerIndex == 0) {
            view.firstPlayTimeText = playTimeText;
        } else {
            view.secondPlayTimeText = playTimeText;
        }
        view.postInvalidate();
    }

    @Override
    public final void onVolumeChanged(float volume) {
        rotateAlbumView.setTranslateProgress(volume);
    }

    @Override
    public final void onPlayersSwapped(AudioPlayer currentPlayer, AudioPlayer nextPlayer) {
        rotateAlbumView.setPlayerIndex(currentPlayer.playerIndex);

        // Selection states flip on whether deck 0 is current.
        boolean first = currentPlayer.playerIndex == 0;
        mixAudioTitle1.setSelected(!first);
        mixAudioTitle2.setSelected(first);
        startTranslationButton.setSelected(!first);
        addAudioButton.setSelected(!first);
        // The tints read mixAudioTitle1's color after its selected state was changed above, so
        // they follow the new deck.
        f_2.c(mixShuffleButton, StateDrawableFactory.createSelectedColorList(
                0xFFFFFFFF, mixAudioTitle1.getCurrentTextColor()));
        f_2.c(playPauseButton, ColorStateList.valueOf(mixAudioTitle1.getCurrentTextColor()));

        // Both decks are redrawn, and onItemInserted picks each title row by the new current deck.
        onItemInserted(currentPlayer.playerIndex, currentPlayer.currentItem);
        onItemInserted(nextPlayer.playerIndex, nextPlayer.currentItem);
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
            int value = setting.value;
            // The transfer duration key returns early. Keys other than the two shown are ignored.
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
        // Both teardown paths reset the mixer with the time stored at startup.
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
            MaterialDialog.MaterialParams params = AdConfigFactory.buildBannerConfig(this);
            params.title = getString(R.string.reset);
            params.message = getString(R.string.reset_message);
            params.positiveText = getString(R.string.ok);
            params.negativeText = getString(R.string.cancel);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    ActivityAutoMixer activity = ActivityAutoMixer.this;
                    BaseBottomSheetDialog.dismissByParams(activity, params);
                    AutoMixer mixer = activity.mixController;
                    ActionRunnable resetAction = new ActionRunnable(this, 5);
                    // Decks and queue are only cleared, and the reset action only queued on the
                    // executor, when the mixer is active.
                    if (mixer.isActive()) {
                        // Stop both decks and clear the mix state before running the reset action
                        mixer.player1.stop();
                        mixer.player2.stop();
                        PlayQueue playQueue = mixer.playQueue;
                        playQueue.queueItems.clear();
                        playQueue.libraryItems.clear();
                        playQueue.shuffle = false;
                        mixer.queueLoaded = false;
                        mixer.mixTimer.cancel();
                        mixer.transferring = false;
                        mixer.notifier.updateNotification();
                        ThreadPool.getExecutor().execute(new androidx.appcompat.app.j_2(resetAction, 4));
                    }
                }
            };
            MaterialDialog.showOrCreate(this, params);
        } else if (view.getId() == R.id.menu_setting) {
            Intent intent = new Intent(this, ActivityAutoMixerSetting.class);
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            startActivity(intent);
        } else if (view.getId() == R.id.add_audio) {
            // Request code 124 must match the check in onActivityResult.
            ActivityAudioLibrary.launch(this,
                    new LibraryOptions("Output", false), 124, true);
        } else if (view.getId() == R.id.start_translation) {
            mixController.playItem(null);
        } else if (view.getId() == R.id.mix_shuffle) {
            // The button state is flipped first and the queue flag copied from it, so the two stay
            // equal.
            boolean enable = !view.isSelected();
            view.setSelected(enable);
            mixController.playQueue.shuffle = enable;
        } else if (view.getId() == R.id.mix_play_pause) {
            mixController.togglePause();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or a cancelled result goes to the base class.
        if (requestCode != 124 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        AudioItem audioItem = (AudioItem) data.getParcelableExtra("KEY_AUDIO_ITEM");
        if (audioItem != null) {
            View centerView = CenterSnapHelper.findCenterView(layoutManager, snapHelper.getHorizontalHelper(layoutManager));
            // With no centered view the index is -1, which clamps to 0 below.
            int index = centerView != null ? layoutManager.getPosition(centerView) : -1;

            AutoMixer mixer = mixController;
            int count = 0;
            // Adapter positions count the header at 0, so position p sits on queue index p - 1.
            // Inserting at p places the new item just after the centered one. Math.min keeps it
            // within the queue's size.
            int insertPosition = Math.max(0, index);
            ArrayList newItems = CollectionUtils.singletonList(audioItem);
            if (mixer.isActive()) {
                PlayQueue playQueue = mixer.playQueue;
                ArrayList queueItems = playQueue.queueItems;
                // An item already in the queue is dropped, so count stays 0. The "list contains
                // music" toast then also covers the inactive-mixer case.
                newItems.removeAll(queueItems);
                if (!newItems.isEmpty()) {
                    queueItems.addAll(Math.min(insertPosition, queueItems.size()), newItems);
                    playQueue.notifyQueueChanged();
                }
                count = newItems.size();
            }

            if (count > 0) {
                ToastUtils.showToast(this, R.string.succeed);
            } else {
                ToastUtils.showToast(this, R.string.list_contains_music);
            }
        }
    }

}
