/*
 * Maps a 6×8 grid of pad views onto the engine's tracks, with one row per channel and one column
 * per sample, and turns each pad tap into a playback change. The constructor fills beatItems from
 * the content view and stamps each pad with its row and column. It resets every pad and routes
 * their clicks to onClick. onClick maps the tapped pad back to tracks[row] and that track's sample
 * list, then loads, replaces or pauses audio on the track's player and refreshes its UI.
 * setVerticalLayout switches every pad's orientation and the FxPanel's fx group visibility
 * together.
 */
package app.zenmevia.ui2;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.j_2;

import app.audio.AudioChannel;
import app.audio.BassAudioPlayer;
import app.audio.ZenmeViaEngine;
import app.audio.PauseTask;
import app.util3.CollectionUtils;
import app.zenmevia.ui.BeatViewHolder;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.SamplerItem;
import com.prisario.zenmevia.view.BeatItem;

import java.util.ArrayList;

public final class BeatPadGrid extends BeatViewHolder<ZenmeViaActivity> implements View.OnClickListener {
    public final BeatItem[][] beatItems;
    public final FxPanel menu;

    public BeatPadGrid(ZenmeViaActivity activity, ViewGroup parent, View contentView) {
        super(activity, parent, contentView);
        // Six rows by eight columns. The bounds checks in onClick still guard rows beyond
        // tracks.length and columns beyond a track's sample list.
        beatItems = new BeatItem[6][8];
        j_2.g(beatItems, contentView);
        menu = new FxPanel(activity, contentView);
        for (int i = 0; i < beatItems.length; i++) {
            BeatItem[] items = beatItems[i];
            for (int j = 0; j < items.length; j++) {
                BeatItem beatItem = items[j];
                beatItem.channelIndex = i;
                beatItem.audioIndex = j;
                // Every pad starts from the same updateState(-1, 0, false) state before any tap.
                beatItem.updateState(-1, 0, false);
                beatItem.setOnClickListener(this);
            }
        }
        // Starts in the non-vertical layout, which also hides the fx group.
        setVerticalLayout(false);
    }

    public final void setVerticalLayout(boolean verticalLayout) {
        FxPanel fxPanel = menu;
        fxPanel.fxGroup.setVisibility(verticalLayout ? View.VISIBLE : View.GONE);

        for (BeatItem[] items : beatItems) {
            for (BeatItem item : items) {
                item.setOrientation(verticalLayout);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Only pad views are handled; any other view passed here is ignored.
        if (view instanceof BeatItem) {
            boolean updated = false;
            BeatItem beatItem = (BeatItem) view;

            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            int channelIndex = beatItem.getChannelIndex();
            int itemIndex = beatItem.getAudioIndex();
            AudioChannel[] tracks = engine.tracks;
            // When engine.playState is 2, every track is reset and redrawn before the tap is
            // applied. Setting updated ensures updatePlayState still runs if the pad lookup below
            // fails.
            if (engine.playState == 2) {
                for (AudioChannel channel : tracks) {
                    channel.reset(false);
                }
                engine.updateTracksUi(tracks);
                updated = true;
            }
            AudioChannel track;
            // A row outside tracks yields null, which skips the sample handling below.
            if (channelIndex >= 0 && channelIndex < tracks.length) {
                track = tracks[channelIndex];
            } else {
                track = null;
            }
            ArrayList<SamplerItem> items;
            // The tap is skipped when CollectionUtils reports itemIndex out of bounds for the
            // row's sample list.
            if (track != null && !CollectionUtils.isOutOfBounds(itemIndex, items = track.items)) {
                SamplerItem samplerItem = items.get(itemIndex);
                int channelId = track.channelId;
                BassAudioPlayer player = track.player;
                // Channel id 4 always reloads the tapped sample, with false as loadAudio's second
                // argument, even when the same pad is tapped again.
                if (channelId == 4) {
                    track.position = samplerItem.getDuration();
                    track.lastIndex = itemIndex;
                    track.finished = true;
                    player.loadAudio(samplerItem.getPath(), false);
                } else {
                    track.position = samplerItem.getDuration();
                    // Other channels toggle. A different column loads its sample with true as the
                    // second argument. Tapping the column already in lastIndex zeroes position,
                    // clears lastIndex to -1 and queues a PauseTask on the player's task queue.
                    if (track.lastIndex != itemIndex) {
                        track.lastIndex = itemIndex;
                        track.finished = true;
                        player.loadAudio(samplerItem.getPath(), true);
                    } else {
                        track.position = 0;
                        track.lastIndex = -1;
                        track.finished = false;
                        player.taskQueue.execute(new PauseTask(player));
                    }
                }
                engine.updateTrackUi(track);
                updated = true;
            }
            // updatePlayState runs at most once per tap, after any reset and track change.
            if (updated) {
                engine.updatePlayState();
            }
        }
    }
}
