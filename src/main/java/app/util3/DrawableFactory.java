/*
 * Builds drawables in code: ripples whose content shows the normal color and whose mask limits the
 * ripple to an oval, a rounded rectangle or a plain rectangle; a plain rounded rectangle; and a
 * two-layer progress background. Each pressed color is wrapped with ColorStateList.valueOf, so the
 * ripple uses that one color in every state.
 */
package app.util3;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

import java.util.Arrays;

public final class DrawableFactory {

    /**
     * 创建一个圆形水波纹效果
     */
    public static RippleDrawable createRippleOval(int normalColor, int pressedColor) {
        // The content paints the resting color; the OvalShape mask only bounds where the ripple
        // spreads.
        GradientDrawable content = new GradientDrawable();
        content.setShape(GradientDrawable.OVAL);
        content.setColor(normalColor);

        ShapeDrawable mask = new ShapeDrawable(new OvalShape());
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), content, mask);
    }

    /**
     * 创建一个4个角都相同的圆角矩形水波纹效果
     */
    public static RippleDrawable createRippleRoundRect(float cornerSize, int normalColor, int pressedColor) {
        GradientDrawable content = new GradientDrawable();
        content.setCornerRadius(cornerSize);
        content.setColor(normalColor);

        // RoundRectShape takes eight radii, an x and a y for each of the four corners, so filling
        // all of them with cornerSize matches the content's uniform radius.
        float[] outRadii = new float[8];
        Arrays.fill(outRadii, cornerSize);
        ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(outRadii, null, null));

        return new RippleDrawable(ColorStateList.valueOf(pressedColor), content, mask);
    }

    /**
     * 创建一个有边框的圆角矩形水波纹效果
     */
    public static RippleDrawable createRippleStroke(int cornerSize, int strokeWidth, int strokeColor, int backgroundColor,
                                                    int pressedColor) {
        GradientDrawable content = new GradientDrawable();
        content.setStroke(strokeWidth, strokeColor);
        content.setCornerRadius(cornerSize);
        // A backgroundColor of 0 leaves the fill unset, so only the stroke and the ripple show.
        if (backgroundColor != 0) content.setColor(backgroundColor);

        // The mask radii mirror the content's corner, with the int cornerSize widened to float, so
        // the ripple stays inside the border.
        float[] outRadii = new float[8];
        Arrays.fill(outRadii, cornerSize);
        ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(outRadii, null, null));

        return new RippleDrawable(ColorStateList.valueOf(pressedColor), content, mask);
    }

    /**
     * 创建一个4个角都相同的圆角矩形Drawable
     */
    public static GradientDrawable createRoundRect(float cornerSize, int normalColor) {
        GradientDrawable content = new GradientDrawable();
        content.setCornerRadius(cornerSize);
        content.setColor(normalColor);
        return content;
    }

    /**
     * 创建一个指定背景颜色，和左边部分进度颜色的LayerDrawable以用作进度条背景
     */
    public static LayerDrawable createProgressLayer(int background, int progressColor, int cornerRadius) {
        // A gradient whose two stops are the same color paints a solid fill that keeps the corner
        // radius.
        GradientDrawable progressBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{background, background});
        progressBg.setCornerRadius(cornerRadius);

        GradientDrawable progressFg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{progressColor, progressColor});
        progressFg.setCornerRadius(cornerRadius);

        // ClipDrawable shows a horizontal slice, aligned to the start, whose size follows its
        // level from 0 to 10000, so level 5000 reveals the first half of the progress color.
        ClipDrawable secondaryProgress = new ClipDrawable(progressFg, Gravity.START,
                ClipDrawable.HORIZONTAL);

        LayerDrawable playProgress = new LayerDrawable(new Drawable[]{progressBg,
                secondaryProgress});
        // ProgressBar finds layers by these ids and sets the level of the progress layer as
        // progress changes.
        playProgress.setId(0, android.R.id.background);
        playProgress.setId(1, android.R.id.progress);
        return playProgress;
    }

    /**
     * 创建一个纯色无圆角水波纹效果
     */
    public static RippleDrawable createRippleRect(int normalColor, int pressedColor) {
        // ColorDrawable has no corners, so a RectShape mask matches it.
        Drawable content = new ColorDrawable(normalColor);
        ShapeDrawable mask = new ShapeDrawable(new RectShape());
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), content, mask);
    }

}
