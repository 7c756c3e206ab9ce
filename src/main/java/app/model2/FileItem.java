/*
 * A selectable wrapper around a File whose equality and hash depend only on the file, so two items
 * for the same file are equal whatever their selection.
 */
package app.model2;

import java.io.File;

public final class FileItem {
    /**
     * Not part of equals or hashCode, so toggling it does not change an item's position in a
     * HashSet or HashMap.
     */
    public boolean selected = false;
    public File file;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        Class clazz = obj.getClass();
        // Requires the exact class, not a subclass, so equality stays symmetric.
        if (FileItem.class != clazz)
            return false;
        FileItem item = (FileItem) obj;
        File file = this.file;
        if (file == null) {
            if (item.file != null)
                return false;
        } else if (!file.equals(item.file)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return file == null ? 0 : file.hashCode();
    }

    @Override
    public String toString() {
        return "FileItem [file=" + file.getAbsolutePath() + "]";
    }
}
