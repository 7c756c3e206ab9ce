/*
 * Mutable holder for a ReviewManager and the ReviewInfo that ActionCallback.onComplete sets.
 */
package app.promo;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewState {
    public ReviewInfo info;
    public ReviewManager manager;
}
