/*
 * Turns a mixer position given relative to mixer.offset into an absolute merged position, and
 * shows it with the total length.
 */
package com.prisario.ringtone.activity;

import app.util3.TimeUtils;

// Pushes the merged playback position to the seek bar and time labels
public final class ProgressUpdater {
    public final AudioMergeActivity owner;

    public ProgressUpdater(AudioMergeActivity owner) {
        this.owner = owner;
    }

    public final void updateProgress(int relativeMs) {
        AudioMergeActivity activity = owner;
        int totalDurationMs = activity.mixPlayer.totalLength;
        int currentAbsoluteMs = activity.mixPlayer.offset + relativeMs;
        // Skipped while the bar is pressed, so the thumb does not jump under the user's finger;
        // the time labels still update.
        if (!activity.mergeSeekBar.isPressed()) {
            activity.mergeSeekBar.setProgress(currentAbsoluteMs);
        }
        activity.currentTimeText.setText(TimeUtils.formatDuration(currentAbsoluteMs));
        activity.durationText.setText(TimeUtils.formatDuration(totalDurationMs));
    }
}
