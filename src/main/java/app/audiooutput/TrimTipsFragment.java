/*
 * Shows the audio editor tips screen with a toolbar whose back button calls goBack. Before that,
 * if the host activity's contentView is a ViewConsumer, it receives this fragment's view wrapped
 * in a ViewHolderWrapper, and insets are requested again on contentView. In builds where
 * AppConfig.FREE is false, the tools tip shows a different image.
 */
package app.audiooutput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mix.config.AppConfig;
import com.prisario.ringtone.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

import ad.ViewConsumer;
import ad.ViewHolderWrapper;
import app.util3.StatusBarUtils;

import dialog2.ThemedFragment;

public class TrimTipsFragment extends ThemedFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trim_tips;
    }

    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The host activity must be a BaseActivity for this cast; a null contentView skips the
        // handoff and the insets request.
        View mNavigationBarView = ((BaseActivity) activity).contentView;
        if (mNavigationBarView != null) {
            View[] viewArr = new View[1];
            viewArr[0] = view;
            if (mNavigationBarView instanceof ViewConsumer) {
                ViewConsumer viewConsumer = (ViewConsumer) mNavigationBarView;
                viewConsumer.accept(new ViewHolderWrapper(viewArr[0]));
            }
            // Runs whenever contentView exists, even when it is not a ViewConsumer, so the window
            // insets are dispatched to it again.
            ViewCompat.requestApplyInsets(mNavigationBarView);
        }

        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setTitle(R.string.audio_editor_tips);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                goBack();
            }
        });

        // When FREE is true the layout's own tip image stays; otherwise it is replaced with
        // tips_icon_5_1.
        if (!AppConfig.FREE) {
            ((ImageView) view.findViewById(R.id.guid_tools_tips)).setImageResource(R.drawable.tips_icon_5_1);
        }
    }
}
