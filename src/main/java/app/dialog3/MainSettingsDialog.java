/*
 * Builds a bottom-sheet menu of shortcut tiles (auto mix, sampler store, settings, equalizer,
 * tutorial) plus a VIP panel, and routes each tap to the matching screen or action.
 * createContentView inflates the layout, gives every tile a rounded gradient with a ripple from
 * createRippleBackground, and picks the VIP icon and texts by AppConfig.FREE. Every tap goes
 * through onClick, which dismisses the sheet first and then branches on the view id. Background,
 * dim amount, window style and height come from the overrides of the bottom-sheet base class
 * hooks.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.base.BaseBottomSheetDialog;
import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.ScreenUtils;
import app.util3.ToastUtils;
import dialog.TaskRunnable;
import app.util3.ViewUtils;
import app.core.AdHelper;
import app.effect.PlayerManager;
import app.effect.RecordManager;
import app.effect.ui.GuideSteps;
import app.effect.ui.NativeAdsController;
import app.imageloading.DrawableWrapper;
import x9.MicRecorder;
import res.DrawableLoader;

public class MainSettingsDialog extends BaseBottomSheetDialog<BaseActivity> implements View.OnClickListener {

    @Override
    public final Drawable createBackground() {
        return new DrawableWrapper(DrawableLoader.getDrawable(activity, R.drawable.dialog_main_bg));
    }

    /**
     * The activity behind the sheet is dimmed to 60 percent.
     */
    @Override
    public final float getDimAmount() {
        return 0.6f;
    }

    /**
     * When the host is a full-screen BaseDJMusicActivity, the dialog's decor view gets the
     * immersive-sticky, fullscreen and hide-navigation flags, so opening the sheet keeps the
     * system bars hidden, and the superclass styling is skipped entirely; any other host gets the
     * default styling.
     */
    @Override
    public final void applyWindowStyle(Dialog dialog, Window window) {
        if (activity instanceof BaseDJMusicActivity && ((BaseDJMusicActivity) activity).isFullScreen()) {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
            return;
        }
        super.applyWindowStyle(dialog, window);
    }

    /**
     * Height is 80 percent of the shorter screen side, but never below 300 dp; for example a 1080
     * px short side gives 864 px, so on a screen where 300 dp is 900 px the 900 px floor wins.
     */
    @Override
    public final int getContentHeight() {
        return Math.max((int) (ScreenUtils.getMinScreenSize(activity) * 0.8f), DensityUtil.dpToPx(activity, 300f));
    }


    /**
     * Builds a gradient from startColor to endColor along orientation, with corners rounded to
     * corners pixels, and wraps it in a RippleDrawable whose ripple is white at 0x33 alpha; with
     * no mask layer, the ripple is bounded by the gradient content. The ripple copies the
     * gradient's bounds, so both layers share one rectangle.
     */
    public static RippleDrawable createRippleBackground(int startColor, int endColor, int corners, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
        drawable.setCornerRadius(corners);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), drawable, null);
        rippleDrawable.setBounds(drawable.getBounds());
        return rippleDrawable;
    }

    /**
     * Each of the five tiles in ds_left_layout gets this dialog as its click listener and its own
     * gradient pair; the tutorial tile uses a 6 dp radius and the others use 10 dp.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View dialogView = inflater.inflate(R.layout.dialog_main_settings, container, false);

        View autoMixLayout = dialogView.findViewById(R.id.ds_left_layout);
        View autoMix = autoMixLayout.findViewById(R.id.ds_auto_mix);
        autoMix.setOnClickListener(this);

        RippleDrawable drawable = createRippleBackground(0xFFB354FF, 0xFF6845FF,
                DensityUtil.dpToPx(activity, 10f), GradientDrawable.Orientation.TOP_BOTTOM);
        autoMix.setBackground(drawable);

        View soundsBoar = autoMixLayout.findViewById(R.id.ds_sampler_store);
        soundsBoar.setOnClickListener(this);
        drawable = createRippleBackground(0xFFFF5F8B, 0xFFFF3273,
                DensityUtil.dpToPx(activity, 10f), GradientDrawable.Orientation.TOP_BOTTOM);
        soundsBoar.setBackground(drawable);

        View settingsV = autoMixLayout.findViewById(R.id.ds_settings);
        settingsV.setOnClickListener(this);

        drawable = createRippleBackground(0xFFFFA715, 0xFFFF6C00,
                DensityUtil.dpToPx(activity, 10f), GradientDrawable.Orientation.TOP_BOTTOM);
        settingsV.setBackground(drawable);

        View equalizer = autoMixLayout.findViewById(R.id.ds_equalizer);
        equalizer.setOnClickListener(this);
        drawable = createRippleBackground(0xFF25BAFF, 0xFF3368F0,
                DensityUtil.dpToPx(activity, 10f), GradientDrawable.Orientation.TOP_BOTTOM);
        equalizer.setBackground(drawable);

        View tutorial = autoMixLayout.findViewById(R.id.ds_guide_tutorial);
        tutorial.setOnClickListener(this);
        drawable = createRippleBackground(0xFF00DF90, 0xFF00A1DC,
                DensityUtil.dpToPx(activity, 6f), GradientDrawable.Orientation.TOP_BOTTOM);
        tutorial.setBackground(drawable);


        // The VIP panel switches its icon, its three feature lines and its button label between
        // the introduce texts when AppConfig.FREE is true and the member texts otherwise.
        View vipLayout = dialogView.findViewById(R.id.ds_pro_layout);

        vipLayout.setBackgroundResource(R.drawable.ds_pro_layout_bg);


        ((ImageView) vipLayout.findViewById(R.id.ds_pro_icon)).setImageResource(AppConfig.FREE ? R.drawable.ds_pro : R.drawable.ds_pro_vip);


        TextView item1V = vipLayout.findViewById(R.id.vip_item_1);
        TextView item2V = vipLayout.findViewById(R.id.vip_item_2);
        TextView item3V = vipLayout.findViewById(R.id.vip_item_3);
        item1V.setText(AppConfig.FREE ? R.string.vip_introduce_message1 : R.string.vip_message1);
        item2V.setText(AppConfig.FREE ? R.string.vip_introduce_message2 : R.string.vip_message2);
        item3V.setText(AppConfig.FREE ? R.string.vip_introduce_message3 : R.string.vip_message3);
        TextView removeAdsV = vipLayout.findViewById(R.id.ds_remove_ads);
        removeAdsV.setText(AppConfig.FREE ? R.string.remove_ads : R.string.vip_title);
        removeAdsV.setOnClickListener(this);
        // The remove-ads button uses a left-to-right gradient with a 64 dp radius, which rounds
        // its ends fully for any height up to 128 dp.
        drawable = createRippleBackground(0xFFFF602F, 0xFFFF9600,
                DensityUtil.dpToPx(activity, 64f), GradientDrawable.Orientation.LEFT_RIGHT);
        removeAdsV.setBackground(drawable);

        // Cancel has no branch in onClick, so tapping it only runs the dismiss at the top of that
        // method.
        dialogView.findViewById(R.id.ds_cancel).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal comes before the id checks, so every tap closes the sheet, including taps that
        // then stop early on the debounce or recording checks.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.ds_auto_mix) {
            // Auto mix returns early while CommonUtils.isDebounceElapsed() is false, and it is
            // refused with record_stop_tip while the microphone recorder is recording.
            if (!CommonUtils.isDebounceElapsed()) {
                return;
            }
            if (((MicRecorder) RecordManager.getInstance().getRecorder()).isRecording()) {
                ToastUtils.showToastRes(activity, R.string.record_stop_tip);
                return;
            }
            // All players are paused before the storage-permission step; the interstitial ad and
            // TaskRunnable(this, 4) are passed as the callback to runWithStoragePermission rather
            // than run directly.
            PlayerManager.getInstance().pauseAll();
            activity.runWithStoragePermission(() -> AdHelper.showInterstitialThen(activity, new TaskRunnable(this, 4)));
        } else if (v.getId() == R.id.ds_sampler_store) {
            // The sampler store receives -1 as KEY_PLAYER_INDEX rather than the index of an actual
            // player.
            Intent intent = new Intent(activity, ActivitySamplerStore.class);
            intent.putExtra("KEY_PLAYER_INDEX", -1);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.ds_settings) {
            // The settings screen is asked for landscape through the KEY_REQUEST_LANDSCAPE extra.
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.ds_equalizer) {
            ((MainActivity) activity).equalizerPager.setViewAttached(true, false);
        } else if (v.getId() == R.id.ds_guide_tutorial) {
            // The tutorial has the same recording guard and only acts when the host is
            // MainActivity. It is blocked with close_ad_tips while either native ad layout is
            // visible; otherwise TutorialGuideDialog.newInstance(true) is shown through the
            // fragment manager of guideSteps' activity.
            if (((MicRecorder) RecordManager.getInstance().getRecorder()).isRecording()) {
                ToastUtils.showToastRes(activity, R.string.record_stop_tip);
                return;
            }
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                NativeAdsController adsController = mainActivity.adsController;
                if (ViewUtils.isVisible(adsController.leftAdsLayout) || ViewUtils.isVisible(adsController.rightAdsLayout)) {
                    ToastUtils.showToastRes(mainActivity, R.string.close_ad_tips);
                } else {
                    GuideSteps guideSteps = mainActivity.guideSteps;
                    TutorialGuideDialog.newInstance(true).show(guideSteps.activity.getSupportFragmentManager(), null);
                }
            }
        } else if (v.getId() == R.id.ds_remove_ads) {
            // Remove ads hands the host activity to AppConfig.doChargeOperation.
            AppConfig.doChargeOperation(activity);
        }
    }
}
