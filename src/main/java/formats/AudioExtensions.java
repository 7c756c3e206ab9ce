package formats;

/**
 * The file extensions that the folder browsers and pickers list as audio. Callers compare the
 * first ten entries, ignoring case.
 */
public final class AudioExtensions {
    public static final String[] EXTENSIONS = {
            "mp3", "wav", "m4a", "aac", "flac", "ogg", "amr", "wma", "ape", "opus"
    };

    /** The same array, under the name the music pickers read. */
    public static final String[] extensions = EXTENSIONS;

    private AudioExtensions() {
    }
}
