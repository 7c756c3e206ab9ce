/*
 * Maps the 3gpp, 3gp and amr extensions to a new ThreeGppDecoder on every createLoader call.
 */
package audio.codec;

public final class ThreeGppFactory implements AudioLoader.LoaderFactory {

    @Override
    public final String[] supportedExtensions() {
        return new String[]{"3gpp", "3gp", "amr"};
    }

    @Override
    public final AudioLoader createLoader() {
        return new ThreeGppDecoder();
    }

}
