/*
 * Bottom sheet offering two ways to unlock the SamplerGroup passed in its arguments: a rewarded
 * video or a charge operation. createContentView binds the group's title and icon and wires three
 * buttons; onClick dismisses first and then starts the chosen path. A rewarded view adds the group
 * id to SamplerManager's ids and refreshes the host store's list. The sheet height is 78% of the
 * shorter screen side, kept between 280 and 360 dp, and in a full-screen host the window hides the
 * system bars.
 */
package app.dialog3;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.samples.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import androidx.core.math.MathUtils;
import res.DrawableLoader;
import app.ui.base.BaseBottomSheetDialog;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;

import java.util.Arrays;

public class RewardGuideDialog extends BaseBottomSheetDialog<BaseActivity> implements View.OnClickListener {

    public ImageView icon;
    /**
     * Group read from the arguments in createContentView and later used by the video unlock.
     */
    public SamplerGroup samplerGroup;

    @Override
    public final Drawable createBackground() {
        return DrawableLoader.load(activity, R.drawable.drg_bg);
    }

    @Override
    public final float getDimAmount() {
        return 0.8F;
    }

    @Override
    public final void applyWindowStyle(Dialog dialog, Window window) {
        if ((activity instanceof BaseDJMusicActivity)
                && ((BaseDJMusicActivity) activity).isFullScreen()) {
            // Immersive sticky, fullscreen, hidden navigation
            window.getDecorView().setSystemUiVisibility(4102);
        } else {
            super.applyWindowStyle(dialog, window);
        }
    }

    @Override
    public final float[] getCornerRadii() {
        float[] floats = new float[8];
        // Round only the top corners
        Arrays.fill(floats, 0, 4, DensityUtil.dpToPx(activity, 30.0F));
        return floats;
    }

    @Override
    public final int getContentHeight() {
        // Example: if the bounds come to 840 and 1,080 px and the shorter side is 1,440 px, the
        // 1,123 px product is clamped down to 1,080.
        return MathUtils.clamp(
                (int) (ScreenUtils.getMinScreenSize(activity) * 0.78F),
                DensityUtil.dpToPx(activity, 280.0F),
                DensityUtil.dpToPx(activity, 360.0F));
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The arguments must hold a SamplerGroup under "SamplerGroup"; the title bind on the next
        // lines dereferences it.
        samplerGroup = getArguments().getParcelable("SamplerGroup");
        View view = layoutInflater.inflate(R.layout.dialog_reward_guide, viewGroup, false);
        TextView title = view.findViewById(R.id.drg_title);
        title.setText(samplerGroup.title);

        icon = view.findViewById(R.id.drg_icon);
        // The load here and the clear in onDestroyView sit behind the same check, so a request is
        // cleared only when one could have been made.
        if (!androidx.appcompat.widget.j_2.h(activity)) {
            Glide.with(activity).load(samplerGroup.iconUrl).placeholder(R.drawable.drg_icon)
                    .error(R.drawable.drg_icon).into(icon);
        }

        View video = view.findViewById(R.id.drg_video);
        video.setOnClickListener(this);
        video.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this.activity, 10.0F), 0x1affffff, 0x26ffffff));
        View charge = view.findViewById(R.id.drg_charge);
        charge.setOnClickListener(this);
        charge.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this.activity, 10.0F), 0xff0147ff, 0x26ffffff));

        TextView chargeTitle = view.findViewById(R.id.drg_charge_title);
        TextView chargeDes = view.findViewById(R.id.drg_charge_des);
        chargeDes.setText(AppConfig.getChargeDescription());


        View cancel = view.findViewById(R.id.ds_cancel);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Every button, cancel included, closes the sheet before any action runs.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.drg_charge) {
            AppConfig.doChargeOperation(activity);
        } else if (view.getId() == R.id.drg_video) {
            // The video path casts the host to ActivitySamplerStore, so it works only when the
            // sheet is shown from that activity.
            ActivitySamplerStore store = (ActivitySamplerStore) activity;
            // The group is copied into a local so the callback keeps it after the dialog is gone.
            SamplerGroup group = samplerGroup;
            // The unlock runs only through this callback, at whatever moment rewardAdLoader
            // invokes it: a rewarded view adds the group's id and rebinds the rows' states.
            store.rewardAdLoader.requestReward(rewarded -> {
                if (rewarded) {
                    sampler.playback.SamplerManager.getInstance().ids.add(group.id);
                    // The "updateState" payload asks every row to rebind just its state rather
                    // than the whole item.
                    store.adapter.notifyItemRangeChanged(0, store.adapter.getItemCount(), "updateState");
                }
            });
        }
    }

    @Override
    public final void onDestroyView() {
        if (!androidx.appcompat.widget.j_2.h(activity)) {
            // Clearing the request stops a pending load from writing into the destroyed icon view.
            Glide.with(activity).clear(icon);
        }
        super.onDestroyView();
    }
}
