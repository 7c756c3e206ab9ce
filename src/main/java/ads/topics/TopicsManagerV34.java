/*
 * Wraps a platform TopicsManager by handing it to TopicsManagerBase and adds no behavior of its
 * own.
 */
package ads.topics;

import android.adservices.topics.TopicsManager;
import android.annotation.SuppressLint;

@SuppressLint({"NewApi", "ClassVerificationFailure"})
public final class TopicsManagerV34 extends TopicsManagerBase {
    public TopicsManagerV34(TopicsManager topicsManager) {
        super(topicsManager);
    }
}
