package ads.topics;

import ld.e_2;

public abstract class TopicsSource {

    /**
     * Implementations deliver the TopicsResponse for the request through the continuation.
     */
    public abstract Object getTopics(TopicsRequest topicsRequest, e_2<? super TopicsResponse> continuation);
}
