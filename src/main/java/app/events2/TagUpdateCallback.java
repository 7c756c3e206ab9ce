/*
 * Item callback that overwrites both title and path on each matched AudioItem. setTitle builds it
 * with the file name derived from the new path.
 */
package app.events2;

import app.playqueue.PlayQueue;

import com.prisario.mix.data.AudioItem;

public final class TagUpdateCallback implements PlayQueue.ItemCallback<AudioItem> {
    public final String title;
    public final String path;

    public TagUpdateCallback(String title, String path) {
        this.title = title;
        this.path = path;
    }

    @Override
    public final void accept(AudioItem o, AudioItem item) {
        AudioItem target = (AudioItem) o;
        target.title = title;
        target.path = path;
    }
}
