/*
 * Picks equal left and right padding for a sequencer panel so that its content fits the height the
 * layout was measured at. The content is a grid of 8 square button cells stacked over a grid of 6
 * square pad cells. Four dimensions are read once from resources in the constructor. onMeasure
 * then asks calcLayoutWidth for the stacked height at a given inner width, and calcLayoutWidth
 * measures each grid with computeCellSize.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;

public class SequencerLinearLayout extends LinearLayout {

    public final float padButtonLayoutMarginTop;
    public final float layoutMarginH;
    public final float buttonMargin;
    public final float padButtonMargin;

    public SequencerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        padButtonLayoutMarginTop = resources.getDimension(R.dimen.sequencer_pad_button_layout_margin_top);
        layoutMarginH = resources.getDimension(R.dimen.sequencer_layout_margin_h);
        buttonMargin = resources.getDimension(R.dimen.sequencer_button_margin);
        padButtonMargin = resources.getDimension(R.dimen.sequencer_pad_button_margin);
    }

    // Widens the horizontal padding step by step until the content fits into the measured height.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float maxHeight = getMeasuredHeight();
        float maxWidth = getMeasuredWidth();
        float paddingStep = DensityUtil.dp2px(getContext(), 8.0f);
        float minPaddingH = layoutMarginH;
        float totalPaddingH = minPaddingH * 2;
        float h = calcLayoutWidth(maxWidth - totalPaddingH);
        // If the measured height is not positive, or the grids are already too narrow at minimum
        // padding, nothing can fit, so the minimum padding is used.
        if (h <= -1 || maxHeight <= 0) {
            int padding = (int) minPaddingH;
            setPadding(padding, 0, padding, 0);
            return;
        }
        // Each 8dp step narrows the inner width, so both grids shrink and h falls; the loop ends
        // when h fits or a cell drops to 4px or less.
        while (h > maxHeight) {
            totalPaddingH += paddingStep;
            h = calcLayoutWidth(maxWidth - totalPaddingH);
            // The cells collapsed before the content fit, so the widened padding is dropped and
            // the minimum padding is used instead.
            if (h <= -1) {
                int padding = (int) minPaddingH;
                setPadding(padding, 0, padding, 0);
                return;
            }
        }
        // totalPaddingH starts at twice minPaddingH and only grows, so paddingH is never below
        // minPaddingH.
        float paddingH = totalPaddingH / 2;
        if (paddingH > minPaddingH) {
            int padding = (int) paddingH;
            setPadding(padding, 0, padding, 0);
        } else {
            int padding = (int) minPaddingH;
            setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Returns the stacked height of both grids plus the gap between them, or -1 when either grid's
     * cells would be 4px or smaller; with width 800 and both margins 8, the grids give 396 and
     * about 530.7.
     */
    public final float calcLayoutWidth(float measureWidth) {
        float buttonCellSize = computeCellSize(8, measureWidth, buttonMargin);
        if (buttonCellSize <= -1) {
            return -1;
        }
        float padCellSize = computeCellSize(6, measureWidth, padButtonMargin);
        if (padCellSize <= -1) {
            return -1;
        }
        return buttonCellSize + padCellSize + padButtonLayoutMarginTop;
    }

    public static float computeCellSize(int cellCount, float maxWidth, float margin) {
        int marginCount = cellCount - 1;
        // Example: 8 cells, width 800 and margin 8 give (800 - 56) / 8 = 93 per cell, so the
        // method returns 24 + 372 = 396, the span of four square cells and three margins.
        float cellSize = (maxWidth - marginCount * margin) / cellCount;
        if (cellSize <= 4) {
            return -1;
        }
        return 3 * margin + 4 * cellSize;
    }

}
