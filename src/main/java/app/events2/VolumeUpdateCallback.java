/*
 * Item callback that sets volume on each matched AudioItem and may seed its scale.
 */
package app.events2;

import app.playqueue.PlayQueue;

import com.prisario.mix.data.AudioItem;

public final class VolumeUpdateCallback implements PlayQueue.ItemCallback<AudioItem> {
    public final float volume;

    public VolumeUpdateCallback(float volume) {
        this.volume = volume;
    }

    @Override
    public final void accept(AudioItem o, AudioItem item) {
        AudioItem target = (AudioItem) o;
        // Scale is filled from the volume only while it is still zero, so an item that already has
        // a scale keeps it.
        if (target.scale == 0.0f) {
            target.scale = volume;
        }
        target.volume = volume;
    }
}
