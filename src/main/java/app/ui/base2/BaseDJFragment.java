/*
 * Base for DJ screens that observe the audio playlist. The fragment joins AudioPlaylistManager's
 * listener list once its view exists and leaves it when the view is destroyed, so it is registered
 * only between those two points. The refresh, item-change and scroll-idle hooks do nothing by
 * default, and getPanel returns null.
 */
package app.ui.base2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.ui.ReflectiveCall;
import app.events2.AudioPlaylistManager;
import app.events2.PlaylistObserver;

import com.prisario.mix.base.BaseDJMusicActivity;

public abstract class BaseDJFragment extends ActivityFragment<BaseDJMusicActivity> implements PlaylistObserver {

    @Override
    public void onRefresh() {
    }

    public ReflectiveCall getPanel() {
        return null;
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
            // 0 is the idle scroll state
            if (i == 0) {
                onScrollIdle(true);
            }
        }
    };

    public void onScrollIdle(boolean z) {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AudioPlaylistManager.getInstance().audioListeners.add(this);
    }

    @Override
    public void onDestroyView() {
        AudioPlaylistManager.getInstance().audioListeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onItemChanged(Object item) {
    }
}
