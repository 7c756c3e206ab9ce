/*
 * Gives each thread its own Gson, built on that thread's first use with pretty printing and HTML
 * escaping turned off, and uses it to read a UTF-8 JSON stream into a given class.
 */
package app.util4;

import io.StreamUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class GsonUtils {

    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<>();

    public static Gson getGson() {
        Gson gson = gsonHolder.get();
        if (gson == null) {
            gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            gsonHolder.set(gson);
        }
        return gson;
    }

    public static <T> T fromJsonStream(InputStream in, Class<T> cls) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in, UTF8);
            // The reader goes to StreamUtils.closeQuietly in the finally block on success and on
            // parse errors alike; a parse exception still reaches the caller.
            return getGson().fromJson(inputStreamReader, cls);
        } finally {
            StreamUtils.closeQuietly(inputStreamReader);
        }
    }
}
