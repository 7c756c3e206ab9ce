package transcode;

/**
 * A transcode failed or was cancelled.
 */
public class TranscodeException extends RuntimeException {
    public TranscodeException(String message) {
        super(message);
    }
}
