package app.score;

import static org.junit.Assert.assertTrue;

import data.sampler.SamplerVersionParser;
import sampler.SamplerVersionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * AppUtils checks the versions of the online audio list and of the drum pad and beat maker
 * sampler lists: a served list replaces the built-in one only when its version is newer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static ByteArrayInputStream json(String version) {
        return new ByteArrayInputStream(("{\"version\":\"" + version + "\",\"interval\":24}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void samplerListVersionsCompare() {
        AppUtils checker = new AppUtils();
        SamplerVersionParser pads = new SamplerVersionParser();
        SamplerVersionSource beats = new SamplerVersionSource();

        assertTrue(checker.compareVersions(pads.parse(json("2")), pads.parse(json("1"))) > 0);
        assertTrue(checker.compareVersions(pads.parse(json("1")), pads.parse(json("1"))) == 0);
        assertTrue(checker.compareVersions(beats.parse(json("1")), beats.parse(json("3"))) < 0);
    }
}
