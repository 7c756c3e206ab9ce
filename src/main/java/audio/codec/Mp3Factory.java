/*
 * Maps the mp3 extension to a new Mp3Loader on each createLoader call.
 */
package audio.codec;

public final class Mp3Factory implements AudioLoader.LoaderFactory {

    @Override
    public final String[] supportedExtensions() {
        return new String[]{"mp3"};
    }

    @Override
    public final AudioLoader createLoader() {
        return new Mp3Loader();
    }

}
