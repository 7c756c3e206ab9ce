/*
 * Maps the aac extension, lowercase or uppercase, to a new AacDecoder on each createLoader call.
 */
package audio.codec;

public final class AacFactory implements AudioLoader.LoaderFactory {

    @Override
    public final String[] supportedExtensions() {
        return new String[]{"aac", "AAC"};
    }

    @Override
    public final AudioLoader createLoader() {
        return new AacDecoder();
    }

}
