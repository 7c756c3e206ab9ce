/*
 * Abstract asynchronous topic source whose getTopics takes a request and a Kotlin continuation,
 * returning the response or a suspension marker.
 */
package ads.topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;

import kotlin.coroutines.Continuation;

public abstract class TopicsSource {

    public abstract Object getTopics(GetTopicsRequest topicsRequest, Continuation<? super GetTopicsResponse> continuation);
}
