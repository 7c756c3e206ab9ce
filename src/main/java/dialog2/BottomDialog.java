/*
 * Fixes the ThemedDialog settings for a bottom sheet: its own background drawable in place of the
 * themed panel, a translucent navigation bar with light styling, and it reports itself as neither
 * cancelable nor canceled on outside touch. Every override is final, so subclasses cannot change
 * these.
 */
package dialog2;

import android.graphics.drawable.Drawable;

import dj.music.mix.audio.effect.mixer.R;

import res.DrawableLoader;

/**
 * 底部弹窗
 * 和 ThemedDialog 的区别是：
 * BottomDialog 是一个底部弹窗 的 基类
 * ThemedDialog 是一个 带主题的 弹窗 的 基类
 */
public class BottomDialog extends ThemedDialog {

    @Override
    public final Drawable createBackground() {

        // 设置底部弹窗背景
        return DrawableLoader.load(activity, R.drawable.bottom_dialog_bg);
    }


    @Override
    public final boolean isBottomSheet() {
        return true;
    }


    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }


    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }


    @Override
    public final boolean isLightNavigation() {
        return true;
    }


    @Override
    public final boolean isCancelable() {
        return false;
    }
}
