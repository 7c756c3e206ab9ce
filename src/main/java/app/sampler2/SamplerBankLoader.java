/*
 * Turns a sampler group into a SamplerBank. The constructor stores copies of the group's items and
 * its data URL. loadBank splits the items into two scenes of 12, resolving each item's path and
 * filling in its title, duration and colour. It then reads the JSON sampler data from an asset or
 * a file. A group without exactly 24 items yields no bank, while failed data reading still yields
 * a bank with null data.
 */
package app.sampler2;

import io.StreamUtils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import app.download.task.PathResolver;
import app.cynelix.sampler.PadColors;
import app.cynelix.update.SamplerUpdateUtils;
import app.util3.CollectionUtils;
import app.util4.GsonUtils;

import com.prisario.cynelix.entity.SamplerData;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.cynelix.model.core.Scene;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SamplerBankLoader {
    /**
     * Twelve pad file names matching the 12 items per scene.
     */
    public static final String[] DEFAULT_FILE_NAMES = {"1.wav", "2.wav", "3.wav", "4.wav", "5.wav",
            "6.wav", "7.wav", "8.wav", "9.wav", "A.wav", "B.wav", "C.wav"};
    public final Context context;
    /**
     * Items added through copy(); loadSceneItems edits these stored objects in place.
     */
    public final ArrayList items;
    public final String dataUrl;

    public SamplerBankLoader(Context context, SamplerGroup group) {
        this.context = context;
        List<SamplerItem> samplerItems = group.getSamplerItems();
        items = new ArrayList<>(samplerItems.size());
        for (SamplerItem item : samplerItems) {
            items.add(item.copy());
        }
        dataUrl = group.getDataUrl();
    }

    /**
     * Returns an empty list unless there are exactly 24 items. Scene A takes indices 0–11 and any
     * other scene takes 12–23; each chosen item is then filled in.
     */
    public final ArrayList loadSceneItems(Scene scene) {
        ArrayList source = this.items;
        ArrayList subset = new ArrayList();
        if (CollectionUtils.sizeOf(source) == 24) {
            if (scene == Scene.A) {
                for (int i = 0; i < 12; ++i) {
                    subset.add(source.get(i));
                }
            } else {
                for (int i = 12; i < source.size(); ++i) {
                    subset.add(source.get(i));
                }
            }
        } else {
            return subset;
        }
        if (!subset.isEmpty()) {
            for (Iterator iterator = subset.iterator(); iterator.hasNext(); ) {
                SamplerItem item = (SamplerItem) iterator.next();
                String path = item.getPath();
                PathResolver resolver = (PathResolver) SamplerUpdateUtils.getSampler();
                path = resolver.resolvePath(path);
                if (path.startsWith("file:///android_asset/")) {
                    // An asset is kept by its relative path, the form SoundPlayer opens assets by.
                    path = path.substring("file:///android_asset/".length());
                    String assetPath = path;
                    item.setTitle(assetPath);
                    AssetManager assets = context.getAssets();
                    AssetFileDescriptor afd = null;
                    try {
                        afd = assets.openFd(assetPath);
                        // Duration in ms treats the sound as a WAV with a 44-byte header and
                        // 176400 bytes per second, that is 16-bit stereo at 44.1 kHz. For example,
                        // 1,764,044 bytes give 10000 ms.
                        item.setDuration((int) ((double) ((float) (afd.getLength() - 44) * 1000.0F / 176400.0F)));
                    } catch (Exception e) {
                        // If the asset cannot be opened, the duration is left as it was, but the
                        // path and colour below are still set.
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeQuietly(afd);
                    }
                } else {
                    File file = new File(path);
                    item.setTitle(file.getName());
                    item.setDuration((int) ((double) ((float) (file.length() - 44L) * 1000.0F / 176400.0F)));
                }
                // The stored path is the resolved one, with any asset prefix already removed.
                item.setPath(path);
                item.setColor(PadColors.defaultColor.getName());
            }
        }
        return subset;
    }

    /**
     * Resolves the data URL, opens it as an asset or a plain file, and parses it with Gson; any
     * failure returns null and the stream is always closed.
     */
    public final SamplerData readData() {
        InputStream stream = null;
        try {
            String url = dataUrl;
            PathResolver resolver = (PathResolver) SamplerUpdateUtils.getSampler();
            url = resolver.resolvePath(url);
            if (url.startsWith("file:///android_asset/")) {
                url = url.substring("file:///android_asset/".length());
                stream = context.getAssets().open(url);
            } else {
                stream = new FileInputStream(url);
            }
            SamplerData data = GsonUtils.fromJsonStream(stream, SamplerData.class);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Null when either scene is not exactly 12 items or anything throws. The bank's data may be
     * null if readData failed.
     */
    public final SamplerBank loadBank() {
        try {
            ArrayList<SamplerItem> sceneAItems = loadSceneItems(Scene.A);
            if (sceneAItems.size() != 12) {
                return null;
            }
            ArrayList<SamplerItem> sceneBItems = loadSceneItems(Scene.B);
            if (sceneBItems.size() != 12) {
                return null;
            }
            SamplerData data = readData();
            SamplerBank bank = new SamplerBank();
            bank.sceneA = sceneAItems;
            bank.sceneB = sceneBItems;
            bank.data = data;
            return bank;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
