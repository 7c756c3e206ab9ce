/*
 * A FolderNode that is not expandable and that setPath leaves without an added trailing slash.
 */
package app.storage;

public final class RootNode extends FolderNode {
    public RootNode(FolderNode parent) {
        super(parent);
    }
}
