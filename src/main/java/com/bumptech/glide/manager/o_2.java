package com.bumptech.glide.manager;

/**
 * A type of the app's that the shrinker placed under Glide's package (Glide has no such type);
 * it marks the app's shared helper object and asks nothing of it.
 */
public interface o_2 {
}
