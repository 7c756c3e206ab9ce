/*
 * Describes the audio version JSON document: a bundled asset path, a full remote URL, a file path
 * in internal storage, and a parser. The parser reads the text into an AudioVersion. It returns
 * null when there is no text or any step throws.
 */
package app.audio.update;

import app.util3.FileUtils;
import app.util3.LogUtils;
import appwall.gift2.GiftStrategy;
import io.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

public final class AudioVersionLoader extends GiftStrategy {

    @Override
    public final String getAssetPath() {
        return "audio/audio_version.json";
    }

    @Override
    public final String getDirectory() {
        return "https://res.example/djplayer/audio/audio_version.json";
    }

    @Override
    public final String getFileName() {
        return FileUtils.getInternalFilesDirPath() + "audio/audio_version.json";
    }

    /**
     * A missing "version" key throws inside the try and gives null. A missing "interval" does not
     * throw; it falls back to 24 hours.
     */
    @Override
    public final Object parse(InputStream stream) {
        String json = StreamUtils.readString(stream, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                AudioVersion audioVersion = new AudioVersion();
                audioVersion.versionCode = object.getString("version");
                int hours = object.optInt("interval", 24);
                // The long literal keeps the multiplication out of int range limits; for example
                // 48 hours gives 172,800,000 ms.
                audioVersion.intervalTime = hours * 3600000L;
                return audioVersion;
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                }
            }
        }
        return null;
    }
}
