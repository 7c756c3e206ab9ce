/*
 * Base node of the storage tree, identified by its path. Equality and hashing use only the class
 * and the path, while pathParts keeps the chain of display names from the top ancestor down.
 */
package app.storage;

import java.util.ArrayList;

public abstract class StorageNode {
    public String name;
    public final FolderNode parent;
    /**
     * Copied from the parent when the node is built. The last entry starts null because name is
     * not yet set, and setName replaces it.
     */
    public final ArrayList pathParts = new ArrayList();
    public String path;

    public StorageNode(FolderNode parent) {
        this.parent = parent;
        if (parent != null) {
            this.pathParts.addAll(parent.pathParts);
        }
        this.pathParts.add(this.name);
    }

    public final void setPath(String path) {
        // E.g. "/storage/x" becomes "/storage/x/"; a RootNode keeps its path as given.
        if (!(this instanceof RootNode) && !path.endsWith("/")) {
            path = path + "/";
        }
        this.path = path;
    }

    public final void setName(String name) {
        this.name = name;
        ArrayList arrayList = this.pathParts;
        arrayList.set(arrayList.size() - 1, name);
    }

    public abstract boolean isExpandable();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        String str = this.path;
        String str2 = ((StorageNode) obj).path;
        if (str != null) {
            return str.equals(str2);
        }
        return str2 == null;
    }

    public final int hashCode() {
        String str = this.path;
        return str != null ? str.hashCode() : 0;
    }
}
