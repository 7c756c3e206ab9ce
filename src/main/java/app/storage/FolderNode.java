/*
 * A folder in the storage tree that holds its cached children, its icon and its saved scroll
 * state.
 */
package app.storage;

import java.util.List;

public class FolderNode extends StorageNode {
    /**
     * When true, LoadTask reuses children instead of listing the disk.
     */
    public boolean loaded;
    public int iconRes;
    public List<StorageNode> children;
    public int scrollPosition;
    public int scrollOffset;

    public FolderNode(FolderNode parent) {
        super(parent);
    }

    @Override
    public boolean isExpandable() {
        return !(this instanceof RootNode);
    }
}
