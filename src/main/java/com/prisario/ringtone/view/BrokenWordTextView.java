/*
 * Shows only the part of its text that fits in one line's width, cutting back to the last space so
 * that words aren't split. The full text is kept in originalText and fitted again on each setText
 * and each size change. The interceptSetText flag lets the cut text reach TextView without being
 * stored as the new original.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrokenWordTextView extends TextView {

    /**
     * Field initializers run after TextView's constructor, so text set from layout attributes
     * during construction sees false here and goes straight to TextView without being stored.
     */
    public boolean interceptSetText = true;
    public CharSequence originalText;

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setSuperText(CharSequence text) {
        // super.setText(CharSequence) calls back into the overridden setText(CharSequence,
        // BufferType), so the flag must be false for the text to pass through.
        interceptSetText = false;
        super.setText(text);
        interceptSetText = true;
    }

    // Cuts the text to the available width, breaking at the last space where possible
    public final void fitTextToWidth() {
        int fittableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no stored text, or before the view has a width, the call changes nothing;
        // onSizeChanged fits the text once the view is laid out.
        if (originalText != null && fittableWidth > 0) {
            Paint fittablePaint = getPaint();
            // Measuring forwards, breakText returns how many characters fit within the width.
            int fittableTextCount = fittablePaint.breakText(originalText, 0, originalText.length(), true, fittableWidth, null);
            if (fittableTextCount < originalText.length() && fittableTextCount > 0) {
                CharSequence text = originalText.subSequence(0, fittableTextCount);
                // If the next character is a space, the cut already ends a word. Otherwise the
                // text goes back to its last space: "hello world foo" cut to "hello world f"
                // becomes "hello world".
                if (originalText.charAt(fittableTextCount) != ' ') {
                    int lastSpaceIndex = -1;
                    for (int i = text.length() - 1; i >= 0; i--) {
                        if (text.charAt(i) == ' ') {
                            lastSpaceIndex = i;
                            break;
                        }
                    }
                    // A space at index 0 is not used, so the cut never shrinks the text to empty.
                    if (lastSpaceIndex > 0) {
                        text = text.subSequence(0, lastSpaceIndex);
                    }
                }
                setSuperText(text);
                return;
            }
            // Reached when all of the text fits or not even one character does, so the full text
            // is shown.
            setSuperText(originalText);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitTextToWidth();
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        if (interceptSetText) {
            originalText = text;
            fitTextToWidth();
        } else {
            super.setText(text, type);
        }
    }
}
