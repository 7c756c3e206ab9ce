/*
 * Maps lower-case file extensions to FileType objects carrying an int category, filled once by the
 * static block, and resolves a file name to its category through getType. Names with no dot and
 * extensions not in the table both end in category 7.
 */
package filelib;

import java.util.HashMap;

public final class FileTypes {
    /**
     * Keyed by extension without the dot; HashMap permits the null key registered below.
     */
    public static final HashMap<String, FileType> TYPES = new HashMap();

    static {
        addType(5, "apk");
        addType(7, "bin");
        addType(7, "class");
        addType(7, "exe");
        // Covers names with no dot: getType then looks up a null extension and gets this category
        // 7 entry.
        addType(7, null);
        addType(3, "doc");
        addType(3, "pdf");
        addType(3, "rtf");
        addType(3, "mpc");
        addType(3, "msg");
        addType(3, "pps");
        addType(3, "ppt");
        addType(3, "wps");
        addType(3, "wpl");
        addType(3, "js");
        addType(3, "htm");
        addType(3, "html");
        addType(3, "c");
        addType(3, "conf");
        addType(3, "cpp");
        addType(3, "h");
        addType(3, "java");
        addType(3, "log");
        addType(3, "prop");
        addType(3, "rc");
        addType(3, "sh");
        addType(3, "txt");
        addType(3, "xml");
        addType(6, "jar");
        addType(6, "tgz");
        addType(6, "gtar");
        addType(6, "gz");
        addType(6, "rar");
        addType(6, "tar");
        addType(6, "z");
        addType(6, "zip");
        addType(1, "amr");
        addType(1, "awb");
        addType(1, "imy");
        addType(1, "mid");
        addType(1, "xmf");
        addType(1, "rtttl");
        addType(1, "m4a");
        addType(1, "4a");
        addType(1, "m4b");
        addType(1, "m4p");
        addType(1, "mpga");
        addType(1, "ogg");
        addType(1, "smf");
        addType(1, "mp2");
        addType(1, "mp3");
        addType(1, "m3u");
        addType(1, "wma");
        addType(1, "wmv");
        addType(1, "pls");
        addType(1, "wav");
        addType(1, "aiff");
        addType(1, "aac");
        addType(1, "flac");
        addType(1, "ape");
        addType(1, "caf");
        addType(4, "bmp");
        addType(4, "gif");
        addType(4, "jpeg");
        addType(4, "jpg");
        addType(4, "png");
        addType(4, "wbmp");
        addType(2, "3gp");
        addType(2, "3gpp");
        addType(2, "3g2");
        addType(2, "3gpp2");
        addType(2, "mp4");
        addType(2, "mpg4");
        addType(2, "mpe");
        addType(2, "mpeg");
        addType(2, "mpg");
        addType(2, "mov");
        addType(2, "qt");
        addType(2, "movie");
        addType(2, "m4u");
        addType(2, "m4v");
        addType(2, "asf");
        addType(2, "asx");
        addType(2, "lsf");
        addType(2, "lsx");
        addType(2, "fvi");
        addType(2, "avi");
        // wmv was already put with category 1 above; this later put replaces it, so getType
        // returns category 2 for .wmv files.
        addType(2, "wmv");
        addType(2, "wv");
        addType(2, "wvx");
        addType(2, "wm");
        addType(2, "wmx");
        addType(2, "rmvb");
        addType(2, "flv");
        addType(2, "f4v");
        addType(2, "ogv");
        addType(2, "webm");
        addType(2, "dv");
        addType(2, "mkv");
        addType(2, "rv");
        addType(2, "vob");
        addType(2, "mng");
        addType(2, "pvx");
        addType(2, "vdo");
        addType(2, "viv");
        addType(2, "vivo");
    }

    /**
     * Each call builds a new FileType, and put overwrites any entry already stored for the same
     * extension.
     */
    public static void addType(int category, String extension) {
        FileTypes.FileType type = new FileTypes.FileType(category);
        TYPES.put(extension, type);
    }

    /**
     * Takes the text after the last dot and lower-cases it: "Song.MP3" gives "mp3" and category 1,
     * "a.tar.gz" gives "gz" and category 6. A null fileName throws.
     */
    public static FileTypes.FileType getType(String fileName) {
        String extension = null;
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot >= 0) {
            extension = fileName.substring(lastDot + 1).toLowerCase();
        }

        FileTypes.FileType type = (FileTypes.FileType) TYPES.get(extension);
        // Unregistered extensions, including the empty one from a name ending in a dot, get a new
        // FileType(7) on each call rather than a shared instance.
        return type == null ? new FileTypes.FileType(7) : type;
    }

    public static final class FileType {
        /**
         * Fixed at construction; the static block uses the values 1 to 7.
         */
        public final int category;

        public FileType(int category) {
            this.category = category;
        }
    }
}
