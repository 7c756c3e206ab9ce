/*
 * Orders FileItems by file name, ignoring case, so "apple.mp3" sorts before "Banana.mp3".
 */
package app.ringtone;

import app.model2.FileItem;

import java.util.Comparator;

public final class AudioNameComparator implements Comparator<FileItem> {
    @Override
    public final int compare(FileItem fileItem, FileItem fileItem2) {
        return fileItem.file.getName().compareToIgnoreCase(fileItem2.file.getName());
    }
}
