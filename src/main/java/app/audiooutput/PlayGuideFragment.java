/*
 * Shows a guide overlay that highlights an anchor view and animates a gesture hint image. The
 * views are set up in onViewReady, the animation is built and started in onStart and cancelled in
 * onStop, and a tap anywhere on the root view closes the screen through goBack.
 */
package app.audiooutput;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.ringtone.view.MainGuideBgFrameLayout;

import dj.music.mix.audio.effect.mixer.R;

import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.StatusBarUtils;

import dialog2.ThemedFragment;

public class PlayGuideFragment extends ThemedFragment implements View.OnClickListener {

    public ImageView gestureImage;
    public AnimatorSet animatorSet;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play_guide;
    }


    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        view.setOnClickListener(this);
        MainGuideBgFrameLayout rootLayout = (MainGuideBgFrameLayout) view.findViewById(R.id.root);
        rootLayout.setBackgroundColor(-939524096);
        rootLayout.setPadding(DensityUtil.dp2px(activity, 8.0f));
        rootLayout.setAnchorView(view.findViewById(R.id.music_item_view_by));
        gestureImage = (ImageView) view.findViewById(R.id.gesture_image);
    }

    @Override
    public void onClick(View view) {
        // Taps close the guide only when CommonUtils reports that the debounce interval has
        // passed; quicker taps are ignored.
        if (!(!CommonUtils.isDebounceElapsed())) {
            goBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        float distance = DensityUtil.dp2px(activity, 30.0f);
        // Built only when none exists, and onStop nulls it, so each start of the fragment runs one
        // fresh animation.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(gestureImage, "translationX", new float[]{0.0f, -distance});
            ofFloat.setDuration(1000);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(gestureImage, "translationY", new float[]{0.0f, -distance});
            ofFloat2.setDuration(1000);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(gestureImage, "alpha", new float[]{0.0f, 1.0f});
            ofFloat3.setDuration(700);
            ofFloat3.setRepeatCount(4);
            ofFloat3.setRepeatMode(ObjectAnimator.REVERSE);
            // First the image moves 30dp left and up over 1000 ms. Then it fades from transparent
            // to opaque over 700 ms and repeats 4 more times in reverse, five passes that end
            // opaque. The fade takes 3.5 s, and the whole sequence about 4.5 s.
            animatorSet.play(ofFloat).with(ofFloat2).before(ofFloat3);
            animatorSet.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
