/*
 * Sets each item's left and right offsets to the given pixel spacing; the theme pager passes 0.
 */
package com.prisario.zenmevia.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ThemeItemDecoration extends RecyclerView.ItemDecoration {

  private final int spacing;

  public ThemeItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // The base implementation clears outRect, so top and bottom remain zero.
    super.getItemOffsets(outRect, view, parent, state);
    outRect.left = outRect.right = spacing;
  }
}
