/*
 * SinglePlayer used in pairs by MergeController, whose callbacks advance the track list in each
 * merge mode. getCurrentPosition has side effects beyond reading the position: in mode 2 it starts
 * the next track on the other player once the current one is within fadeMs of its end, and on the
 * active player it sets the volume for the global fade-in and fade-out measured on the merged
 * timeline. Volumes combine the user ratio with the per-track Audio volume, and ratios above 1 go
 * to the loudness enhancer.
 */
package app.mixer2;

import com.prisario.ringtone.entity.Audio;

import app.thread.ThreadPool;

public final class TrackPlayer extends SinglePlayer {
    /**
     * Length of the end-of-track window in ms that starts the mode 2 handover; setMergeMode sets
     * it.
     */
    public float fadeMs;
    public MergeController merger;
    /**
     * Keeps the handover to once per pass through the window; leaving the window or a new prepare
     * clears it.
     */
    public boolean crossfadeTriggered = false;
    public Audio audio;

    public TrackPlayer() {
        addCallback(new Listener() {
            @Override
            public final void onTrackPrepared(Audio audio) {
            }

            @Override
            public final void onProgress(int max, int progress) {
                if (merger != null && merger.listener != null) {
                    // Only the active player reports progress, so the overlapping player stays
                    // silent.
                    if (TrackPlayer.this == merger.activePlayer) {
                        merger.listener.updateProgress(progress);
                    }
                }
            }

            @Override
            public final void onRepeat(int error) {
            }

            @Override
            public final void onComplete() {
                if (merger != null) {
                    // Mode 0 chains the next track on playerA; after the last track playNext wraps
                    // to track 0 without playing.
                    if (merger.mergeMode == 0) {
                        merger.playNext(true, merger.playerA, 0);
                    } else if (merger.mergeMode == 2) {
                        // In mode 2 the handovers happen in getCurrentPosition, so a completion
                        // matters only for the last track and only once both players have stopped.
                        if (merger.currentIndex == merger.audios.size() - 1) {
                            if (!merger.playerA.isPlaying() && !merger.playerB.isPlaying()) {
                                merger.activePlayer = merger.playerA;
                                merger.playNext(true, merger.playerA, 0);
                            }
                        }
                    } else if (merger.mergeMode == 1) {
                        if (merger.currentIndex == merger.audios.size() - 1) {
                            merger.playNext(true, merger.playerA, 0);
                        } else {
                            // In mode 1 a finished track starts the gap countdown, and the timer
                            // plays the next track when it ends.
                            merger.stopTimer();
                            merger.startTimer();
                        }
                    }
                }
            }

            @Override
            public final void onPlayingChanged(boolean isPlaying) {
                if (merger != null) {
                    merger.updatePlayButton(isPlaying);
                }
            }
        });
        stopped = true;
    }

    @Override
    public final int getCurrentPosition() {
        int currentPosition = super.getCurrentPosition();
        float remaining = duration - currentPosition;
        // Example: duration 60000, position 58500 and fadeMs 2000 give remaining 1500, so delta is
        // 500 and the next track starts 500 ms in on the other player.
        if (remaining <= fadeMs) {
            if (!crossfadeTriggered) {
                if (merger != null) {
                    int delta = (int) (fadeMs - remaining);
                    // No handover happens after the last track or outside mode 2.
                    if (merger.currentIndex < merger.audios.size() - 1 && merger.mergeMode == 2) {
                        if (this == merger.playerA) {
                            merger.playNext(true, merger.playerB, delta);
                            merger.activePlayer = merger.playerB;
                        } else if (this == merger.playerB) {
                            merger.playNext(true, merger.playerA, delta);
                            merger.activePlayer = merger.playerA;
                        }

                    }
                    // Set even when no handover happened, so the check is not repeated within the
                    // window.
                    crossfadeTriggered = true;
                }
            }
        } else {
            crossfadeTriggered = false;
        }
        if (isPlaying()) {
            if (merger != null && this == merger.activePlayer) {
                // Position on the merged timeline, so the fades span the whole mix rather than
                // each track.
                int position = merger.offset + currentPosition;
                if (merger.fadeInMs > 0 || merger.fadeOutMs > 0) {
                    int fadeIn = merger.fadeInMs;
                    int fadeOut = merger.fadeOutMs;
                    int lengthSum = fadeIn + fadeOut;
                    int totalLength = merger.totalLength;
                    // Fades longer than the mix together are scaled down in proportion: 6000 and
                    // 4000 over a total of 8000 become 4800 and 3200.
                    if (lengthSum >= totalLength) {
                        fadeIn = (int) (fadeIn * 1.0 / lengthSum * totalLength);
                        fadeOut = totalLength - fadeIn;
                    }
                    int fadeOutStart = totalLength - fadeOut;
                    float volume = 1.0f;
                    if (fadeIn > 0 && position >= 0 && position < fadeIn) {
                        // A linear ramp, so position 1000 of a 4000 ms fade-in gives 0.25.
                        volume = (float) (position * 1.0 / fadeIn);
                    }
                    // Where the fades meet, the fade-out value replaces the fade-in value.
                    if (fadeOut > 0 && position >= fadeOutStart) {
                        volume = 1.0f - (float) ((position - fadeOutStart) * 1.0 / fadeOut);
                    }
                    // Only ratios below 1 scale the fade; louder settings go to the loudness
                    // enhancer.
                    if (merger.activePlayer.volume < 1.0f) {
                        volume *= merger.activePlayer.volume;
                    }
                    if (merger.currentIndex >= 0 && merger.currentIndex < merger.audios.size()) {
                        volume *= merger.audios.get(merger.currentIndex).volume;
                    }
                    merger.activePlayer.setVolume(volume);
                }
            }
        }
        return currentPosition;
    }

    @Override
    public final void prepareAsync(Audio audio) {
        // The player is reset and the handover flag cleared before the new track is prepared
        // paused on the thread pool.
        reset(true);
        this.audio = audio;
        crossfadeTriggered = false;
        if (audio != null) {
            ThreadPool.getExecutor().execute(new PrepareTask(this, audio, false,new NoOpRunnable()));
            setVolume(volume >= 1.0f ? this.audio.volume : volume * this.audio.volume);
        }
    }

    public final void seekTo2(int msec) {
        super.seekTo(msec);
    }

    public final void setVolume2(float ratio) {
        // The ratio is kept so later prepares and fades reuse it.
        this.volume = ratio;
        if (audio != null) {
            setVolume(ratio >= 1.0f ? audio.volume : ratio * audio.volume);
        }

        if (this.volume > 1.0f) {
            // LoudnessEnhancer gains are in millibels, so a ratio of 1.5 gives 150.
            loudnessEnhancer.setTargetGain((int) ((this.volume - 1.0f) * 300));
            loudnessEnhancer.setEnabled(true);
        } else {
            loudnessEnhancer.setEnabled(false);
        }
    }
}
