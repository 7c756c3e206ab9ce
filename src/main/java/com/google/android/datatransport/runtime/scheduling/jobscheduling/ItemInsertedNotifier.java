package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.prisario.mix.data.AudioItem;

import app.mixer.MixerListener;
import audio.player.ListenerList;
import player.AudioPlayer;

/**
 * Tells each mixer listener which item was just loaded into which auto mixer player.
 */
public final class ItemInsertedNotifier implements ListenerList.ItemAction {
    public final AudioPlayer player;
    public final AudioItem item;

    public ItemInsertedNotifier(AudioPlayer player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public void accept(Object listener) {
        ((MixerListener) listener).onItemInserted(player.sessionId, item);
    }
}
