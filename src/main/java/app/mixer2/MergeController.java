/*
 * Plays a list of Audio tracks as one merged timeline through two TrackPlayers, in mode 0 (back to
 * back), mode 1 (a silent gap of crossfadeMs between tracks) or mode 2 (each track's tail
 * overlapping the next one's head). load sums the timeline into totalLength and records each gap
 * or overlap window in segments, then playNext and playSegment advance currentIndex, recompute
 * offset and prepare the track on the thread pool. TrackPlayer callbacks read and change
 * currentIndex, offset and activePlayer, and they call back into playNext and the gap timer.
 * setMergeMode reloads the list, so a mode change discards the current playback position.
 */
package app.mixer2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.ProgressUpdater;
import com.prisario.ringtone.entity.Audio;

import app.model2.Position;
import app.util3.TimeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.thread.ThreadPool;

public final class MergeController {
    public final Object lock = new Object();
    public final TrackPlayer playerA;
    public final TrackPlayer playerB;
    /**
     * Length of the merged timeline in ms: the sum of the track durations plus one crossfadeMs per
     * boundary in mode 1, or minus one per boundary in mode 2.
     */
    public int totalLength;
    public ProgressUpdater listener;
    public final ArrayList<Audio> audios = new ArrayList<>();
    /**
     * One window per boundary between tracks, with row as its start and column as its end on the
     * merged timeline; it is rebuilt only when the mode is not 0.
     */
    public ArrayList<Position> segments;
    /**
     * Starts at -1 so that the first playNext moves it to track 0.
     */
    public int currentIndex = -1;
    /**
     * Start of the current track on the merged timeline, in ms.
     */
    public int offset = 0;
    public int fadeInMs = 0;
    public int fadeOutMs = 0;
    public int mergeMode = 0;
    public int crossfadeMs = 0;
    /**
     * Countdown of the mode 1 gap; each timer tick removes 100 ms.
     */
    public int remainingMs = 0;
    public Timer progressTimer = null;
    public TimerTask progressTask = null;
    public final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Less than one tick is left, so the gap is over and the next track starts on
                // playerA.
                if (remainingMs < 100) {
                    stopTimer();
                    remainingMs = crossfadeMs;
                    playNext(true, playerA, 0);
                } else {
                    remainingMs -= 100;
                    if (currentIndex >= 0 && currentIndex < segments.size()) {
                        // Position past the start of the finished track. For example, with 4000 ms
                        // tracks and a 2000 ms gap, track 1 has offset 6000 and its gap row 10000;
                        // with 1500 ms remaining this gives 10000 + 2000 - 1500 - 6000 = 4500,
                        // which is 500 ms into the gap.
                        int position = segments.get(currentIndex).row + crossfadeMs - remainingMs - offset;
                        updatePlayButton(true);
                        if (listener != null && playerA == activePlayer) {
                            listener.updateProgress(position);
                        }
                    }

                }
            }
        }
    };
    /**
     * Player whose position drives progress reports and the global fades.
     */
    public TrackPlayer activePlayer;

    public MergeController() {
        playerA = new TrackPlayer();
        playerB = new TrackPlayer();
        playerA.merger = this;
        playerB.merger = this;
    }

    /**
     * Each window is half-open: row is inside it and column is not.
     */
    public final boolean isInSegment(int position) {
        if (segments != null) {
            for (Position segment : segments) {
                if (position < segment.column && position >= segment.row) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inside a mode 2 overlap, both players must be playing. Note that getCurrentPosition also applies
     * fades.
     */
    public final boolean isPlaying() {
        if (mergeMode == 2) {
            boolean inSegment = false;
            if (activePlayer != null && activePlayer.playing) {
                // Converts the player's own position to the merged timeline.
                inSegment = isInSegment(offset + activePlayer.getCurrentPosition());
            }

            if (inSegment) {
                return playerA.isPlaying() && playerB.isPlaying();
            } else {
                return activePlayer.isPlaying();
            }
        } else {
            // Outside mode 2, only playerA is checked.
            return playerA.isPlaying();
        }
    }

    public final void stopTimer() {
        // The button is refreshed only when a timer was running.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            updatePlayButton(false);
        }
    }

    public final void updatePlayButton(boolean playing) {
        if (listener != null) {
            // In mode 1 no player plays during a gap, so the caller's flag is used instead of
            // asking the players.
            boolean isPlaying = mergeMode != 1 ? isPlaying() : playing;
            listener.owner.playPauseButton.setSelected(isPlaying);
        }
    }

    public final void startTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(1);
            }
        };
        // Ticks come every 100 ms, or after the whole remainder when it is shorter.
        int delay = remainingMs >= 100 ? 100 : remainingMs;
        progressTimer.schedule(progressTask, delay, delay);
    }

    public final void playSegment(int index, boolean shouldPlay, final int timeFromSeconds, TrackPlayer player) {

        currentIndex = index;
        offset = 0;
        // Adds up the tracks before index, with the same rule as computeOffset.
        if (currentIndex - 1 >= 0 && currentIndex - 1 < audios.size()) {
            for (int i = 0; i <= currentIndex - 1; i++) {
                offset += audios.get(i).duration;
                if (i < audios.size() - 1) {
                    if (mergeMode == 1) {
                        offset += crossfadeMs;
                    } else if (mergeMode == 2) {
                        offset -= crossfadeMs;
                    }
                }
            }
        }
        Audio audio = audios.get(currentIndex);
        SeekTask seekTask = new SeekTask(timeFromSeconds, player);
        // Preparing runs off the main thread, and the SeekTask is its follow-up.
        ThreadPool.getExecutor().execute(new PrepareTask(player, audio, shouldPlay, seekTask));
        float volume = player.volume;
        // A ratio of 1 or more leaves the track's own volume; a lower ratio scales it, so 0.5 with
        // a track volume of 0.8 gives 0.4.
        player.setVolume(volume >= 1.0F ? audio.volume : audio.volume * volume);

    }

    public final void playNext(boolean shouldPlay, TrackPlayer player, final int timeFromSeconds) {
        if (audios.isEmpty()) {
            return;
        }
        // Past the last track it wraps to track 0 and only prepares it without playing, so the
        // list stops at its end.
        if (++currentIndex >= audios.size()) {
            shouldPlay = false;
            currentIndex = 0;
            player.seekTo2(timeFromSeconds);
        }
        playSegment(currentIndex, shouldPlay, timeFromSeconds, player);
    }

    /**
     * Mode 2 example: durations 5000 and 6000 with a 1000 ms crossfade give offset 5000 - 1000 +
     * 6000 - 1000 = 9000 for index 2.
     */
    public final void computeOffset(int currentIndex) {
        offset = 0;
        if (currentIndex >= 0 && currentIndex < audios.size()) {
            for (int i = 0; i < currentIndex; i++) {
                offset += audios.get(i).duration;
                if (i < audios.size() - 1) {
                    if (mergeMode == 1) {
                        offset += crossfadeMs;
                    } else if (mergeMode == 2) {
                        offset -= crossfadeMs;
                    }
                }
            }
        }
    }

    public final void load(ArrayList<Audio> list, boolean clearList) {
        stopTimer();
        TrackPlayer player = playerA;
        // Both players are reset before the list changes, so neither keeps the old track.
        player.reset(true);
        playerB.reset(true);
        if (clearList) {
            audios.clear();
        }
        if (list != null) {
            audios.addAll(list);
        }
        totalLength = 0;
        // In mode 0 segments keeps its previous list.
        if (mergeMode != 0) {
            segments = new ArrayList<>(audios.size());
        }
        for (int i = 0; i < audios.size(); i++) {
            totalLength += audios.get(i).duration;
            if (i < audios.size() - 1) {
                Position segment = new Position();
                if (mergeMode == 1) {
                    // Mode 1 example: a 5000 ms track followed by a 1000 ms gap gives the window
                    // [5000, 6000), and the next track starts at 6000.
                    segment.row = totalLength;
                    totalLength += crossfadeMs;
                    segment.column = totalLength;
                    segments.add(i, segment);
                } else if (mergeMode == 2) {
                    // Mode 2 example: tracks of 5000 and 6000 with a 1000 ms crossfade give the
                    // window [4000, 5000) and a total of 10000.
                    segment.column = totalLength;
                    totalLength -= crossfadeMs;
                    segment.row = totalLength;
                    segments.add(i, segment);
                }
            }
        }
        offset = 0;
        currentIndex = -1;
        activePlayer = player;
        // With currentIndex at -1 this prepares track 0 paused on playerA.
        playNext(false, player, 0);
    }

    public final void setMergeMode(float crossfadeDuration, int mode) {
        mergeMode = mode;
        // Seconds become ms, so 1.5 becomes 1500.
        crossfadeMs = (int) (crossfadeDuration * 1000);
        remainingMs = crossfadeMs;
        // Only mode 2 sets the players' handover window; other modes keep the previous value.
        if (mode == 2) {
            float duration = crossfadeDuration * 1000.0F;
            playerA.fadeMs = (duration);
            playerB.fadeMs = (duration);
        }
        load(null, false);
        if (listener != null) {
            AudioMergeActivity activity = listener.owner;

            // The seek bar and labels are reset to the rebuilt totalLength.
            activity.mergeSeekBar.setMax(activity.mixPlayer.totalLength);
            activity.mergeSeekBar.setProgress(0);
            activity.currentTimeText.setText(TimeUtils.formatDuration(0L));
            int duration = activity.mixPlayer.totalLength;

            activity.durationText.setText(TimeUtils.formatDuration(duration));
        }
    }
}
