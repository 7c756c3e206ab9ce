/*
 * Looks up registered transcoders by source and target class. getTranscoder returns the shared
 * identity transcoder when the source already fits the target. Otherwise it returns the first
 * entry, in insertion order, that accepts fromClass and produces a type assignable to toClass.
 * getTranscodeClasses lists each such output class once, and both methods synchronize on the
 * registry.
 */
package image.transcode;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;

/**
 * Holds registered {@link ResourceTranscoder}s and looks them up by resource and transcode class.
 */
public final class TranscoderRegistry {
  /**
   * Holds TranscoderEntry objects; order matters because getTranscoder returns the first match.
   */
  public final ArrayList entries = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
      Class<Z> fromClass, Class<R> toClass) {
    // No conversion is needed when the source already is of the target type.
    if (toClass.isAssignableFrom(fromClass)) {
      return (ResourceTranscoder<Z, R>) IdentityTranscoder.INSTANCE;
    }

    for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) entries) {
      // Example: an entry from Drawable to byte[] matches a request from BitmapDrawable to Object,
      // since a BitmapDrawable is a Drawable and byte[] is assignable to Object.
      if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass)) {
        return entry.transcoder;
      }
    }

    // Reached only when neither the identity case nor any entry matches.
    throw new IllegalArgumentException("No transcoder registered to transcode from " + fromClass
        + " to " + toClass);
  }

  public synchronized  ArrayList getTranscodeClasses(
      Class<?> fromClass, Class<?> toClass) {
    ArrayList classes = new ArrayList<>();
    // The identity case yields only toClass and does not consult the entries.
    if (toClass.isAssignableFrom(fromClass)) {
      classes.add(toClass);
      return classes;
    }
    for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) entries) {
      if (entry.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(entry.toClass)
          && !classes.contains(entry.toClass)) {
        classes.add(entry.toClass);
      }
    }
    return classes;
  }

  public static final class TranscoderEntry<Z, R> {
    public final Class<Z> fromClass;
    public final Class<R> toClass;
    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(Class<Z> fromClass, Class<R> toClass,
        ResourceTranscoder<Z, R> transcoder) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.transcoder = transcoder;
    }
  }
}
