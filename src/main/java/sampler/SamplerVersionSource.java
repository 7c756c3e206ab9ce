/*
 * Gives the GiftStrategy remote, external-files and asset locations for the sampler version JSON.
 * It parses that JSON into an AudioVersion with the version string and an interval converted from
 * hours to milliseconds. Unreadable input or a missing version yields null.
 */
package sampler;

import java.io.InputStream;

import app.audio.update.AudioVersion;
import app.util3.FileUtils;

import appwall.gift2.GiftStrategy;

import io.StreamUtils;

import org.json.JSONObject;

public final class SamplerVersionSource extends GiftStrategy {

    @Override
    public final String getDirectory() {
        return "https://res.example/djplayer/beat/sampler_version.json";
    }

    @Override
    public final String getFileName() {
        return FileUtils.getExternalFilesDirPath() + "beat/sampler_version.json";
    }

    @Override
    public final String getAssetPath() {
        return "beat/sampler_version.json";
    }

    @Override
    public final Object parse(InputStream inputStream) {
        String data = StreamUtils.readString(inputStream, null);
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                AudioVersion bean = new AudioVersion();
                // getString throws when "version" is missing, and the catch turns that into null.
                bean.versionCode = jsonObject.getString("version");
                // interval is given in hours
                bean.intervalTime = jsonObject.optInt("interval", 24) * 3600000L;
                return bean;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
