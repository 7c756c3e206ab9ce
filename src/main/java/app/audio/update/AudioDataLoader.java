/*
 * Describes one of two remote JSON documents, picked by type: 0 is an audio catalogue and any
 * other value is a sampler version record. For that document it gives a bundled asset path, a full
 * remote URL, a local file path and a parser. For the catalogue, parse reads a server base URL and
 * an array of entries and turns each entry into an AudioItem through parseAudio. For the version
 * record it returns a TestVersion. Either branch returns null when the stream yields no text or
 * any step of parsing throws.
 */
package app.audio.update;

import app.sampler.TestVersion;
import app.startup2.GenreIcons;
import app.util3.FileUtils;
import app.util3.LogUtils;
import appwall.gift2.GiftStrategy;
import audio.Genre;
import com.prisario.mix.data.AudioItem;
import io.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioDataLoader extends GiftStrategy {

    /**
     * Fixed at construction, it selects the branch taken by all four overrides, so one instance
     * always describes one document.
     */
    public final int type;

    public AudioDataLoader(int type) {
        this.type = type;
    }

    /**
     * Every field is read with a strict getter, so an entry missing any of the seven keys throws
     * JSONException, which parse catches and then drops the whole catalogue. Example: id 42,
     * category 3 and server "B/" give item id -42, path <internal>audio/data/42.mp3 and
     * downloadUrl "B/data/42.mp3".
     */
    public static AudioItem parseAudio(JSONObject jsonObject, String baseUrl) throws JSONException {
        AudioItem audioItem = new AudioItem();
        long id = jsonObject.getLong("id");
        String title = jsonObject.getString("title");
        String artist = jsonObject.getString("artist");
        int category = jsonObject.getInt("category");
        int duration = jsonObject.getInt("duration");
        boolean locked = jsonObject.getBoolean("locked");
        int sort = jsonObject.getInt("sort");

        // The catalogue id is stored negated, so any positive catalogue id gives a negative item
        // id, while the positive id is still used to build the file names below.
        audioItem.id = -id;
        audioItem.title = title;
        // The local path is derived from the id alone, and folder at the next step is taken from
        // this path, so every catalogue item shares one folder.
        audioItem.path = FileUtils.getInternalFilesDirPath() + "audio/data/" + id + ".mp3";
        audioItem.size = 0;
        audioItem.duration = duration;
        // The date is the time of parsing; the JSON carries none.
        audioItem.date = System.currentTimeMillis();
        audioItem.folder = FileUtils.getParentPath(audioItem.path);
        audioItem.artist = artist;
        // An unknown category falls back to the label of Genre.ALL, while the raw category number
        // is still kept in category below.
        Genre genre = Genre.lookup.get(category);
        audioItem.genre = (genre == null ? Genre.ALL : genre).label;
        audioItem.albumId = 0;
        audioItem.sort = sort;
        audioItem.sourceType = 1;
        audioItem.state = 0;
        audioItem.online = 1;
        audioItem.favorite = 0;
        // The base URL and "data/" are joined with no separator added, so the server value must
        // supply its own trailing slash.
        audioItem.downloadUrl = baseUrl + "data/" + id + ".mp3";
        audioItem.category = category;
        audioItem.locked = locked;
        return audioItem;
    }
    /**
     * Type 0 points at the bundled catalogue asset and any other type at the sampler version
     * asset.
     */
    @Override
    public final String getAssetPath() {
        switch (type) {
            case 0:
                return "audio/audio_data.json";
            default:
                return "sampler/djplayer_sampler_version.json";
        }
    }

    /**
     * Despite its name, it returns the full URL of the document itself, chosen by type like the
     * other overrides.
     */
    @Override
    public final String getDirectory() {
        switch (type) {
            case 0: {
                return "https://res.example/djplayer/audio/audio_data.json";
            }
            default: {
                return "https://res.example/djplayer/sampler/djplayer_sampler_version.json";
            }
        }
    }

    /**
     * The catalogue is kept under the internal files directory, and the version record under the
     * external files directory.
     */
    @Override
    public final String getFileName() {
        switch (type) {
            case 0:
                return FileUtils.getInternalFilesDirPath() + "audio/audio_data.json";
            default:
                return FileUtils.getExternalFilesDirPath() + "sampler/djplayer_sampler_version.json";
        }
    }

    /**
     * Reads the whole stream into one string first. A null string returns null without parsing.
     * Every exception is caught, so a caller gets either a complete result or null, never a
     * partial list.
     */
    @Override
    public final Object parse(InputStream stream) {
        switch (type) {
            case 0: {
                String json = StreamUtils.readString(stream, null);
                if (json != null) {
                    try {
                        AudioItemList itemList = new AudioItemList();
                        JSONObject jsonObject = new JSONObject(json);
                        // optString returns an empty string when "server" is absent, and then
                        // every download URL begins with "data/".
                        String baseUrl = jsonObject.optString("server");
                        // optJSONArray returns null when "audios" is absent; the loop below then
                        // throws on length(), and the catch returns null.
                        JSONArray jsonArray = jsonObject.optJSONArray("audios");
                        // The base URL is published to GenreIcons before the entries are parsed,
                        // so it stays set even when a later entry makes the parse fail.
                        GenreIcons.iconBaseUrl = baseUrl;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AudioItem audioItem = parseAudio(object, baseUrl);
                            itemList.items.add(audioItem);
                        }
                        return itemList;
                    } catch (Exception e) {
                        if (LogUtils.DEBUG) {
                        }
                    }
                }
                return null;
            }
            default: {
                String json = StreamUtils.readString(stream, null);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        TestVersion version = new TestVersion();
                        version.versionCode = jsonObject.getString("version");
                        // The interval is given in hours and defaults to 24 when missing or not
                        // numeric.
                        int hours = jsonObject.optInt("interval", 24);
                        // The long literal makes the product long, so large hour counts cannot
                        // overflow int; 24 hours gives 86,400,000 ms.
                        version.intervalTime = hours * 3600000L;
                        return version;
                    } catch (Exception e) {
                        if (LogUtils.DEBUG) {
                        }
                    }
                }
                return null;
            }
        }
    }
}
