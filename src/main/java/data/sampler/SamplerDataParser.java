/*
 * Parses the sampler catalogue JSON into a SamplerData made of categories, each holding groups.
 * Each group's asset URLs are built from the top-level server base path and the group id. parse
 * reads the whole stream into a string, walks the categories array through parseCategory, and
 * returns null if reading yields null or any JSON step throws. Every group receives folder, icon,
 * preview and data URLs plus twelve sampler items for each of scenes A and B. A group equal to the
 * built-in nightGroove is replaced by a copy of it, and the GiftStrategy overrides name the local
 * cache file, the remote URL and the bundled asset.
 */
package data.sampler;

import app.cynelix.sampler.NightGrooveGroup;

import app.sampler2.SamplerBankLoader;

import app.util3.FileUtils;
import app.util3.LogUtils;

import appwall.gift2.GiftStrategy;

import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.cynelix.model.core.Scene;

import io.StreamUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SamplerDataParser extends GiftStrategy {

    /**
     * Always adds exactly 12 items, each with the path groupUrl + "audio/" + scene.name + "/" +
     * the i-th default file name. DEFAULT_FILE_NAMES therefore needs at least 12 entries, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    public static void fillSamplerItems(SamplerGroup group, Scene scene, String groupUrl) {
        String[] fileNames = SamplerBankLoader.DEFAULT_FILE_NAMES;
        String basePath = groupUrl + "audio/" + scene.name + "/";
        for (int i = 0; i < 12; i++) {
            String path = basePath + fileNames[i];
            SamplerItem item = new SamplerItem();
            item.setPath(path);
            group.addSamplerItem(item);
        }
    }

    public static void setupGroupUrls(SamplerGroup group, String groupUrl) {
        group.setFolder(groupUrl);
        group.setIconUrl(groupUrl + "icon" + ".webp");
        group.setPreviewUrl(groupUrl + "preview.mp3");
        group.setDataUrl(groupUrl + "data.json");
        // Scene A's items are added before scene B's, so each group gets 24 items, A's first.
        fillSamplerItems(group, Scene.A, groupUrl);
        fillSamplerItems(group, Scene.B, groupUrl);
    }

    /**
     * Every key read with getString, getInt, getJSONArray, getLong or getBoolean is required. A
     * missing key throws JSONException, which parse catches, and the whole file then yields null.
     */
    public static SamplerCategory parseCategory(JSONObject categoryObj, String basePath) throws JSONException {
        SamplerCategory category = new SamplerCategory();
        category.setName(categoryObj.getString("name"));
        category.setSort(categoryObj.getInt("sort"));
        JSONArray groupArray = categoryObj.getJSONArray("groups");
        for (int j = 0; j < groupArray.length(); j++) {
            JSONObject groupObj = groupArray.getJSONObject(j);
            SamplerGroup group = new SamplerGroup();
            group.setId(groupObj.getLong("id"));
            group.setName(groupObj.getString("name"));
            group.setAuthor(groupObj.getString("author"));
            group.setLocked(groupObj.getBoolean("locked"));
            group.setSort(groupObj.getInt("sort"));
            // The folder is basePath + "group_" + id + "/", so basePath "s/" with id 7 gives
            // "s/group_7/". basePath is used unchanged and must end with its own slash.
            String groupUrl = basePath + "group_" + group.getId() + "/";
            setupGroupUrls(group, groupUrl);
            SamplerGroup builtIn = NightGrooveGroup.nightGroove;
            // The match uses SamplerGroup.equals. The shared nightGroove is copied, never modified.
            if (builtIn.equals(group)) {
                // Use the built-in group but keep the server's lock state and sort order
                SamplerGroup copy = builtIn.copy();
                copy.setLocked(group.isLocked());
                copy.setSort(group.getSort());
                group = copy;
            }
            category.add(group);
        }
        return category;
    }

    @Override
    public final Object parse(InputStream input) {
        // A null read from the stream skips parsing and returns null.
        String jsonString = StreamUtils.readString(input, null);
        if (jsonString != null) {
            try {
                SamplerData data = new SamplerData();
                JSONObject root = new JSONObject(jsonString);
                // optString does not throw when "server" is absent.
                String basePath = root.optString("server");
                // optJSONArray returns null when "categories" is absent. The following length()
                // call then throws, and the catch returns null.
                JSONArray categoryArray = root.optJSONArray("categories");
                for (int i = 0; i < categoryArray.length(); i++) {
                    SamplerCategory category = parseCategory(categoryArray.getJSONObject(i), basePath);
                    data.categories.add(category);
                }
                return data;
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
                return null;
            }
        }
        return null;
    }

    @Override
    public final String getFileName() {
        // Path of the locally cached copy under the app's external files directory.
        return FileUtils.getExternalFilesDirPath() + "cynelix/sampler_data.json";
    }

    @Override
    public final String getDirectory() {
        return "https://res.example/djplayer/cynelix/sampler_data.json";
    }

    @Override
    public final String getAssetPath() {
        return "cynelix/sampler_data.json";
    }
}
