package app.cynelix.model;

import static org.junit.Assert.assertEquals;

import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.mix.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Drum pads: the start loads the built-in group onto the 24 pads, each with its sample as the
 * asset path that SoundPlayer opens, and the sample's length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SamplerManagerTest {

    @Test
    public void startLoadsBuiltInPads() throws Exception {
        AppLauncher.start();
        SamplerManager manager = SamplerManager.getInstance();
        assertEquals(24, manager.items.size());

        SamplerItem first = (SamplerItem) manager.sequencer.getPad(0).tempFile;
        SamplerItem last = (SamplerItem) manager.sequencer.getPad(23).tempFile;
        assertEquals("cynelix/group/audio/A/1.wav", first.getPath());
        assertEquals("cynelix/group/audio/B/C.wav", last.getPath());
        assertEquals(120, first.getDuration());
    }
}
