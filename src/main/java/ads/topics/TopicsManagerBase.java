/*
 * Bridges the platform Topics callback to a Kotlin suspend call: getTopics starts the request and
 * returns the COROUTINE_SUSPENDED marker so the caller suspends, then the OutcomeReceiver resumes
 * the same continuation once, with the response or with the error.
 */
package ads.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.annotation.SuppressLint;
import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Asks the platform TopicsManager for the topics and resumes the continuation with its answer or
 * its error.
 */
@SuppressLint({"NewApi", "ClassVerificationFailure"})
public abstract class TopicsManagerBase extends TopicsSource {
    public final TopicsManager topicsManager;

    public TopicsManagerBase(TopicsManager topicsManager) {
        this.topicsManager = topicsManager;
    }

    @Override
    public Object getTopics(GetTopicsRequest topicsRequest, Continuation<? super GetTopicsResponse> continuation) {
        // Runnable::run as the executor runs the callback directly on the thread that delivers it,
        // with no extra thread hop.
        topicsManager.getTopics(topicsRequest, Runnable::run, new OutcomeReceiver<GetTopicsResponse, Exception>() {
            @Override
            public void onResult(GetTopicsResponse result) {
                continuation.resumeWith(result);
            }

            @Override
            public void onError(Exception error) {
                // createFailure wraps the exception as a failed Result, so the suspended caller
                // gets it thrown when it resumes.
                continuation.resumeWith(ResultKt.createFailure(error));
            }
        });
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
