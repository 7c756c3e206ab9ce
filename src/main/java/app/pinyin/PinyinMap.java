/*
 * Provides one shared Properties table loaded from a classpath resource. Loading happens once,
 * when the nested Holder class is first initialized, and callers then read the public properties
 * field of Holder.instance.
 */
package app.pinyin;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public final class PinyinMap {

    /**
     * Class initialization runs this block once, on first access, and the JVM serializes it across
     * threads.
     */
    public static final class Holder {
        public static final PinyinMap instance;

        static {
            PinyinMap map = new PinyinMap();
            map.properties = null;
            try {
                map.properties = new Properties();
                // Try-with-resources closes the stream; on an IOException the trace is printed and
                // the instance is still published with whatever entries were read.
                try (BufferedInputStream in = new BufferedInputStream(PinyinMap.class.getResourceAsStream("/pinyindb/unicode_to_hanyu_pinyin.txt"))) {
                    map.properties.load(in);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            instance = map;
        }
    }

    public Properties properties;
}
