/*
 * Process-wide holder of two sampler group slots, persisted in an MMKV-backed preference store. At
 * construction each slot is rebuilt from flat keys: slot 0 uses bare key names and slot 1 uses a
 * "b_" prefix. updateGroup replaces a slot, writes the same keys back in one putAll, frees the
 * BASS streams held by the matching effect player, and posts a GroupChangedEvent.
 */
package sampler.playback;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;
import com.un4seen.bass.BASS;

import app.consent.Utils;
import app.effect.PlayerManager;
import app.effect.SoundPoolManager;
import app.events2.AudioPlaylistManager;
import app.prefs.MmkvPreferenceProvider;
import app.prefs.PreferenceStore;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public final class SamplerManager {
    public static volatile SamplerManager INSTANCE;
    public final SamplerGroup[] groups;
    public final PreferenceStore preferences;
    public final HashSet ids;

    public SamplerManager() {
        MmkvPreferenceProvider mmkvPreferenceProvider = new MmkvPreferenceProvider("sampler_preference", false);
        this.preferences = new PreferenceStore(mmkvPreferenceProvider);
        this.groups = new SamplerGroup[]{loadGroup(0), loadGroup(1)};
        this.ids = new HashSet();
    }

    /**
     * Double-checked locking; INSTANCE is volatile, so a thread that sees it non-null also sees
     * the fully built manager.
     */
    public static SamplerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SamplerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SamplerManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Slot 1 reads "b_"-prefixed keys; any other slot value reads bare keys. Example for slot 1:
     * "b_group_id" = "g7" and "b_item_size" = 2 build a group with items read from
     * b_item_title_0/b_item_url_0 and b_item_title_1/b_item_url_1.
     */
    public final SamplerGroup loadGroup(int slot) {
        String str = "";
        if (slot == 1) {
            str = "b_";
        }
        String s = str.concat("group_id");
        // A missing key yields "preset_id", the same as an explicitly stored preset, and both fall
        // through to the final return.
        String string = preferences.getString(s, "preset_id");
        if (!"preset_id".equals(string)) {
            String q = str.concat("item_size");
            int size = this.preferences.getInt(q, 0);
            // A stored non-preset id with zero items is also treated as no saved group.
            if (size > 0) {
                SamplerGroup samplerGroup = new SamplerGroup();
                samplerGroup.id = string;
                samplerGroup.title = this.preferences.getString(str.concat("group_title"), "Default");
                for (int j = 0; j < size; j = j + 1) {
                    SamplerItem samplerItem = new SamplerItem();
                    samplerItem.title = this.preferences.getString(str + "item_title_" + j, "");
                    samplerItem.url = this.preferences.getString(str + "item_url_" + j, "");
                    samplerGroup.items.add(samplerItem);
                }
                return samplerGroup;
            }
        }
        return com.bumptech.glide.manager.b_2.s();
    }

    public final boolean updateGroup(int slot, SamplerGroup samplerGroup) {
        // The slot wraps by the slot count, for example slot 3 becomes index 1.
        int index = slot % this.groups.length;
        // An equal group returns false without writing, freeing streams or posting an event.
        if (Utils.objectsEqual(this.groups[index], samplerGroup)) {
            return false;
        }
        this.groups[index] = samplerGroup;
        // Same prefix rule as loadGroup, so the next construction reads these keys back into this
        // slot.
        String str = index == 1 ? "b_" : "";
        HashMap hashMap = new HashMap();
        hashMap.put(str.concat("group_id"), samplerGroup.id);
        hashMap.put(str.concat("group_title"), samplerGroup.title);
        // item_size is written even when it is zero, which loadGroup treats as no saved group.
        hashMap.put(str.concat("item_size"), Integer.valueOf(samplerGroup.items.size()));
        for (int j = 0; j < samplerGroup.items.size(); j++) {
            SamplerItem samplerItem = (SamplerItem) samplerGroup.items.get(j);
            hashMap.put(str + "item_title_" + j, samplerItem.title);
            hashMap.put(str + "item_url_" + j, samplerItem.url);
        }
        this.preferences.putAll(hashMap);
        PlayerManager playerManager = PlayerManager.getInstance();
        int slotIndex = index < 0 ? 0 : index;
        // The effect player is picked with the same index, wrapped again by the length of the
        // effects array.
        SoundPoolManager player = playerManager.effects[slotIndex % playerManager.effects.length];
        // Release the BASS streams still held for the replaced group
        HashMap handles = player.handles;
        for (Integer handle : (Collection<Integer>) handles.values()) {
            BASS.BASS_StreamFree(handle);
        }
        // Clearing after the loop means each freed handle is dropped from the map.
        handles.clear();
        // The event carries the caller's slot value, not the wrapped index.
        AudioPlaylistManager.getInstance().notifyItemChanged(new GroupChangedEvent(slot, samplerGroup));
        return true;
    }
}
