/*
 * Told when a node's children are published and it becomes current.
 */
package app.storage;

public interface StorageLoadListener {
    void onNodeLoaded(FolderNode node, boolean scrollReset);
}
