/*
 * Stand-in for the maker's gift-wall SDK (com.prisario.appwall), which no registry serves: its
 * screens and views show nothing, and GiftEntity holds the fields that the app's gift store reads
 * and writes.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The poster image of a gift. */
public class GiftPosterView extends AppCompatImageView {
    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
