package image.transcode;

import io.Resource;

import load.LoadOptions;

/**
 * A simple class that returns the input resource as the output resource.
 *
 * @param <Z> The type of the resource.
 */
public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  /**
   * One shared instance serves every type, because transcode never reads or changes the resource.
   */
  public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, LoadOptions options) {
    return toTranscode;
  }
}
