package com.prisario.music.view.square;

import android.view.View;

/**
 * Measuring for views kept at a fixed aspect ratio. The ratio is written "width:height" (for
 * example "16:9"); mode 0 derives the height from the width, mode 1 the width from the height.
 */
public final class SquareUtils {

    public interface SquareMeasurer {
        /** Takes the default measured size and returns the exact width and height specs. */
        int[] measure(int width, int height);
    }

    /** A missing or malformed ratio reads as "1:1". */
    public static String parse(String resolution) {
        if (resolution != null) {
            String[] parts = resolution.split(":");
            try {
                if (parts.length == 2 && Float.parseFloat(parts[0]) > 0 && Float.parseFloat(parts[1]) > 0) {
                    return resolution;
                }
            } catch (NumberFormatException ignored) {
                // falls back to a square below
            }
        }
        return "1:1";
    }

    public static String parseRatio(String resolution) {
        return parse(resolution);
    }

    public static SquareMeasurer create(String resolution, final int mode) {
        String[] parts = parse(resolution).split(":");
        final float ratioWidth = Float.parseFloat(parts[0]);
        final float ratioHeight = Float.parseFloat(parts[1]);
        return new SquareMeasurer() {
            @Override
            public int[] measure(int width, int height) {
                if (mode == 1) {
                    width = (int) (height * ratioWidth / ratioHeight);
                } else {
                    height = (int) (width * ratioHeight / ratioWidth);
                }
                return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
            }
        };
    }

    public static SquareMeasurer createMeasurer(String resolution, int mode) {
        return create(resolution, mode);
    }

    public static SquareMeasurer createDefault() {
        return create("1:1", 0);
    }

    public static SquareMeasurer defaultMeasurer() {
        return createDefault();
    }
}
