package app.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads3.ClassifyInterval;
import app.giftdata.GiftConfig;
import app.source.AppWallSource;
import httptask.HttpTask;
import io.StreamUtils;

/**
 * Asks a gift server for the current gift list version and the wall's settings. A reply that is
 * not JSON gives null.
 */
public final class VersionRequest extends HttpTask {
    public final AppWallSource source;
    public final HashMap<String, String> params;

    public VersionRequest(AppWallSource source, HashMap<String, String> params) {
        this.source = source;
        this.params = params;
    }

    @Override
    public String getUrl() {
        return RequestUrls.build(source.baseUrl, "version", params);
    }

    @Override
    public Object parseResponse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        String text = StreamUtils.readString(connection.getInputStream(), "utf-8");
        try {
            JSONObject json = new JSONObject(text);
            GiftConfig config = new GiftConfig();
            config.version = json.optString("version", null);
            config.interval = json.has("interval") ? json.getLong("interval") : null;
            config.subInterval = json.has("subInterval") ? json.getLong("subInterval") : null;
            config.giftDialogIntervalCount = json.optInt("giftDialogIntervalCount", -1);
            config.maxClickCount = json.has("maxClickCount") ? json.getInt("maxClickCount") : null;
            JSONArray classifies = json.optJSONArray("classifies");
            if (classifies != null) {
                for (int i = 0; i < classifies.length(); i++) {
                    JSONObject item = classifies.getJSONObject(i);
                    ClassifyInterval interval = new ClassifyInterval();
                    interval.classify = item.optString("classify", null);
                    interval.mainCount = item.optInt("mainCount");
                    interval.extraCount = item.optInt("extraCount");
                    interval.banner = item.optString("banner", null);
                    interval.flags = item.optInt("flags", -1);
                    interval.enterStageCount = item.optInt("enterStageCount", -1);
                    interval.bannerStageCount = item.optInt("bannerStageCount", -1);
                    interval.featureStageCount = item.optInt("featureStageCount", -1);
                    config.intervals.add(interval);
                }
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
