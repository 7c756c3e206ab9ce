package app.ads;

import android.adservices.topics.GetTopicsRequest;

/**
 * Creates a new {@link GetTopicsRequest.Builder}.
 */
public final class TopicsRequestFactory {

  /**
   * Returns a new, unconfigured builder on every call.
   */
  public static GetTopicsRequest.Builder newBuilder() {
    return new GetTopicsRequest.Builder();
  }
}
