/*
 * Gives GiftStrategy a local cache file, a remote source and a bundled asset for the sampler
 * catalog, and parses that JSON into a SamplerList2. Every group and item URL is built from the
 * top-level server string, the group folder, a slash and a file name, with a default for each
 * missing name. Groups from BitFlags.getExtraGroups are appended after the parsed ones.
 */
package app.sampler;

import app.flags.BitFlags;
import app.util3.FileUtils;

import appwall.gift2.GiftStrategy;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import io.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SamplerDataLoader extends GiftStrategy {
    @Override
    public String getFileName() {
        return FileUtils.getExternalFilesDirPath() + "sampler/djplayer_sampler_data.json";
    }

    @Override
    public String getDirectory() {
        return "https://music-res.example/djplayer/sampler/djplayer_sampler_data.json";
    }

    @Override
    public String getAssetPath() {
        return "sampler/djplayer_sampler_data.json";
    }

    @Override
    public Object parse(InputStream is) {
        String json = StreamUtils.readString(is, null);
        if (json == null) {
            return null;
        }
        // A missing required key (id, title, items) or malformed JSON throws out the whole result,
        // not just one group, and returns null.
        try {
            SamplerList2 result = new SamplerList2();
            ArrayList<SamplerGroup> groups = result.groups;
            JSONObject root = new JSONObject(json);
            String server = root.optString("server");
            // optJSONArray gives null when samplers is missing; the exception that follows is
            // caught below, so such a file parses to null.
            JSONArray samplers = root.optJSONArray("samplers");
            for (int i = 0; i < samplers.length(); i++) {
                JSONObject groupData = samplers.getJSONObject(i);
                SamplerGroup group = new SamplerGroup();
                group.id = groupData.getString("id");
                group.title = groupData.getString("title");
                group.description = groupData.optString("des", "");
                // With id "7" and no folder, preview or image keys, the URLs become server +
                // "group_7/preview.mp3" and server + "group_7/icon.webp".
                String folder = groupData.optString("folder", "group_" + group.id);
                String preview = groupData.optString("preview", "preview.mp3");
                group.previewUrl = server + folder + "/" + preview;
                String image = groupData.optString("image", "icon.webp");
                group.iconUrl = server + folder + "/" + image;
                JSONArray items = groupData.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemData = items.getJSONObject(j);
                    SamplerItem item = new SamplerItem();
                    item.id = itemData.getString("id");
                    item.title = itemData.getString("title");
                    // Item files default to "item_<id>.wav" inside the group's folder.
                    String name = itemData.optString("file", "item_" + item.id + ".wav");
                    item.url = server + folder + "/" + name;
                    group.items.add(item);
                }
                groups.add(group);
            }
            // append the extra groups after the parsed ones
            for (SamplerGroup group : (ArrayList<SamplerGroup>) BitFlags.getExtraGroups()) {
                groups.add(group);
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }
}
