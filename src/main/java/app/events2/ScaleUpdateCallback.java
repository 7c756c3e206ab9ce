/*
 * Item callback that writes a fixed scale into each matched AudioItem; its second argument is
 * ignored.
 */
package app.events2;

import app.playqueue.PlayQueue;

import com.prisario.mix.data.AudioItem;

public final class ScaleUpdateCallback implements PlayQueue.ItemCallback<AudioItem> {
    public final float scale;

    public ScaleUpdateCallback(float scale) {
        this.scale = scale;
    }

    @Override
    public final void accept(AudioItem o, AudioItem item) {
        ((AudioItem) o).scale = scale;
    }
}
