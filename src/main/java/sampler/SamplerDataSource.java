/*
 * Gives the GiftStrategy three places for the sampler catalog JSON: a remote address, an
 * external-files path and an asset path. It parses the catalog into a SamplerGroupList. Each
 * entry's fields are read, and its files sit under the server root plus "group_<id>/", with one
 * sample item per file name in the first six rows of ProjectLoader.SAMPLE_FILES. An entry equal to
 * the preset default group is replaced by a copy of the preset that keeps the server's locked flag
 * and sort. Any parse failure yields null.
 */
package sampler;

import com.prisario.zenmevia.entity.SamplerGroup;
import com.prisario.zenmevia.entity.SamplerItem;

import java.io.InputStream;
import java.util.List;

import app.preset.ProjectPresets;
import project.ProjectLoader;
import app.util3.FileUtils;

import appwall.gift2.GiftStrategy;

import io.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SamplerDataSource extends GiftStrategy {

    /**
     * Paths are plain concatenation, so root must end with a slash; root ".../group_7/" gives
     * ".../group_7/icon.webp".
     */
    public static void initGroup(SamplerGroup group, String root) {
        group.setFolder(root);
        group.setIconUrl(root + "icon.webp");
        group.setBackgroundUrl(root + "icon_bg.webp");
        group.setPreviewUrl(root + "preview.mp3");
        group.setDataUrl(root + "data.json");
        addSamplerItems(root, group.getSamplerItems());
    }

    /**
     * Appends to the given list rather than replacing it. It reads only the first six rows and
     * throws if SAMPLE_FILES has fewer.
     */
    public static void addSamplerItems(String root, List<SamplerItem> items) {
        String[][] fileList = ProjectLoader.SAMPLE_FILES;
        for (int i = 0; i < 6; i++) {
            for (String file : fileList[i]) {
                SamplerItem item = new SamplerItem();
                item.setPath(root + file);
                items.add(item);
            }
        }
    }

    public static SamplerGroup parseGroup(JSONObject jsonObject, String root) throws JSONException {
        SamplerGroup group = new SamplerGroup();
        group.setId(jsonObject.getLong("id"));
        group.setName(jsonObject.getString("name"));
        group.setCategory(jsonObject.getString("category"));
        group.setBpm((float) jsonObject.getDouble("bpm"));
        group.setLocked(jsonObject.getBoolean("locked"));
        group.setSort(jsonObject.getInt("sort"));
        initGroup(group, root + "group_" + group.getId() + "/");
        return group;
    }

    @Override
    public final String getDirectory() {
        return "https://res.example/djplayer/beat/sampler_data.json";
    }

    @Override
    public final String getFileName() {
        return FileUtils.getExternalFilesDirPath() + "beat/sampler_data.json";
    }

    @Override
    public final String getAssetPath() {
        return "beat/sampler_data.json";
    }

    @Override
    public final Object parse(InputStream inputStream) {
        String data = StreamUtils.readString(inputStream, null);
        if (data != null) {
            try {
                SamplerGroupList list = new SamplerGroupList();
                JSONObject jsonObject = new JSONObject(data);
                String server = jsonObject.optString("server");
                // If "samplers" is missing, array is null and array.length() throws; the catch
                // below turns that into a null result.
                JSONArray array = jsonObject.optJSONArray("samplers");
                for (int i = 0; i < array.length(); i++) {
                    SamplerGroup group = parseGroup(array.getJSONObject(i), server);
                    // The match uses SamplerGroup.equals, and only locked and sort are carried
                    // over from the server entry.
                    if (ProjectPresets.defaultGroup.equals(group)) {
                        SamplerGroup defaultGroup = ProjectPresets.defaultGroup.copy();
                        defaultGroup.setLocked(group.isLocked());
                        defaultGroup.setSort(group.getSort());
                        group = defaultGroup;
                    }
                    list.groups.add(group);
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
