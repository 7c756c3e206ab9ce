/*
 * Loads a sampler project in two steps: the constructor gathers the folder's SamplerItem list and
 * notes the data.json path and raw project-data text, then load() cuts the items into six pages of
 * eight, passes each item's path through the update client to set path, title and duration, reads
 * SamplerData from data.json and parses the project model. load() returns null unless all 48 page
 * slots are filled.
 */
package project;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.android.billingclient.api.u_2;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.ProjectData;
import com.prisario.zenmevia.entity.SamplerData;
import com.prisario.zenmevia.entity.SamplerItem;

import io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import sampler.SamplerDataSource;

import app.update2.UpdateHelper;

import app.util4.GsonUtils;

public final class ProjectLoader {
    /**
     * Six rows of eight WAV names, the same 6 by 8 shape as the pages load builds.
     */
    public static final String[][] SAMPLE_FILES = new String[][]{
            {"A1.wav", "A2.wav", "A3.wav", "A4.wav", "A5.wav", "A6.wav", "A7.wav", "A8.wav"},
            {"B1.wav", "B2.wav", "B3.wav", "B4.wav", "B5.wav", "B6.wav", "B7.wav", "B8.wav"},
            {"C1.wav", "C2.wav", "C3.wav", "C4.wav", "C5.wav", "C6.wav", "C7.wav", "C8.wav"},
            {"D1.wav", "D2.wav", "D3.wav", "D4.wav", "D5.wav", "D6.wav", "D7.wav", "D8.wav"},
            {"E1.wav", "E2.wav", "E3.wav", "E4.wav", "E5.wav", "E6.wav", "E7.wav", "E8.wav"},
            {"F1.wav", "F2.wav", "F3.wav", "F4.wav", "F5.wav", "F6.wav", "F7.wav", "F8.wav"}
    };
    public final String dataPath;
    public final Context context;
    public final ArrayList items = new ArrayList();
    public final String projectData;

    public ProjectLoader(Context context, Project proj) {
        this.context = context;
        SamplerDataSource.addSamplerItems(proj.getFolder(), items);
        // Plain concatenation, so the folder string must end with a separator: "/x/demo/" gives
        // "/x/demo/data.json".
        this.dataPath = proj.getFolder() + "data.json";
        projectData = proj.getData();
    }

    public final LoadedProject load() {
        try {
            ArrayList page1 = loadPage(0);
            // Every page needs exactly eight items. With 44 items, page 6 takes indexes 40 to 43,
            // has four, and load returns null; items past index 47 are ignored.
            if (page1.size() != 8) {
                return null;
            }
            ArrayList page2 = loadPage(1);
            if (page2.size() != 8) {
                return null;
            }
            ArrayList page3 = loadPage(2);
            if (page3.size() != 8) {
                return null;
            }
            ArrayList page4 = loadPage(3);
            if (page4.size() != 8) {
                return null;
            }
            ArrayList page5 = loadPage(4);
            if (page5.size() != 8) {
                return null;
            }
            ArrayList page6 = loadPage(5);
            if (page6.size() != 8) {
                return null;
            }
            // A null SamplerData is not fatal; the project still loads.
            SamplerData sampleData = loadSamplerData();
            ProjectData projectData = null;
            // Empty or null text, or JSON that fails to parse, leaves the model null.
            if (!TextUtils.isEmpty(this.projectData)) {
                try {
                    projectData = (ProjectData) GsonUtils.getGson().fromJson(this.projectData, ProjectData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LoadedProject loadedProject = new LoadedProject();
            loadedProject.page1 = page1;
            loadedProject.page2 = page2;
            loadedProject.page3 = page3;
            loadedProject.page4 = page4;
            loadedProject.page5 = page5;
            loadedProject.page6 = page6;
            loadedProject.samplerData = sampleData;
            loadedProject.projectDataModel = projectData;
            return loadedProject;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * pageIndex 2 covers items 16 to 23. The SamplerItem objects are shared with items and changed
     * in place, so their title, duration and path stay rewritten afterwards.
     */
    public final ArrayList loadPage(int pageIndex) {
        ArrayList allItems = items;
        ArrayList page = new ArrayList();
        int start = pageIndex * 8;
        int end = start + 8;
        while (start < end && start < allItems.size()) {
            page.add((SamplerItem) allItems.get(start));
            start++;
        }
        for (SamplerItem item : (ArrayList<SamplerItem>) page) {
            String path = item.getPath();
            AssetFileDescriptor fd = null;
            String path2 = ((u_2) UpdateHelper.getClient()).e(path);
            // The prefix is 22 characters; the rest is the asset-relative name, used both as title
            // and for openFd.
            if (path2.startsWith("file:///android_asset/")) {
                path2 = path2.substring(22);
                item.setTitle(path2);
                try {
                    // A 176444-byte asset gives (176444 - 44) * 1000 / 176400 = 1000 ms.
                    fd = context.getAssets().openFd(path2);
                    // duration in ms: skip the 44-byte WAV header, 176400 bytes per second
                    item.setDuration((int) (double) ((fd.getLength() - 44L) * 1000.0f / 176400.0f));
                } catch (Exception e) {
                    // If openFd throws, the duration stays unset, but title and path are still
                    // updated.
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(fd);
                }
            } else {
                File f = new File(path2);
                item.setTitle(f.getName());
                // A missing file has length 0, so (0 - 44) * 1000 / 176400 is about -0.25, which
                // the int cast turns into 0.
                item.setDuration((int) (double) ((f.length() - 44L) * 1000.0f / 176400.0f));
            }
            // Both branches store the path returned by the client call, stripped of the asset
            // prefix in the asset case.
            item.setPath(path2);
        }
        return page;
    }

    /**
     * Passes dataPath through the same client call as item paths, then reads an asset or a plain
     * file; returns null on any failure, and the stream is closed in finally.
     */
    public final SamplerData loadSamplerData() {
        InputStream is = null;
        try {
            String path = ((u_2) UpdateHelper.getClient()).e(dataPath);
            if (path.startsWith("file:///android_asset/")) {
                is = context.getAssets().open(path.substring(22));
            } else {
                is = new FileInputStream(path);
            }
            SamplerData data = GsonUtils.fromJsonStream(is, SamplerData.class);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }
}
