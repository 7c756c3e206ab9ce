/*
 * Registers the "wav" extension and creates a new WavLoader for each request.
 */
package audio.codec;

public final class WavLoaderFactory implements AudioLoader.LoaderFactory {
    @Override
    public String[] supportedExtensions() {
        return new String[]{"wav"};
    }

    @Override
    public AudioLoader createLoader() {
        return new WavLoader();
    }
}
