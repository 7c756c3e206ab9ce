/*
 * Maps a download URL to the local file path where its data is stored.
 */
package app.download.task;

public interface PathResolver {
    String resolvePath(String url);
}
