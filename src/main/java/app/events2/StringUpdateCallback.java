/*
 * Item callback that sets albumPath on each matched AudioItem. CoverSaveTask uses it to push a
 * newly saved cover path into both channels.
 */
package app.events2;

import app.playqueue.PlayQueue;

import com.prisario.mix.data.AudioItem;

public final class StringUpdateCallback implements PlayQueue.ItemCallback<AudioItem> {
    public final String value;

    public StringUpdateCallback(String value) {
        this.value = value;
    }

    @Override
    public final void accept(AudioItem o, AudioItem item) {
        ((AudioItem) o).albumPath = value;
    }
}
