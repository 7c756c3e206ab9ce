package transcode;

/**
 * Told the progress, in percent, of the item being transcoded; asked whether to stop.
 */
public interface TranscodeCallback<T> {
    void onItemTranscoded(int progress, T item);

    boolean isCancelled();
}
