/*
 * Paints a background drawable across the full view width at its aspect ratio, anchored at the
 * top, using the second styled drawable in landscape and the first otherwise.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util3.ScreenUtils;

import androidx.appcompat.content.res.AppCompatResources;

import app.res.ResourceIds;

public class WelcomeBgView extends View {
    public Drawable lightBackground;
    public Drawable darkBackground;

    public WelcomeBgView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public WelcomeBgView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attr, ResourceIds.attrsScroll);
        // A missing attribute gives 0, which leaves the field null.
        int backgroundRes = ta.getResourceId(0, 0);
        if (backgroundRes != 0) {
            lightBackground = AppCompatResources.getDrawable(context, backgroundRes);
        }
        int darkBackgroundRes = ta.getResourceId(1, 0);
        if (darkBackgroundRes != 0) {
            darkBackground = AppCompatResources.getDrawable(context, darkBackgroundRes);
        }
        ta.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Without the first drawable nothing is drawn, even in landscape.
        if (lightBackground == null) {
            return;
        }
        Drawable backgound = ScreenUtils.isLandscape(getResources().getConfiguration()) ? darkBackground : lightBackground;
        if (backgound == null) {
            // Landscape without a second drawable falls back to the first.
            backgound = lightBackground;
        }
        if (backgound == null)
            return;
        // scale to the view width, keeping the aspect ratio
        int intrinsicWidth = backgound.getIntrinsicWidth();
        // Example: a 1080 by 1920 drawable in a 540-wide view gives scale 0.5 and a height of 960,
        // which may be more or less than the view height.
        float scale = getWidth() * 1.0f / intrinsicWidth;
        int intrinsicHeight = (int) (backgound.getIntrinsicHeight() * scale);
        backgound.setBounds(0, 0, getWidth(), intrinsicHeight);
        backgound.draw(canvas);
    }

}
