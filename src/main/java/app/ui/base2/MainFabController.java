/*
 * Wraps the activity's main floating button and the AudioSelectionPanel that list pages bind to.
 * resetViews detaches both from any list, so a page without a list leaves nothing bound.
 */
package app.ui.base2;

import android.widget.FrameLayout;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.CustomFloatingActionButton;

import app.consent.Utils;
import app.ui.audio.AudioSelectionPanel;

import dj.music.mix.audio.effect.mixer.R;

public final class MainFabController {
    public final CustomFloatingActionButton floatingButton;
    public final AudioSelectionPanel audioSelectionView;

    public MainFabController(BaseDJMusicActivity activity) {
        floatingButton = activity.findViewById(R.id.main_float_button);
        floatingButton.setAllowShown(true);
        floatingButton.setShownAnimated(false);
        Utils.applyThemeToViewFromActivity(activity, floatingButton);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The selection panel is shared through a tag on the content view
        AudioSelectionPanel existing = (AudioSelectionPanel) content.getTag(R.id.audio_selection_view);
        if (existing == null) {
            existing = new AudioSelectionPanel(activity, content);
            content.setTag(R.id.audio_selection_view, existing);
        }
        audioSelectionView = existing;
    }

    public final void resetViews() {
        floatingButton.setRecyclerView(null);
        audioSelectionView.setCallback(null);
    }
}
