/*
 * Parses the sampler version JSON into an AudioVersion, not a SamplerVersion, holding the version
 * string and the interval converted to milliseconds. It returns null when reading or parsing
 * fails. The overrides name the cached file, the remote URL and the bundled asset.
 */
package data.sampler;

import app.audio.update.AudioVersion;
import app.util3.FileUtils;
import app.util3.LogUtils;

import appwall.gift2.GiftStrategy;

import io.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

public final class SamplerVersionParser extends GiftStrategy {

    @Override
    public final Object parse(InputStream input) {
        String jsonString = StreamUtils.readString(input, null);
        if (jsonString != null) {
            try {
                JSONObject root = new JSONObject(jsonString);
                AudioVersion version = new AudioVersion();
                // "version" is required: when it is missing, getString throws and the method
                // returns null.
                version.versionCode = root.getString("version");
                // Interval is given in hours
                version.intervalTime = root.optInt("interval", 24) * 3600000L;
                // A missing interval defaults to 24 hours, that is 24 * 3600000 = 86,400,000 ms.
                return version;
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
                return null;
            }
        }
        return null;
    }

    @Override
    public final String getFileName() {
        return FileUtils.getExternalFilesDirPath() + "cynelix/sampler_version.json";
    }

    @Override
    public final String getDirectory() {
        return "https://res.example/djplayer/cynelix/sampler_version.json";
    }

    @Override
    public final String getAssetPath() {
        return "cynelix/sampler_version.json";
    }
}
