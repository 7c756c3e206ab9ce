package app.flags;

import app.crypto.Md5Util;
import app.util3.FileUtils;

/**
 * Bit-mask tests and edits, plus the small string helpers the shrinker merged into this class.
 */
public final class BitFlags {

    private BitFlags() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static boolean matches(int value, int flag) {
        return hasFlag(value, flag);
    }

    /** True when value and mask share at least one bit. */
    public static boolean hasAny(int mask, int value) {
        return (mask & value) != 0;
    }

    public static int set(int value, int flag) {
        return value | flag;
    }

    public static int clear(int value, int flag) {
        return value & ~flag;
    }

    /** The MD5 of text as upper-case hex. */
    public static String hash(String text) {
        return Md5Util.md5(text);
    }

    public static String toHex(String text) {
        return Md5Util.md5(text);
    }

    /** The file name of path without folder and extension. */
    public static String getBaseName(String path) {
        return FileUtils.getFileName(path, false);
    }

    /**
     * The sampler group of an imported folder: every file but preview.mp3 is one item (its title
     * the file name), and preview.mp3 is the group's preview. Null when the folder holds no item.
     */
    public static com.prisario.mix.samples.SamplerGroup loadSamplerGroup(String artist, String title, java.io.File folder) {
        java.io.File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return null;
        }
        java.util.Arrays.sort(files);
        com.prisario.mix.samples.SamplerGroup group = new com.prisario.mix.samples.SamplerGroup();
        group.id = folder.getName();
        group.title = title;
        group.description = artist;
        group.previewUrl = new java.io.File(folder, "preview.mp3").getAbsolutePath();
        for (java.io.File file : files) {
            if (file.isFile() && !"preview.mp3".equals(file.getName())) {
                com.prisario.mix.samples.SamplerItem item = new com.prisario.mix.samples.SamplerItem();
                item.id = String.valueOf(group.items.size());
                item.title = app.util3.FileUtils.getFileName(file.getAbsolutePath(), false);
                item.url = file.getAbsolutePath();
                group.items.add(item);
            }
        }
        return group.items.isEmpty() ? null : group;
    }

    /**
     * The sampler groups the user imported: one per folder, named "artist-title", in the app's
     * "import" folder; listed after the store's own groups.
     */
    public static java.util.ArrayList<com.prisario.mix.samples.SamplerGroup> getExtraGroups() {
        java.util.ArrayList<com.prisario.mix.samples.SamplerGroup> groups = new java.util.ArrayList<>();
        java.io.File[] folders = new java.io.File(app.util3.FileUtils.getExternalFilesDirPath() + "import").listFiles();
        if (folders == null) {
            return groups;
        }
        java.util.Arrays.sort(folders);
        for (java.io.File folder : folders) {
            if (!folder.isDirectory()) {
                continue;
            }
            String name = folder.getName();
            int dash = name.indexOf('-');
            String artist = dash < 0 ? "" : name.substring(0, dash);
            String title = dash < 0 ? name : name.substring(dash + 1);
            com.prisario.mix.samples.SamplerGroup group = loadSamplerGroup(artist, title, folder);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * The download key of a beat project's data: its data.json address, or null when the project
     * has no folder.
     */
    public static String getDownloadPath(com.prisario.zenmevia.entity.Project project) {
        String folder = project.getFolder();
        return folder == null ? null : folder + "data.json";
    }

    /**
     * Reads a gift properties file of the app's assets (pop.properties, pop_game.properties) into
     * a GiftConfig. A file that cannot be read leaves every field null.
     */
    public static gift.GiftConfig loadConfig(android.content.Context context, String fileName) {
        gift.GiftConfig config = new gift.GiftConfig();
        java.util.Properties properties = new java.util.Properties();
        try (java.io.InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (java.io.IOException e) {
            return config;
        }
        config.baseUrl = properties.getProperty("BASE_URL");
        config.secondBaseUrl = properties.getProperty("SECOND_BASE_URL");
        config.thirdBaseUrl = properties.getProperty("THIRD_BASE_URL");
        config.listFileName = properties.getProperty("LIST_FILE_NAME");
        config.secondFileName = properties.getProperty("SECOND_FILE_NAME");
        config.thirdFileName = properties.getProperty("THIRD_FILE_NAME");
        config.campaignSource = properties.getProperty("CAMPAIGN_SOURCE");
        config.campaignMedium = properties.getProperty("CAMPAIGN_MEDIUM");
        return config;
    }
}
